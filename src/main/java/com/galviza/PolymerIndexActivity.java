/*
 * Shows a list of price categories fetched for the signed-in user, with an optional auto-scrolling
 * banner above it. onCreate reads the stored user from shared preferences and calls
 * getdeliverylist. getdeliverylist requests a JSON array keyed by the stored mobile value, turns
 * each object into a string map in movieList, and then calls setListitem. setListitem fills the
 * banner pager from matching NewHome.movieList entries, starts a Timer to page it, and binds
 * movieList to the ListView. Tapping a row opens InternationalPriceFragment with that row's name,
 * and onDestroy stops the timer.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class PolymerIndexActivity extends AppCompatActivity {
    String name;
    private ListViewAdapter adapter;
    ListView cat;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView dis;
    private ListView listview;
    SharedPreferences pref;
    /**
     * Static, so every instance in the process shares it; onCreate creates it once from the
     * application context, so it does not hold on to any single activity.
     */
    private static RequestQueue requestQueue;
    TextView info, term;
    String mobile, id;
    private String strMsg;
    private String strStatus;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";

    /**
     * Turns each map in list into one card row that shows only its "name" value; the list is held
     * by reference, so it is the same object as the activity's movieList.
     */
    public class ListViewAdapter extends BaseAdapter {
        TextView txtFirst;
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

        /**
         * Every row reports id 0; the click handler uses the position instead.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            CountryHolder holder;
            LayoutInflater inflater = PolymerIndexActivity.this.getLayoutInflater();
            // Inflates a new row only when the ListView has none to recycle; the holder stored as
            // the tag lets a reused row skip the findViewById lookups.
            if (convertView == null) {
                holder = new CountryHolder();
                rowView = inflater.inflate(R.layout.row_item2, null);
                holder.txtFirst = (TextView) rowView.findViewById(R.id.textView2);
                holder.trade_date = (TextView) rowView.findViewById(R.id.textView3);
                holder.lay1 = (LinearLayout) rowView.findViewById(R.id.lay1);
                rowView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
                rowView = convertView;
            }
            // Background and visibility are set on every call, so a recycled row never keeps
            // settings from the position it showed before.
            holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            holder.trade_date.setVisibility(View.GONE);
            // Each map must carry a "name" key, because calling toString on a missing value
            // throws.
            holder.txtFirst.setText(this.list.get(position).get("name").toString());
            return rowView;
        }
    }

    /**
     * Caches the views of one inflated row so getView can rebind it without searching the layout
     * again.
     */
    public static class CountryHolder {
        public LinearLayout lay1;
        public TextView trade_date;
        TextView txtFirst;
    }

    private ArrayList<HashMap<String, String>> movieList, adsList, bannerList;
    private String TAG = "ITEM";
    private ViewPager slide;
    /**
     * Created only when at least one banner exists, so it stays null otherwise.
     */
    private Timer timer;
    private AppCompatButton btnContact;
    /**
     * Written on the UI thread by the touch listener and read on the Timer's own thread; volatile
     * makes the timer see the latest value.
     */
    private volatile boolean touchs = false;

    @Override
    protected void onDestroy() {
        // timer is still null when no banner was set up; the catch absorbs that exception so
        // super.onDestroy always runs.
        try{
            timer.cancel();
        }catch (Exception e){
            e.printStackTrace();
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
        note.setText("Virgin Price is List Price not Open Market Rate.");
        note.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only the first instance in the process creates the queue, and later instances reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // Any of these three values is null if it was never saved; mobile is then joined into the
        // request URL as the text "null".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        this.name = pref.getString("name", null);
        this.mobile = pref.getString("mobile", null);
        this.id = pref.getString("user_id", null);
        this.movieList = new ArrayList();
        HashMap<String, String> map = new HashMap();
        map.put("name", "PP");
        this.movieList.add(map);
        HashMap<String, String> map1 = new HashMap();
        map1.put("name", "PS");
        this.movieList.add(map1);
        HashMap<String, String> map2 = new HashMap();
        map2.put("name", "HD");
        this.movieList.add(map2);
        HashMap<String, String> map3 = new HashMap();
        map3.put("name", "LD");
        this.movieList.add(map3);
        HashMap<String, String> map4 = new HashMap();
        map4.put("name", "PET");
        this.movieList.add(map4);
        HashMap<String, String> map5 = new HashMap();
        map5.put("name", "LLD");
        this.movieList.add(map5);
        HashMap<String, String> map6 = new HashMap();
        map6.put("name", "PVC");
        this.movieList.add(map6);
        HashMap<String, String> map7 = new HashMap();
        map7.put("name", "Feedstock");
        this.movieList.add(map7);
        HashMap<String, String> map8 = new HashMap();
        map8.put("name", "Polyester");
        this.movieList.add(map8);
        HashMap<String, String> map9 = new HashMap();
        map9.put("name", "All");
        // The fetch is asynchronous; the list and banner are bound only when it answers, inside
        // setListitem.
        getdeliverylist();
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the disclaimer page in Web, which reads the address from the "url" extra.
                Intent in = new Intent(getBaseContext(), Web.class);
                in.putExtra("url", "https://portal.example/disclaimer.php");
                startActivity(in);
            }
        });
        NewHome.gAnalytics("Price list","News");
    }

    private void getdeliverylist() {
        // Clears the list first, so the rows built in onCreate are replaced by the server's rows
        // instead of being added to.
        movieList.clear();
        String url = "https://portal.example/ws/getPolymer2.php?userEmail=" + this.mobile;
        // The progress dialog cannot be cancelled by the user; both the success and the error
        // listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        this.requestQueue.add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            public void onResponse(JSONArray response) {
                Log.e(PolymerIndexActivity.this.TAG, response.toString());
                if (response != null) {
                    try {
                        // Every key of each object is stored as a string, so a row shows whatever
                        // its "name" field holds. A JSONException ends the loop, keeps the rows
                        // parsed so far, and is shown in a toast.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonobject = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap();
                            Iterator<String> keys = jsonobject.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                map.put(key, jsonobject.getString(key));
                            }
                            PolymerIndexActivity.this.movieList.add(map);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(PolymerIndexActivity.this, e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // setListitem runs even after a parse error and binds whatever rows were
                // collected. On a network error it is never called, so neither the list nor the
                // banner appears.
                loading.dismiss();
                PolymerIndexActivity.this.setListitem();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e(PolymerIndexActivity.this.TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(PolymerIndexActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Builds the banner pager and binds the category list; it runs once for each successful fetch.
     */
    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        // Only entries whose "types" value contains "Internationalprice" become banners. If
        // NewHome has no list, or no entry matches, the pager is hidden.
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Internationalprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else if (bannerList != null && bannerList.size() > 0) {
                BannerAdapter bannerAdapter = new BannerAdapter(bannerList, PolymerIndexActivity.this);
                slide.setAdapter(bannerAdapter);

                // Advances the banner pager every 3 seconds unless the user is dragging it.
                final TimerTask runnable = new TimerTask() {
                    @Override
                    public void run() {
                        if (!touchs) {
                            slide.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Moves forward one page and wraps to the start: with 3
                                    // banners and page 2 showing, (2 + 1) % 3 = 0. The change is
                                    // posted to the pager because Timer runs its task on a
                                    // background thread, and views may only be changed on the UI
                                    // thread.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                }
                            });
                        }
                    }
                };

                timer = new Timer();
                // The first step comes after 3000 ms, and each later step 3000 ms after the one
                // before.
                timer.schedule(runnable, 3000, 3000);

                slide.setOnTouchListener(new View.OnTouchListener() {
                    private int tolerance = 50;
                    private float pointX;
                    private float pointY;

                    public boolean onTouch(View v, MotionEvent event) {
                        // Action 2 (ACTION_MOVE) marks a drag and pauses paging, while 0
                        // (ACTION_DOWN) and 1 (ACTION_UP) resume it. Returning false in every case
                        // leaves the gesture for the pager to handle.
                        switch (event.getAction()) {
                            case 0:
                                touchs = false;
                                return false;
                            case 1:
                                touchs = false;
                                return false;
                            case 2:
                                touchs = true;
                                return false;
                            default:
                                return false;
                        }
                    }
                });
            }
        } else {
            slide.setVisibility(View.GONE);
        }
        // The adapter reads movieList directly, so the rows are the ones the fetch just filled.
        this.adapter = new ListViewAdapter(this.movieList);
        this.listview.setAdapter(this.adapter);
        Log.e(this.TAG, String.valueOf(this.movieList.size()));
        this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PolymerIndexActivity.this, InternationalPriceFragment.class);
                Bundle b = new Bundle();
                // Both extras take the same value: tapping the row named "PP" sends "PP" as
                // item_type and as price_group.
                b.putString("item_type", (String) ((HashMap) PolymerIndexActivity.this.movieList.get(position)).get("name"));
                b.putString("price_group", (String) ((HashMap) PolymerIndexActivity.this.movieList.get(position)).get("name"));
                intent.putExtras(b);
                PolymerIndexActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shows a two-button dialog with the given message; "Check Plan" only closes the dialog.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(msg);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finish closes this screen, and System.exit then ends the whole app process.
                PolymerIndexActivity.this.finish();
                System.exit(0);
            }
        });
        builder.create().show();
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
            // Logout erases every value in the "MyPref" preferences, including name, mobile and
            // user_id, and commit writes the change before the app restarts.
            SharedPreferences spf = getSharedPreferences("MyPref", 0);
            SharedPreferences.Editor editor = spf.edit();
            editor.clear();
            editor.commit();
            // Restarts from the app's launch activity, with CLEAR_TOP set and this screen
            // finished.
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        } else if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
            return true;
        } else if (id == R.id.contact) {
            startActivity(new Intent(this, Contact.class));
            return true;
        } else if (id == R.id.web) {
            startActivity(new Intent(this, Web.class));
            return true;
        } else if (id == R.id.badge) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        } else if (id == R.id.home) {
            startActivity(new Intent(this, SplashScreen.class));
            return true;
        } else if (id != R.id.price) {
            return super.onOptionsItemSelected(item);
        } else {
            // Reloads this screen: a new copy replaces it.
            startActivity(new Intent(this, PolymerIndexActivity.class));
            finish();
            return true;
        }
    }
}
