/*
 * Exercises the three favorites stores for wallpapers, jokes and videos. It covers adding rows,
 * listing them in insertion order, looking them up by id and removing them. It also checks the
 * open and close life of the stores' INSTANCE holders. Last, it checks through StrictMode that
 * listing and lookups leave no SQLite object unclosed.
 */
package com.renreno;

import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;

import com.torvivan.vichekesho.model.Joke;
import com.torvivan.vichekesho.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void wallStoreAddsListsLooksUpAndRemovesEveryRowOfAnId() {
        FavWallDbHelper walls = new FavWallDbHelper(RuntimeEnvironment.getApplication());
        walls.addWall(new FavoriteEntry("1", "blue.png"));
        walls.addWall(new FavoriteEntry("2", "green.png"));
        // Id 2 is added twice and the store keeps both rows; the later count of 2 and the check
        // that removal clears every row of an id rely on this.
        walls.addWall(new FavoriteEntry("2", "green.png"));
        List<FavoriteEntry> all = walls.getWalls();
        // Three rows: one for id 1 and two for id 2, with get(0) being the first one added, which
        // shows that listing keeps insertion order.
        assertEquals(3, all.size());
        assertEquals("1", all.get(0).getId());
        assertEquals("blue.png", all.get(0).getImage());
        assertEquals(2, walls.getWallsByFid("2").size());
        assertTrue(walls.getWallsByFid("3").isEmpty());
        // An entry built from the id alone is enough to remove, and every row with that id goes,
        // leaving only id 1.
        walls.removeWall(new FavoriteEntry("2"));
        assertTrue(walls.getWallsByFid("2").isEmpty());
        assertEquals(1, walls.getWalls().size());
    }

    @Test
    public void jokeStoreAddsListsLooksUpAndRemoves() {
        FavJokeDbHelper jokes = new FavJokeDbHelper(RuntimeEnvironment.getApplication());
        jokes.addJoke(new Joke("4", "First"));
        jokes.addJoke(new Joke("7", "Second"));
        assertEquals("Second", jokes.getJokes().get(1).getJoke());
        assertEquals("First", jokes.getJokesByFid("4").get(0).getJoke());
        // Removal matches on the id only, as the null joke text shows.
        jokes.removeJoke(new Joke("4", null));
        assertTrue(jokes.getJokesByFid("4").isEmpty());
        // Once id 4 is removed, the remaining joke moves up to index 0.
        assertEquals("7", jokes.getJokes().get(0).getId());
    }

    @Test
    public void videoStoreKeepsEveryFieldAndRemoves() {
        FavVideoDbHelper videos = new FavVideoDbHelper(RuntimeEnvironment.getApplication());
        videos.addVideo(new Video("3", "img.png", "Name", "clip.mp4", "yt1", "server"));
        Video video = videos.getVideosByFid("3").get(0);
        // All six fields are joined so that a single assertion shows any field that came back
        // changed.
        assertEquals("3|img.png|Name|clip.mp4|yt1|server", video.getId() + "|" + video.getImage() + "|"
                + video.getName() + "|" + video.getLink() + "|" + video.getVideoId() + "|" + video.getType());
        assertEquals(1, videos.getVideos().size());
        // Removes through the Video read back from the store.
        videos.removeVideo(video);
        assertTrue(videos.getVideos().isEmpty());
    }

    @Test
    public void holdersOpenOnTheFirstInitAfterACloseAndCloseOnce() {
        // The holders are shared singletons, so each is closed first to start from a known state.
        FavWallDbHelper.WallDbHolder wall = FavWallDbHelper.WallDbHolder.INSTANCE;
        FavJokeDbHelper.JokeDbHolder joke = FavJokeDbHelper.JokeDbHolder.INSTANCE;
        FavVideoDbHelper.VideoDbHolder video = FavVideoDbHelper.VideoDbHolder.INSTANCE;
        wall.close();
        joke.close();
        video.close();
        assertTrue(wall.isClosed() && joke.isClosed() && video.isClosed());
        wall.init(RuntimeEnvironment.getApplication());
        joke.init(RuntimeEnvironment.getApplication());
        video.init(RuntimeEnvironment.getApplication());
        // A second init on the already open wall holder must leave it open.
        wall.init(RuntimeEnvironment.getApplication());
        assertFalse(wall.isClosed() || joke.isClosed() || video.isClosed());
        wall.close();
        // A second close must not throw, and the holder stays closed.
        wall.close();
        joke.close();
        video.close();
        assertTrue(wall.isClosed() && joke.isClosed() && video.isClosed());
    }

    @Test
    public void listsAndLookupsLeaveNoCursorOpen() {
        List<SqliteObjectLeakedViolation> leaks = new ArrayList<>();
        // StrictMode reports leaked SQLite objects to a listener that runs on the reporting thread
        // through Runnable::run; only SqliteObjectLeakedViolation is collected.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> {
                    if (violation instanceof SqliteObjectLeakedViolation) {
                        leaks.add((SqliteObjectLeakedViolation) violation);
                    }
                }).build());
        FavWallDbHelper walls = new FavWallDbHelper(RuntimeEnvironment.getApplication());
        FavJokeDbHelper jokes = new FavJokeDbHelper(RuntimeEnvironment.getApplication());
        FavVideoDbHelper videos = new FavVideoDbHelper(RuntimeEnvironment.getApplication());
        walls.getWalls();
        walls.getWallsByFid("1");
        jokes.getJokes();
        jokes.getJokesByFid("1");
        videos.getVideos();
        videos.getVideosByFid("1");
        // A leak is reported when an unclosed cursor is finalized, so several gc and finalization
        // passes give abandoned cursors the chance to be collected before the count.
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        // The policy is reset before the assertion, so a failure does not leave leak detection on
        // for later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(0, leaks.size());
    }
}
