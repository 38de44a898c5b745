/*
 * Binds each Video in the list to a recycled row and wires the row's thumbnail, messaging-share,
 * share and bookmark controls. getView reuses or creates a VideoViewHolder kept as the row's tag.
 * It renders the item's name as HTML in a WebView and sets the bookmark icon from a
 * FavVideoDbHelper lookup. It then loads a thumbnail through the shared ImageLoader, showing a
 * progress bar while the load runs. The item's type decides every branch: "server" builds
 * addresses on the app's content host from the item's link or image, and any other type uses the
 * video id. The currentItem field is shared by getView and all click listeners, so each listener
 * re-reads it from items at its own captured position.
 */
package com.torvivan.vichekesho.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvivan.vichekesho.R;
import com.torvivan.vichekesho.model.Video;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renreno.FavVideoDbHelper;
import com.localplay.OpenYouTubePlayerActivity;
import com.youtube.YoutubePlay;

import java.util.List;

/**
 * The list is kept by reference, the same one handed to ArrayAdapter, so changes the caller makes
 * to it show on the next getView.
 */
public class VideoListAdapter extends ArrayAdapter<Video> {
    // declare adapter object
    private Activity activity;
    private List<Video> items;
    private int itemLayout;
    /**
     * Overwritten by every bind and every click, so it only describes the row being handled at
     * that moment.
     */
    private Video currentItem;
    /**
     * Rebuilt on each getView call with identical settings; the thumbnail request passes whichever
     * instance the latest call built.
     */
    DisplayImageOptions displayOptions;
    /**
     * One bookmark store per adapter, queried on every bind and every bookmark click.
     */
    FavVideoDbHelper bookmarkStore;

    // constructor
    public VideoListAdapter(Activity activity, int itemLayout, List<Video> items) {
        super(activity, itemLayout, items);
        this.activity = activity;
        this.itemLayout = itemLayout;
        this.items = items;
        bookmarkStore = new FavVideoDbHelper(this.activity);
    }
    /**
     * Looks the package up through the package manager; finding it means installed, and
     * NameNotFoundException becomes false instead of propagating.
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

        // A recycled row already carries its holder as a tag; a newly inflated row gets an empty
        // holder whose view fields are filled further down on every bind.
        VideoViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent there is nothing to apply the row root's layout_ attributes
            // against.
            convertView = inflater.inflate(itemLayout, null);

            holder = new VideoViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Missing or failed images fall back to the app icon. The view is cleared before loading
        // so a recycled row never briefly shows the previous item's picture. Images are cached in
        // memory and on disk, decoded as RGB_565 and faded in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
        // check if empty
        if (items == null || (position + 1) > items.size())
            return convertView;

        // Reached only when position is inside the list: with 3 items, positions 0 to 2 pass the
        // check above, while position 3 gives 4 > 3 and the row is returned unbound.
        currentItem = items.get(position);
        // Views are looked up again on every bind; the holder mainly carries them to the listeners
        // set below.
        holder.thumbnail = convertView.findViewById(R.id.image_walllist);
        final ProgressBar bar = convertView.findViewById(R.id.loading);
        holder.whatsapp = convertView.findViewById(R.id.image_whatsappv);
        holder.share = convertView.findViewById(R.id.image_sharev);
        holder.favorite = convertView.findViewById(R.id.image_fav);
        holder.description = convertView.findViewById(R.id.webView_desc);
        // A transparent background lets the row show through, and with focus off the WebView does
        // not take focus from the list row.
        holder.description.setBackgroundColor(Color.TRANSPARENT);
        holder.description.setFocusableInTouchMode(false);
        holder.description.setFocusable(false);
        holder.description.getSettings().setDefaultTextEncodingName("UTF-8");
        String mimeType = "text/html;charset=UTF-8";
        String encoding = "utf-8";
        // The name goes into the body unescaped, so any markup in it renders; the style only sets
        // grey, justified text.
        String text = "<html><head>"
                + "<style type=\"text/css\">body{color: #656565;"
                + "text-align:justify}"
                + "</style></head>"
                + "<body>"
                + currentItem.getName().toString()
                + "</body></html>";
        // The charset is given both in the MIME type and as the encoding, matching the UTF-8
        // default set above.
        holder.description.loadData(text, mimeType, encoding);

        // The item's fields are stored as keyed tags on the bookmark icon and read straight back
        // as strings. The plain tag holds the id, which the bookmark listener reads again at click
        // time.
        holder.favorite.setTag(currentItem.getId());
        holder.favorite.setTag(R.id.image_walllist, currentItem.getImage());
        holder.favorite.setTag(R.id.webView_desc, currentItem.getName());
        holder.favorite.setTag(R.id.image_whatsappv, currentItem.getLink());
        holder.favorite.setTag(R.id.image_fav, currentItem.getVideoId());
        holder.favorite.setTag(R.id.image_sharev, currentItem.getType());
        final String fid = holder.favorite.getTag().toString();
        final String img = holder.favorite.getTag(R.id.image_walllist).toString();
        final String name = holder.favorite.getTag(R.id.webView_desc).toString();
        final String link = holder.favorite.getTag(R.id.image_whatsappv).toString();
        final String yid = holder.favorite.getTag(R.id.image_fav).toString();
        final String type = holder.favorite.getTag(R.id.image_sharev).toString();
        // No stored entry with this id shows the outline icon; a first match whose id equals fid
        // shows the active icon.
        List<Video> videos = bookmarkStore.getVideosByFid(fid);
        if (videos.size() == 0)
            holder.favorite.setImageResource(R.drawable.favorite);
        else if (videos.get(0).getId().equals(fid))
            holder.favorite.setImageResource(R.drawable.favorite_active);

        // OnClick event
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read at the captured position because currentItem may since have been
                // overwritten by another row's bind.
                currentItem = items.get(position);
                // A "server" item opens OpenYouTubePlayerActivity with a data URI built from a
                // fixed prefix, the content host's video path and the item's link. Any other type
                // sends the video id to YoutubePlay under the extra key "id".
                if(currentItem.getType().toString().equals("server")){
                    Intent intent = new Intent(null, Uri.parse("file://"+"http://content.example/funapp/video/"+currentItem.getLink().toString()),activity,OpenYouTubePlayerActivity.class);
                    activity.startActivity(intent);
                }else{
                    Intent playIntent=new Intent(activity,YoutubePlay.class);
                    playIntent.putExtra("id", currentItem.getVideoId().toString());
                    activity.startActivity(playIntent);
                }

            }
        });

        // OnClick event
        holder.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem = items.get(position);
                // Html.fromHtml drops the name's markup, so the shared text is plain.
                String displayText = Html.fromHtml(currentItem.getName().toString()).toString();
                // The intent is pinned to com.whatsapp with setPackage only after that package is
                // found; otherwise a toast replaces the share, so no intent is started that no app
                // could take.
                if (isAppInstalled("com.whatsapp")) {
                    // Server items share a link built from the content host and the item's link;
                    // other items share the link value unchanged.
                    if (currentItem.getType().toString().equals("server")){
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Watch This Video" + displayText + "\n" + "http://content.example/funapp/video/"+currentItem.getLink().toString());
                        activity.startActivity(shareIntent);
                    }
                    else{
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Watch This Video" + displayText + "\n" + currentItem.getLink().toString());
                        activity.startActivity(shareIntent);
                    }
                } else {
                    Toast.makeText(activity, "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text as the messaging button, but with no target package any app accepting
                // plain text can receive it.
                currentItem = items.get(position);
                String displayText = Html.fromHtml(currentItem.getName().toString()).toString();
                if (currentItem.getType().equals("server")){
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Watch This Video" + displayText + "\n" + "http://content.example/funapp/video/"+currentItem.getLink().toString());
                    activity.startActivity(shareIntent);
                }
                else{
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Watch This Video" + displayText + "\n" + currentItem.getLink().toString());
                    activity.startActivity(shareIntent);
                }

                // Shown after the share intent starts, whichever branch ran.
                Toast.makeText(activity, "share", Toast.LENGTH_SHORT).show();
            }
        });

        // A final copy is needed so the anonymous listener can change this row's icon.
        final VideoViewHolder favoriteHolder = holder;
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every bind rewrites the tag and replaces this listener. The id read here and the
                // img, name, link, yid and type captured above therefore all belong to the item
                // last bound to this row.
                String fid = v.getTag().toString();
                List<Video> videos = bookmarkStore.getVideosByFid(fid);
                // Toggles the bookmark. With no stored entry, a Video built from the captured
                // fields is added and the icon turns active. With an entry of the same id, that
                // entry is removed and the outline icon returns.
                if (videos.size() == 0) {
                    Video video = new Video(fid, img, name, link, yid, type);
                    bookmarkStore.addVideo(video);
                    Toast.makeText(activity, "Added to Bookmark", Toast.LENGTH_SHORT).show();
                    favoriteHolder.favorite.setImageResource(R.drawable.favorite_active);
                } else if (videos.get(0).getId().equals(fid)){
                    Video video = new Video(fid, img, name, link, yid, type);
                    bookmarkStore.removeVideo(video);
                    Toast.makeText(activity, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                    favoriteHolder.favorite.setImageResource(R.drawable.favorite);
                }
            }
        });

        // Server items load from the content host's image path with spaces turned into %20, so "my
        // clip.jpg" becomes "my%20clip.jpg". Other items load the hqdefault thumbnail for their
        // video id.
        if(currentItem.getType().equals("server")){

            // The singleton is initialised with the default configuration before each display, so
            // it is configured before its first use by any row.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
            ImageLoader.getInstance().displayImage("http://content.example/funapp/video/image/" + currentItem.getImage().toString().replace(" ", "%20"), holder.thumbnail,displayOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The bar shows while this row's image loads and is hidden on
                            // completion or failure.
                            bar.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            // Maps the loader's failure reason to a short toast message before
                            // hiding the bar.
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
        }else{
            // Same listener as the server branch, applied to the thumbnail derived from the video
            // id.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
            ImageLoader.getInstance().displayImage("http://img.youtube.com/vi/" + currentItem.getVideoId().toString() + "/hqdefault.jpg", holder.thumbnail,displayOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            bar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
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

        }
        // return view
        return convertView;
    }

    // define view holder class for the list item
    public class VideoViewHolder {
        /**
         * One row's views; getView assigns all of them on each bind, and description stays
         * package-private while the image views are public.
         */
        public ImageView thumbnail;
        public ImageView whatsapp;
        public ImageView share;
        public ImageView favorite;
        WebView description;
    }
}
