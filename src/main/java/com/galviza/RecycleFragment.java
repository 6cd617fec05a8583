/*
 * Shows a filterable list of offers: on creation it loads five filter option lists from a server,
 * binds them to spinners, then requests the offers matching the current selections and renders
 * them in a list view sized to fit every row. A spinner selection refetches offers when it is past
 * the first entry or follows a touch on a spinner, which the shared filter flag tracks. A banner
 * pager, filled from NewHome.movieList, advances itself on a timer unless the user is dragging it.
 * Every network call goes through one Volley queue created in onCreate and stopped in onDestroy.
 * fetch must only run after setSpinner has filled and bound all five lists.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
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

public class RecycleFragment  extends AppCompatActivity{
    private static final int PHONE_CALL_REQUEST = 1;
    ListView cat;
    private ArrayList<HashMap<String, String>> movieList;
    private ArrayList<HashMap<String, String>> adsList;
    private RequestQueue requestQueue;
    String name,mobile,id;
    TextView dis;
    private TextView date, know;
    private String strMsg, strStatus;
    Button buyoffers;
    Button selloffers;
    SharedPreferences pref;
    String urlStudentlist = "http://catalog.vendorhost.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    private SimpleAdapter sAdap4;
    private ListViewAdapterRecyle adapter;
    /**
     * ItemList feeds the product spinner. currentList holds the offer rows from the last fetch and
     * backs the list view, so list positions index straight into it.
     */
    ArrayList<HashMap<String, String>> ItemList,currentList;
    private ListView listView;
    /**
     * Each list holds one map per JSON object with every value as a string. The spinners display
     * the "name" key and fetch sends it. ColorList is filled from the st_category array.
     */
    ArrayList<HashMap<String, String>> GradeList,ColorList,LocationList,TypeList;
    Spinner gradespin,colorspin,locationspin,cityspin,productspin,typespin;
    Button btnRegister;
    private TextView counts;
    private String TAG = "ITEM";

    /**
     * Sent as the type parameter of every offer request, and not reassigned anywhere in this
     * class.
     */
    String trade_type="BUY";
    TextView info,term;
    Button txtbooknow,txtoffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityproduct);
        // Keeps the display awake while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Created before getchSpinner queues the first request. onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        listView  = (ListView) findViewById(R.id.listview);

        productspin = (Spinner)findViewById(R.id.productspin);
        typespin = (Spinner)findViewById(R.id.typespin);
        gradespin = (Spinner)findViewById(R.id.gradespin);
        colorspin = (Spinner)findViewById(R.id.colorspin);
        counts = (TextView)findViewById(R.id.counts);
        locationspin = (Spinner)findViewById(R.id.locationspin);
        cityspin = (Spinner)findViewById(R.id.cityspin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        counts = (TextView)findViewById(R.id.counts);

        TextView mypost = (TextView)findViewById(R.id.mypost);
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(RecycleFragment.this,MyRecyclePosts.class);
                startActivity(in);
            }
        });
        Button newpost = (Button)findViewById(R.id.newpost);

        final  ImageButton gotop = (ImageButton)findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView)findViewById(R.id.scroll);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // Listeners are attached before any adapter exists. The first selections arrive when
        // setSpinner binds adapters, and the position/filter check in the listener keeps those
        // from fetching twice.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        getchSpinner();

        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(RecycleFragment.this,PostRecycleActivity.class);
                startActivity(in);
            }
        });
        // Any touch on a spinner sets filter, so a later pick of the first entry still refetches.
        // Returning false lets the spinner open as usual.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        // Reloads every filter list. Rebinding a spinner's adapter moves its selection back to the
        // first entry, and setSpinner then fetches offers for those defaults.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getchSpinner();

            }
        });
        NewHome.gAnalytics("Product List","Recycle");
        setListitem();
        // show the intro video for the first few visits
        int count = 0;
        SharedPreferences x = getSharedPreferences("MyPref",MODE_PRIVATE);
        if(x.contains("recycle")){
            count = x.getInt("recycle",0);
        }
        // count is how many earlier openings were recorded. Values 0 through 4 store count+1 and
        // show the video, so the fifth opening stores 5 and every later one is skipped.
        if(count<5) {
            SharedPreferences.Editor edit = x.edit();
            edit.putInt("recycle", count + 1);
            edit.commit();
            NewHome.handleInfoButtonPressed("kItuHlihvPo",this,"SKIP");
        }
    }

    /**
     * Banner pager state, set up in setListitem. timer stays null when there are no banners.
     */
    private ViewPager slide;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;

    /**
     * Keeps only the NewHome.movieList entries whose "types" value contains "Exibition" as a
     * substring. For example, "Exibition,Sale" matches. With no matches the pager is hidden and no
     * timer starts.
     */
    private void setListitem() {
        slide=(ViewPager)findViewById(R.id.pager);
        bannerList=new ArrayList<>();

        for (int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Exibition")){
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        if(bannerList.size()==0){
            slide.setVisibility(View.GONE);
        }
        else {
            BannerAdapter imageAdapter = new BannerAdapter(bannerList, RecycleFragment.this);
            slide.setAdapter(imageAdapter);

            // Timer tasks run on the timer's own background thread, so the page change below is
            // posted to the pager's UI thread rather than applied directly.
            timer = new Timer();  // This will create a new Thread
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The tick is skipped while a drag is in progress, so auto-advance does not
                    // fight the user's swipe.
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around to the first page. With 3 banners on page 2, (2 +
                                // 1) % 3 = 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            }, 3000, 3000);
            // Only ACTION_MOVE marks a drag. ACTION_DOWN and ACTION_UP both clear it, so a plain
            // tap does not pause the timer.
            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX, pointY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;

                    }
                    // Returning false lets the ViewPager still handle the event for its own
                    // swiping.
                    return false;
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // timer is null when setListitem found no banners.
        if (timer != null) {
            timer.cancel();
        }
        // Stops the queue's dispatch threads, so no new requests are processed after the activity
        // goes away.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Written on the UI thread by the touch listener and read on the timer thread, hence volatile.
     */
    private volatile boolean touchs = false;
    public class TouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Marks the spinner's next selection as user-driven so myOnItemSelectedListener
            // fetches even for position 0.
            filter = true;
            return false;
        }
    }

    /**
     * Form-encodes a filter value for a query string, with spaces becoming '+'. For example,
     * "Light Blue" becomes "Light+Blue". Every Java platform must support UTF-8, so the catch is
     * not expected to run.
     */
    public String encode(String input){
        String output = null;
        try {
            output = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }

    private void fetch(){
        // Non-cancelable dialog (the last argument is false). Both the success and error listeners
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this,"","loading...",false,false);
        // Cleared before the request is sent, so each response replaces the previous rows instead
        // of adding to them.
        currentList.clear();
        String url = "https://www.tradeportal.example/ws/getRecycle.php?type="+trade_type+"&state=All";
        // Each filter list is indexed by its spinner's selected position, so all five lists must
        // be filled and bound to their spinners before this runs. An empty list leaves the
        // position at -1 and get() throws. setSpinner checks all five lists.
        url = url+"&color="+encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name"));
        url = url+"&grade="+encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name"));
        url = url+"&polytype="+encode(TypeList.get(typespin.getSelectedItemPosition()).get("name"));
        url = url+"&product="+encode(ItemList.get(productspin.getSelectedItemPosition()).get("name"));
        url = url+"&location="+encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));
        Log.d("url",url.toString());
        // A GET request, since no method is given. The listener below fills currentList and then
        // renders it.
        JsonArrayRequest req = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav",response.toString());
                        if (response != null) {
                            try {
                                for(int i=0;i<response.length();i++){
                                    HashMap<String,String> hashmap = new HashMap<String, String>();
                                    JSONObject od = response.getJSONObject(i);
                                    Iterator<?> iVal = od.keys();
                                    while (iVal.hasNext()) {
                                        String key = (String)iVal.next();
                                        // getString turns numeric or boolean values into text, so
                                        // every row stays a String-to-String map.
                                        String val = od.getString(key);
                                        hashmap.put(key,val);
                                    }
                                    currentList.add(hashmap);
                                }
                                // Only reached after every element parsed. A JSONException midway
                                // leaves the rows read so far in currentList but does not render
                                // them.
                                setLayoutData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(req);
    }

    private void setLayoutData() {
        // Shows the row count, e.g. 12 rows gives "12 Products".
        counts.setText(currentList.size()+" Products");
        // A new adapter over currentList is built on every fetch, replacing the earlier one.
        adapter = new ListViewAdapterRecyle(this,currentList,true);
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listView);
        Log.e(TAG, String.valueOf(currentList.size()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Sends the tapped row wrapped in a one-element list under "arraylist". ArrayList
                // and HashMap are Serializable, so the Serializable putExtra overload carries it.
                Intent in=new Intent(RecycleFragment.this,RecycleProduct.class);
                ArrayList<HashMap<String,String>> categories=new ArrayList<>();
                categories.add(currentList.get(position));
                in.putExtra("arraylist",categories);
                startActivity(in);
            }
        });
    }

    /**
     * Sets the list view's height to the sum of all row heights plus the dividers between them, so
     * the list is tall enough to show every row at once. It returns early when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        // The previous row view is passed back as convertView, so the adapter may reuse one view
        // for every measurement.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. For example, 3 rows of 100 px with a 2 px divider give
        // 300 + 2 × 2 = 304. An empty adapter gives 0, with Math.max keeping the divider count at
        // 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    public void getchSpinner(){
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        // This dialog covers only the filter request. setSpinner's fetch opens its own dialog
        // after this one.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        StringRequest postRequest = new StringRequest(Request.Method.POST,  "https://tradeportal.example/ws/getFilters.php",
                new Response.Listener<String>()
                {@Override
                public void onResponse(String response) {
                    // An empty body skips setSpinner, so no spinner is bound and no offers are
                    // fetched.
                    if(response.length()>0) {
                        try {

                            // All five arrays are read before any loop runs. A missing key throws
                            // here and leaves all five lists empty, since they were cleared above.
                            JSONObject obj = new JSONObject(response);
                            JSONArray category = obj.getJSONArray("st_category");
                            JSONArray grade = obj.getJSONArray("st_grade");
                            JSONArray polyproduct = obj.getJSONArray("st_product");
                            JSONArray location = obj.getJSONArray("st_location");
                            JSONArray polytype = obj.getJSONArray("st_polytype");
                            for (int i = 0; i < location.length(); i++) {
                                JSONObject investorkey = location.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<String, String>();
                                Iterator<?> iVal = investorkey.keys();
                                while (iVal.hasNext()) {
                                    String key = (String) iVal.next();
                                    String val = investorkey.getString(key);
                                    hashmap.put(key, val);
                                    Log.d("log", key + "+" + val);
                                }
                                LocationList.add(hashmap);
                            }
                            for (int i = 0; i < polytype.length(); i++) {
                                JSONObject investorkey = polytype.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<String, String>();
                                Iterator<?> iVal = investorkey.keys();
                                while (iVal.hasNext()) {
                                    String key = (String) iVal.next();
                                    String val = investorkey.getString(key);
                                    hashmap.put(key, val);
                                    Log.d("log", key + "+" + val);
                                }
                                TypeList.add(hashmap);
                            }
                            // The category array fills ColorList, which backs the color spinner
                            // and is sent as the color parameter.
                            for (int i = 0; i < category.length(); i++) {
                                JSONObject investorkey = category.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<String, String>();

                                Iterator<?> iVal = investorkey.keys();
                                while (iVal.hasNext()) {
                                    String key = (String) iVal.next();
                                    String val = investorkey.getString(key);
                                    hashmap.put(key, val);
                                    Log.d("log", key + "+" + val);
                                }
                                ColorList.add(hashmap);
                            }
                            for (int i = 0; i < grade.length(); i++) {
                                JSONObject grades = grade.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<String, String>();
                                Iterator<?> iVal = grades.keys();
                                while (iVal.hasNext()) {
                                    String key = (String) iVal.next();
                                    String val = grades.getString(key);
                                    hashmap.put(key, val);
                                    Log.d("LOG", key + "-" + val);
                                }
                                GradeList.add(hashmap);
                            }
                            for (int i = 0; i < polyproduct.length(); i++) {
                                JSONObject polyproduto = polyproduct.getJSONObject(i);
                                HashMap<String, String> hashmap = new HashMap<String, String>();
                                Iterator<?> iVal = polyproduto.keys();
                                while (iVal.hasNext()) {
                                    String key = (String) iVal.next();
                                    String val = polyproduto.getString(key);
                                    hashmap.put(key, val);
                                    Log.d("LOGev", key + "-" + val);
                                }
                                ItemList.add(hashmap);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error. setSpinner's size check then stops
                        // binding and fetching unless all five lists got entries.
                        setSpinner();
                    }

                    loading.dismiss();
                }
                } ,
                new Response.ErrorListener()
                {@Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Trade", "Server Error: " + error.getMessage());
                    loading.dismiss();
                }
                });
        requestQueue.add(postRequest);
    }

    public void setSpinner(){
        // Adapters are bound and offers fetched only when all five filter lists came back
        // non-empty.
        if(ItemList.size()>0 && TypeList.size()>0 && ColorList.size()>0 && GradeList.size()>0 && LocationList.size()>0) {
            // Cleared before binding so that the selections fired by the new adapters are not
            // treated as user touches.
            filter = false;
            // Each spinner row shows the entry's "name" value in textView1 of the spinneritem2
            // layout.
            SimpleAdapter sAdap3 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap3);
            SimpleAdapter sAdap2 = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);
            SimpleAdapter sAdap = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap);
            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter sAdap5 = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
            // The positions fetch reads are those just set by binding, which is the first entry of
            // each list.
            fetch();
        }
    }
    /**
     * Shows a message with two buttons. "Check Plan" has an empty handler, so it only closes the
     * dialog.
     */
    public void dialogBox(final String s){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(s);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // EXIT ends the whole app process through System.exit(0).
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                System.exit(0);
            }

            private void finish() {}
        });
        builder.create().show();
    }
    /**
     * Shared between TouchListener, which sets it, and setSpinner and myOnItemSelectedListener,
     * which clear it.
     */
    private boolean filter = false;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Clearing first keeps entries from piling up if the menu is built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.youtube) {
            // Opens the intro video link with ACTION_VIEW, letting any app that handles the link
            // show it.
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://youtu.be/kItuHlihvPo"));
            startActivity(intent);
            return true;
        }else if (id == R.id.contact) {
            Intent intent=new Intent(getBaseContext(),ContectusWeb.class);

            // The contact page receives the user id and mobile number held in NewHome as query
            // parameters. ContectusWeb reads the address from the "url" extra.
            String url = "https://tradeportal.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile;
            intent.putExtra("url",url);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static final String TEXT_FRAGMENT = "";

    private int filterpos;

    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is skipped because a spinner reports position 0 when its adapter is first
            // laid out. That leaves setSpinner's own fetch as the only one on load. Choosing the
            // first entry again after touching a filter does refetch.
            if(pos>0 || filter){
                fetch();
            }
            // Cleared after every selection, so one touch allows at most one forced refetch.
            filter = false;

            filterpos = pos;
            Log.d("POS",String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

}
