/*
 * One test method drives the whole run. It serves stubs/content through ContentServer, launches
 * the home activity through AppCase.launch, and pumps the main looper until the wallpapers list
 * gets an adapter. It then prints the toolbar title, the three tab labels and each wallpaper's
 * name. The server is stopped in finally, so a failed launch does not leave it running.
 */
package com.torvivan.vichekesho;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ListView;

import com.torvivan.vichekesho.model.Wallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the content-server stand-in, then the
 * manifest's launcher activity, and prints the home screen once the wallpapers list has loaded.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/content"));
        try {
            Activity home = AppCase.launch();
            ListView list = home.findViewById(R.id.lsv_wall);
            // Polls at most 200 times with 50 ms sleeps, about 10 s, and runs queued main-thread
            // work on each pass so the background load can post its adapter; on timeout it goes on
            // and prints no rows.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("Toolbar: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
            for (int id : new int[] {R.id.btnwall, R.id.btnjokes, R.id.btnvideo}) {
                System.out.println("Tab: " + ((Button) home.findViewById(id)).getText());
            }
            // The adapter is checked again on each pass, so a list that never loaded prints no
            // rows instead of throwing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Each item is cast to Wallpaper, so the adapter must hold Wallpaper objects.
                System.out.println("Row " + (i + 1) + ": " + ((Wallpaper) list.getAdapter().getItem(i)).getName());
            }
        } finally {
            server.stop();
        }
    }
}
