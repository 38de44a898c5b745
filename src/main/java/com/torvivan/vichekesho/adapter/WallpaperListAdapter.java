/*
 * Binds each Wallpaper to a recycled row and wires bookmark, share, messaging-share and download
 * buttons. getView fills a WallpaperViewHolder, reads the bookmark state from FavWallDbHelper and
 * loads the image from the content host's wallpaper path, with spaces in the name encoded as %20.
 * Each button starts an AsyncTask that shows a blocking progress dialog and downloads the same
 * image on a background thread. The task re-encodes the image as JPEG into the AppFunApp folder of
 * external storage and returns the saved path, or null on any failure. onPostExecute then shares
 * the file through a FileProvider URI or, for a download, has it indexed by the media scanner and
 * reports the outcome.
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
import com.torvivan.vichekesho.model.Wallpaper;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class WallpaperListAdapter extends ArrayAdapter<Wallpaper> {
    // declare adapter object
    private Activity activity;
    /**
     * The same list reference handed to ArrayAdapter; getView and every listener read items from
     * it by position.
     */
    private List<Wallpaper> item;
    private int itemLayout;
    /**
     * Shared by getView and all listeners and overwritten by each, so every listener re-reads it
     * at its own captured position.
     */
    private Wallpaper currentItem;
    DisplayImageOptions displayOptions;
    /**
     * One bookmark store per adapter, used on every bind and every bookmark click.
     */
    FavWallDbHelper bookmarkStore;
    // constructor
    public WallpaperListAdapter(Activity activity, int itemLayout, List<Wallpaper> item) {
        super(activity, itemLayout, item);
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.item = item;
        bookmarkStore = new FavWallDbHelper(activity);

    }
    /**
     * Asks the media scanner to index the file at path so gallery apps can list it. When delete is
     * true and the scan yields a content URI, that media entry is deleted through the content
     * resolver instead. Exceptions thrown while starting the scan are printed and swallowed; the
     * only call here passes delete false.
     */
    private void refreshMediaStore(String path, final boolean delete) {
        try {
            // Passing null MIME types leaves the scanner to infer the type from the file
            // extension.
            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (delete && uri != null) {
                        activity.getApplicationContext().getContentResolver().delete(uri, null, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A found package means installed; NameNotFoundException is turned into false instead of
     * propagating.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder as a tag; a new row gets an empty holder that
        // the bind below fills.
        WallpaperViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(itemLayout, null);

            holder = new WallpaperViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (WallpaperViewHolder) convertView.getTag();
        }
        // Same display options as the video list: app icon for missing or failed images, view
        // reset before each load, memory and disk cache, RGB_565 and a 300 ms fade.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();

        // check if empty
        if (item == null || (position + 1) > item.size())
            return convertView;
        // Reached only for a position inside the list: with 4 items, position 4 gives 5 > 4 and
        // the row is returned unbound above.
        currentItem = item.get(position);
        holder.thumbnail = convertView.findViewById(R.id.image_walllist);
        final ProgressBar bar = convertView.findViewById(R.id.loading);
        holder.whatsapp = convertView.findViewById(R.id.image_whatsapp);
        holder.share = convertView.findViewById(R.id.image_share);
        holder.favorite = convertView.findViewById(R.id.image_fav);
        holder.download = convertView.findViewById(R.id.image_download);

        // Bookmark
        holder.favorite.setTag(currentItem.getId());
        // Only the id and the name are tagged, the name keyed by the download view's id, since a
        // FavoriteEntry is built from just those two values.
        holder.favorite.setTag(R.id.image_download, currentItem.getName());
        final String fid = holder.favorite.getTag().toString();
        final String name = holder.favorite.getTag(R.id.image_download).toString();
        // No stored entry shows the outline icon; a first match whose id equals fid shows the
        // active icon.
        List<FavoriteEntry> walls = bookmarkStore.getWallsByFid(fid);
        if (walls.size() == 0)
            holder.favorite.setImageResource(R.drawable.favorite);
        else if (walls.get(0).getId().equals(fid))
            holder.favorite.setImageResource(R.drawable.favorite_active);

        // OnClick event
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at the captured position because another bind may have overwritten
                // currentItem.
                currentItem = item.get(position);
                if (isAppInstalled("com.whatsapp")) {
                    // The URL is the content host's wallpaper path plus the name with spaces
                    // encoded, so "sunset beach.jpg" ends in "sunset%20beach.jpg". The task names
                    // its saved file after this URL's last segment.
                    new ShareWhatsAppTask(activity).execute("http://content.example/funapp/wallpaper/" + currentItem.getName().toString().replace(" ", "%20"));

                } else {
                    Toast.makeText(activity, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = item.get(position);
                // Same download URL as the messaging button; the task's result opens a general
                // share chooser.
                new ShareImageTask(activity).execute("http://content.example/funapp/wallpaper/" + currentItem.getName().toString().replace(" ", "%20"));
            }
        });
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = item.get(position);
                // Same download URL; this task only saves and indexes the file.
                new SaveImageTask(activity).execute("http://content.example/funapp/wallpaper/" + currentItem.getName().toString().replace(" ", "%20"));
            }
        });
        // A final copy is needed so the anonymous listener can change this row's icon.
        final WallpaperViewHolder favoriteHolder = holder;
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the tag at click time. Every bind rewrites the tag and
                // replaces this listener, so it and the captured name belong to the item last
                // bound here.
                String fid = v.getTag().toString();
                List<FavoriteEntry> walls = bookmarkStore.getWallsByFid(fid);
                // Toggles the bookmark. With no stored entry, an entry of id and name is added and
                // the icon turns active. With an entry of the same id, that entry is removed and
                // the outline icon returns.
                if (walls.size() == 0) {
                    FavoriteEntry wallpaper = new FavoriteEntry(fid, name);
                    bookmarkStore.addWall(wallpaper);
                    Toast.makeText(activity, "Added to Bookmark", Toast.LENGTH_SHORT).show();
                    favoriteHolder.favorite.setImageResource(R.drawable.favorite_active);
                } else if (walls.get(0).getId().equals(fid)){
                    FavoriteEntry wallpaper = new FavoriteEntry(fid, name);
                    bookmarkStore.removeWall(wallpaper);
                    Toast.makeText(activity, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                    favoriteHolder.favorite.setImageResource(R.drawable.favorite);
                }
            }
        });

        // The singleton is configured with defaults before each display, so it is ready before any
        // row first uses it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        ImageLoader.getInstance().displayImage("http://content.example/funapp/wallpaper/" + currentItem.getName().toString().replace(" ", "%20"), holder.thumbnail,displayOptions,
                new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The bar shows while this row's image loads and is hidden on completion or
                // failure.
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // Translates the loader's failure reason into a short toast message before hiding
                // the bar.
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
        });

        // return view
        return convertView;
    }

    /**
     * Downloads one image, saves it, then opens a share chooser for the file. As a raw AsyncTask
     * its params and result are Object and are cast to String. The fields bitmap, imageUrl and
     * savedFile carry state from the background step to the UI step. Since an AsyncTask runs once,
     * every click creates a new instance.
     */
    public class ShareImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        private ProgressDialog progressDialog;
        File savedFile;
        private Context context;

        public ShareImageTask(Context context) {

            this.context = context;
        }

        // Before Processing we will show progress dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before downloading the image we will show progress dialog
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first parameter is used: the single URL passed to execute.
            return downloadImage((String) params[0]);
        }

        /**
         * Two stages with separate catches. A malformed URL or failed connection leaves bitmap or
         * imageUrl null, and the second stage then throws, which its broad catch turns into a null
         * result. Success returns the saved file's absolute path.
         */
        protected String downloadImage(String... params) {

            try {
                // Getting the image from the URL, and make a bitmap
                imageUrl = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();

                // Make a bitmap
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // get the last part of image URL as file name for the image
                String path = imageUrl.getPath();
                // The file name is the text after the last '/' of the raw URL path, so a path of
                // /a/b/x%20y.jpg gives x%20y.jpg with the %20 kept.
                String fileName = path.substring(path.lastIndexOf('/') + 1);

                File path_image = Environment.getExternalStorageDirectory();
                File destDir = new File(path_image.getAbsolutePath() + "/AppFunApp");
                // Make sure the directory exists
                destDir.mkdirs();

                // A file of the same name from an earlier download is replaced, because the output
                // stream truncates it.
                savedFile = new File(destDir, fileName);
                FileOutputStream output = new FileOutputStream(savedFile);

                // Re-encoded as JPEG at quality 75 whatever the source format, so the saved bytes
                // are always JPEG.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
                output.flush();
                output.close();
                return savedFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Runs on the UI thread. A null result means the download or save failed. Otherwise the
         * saved file is wrapped in a content URI from the provider registered under the package
         * name plus ".fileprovider", with read permission granted so the receiving app can open
         * it.
         */
        protected void showResult(String result) {
            if (result == null) {
                Toast.makeText(activity, "Image Download Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // Uses the savedFile field, not the returned path; both point at the same file after a
            // successful save.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", savedFile));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }
    }

    /**
     * Same download-and-save steps as ShareImageTask; only the final intent differs, so each click
     * also needs a new instance here.
     */
    public class ShareWhatsAppTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        private ProgressDialog progressDialog;
        File savedFile;
        private Context context;

        public ShareWhatsAppTask(Context context) {

            this.context = context;
        }

        // Before Processing we will show progress dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before downloading the image we will show progress dialog
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String) params[0]);
        }

        /**
         * Same stages as ShareImageTask: any failure in either stage yields null, and success
         * returns the saved path.
         */
        protected String downloadImage(String... params) {

            try {
                // Getting the image from the URL, and make a bitmap
                imageUrl = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();

                // Make a bitmap
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // get the last part of image URL as file name for the image
                String path = imageUrl.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);

                File path_image = Environment.getExternalStorageDirectory();
                File destDir = new File(path_image.getAbsolutePath() + "/AppFunApp");
                // Make sure the directory exists
                destDir.mkdirs();

                savedFile = new File(destDir, fileName);
                FileOutputStream output = new FileOutputStream(savedFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
                output.flush();
                output.close();
                return savedFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Pins the image share to com.whatsapp with setPackage, still wrapped in a chooser, and
         * grants read access to the FileProvider URI. A null result shows a toast instead, and the
         * dialog is dismissed either way.
         */
        protected void shareToWhatsApp(String result) {
            if (result == null) {
                Toast.makeText(activity, "Image Download Failed", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", savedFile));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share Image"));
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object o) {
            shareToWhatsApp((String) o);
        }
    }

    /**
     * Same download-and-save steps as the share tasks, but it ends by indexing the saved file for
     * the media store instead of starting an intent.
     */
    public class SaveImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL imageUrl;
        private ProgressDialog progressDialog;
        File savedFile;
        private Context context;

        public SaveImageTask(Context context) {

            this.context = context;
        }

        // Before Processing we will show progress dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // before downloading the image we will show progress dialog
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String) params[0]);
        }

        /**
         * Identical to the share tasks' download except that a successful save also requests a
         * media scan.
         */
        protected String downloadImage(String... params) {

            try {
                // Getting the image from the URL, and make a bitmap
                imageUrl = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();

                // Make a bitmap
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // get the last part of image URL as file name for the image
                String path = imageUrl.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);

                File path_image = Environment.getExternalStorageDirectory();
                File destDir = new File(path_image.getAbsolutePath() + "/AppFunApp");
                // Make sure the directory exists
                destDir.mkdirs();

                savedFile = new File(destDir, fileName);
                FileOutputStream output = new FileOutputStream(savedFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
                output.flush();
                output.close();
                // The scan is requested after the stream is closed, so the scanner sees the
                // complete file; delete false keeps both file and media entry.
                refreshMediaStore(savedFile.getAbsolutePath(), false);
                return savedFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void showResult(String result) {
            // The toast only reports whether a path came back; the dialog is dismissed in both
            // cases.
            Toast.makeText(activity, result != null ? "Image Download Succesfully" : "Image Download Failed", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }
    }
    /**
     * One row's views, all assigned in getView on each bind and handed to the click listeners.
     */
    public class WallpaperViewHolder {

        public ImageView thumbnail;
        public ImageView whatsapp;
        public ImageView share;
        public ImageView favorite;
        public ImageView download;
    }
}
