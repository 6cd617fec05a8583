/*
 * Lists the live buy posts for NewHome.mobile with CurrentAdapter and shows their count above the
 * list. onCreate binds the adapter to an empty list and calls fetch once. fetch fills that list
 * from the JSON array, then sets the count and refreshes the adapter. A non-cancelable progress
 * dialog covers the screen until the request answers either way.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current buyers: today's live buy requirements, one CurrentAdapter row each (photo, product,
 * quantity, place, poster and a call button).
 */
public class Trade_CurrentBuyer extends AppCompatActivity {
    /**
     * Shared with the adapter and refilled in place by fetch.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private CurrentAdapter adapter;
    private RequestQueue requestQueue;
    private TextView counts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentbuyer);
        counts = (TextView) findViewById(R.id.counts);
        ListView listView = (ListView) findViewById(R.id.listview);
        currentList = new ArrayList<>();
        adapter = new CurrentAdapter(this, currentList);
        listView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);
        fetch();
    }

    private void fetch() {
        // The last false makes the dialog non-cancelable, so it stays until a listener dismisses
        // it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        // Cleared first so a repeated fetch does not append to old rows.
        currentList.clear();
        String url = "https://galviza.com/ws/getLivePosts.php?type=Buy&mobile=" + NewHome.mobile;
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Every key of each object is copied as text, so the row keys are whatever the
                    // server sends.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);
                        HashMap<String, String> contact = new HashMap<String, String>();
                        Iterator i2 = c.keys();
                        while (i2.hasNext()) {
                            String n = (String) i2.next();
                            contact.put(n, c.getString(n));
                        }
                        currentList.add(contact);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException too and counts the rows parsed before it; for
                // example, 3 rows give "3 Buyers Requirements". A network error leaves the count
                // untouched.
                counts.setText(currentList.size() + " Buyers Requirements");
                adapter.notifyDataSetChanged();
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(req);
    }
}
