/*
 * Shows a grid of polymer entries loaded from a remote JSON array, with a rotating banner strip
 * above it built from NewHome.movieList. onCreate reads the saved mobile value and starts
 * getdeliverylist; the Volley answer fills movieList and then calls setListitem, which binds the
 * grid and calls setBanners. The banner timer runs on its own thread and reads the volatile touchs
 * flag, which the pager's touch listener writes on the UI thread; onDestroy cancels the tagged
 * request and the timer. Tapping a cell hands that entry's "polymer" value to NewsProductActivity.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPolyActivity extends AppCompatActivity
{
    private ArrayList<HashMap<String, String>> bannerList;
    private AppCompatButton btnContact;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> adsList;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView term, info, dis;
    ListView cat;
    private GridView listview;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    /**
     * Serves both as the log tag and as the Volley request tag, so onDestroy can cancel every
     * request this screen queued by this value.
     */
    private String TAG = "ITEM";
    private ListViewAdapter adapter;
    private RequestQueue requestQueue;
    String name,mobile,id;
    /**
     * Holds one map per JSON object from the response, with every value kept as a string; the grid
     * adapter and the click handler both index this same list by position.
     */
    private ArrayList<HashMap<String, String>> movieList;
    SharedPreferences pref;
    private String strStatus;
    private String strMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitvity_bsgroup);
        dis = findViewById(R.id.disclaimer);
        listview = findViewById(R.id.listview);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        // The queue is created before getdeliverylist runs, because that call adds its request to
        // it.
        requestQueue = Volley.newRequestQueue(this);

        // Preferences are read once here, so changes made elsewhere while this screen is open are
        // not seen until it is created again.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
        name=pref.getString("name",null);
        // Is null when nothing was saved; string concatenation in getdeliverylist then puts the
        // text "null" into the request URL.
        mobile= pref.getString("mobile",null);
        id= pref.getString("user_id",null);


        // Must exist before getdeliverylist, which clears it at once.
        movieList = new ArrayList<>();
        getdeliverylist();

         dis.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The disclaimer view opens Web with the page address passed as the "url" extra.
                 Intent i = new Intent(getBaseContext(), Web.class);
                 i.putExtra("url", "https://pricefeed.example/disclaimer.php");
                 startActivity(i);
             }
         });

        NewHome.gAnalytics("Price list", "News");



    }

    @Override
    protected void onDestroy() {
        // A list request still pending is dropped, so its answer builds no banners after this.
        requestQueue.cancelAll(TAG);
        // timer is only assigned in setBanners when at least one banner matched, so it can still
        // be null here; the catch absorbs the NullPointerException that cancel would then throw,
        // and super.onDestroy still runs.
        try{
            timer.cancel();}
        catch(Exception e){
            e.printStackTrace();}
        super.onDestroy();
    }

    /**
     * Fetches the polymer list for the saved mobile value, fills movieList on success and then
     * builds the grid and banners; on failure only a toast is shown and the grid stays empty.
     */
    private void getdeliverylist() {

        // Clearing first stops a repeat call from appending to rows from an earlier answer.
        movieList.clear();

        final String URL = "https://pricefeed.example/ws/newsPoly.php?userEmail="+mobile;

        // The last argument makes the dialog non-cancelable, so it only goes away when one of the
        // two listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);


        JsonArrayRequest request = new JsonArrayRequest(URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArr) {
                        Log.e(TAG, jsonArr.toString());
                        if (jsonArr != null) {
                            try {
                                // looping through All JsonObject
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                                    HashMap<String, String> studentlist = new HashMap<>();
                                    // Every key is copied with getString, which turns numbers into
                                    // text; for example {"polymer":"PP","id":3} becomes a map of
                                    // polymer to "PP" and id to "3".
                                    Iterator<String> iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jsonObj.getString(key);
                                        studentlist.put(key, value);
                                    }
                                    // Rows are added in the order of the response array, which is
                                    // the order the grid shows them.
                                    movieList.add(studentlist);


                                }
                            } catch (JSONException e) {
                                // On a parse error the message is shown and the whole request is
                                // sent again; that call clears movieList at once, so the
                                // setListitem call below binds an empty list until the new answer
                                // arrives.
                                e.printStackTrace();
                                Toast.makeText(NewsPolyActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                getdeliverylist();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // Both the parse-error path and the success path fall through to here, so
                        // the dialog is dismissed and the list is bound in either case.
                        loading.dismiss();
                        // Banners are only built through this call, so they appear only after a
                        // successful response.
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "Server Error: " + volleyError.getMessage());

                        // On a network or server error setListitem is never called, so neither the
                        // grid nor the banners are set up.
                        loading.dismiss();
                        Toast.makeText(NewsPolyActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


        // The tag must match the one used by cancelAll in onDestroy, otherwise a pending request
        // would outlive the screen.
        request.setTag(TAG);
        requestQueue.add(request);

    }


    private Timer timer;
    /**
     * Builds the banner pager from the shared NewHome.movieList, keeping only entries whose
     * "types" value contains the text "Domesticnews"; contains is a substring match, so longer
     * type strings that include it also count.
     */
    public void setBanners() {
        slide = findViewById(R.id.pager);
        // A fresh list on each call, so banners from an earlier call are not carried over.
        bannerList = new ArrayList<HashMap<String, String>>();
        if(NewHome.movieList!=null){
        for(int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Domesticnews")){
                bannerList.add(NewHome.movieList.get(i));}}


        if(bannerList!=null) {
            if (bannerList.size() == 0) {
                // With no matching entries the pager is hidden, and no timer or touch listener is
                // set up.
                slide.setVisibility(View.GONE);
            } else {


                BannerAdapter adapter = new BannerAdapter(bannerList, this);
                slide.setAdapter(adapter);
                // auto-advance the banners every 3 seconds unless the user is dragging
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer fires on a background thread, so the page change is posted to
                        // the pager to run on the UI thread.
                        if (!touchs) {
                            slide.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The modulo wraps to the start: with 3 banners on item 2, (2
                                    // + 1) % 3 gives 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % (bannerList.size()));
                                }
                            });
                        }
                    }
                };


                timer = new Timer();
                // The first advance comes 3000 ms after scheduling, and later ones every 3000 ms
                // after that.
                timer.schedule(timerTask, 3000, 3000);


                slide.setOnTouchListener(new View.OnTouchListener() {
                    private float pointX;
                    private float pointY;
                    private int tolerance = 50;
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // MOVE sets touchs and DOWN or UP clear it, so auto-advance pauses only
                        // while a finger is dragging the pager.
                        switch(event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                touchs=false;
                                break;
                            case MotionEvent.ACTION_UP:
                                touchs=false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                touchs=true;
                                break;


                        }
                        // Returning false leaves the event unconsumed, so the ViewPager still
                        // handles the swipe itself.
                        return false;
                    }
                });
            }
        }}

    }

    /**
     * volatile makes a write from the UI-thread touch listener visible to the timer thread that
     * reads it.
     */
    private volatile boolean touchs = false;
    /**
     * Binds movieList to the grid and then sets up the banners; it runs on each answer handled by
     * the success listener.
     */
    private void setListitem() {


       // The adapter keeps a reference to movieList rather than a copy, so positions in the click
       // handler line up with the rows shown.
       adapter = new ListViewAdapter(movieList);
       listview.setAdapter(adapter);
       Log.e(TAG, String.valueOf(movieList.size()));
       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent(NewsPolyActivity.this, NewsProductActivity.class);
               Bundle b = new Bundle();
               // Only the tapped entry's "polymer" value is passed on, and the next screen uses it
               // to pick its products.
               b.putString("polymer", movieList.get(position).get("polymer"));
               intent.putExtras(b);
               startActivity(intent);


           }

       });
            setBanners();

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
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each matched id returns true to mark the item handled; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.logout)
        {
            SharedPreferences pref = getSharedPreferences("MyPref",MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // commit writes the cleared preferences before it returns, so the relaunched app
            // starts with no saved name, mobile or user_id.
            editor.clear();
            editor.commit();
            PackageManager pm = getBaseContext().getPackageManager();
            // This is the launcher intent of this same package, and CLEAR_TOP together with finish
            // removes this screen from the back stack.
            Intent mainIntent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
            return true;
        }
        else if (id == R.id.share) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            share.setType("text/plain");
            startActivity(share);
            return true;
        }
        else if (id == R.id.about)
        {
            Intent i = new Intent(this,About.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.contact)
        {
            Intent i = new Intent(this,Contact.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.web)
        {
            Intent i = new Intent(this,Web.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.badge)
        {
            Intent i = new Intent(this,NotificationsActivity.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.notification)
        {

            Intent i = new Intent(this,NotificationSettingActivity.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.home)
        {

            // Unlike logout, this leaves the current screen open under the new one.
            Intent i = new Intent(this,SplashScreen.class);
            startActivity(i);
            return true;
        }
        else if (id == R.id.price)
        {

            // This opens a fresh instance of this activity in place of the current one.
            Intent i = new Intent(this,NewsPolyActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Row adapter over a list it is given. getItemId returns 0 for every row, so clicks rely on
     * the position and not on the id.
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

            // Views are inflated only when there is no recycled row; otherwise the holder saved in
            // the tag is reused, so findViewById runs once per inflated row.
            if (convertView == null) {
                holder = new CountryHolder();

                convertView = inflater.inflate(R.layout.row_item, null);
                // Capture TextView contents

                holder.txtFirst = (TextView) convertView
                        .findViewById(R.id.textView2);
                holder.trade_date = (TextView) convertView
                        .findViewById(R.id.textView3);
                holder.lay1=(LinearLayout) convertView.findViewById(R.id.lay1);
                // The card background is set once at inflation, and recycled rows keep it.
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
                convertView.setTag(holder);

            } else {
                holder = (CountryHolder) convertView.getTag();
            }

            // Both text views receive the "polymer" value, but trade_date is then hidden, so each
            // cell shows one label.
            holder.trade_date.setText(list.get(MyPosition).get("polymer").toString());

            holder.txtFirst.setText(list.get(MyPosition).get("polymer").toString());
            holder.trade_date.setVisibility(View.GONE);

            return convertView;
        }
    }
    /**
     * Caches the child views of one row, stored in the row's tag so recycled rows skip the
     * lookups.
     */
    public static class CountryHolder {

        public LinearLayout lay1;
        TextView txtFirst;
        public TextView trade_date;

    }



}
