/*
 * Shows a grid of item types fetched from a web service for the "dana" category, above an
 * auto-scrolling banner pager, and handles the options menu. onCreate reads the stored user fields
 * and calls getdeliverylist, whose Volley request fills movieList with one string map per JSON
 * object; when the answer arrives it calls setListitem, which binds the grid and then calls
 * setBanners. setBanners filters the shared NewHome.movieList for banners and starts a Timer that
 * pages the ViewPager every three seconds, pausing while a finger drags it. onDestroy cancels both
 * the pending request and that timer.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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

public class DanaPolymerActivity extends AppCompatActivity {
    String urlStudentlist = "http://catalog-host.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    private RequestQueue requestQueue;
    TextView info, dis;
    String id;
    private ListViewAdapter adapter;
    private ArrayList<HashMap<String, String>> movieList, adsList;
    private String strStatus, strMsg;
    SharedPreferences pref;
    ListView cat;
    String name, mobile;
    private ArrayList<HashMap<String, String>> bannerList;
    private ViewPager slide;
    /**
     * Created in setBanners only when at least one banner matches; it stays null otherwise.
     */
    private Timer timer;
    private AppCompatButton btnContact;
    private GridView listview;
    /**
     * Serves both as the log tag and as the Volley request tag that onDestroy uses to cancel the
     * list request.
     */
    private String TAG = "ITEM";
    /**
     * Written on the UI thread by the pager's touch listener and read on the Timer thread, hence
     * volatile; true while a drag is moving.
     */
    private volatile boolean touchs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitvity_bsgroup);

        dis = (TextView) findViewById(R.id.disclaimer);
        listview = (GridView) findViewById(R.id.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        requestQueue = Volley.newRequestQueue(this);
        // name, mobile and user_id come from the login preferences and are null when absent;
        // mobile is later sent as the userEmail parameter.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        movieList = new ArrayList<>();
        // Starts the fetch; the grid and the banners are built only once its answer arrives.
        getdeliverylist();

        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), Web.class);
                i.putExtra("url", "https://trade-portal.example/disclaimer.php");
                startActivity(i);

            }
        });


        NewHome.gAnalytics("Price list", "News");


    }


    @Override
    protected void onDestroy() {
        // A list request still pending is dropped, so its answer builds no banners after this.
        requestQueue.cancelAll(TAG);
        // The timer is still null if setBanners never ran or found no banners; the catch keeps
        // that case from skipping super.onDestroy.
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void getdeliverylist() {

        // Cleared first so a repeated call, such as the parse-failure retry below, starts from an
        // empty list.
        movieList.clear();
        // A null mobile is joined into the query as the text "null".
        String getstudentlist = "https://trade-portal.example/ws/getPolymer.php?category=dana" + "&userEmail=" + mobile;
        // The user cannot cancel it; the success and error paths both dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(getstudentlist,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject jsonarray = response.getJSONObject(i);

                                    HashMap<String, String> hashMap;
                                    hashMap = new HashMap<>();
                                    // Copies every key of the object into one map, each value in
                                    // its string form, so a row keeps whatever fields the service
                                    // sends; the grid reads item_type.
                                    Iterator<String> key = jsonarray.keys();
                                    while (key.hasNext()) {
                                        String k = (String) key.next();
                                        String s = jsonarray.getString(k);
                                        hashMap.put(k, s);
                                    }
                                    movieList.add(hashMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(DanaPolymerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                // This runs getdeliverylist again at once, which empties movieList
                                // and shows a second loading dialog; the lines after the catch
                                // still dismiss the first dialog and bind the grid, which stays
                                // empty until the new answer arrives.
                                getdeliverylist();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // Grid and banners are built only here; the error path below leaves both
                        // unset.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(DanaPolymerActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Tagged so onDestroy can cancel it with cancelAll(TAG).
        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Keeps each entry of the shared NewHome.movieList whose "types" value contains
     * "Domesticprice" and hides the pager when none match. With matches it sets a BannerAdapter
     * and starts the auto-advance timer; when NewHome.movieList is null it does nothing.
     */
    public void setBanners() {

        slide = findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++)
                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }

            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
                return;
            }
            BannerAdapter bannerAdapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(bannerAdapter);

            final Runnable Update = new Runnable() {
                public void run() {
                    // Runs on the Timer thread, so the page change is posted to the pager to
                    // happen on the UI thread.
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Advances one page and wraps: with 3 banners, page 2 goes to (2 +
                                // 1) % 3 = 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            TimerTask swipeTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Update.run();
                }
            };
            this.timer = new Timer();
            // First move after 3000 ms, then one every 3000 ms.
            this.timer.schedule(swipeTimerTask, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX;
                private float pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and UP clear the flag and MOVE sets it, so the timer skips its step
                    // only while a drag is moving.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event to the ViewPager, so manual swipes still
                    // work.
                    return false;
                }

            });
        }
    }

    private void setListitem() {

        // The adapter reads movieList directly, so it shows the rows parsed from the last
        // response.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));
        listview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // Opens the product screen for the tapped type, passing item_type under both
                    // the item_type and price_group keys, plus the fixed category "dana".
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        Intent intent = new Intent(DanaPolymerActivity.this, ItemProductActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("item_type", movieList.get(position).get("item_type"));
                        bundle.putString("price_group", movieList.get(position).get("item_type"));
                        bundle.putString("category", "dana");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

        setBanners();
    }


    /**
     * Grid adapter showing each row's item_type; row views are reused through a CountryHolder kept
     * in the view's tag.
     */
    public class ListViewAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;

        public ListViewAdapter(ArrayList<HashMap<String, String>> list) {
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
            // Every row reports id 0; the click listener works from position, not id.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CountryHolder holder;
            LayoutInflater lf = getLayoutInflater();

            if (convertView == null) {
                holder = new CountryHolder();

                convertView = lf.inflate(R.layout.row_item, null);
                holder.txtFirst = (TextView) convertView.findViewById(R.id.textView2);
                holder.trade_date = (TextView) convertView.findViewById(R.id.textView3);
                holder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
                // The card background is set once when a row is inflated; reused rows keep it.
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);

                convertView.setTag(holder);

            } else {
                holder = (CountryHolder) convertView.getTag();
            }

            // trade_date receives item_type as well but is hidden right after, so only txtFirst
            // shows.
            holder.trade_date.setText(list.get(position).get("item_type").toString());
            holder.txtFirst.setText(list.get(position).get("item_type").toString());
            holder.trade_date.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Shows the given message under a fixed title; the positive button has no action of its own
     * and only closes the dialog, while EXIT finishes this activity and ends the process with
     * System.exit(0).
     */
    public void dialogBox(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(title);

        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                System.exit(0);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Holds one row's views so getView skips findViewById when a row is reused.
     */
    public static class CountryHolder {
        TextView txtFirst;
        public TextView trade_date;
        public LinearLayout lay1;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.logout) {

            // Wipes every MyPref entry, including the user fields read in onCreate; commit writes
            // synchronously, so they are gone before the app relaunches.
            SharedPreferences.Editor editor = getSharedPreferences("MyPref", 0).edit();
            editor.clear();
            editor.commit();

            // Relaunches the app through its launcher intent; CLEAR_TOP closes activities above
            // that one if it is already in the task.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }
        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String sAux = "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        if (id == R.id.contact) {
            startActivity(new Intent(this, Contact.class));
            return true;
        }
        if (id == R.id.web) {
            startActivity(new Intent(this, Web.class));
            return true;
        }
        if (id == R.id.badge) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }
        if (id == R.id.home) {
            startActivity(new Intent(this, SplashScreen.class));
            return true;
        }

        if (id == R.id.price) {
            // Opens a fresh instance of this screen in place of the current one.
            startActivity(new Intent(this, DanaPolymerActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
