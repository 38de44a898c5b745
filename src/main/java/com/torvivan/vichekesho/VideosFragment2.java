/*
 * Fetches a JSON list of videos on a background task and shows it through VideoListAdapter.
 * onCreateView creates the empty videos list and starts VideosLoadTask only when a network is
 * available; otherwise it shows a toast and an alert dialog instead. The task hides the list
 * behind a progress bar while fetching. It then turns each "fun_app" entry into a Video with six
 * string fields, adds it to the shared list, and binds the adapter.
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

import com.torvivan.vichekesho.adapter.VideoListAdapter;
import com.torvivan.vichekesho.model.Video;
import com.util.ContextHelper;
import com.util.DialogHelper;

public class VideosFragment2 extends Fragment {


    List<Video> videos;
    ListView listView;
    VideoListAdapter adapter;
    ProgressBar progressBar;
    ContextHelper networkHelper;
    DialogHelper dialogHelper=new DialogHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.video_fragment, container, false);
        progressBar= rootView.findViewById(R.id.progressBar1);
        listView = rootView.findViewById(R.id.lsv_wallv);
        videos = new ArrayList<>();

        networkHelper = new ContextHelper(getActivity());

        // Without a network no task runs. The videos list stays empty and no adapter is set.
        if (ContextHelper.isNetworkAvailable(getActivity())) {
            VideosLoadTask loadTask = new VideosLoadTask();
            loadTask.execute("http://api.example/funapp/api.php?video");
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

    public void bindAdapter(){

        // Gives the adapter the same list the task filled. It is called once per load from
        // onPostExecute.
        adapter = new VideoListAdapter(getActivity(), R.layout.item_videos, videos);
        listView.setAdapter(adapter);
    }
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }
    private class VideosLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns the raw reply, possibly null or empty, for
            // onPostExecute to parse.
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
            // For a null or empty reply a toast is shown and the list is made visible with no
            // adapter.
            if (result == null || result.length() == 0) {
                showToast("No data found!!");
                return;
            } else {
                try {
                    // If the reply is not a JSON object with a "fun_app" array, the catch logs the
                    // error and an empty list is bound.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray videoArray = jsonObject.getJSONArray("fun_app");
                    for (int i = 0; i < videoArray.length(); i++) {
                        JSONObject videoObject = videoArray
                                .getJSONObject(i);

                        Video video=new Video();

                        // Each getString throws if its key is missing. That aborts the loop at
                        // this item, so the video is never added and later items are skipped too.
                        video.setId(videoObject.getString("id"));
                        video.setName(videoObject.getString("name"));
                        video.setImage(videoObject.getString("image"));
                        video.setLink(videoObject.getString("link"));
                        video.setVideoId(videoObject.getString("video_id"));
                        video.setType(videoObject.getString("type"));

                        videos.add(video);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Bound even after a parse failure, showing whatever videos were added before it.
                bindAdapter();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground. The list is therefore
            // GONE until onPostExecute shows it again.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
