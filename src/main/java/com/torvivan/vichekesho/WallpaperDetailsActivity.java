/*
 * Shows a swipeable pager of remote wallpaper images, opened at a given page, whose relative paths
 * and ids arrive as two parallel arrays in the launching intent. Each page's image is loaded by
 * the image loader from a fixed base address joined with its path, with spaces encoded as %20. The
 * share, download and set-wallpaper buttons, and the messaging button when a given package is
 * installed, each start a new AsyncTask. That task downloads the current page's image on a
 * background thread, saves it as a JPEG in an AppFunApp folder on external storage, then shares
 * it, reports it or sets it as the wallpaper on the main thread. The bookmark button toggles an
 * entry in the wallpaper bookmark store, and the bookmark icon is refreshed at start and on every
 * page change by looking up the current page's id.
 */
package com.torvivan.vichekesho;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WallpaperDetailsActivity extends android.support.v7.app.AppCompatActivity {
    ViewPager viewPager;
    ImageView shareButton, downloadButton, setAsButton, whatsappButton, favButton;
    private AdView adView;
	/**
	 * Built once in onCreate before the pager adapter is set, and reused for every page the
	 * adapter loads.
	 */
	DisplayImageOptions displayOptions;

    /**
     * Queried on every page change and bookmark click; it must exist before updateFavoriteIcon
     * runs in onCreate.
     */
    FavWallDbHelper bookmarkStore;
    private FavWallDbHelper.WallDbHolder bookmarkStoreInstance;

    /**
     * Parallel to imageUrls: index i in both arrays describes the same image, and pager positions
     * index both.
     */
    String[] imageIds;
    /**
     * Paths relative to the fixed base address, not full URLs; the click listeners and the adapter
     * prepend the base.
     */
    String[] imageUrls;
    /**
     * Starts as the page chosen by the caller, then is overwritten with the pager's current page
     * on each button click.
     */
    int position;
    int lastIndex;
    String currentId;
    String currentUrl;
    /**
     * Holds the image view of whichever page the adapter instantiated last, which need not be the
     * visible page because the pager also builds neighbouring pages.
     */
    ImageView currentImageView;

    /**
     * Serves both the share button and the messaging button. The bitmap, imageUrl and imageFile
     * fields carry results from doInBackground to onPostExecute, so each instance handles one
     * download.
     */
    public class ShareImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        File imageFile;
        private Context context;
        private ProgressDialog progressDialog;

        public ShareImageTask(Context context) {
            this.context = context;
        }

        /**
         * Runs off the main thread via doInBackground. Returns the saved file's path, or null when
         * the download or the save failed; the results are left in bitmap and imageFile.
         */
        protected String downloadAndSave(String... args) {

            try {
                // args[0] is the full URL built by a click listener. A malformed URL throws
                // MalformedURLException, which is an IOException, so it is caught below and
                // imageUrl stays null.
                imageUrl = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null without throwing when the bytes are not a decodable
                // image, so bitmap can stay null even when the connection succeeds.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // If the download failed, bitmap (or imageUrl) is still null and this block throws
            // into its own catch, so null is returned.
            try {
                String path = imageUrl.getPath();
                // Keeps the last path segment as the file name, still percent-encoded: a path
                // "sunset beach.jpg" becomes the URL segment "sunset%20beach.jpg", which is also
                // the saved file's name.
                String filename = path.substring(path.lastIndexOf('/') + 1);
                File dirs = Environment.getExternalStorageDirectory();
                File dir = new File(dirs.getAbsolutePath() + "/AppFunApp");
                // The result of mkdirs is ignored because it is false when the folder already
                // exists; a folder that truly could not be made shows up as an exception from the
                // stream below.
                dir.mkdirs();
                imageFile = new File(dir, filename);
                // FileOutputStream truncates an existing file, so saving the same image again
                // overwrites the earlier copy.
                FileOutputStream fos = new FileOutputStream(imageFile);
                // Re-encodes as JPEG at quality 75 whatever the source format, which is why the
                // share intent declares image/jpeg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
                return imageFile.getAbsolutePath();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the context passed in, which must be an activity for the dialog to show; it
            // cannot be cancelled, so it stays up until shareImage dismisses it on either outcome.
            progressDialog = new ProgressDialog(context,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the main thread through onPostExecute; a null path means downloadAndSave failed,
         * so only a toast is shown.
         */
        protected void shareImage(String file) {
            if (file == null) {
                Toast.makeText(WallpaperDetailsActivity.this, "Image Download Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // getUriForFile needs this authority to match a FileProvider the app declares, and the
            // file must lie under one of that provider's configured paths, or it throws.
            Uri uri = FileProvider.getUriForFile(WallpaperDetailsActivity.this, getPackageName() + ".fileprovider", imageFile);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app picked from the chooser read the content URI without holding storage
            // permission itself.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            WallpaperDetailsActivity.this.startActivity(Intent.createChooser(share, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives the String[] built by the click listener as its whole varargs
            // array, so params is that String[] and the cast succeeds.
            return downloadAndSave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            shareImage((String) result);
        }
    }

    /**
     * Same download and save as ShareImageTask, but the saved file is also handed to the media
     * scanner and the outcome is reported in a toast.
     */
    public class DownloadImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        File imageFile;
        private Context context;
        private ProgressDialog progressDialog;

        public DownloadImageTask(Context context) {
            this.context = context;
        }

        protected String downloadAndSave(String... args) {

            try {
                imageUrl = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (final IOException e) {
                e.printStackTrace();
            }
            try {
                String path = imageUrl.getPath();
                String filename = path.substring(path.lastIndexOf('/') + 1);
                File dirs = Environment.getExternalStorageDirectory();
                File dir = new File(dirs.getAbsolutePath() + "/AppFunApp");
                dir.mkdirs();
                imageFile = new File(dir, filename);
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
                // Passes false so the scan only indexes the new file, making it visible to gallery
                // apps, and never deletes it.
                refreshMediaStore(imageFile.getAbsolutePath(), false);
                return imageFile.getAbsolutePath();

            } catch (final Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Downloading Image ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        protected void showDownloadResult(String file) {
            // A non-null path means both the download and the save completed.
            Toast.makeText(WallpaperDetailsActivity.this, file != null ? "Image Download Succesfully" : "Image Download Failed", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadAndSave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showDownloadResult((String) result);
        }
    }

    /**
     * Same download and save steps, but success is decided from the downloaded bitmap rather than
     * from the returned path.
     */
    public class SetWallpaperTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        File imageFile;
        private Context context;
        private ProgressDialog progressDialog;

        public SetWallpaperTask(Context context) {
            this.context = context;
        }

        protected String downloadAndSave(String... args) {

            try {
                imageUrl = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (final IOException e) {
                e.printStackTrace();
            }
            try {
                String path = imageUrl.getPath();
                String filename = path.substring(path.lastIndexOf('/') + 1);
                File dirs = Environment.getExternalStorageDirectory();
                File dir = new File(dirs.getAbsolutePath() + "/AppFunApp");
                dir.mkdirs();
                imageFile = new File(dir, filename);
                FileOutputStream fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                fos.flush();
                fos.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Returns null on every path; setAsWallpaper judges the outcome from the bitmap field
            // instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected void setAsWallpaper(String file) {

            // Uses the outer activity's application context; the wallpaper is set on the main
            // thread inside onPostExecute.
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());

            // A failed download leaves bitmap null, and nothing is set.
            boolean set = bitmap != null;
            try {
                if (set) {
                    // Sets the decoded bitmap itself, not the saved JPEG, so the image reaches the
                    // wallpaper without the 75-quality re-encoding.
                    myWallpaperManager.setBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
                set = false;
            }
            progressDialog.dismiss();
            Toast.makeText(WallpaperDetailsActivity.this, set ? "WallPaper Set" : "WallPaper Not Set", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadAndSave((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            setAsWallpaper((String) result);
        }
    }

    /**
     * Asks the media scanner to index the file asynchronously. When bWithDelete is true and the
     * scan yields a URI, the completion callback removes that media entry through the content
     * resolver; an exception from starting the scan is only printed.
     */
    private void refreshMediaStore(final String sFileName, final boolean bWithDelete) {
        try {
            MediaScannerConnection.scanFile(this,
                    new String[]{sFileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (bWithDelete && null != uri) {
                                getContentResolver().delete(uri, null, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, which is turned
     * into false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Stores the id together with the relative image path; position must be a valid index into
     * both arrays.
     */
    public void addBookmark(int position) {
        currentId = imageIds[position];
        currentUrl = imageUrls[position];
        this.bookmarkStore.addWall(new FavoriteEntry(currentId, currentUrl));
        Toast.makeText(getApplicationContext(), "Added to Bookmark", Toast.LENGTH_SHORT).show();
        favButton.setImageResource(R.drawable.favorite_active);
    }

    public void removeBookmark(int position) {
        currentId = imageIds[position];
        // Removal matches on the id alone, so no path is needed.
        this.bookmarkStore.removeWall(new FavoriteEntry(currentId));
        Toast.makeText(getApplicationContext(), "Removed from Bookmark", Toast.LENGTH_SHORT).show();
        favButton.setImageResource(R.drawable.favorite);
    }

    /**
     * Looks up the current page's id in the store. No matches gives the plain icon; if the first
     * match has the same id the icon becomes active, and otherwise the icon is left unchanged.
     */
    public void updateFavoriteIcon() {
        int position = viewPager.getCurrentItem();
        String id = imageIds[position];
        List<FavoriteEntry> wallpapers = this.bookmarkStore.getWallsByFid(id);
        if (wallpapers.size() == 0) {
            favButton.setImageResource(R.drawable.favorite);
        } else {
            FavoriteEntry wallpaper = wallpapers.get(0);
            if (wallpaper.getId().equals(id)) {
                favButton.setImageResource(R.drawable.favorite_active);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walldetails_activity);
        android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        adView = findViewById(R.id.adView);
        // Requests a banner ad with an empty default request as soon as the layout is set.
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
	
		 // Pages fall back to the launcher icon on an empty URI or a failed load, and are cached
		 // in memory and on disk. RGB_565 uses two bytes per pixel instead of four, and EXACTLY
		 // scales each image to the target view's size.
		 displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
				.build();
        // bookmark store and its shared database holder
        bookmarkStore = new FavWallDbHelper(this);
        bookmarkStoreInstance = FavWallDbHelper.WallDbHolder.INSTANCE;
        // Initialised with the application context, so the shared holder does not hold onto this
        // activity.
        bookmarkStoreInstance.init(getApplicationContext());
        //get intent extras
        Intent i = getIntent();
        // A missing position extra opens the first page.
        position = i.getIntExtra("POSITION_ID", 0);
        // Required: without the IMAGE_ARRAY extra this is null and computing lastIndex throws a
        // NullPointerException.
        imageUrls = i.getStringArrayExtra("IMAGE_ARRAY");
        imageIds = i.getStringArrayExtra("IMAGEID");
        // Index of the final page, for example 5 paths give 4.
        lastIndex = imageUrls.length - 1;
        viewPager = findViewById(R.id.image_slider);
        whatsappButton = findViewById(R.id.image_whatsapp);
        shareButton = findViewById(R.id.image_share);
        favButton = findViewById(R.id.image_fav);
        downloadButton = findViewById(R.id.image_download);
        setAsButton = findViewById(R.id.image_setas);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(imagePagerAdapter);
        // The adapter must be set before setCurrentItem, and the current item must be set before
        // updateFavoriteIcon, so the icon reflects the page the caller chose rather than page 0.
        viewPager.setCurrentItem(position);
        updateFavoriteIcon();
        //refresh the favorite icon when the page changes
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the position argument, then repeats
                // the icon logic of updateFavoriteIcon for that page.
                int index = viewPager.getCurrentItem();
                currentId = imageIds[index];
                //check whether the current page is bookmarked
                List<FavoriteEntry> wallpapers = bookmarkStore.getWallsByFid(currentId);
                if (wallpapers.size() == 0) {
                    favButton.setImageResource(R.drawable.favorite);
                } else {
                    FavoriteEntry wallpaper = wallpapers.get(0);
                    if (wallpaper.getId().equals(currentId)) {
                        favButton.setImageResource(R.drawable.favorite_active);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //event listeners for share, wallpaper, download, WhatsApp and bookmark buttons
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click reads the visible page and creates a new task, since an AsyncTask
                // instance can be executed only once.
                position = viewPager.getCurrentItem();
                ShareImageTask shareImageTask = new ShareImageTask(WallpaperDetailsActivity.this);
                // Builds the full URL from the fixed base and the encoded path, for example "a
                // b.jpg" becomes "a%20b.jpg" after the base.
                shareImageTask.execute(new String[]{"http://media.example/wallpaper/" + imageUrls[position].replace(" ", "%20")});
            }
        });
        
			        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                SetWallpaperTask setWallpaperTask = new SetWallpaperTask(WallpaperDetailsActivity.this);
                setWallpaperTask.execute(new String[]{"http://media.example/wallpaper/" + imageUrls[position].replace(" ", "%20")});
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                DownloadImageTask downloadImageTask = new DownloadImageTask(WallpaperDetailsActivity.this);
                downloadImageTask.execute(new String[]{"http://media.example/wallpaper/" + imageUrls[position].replace(" ", "%20")});
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                // Only starts the share task when a package with this name is installed; otherwise
                // the user only sees a toast.
                if (isPackageInstalled("com.whatsapp")) {
                    ShareImageTask shareImageTask = new ShareImageTask(WallpaperDetailsActivity.this);
                    shareImageTask.execute(new String[]{"http://media.example/wallpaper/" + imageUrls[position].replace(" ", "%20")});
                } else {
                    Toast.makeText(WallpaperDetailsActivity.this, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = viewPager.getCurrentItem();
                currentId = imageIds[position];
                List<FavoriteEntry> wallpapers = bookmarkStore.getWallsByFid(currentId);
                // Toggles: an id with no stored entry is added, and an id whose first stored entry
                // matches is removed.
                if (wallpapers.size() == 0) {
                    addBookmark(position);
                } else {
                    FavoriteEntry wallpaper = wallpapers.get(0);
                    if (wallpaper.getId().equals(currentId)) {
                        removeBookmark(position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button and closes this screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Supplies one page per entry of imageUrls; the object returned for each page is its inflated
     * layout, which doubles as the page's key.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;


        public ImagePagerAdapter() {
            inflater = getLayoutInflater();

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, because the layout is added to the container explicitly
            // before it is returned.
            View imageLayout = inflater.inflate(R.layout.wallviewpager_item, view, false);
            assert imageLayout != null;
            currentImageView = imageLayout.findViewById(R.id.image);
            final ProgressBar loadingBar = imageLayout.findViewById(R.id.loading);

            // Initialises the shared image loader before each displayImage call, since
            // displayImage needs an initialised loader.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
			// Loading runs asynchronously; the listener shows the page's progress bar when loading
			// starts and hides it on completion or on failure.
			ImageLoader.getInstance().displayImage("http://media.example/wallpaper/" + imageUrls[position].replace(" ", "%20"), currentImageView, displayOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					loadingBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					String message = null;
					// Turns the loader's failure type into a short message for the toast below.
					switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
					}
					Toast.makeText(WallpaperDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
					loadingBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					loadingBar.setVisibility(View.GONE);   
				}
			});
		
            // Adds the page at index 0 of the pager's children; the pager positions pages itself,
            // so this index does not set their order.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Receives the layout returned by instantiateItem and removes exactly that view.
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            // Page count follows the number of paths; imageIds must be at least as long, since
            // pages index it by the same position.
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Because instantiateItem returns the layout itself as the key, a page's view matches
            // its key only when they are the same object.
            return view.equals(object);
        }


    }
}
