/*
 * Shows a list of products for the polytype passed by the launching intent, above a banner pager
 * that turns on its own, with a row tap opening the buying screen for that product. onCreate reads
 * the user's mobile from the MyPref preferences and calls getdeliverylist, which queues a Volley
 * request. Its response fills movieList as string maps and only then calls setListitem, which
 * binds ListViewAdapter to that same list and builds the banner pager and its timer from NewHome's
 * shared list. onDestroy cancels the timer, and the options menu handles logout, sharing and
 * navigation to other screens.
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

public class CompanyProducyActivity extends AppCompatActivity {
    private RequestQueue requestQueue;
    String urlStudentlist="http://catalog-service.example/ws/getCategories.php";
    String name,mobile,id;
    SharedPreferences pref;
    ArrayList<HashMap<String, String>> Studentlist;
    ListView cat;
    private ListView listview;
    private ListViewAdapter adapter;
    private ArrayList<HashMap<String, String>> movieList;
    private ArrayList<HashMap<String, String>> bannerList;
    private ArrayList<HashMap<String, String>> adsList;
    TextView info,dis,term;
    private String TAG = "ITEM";
    private AppCompatButton btnContact;
    /**
     * polytype starts empty, so a launch with no extras at all still sends an empty polytype value
     * in the query.
     */
    private String strStatus,strMsg,polytype="";
    private ViewPager slide;
    private Timer timer;
    /**
     * The pager's touch listener writes this on the UI thread and the timer's background thread
     * reads it, so it is volatile; it is true only while a drag is in progress.
     */
    private volatile boolean touchs = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_item);
        dis =  (TextView) findViewById(R.id.disclaimer);
        listview = (ListView) findViewById(R.id.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // getStringExtra returns null when extras exist but hold no polytype key, and that null
        // replaces the empty default.
        if (getIntent().getExtras()!= null) {
            polytype=getIntent().getStringExtra("polytype");
        }
        requestQueue = Volley.newRequestQueue(this);
        // This local variable shadows the pref field; the three values are copied into fields so
        // getdeliverylist can build its query later.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        name=pref.getString("name", null);
        mobile=pref.getString("mobile", null);
        id=pref.getString("user_id", null);
        // The list must exist before getdeliverylist clears it, and the same instance is later
        // shared with the adapter and the row click listener.
        movieList = new ArrayList<HashMap<String, String>>();
        // The fetch is asynchronous, so the list view stays empty until the response arrives and
        // setListitem runs.
        getdeliverylist();
        dis.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent in = new Intent(getBaseContext(), Web.class);
                in.putExtra("url", "https://trade-portal.example/disclaimer.php");
                startActivity(in);
            }
        });
        NewHome.gAnalytics("Price list", "News");
    }


    @Override
    protected void onDestroy() {
        // timer is assigned only when setListitem finds at least one banner, so the catch also
        // covers the case where it was never created.
        try {
            timer.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void getdeliverylist() {
        movieList.clear();
        // With mobile 123 and polytype PP the query ends in ?userEmail=123&polytype=PP&company=2;
        // values are not URL-encoded, and a null value becomes the text null.
        String url= Config.getFilterProd +"?userEmail="+mobile+"&polytype="+polytype+"&company=2";
        // The dialog cannot be cancelled by the user, so both the success and the error listener
        // must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(CompanyProducyActivity.this, "", "loading", false, false);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.e(TAG, jsonArray.toString());
                if (jsonArray != null) {
                    try {
                        HashMap<String, String> map;
                        // Each array element becomes one map whose keys are the object's keys;
                        // getString turns numbers and nested values into their string form.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            map = new HashMap<>();
                            Iterator iterate = jsonObject.keys();
                            while (iterate.hasNext()) {
                                String key = (String) iterate.next();
                                String value = jsonObject.getString(key);
                                map.put(key, value);
                            }
                            movieList.add(map);
                        }
                    } catch (JSONException j) {
                        j.printStackTrace();
                        Toast.makeText(CompanyProducyActivity.this,j.getMessage(),Toast.LENGTH_LONG).show();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                // This runs only on the success path, so after a network error neither the list
                // nor the banner pager is set up.
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Server Error: " + volleyError.getMessage());
                loading.dismiss();
                Toast.makeText(CompanyProducyActivity.this,volleyError.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        requestQueue.add(request);
    }

    private void setListitem() {
        // The adapter holds the same list instance, which keeps adapter positions and movieList
        // indexes in step for the click listener.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent in=new Intent(CompanyProducyActivity.this,Trade_StandardBuyer.class);
                Bundle b = new Bundle();
                // The next screen receives this row's name and polytype values from the fetched
                // map.
                b.putString("product", movieList.get(position).get("name"));
                b.putString("polytype", movieList.get(position).get("polytype"));
                in.putExtras(b);
                startActivity(in);
            }
        });

        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        // NewHome.movieList is a static list filled outside this class; when it is null the pager
        // keeps its layout state and no timer starts.
        if (NewHome.movieList != null) {
            for (int i=0;i<NewHome.movieList.size();i++){
                // This is a substring test, so any types value that contains Directory anywhere is
                // picked for the banner.
                if(NewHome.movieList.get(i).get("types").contains("Directory")){
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else if (bannerList.size() > 0) {
                BannerAdapter adapter = new BannerAdapter(bannerList,CompanyProducyActivity.this);
                slide.setAdapter(adapter);
                // Advance the banner every 3 seconds unless the user is swiping
                TimerTask conv = new TimerTask() {
                    @Override
                    public void run() {
                        if (!touchs) {
                            slide.post(new Runnable() {
                                public void run() {
                                    // The modulo wraps to the first page: with 3 banners and
                                    // current item 2, (2 + 1) % 3 gives 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                }
                            });
                        }
                    }
                };
                timer = new Timer();
                // The first advance comes 3000 ms after scheduling and then every 3000 ms; the
                // task runs on the Timer's own thread, which is why the page change is posted to
                // the pager's UI thread.
                timer.schedule(conv, 3000, 3000);
                slide.setOnTouchListener(new View.OnTouchListener() {
                    private float pointX, pointY;
                    private int tolerance = 50;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A move marks a drag so the timer skips its turns; the next down or up
                        // clears it and the timer resumes.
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
                        // Returning false leaves the event unconsumed, so the ViewPager still
                        // handles the swipe itself.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Builds an alert with the given message; its negative button finishes this screen and then
     * ends the whole process with System.exit.
     */
    public void dialogBox(String msg){
        final AlertDialog.Builder builder = new AlertDialog.Builder(CompanyProducyActivity.this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(msg);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                System.exit(0);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();
        // Logout clears every MyPref entry and relaunches the app's launcher activity.
        if (id == R.id.logout) {
            final SharedPreferences pref = getSharedPreferences("MyPref", 0); // 0 - for private mode
            final SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            // commit writes synchronously, so the preferences are already empty when the
            // relaunched screen reads them.
            editor.commit();
            final Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();
            return true;
        }else if (id == R.id.share) {
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }else if (id == R.id.about) {
            startActivity(new Intent(CompanyProducyActivity.this,About.class));
            return true;
        } else if (id == R.id.contact) {
            startActivity(new Intent(CompanyProducyActivity.this,Contact.class));
            return true;
        }else if (id == R.id.web) {
            startActivity(new Intent(CompanyProducyActivity.this,Web.class));
            return true;
        }else if (id == R.id.badge) {
            startActivity(new Intent(CompanyProducyActivity.this,NotificationsActivity.class));
            return true;
        } else if (id == R.id.home) {
            startActivity(new Intent(CompanyProducyActivity.this,SplashScreen.class));
            return true;
        }else if (id == R.id.price) {
            // The new instance gets no extras, so its polytype stays empty and its query sends an
            // empty polytype.
            startActivity(new Intent(CompanyProducyActivity.this,CompanyProducyActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the fetched maps; each row shows the name and count values.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;
        public ListViewAdapter(ArrayList<HashMap<String, String>> arrayList) {
            list = arrayList;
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
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            CountryHolder holder = null;
            LayoutInflater objLayoutInflater = getLayoutInflater();
            if (view == null) {
                holder = new CountryHolder();
                view = objLayoutInflater.inflate(R.layout.row_item2, null);
                holder.txtFirst =  view.findViewById(R.id.textView2);
                holder.trade_date =  view.findViewById(R.id.textView3);
                holder.lay1 = view.findViewById(R.id.lay1);
                view.setTag(holder);
            } else {
                holder = (CountryHolder) view.getTag();
            }
            // Rows alternate backgrounds: positions 0, 2, 4 get the first card and 1, 3, 5 the
            // second.
            if (position % 2 == 0) {
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            } else {
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background2);
            }
            holder.trade_date.setVisibility(View.GONE);
            // A map with name Pipes and count 5 shows as Pipes (5).
            holder.txtFirst.setText(list.get(position).get("name").toString()+" ("+list.get(position).get("count").toString()+")");
            return view;
        }
    }
    /**
     * Static, so holders keep no reference to the activity instance.
     */
    public static class CountryHolder {
        TextView txtFirst,trade_date;
        public LinearLayout lay1;
    }
}
