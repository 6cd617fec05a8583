/*
 * Lists the products of one polymer, named by the "polymer" extra, fetched as a JSON array from a
 * remote service, with the same rotating banner strip as NewsPolyActivity. onCreate keeps the
 * extra in poly2 and shows it as the title, then getdeliverylist sends a Volley request whose
 * success listener fills movieList and calls setListitem, which binds the list and builds the
 * banners. Tapping a product either shows a NewHome dialog when NewHome.price_status equals "0"
 * (ignoring case) or opens NewsWebFragment with the polymer and product. The timer and the
 * volatile touchs flag are shared between the touch listener, the timer thread and onDestroy.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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

import androidx.appcompat.app.ActionBar;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsProductActivity extends AppCompatActivity
{
    private ArrayList<HashMap<String, String>> bannerList;
    private AppCompatButton btnContact;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> adsList;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView term, info, dis;
    ListView cat;
    private ListView listview;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    /**
     * Used both as the log tag and as the request tag that cancelAll in onDestroy matches.
     */
    private String TAG = "ITEM";
    private ListViewAdapter adapter;
    private RequestQueue requestQueue;
    String name, mobile, id;
    /**
     * One string map per JSON object from the product response; the list adapter and the click
     * handler both index it by position.
     */
    private ArrayList<HashMap<String, String>> movieList;
    SharedPreferences pref;
    private String strStatus;
    private String strMsg;
    /**
     * Starts empty, so when no "polymer" extra arrives the request sends an empty polymer value
     * and the title is left unchanged.
     */
    private String poly2="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_item);
        dis = findViewById(R.id.disclaimer);
        listview = findViewById(R.id.listview);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The title and poly2 are only set when the key is present.
            if (extras.containsKey("polymer")) {
                poly2 = extras.getString("polymer");
                String your_value = extras.getString("polymer");
                getSupportActionBar().setTitle(your_value);

            }

        }
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        // The queue must exist before getdeliverylist adds its request.
        requestQueue = Volley.newRequestQueue(this);

        // Read once per creation; mobile is null when nothing was saved, and then the text "null"
        // goes into the URL.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);

        // Created before getdeliverylist, which clears it first.
        movieList = new ArrayList<>();

        getdeliverylist();

        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The disclaimer view opens Web with the page address in the "url" extra.
                Intent i = new Intent(getBaseContext(), Web.class);
                i.putExtra("url", "https://pricefeed.example/disclaimer.php");
                startActivity(i);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // A product request still pending is dropped, so its answer starts no banner timer after this.
        requestQueue.cancelAll(TAG);
        // timer is only created when at least one banner matched, so it may be null; the catch
        // absorbs the resulting NullPointerException and super.onDestroy still runs.
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Requests the product list for poly2. Unlike a parse failure in NewsPolyActivity, failures
     * here are never retried.
     */
    private void getdeliverylist() {

        // Clearing stops rows of an earlier answer from staying in the list.
        movieList.clear();
        String URL = "";
        try {
            // poly2 is percent-encoded so spaces or ampersands in its name cannot break the query;
            // for example "PP Homo" is sent as "PP+Homo".
            URL = "https://pricefeed.example/ws/newsProduct.php?mobile="+mobile+"&polymer=" + URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Non-cancelable, so only the two listeners below close it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);


        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArr) {
                        // Each object's keys are copied with getString, so numeric values arrive
                        // as text, as in NewsPolyActivity.
                        if (jsonArr != null) {
                            try {

                                // looping through All JsonObject
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                                    HashMap<String, String> studentlist = new HashMap<>();
                                    Iterator<String> iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jsonObj.getString(key);
                                        studentlist.put(key, value);
                                    }
                                    movieList.add(studentlist);


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // Reached on both the parsed and the parse-error paths, so the dialog
                        // always closes after a response.
                        loading.dismiss();
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "Server Error: " + volleyError.getMessage());

                        // On a network or server error setListitem is not called, so the list and
                        // banners stay unset.
                        loading.dismiss();
                        Toast.makeText(NewsProductActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


        // Must match the tag passed to cancelAll in onDestroy.
        request.setTag(TAG);
        requestQueue.add(request);

    }


    private Timer timer;
    /**
     * volatile makes the touch listener's UI-thread writes visible to the timer thread.
     */
    private volatile boolean touchs = false;

    /**
     * Binds the product list and builds the banner pager in one pass; runs only after the success
     * listener has filled movieList.
     */
    private void setListitem() {


        // The adapter holds movieList itself rather than a copy, so click positions index the same
        // rows that are shown.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A price_status of "0", in any case, blocks the detail screen and shows a message
                // instead; any other value lets the tap through.
                if(NewHome. price_status.equalsIgnoreCase("0")) {
                    NewHome.dialogBox("Kindly Check Price in Watchlist",NewsProductActivity.this);
                }else {
                    Intent intent = new Intent(NewsProductActivity.this, NewsWebFragment.class);
                    Bundle b = new Bundle();
                    // The polymer from this screen and the tapped row's "product" value are passed
                    // on; "item" and "price_group" both get the product.
                    b.putString("item_type", poly2);
                    b.putString("item", movieList.get(position).get("product"));
                    b.putString("price_group", movieList.get(position).get("product"));
                    intent.putExtras(b);
                    startActivity(intent);
                }


            }

        });
        slide = findViewById(R.id.pager);
        // Banners come from the shared NewHome.movieList, keeping entries whose "types" text
        // contains "Domesticnews" as a substring.
        bannerList = new ArrayList<HashMap<String, String>>();
        if (NewHome.movieList != null) {
            if (NewHome.movieList.size() > 0) {
                for (int i = 0; i < NewHome.movieList.size(); i++) {
                    if (NewHome.movieList.get(i).get("types").contains("Domesticnews")) {
                        bannerList.add(NewHome.movieList.get(i));
                    }
                }
            }
        }

        if (bannerList != null) {
            if (bannerList.size() == 0) {
                // With no matching banner the pager is hidden and no timer or touch listener is
                // created.
                slide.setVisibility(View.GONE);            }
                else {
                BannerAdapter adapter = new BannerAdapter(bannerList, this);
                slide.setAdapter(adapter);
                // auto-advance the banners every 3 seconds unless the user is dragging
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (!touchs) {
                            // The timer thread cannot touch views, so the page change is posted to
                            // the pager's UI thread.
                            slide.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Wraps to the first banner: with 4 banners on item 3, (3 + 1)
                                    // % 4 gives 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % (bannerList.size()));
                                }
                            });
                        }
                    }
                };


                timer = new Timer();
                // First advance after 3000 ms, then one every 3000 ms until cancel.
                timer.schedule(timerTask, 3000, 3000);


                slide.setOnTouchListener(new View.OnTouchListener() {
                    private float pointX;
                    private float pointY;
                    private int tolerance = 50;

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Only MOVE sets touchs; DOWN and UP clear it, so rotation pauses during a
                        // drag and resumes once the finger lifts.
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


                        }
                        // Returning false leaves the event to the ViewPager, so manual swiping
                        // still works.
                        return false;
                    }
                });
            }
            }

    }


    public void dialogBox(String msg) {


        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);
        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichBtn) {


            }

        });

        alert.setNegativeButton("EXIT",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        System.exit(0);

                    }
                });

        alert.create().show();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Matched ids return true as handled; anything else falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.logout) {
            SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            // commit finishes writing before the relaunch below, so the new start sees empty
            // preferences.
            editor.commit();
            PackageManager pm = getBaseContext().getPackageManager();
            Intent mainIntent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
            // The package's own launcher intent; together with finish this screen leaves the back
            // stack.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            return true;
        } else if (id == R.id.share) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            share.setType("text/plain");
            startActivity(share);
            return true;
        } else if (id == R.id.about) {
            Intent i = new Intent(this, About.class);
            startActivity(i);
            return true;
        } else if (id == R.id.contact) {
            Intent i = new Intent(this, Contact.class);
            startActivity(i);
            return true;
        } else if (id == R.id.web) {
            Intent i = new Intent(this, Web.class);
            startActivity(i);
            return true;
        } else if (id == R.id.notification) {
            Intent i = new Intent(this, NotificationSettingActivity.class);
            startActivity(i);
            return true;
        } else if (id == R.id.badge)
        {
            Intent i = new Intent(this,NotificationsActivity.class);
            startActivity(i);
            return true;
        }

        else if (id == R.id.home) {

            // Opens SplashScreen on top of this screen without finishing it.
            Intent i = new Intent(this, SplashScreen.class);
            startActivity(i);
            return true;
        } else if (id == R.id.price) {

            // The new instance gets no "polymer" extra, so its poly2 stays empty and it requests
            // products with an empty polymer value.
            Intent i = new Intent(this, NewsProductActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Row adapter over the list it is handed; getItemId is 0 for every row, so callers work by
     * position.
     */
    public class ListViewAdapter extends BaseAdapter {


        TextView txtFirst;

        // Arraylist
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> arraylist) {
            this.list = arraylist;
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
            return 0;
        }

        @Override
        public View getView(final int MyPosition, View convertView, ViewGroup parent) {

            // Declare Variables
            final CountryHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            // Inflation and view lookups happen only for new rows; recycled rows reuse the holder
            // kept in their tag.
            if (convertView == null) {
                holder = new CountryHolder();

                convertView = inflater.inflate(R.layout.row_item, null);
                // Capture TextView contents

                holder.txtFirst = (TextView) convertView
                        .findViewById(R.id.textView2);

                holder.trade_date = (TextView) convertView
                        .findViewById(R.id.textView3);
                holder.lay1=(LinearLayout) convertView.findViewById(R.id.lay1);
                // The card background is set once when the row is inflated.
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
                convertView.setTag(holder);

            } else {
                holder = (CountryHolder) convertView.getTag();
            }

            // Each row shows its "product" value, and the second text view is always hidden.
            holder.txtFirst.setText(list.get(MyPosition).get("product").toString());
            holder.trade_date.setVisibility(View.GONE);

            return convertView;
        }
    }

    /**
     * Holds one row's child views so recycled rows skip findViewById.
     */
    public static class CountryHolder {
        public TextView trade_date;
        TextView txtFirst;
        public LinearLayout lay1;


    }
}
