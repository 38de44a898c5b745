/*
 * Loads a JSON list of jokes in the background and shows it in a list through DescriptionAdapter.
 * onCreateView builds empty collections and starts JokesLoadTask only when a network is available;
 * otherwise it shows a toast and an alert dialog, and nothing is loaded. The task shows the
 * progress bar while fetching. It then parses the "fun_app" array into Joke objects, copies their
 * texts and ids into parallel lists and arrays, and binds the adapter. The collections made in
 * onCreateView are the state the task later fills, so they must exist before it runs.
 */
package com.torvivan.vichekesho;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torvivan.vichekesho.adapter.DescriptionAdapter;
import com.torvivan.vichekesho.model.Joke;
import com.util.ContextHelper;
import com.util.DialogHelper;

public class JokesFragment2 extends Fragment {

    List<Joke> jokes;
    ListView listView;
    DescriptionAdapter adapter;
    ArrayList<String> jokeTexts,jokeIds;
    String jokeTextArray[],jokeIdArray[];
    ContextHelper networkHelper;
    DialogHelper dialogHelper=new DialogHelper();
    ProgressBar progressBar;
    private Joke selectedJoke;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        progressBar= rootView.findViewById(R.id.progressBar1);
        listView = rootView.findViewById(R.id.lsv_wall);
        jokes = new ArrayList<>();
        jokeTexts=new ArrayList<>();
        jokeIds=new ArrayList<>();
        // These are zero-length arrays. List.toArray returns a new array of the list's size
        // whenever the array passed in is too small, so the loader replaces these arrays as it
        // fills the lists.
        jokeTextArray=new String[jokeTexts.size()];
        jokeIdArray=new String[jokeIds.size()];

        networkHelper = new ContextHelper(getActivity());

        // With no network no task starts. The list keeps its layout visibility and no adapter is
        // ever bound.
        if (ContextHelper.isNetworkAvailable(getActivity())) {
            JokesLoadTask loadTask = new JokesLoadTask();
            loadTask.execute("http://api.example/funapp/api.php?jokes");
        } else {
            showToast("No Network Connection!!!");
            dialogHelper.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        return rootView;
    }

    /**
     * Passes the fragment's jokes list to a new adapter on each call. It is called only from
     * onPostExecute, on the main thread, after parsing.
     */
    public void bindAdapter(){

        adapter = new DescriptionAdapter(getActivity(), R.layout.item_jokes, jokes);
        listView.setAdapter(adapter);
    }
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
    private class JokesLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. params[0] is the endpoint, and the returned string, which
            // may be null or empty, is handed to onPostExecute.
            return ContextHelper.fetchJson(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fragment replaced or left during the fetch has no activity for its list.
            if (getActivity() == null) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // For a null or empty reply the list is made visible but has no adapter, so it stays
            // blank.
            if (result == null || result.length() == 0) {
                showToast("No data found!!");
                return;
            } else {
                // A JSONException ends parsing at the bad item but only logs the error. Jokes
                // added before it stay in the list and are still shown.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jokeArray = jsonObject.getJSONArray("fun_app");
                    for (int i = 0; i < jokeArray.length(); i++) {
                        JSONObject jokeObject = jokeArray
                                .getJSONObject(i);

                        Joke joke = new Joke();
                        joke.setId(jokeObject.getString("id"));
                        // The text is read from the key "joks", so it must match the server's
                        // field name exactly.
                        joke.setJoke(jokeObject.getString("joks"));
                        jokes.add(joke);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Keep parallel arrays of joke texts and ids
                for (int i=0;i<jokes.size();i++){
                    // Each pass adds one entry, so the list is always one longer than the current
                    // array. For example, on the third pass the list holds 3 texts, and toArray
                    // allocates a fresh 3-slot array.
                    selectedJoke=jokes.get(i);
                    jokeTexts.add(selectedJoke.getJoke());
                    jokeTextArray=jokeTexts.toArray(jokeTextArray);
                    jokeIds.add(selectedJoke.getId());
                    jokeIdArray=jokeIds.toArray(jokeIdArray);
                }

                // This is reached even when "fun_app" was empty or parsing failed, and then it
                // binds an empty or partial list.
                bindAdapter();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
