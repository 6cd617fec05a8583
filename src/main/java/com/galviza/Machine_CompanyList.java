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
 * Machine makers and dealers of one machine category, opened from MachineCatActivity and
 * MachineCatFrag with the category name under "product" and "polytype". Rows are drawn by
 * MachineCompAdapter, as in Machine_CompanyFrag.
 */
public class Machine_CompanyList extends AppCompatActivity {
    private ListView listView;
    private TextView ratetype;
    private ArrayList<HashMap<String, String>> standardList;
    private MachineCompAdapter adapter;
    private RequestQueue requestQueue;
    private String product = "", polytype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine_companylist);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            product = b.getString("product", "");
            polytype = b.getString("polytype", "");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(product);
        }
        listView = (ListView) findViewById(R.id.listview);
        ratetype = (TextView) findViewById(R.id.ratetype);
        Button gotop = (Button) findViewById(R.id.gotop);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Machine_CompanyList.this, MachineCatActivity.class);
                startActivity(intent);
            }
        });
        standardList = new ArrayList<>();
        adapter = new MachineCompAdapter(this, standardList);
        listView.setAdapter(adapter);
        requestQueue = Volley.newRequestQueue(this);
        fetchAds();
        NewHome.gAnalytics("Machine Company", product);
    }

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
        String url = "https://galviza.com/ws/getMachineCompany.php?type=" + encode(product) + "&polytype=" + encode(polytype) + "&state=&search=&ids=&types=";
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
                setLayoutData();
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(Machine_CompanyList.this, "Server Error", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(req);
    }

    private void setLayoutData() {
        ratetype.setText(standardList.size() + " Listing");
        adapter.notifyDataSetChanged();
    }
}
