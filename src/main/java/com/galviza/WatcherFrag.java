/*
 * Shows the watchlist for NewHome.mobile, loaded as a JSON array and displayed through a
 * PriceAdapter rebuilt on every load, with an empty view when there are no rows. The static
 * removewathcer, reached from the adapters' rows, posts a deletion through the static queue. After
 * a parsed reply it calls getdeliverylist on the static watcher reference so the screen reloads.
 * onCreateView sets the queue and that reference before the first fetch, and onDestroyView clears
 * the reference only when it still points to this instance.
 */
package com.galviza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's watchlist: the price rows the user added from the price screens, shown with
 * PriceAdapter in its "remove" mode. Removing a row deletes it on the server and reloads the list.
 */
public class WatcherFrag extends Fragment {
    /**
     * Static so that removewathcer(), called from the adapters' rows, can reach them. Both are
     * set when the view is created.
     */
    static RequestQueue requestQueue;
    /**
     * The fragment whose view is current, or null after its view is destroyed; removewathcer
     * reloads through it.
     */
    private static WatcherFrag watcher;
    private ArrayList<HashMap<String, String>> currentList;
    private ListView listView;
    private TextView empty;
    private PriceAdapter adapter;
    private String TAG = "WATCH";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.watcher_frag, container, false);
        listView = rootView.findViewById(R.id.listview);
        empty = rootView.findViewById(R.id.empty);
        // A new list per view, so rows from an earlier view are not carried over.
        currentList = new ArrayList<>();
        // Replaced on each view creation; removewathcer uses whichever queue was set last.
        requestQueue = Volley.newRequestQueue(requireContext());
        watcher = this;
        getdeliverylist();
        NewHome.gAnalytics("WatchList", "Watch");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (watcher == this) {
            watcher = null;
        }
        super.onDestroyView();
    }

    private void getdeliverylist() {
        // Cleared before each fetch so that a reload after a removal rebuilds the rows.
        currentList.clear();
        // Only spaces in the URL are escaped below; for example, a phone of "98 76" becomes
        // "98%2076", and other characters pass as they are.
        String nUrl = "https://pricehub.example/ws/watchlist.php?phone=" + NewHome.mobile;
        nUrl = nUrl.replaceAll(" ", "%20");
        // requireActivity throws when the fragment is detached; on reloads the isAdded check in
        // removewathcer runs before this.
        final ProgressDialog loading = ProgressDialog.show(requireActivity(), "", "loading", false, false);

        JsonArrayRequest myReq = new JsonArrayRequest(nUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());
                        // Dismissed before parsing, so the dialog closes even when the JSON fails.
                        loading.dismiss();
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator<String> iter = c.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        map.put(key, c.getString(key));
                                    }
                                    currentList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // setLayoutData needs an attached activity, so a reply arriving after the
                        // fragment left is parsed but not shown.
                        if (isAdded()) {
                            setLayoutData();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                });
        requestQueue.add(myReq);
    }

    private void setLayoutData() {
        // show == true: each row offers "remove" instead of the buy/sell buttons.
        adapter = new PriceAdapter(requireActivity(), currentList, true, "BUY");
        // Setting a new adapter on every load redraws the list from the rebuilt rows.
        listView.setAdapter(adapter);
        // The empty view shows when no rows remain, such as after the last item is removed.
        listView.setEmptyView(empty);
    }

    /**
     * Removes one watchlist row by its "listid", toasts the server's message and reloads the
     * watchlist on screen.
     */
    static void removewathcer(final String listid, final Activity activity) {
        // The dialog is shown on the activity passed in by the caller.
        final ProgressDialog loading = ProgressDialog.show(activity, "Watchlist", "updating..", false, false);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://pricehub.example/ws/delwatchlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.d("RSCNFM", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // If the reply lacks ErrorMessage or is not JSON, this throws, so
                            // neither the toast nor the reload happens.
                            String strError = obj.getString("ErrorMessage");
                            Toast.makeText(activity, strError, Toast.LENGTH_SHORT).show();
                            // Reloads only when a watchlist fragment is attached; otherwise the
                            // toast is all that shows.
                            if (watcher != null && watcher.isAdded()) {
                                watcher.getdeliverylist();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as a form body: the row's id as item_id, NewHome.mobile as phone and the
                // fixed type "domestic".
                Map<String, String> params = new HashMap<>();
                params.put("item_id", listid);
                params.put("phone", NewHome.mobile);
                params.put("type", "domestic");
                return params;
            }
        };
        // Uses the queue from the last onCreateView, so at least one WatcherFrag must have created
        // its view before this runs.
        requestQueue.add(myReq);
    }
}
