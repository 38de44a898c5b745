/*
 * Drives the home screen. It loads a banner ad, and a full-screen ad that shows as soon as it
 * loads. It sets up a navigation drawer with four items: open bookmarks, open about, share the app
 * and rate it in the store. Three buttons switch one fragment container between wallpapers, jokes
 * and videos, starting on wallpapers. The drawer toggle is built in onCreate and synced in
 * onPostCreate. Back is intercepted to ask whether to quit or rate the app.
 */
package com.torvivan.vichekesho;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torvivan.vichekesho.adapter.LeftNavAdapter;
import com.torvivan.vichekesho.model.NavItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    /**
     * Kept as a field because onPostCreate syncs its drawer icon after onCreate has built it.
     */
    private ActionBarDrawerToggle drawerToggle;
    private FragmentManager fragmentManager;
    Button wallButton,jokesButton,videoButton;

    //banner ad variables
    private AdView adView;
    // full screen ad variables
    private InterstitialAd interstitialAd;

    //toolbar
    Toolbar toolbar;


    /**
     * Uses the toolbar field, so it must run after the toolbar is found; onCreate calls it after
     * setSupportActionBar, which onDrawerClosed relies on when it resets the title. It also must
     * run before onPostCreate, which uses drawerToggle.
     */
    private void setupDrawer() {
        //The Drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        //Set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The toggle ties the toolbar's drawer icon to the drawer and uses the two strings as
        // accessibility descriptions for open and closed.
        drawerToggle = new ActionBarDrawerToggle (this, drawerLayout, toolbar, R.string.drawer_open,R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getSupportActionBar().setTitle(R.string.app_name);
                syncState();
            }
        };
        // Registering the toggle as the listener is what makes the opened and closed callbacks
        // above run.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.closeDrawers();
        //Setup the drawer list
        setupDrawerList();
    }

    private void setupDrawerList() {
        drawerList = findViewById(R.id.left_drawer);
        //Setup the list header
        View header = getLayoutInflater().inflate(R.layout.left_nav_header, null);
        // Adding a header shifts the item positions by one: position 0 is the header, so Bookmarks
        // is 1, About Us 2, Share App 3 and Rate App 4. These match the branches below, and a tap
        // on the header matches none of them.
        drawerList.addHeaderView(header);
        ArrayList<NavItem> navItems = new ArrayList<NavItem>();
        navItems.add(new NavItem("Bookmarks", null, R.drawable.favorite));
        navItems.add(new NavItem("About Us", null, R.drawable.about));
        navItems.add(new NavItem("Share App", null, R.drawable.share));
        navItems.add(new NavItem("Rate App", null, R.drawable.rate));

        LeftNavAdapter navDrawerAdapter = new LeftNavAdapter(this, navItems);
        drawerList.setAdapter(navDrawerAdapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position==1) {
                    Intent intent = new Intent(MainActivity.this, FavMainActivity.class);

                    //it is the drawer layout
                    drawerLayout.closeDrawer(drawerList);
                    //Starting next activity
                    startActivity(intent);
                } else if (position==2) {
                    Intent intent = new Intent(MainActivity.this, AboutActivity.class);

                    //it is the drawer layout
                    drawerLayout.closeDrawer(drawerList);
                    //Starting next activity
                    startActivity(intent);
                } else if (position==3) {
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    // The text carries this app's store page, built from the package name at run
                    // time, and goes to an app that handles plain-text ACTION_SEND.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Here You Can Download This Application from PlayStore https://play.google.com/store/apps/details?id="+getPackageName());
                    sharingIntent.setType("text/plain");
                    drawerLayout.closeDrawer(drawerList);
                    startActivity(sharingIntent);
                } else if (position==4) {
                    String appPackageName = getPackageName();
                    try {
                        // Tries the market scheme first, which opens an installed store app; if no
                        // activity handles it, ActivityNotFoundException leads to the store's web
                        // page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    drawerLayout.closeDrawer(drawerList);

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        //The Fragments
        fragmentManager = getSupportFragmentManager();
        WallpapersFragment2 fragment1 =   new WallpapersFragment2();
        // The container starts on wallpapers, matching the wall button styled as selected below.
        fragmentManager.beginTransaction().replace(R.id.fragment1, fragment1).commit();

        // Banner
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Interestial Ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from string resources. The listener is attached after loadAd is
        // called, and onAdLoaded shows the ad right away, so each creation of this activity shows
        // one full-screen ad whenever loading succeeds.
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });

        //Setup the drawer
        setupDrawer();
        //Mapping widget variables
        wallButton = findViewById(R.id.btnwall);
        jokesButton = findViewById(R.id.btnjokes);
        videoButton = findViewById(R.id.btnvideo);

        // Only the wall button is styled at start; the click handlers restyle all three on each
        // tap.
        wallButton.setBackgroundResource(R.drawable.selected_btn);
        wallButton.setTextColor(getResources().getColor(R.color.white));

        wallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WallpapersFragment2 fragment1 =   new WallpapersFragment2();
                // Each tap creates a new fragment and replace drops the old one; the other two
                // buttons are then reset to the normal style.
                fragmentManager.beginTransaction().replace(R.id.fragment1, fragment1).commit();
                wallButton.setBackgroundResource(R.drawable.selected_btn);
                wallButton.setTextColor(getResources().getColor(R.color.white));
                jokesButton.setBackgroundResource(R.drawable.normal_btn);
                jokesButton.setTextColor(getResources().getColor(R.color.black));
                videoButton.setBackgroundResource(R.drawable.normal_btn);
                videoButton.setTextColor(getResources().getColor(R.color.black));
            }
        });

        jokesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JokesFragment2 fragment2 =   new JokesFragment2();
                // Same pattern as the wall button, with the jokes fragment and the jokes button
                // highlighted.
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
                VideosFragment2 fragment3 =   new VideosFragment2();
                // Same pattern, with the videos fragment and the video button highlighted.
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

    /**
     * Only the back key is intercepted. Each back press opens a quit dialog instead of leaving,
     * and returning true stops the default back handling. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back button is pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder build;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the dialog uses the platform Material light alert theme; older
                // versions use the default dialog theme.
                build = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                build = new AlertDialog.Builder(this);
            }
            build.setTitle(getString(R.string.app_name));
            build.setIcon(R.drawable.app_icon);
            build.setMessage("Are You Sure You Want To Quit?");
            build.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Yes finishes only this activity.
                            finish();
                        }
                    });
            // The Rate App button uses the same market-then-web fallback as the drawer's Rate App
            // item and does not quit the app.
            build.setNegativeButton("Rate App",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    });
            build.show();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer's state once the activity's saved state has been
        // restored, which happens after onCreate.
        drawerToggle.syncState();
    }

}
