package com.torvivan.vichekesho;

import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvivan.vichekesho.adapter.VideoListAdapter;
import com.renreno.FavVideoDbHelper;
import com.torvivan.vichekesho.model.Video;
import com.util.ContextHelper;

import java.util.List;

/**
 * Lists saved videos from the local store.
 */
public class VideosFragment extends k {
    FavVideoDbHelper videosStore;
    private FavVideoDbHelper.VideoDbHolder videosStoreInstance;
    VideoListAdapter adapter;
    List<Video> videos;
    ListView listView;
    ContextHelper contextHelper;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        d(true);
        listView = (ListView) view.findViewById(R.id.lsv_wall);

        // store of saved videos and its shared database holder
        videosStore = new FavVideoDbHelper(g());
        // Shared holder INSTANCE. It is closed in e() and p(), and reopened in o() when closed.
        videosStoreInstance = FavVideoDbHelper.VideoDbHolder.INSTANCE;
        videosStoreInstance.init(g());
        contextHelper = new ContextHelper(g());

        //retrieve saved videos
        videos = videosStore.getVideos();

        // instantiate custom adapter for displaying videos in list view
        adapter = new VideoListAdapter(g(), R.layout.item_videos, videos);

        // set adapter on list view
        listView.setAdapter(adapter);
		
		listView
            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
                
				}
		
		});
        return view;
    }

    @Override
    public void e() {
        // Closes only if open, so a holder already closed in p() is not closed twice.
        if (!videosStoreInstance.isClosed()) {
            videosStoreInstance.close();
        }
        super.e();
    }

    @Override
    public void o() {
        super.o();

        // retrieve updated list of saved videos
        videos = videosStore.getVideos();

        // update list adapter with newly formed list of videos
        adapter = new VideoListAdapter(g(), R.layout.item_videos, videos);
        // Replaces the adapter so videos saved or removed elsewhere appear on return.
        listView.setAdapter(adapter);
        // Reopens only if unassigned or closed, so init is not repeated on an open holder.
        if (videosStoreInstance == null) {
            videosStoreInstance = FavVideoDbHelper.VideoDbHolder.INSTANCE;
            videosStoreInstance.init(g());
        } else {
            if (videosStoreInstance.isClosed()) {
                videosStoreInstance.init(g());
            }
        }
    }

    @Override
    public void p() {
        super.p();
        if (!videosStoreInstance.isClosed()) {
            videosStoreInstance.close();
        }
    }
}
