package com.torvivan.vichekesho;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

    private static WallpaperDetailsActivity open(int position) {
        Intent intent = new Intent(app(), WallpaperDetailsActivity.class)
                .putExtra("POSITION_ID", position)
                .putExtra("IMAGE_ARRAY", new String[] {"blue.png", "green.png", "red.png"})
                .putExtra("IMAGEID", new String[] {"1", "2", "3"});
        return Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
    }

    private static int favIcon(WallpaperDetailsActivity details) {
        return drawableId(((ImageView) details.findViewById(R.id.image_fav)).getDrawable());
    }

    @Test
    public void pagerStartsAtTheTappedWallpaperAndTheBookmarkIconFollowsThePage() throws Exception {
        new FavWallDbHelper(app()).addWall(new FavoriteEntry("3", "red.png"));
        WallpaperDetailsActivity details = open(1);
        ViewPager pager = (ViewPager) details.findViewById(R.id.image_slider);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.favorite, favIcon(details));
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
        WallpaperDetailsActivity details = open(0);
        ((ViewPager) details.findViewById(R.id.image_slider)).setCurrentItem(1);

        details.findViewById(R.id.image_fav).performClick();
        FavWallDbHelper walls = new FavWallDbHelper(app());
        assertEquals("green.png", walls.getWallsByFid("2").get(0).getImage());
        assertEquals(R.drawable.favorite_active, favIcon(details));
        details.findViewById(R.id.image_fav).performClick();
        assertTrue(walls.getWallsByFid("2").isEmpty());
        assertEquals(R.drawable.favorite, favIcon(details));

        details.findViewById(R.id.image_setas).performClick();
        waitFor(() -> "WallPaper Set".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app())).getBitmap(WallpaperManager.FLAG_SYSTEM));

        assertTrue(saved("green.png").delete());
        details.findViewById(R.id.image_download).performClick();
        waitFor(() -> "Image Download Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved("green.png").getAbsolutePath()));

        details.findViewById(R.id.image_share).performClick();
        Intent share = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved("green.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        details.findViewById(R.id.image_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        details.findViewById(R.id.image_whatsapp).performClick();
        assertEquals(Intent.ACTION_CHOOSER, waitForStart().getAction());

        details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());
    }
}
