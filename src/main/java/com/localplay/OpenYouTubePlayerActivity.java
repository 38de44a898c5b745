/*
 * Builds its whole screen in onCreate: one VideoView, with a MediaController attached, becomes the
 * content view. It is given the intent's data string and starts playing at once, and nothing is
 * saved or restored if the activity is recreated.
 */
package com.localplay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the server video its intent's data names. The list puts "file://" before the server
 * address, so that prefix is taken off.
 */
public class OpenYouTubePlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getDataString().replaceFirst("^file://", "")));
        videoView.start();
    }
}
