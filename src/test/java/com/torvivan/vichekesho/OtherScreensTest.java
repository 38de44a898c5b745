/*
 * Checks three secondary screens under Robolectric: the About screen opened from the drawer, the
 * YouTube web player and the video player fed by an intent URI. Each test builds its activity from
 * an intent and reads the result through Robolectric shadows, and the tests share no state.
 */
package com.torvivan.vichekesho;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.localplay.OpenYouTubePlayerActivity;
import com.youtube.YoutubePlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends AppCase {

    @Test
    public void aboutScreenIsTitledAboutAndGoesBack() throws Exception {
        ((ListView) launch().findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        // The About activity is built from the intent nextStarted() gives after the click on
        // drawer row 2 (the third row), so the test follows what that row actually launched rather
        // than a hand-made intent.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        assertEquals(about.getString(R.string.about), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
        // A home (up) item must finish the screen, and isFinishing() turns true in Robolectric
        // once finish() has been called.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void youtubePlayOpensTheVideoOfItsId() {
        YoutubePlay play = Robolectric.buildActivity(YoutubePlay.class,
                new Intent(app(), YoutubePlay.class).putExtra("id", "yt7Kq2mPz0A")).setup().get();
        // The web view must be the first child of android.R.id.content, and the expected URL is
        // the watch address with the "id" extra appended.
        assertEquals("https://www.youtube.com/watch?v=yt7Kq2mPz0A", shadowOf((WebView) ((android.view.ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void serverPlayerPlaysTheServerAddressItsIntentNames() {
        Intent intent = new Intent(null, Uri.parse("file://http://content.example/funapp/video/dance.mp4"),
                app(), OpenYouTubePlayerActivity.class);
        OpenYouTubePlayerActivity player = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://content.example/funapp/video/dance.mp4", shadowOf(video).getVideoURIString());
        // START means start() was called, so playback begins as soon as setup ends, without a tap.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
