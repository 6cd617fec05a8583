/*
 * Fetches the machine categories for the stored mobile number from a web service and lists each
 * one as a row with its count; tapping a row opens Machine_CompanyList for that category. The
 * request goes through a Volley queue under TAG so onDestroy can cancel it, and a progress dialog
 * that cannot be cancelled stays up until the success or error listener dismisses it. Only the
 * success path calls setListitem, which binds the adapter to movieList and builds a banner pager
 * from the shared NewHome.movieList. The options menu handles logout, sharing and moving to other
 * screens.
 */
package com.galviza;

import android.annotation.SuppressLint;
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

public class MachineCatActivity extends AppCompatActivity {

    /**
     * Read from "MyPref" in onCreate and sent as the userEmail query parameter; if the key is
     * absent it is null and concatenates as the text "null".
     */
    String mobile;


    private ViewPager slide;
    private AppCompatButton btnContact;
    /**
     * bannerList is rebuilt from scratch each time setListitem runs.
     */
    private ArrayList<HashMap<String, String>> adsList,bannerList;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView term;
    String urlStudentlist = "http://vendorhost.example/ws/getCategories.php";
    SharedPreferences pref;
    String name,id;
    TextView info;
    private ListViewAdapter adapter;
    TextView dis;

    private String strStatus;
    private String strMsg;
    private ListView listview;
    /**
     * Created only when at least one banner exists, so it can still be null when onDestroy runs.
     */
    private Timer timer;
    /**
     * Kept so onDestroy can dismiss a loading dialog that is still showing because the request has
     * not answered yet.
     */
    private ProgressDialog progressDialog;

    ListView cat;
    private RequestQueue requestQueue;
    /**
     * One map per category object from the response; the adapter and the row click listener both
     * read this same list by index, so positions match.
     */
    private ArrayList<HashMap<String, String>> movieList;


    /**
     * Used both as the log tag and as the request tag that onDestroy passes to cancelAll.
     */
    private String TAG= "ITEM";


    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
     * it.
     */
    private volatile boolean touchs = false;
    private String polytype = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide the disclaimer, listview and pager ids looked up here and in
        // setListitem.
        setContentView(R.layout.acitvity_item);

        dis=findViewById(R.id.disclaimer);
        listview= findViewById(R.id.listview);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        requestQueue = Volley.newRequestQueue(this);


        // This local shadows the field; any of the three values is null when its key was never
        // stored.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);

        movieList = new ArrayList<>();
        // Called after movieList is created, since the request clears it and the response listener
        // appends to it.
        getdeliverylist();



        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent readdress = new Intent(getBaseContext(), Web.class);
                readdress.putExtra("url", "https://scrapmarket.example/disclaimer.php");
                startActivity(readdress);
            }
        });
        NewHome.gAnalytics("Price list","News");

    }




    @Override
    protected void onDestroy() {
        // Cancelling by tag stops pending responses from reaching listeners on a destroyed
        // activity; stop then halts the queue's dispatchers.
        requestQueue.cancelAll(TAG);
        requestQueue.stop();
        // Dismissing a dialog that is still showing avoids leaking its window when the activity
        // goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The catch also absorbs the NullPointerException raised when no banner timer was ever
        // created.
        try {
            timer.cancel();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Clears movieList, shows a blocking dialog and queues the category request. On success it
     * parses the array, dismisses the dialog and calls setListitem. On error it only dismisses and
     * shows a toast, so the list stays unbound.
     */
    private void getdeliverylist() {
        movieList.clear();


        String url = "https://scrapmarket.example/ws/getMachineCategory.php?userEmail=" + mobile+"&company="+2 ;




        // The last two arguments are indeterminate=false and cancelable=false, so the back key
        // cannot close the dialog and only a listener dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        progressDialog = loading;

        // making fresh volley request and getting json
        JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());


                        // A null response skips parsing, yet it still reaches setListitem below
                        // and binds an empty list.
                        if (response != null) {
                            try {
                                // Each object becomes a flat String map; getString converts
                                // numbers to text, so a count of 4 is stored as "4". A
                                // JSONException stops the loop, so only the maps added before it
                                // remain and a toast shows the message.
                                for (int j = 0; j < response.length(); j++) {
                                    JSONObject movie = response.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator<String> iter = movie.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        map.put(key, movie.getString(key));
                                    }
                                    movieList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MachineCatActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // hiding the progressbar

                        loading.dismiss();

                        // Runs after both the parsed and null branches, and also after a partial
                        // parse.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(MachineCatActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
        // Without this tag cancelAll(TAG) in onDestroy would not find the request.
        jsonReq.setTag(TAG);
        requestQueue.add(jsonReq);


    }


    /**
     * Binds the list and its click handler, then selects banners from NewHome.movieList and starts
     * auto-advancing them. Called only from the success listener, after movieList is filled.
     */
    private void setListitem() {

        slide = findViewById(R.id.pager);
        bannerList = new ArrayList<>();



        // The adapter holds movieList itself rather than a copy.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent toDetail = new Intent(MachineCatActivity.this, Machine_CompanyList.class);
                Bundle b = new Bundle();
                // Both extras carry the category name of the tapped row.
                b.putString("product", movieList.get(pos).get("name"));
                b.putString("polytype", movieList.get(pos).get("name"));
                toDetail.putExtras(b);
                startActivity(toDetail);
            }
        });


        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                // Matches by substring, so a "types" value of "home,top" counts as a home banner;
                // every entry must have a "types" key or contains throws.
                if (NewHome.movieList.get(i).get("types").contains("home")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }

            // With no matching banners the pager is hidden and no timer is started.
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else {
                if (bannerList.size() > 0) {
                    BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList, this);
                    slide.setAdapter(viewPagerAdapter);

                    TimerTask swipeTimer = new TimerTask() {
                        @Override
                        public void run() {
                            if (!touchs) {
                                // TimerTask runs on a background thread, so the page change is
                                // posted to the pager's UI thread.
                                slide.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps around: with 3 banners, from page 2 the next page
                                        // is (2 + 1) % 3 = 0.
                                        slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                    }
                                });
                            }
                        }
                    };
                    timer = new Timer();
                    // First advance after 3000 ms, then every 3000 ms until onDestroy cancels it.
                    timer.schedule(swipeTimer, 3000, 3000);
                    //To pause autoscroll when touch event
                    slide.setOnTouchListener(new View.OnTouchListener() {
                        private float pointX;
                        private float pointY;
                        private int tolerance = 50;

                        public boolean onTouch(View v, MotionEvent event) {
                            // Only a drag sets the pause flag; DOWN and UP clear it, so a plain
                            // tap never pauses and auto-advance resumes on the next tick after the
                            // finger lifts.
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
                            // Returning false leaves the event unconsumed, so the ViewPager still
                            // handles the swipe itself.
                            return false;
                        }
                    });

                }
            }





        }



    }


    /**
     * Shows a two-button alert with the given message. The positive button has no action beyond
     * the dialog closing; the negative one finishes this activity and ends the process.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);

        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                // Ends the whole app process, not only this screen.
                System.exit(0);
            }
        });

        AlertDialog alert1 = alert.create();
        alert1.show();
    }

    /**
     * Rows come straight from the list passed in; here that is movieList, so later changes to it
     * show only after the adapter is notified or replaced.
     */
    public class ListViewAdapter extends BaseAdapter {

        TextView txtFirst;
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> vector) {
            list = vector;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A non-null convertView is a recycled row whose views are already cached in its tag.
            View rowView = convertView;
            final MachineCatActivity.CountryHolder viewHolder;


            LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                viewHolder = new MachineCatActivity.CountryHolder();

                rowView = inflater.inflate(R.layout.row_item2, null);

                viewHolder.txtFirst = (TextView) rowView.findViewById(R.id.textView2);
                viewHolder.trade_date = (TextView) rowView.findViewById(R.id.textView3);
                viewHolder.lay1 = rowView.findViewById(R.id.lay1);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (MachineCatActivity.CountryHolder) rowView.getTag();
            }

            // Alternates backgrounds by position: even rows such as 0 and 2 get background1, odd
            // rows get background2.
            if(position%2==0){
                viewHolder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            }
            else{
                viewHolder.lay1.setBackgroundResource(R.drawable.layer_card_background2);
            }


            // Hidden on every bind, since a recycled row is always reused in the same state.
            viewHolder.trade_date.setVisibility(View.GONE);

            // Builds text such as "Extruders (4)" from name="Extruders" and count="4"; both keys
            // must be present or toString throws on null.
            viewHolder.txtFirst.setText(list.get(position).get("name").toString()+ " ("+list.get(position).get("count").toString()+")");


            return rowView;

        }
    }

    /**
     * Caches the looked-up row views so recycled rows skip findViewById.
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
            SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Clears every key in "MyPref"; commit writes synchronously, so the login data is gone
            // before the app restarts below.
            editor.clear();
            editor.commit();

            // Relaunches the app's own launcher entry, and finish removes this screen from the
            // back stack.
            Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);
            finish();
            return true;
        } else if (id == R.id.share) {
            // Opens the system chooser flow for plain-text sharing of a fixed message.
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
        } else if (id == R.id.price) {

            // Opens a fresh copy of this screen in place of this one, which reloads the list.
            startActivity(new Intent(this, MachineCatActivity.class));
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

}
