/*
 * Shows the bookmarks screen: a banner ad, a toolbar with Up navigation, and one fragment
 * container that three buttons switch between the saved wallpapers, jokes and videos fragments.
 * The wallpapers fragment is loaded first and its button is styled as selected. Each button
 * handler replaces the container with a new fragment instance, then restyles all three buttons:
 * the tapped one as selected, the other two as normal. Up is handled as a back press.
 */
package com.torvivan.vichekesho;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FavMainActivity extends android.support.v7.app.AppCompatActivity {
    private FragmentManager fragmentManager;
    Button wallButton,jokesButton,videoButton;

    //banner ad variables
    private AdView adView;

    //toolbar
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bookmarks");
        setSupportActionBar(toolbar);

        // Up arrives in onOptionsItemSelected as android.R.id.home and is turned into
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Banner
        adView = findViewById(R.id.adView);
        // A banner request with no extra options is loaded into the layout's ad view when the
        // screen opens.
        adView.loadAd(new AdRequest.Builder().build());

        //The Fragments
        fragmentManager = getSupportFragmentManager();
        WallpapersFragment fragment1 =   new WallpapersFragment();
        // The container starts on the wallpapers list, matching the wall button that is styled as
        // selected below.
        fragmentManager.beginTransaction().replace(R.id.fragment1, fragment1).commit();
        //Mapping widget variables
        wallButton = findViewById(R.id.btnwall);
        jokesButton = findViewById(R.id.btnjokes);
        videoButton = findViewById(R.id.btnvideo);

        wallButton.setBackgroundResource(R.drawable.selected_btn);
        wallButton.setTextColor(getResources().getColor(R.color.white));

        wallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpapersFragment fragment1 =   new WallpapersFragment();
                // A new fragment is created on every tap, even when wallpapers is already shown,
                // and replace drops the previous one.
                fragmentManager.beginTransaction().replace(R.id.fragment1, fragment1).commit();
                wallButton.setBackgroundResource(R.drawable.selected_btn);
                wallButton.setTextColor(getResources().getColor(R.color.white));
                // The other two buttons are reset on each tap so that the button selected before
                // does not stay highlighted.
                jokesButton.setBackgroundResource(R.drawable.normal_btn);
                jokesButton.setTextColor(getResources().getColor(R.color.black));
                videoButton.setBackgroundResource(R.drawable.normal_btn);
                videoButton.setTextColor(getResources().getColor(R.color.black));
            }
        });

        jokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JokesFragment fragment2 =   new JokesFragment();
                // A new jokes fragment replaces whatever the container holds; then the jokes
                // button is highlighted and the others are reset.
                fragmentManager.beginTransaction().replace(R.id.fragment1, fragment2).commit();
                jokesButton.setBackgroundResource(R.drawable.selected_btn);
                jokesButton.setTextColor(getResources().getColor(R.color.white));
                wallButton.setBackgroundResource(R.drawable.normal_btn);
                wallButton.setTextColor(getResources().getColor(R.color.black));
                videoButton.setBackgroundResource(R.drawable.normal_btn);
                videoButton.setTextColor(getResources().getColor(R.color.black));
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideosFragment fragment3 =   new VideosFragment();
                // A new videos fragment replaces the container's content; then the video button is
                // highlighted and the others are reset.
                fragmentManager.beginTransaction().replace(R.id.fragment1, fragment3).commit();
                videoButton.setBackgroundResource(R.drawable.selected_btn);
                videoButton.setTextColor(getResources().getColor(R.color.white));
                wallButton.setBackgroundResource(R.drawable.normal_btn);
                wallButton.setTextColor(getResources().getColor(R.color.black));
                jokesButton.setBackgroundResource(R.drawable.normal_btn);
                jokesButton.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
