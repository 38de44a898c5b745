/*
 * Binds a list of Joke objects to rows that render each joke's HTML in a WebView and offer three
 * actions: share to WhatsApp, share through any app, and toggle a bookmark. Each getView call
 * reuses or inflates a row, looks up its views, loads the joke text, and picks the bookmark icon
 * by querying FavJokeDbHelper with the joke id. The bookmark button carries the id and text as
 * view tags, so its click listener can read them back, add or remove the entry in the same
 * database, and swap the icon without rebuilding the list.
 */
package com.torvivan.vichekesho.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvivan.vichekesho.R;
import com.renreno.FavJokeDbHelper;
import com.torvivan.vichekesho.model.Joke;

import java.util.List;

public class DescriptionAdapter extends ArrayAdapter<Joke> {

    private Activity activity;
    private List<Joke> items;
    private int layoutResId;
    /**
     * Opened once per adapter and shared by every row's bookmark lookup and every bookmark toggle.
     */
    FavJokeDbHelper bookmarkDb;
    /**
     * Overwritten on each bind and again inside the share clicks, so it holds the last item
     * touched rather than the item of any particular row.
     */
    private Joke selectedItem;

    public DescriptionAdapter(Activity act, int layoutResourceId, List<Joke> jokes) {
        super(act, layoutResourceId, jokes);
        activity = act;
        layoutResId = layoutResourceId;
        items = jokes;
        bookmarkDb = new FavJokeDbHelper(activity);
    }

    /**
     * PackageManager signals a missing package only by throwing NameNotFoundException, so found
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

        // A null convertView means there is no row to recycle, so a new row and holder are made
        // and the holder is kept as the row's tag; a recycled row brings its holder back through
        // that tag.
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

        // (position + 1) <= size is the same test as position < size; with 3 jokes, positions 0 to
        // 2 are bound and any other position returns the row unchanged.
        if (items != null && (position + 1)  <= items.size())
        {
            selectedItem = items.get(position);
            // The child views are looked up on every bind, recycled or not, so the holder saves
            // its own allocation but not these lookups.
            holder.whatsappButton = row.findViewById(R.id.image_whatsapp);
            holder.shareButton = row.findViewById(R.id.image_share);
            holder.favButton = row.findViewById(R.id.image_fav);
            holder.description = row.findViewById(R.id.webView_desc);

            // The id goes in the default tag and the text under a second key, so the bookmark
            // listener can read both back later.
            holder.favButton.setTag(selectedItem.getId());
            holder.favButton.setTag(R.id.webView_desc, selectedItem.getJoke());
            final String fid = holder.favButton.getTag().toString();
            final String joke = holder.favButton.getTag(R.id.webView_desc).toString();

            holder.description.setBackgroundColor(Color.TRANSPARENT);
            holder.description.setFocusableInTouchMode(false);
            holder.description.setFocusable(false);
            holder.description.getSettings().setDefaultTextEncodingName("UTF-8");
            String mimeType = "text/html;charset=UTF-8";
            String encoding = "utf-8";
            // Wraps the joke markup in a minimal page with grey, justified body text; the joke
            // string is inserted as-is, so any tags it contains are rendered as HTML.
            String htmlText = "<html><head><style type=\"text/css\">body{color: #656565;text-align:justify}</style></head><body>"+selectedItem.getJoke().toString()+"</body></html>";

            holder.description.loadData(htmlText, mimeType, encoding);

            // An empty result shows the outline icon; a result whose first entry has this id shows
            // the active icon.
            List<Joke> bookmarkres = bookmarkDb.getJokesByFid(fid);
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

            holder.whatsappButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // Re-reads the item by the captured position at click time instead of relying
                    // on the shared selectedItem field.
                    selectedItem = items.get(position);
                    // Html.fromHtml drops the markup so plain text is shared; for example
                    // "<b>Hi</b>" becomes "Hi".
                    String displayText = Html.fromHtml(selectedItem.getJoke().toString()).toString();

                    // The intent is pinned to the WhatsApp package, so it is sent only when that
                    // package is present; otherwise a toast explains why nothing happened.
                    if(isPackageInstalled("com.whatsapp")) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);
                        activity.startActivity(shareIntent);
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
                    String displayText = Html.fromHtml(selectedItem.getJoke().toString()).toString();
                    // With no target package set, the system decides or asks which app receives
                    // the plain text.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, displayText);
                    activity.startActivity(shareIntent);
                }
            });

            // A final copy lets the anonymous listener capture the holder and update this row's
            // icon.
            final ViewHolder finalHolder = holder;
            holder.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read from the clicked view's tag, while the text comes from the
                    // joke variable captured at bind time.
                    String fid = view.getTag().toString();

                    List<Joke> bookmarkres = bookmarkDb.getJokesByFid(fid);
                    // Toggle: when nothing is stored, an entry is added and the icon turns active;
                    // when an entry with this id is stored, it is removed and the icon reverts.
                    if (bookmarkres.size() == 0)
                    {
                        bookmarkDb.addJoke(new Joke(fid, joke));
                        Toast.makeText(activity, "Added to Bookmark", Toast.LENGTH_SHORT).show();
                        finalHolder.favButton.setImageResource(R.drawable.favorite_active);
                    }
                    else
                    {
                        if (bookmarkres.get(0).getId().equals(fid))
                        {
                            bookmarkDb.removeJoke(new Joke(fid, joke));
                            Toast.makeText(activity, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                            finalHolder.favButton.setImageResource(R.drawable.favorite);
                        }
                    }
                }
            });
        }
        return row;
    }

    /**
     * Holds the row's three buttons and its WebView; it lives in the row tag so a recycled row
     * reuses it.
     */
    public class ViewHolder {
        public ImageView whatsappButton, shareButton, favButton;
        WebView description;
    }
}
