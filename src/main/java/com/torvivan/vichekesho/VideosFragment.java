package com.torvivan.vichekesho;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
public class VideosFragment extends Fragment {
    FavVideoDbHelper videosStore;
    private FavVideoDbHelper.VideoDbHolder videosStoreInstance;
    VideoListAdapter adapter;
    List<Video> videos;
    ListView listView;
    ContextHelper contextHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        setHasOptionsMenu(true);
        listView = view.findViewById(R.id.lsv_wall);

        // store of saved videos and its shared database holder
        videosStore = new FavVideoDbHelper(getActivity());
        // Shared holder INSTANCE. It is closed in onDetach() and onPause(), and reopened in onResume() when closed.
        videosStoreInstance = FavVideoDbHelper.VideoDbHolder.INSTANCE;
        videosStoreInstance.init(getActivity());
        contextHelper = new ContextHelper(getActivity());

        //retrieve saved videos
        videos = videosStore.getVideos();

        // instantiate custom adapter for displaying videos in list view
        adapter = new VideoListAdapter(getActivity(), R.layout.item_videos, videos);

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
    public void onDetach() {
        // Closes only if open, so a holder already closed in onPause() is not closed twice.
        if (!videosStoreInstance.isClosed()) {
            videosStoreInstance.close();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // retrieve updated list of saved videos
        videos = videosStore.getVideos();

        // update list adapter with newly formed list of videos
        adapter = new VideoListAdapter(getActivity(), R.layout.item_videos, videos);
        // Replaces the adapter so videos saved or removed elsewhere appear on return.
        listView.setAdapter(adapter);
        // Reopens only if unassigned or closed, so init is not repeated on an open holder.
        if (videosStoreInstance == null) {
            videosStoreInstance = FavVideoDbHelper.VideoDbHolder.INSTANCE;
            videosStoreInstance.init(getActivity());
        } else {
            if (videosStoreInstance.isClosed()) {
                videosStoreInstance.init(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!videosStoreInstance.isClosed()) {
            videosStoreInstance.close();
        }
    }
}
