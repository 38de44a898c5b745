package com.torvivan.vichekesho;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvivan.vichekesho.adapter.DescriptionAdapter;
import com.renreno.FavJokeDbHelper;
import com.torvivan.vichekesho.model.Joke;
import com.util.ContextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved jokes from the local store.
 */
public class JokesFragment extends Fragment {
    ListView listView;
    DescriptionAdapter adapter;
    String[] titleArray;
    String[] idArray;
    FavJokeDbHelper jokesStore;
    private FavJokeDbHelper.JokeDbHolder jokesStoreInstance;
    ArrayList<String> titles;
    ArrayList<String> ids;
    List<Joke> jokes;
    ContextHelper contextHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        setHasOptionsMenu(true);
        listView = view.findViewById(R.id.lsv_wall);

        // store of saved jokes and its shared database holder
        jokesStore = new FavJokeDbHelper(getActivity());
        // Shared holder INSTANCE. It is closed in onDetach() and onPause(), and reopened in onResume() when closed.
        jokesStoreInstance = FavJokeDbHelper.JokeDbHolder.INSTANCE;
        jokesStoreInstance.init(getActivity());
        contextHelper = new ContextHelper(getActivity());

        //retrieve saved jokes
        jokes = jokesStore.getJokes();

        // instantiate custom adapter for displaying jokes in list view
        adapter = new DescriptionAdapter(getActivity(), R.layout.item_jokes, jokes);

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
        if (!jokesStoreInstance.isClosed()) {
            jokesStoreInstance.close();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // retrieve updated list of saved jokes
        jokes = jokesStore.getJokes();

        // update list adapter with newly formed list of jokes
        adapter = new DescriptionAdapter(getActivity(), R.layout.item_jokes, jokes);
        // Replaces the adapter so jokes saved or removed elsewhere appear on return.
        listView.setAdapter(adapter);
        titles = new ArrayList<>();
        ids = new ArrayList<>();

        // Zero-length seeds. toArray returns a new array sized to the list when the given one is
        // too small. After the loop each array has one entry per joke, in list order, and no jokes
        // leaves both empty.
        titleArray = new String[titles.size()];
        idArray = new String[ids.size()];


        //collect joke texts and ids into arrays
        for (int i = 0; i < jokes.size(); i++) {
            Joke jokeModel = jokes.get(i);
            titles.add(jokeModel.getJoke());
            titleArray = titles.toArray(titleArray);
            ids.add(jokeModel.getId());
            idArray = ids.toArray(idArray);
        }

        // Reopens the holder only if it is unassigned or closed, so init is not repeated on an
        // open one.
        if (jokesStoreInstance == null) {
            jokesStoreInstance = FavJokeDbHelper.JokeDbHolder.INSTANCE;
            jokesStoreInstance.init(getActivity());
        } else {
            if (jokesStoreInstance.isClosed()) {
                jokesStoreInstance.init(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!jokesStoreInstance.isClosed()) {
            jokesStoreInstance.close();
        }
    }
}
