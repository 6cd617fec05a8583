/*
 * Lists the buy/sell categories fetched for the stored mobile number and opens the product screen
 * for the one tapped. onCreate reads the user's name, mobile and id from "MyPref", then
 * getdeliverylist sends a Volley POST request. The response's "st_type" array is turned into one
 * string map per object in movieList, and setListitem then runs. setListitem sets up the grid and,
 * when NewHome.movieList holds "Domesticprice" banners, an auto-scrolling banner pager with a
 * Timer. Tapping a row stores its name in NewHome.item_type and passes it to
 * BuysellProductActivity. onDestroy cancels the requests tagged with this activity and the timer.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

public class BuysellGroupActivity extends AppCompatActivity {
    /**
     * Session values read from "MyPref" in onCreate. Each is null when its key was never saved,
     * and mobile is sent as a request parameter.
     */
    ArrayList<HashMap<String, String>> Studentlist;
    ListView cat;
    String id, name, mobile;
    SharedPreferences pref;
    private ArrayList<HashMap<String, String>> bannerList;
    private ViewPager slide;
    private GridView listview;
    /**
     * Category rows parsed from the server, with one map of field name to string per "st_type"
     * entry. The grid adapter is given this same list.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    String urlStudentlist = "http://legacyhost.example/ws/getCategories.php";
    private RequestQueue requestQueue;
    TextView term, info, dis;
    private Timer timer;

    /**
     * Set by the banner touch listener on the UI thread and read by the Timer thread, so it is
     * volatile.
     */
    private volatile boolean touchs = false;


    private String strStatus, strMsg;
    private AppCompatButton btnContact;
    private ArrayList<HashMap<String, String>> adsList;
    private String TAG = "ITEM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_bsgroup);
        dis = (TextView) findViewById(R.id.disclaimer);
        TextView t=(TextView)findViewById(R.id.textView22);
        t.setText("Select Plastic Type");
        listview = findViewById(R.id.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        requestQueue = Volley.newRequestQueue(this);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        // This local pref shadows the field of the same name, which stays unset.
        id = pref.getString("user_id", null);

        movieList = new ArrayList<>();
        // Starts the asynchronous fetch. The grid stays empty until a non-empty response arrives.
        getdeliverylist();

        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getBaseContext(), Web.class);
                in.putExtra("url", "https://tradeportal.example/disclaimer.php");
                startActivity(in);
            }
        });

        NewHome.gAnalytics("Price list", "News");
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request tagged with this activity (see setTag below), so no response
        // handler runs after the screen is gone.
        requestQueue.cancelAll(this);
        try {
            // timer is still null when no banners were set up or no response has arrived yet. The
            // catch covers that case as well as cancel errors.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void getdeliverylist() {

        // Cleared first so that rows from an earlier fetch are not listed twice.
        movieList.clear();
        // The stored mobile number is sent as the "userEmail" parameter. A missing value is
        // written into the address as the text "null".
        final String url = "https://tradeportal.example/ws/getFilters.php?userEmail=" + mobile + "&types=buysell";
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading",
                false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips parsing and setListitem, so the grid is never filled and
                // only the dialog closes.
                if (response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing "st_type" key throws JSONException, which is printed.
                        // setListitem still runs with the rows parsed before the error.
                        JSONArray jsonArray = jsonObject.getJSONArray("st_type");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // Copies every key of the entry as a string, so later code can read
                            // fields such as "name" without knowing the full shape.
                            for (Iterator iterator = jObj.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String value = jObj.getString(key);
                                map.put(key, value);
                                Log.d("log", key + "+" + value);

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
                Log.e("Trade", "Server Error: " + error.getMessage());
                // On a network or server error the failure is only logged. The list stays empty
                // and the dialog is closed.
                loading.dismiss();
            }
        });
        // The tag matches cancelAll(this) in onDestroy.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Runs after each non-empty response. It fills the banner pager with NewHome.movieList entries
     * whose "types" contains "Domesticprice", hiding the pager when there are none. It then binds
     * the parsed categories to the grid.
     */
    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);


        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        if (bannerList != null) {
            if (bannerList.size() == 0) {
                slide.setVisibility(View.GONE);

            } else {
                if (bannerList.size() > 0) {
                    BannerAdapter bannerAdapter = new BannerAdapter(bannerList, this);
                    slide.setAdapter(bannerAdapter);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!touchs) {
                                // The timer thread cannot touch views, so the page change is
                                // posted to run on the UI thread.
                                slide.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps to the start: with 4 banners and page 3 showing,
                                        // (3 + 1) % 4 gives 0.
                                        slide.setCurrentItem(
                                                (slide.getCurrentItem() + 1) % bannerList.size());

                                    }
                                });
                            }
                        }
                    };

                    timer = new Timer();
                    // Advances the pager after 3000 ms and then every 3000 ms until onDestroy
                    // cancels the timer.
                    timer.schedule(timerTask, 3000, 3000);
                    // auto-scrolling is paused while the user drags the banner
                    slide.setOnTouchListener(new View.OnTouchListener() {
                        private float pointX;
                        private float pointY;
                        private int tolerance = 50;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Every branch returns false, so the ViewPager still handles the
                            // swipe. The listener only sets or clears touchs.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    touchs = false;
                                    break;

                                case MotionEvent.ACTION_UP:
                                    touchs = false;
                                    break;

                                case MotionEvent.ACTION_MOVE:
                                    touchs = true;
                                    return false;
                            }

                            return false;
                        }

                    });
                }
            }
        }


        // The adapter wraps movieList itself rather than a copy, so the rows it shows are the ones
        // parsed above.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));

    }

    public void dialogBox(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(msg);
        // The positive button has no action of its own, so pressing it only closes the dialog.
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // EXIT closes this screen and then ends the whole app process.
                finish();
                System.exit(0);

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates main_menu, whose items are handled in onOptionsItemSelected below.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent in = null;
        if (id == R.id.logout) {
            SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // Logging out removes every entry in "MyPref", including the user id and mobile read
            // in onCreate.
            editor.clear();
            editor.commit();
            // restart the app from its launcher activity
            Intent launchIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            finish();
            return true;
        } else if (id == R.id.share) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Shares a fixed text message through any app that accepts ACTION_SEND with plain
            // text.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return true;
        } else if (id == R.id.about) {
            in = new Intent(this, About.class);
            startActivity(in);
            return true;
        } else if (id == R.id.contact) {
            in = new Intent(this, Contact.class);
            startActivity(in);
            return true;
        } else if (id == R.id.web) {
            in = new Intent(this, Web.class);
            startActivity(in);
            return true;
        } else if (id == R.id.badge) {
            in = new Intent(this, NotificationsActivity.class);
            startActivity(in);
            return true;
        } else if (id == R.id.home) {
            in = new Intent(this, SplashScreen.class);
            startActivity(in);
            return true;
        } else if (id == R.id.price) {
            in = new Intent(this, BuysellGroupActivity.class);
            startActivity(in);
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the row's text view, stored as the row's tag, so reused rows skip findViewById.
     */
    public static class CountryHolder {
        TextView txtFirst;
        public TextView trade_date;
    }

    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;

        public ListViewAdapter(ArrayList<HashMap<String, String>> cat) {
            this.list = cat;
        }

        @Override
        public int getCount() {
            // Row count follows movieList, which the adapter shares, so the grid shows exactly the
            // parsed rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CountryHolder holder;

            LayoutInflater inflater = (LayoutInflater) BuysellGroupActivity.this.getLayoutInflater();

            // A new row is inflated and its holder created only when there is no recycled view.
            // Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new CountryHolder();
                convertView = inflater.inflate(R.layout.bsrow_item, null);

                holder.txtFirst = convertView.findViewById(R.id.textView2);

                convertView.setTag(holder);

            } else {
                holder = (CountryHolder) convertView.getTag();
            }


            // Every row needs a "name" field; an entry without one makes toString() throw here.
            holder.txtFirst.setText("" + list.get(position).get("name").toString());

            // The listener is set again on every getView call, so a reused view opens the category
            // for its current position, not the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(BuysellGroupActivity.this, BuysellProductActivity.class);
                    Bundle b = new Bundle();
                    // list and movieList are the same object, so the shared NewHome.item_type and
                    // the extras below all carry the same row's name.
                    NewHome.item_type = list.get(position).get("name").toString();
                    b.putString("item_type", movieList.get(position).get("name"));
                    // The concatenated key is "price_groupprice_group", so the receiving screen
                    // must read the name under that exact key.
                    b.putString("price_group" + "price_" + "group", movieList.get(position).get("name"));

                    in.putExtras(b);
                    startActivity(in);

                }
            });

            return convertView;
        }
    }

}
