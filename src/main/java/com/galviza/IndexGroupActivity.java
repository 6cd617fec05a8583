/*
 * Loads the index polymer groups for the user's mobile as a JSON array and turns each object into
 * a string map. Only after the reply arrives does it build the banner pager and the list. Banners
 * come from NewHome.movieList, filtered to entries whose types value contains index_price. With no
 * banners the pager is hidden; otherwise a Timer advances it every 3 seconds and a touch listener
 * pauses it during drags. The timer is cancelled in onDestroy. A tapped row passes its item_type
 * to IndexesActivity under two keys.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.galviza.adapters.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Polymer groups of the price indexes ("Market Watch"). Tapping a group opens IndexesActivity for
 * it. An index notification may start it with "title", "message" and "ids" extras; the title is
 * shown in the action bar.
 */
public class IndexGroupActivity extends AppCompatActivity {
    private ListViewAdapter adapter;
    TextView dis;
    private ListView listview;
    private RequestQueue requestQueue;
    String name, mobile, id;
    /**
     * movieList holds the fetched groups. bannerList holds the filtered banner entries and gives
     * the timer task its modulus.
     */
    private ArrayList<HashMap<String, String>> movieList, bannerList;
    private String TAG = "INDEX";
    private ViewPager slide;
    private Timer timer;
    /**
     * Written on the UI thread by the touch listener and read on the Timer's own thread, hence
     * volatile.
     */
    private volatile boolean touchs = false;

    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> arraylist) {
            this.list = arraylist;
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the CountryHolder tag. Each bind sets the card background and
         * hides the second line, so only item_type is shown.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            CountryHolder holder;
            LayoutInflater inflater = IndexGroupActivity.this.getLayoutInflater();
            if (convertView == null) {
                holder = new CountryHolder();
                rowView = inflater.inflate(R.layout.row_item2, null);
                holder.txtFirst = (TextView) rowView.findViewById(R.id.textView2);
                holder.txtSecond = (TextView) rowView.findViewById(R.id.textView3);
                holder.lay1 = (LinearLayout) rowView.findViewById(R.id.lay1);
                rowView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
                rowView = convertView;
            }
            holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            holder.txtSecond.setVisibility(View.GONE);
            holder.txtFirst.setText(this.list.get(position).get("item_type"));
            return rowView;
        }
    }

    public static class CountryHolder {
        public LinearLayout lay1;
        TextView txtFirst, txtSecond;
    }

    @Override
    protected void onDestroy() {
        // The timer exists only when banners were shown. Cancelling it stops the task from posting
        // to the pager after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_item);
        dis = (TextView) findViewById(R.id.disclaimer);
        listview = (ListView) findViewById(R.id.listview);
        TextView note = (TextView) findViewById(R.id.note);
        note.setText("Index prices are market indications, not offers.");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Market Watch");
        // A missing or null title extra keeps the default Market Watch title.
        if (getIntent().hasExtra("title") && getIntent().getStringExtra("title") != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        requestQueue = Volley.newRequestQueue(this);
        // Mode 0 is MODE_PRIVATE; a key that was never written reads as null.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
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
        NewHome.gAnalytics("Index list", "Index");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getdeliverylist() {
        // Clearing first stops a repeated load from appending to old rows.
        movieList.clear();
        String url = "https://galviza.com/ws/getPolymer.php?category=index&userEmail=" + mobile;
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // Built without a method argument, this request is a GET whose body must parse as a JSON
        // array. A body that is not an array goes to the error listener.
        requestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                Log.e(TAG, response.toString());
                if (response != null) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonobject = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator<String> keys = jsonobject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, jsonobject.getString(key));
                            }
                            movieList.add(map);
                        }
                    } catch (JSONException e1) {
                        // A bad element stops the loop and its message is shown in a toast; groups
                        // added before it stay and are still listed.
                        e1.printStackTrace();
                        Toast.makeText(IndexGroupActivity.this, e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                // Runs after both success and parse failure. On a network error, neither the list
                // nor the banners are set up.
                setListitem();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(IndexGroupActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        // NewHome.movieList is static state filled by NewHome; while it is null, no banners are
        // shown.
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("index_price")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter bannerAdapter = new BannerAdapter(bannerList, IndexGroupActivity.this);
            slide.setAdapter(bannerAdapter);

            // Advances the banner pager every 3 seconds unless the user is dragging it.
            TimerTask runnable = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps back to the first banner: with 3 banners, item 2 moves to
                                // (2 + 1) % 3 = 0. post runs the change on the UI thread, because
                                // the TimerTask runs on the Timer's own thread.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            timer = new Timer();
            // The first advance comes after 3000 ms, then one every 3000 ms.
            timer.schedule(runnable, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Only a move counts as a drag. Down, up and cancel all clear the flag, so
                        // auto-advance resumes once the finger lifts.
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;
                        default:
                            touchs = false;
                            break;
                    }
                    // Returning false leaves the event to the ViewPager, so manual swiping still
                    // works.
                    return false;
                }
            });
        }
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IndexGroupActivity.this, IndexesActivity.class);
                Bundle b = new Bundle();
                // The same item_type value is sent under both item_type and price_group.
                b.putString("item_type", movieList.get(position).get("item_type"));
                b.putString("price_group", movieList.get(position).get("item_type"));
                intent.putExtras(b);
                startActivity(intent);
            }
        });
    }
}
