/*
 * Loads one trade post by its id and shows the rows the server returns through
 * TradeRecyclerAdapter, with the intent's title and message above them and the first row's photo
 * when it has one. onCreate reads the extras, hands an empty list to the adapter and calls fetch.
 * fetch fills that same list from the JSON array response and calls setLayoutData, which refreshes
 * the adapter and decides on the photo. Requests are tagged with the activity, so onDestroy can
 * cancel them and dismiss the progress dialog before the queue stops. The similar button forwards
 * the same three extras to SimilarOfferActivity.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One buy/sell post, opened from the trade lists, leads, offers and notifications with "title",
 * "message" and "ids" (the trade_id). The post is drawn with the live-offer row
 * (TradeRecyclerAdapter), so bid, call and WhatsApp work as on the board; its photo is shown
 * above and opens full screen.
 */
public class TradeDetailActivity extends AppCompatActivity {
    /**
     * Handed to the adapter in onCreate, then filled in place by fetch and announced with
     * notifyDataSetChanged in setLayoutData.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private TradeRecyclerAdapter adapter;
    private RequestQueue requestQueue;
    private ImageView image;
    /**
     * Kept as a field so onDestroy can dismiss it when the activity closes with a request still
     * pending.
     */
    private ProgressDialog loading;
    /**
     * These defaults stay only when the intent carries no extras at all.
     */
    private String title = "", message = "", ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            message = getIntent().getStringExtra("message");
            ids = getIntent().getStringExtra("ids");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Offer Details");
        }
        TextView txttitle = (TextView) findViewById(R.id.title);
        TextView txtmessage = (TextView) findViewById(R.id.message);
        txttitle.setText(title);
        txtmessage.setText(message);
        image = (ImageView) findViewById(R.id.image);
        // Hidden until setLayoutData finds an uploaded picture in the first row.
        image.setVisibility(View.GONE);
        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        currentList = new ArrayList<>();
        adapter = new TradeRecyclerAdapter(this, currentList, true, "BUY");
        listView.setAdapter(adapter);
        Button similar = (Button) findViewById(R.id.similar);
        similar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TradeDetailActivity.this, SimilarOfferActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);
            }
        });
        // Created after the views and the adapter exist, since fetch posts to it and its listener
        // touches both.
        requestQueue = Volley.newRequestQueue(this);
        fetch();
    }

    @Override
    protected void onDestroy() {
        // Cancels by the tag set in fetch, so a response arriving after this point no longer
        // reaches the listeners.
        requestQueue.cancelAll(this);
        requestQueue.stop();
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        super.onDestroy();
    }

    private void fetch() {
        loading = ProgressDialog.show(this, "", "Loading...", false, false);
        // Cleared so that rows from an earlier load are not kept.
        currentList.clear();
        String url = "https://galviza.com/ws/getTradeDetail.php?ids=" + ids + "&mobile=" + NewHome.mobile;
        Log.d("url", url);
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element becomes a map of its keys to getString values, which turns
                    // numbers into text, such as 5 into "5".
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
                    // Reached only when every element parsed; after a JSONException the rows read
                    // so far stay in the list without a refresh.
                    setLayoutData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed on both the parsed and the JSONException paths.
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        req.setTag(this);
        requestQueue.add(req);
    }

    private void setLayoutData() {
        adapter.notifyDataSetChanged();
        // No rows: a toast is shown and the photo step is skipped.
        if (currentList.size() == 0) {
            Toast.makeText(getApplicationContext(), "This offer is no longer available", Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first row feeds the photo; for a missing image1, String.valueOf gives "null",
        // which has no dot, so the image stays hidden.
        final HashMap<String, String> post = currentList.get(0);
        // A dot in image1 means a picture was uploaded, as in the list rows.
        if (String.valueOf(post.get("image1")).contains(".")) {
            image.setVisibility(View.VISIBLE);
            Glide.with(TradeDetailActivity.this).load(post.get("image1")).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer gets both image1 and the row's photo field.
                    Intent i = new Intent(TradeDetailActivity.this, FullscreenImageActivity.class);
                    i.putExtra("image_url", post.get("image1"));
                    i.putExtra("photo_url", post.get("photo"));
                    startActivity(i);
                }
            });
        }
    }
}
