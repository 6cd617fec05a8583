/*
 * Shows the user's watchlist fetched from the server as a JSON array, with a Remove button on each
 * row. onCreate creates one shared Volley queue and calls getdeliverylist, which clears movieList,
 * requests the list, copies every field of each JSON object into a string map and rebuilds the
 * adapter through setListitem. removewathcer posts the item id, phone and type to the delete
 * service, shows the returned message and reloads the list. The adapter holds the same movieList
 * instance, so clearing and refilling that list is what the rows show after a notify or a new
 * adapter.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class OldWatcherActivity extends AppCompatActivity {
    private ListViewAdapter adapter;
    private TextView text;
    private String strStatusID;
    private String strError;
    /**
     * Static, so one queue is shared by every instance; it is built from the application context
     * so it does not hold this activity.
     */
    private static RequestQueue requestQueue;
private String stritem;
    private String id;
    private ArrayList<HashMap<String, String>> movieList;
    private ListView listview;
    private String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_news);
        listview = findViewById(R.id.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        movieList = new ArrayList<HashMap<String, String>>();
        getdeliverylist();
        NewHome.gAnalytics("WatchList","Watch");
    }

    private void getdeliverylist() {
        // Clearing first and notifying the old adapter empties the rows while the new request
        // runs.
        movieList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String nUrl ="https://www.recyclehub.example/ws/watchlist.php?phone=" + NewHome.mobile;
        // Only spaces are encoded; for example, a mobile of "98 76" becomes "98%2076".
        nUrl = nUrl.replaceAll(" ","%20");
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);


        JsonArrayRequest myReq = new JsonArrayRequest(nUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());

                        if (response != null) {

                            try {

                                // Each field is read with getString, so non-string values become
                                // text; for example {"rate":12} stores "12".
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> contact = new HashMap<>();
                                    Iterator<String> iter = c.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        contact.put(key, c.getString(key));
                                    }

                                    movieList.add(contact);
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        // Runs after success, a parse error or a null body, so the list is rebuilt
                        // in every case.
                        loading.dismiss();
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is not rebuilt, so movieList stays as
                        // cleared above.
                        Log.e(TAG, "Server Error: " + error.getMessage());
                         loading.dismiss();
                    }

                });

        requestQueue.add(myReq);
    }



    private void setListitem() {
        // A new adapter is made on each load over the same movieList.
        adapter = new ListViewAdapter( movieList);
        listview.setAdapter(adapter);
        android.util.Log.e(TAG, String.valueOf(movieList.size()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void removewathcer(final String listid){
        final ProgressDialog loading = ProgressDialog.show(this, "Watchlist", "updating..", false, false);
        // Posts a form request; the response is expected to be a JSON object with ErrorStatus and
        // ErrorMessage.
        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://recyclehub.example/ws/delwatchlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                loading.dismiss();
                        Log.d("RSCNFM", response);
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            // A missing key throws JSONException, which is caught, so no message
                            // is shown and no reload happens.
                            strStatusID = obj.getString("ErrorStatus");
                            Log.d("LOG USER", strStatusID);

                            strError = obj.getString("ErrorMessage");
                            Log.d("LOG strError", strError);
                            Toast.makeText(getApplicationContext(), strError, Toast.LENGTH_SHORT).show();
                            // The list is reloaded after any response that parses, whatever
                            // ErrorStatus holds.
                            getdeliverylist();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       loading.dismiss();
                        Toast.makeText(OldWatcherActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Adding parameters to request
                Map<String, String> params = new HashMap<>();
                params.put("item_id", listid);
                params.put("phone", NewHome.mobile);
                params.put("type", "domestic");

                //returning parameter
                return params;
            }
        };
        requestQueue.add(myReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Binds each watchlist map to a row; the list field is the same movieList the activity fills.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(
                ArrayList<HashMap<String, String>> list) {
            super();
            this.list = list;

        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0; rows are found by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CountryHolder holder;
            LayoutInflater inflater =  getLayoutInflater();

            // The holder pattern: views are looked up once when a row is inflated, cached in its
            // tag and reused when the row is recycled.
            if (convertView == null) {
                holder = new CountryHolder();
                convertView = inflater.inflate(R.layout.activitywatcher, null);

                holder.text = (TextView) convertView.findViewById(R.id.textview);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.remove = (TextView) convertView.findViewById(R.id.buttonremove);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            }else{
                 holder = (CountryHolder) convertView.getTag();

            }

            // Each map must hold item, location, grade, rate, list_date2 and listid.
            holder.text.setText(list.get(position).get("item").toString());
            // For example, location "Pune" and grade "A" show as "Pune  |  A".
            holder.location.setText(list.get(position).get("location").toString()+"  |  "+list.get(position).get("grade").toString());
            holder.price.setText(list.get(position).get("rate").toString());
            holder.remove.setText("Remove");
            holder.date.setText(list.get(position).get("list_date2").toString());
            // The listener is set again on every bind, so a recycled row removes the item now at
            // its position.
            holder.remove.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                         removewathcer(list.get(position).get("listid").toString());
                 }
             });
            return convertView;
        }
    }

    /**
     * Cached views of one row.
     */
    public static class CountryHolder {

        TextView text;
        public TextView date;
        public TextView remove;
        TextView price;
        TextView grade;
        TextView location;
    }




}
