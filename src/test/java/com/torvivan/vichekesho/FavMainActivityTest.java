/*
 * Checks the bookmarks screen opened from the home drawer. Before each test it seeds one
 * wallpaper, one joke and one video favorite, launches home and taps drawer entry 1. It then
 * builds FavMainActivity from the intent that tap recorded. The tests cover the wallpapers tab's
 * rows and actions, failures for an image the server lacks, and that jokes and videos removed in a
 * row stay gone when their tab is shown again.
 */
package com.torvivan.vichekesho;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renreno.FavJokeDbHelper;
import com.renreno.FavVideoDbHelper;
import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;
import com.torvivan.vichekesho.model.Joke;
import com.torvivan.vichekesho.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FavMainActivityTest extends AppCase {

    private FavMainActivity bookmarks;

    @Before
    public void openFromTheDrawer() throws Exception {
        // Seeded before launch, so the bookmarks screen reads these rows when it is created.
        new FavWallDbHelper(app()).addWall(new FavoriteEntry("2", "green.png"));
        new FavJokeDbHelper(app()).addJoke(new Joke("5", "A saved joke"));
        new FavVideoDbHelper(app()).addVideo(new Video("1", "dance.png", "Dancing goat", "dance.mp4", "", "server"));
        ((ListView) launch().findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        // Robolectric only records the start, so the activity is built here from the recorded
        // intent.
        bookmarks = Robolectric.buildActivity(FavMainActivity.class, nextStarted()).setup().get();
    }

    private ListView list() {
        // The bookmarks screen shows every tab's rows in lsv_wall, so this one lookup serves all
        // three tabs.
        return (ListView) bookmarks.findViewById(R.id.lsv_wall);
    }

    private void show(int tab) {
        bookmarks.findViewById(tab).performClick();
        // idle runs the tab switch the click queued before the test reads the list.
        idle();
    }

    @Test
    public void wallpapersTabListsBookmarksWithRowActionsAndOpensTheirPager() throws Exception {
        assertEquals("Bookmarks", ((Toolbar) bookmarks.findViewById(R.id.toolbar)).getTitle());
        View row = row(list(), 0);
        // Only the seeded id 2 is listed.
        assertEquals(1, list().getAdapter().getCount());
        ImageView image = row.findViewById(R.id.image_walllist);
        // Waiting for a bitmap 120 pixels wide tells the loaded image apart from any drawable set
        // before it.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);

        list().performItemClick(row, 0, 0);
        Intent details = nextStarted();
        assertEquals(WallpaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The pager gets only the bookmarked image and id, each as a one-element array.
        assertArrayEquals(new String[] {"green.png"}, details.getStringArrayExtra("IMAGE_ARRAY"));
        assertArrayEquals(new String[] {"2"}, details.getStringArrayExtra("IMAGEID"));

        row.findViewById(R.id.image_share).performClick();
        // The share goes through a chooser started in the background, and EXTRA_INTENT holds the
        // inner share intent.
        Intent share = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesSaved(share, "green.png");

        row.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        row.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("com.whatsapp", ((Intent) waitForStart().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // Deletes the copy the share saved, so the download has to write the file again.
        assertTrue(saved("green.png").delete());
        row.findViewById(R.id.image_download).performClick();
        waitFor(() -> "Image Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        // The saved path must have been handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("green.png").getAbsolutePath()));

        ImageView fav = row.findViewById(R.id.image_fav);
        // A bookmarked row starts with the active icon; two taps remove the bookmark and then add
        // it back.
        assertEquals(R.drawable.favorite_active, drawableId(fav.getDrawable()));
        fav.performClick();
        assertEquals(R.drawable.favorite, drawableId(fav.getDrawable()));
        fav.performClick();
        assertEquals(R.drawable.favorite_active, drawableId(fav.getDrawable()));
        // After the removal and re-adding, the store still holds exactly one wall row.
        assertEquals(1, new FavWallDbHelper(app()).getWalls().size());
    }

    @Test
    public void rowActionsOnABookmarkTheServerLacksSayTheyFailed() throws Exception {
        // Id 9 with gone.png is added after the screen has loaded, and it becomes row 1 once the
        // tab reloads.
        new FavWallDbHelper(app()).addWall(new FavoriteEntry("9", "gone.png"));
        // Tapping the wallpapers tab again rebuilds its list from the store, so the new row
        // appears.
        show(R.id.btnwall);
        // The package is installed so that the image_whatsapp action gets past the install check
        // and fails on the fetch.
        installWhatsApp();
        assertEachFails(row(list(), 1), R.id.image_share, R.id.image_whatsapp, R.id.image_download);
    }

    @Test
    public void jokesAndVideosRemovedInARowAreGoneWhenTheTabIsShownAgain() throws Exception {
        show(R.id.btnjokes);
        View joke = row(list(), 0);
        // The joke text is rendered into a WebView, so the test reads the data last loaded into
        // it.
        assertTrue(shadowOf((android.webkit.WebView) joke.findViewById(R.id.webView_desc)).getLastLoadData().data.contains("A saved joke"));
        joke.findViewById(R.id.image_fav).performClick();

        show(R.id.btnvideo);
        View video = row(list(), 0);
        assertTrue(shadowOf((android.webkit.WebView) video.findViewById(R.id.webView_desc)).getLastLoadData().data.contains("Dancing goat"));
        video.findViewById(R.id.image_fav).performClick();

        // Showing each tab again reloads it from the store, so the removed joke and video are gone
        // while the wall bookmark stays.
        show(R.id.btnjokes);
        assertEquals(0, list().getAdapter().getCount());
        show(R.id.btnvideo);
        assertEquals(0, list().getAdapter().getCount());
        show(R.id.btnwall);
        assertEquals(1, list().getAdapter().getCount());

        // The toolbar's home item finishes the screen.
        bookmarks.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(bookmarks.isFinishing());
    }
}
