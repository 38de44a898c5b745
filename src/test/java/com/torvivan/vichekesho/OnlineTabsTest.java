/*
 * Drives the three home tabs against ContentServer: the wallpapers, jokes and videos lists and
 * their row actions. The failure tests change the http.proxyPort system property, through which
 * the app's requests reach their server. They point it at a port with nothing listening, or at a
 * local HttpServer that sends an empty or non-JSON body. Another test removes the active network
 * instead. Each test restores the property in finally, because later tests share it.
 */
package com.torvivan.vichekesho;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.localplay.OpenYouTubePlayerActivity;
import com.renreno.FavJokeDbHelper;
import com.renreno.FavVideoDbHelper;
import com.renreno.FavWallDbHelper;
import com.sun.net.httpserver.HttpServer;
import com.torvivan.vichekesho.model.Video;
import com.youtube.YoutubePlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OnlineTabsTest extends AppCase {

    /**
     * Tab indexes are 0 for wallpapers, 1 for jokes and 2 for videos, and LISTS gives the list id
     * each tab shows at the same index.
     */
    private static final int[] TABS = {R.id.btnwall, R.id.btnjokes, R.id.btnvideo};
    /**
     * Jokes reuse lsv_wall; only videos use lsv_wallv.
     */
    private static final int[] LISTS = {R.id.lsv_wall, R.id.lsv_wall, R.id.lsv_wallv};

    private static ListView tab(MainActivity home, int tab) throws InterruptedException {
        // Lets the current tab's load end first, so its late result cannot land after the switch.
        waitForLoad(home);
        home.findViewById(TABS[tab]).performClick();
        // Runs the fragment swap, so the list returned belongs to the new tab.
        idle();
        return (ListView) home.findViewById(LISTS[tab]);
    }

    private static void waitForImage(View row, int width) throws InterruptedException {
        ImageView image = row.findViewById(R.id.image_walllist);
        // Matching the width tells a loaded bitmap apart from a drawable set before it; here
        // wallpapers are 120 wide and video thumbnails 160.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
    }

    private static String webText(View row) {
        // Text rows render into a WebView and are read through Robolectric's record of the last
        // loadData call.
        return shadowOf((WebView) row.findViewById(R.id.webView_desc)).getLastLoadData().data;
    }

    @Test
    public void wallpapersTabListsRowsWithActionsAndOpensDetails() throws Exception {
        ListView list = (ListView) launch().findViewById(R.id.lsv_wall);
        View row = row(list, 0);
        // The server lists four wallpapers.
        assertEquals(4, list.getAdapter().getCount());
        waitForImage(row, 120);

        ImageView fav = row.findViewById(R.id.image_fav);
        fav.performClick();
        FavWallDbHelper walls = new FavWallDbHelper(app());
        // Bookmarking row 0 saves id 1 with blue.png.
        assertEquals("blue.png", walls.getWallsByFid("1").get(0).getImage());
        assertEquals(R.drawable.favorite_active, drawableId(fav.getDrawable()));
        fav.performClick();
        // A second tap removes the bookmark and restores the plain icon.
        assertTrue(walls.getWallsByFid("1").isEmpty());
        assertEquals(R.drawable.favorite, drawableId(fav.getDrawable()));

        row.findViewById(R.id.image_share).performClick();
        // The chooser is started from background work after the image is saved, so the test waits
        // for it.
        Intent chooser = waitForStart();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesSaved(share, "blue.png");

        row.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        row.findViewById(R.id.image_whatsapp).performClick();
        Intent whatsapp = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());

        // The share and image_whatsapp actions already saved blue.png; deleting it makes the
        // download write it afresh.
        File downloaded = saved("blue.png");
        assertTrue(downloaded.delete());
        row.findViewById(R.id.image_download).performClick();
        waitFor(() -> "Image Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("blue.png").getAbsolutePath()));

        // Clicking position 2 opens details at index 2, carrying every row's image and id in list
        // order.
        list.performItemClick(row, 2, 2);
        Intent details = nextStarted();
        assertEquals(WallpaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("POSITION_ID", -1));
        assertArrayEquals(new String[] {"blue.png", "green.png", "red.png", "sky blue.png"}, details.getStringArrayExtra("IMAGE_ARRAY"));
        assertArrayEquals(new String[] {"1", "2", "3", "4"}, details.getStringArrayExtra("IMAGEID"));
    }

    @Test
    public void wallpaperRowActionsSayWhenTheNetworkFails() throws Exception {
        View row = row((ListView) launch().findViewById(R.id.lsv_wall), 0);
        waitForImage(row, 120);
        installWhatsApp();
        // Keeps the previous port so it can be restored.
        String port = System.getProperty("http.proxyPort");
        // Binds an ephemeral port and closes it at once, leaving a port with no listener, so every
        // image fetch through it fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            assertEachFails(row, R.id.image_share, R.id.image_whatsapp, R.id.image_download);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void jokesTabListsJokeTextsWithActions() throws Exception {
        // Index 1 is the second joke in the list, whose id is 2.
        View row = row(tab(launch(), 1), 1);
        String joke = "My phone battery lasts longer than my diet plans.";
        assertTrue(webText(row).contains(joke));

        row.findViewById(R.id.image_fav).performClick();
        FavJokeDbHelper jokes = new FavJokeDbHelper(app());
        // Bookmarking saves id 2 with the joke's full text.
        assertEquals(joke, jokes.getJokesByFid("2").get(0).getJoke());
        row.findViewById(R.id.image_fav).performClick();
        assertTrue(jokes.getJokesByFid("2").isEmpty());

        row.findViewById(R.id.image_share).performClick();
        // Sharing a joke sends its text directly and starts at once, so no wait is needed.
        assertEquals(joke, nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        row.findViewById(R.id.image_whatsapp).performClick();
        Intent whatsapp = nextStarted();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The image_whatsapp action targets com.whatsapp and carries the same text.
        assertEquals(joke, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void videosTabListsVideosWithActionsAndPlaysThem() throws Exception {
        ListView list = tab(launch(), 2);
        // Row 0 is a video hosted on the server and row 1 a YouTube video; their share and play
        // actions differ by type.
        View server = row(list, 0);
        View youtube = row(list, 1);
        assertTrue(webText(server).contains("Dancing goat"));
        waitForImage(server, 160);
        waitForImage(youtube, 160);

        server.findViewById(R.id.image_fav).performClick();
        Video saved = new FavVideoDbHelper(app()).getVideosByFid("1").get(0);
        // The empty video id and the server type are stored as given.
        assertEquals("Dancing goat|dance.png|dance.mp4||server", saved.getName() + "|" + saved.getImage()
                + "|" + saved.getLink() + "|" + saved.getVideoId() + "|" + saved.getType());
        server.findViewById(R.id.image_fav).performClick();
        assertTrue(new FavVideoDbHelper(app()).getVideosByFid("1").isEmpty());

        server.findViewById(R.id.image_sharev).performClick();
        // The share text joins the fixed prefix to the name with no space, then adds a newline and
        // the server file URL.
        assertEquals("Watch This VideoDancing goat\nhttp://content.example/funapp/video/dance.mp4",
                nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        youtube.findViewById(R.id.image_sharev).performClick();
        // For a YouTube video the link is the watch URL built from its video id.
        assertEquals("Watch This VideoMarket day\nhttps://www.youtube.com/watch?v=yt7Kq2mPz0A",
                nextStarted().getStringExtra(Intent.EXTRA_TEXT));
        server.findViewById(R.id.image_whatsappv).performClick();
        // The install check is seen on the server row before the install; the YouTube row then
        // targets the package.
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        youtube.findViewById(R.id.image_whatsappv).performClick();
        assertEquals("com.whatsapp", nextStarted().getPackage());

        server.findViewById(R.id.image_walllist).performClick();
        Intent play = nextStarted();
        assertEquals(OpenYouTubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file://http://content.example/funapp/video/dance.mp4", play.getDataString());
        youtube.findViewById(R.id.image_walllist).performClick();
        play = nextStarted();
        // A YouTube video opens YoutubePlay with its id in the id extra.
        assertEquals(YoutubePlay.class.getName(), play.getComponent().getClassName());
        assertEquals("yt7Kq2mPz0A", play.getStringExtra("id"));
    }

    @Test
    public void withoutNetworkEachTabWarnsAndLoadsNothing() throws Exception {
        // A null active network makes the connectivity check report offline for every load.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity home = launch();
        for (int i = 0; i < TABS.length; i++) {
            ShadowToast.reset();
            ListView list = tab(home, i);
            // Each tab both shows a toast and opens an error dialog.
            assertEquals("No Network Connection!!!", ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Internet Connection Error", shadowOf(dialog).getTitle().toString());
            // The dialog is dismissed so the next tab's dialog becomes the latest; the sleep and
            // idle give any stray load time to set an adapter.
            dialog.dismiss();
            Thread.sleep(200);
            idle();
            // No adapter means the tab never built a list.
            assertNull(list.getAdapter());
        }
    }

    @Test
    public void anEmptyBodyShowsNoDataAndUnreadableJsonAnEmptyList() throws Exception {
        // A one-element array lets the handler lambda read a body the test changes midway.
        String[] body = {""};
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
        String port = System.getProperty("http.proxyPort");
        // Points the proxy port at this server, so every request gets its body.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        try {
            MainActivity home = launch();
            for (int i = 0; i < TABS.length; i++) {
                ShadowToast.reset();
                tab(home, i);
                // An empty body makes each tab show "No data found!!".
                waitFor(() -> "No data found!!".equals(ShadowToast.getTextOfLatestToast()));
            }
            // With a body that is not JSON, each tab instead gets an adapter with zero rows.
            body[0] = "<html>not json</html>";
            for (int i = 0; i < TABS.length; i++) {
                ListView list = tab(home, i);
                // The load runs in the background, so the test waits for the adapter.
                waitFor(() -> list.getAdapter() != null);
                ListAdapter adapter = list.getAdapter();
                assertEquals(0, adapter.getCount());
            }
        } finally {
            System.setProperty("http.proxyPort", port);
            // stop(0) shuts the server down without waiting for open exchanges.
            broken.stop(0);
        }
    }
}
