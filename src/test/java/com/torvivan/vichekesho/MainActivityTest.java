/*
 * Tests the home screen. On launch it checks the toolbar, drawer toggle, banner and default
 * wallpapers tab. It also covers switching tabs, the drawer's four entries, the rate entry's
 * fallback to the web page, and the back key's quit dialog. Tab checks look at the fragment in
 * fragment1 and at each button's background and text color.
 */
package com.torvivan.vichekesho;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    private static Fragment shown(MainActivity home) {
        // The tab content lives in the fragment1 container, so the shown tab is whatever fragment
        // occupies it.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    private static void assertSelected(MainActivity home, int selected) {
        for (int id : new int[] {R.id.btnwall, R.id.btnjokes, R.id.btnvideo}) {
            Button button = home.findViewById(id);
            boolean isSelected = id == selected;
            // Exactly one button has selected_btn and white text, while the other two have
            // normal_btn and black text.
            assertEquals(isSelected ? R.drawable.selected_btn : R.drawable.normal_btn, drawableId(button.getBackground()));
            // Resolved color ints are compared, so the button text must use exactly these colors.
            assertEquals(home.getResources().getColor(isSelected ? R.color.white : R.color.black), button.getCurrentTextColor());
        }
    }

    @Test
    public void launchShowsToolbarDrawerToggleBannerAndWallpapersTab() throws Exception {
        MainActivity home = launch();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.app_name), toolbar.getTitle());
        // A navigation icon on the toolbar shows that the drawer toggle is attached.
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);
        // Wallpapers is the default tab.
        assertTrue(shown(home) instanceof WallpapersFragment2);
        assertEquals(R.drawable.selected_btn, drawableId(home.findViewById(R.id.btnwall).getBackground()));
    }

    @Test
    public void tabButtonsSwapTheFragmentAndRestyleTheButtons() throws Exception {
        MainActivity home = launch();
        // Each tap replaces the shown tab before its load ends; the replaced tab's load ends quietly.
        for (int tab : new int[] {R.id.btnvideo, R.id.btnjokes, R.id.btnwall}) {
            home.findViewById(tab).performClick();
            // Each replacement is run at once, so the next tap acts on the new fragment.
            home.getSupportFragmentManager().executePendingTransactions();
        }
        // Lets the last tab tapped, wallpapers, finish loading before the real checks begin.
        waitForLoad(home);
        home.findViewById(R.id.btnjokes).performClick();
        // The replacement may commit later, so the test waits for it instead of checking at once.
        waitFor(() -> shown(home) instanceof JokesFragment2);
        assertSelected(home, R.id.btnjokes);
        waitForLoad(home);
        home.findViewById(R.id.btnvideo).performClick();
        waitFor(() -> shown(home) instanceof VideosFragment2);
        assertSelected(home, R.id.btnvideo);
        waitForLoad(home);
        home.findViewById(R.id.btnwall).performClick();
        waitFor(() -> shown(home) instanceof WallpapersFragment2);
        assertSelected(home, R.id.btnwall);
    }

    @Test
    public void drawerEntriesOpenBookmarksAboutShareAndRate() throws Exception {
        MainActivity home = launch();
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Drawer positions 1 to 4 open bookmarks, about, share and rate, in that order.
        drawer.performItemClick(null, 1, 1);
        assertEquals(FavMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer.performItemClick(null, 2, 2);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        drawer.performItemClick(null, 3, 3);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store details query for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.torvivan.vichekesho"));
        drawer.performItemClick(null, 4, 4);
        // With activity checks off by default, Robolectric records the market URI even though no
        // app handles it.
        assertEquals("market://details?id=com.torvivan.vichekesho", nextStarted().getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        MainActivity home = launch();
        // With checks on, starting an intent that no app resolves throws, and that failure is what
        // sends rate to the web page.
        shadowOf(app()).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.torvivan.vichekesho";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a resolver, so the market URI still fails and the fallback runs.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void backKeyAsksBeforeQuitting() throws Exception {
        MainActivity home = launch();
        // onKeyDown returns true, consuming back, and shows a dialog without finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(home.isFinishing());
        // The negative button starts the market rate intent while the activity keeps running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("market://details?id=com.torvivan.vichekesho", nextStarted().getDataString());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back shows a fresh dialog, and its positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
