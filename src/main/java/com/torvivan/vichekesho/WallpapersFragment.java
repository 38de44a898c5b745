package com.torvivan.vichekesho;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvivan.vichekesho.adapter.WallpaperAdapter;
import com.renreno.FavWallDbHelper;
import com.renreno.FavoriteEntry;
import com.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists bookmarked wallpapers. Tapping one opens WallpaperDetailsActivity over the whole bookmark
 * list, starting at the tapped entry.
 */
public class WallpapersFragment extends Fragment {
    FavWallDbHelper bookmarkStore;
    private FavWallDbHelper.WallDbHolder bookmarkStoreInstance;
    WallpaperAdapter adapter;
    String[] imageUrls;
    String[] imageIds;
    ArrayList<String> titles;
    ArrayList<String> ids;
    List<FavoriteEntry> wallpapers;
    ListView listView;
    ContextHelper contextHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        setHasOptionsMenu(true);
        listView = view.findViewById(R.id.lsv_wall);

        // bookmark store and its shared database holder
        bookmarkStore = new FavWallDbHelper(getActivity());
        // This is the same shared INSTANCE that WallpaperDetailsActivity uses, so closing it here
        // acts on the object the activity also holds.
        bookmarkStoreInstance = FavWallDbHelper.WallDbHolder.INSTANCE;
        bookmarkStoreInstance.init(getActivity());
        contextHelper = new ContextHelper(getActivity());

        //retrieve saved bookmarks
        wallpapers = bookmarkStore.getWalls();

        // instantiate custom adapter for displaying bookmarks in list view
        adapter = new WallpaperAdapter(getActivity(), R.layout.item_wallpaper, wallpapers);

        // set adapter on list view
        listView.setAdapter(adapter);
		listView
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// position indexes imageUrls and imageIds, which onResume() builds from the same
					// list, in the same order, as the adapter. The extra keys must match those
					// read by WallpaperDetailsActivity.
					Intent wintent = new Intent(getActivity(), WallpaperDetailsActivity.class);
					wintent.putExtra("POSITION_ID", position);
					wintent.putExtra(
							"IMAGE_ARRAY", imageUrls);
					wintent.putExtra(
							"IMAGEID", imageIds);
					startActivity(wintent);
                
				}
		
		});
        return view;
    }

    @Override
    public void onDetach() {
        // Closes only if open, so a holder already closed in onPause() is not closed twice.
        if (!bookmarkStoreInstance.isClosed()) {
            bookmarkStoreInstance.close();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // retrieve updated list of persisted bookmarks
        wallpapers = bookmarkStore.getWalls();

        // update list adapter with newly formed list of bookmarks
        adapter = new WallpaperAdapter(getActivity(), R.layout.item_wallpaper, wallpapers);
        // A new adapter is set so bookmarks toggled in the details screen show on return.
        listView.setAdapter(adapter);
        titles = new ArrayList<>();
        ids = new ArrayList<>();

        // Zero-length seeds. toArray returns a new array sized to the list, so after the loop
        // imageUrls[i] and imageIds[i] match wallpapers.get(i). No bookmarks leaves both empty.
        imageUrls = new String[titles.size()];
        imageIds = new String[ids.size()];


        //convert bookmarks into arrays for passing into content display activity
        for (int i = 0; i < wallpapers.size(); i++) {
            FavoriteEntry wallpaperModel = wallpapers.get(i);
            titles.add(wallpaperModel.getImage());
            imageUrls = titles.toArray(imageUrls);
            ids.add(wallpaperModel.getId());
            imageIds = ids.toArray(imageIds);
        }

        // Reopens only if unassigned or closed, so init is not repeated on an open holder.
        if (bookmarkStoreInstance == null) {
            bookmarkStoreInstance = FavWallDbHelper.WallDbHolder.INSTANCE;
            bookmarkStoreInstance.init(getActivity());
        } else {
            if (bookmarkStoreInstance.isClosed()) {
                bookmarkStoreInstance.init(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!bookmarkStoreInstance.isClosed()) {
            bookmarkStoreInstance.close();
        }
    }

}
