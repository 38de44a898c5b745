/*
 * Fills the screen with a WebView that has JavaScript enabled and loads the watch page for the id
 * extra. The page's own player does the playback, so nothing here controls the video.
 */
package com.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays the YouTube video whose id comes in the "id" extra, on its YouTube page.
 */
public class YoutubePlay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The watch page runs its player in JavaScript, so it is enabled before loading.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/watch?v=" + getIntent().getStringExtra("id"));
    }
}
