/*
 * Lists plastic types for the company directory. It reads the signed-in user's mobile from MyPref,
 * posts it to the filters service, and turns each object in the reply's st_type array into a
 * string map shown as one grid cell. Loading runs once, from onCreate, and the reply listener
 * fills movieList before building the adapter, so the grid stays empty until a non-empty reply
 * arrives. A tapped cell passes its name value on as the polytype extra. A progress dialog covers
 * the request and is dismissed on both the reply and the error path, and the disclaimer text opens
 * the Web screen.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company directory, first step: lists plastic types from getFilters.php and opens
 * CompanyProducyActivity (products of that type, then Trade_StandardBuyer) for the one tapped.
 * Same shape as BuysellGroupActivity.
 */
public class CompanyGroupActivity extends AppCompatActivity {
    /**
     * Values from MyPref; each is null when its key is missing. mobile is sent as the userEmail
     * query parameter.
     */
    String id, name, mobile;
    private GridView listview;
    /**
     * One map per plastic type, with keys copied from the reply objects. The adapter holds this
     * same list object, not a copy.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    private RequestQueue requestQueue;
    TextView dis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_group);
        dis = (TextView) findViewById(R.id.disclaimer);
        TextView t = (TextView) findViewById(R.id.textView22);
        t.setText("Select Plastic Type");
        listview = (GridView) findViewById(R.id.listview);
        requestQueue = Volley.newRequestQueue(this);
        // getString returns null for a missing key, and string concatenation then puts the text
        // "null" into the request URL.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);

        movieList = new ArrayList<>();
        getdeliverylist();

        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getBaseContext(), Web.class);
                in.putExtra("url", "https://galviza.com/disclaimer.php");
                startActivity(in);
            }
        });
        NewHome.gAnalytics("Directory", "Company Group");
    }

    private void getdeliverylist() {
        // Clearing first stops a repeated load from appending to old rows.
        movieList.clear();
        final String url = "https://galviza.com/ws/getFilters.php?userEmail=" + mobile + "&types=company";
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips both parsing and setListitem, so the grid gets no adapter;
                // the dialog is still dismissed below.
                if (response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("st_type");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // Every key is copied with getString, so numbers and nested values are
                            // stored in their string form.
                            for (Iterator iterator = jObj.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                map.put(key, jObj.getString(key));
                            }
                            movieList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setListitem();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the user is shown nothing; the grid keeps whatever
                // adapter it had.
                Log.e("Directory", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

    private void setListitem() {
        // A new adapter is built on each load rather than notifying an existing one.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
    }

    public static class CountryHolder {
        TextView txtFirst;
    }

    /**
     * Shows the name value of each map in a row_company_group cell. The position is used as the
     * item id.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> cat) {
            this.list = cat;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CountryHolder holder;
            LayoutInflater inflater = CompanyGroupActivity.this.getLayoutInflater();
            // Cells are recycled. A new view is inflated, and its holder stored as the tag, only
            // when convertView is null; otherwise the cached holder avoids another findViewById.
            if (convertView == null) {
                holder = new CountryHolder();
                convertView = inflater.inflate(R.layout.row_company_group, parent, false);
                holder.txtFirst = convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }
            // Prefixing an empty string turns a missing name key into the text "null".
            holder.txtFirst.setText("" + list.get(position).get("name"));

            // The listener is set again on every bind, so a recycled cell opens the products for
            // its current position, not the one it was first made for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CompanyProducyActivity lists the products of this type.
                    Intent in = new Intent(CompanyGroupActivity.this, CompanyProducyActivity.class);
                    in.putExtra("polytype", list.get(position).get("name"));
                    startActivity(in);
                }
            });
            return convertView;
        }
    }
}
