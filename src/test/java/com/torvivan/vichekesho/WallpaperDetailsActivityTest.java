/*
 * Drives the wallpaper detail pager under Robolectric with images named in the intent, checking
 * that the page on screen decides which image the favourite, set-as, download, share and WhatsApp
 * buttons act on. open() builds the activity the way a gallery tap would, with a start position
 * and parallel arrays of file names and ids, and favourites are read and written through
 * FavWallDbHelper under those ids. Results of the image-based actions are awaited with waitFor, on
 * a toast, a loaded bitmap or a started intent, before anything is asserted.
 */
package com.torvivan.vichekesho;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperDetailsActivityTest extends AppCase {

    /**
     * Four names give pager positions 0 to 3 and ids "1" to "4"; the last name contains a space so
     * the shared file name can be checked for encoding.
     */
    private static final String[] WALLPAPERS = {"blue.png", "green.png", "red.png", "sky blue.png"};

    /**
     * Ids are 1-based positions, so image i gets id i+1; for example, open(1, WALLPAPERS) shows
     * green.png with id "2".
     */
    private static WallpaperDetailsActivity open(int position, String... images) {
        String[] ids = new String[images.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.valueOf(i + 1);
        }
        Intent intent = new Intent(app(), WallpaperDetailsActivity.class)
                .putExtra("POSITION_ID", position)
                .putExtra("IMAGE_ARRAY", images)
                .putExtra("IMAGEID", ids);
        return Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
    }

    /**
     * Gives the resource id behind the favourite button's current drawable, for comparison with
     * R.drawable.favorite or favorite_active.
     */
    private static int favIcon(WallpaperDetailsActivity details) {
        return drawableId(((ImageView) details.findViewById(R.id.image_fav)).getDrawable());
    }

    @Test
    public void pagerStartsAtTheTappedWallpaperAndTheBookmarkIconFollowsThePage() throws Exception {
        // red.png is stored as a favourite under id "3" before the activity opens, so the icon has
        // to be looked up per page: page 2 lights up, while pages 0 and 1 stay plain.
        new FavWallDbHelper(app()).addWall(new FavoriteEntry("3", "red.png"));
        WallpaperDetailsActivity details = open(1, WALLPAPERS);
        ViewPager pager = details.findViewById(R.id.image_slider);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.favorite, favIcon(details));
        // At position 1 the pager holds pages 0, 1 and 2 (one page kept on each side), so the
        // condition waits for exactly three pages whose images are all bitmaps before switching
        // pages.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (!(((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return pager.getChildCount() == 3;
        });
        pager.setCurrentItem(2);
        assertEquals(R.drawable.favorite_active, favIcon(details));
        pager.setCurrentItem(0);
        assertEquals(R.drawable.favorite, favIcon(details));
    }

    @Test
    public void actionsWorkOnTheShownPage() throws Exception {
        WallpaperDetailsActivity details = open(0, WALLPAPERS);
        ViewPager pager = details.findViewById(R.id.image_slider);
        // Page 1 is green.png with id "2", and every action below must target it, not the page the
        // activity opened on.
        pager.setCurrentItem(1);

        // Two clicks toggle the favourite: the first stores green.png under id "2", the second
        // removes it, and the icon follows each time.
        details.findViewById(R.id.image_fav).performClick();
        FavWallDbHelper walls = new FavWallDbHelper(app());
        assertEquals("green.png", walls.getWallsByFid("2").get(0).getImage());
        assertEquals(R.drawable.favorite_active, favIcon(details));
        details.findViewById(R.id.image_fav).performClick();
        assertTrue(walls.getWallsByFid("2").isEmpty());
        assertEquals(R.drawable.favorite, favIcon(details));

        // The toast is awaited before the WallpaperManager shadow is read for the system bitmap.
        details.findViewById(R.id.image_setas).performClick();
        waitFor(() -> "WallPaper Set".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // delete() must return true, so the saved copy already exists at this point; the download
        // below then has to write it anew and pass its path to the media scanner.
        assertTrue(saved("green.png").delete());
        details.findViewById(R.id.image_download).performClick();
        waitFor(() -> "Image Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("green.png").getAbsolutePath()));

        details.findViewById(R.id.image_share).performClick();
        // Share starts a chooser, and the send intent wrapped in its EXTRA_INTENT must point at
        // the saved file.
        Intent share = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
        assertSharesSaved(share, "green.png");

        // Without WhatsApp installed the button only shows a toast; after installWhatsApp() the
        // same button opens a chooser.
        details.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        // Page 3 is "sky blue.png", whose saved name shows up in the shared reference as
        // sky%20blue.png, with the space percent-encoded.
        pager.setCurrentItem(3);
        details.findViewById(R.id.image_whatsapp).performClick();
        Intent chooser = waitForStart();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharesSaved(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "sky%20blue.png");

        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());
    }

    @Test
    public void actionsOnAnImageTheServerLacksSayTheyFailed() throws Exception {
        installWhatsApp();
        // A single image the content server has no file for, so every action must report failure.
        WallpaperDetailsActivity details = open(0, "gone.png");
        assertEachFails(details.getWindow().getDecorView(), R.id.image_share, R.id.image_whatsapp, R.id.image_download);
        details.findViewById(R.id.image_setas).performClick();
        waitFor(() -> ShadowToast.showedToast("WallPaper Not Set"));
        // Setting the wallpaper failed, so no system wallpaper bitmap may exist.
        assertNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
