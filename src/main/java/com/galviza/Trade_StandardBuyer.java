/*
 * Lists the companies the server returns as buyers for a product, polymer type or id through
 * StandardAdapter, with a listing count above them. onCreate reads the optional extras into the
 * three filter fields, picks the action bar title and calls fetchAds once. fetchAds sends the
 * filters URL-encoded and fills the list shared with the adapter, then setLayoutData updates the
 * count and refreshes. The gotop button opens CompanyGroupActivity.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Companies that buy one product, drawn by StandardAdapter as in CompanyDireFrag. Opened from
 * CompanyProducyActivity with "product" and "polytype", and from notifications with "title",
 * "message" and "ids" (a company or group id), sometimes also "polytype".
 */
public class Trade_StandardBuyer extends AppCompatActivity {
    private ListView listView;
    private TextView ratetype;
    private ArrayList<HashMap<String, String>> standardList;
    private StandardAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * Filters sent to the server; each stays empty when its extra is missing.
     */
    private String product = "", polytype = "", ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_standardbuyer);
        Bundle b = getIntent().getExtras();
        String title = "Buyers Directory";
        if (b != null) {
            // The default also covers a key stored with a null value, so these fields are never
            // null.
            product = b.getString("product", "");
            polytype = b.getString("polytype", "");
            ids = b.getString("ids", "");
            // Title choice: product "HDPE" gives "HDPE"; an empty product with title "New buyers"
            // gives "New buyers"; neither gives "Buyers Directory".
            if (product.length() > 0) {
                title = product;
            } else if (b.getString("title") != null) {
                title = b.getString("title");
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        listView = (ListView) findViewById(R.id.standardbuyer);
        ratetype = (TextView) findViewById(R.id.ratetype);
        Button gotop = (Button) findViewById(R.id.gotop);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Trade_StandardBuyer.this, CompanyGroupActivity.class);
                startActivity(intent);
            }
        });
        standardList = new ArrayList<>();
        adapter = new StandardAdapter(this, standardList);
        listView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);
        fetchAds();
    }

    /**
     * URL-encodes in UTF-8, turning spaces into plus signs, e.g. "PP Homo" into "PP+Homo". It
     * returns null only if UnsupportedEncodingException is thrown, which UTF-8, a charset every
     * Java platform must support, does not cause.
     */
    public String encode(String string) {
        String encodedString = null;
        try {
            encodedString = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    private void fetchAds() {
        standardList.clear();
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        // state, types and search are always sent empty, and the polytype filter goes under the
        // name polytypes.
        String url = "https://galviza.com/ws/getCompany2.php?type=buy&product=" + encode(product) + "&polytypes=" + encode(polytype) + "&ids=" + encode(ids) + "&state=&types=&search=";
        Log.d("url", url);
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        Iterator<?> keys = c.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            item.put(key, c.getString(key));
                        }
                        standardList.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after a JSONException too, so the count shows the rows parsed before it.
                setLayoutData();
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
                // Network errors leave the count and list as they were and only show this toast.
                Toast.makeText(Trade_StandardBuyer.this, "Server Error", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(req);
        // Logged when the request is queued, whether or not it later succeeds.
        NewHome.gAnalytics("Standard Buyer", product);
    }

    private void setLayoutData() {
        // For example, 12 rows show "12 Listing" and none shows "0 Listing".
        ratetype.setText(standardList.size() + " Listing");
        adapter.notifyDataSetChanged();
    }
}
