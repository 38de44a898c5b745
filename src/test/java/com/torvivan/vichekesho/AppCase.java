/*
 * The app's Robolectric tests extend this base class. One ContentServer over stubs/content runs
 * for each test class. Static helpers launch the home activity, drain the main looper, poll for
 * conditions, and check saved files and shares. Every helper that waits goes through waitFor,
 * which alternates main-looper work with short sleeps so that results posted by background threads
 * arrive.
 */
package com.torvivan.vichekesho;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app's tests: the content-server stand-in, the start through the launcher
 * intent, and waiting for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Static so that the BeforeClass and AfterClass hooks share it, with one server serving every
     * test in a class.
     */
    static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer(new File("stubs/content"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own external storage, whose root FileProvider keeps from the first test. */
    @Before
    public void forgetSharedFileRoots() {
        // The private field is set by reflection, so its name must match FileProvider's field or
        // the call fails; the empty map makes the next share rebuild its roots.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static MainActivity launch() throws Exception {
        // The launcher activity is resolved from the manifest, so tests follow whatever activity
        // the manifest declares.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, postCreate, resume and visible in turn; the cast fails if the
        // launcher activity is not a MainActivity.
        return (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s, each draining the main looper before testing done
        // again.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // One last drain before the final check, so work posted during the last sleep still
        // counts.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits for the shown tab's load to end (its list is shown again), so that no load of a tab
     * that a tap replaces is still running.
     */
    static void waitForLoad(MainActivity home) throws InterruptedException {
        View wallpapers = home.findViewById(R.id.lsv_wall);
        // Falls back to lsv_wallv, the list the videos tab uses, when the layout has no lsv_wall.
        View list = wallpapers != null ? wallpapers : home.findViewById(R.id.lsv_wallv);
        // The view is fixed when this is called, so it is the current tab's list that is watched.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
    }

    /** Waits for the list's adapter, then returns row i as the adapter builds it. */
    static View row(ListView list, int i) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > i);
        // A null convertView makes the adapter build a new row, so each call returns a separate
        // view.
        return list.getAdapter().getView(i, null, list);
    }

    static int drawableId(Drawable drawable) {
        // Reads the resource id Robolectric recorded when the drawable was loaded, so tests can
        // compare icons with R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static Intent nextStarted() {
        // Removes and returns the oldest recorded activity start, or null when none is pending.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the activity a background task starts. */
    static Intent waitForStart() throws InterruptedException {
        // peek leaves the intent queued, so nextStarted can then take it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    static void installWhatsApp() {
        // Registers a bare PackageInfo for com.whatsapp, so package manager lookups for it
        // succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Waits for a file a row action saves under AppFunApp. */
    static File saved(String name) throws InterruptedException {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "AppFunApp/" + name);
        // A missing file has length 0, so this waits until the file exists and holds bytes.
        waitFor(() -> file.length() > 0);
        return file;
    }

    /** Taps each action and waits for it to say that the image couldn't be fetched; none starts a share. */
    static void assertEachFails(View view, int... actions) throws InterruptedException {
        for (int action : actions) {
            // Clears earlier toasts, so a message from the previous action cannot end this wait.
            ShadowToast.reset();
            view.findViewById(action).performClick();
            waitFor(() -> ShadowToast.showedToast("Image Download Failed"));
            // Null means this action recorded no activity start.
            assertNull(nextStarted());
        }
    }

    /** Asserts that a share hands on the saved file through the app's content provider. */
    static void assertSharesSaved(Intent share, String name) throws Exception {
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content scheme plus the read grant means the receiver reads through the provider, not
        // through a file path.
        assertEquals("content", stream.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app().getContentResolver().openInputStream(stream)) {
            // The bytes the provider serves must equal the saved file on disk, so the URI has to
            // map back to that same file.
            assertArrayEquals(Files.readAllBytes(saved(name).toPath()), in.readAllBytes());
        }
    }
}
