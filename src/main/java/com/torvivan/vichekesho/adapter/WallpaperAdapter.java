/*
 * Binds wallpaper FavoriteEntry items to rows that show a remote thumbnail and offer WhatsApp
 * share, general share, save and bookmark actions. getView builds each image URL from the entry's
 * image name with spaces encoded, loads the thumbnail through Universal Image Loader while a
 * progress bar shows, and sets the bookmark icon from FavWallDbHelper. Each action button starts
 * an inner AsyncTask that downloads the image off the UI thread, writes it as JPEG under AppFunApp
 * on external storage, then reports the save or launches a share intent through a FileProvider
 * URI. A non-cancelable progress dialog stays up until the task finishes.
 */
package com.torvivan.vichekesho.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvivan.vichekesho.R;
import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WallpaperAdapter extends ArrayAdapter<FavoriteEntry> {

    private Activity activity;
    /**
     * Rebuilt on every getView call. It shows the app icon for empty or failed URLs and clears the
     * view before each load, so a recycled row never shows its old picture. It caches results in
     * memory and on disk, decodes to RGB_565, and fades images in over 300 ms.
     */
    DisplayImageOptions imageOptions;
    private List<FavoriteEntry> items;
    private int layoutResId;
    /**
     * One helper per adapter, used by every row both to look up bookmarks and to toggle them by
     * id.
     */
    FavWallDbHelper bookmarkDb;
    /**
     * Overwritten during binding and inside each click, so it reflects the last item touched
     * rather than a particular row.
     */
    private FavoriteEntry selectedItem;

    public WallpaperAdapter(Activity act, int layoutResourceId, List<FavoriteEntry> bookmarks) {
        super(act, layoutResourceId, bookmarks);
        activity = act;
        layoutResId = layoutResourceId;
        items = bookmarks;
        bookmarkDb = new FavWallDbHelper(activity);
    }

    /**
     * Asks the media scanner to index a saved file so gallery apps can find it. When
     * removeAfterScan is true, the content URI returned by the scan is deleted from the MediaStore
     * once scanning completes. The only caller passes false. Errors raised while starting the scan
     * are printed and ignored.
     */
    private void refreshMediaStore(String fileName, final boolean removeAfterScan) {
        try {
            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {
                    if (removeAfterScan) {
                        if (null != uri) {
                            activity.getApplicationContext().getContentResolver().delete(uri, null, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NameNotFoundException is PackageManager's only signal that a package is missing, so found
     * starts true and flips to false only in the catch.
     */
    private boolean isPackageInstalled(String packagename)
    {
        boolean found = true;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A null convertView means a new row and holder are made; a recycled row brings its holder
        // back through the row tag.
        if(convertView==null)
        {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResId, null);

            holder = new ViewHolder();

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        // UNIVERSAL IMAGE LOADER SETUP
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // This is the same test as position < size; with 4 entries, positions 0 to 3 are bound and
        // any other position returns the row unchanged.
        if (items != null && (position + 1)  <= items.size())
        {
            selectedItem = items.get(position);
          // The child views are looked up on every bind, so the holder saves its own allocation
          // but not these lookups.
          holder.thumbnail = row.findViewById(R.id.image_walllist);
            // Kept as a final local so the image loading listener below can show and hide this
            // row's bar.
            final ProgressBar bar= row.findViewById(R.id.loading);
            holder.whatsappButton = row.findViewById(R.id.image_whatsapp);
            holder.shareButton = row.findViewById(R.id.image_share);
            holder.favButton = row.findViewById(R.id.image_fav);
            holder.downloadButton = row.findViewById(R.id.image_download);

            // The id goes in the default tag and the image name under a second key, so both can be
            // read back from the button later.
            holder.favButton.setTag(selectedItem.getId());
            holder.favButton.setTag(R.id.image_download, selectedItem.getImage());
            final String fid = holder.favButton.getTag().toString();
            final String image = holder.favButton.getTag(R.id.image_download).toString();

            // An empty result shows the outline icon; a result whose first entry has this id shows
            // the active icon.
            List<FavoriteEntry> bookmarkres = bookmarkDb.getWallsByFid(fid);
            if (bookmarkres.size() == 0)
            {
                holder.favButton.setImageResource(R.drawable.favorite);
            }
            else
            {
                if (bookmarkres.get(0).getId().equals(fid))
                {
                    holder.favButton.setImageResource(R.drawable.favorite_active);
                }
            }

            holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = items.get(position);

                    if(isPackageInstalled("com.whatsapp")) {

                        // Spaces in the image name become %20 before the name is appended to the
                        // base URL; for example "sunny day.jpg" becomes "sunny%20day.jpg". The
                        // WhatsApp intent is built only after the task has written the file.
                        new WhatsAppShareTask(activity).execute("http://media.example/funapp/wallpaper/"+selectedItem.getImage().toString().replace(" ", "%20"));
                    }
                    else {
                        Toast.makeText(activity, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = items.get(position);

                    // Uses the same URL building as the WhatsApp button; the task saves the file
                    // first and then opens a chooser.
                    new ShareImageTask(activity).execute("http://media.example/funapp/wallpaper/" + selectedItem.getImage().toString().replace(" ", "%20"));
                }
            });

            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItem = items.get(position);

                    // Saves the image and reports the outcome in a toast; unlike the share tasks,
                    // this one also hands the file to the media scanner.
                    new ImageDownloadTask(activity).execute("http://media.example/funapp/wallpaper/" + selectedItem.getImage().toString().replace(" ", "%20"));
                }
            });

            final ViewHolder finalHolder = holder;
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read from the clicked view's tag, while the image name comes from
                    // the variable captured at bind time.
                    String fid = view.getTag().toString();

                    List<FavoriteEntry> bookmarkres = bookmarkDb.getWallsByFid(fid);
                    // Toggle: when nothing is stored, an entry is added and the icon turns active;
                    // when an entry with this id is stored, it is removed and the icon reverts.
                    if (bookmarkres.size() == 0)
                    {
                        bookmarkDb.addWall(new FavoriteEntry(fid, image));
                        Toast.makeText(activity, "Added to Bookmark", Toast.LENGTH_SHORT).show();
                        finalHolder.favButton.setImageResource(R.drawable.favorite_active);
                    }
                    else
                    {
                        if (bookmarkres.get(0).getId().equals(fid))
                        {
                            bookmarkDb.removeWall(new FavoriteEntry(fid, image));
                            Toast.makeText(activity, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                            finalHolder.favButton.setImageResource(R.drawable.favorite);
                        }
                    }
                }
            });

            // The ImageLoader singleton has to be initialised before displayImage is called; here
            // it is initialised with the default configuration on every bind.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
            // Loads the same URL the action buttons use into the thumbnail; the listener keeps the
            // row's progress bar visible from the start of loading until it completes or fails.
            ImageLoader.getInstance().displayImage("http://media.example/funapp/wallpaper/" + selectedItem.getImage().toString().replace(" ", "%20"), holder.thumbnail, imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Turns the failure type into a short toast message, then hides the
                            // bar just as a successful load does.
                            String message = null;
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
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            bar.setVisibility(View.GONE);
                        }

                    });
        }
        return row;
    }

    /**
     * Downloads the single URL passed to execute, saves it as JPEG and toasts whether that worked.
     * Because the raw AsyncTask type is used, doInBackground receives Object[] and casts its first
     * element to String. onPreExecute, doInBackground and onPostExecute run in that order, and
     * only the middle one runs off the UI thread.
     */
    public class ImageDownloadTask extends AsyncTask {

        Bitmap bitmap = null;
        URL url;
        private ProgressDialog progressDialog;
        private Context context;
        File file;

        public ImageDownloadTask(Context context){
            this.context = context;
        }

        /**
         * Returns the saved file's absolute path, or null on any failure. The two try blocks are
         * separate: if the request fails, bitmap stays null, so the compress call in the second
         * block throws, which is caught and yields null.
         */
        protected String downloadImage(String... params) {

            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Output stream
                String path = url.getPath();
                // The file name is the last path segment of the URL, still percent-encoded; a path
                // ending in /sunny%20day.jpg gives sunny%20day.jpg. A later download with the same
                // name replaces the earlier file, because FileOutputStream truncates it.
                String filename = path.substring(path.lastIndexOf('/') + 1);

                File extStorageDirectory = Environment.getExternalStorageDirectory();
                File dir = new File(extStorageDirectory.getAbsolutePath() + "/AppFunApp");
                // mkdirs returns false when the folder already exists, and the result is ignored;
                // if the folder truly cannot be made, the FileOutputStream below throws and the
                // method returns null.
                dir.mkdirs();
                file = new File(dir, filename);
                // The bitmap is re-encoded as JPEG at quality 75 whatever the source format was,
                // then the stream is flushed and closed.
                FileOutputStream fOut = new FileOutputStream(file);

                // bitmap compress to JPG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
                fOut.close();

                // The scan runs only after the stream is closed, so the scanner sees the complete
                // file.
                refreshMediaStore(file.getAbsolutePath(), false);
                return file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void showDownloadResult(String result) {
            // A non-null path means downloadImage reached its return after writing the file.
            Toast.makeText(activity, result != null ? "Image Download Succesfully" : "Image Download Failed", Toast.LENGTH_SHORT).show();
            // Closes the dialog opened in onPreExecute on both outcomes, since the user cannot
            // cancel it.
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask passes parameters as Object[]; the first element is the URL string
            // given to execute.
            return downloadImage((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDownloadResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built with the context passed to the constructor; because it cannot be cancelled, it
            // stays up until the post-execute step dismisses it.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Performs the same download and save as ImageDownloadTask, without the media scan, and then
     * shares the saved file through a chooser.
     */
    public class ShareImageTask extends AsyncTask {

        Bitmap bitmap = null;
        URL url;
        private ProgressDialog progressDialog;
        private Context context;
        File file;

        public ShareImageTask(Context context){
            this.context = context;
        }

        /**
         * Returns the saved path, or null when the request, the decoding or the write fails; a
         * failed request leaves bitmap null, so compress throws inside the second try.
         */
        protected String downloadImage(String... params) {

            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Output stream
                String path = url.getPath();
                String filename = path.substring(path.lastIndexOf('/') + 1);

                File extStorageDirectory = Environment.getExternalStorageDirectory();
                File dir = new File(extStorageDirectory.getAbsolutePath() + "/AppFunApp");
                dir.mkdirs();
                file = new File(dir, filename);
                FileOutputStream fOut = new FileOutputStream(file);

                // bitmap compress to JPG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
                fOut.close();
                return file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * On null, the dialog is closed and a toast is shown. Otherwise the file is wrapped in a
         * content URI from the FileProvider whose authority is the package name plus
         * .fileprovider, and the read-permission flag lets the receiving app open that URI.
         */
        protected void shareImage(String result) {
            if (result == null) {
                Toast.makeText(activity, "Image Download Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
            // this authority is configured to cover the AppFunApp folder.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick any app that accepts image/jpeg.
            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadImage((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            shareImage((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Performs the same download and save as ShareImageTask but sends the file only to WhatsApp;
     * the button starts this task only after isPackageInstalled has passed.
     */
    public class WhatsAppShareTask extends AsyncTask {

        Bitmap bitmap = null;
        URL url;
        private ProgressDialog progressDialog;
        private Context context;
        File file;

        public WhatsAppShareTask(Context context){
            this.context = context;
        }

        /**
         * Returns the saved path, or null on any failure; a failed request leaves bitmap null, and
         * the compress call then throws inside the second try.
         */
        protected String downloadImage(String... params) {

            try {
                url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Output stream
                String path = url.getPath();
                String filename = path.substring(path.lastIndexOf('/') + 1);

                File extStorageDirectory = Environment.getExternalStorageDirectory();
                File dir = new File(extStorageDirectory.getAbsolutePath() + "/AppFunApp");
                dir.mkdirs();
                file = new File(dir, filename);
                FileOutputStream fOut = new FileOutputStream(file);

                // bitmap compress to JPG
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                fOut.flush();
                fOut.close();
                return file.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * On null, the dialog is closed and a toast is shown; otherwise the saved file is shared
         * through a FileProvider content URI with read permission granted.
         */
        protected void shareToWhatsApp(String result) {
            if (result == null) {
                Toast.makeText(activity, "Image Download Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // Setting the package limits the chooser to WhatsApp's own share targets.
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadImage((String) objects[0]);
        }

        @Override
        protected void onPostExecute(Object o) {
            shareToWhatsApp((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the download starts and closed only by shareToWhatsApp, on both the
            // failure path and the success path.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Holds the row's thumbnail and four buttons; it lives in the row tag so a recycled row reuses
     * it.
     */
    public class ViewHolder {
        public ImageView thumbnail, whatsappButton, shareButton, favButton, downloadButton;
    }
}
