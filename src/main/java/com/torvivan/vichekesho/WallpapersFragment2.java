/*
 * Fetches a JSON list of wallpapers in the background, shows it through WallpaperListAdapter, and
 * opens a details screen when a row is tapped. onCreateView builds the empty collections, starts
 * WallpapersLoadTask only when a network is available, and registers the click handler. The task
 * parses the "fun_app" entries into Wallpaper objects. It also copies their names and ids into
 * parallel arrays in the same order, then binds the adapter. Clicks read those arrays, so a row's
 * position indexes the list and both arrays alike.
 */
package com.torvivan.vichekesho;

import android.content.Intent;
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

import com.torvivan.vichekesho.adapter.WallpaperListAdapter;
import com.torvivan.vichekesho.model.Wallpaper;
import com.util.ContextHelper;
import com.util.DialogHelper;

public class WallpapersFragment2 extends Fragment {


    List<Wallpaper> wallpapers;
    ListView listView;
    WallpaperListAdapter adapter;
    ArrayList<String> wallpaperNames,wallpaperIds;
    String wallpaperNameArray[],wallpaperIdArray[];
    ContextHelper networkHelper;
    DialogHelper dialogHelper=new DialogHelper();
    ProgressBar progressBar;
    private Wallpaper selectedWallpaper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallpapaer_fragment, container, false);
        progressBar= rootView.findViewById(R.id.progressBar1);
        listView = rootView.findViewById(R.id.lsv_wall);
        wallpapers = new ArrayList<>();
        wallpaperNames=new ArrayList<>();
        wallpaperIds=new ArrayList<>();
        // The arrays start at zero length. List.toArray hands back a new, correctly sized array
        // once the list outgrows them.
        wallpaperNameArray=new String[wallpaperNames.size()];
        wallpaperIdArray=new String[wallpaperIds.size()];

        networkHelper = new ContextHelper(getActivity());

        // Without a network no load starts. The list gets no adapter, so there are no rows to
        // click.
        if (ContextHelper.isNetworkAvailable(getActivity())) {
            WallpapersLoadTask loadTask = new WallpapersLoadTask();
            loadTask.execute("http://api.example/funapp/api.php?wallpaper");
        } else {
            showToast("No Network Connection!!!");
            dialogHelper.showAlertDialog(getActivity(), "Internet Connection Error",
                    "Please connect to working Internet connection", false);

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into wallpapers and both arrays, because all three were
                // filled in the same order. For example, tapping row 2 sends POSITION_ID 2, and
                // slot 2 of each array describes that wallpaper.
                selectedWallpaper=wallpapers.get(position);
                Intent iWallpaperDetails=new Intent(getActivity(),WallpaperDetailsActivity.class);
                iWallpaperDetails.putExtra("POSITION_ID",position);
                // Sends the whole name and id arrays rather than a single item, so the details
                // screen can use POSITION_ID to start at the tapped wallpaper.
                iWallpaperDetails.putExtra("IMAGE_ARRAY",wallpaperNameArray);
                iWallpaperDetails.putExtra("IMAGEID",wallpaperIdArray);
                startActivity(iWallpaperDetails);

            }
        });
        return rootView;
    }



    public void bindAdapter(){

        // Uses the same wallpapers list the task filled. It runs on the main thread from
        // onPostExecute.
        adapter = new WallpaperListAdapter(getActivity(), R.layout.item_wallpaper, wallpapers);
        listView.setAdapter(adapter);
    }
    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    private class WallpapersLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns the raw reply, possibly null or empty, for
            // parsing.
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
            // A null or empty reply ends here with a toast. The arrays stay at zero length and no
            // adapter is bound.
            if (result == null || result.length() == 0) {
                showToast("No data found!!");
                return;
            } else {
                try {
                    // A malformed reply or a missing key throws a JSONException and stops the
                    // loop. Wallpapers added before the error are kept, and the catch only logs
                    // it.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray wallpaperArray = jsonObject.getJSONArray("fun_app");
                    for (int i = 0; i < wallpaperArray.length(); i++) {
                        JSONObject wallpaperObject = wallpaperArray
                                .getJSONObject(i);

                        Wallpaper wallpaper = new Wallpaper();
                        wallpaper.setId(wallpaperObject.getString("id"));
                        wallpaper.setName(wallpaperObject.getString("name"));
                        wallpapers.add(wallpaper);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Keep parallel arrays of wallpaper names and ids for the details screen
                for (int i=0;i<wallpapers.size();i++){
                    // Every pass adds one name and one id, so both lists grow in step. For
                    // example, after the second pass each holds 2 entries, and toArray has
                    // returned fresh 2-slot arrays.
                    selectedWallpaper=wallpapers.get(i);
                    wallpaperNames.add(selectedWallpaper.getName());
                    // Reassigning is needed because toArray returns a new array when the list has
                    // grown past the old array's length.
                    wallpaperNameArray=wallpaperNames.toArray(wallpaperNameArray);
                    wallpaperIds.add(selectedWallpaper.getId());
                    wallpaperIdArray=wallpaperIds.toArray(wallpaperIdArray);
                }

                // Bound after the arrays are built, so any row that can be clicked has a matching
                // name and id.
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
