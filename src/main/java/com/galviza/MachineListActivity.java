/*
 * Lists machinery offers for one trade side, filtered by a type spinner and a location spinner,
 * above an auto-rotating banner. onCreate starts getchSpinner. Its response fills TypeList and
 * LocationList, then setSpinner binds them and calls fetch. fetch requests offers for the current
 * trade_type and selections, turns the JSON into maps and shows them through setLayoutData. The
 * buy and sell buttons switch trade_type and refetch once filter options exist. A spinner
 * selection refetches only for a non-first item or after the user has touched a spinner. All
 * requests share one Volley queue, which onDestroy stops together with the banner timer.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Toast;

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

public class MachineListActivity extends AppCompatActivity {
    private ViewPager slide;
    private TextView counts,date;
    private Timer timer;
    private ArrayList<HashMap<String,String>> bannerList;
    /**
     * Filter options from getFilters. Each map's "name" value is both the spinner label and the
     * value fetch sends.
     */
    ArrayList<HashMap<String,String>> LocationList,TypeList;
    private ArrayList<HashMap<String,String>> currentList;
    private MachineListAdapter adapter;
    private RequestQueue requestQueue;
    /**
     * Either "BUY" or "SELL". It is sent as the type parameter and shown in the count text.
     */
    String trade_type="BUY";
    /**
     * Set to true once the user touches either spinner and never reset. After that, every
     * selection refetches, including position 0.
     */
    private boolean filter = false;
    private int filterpos;
    Spinner locationspin,typespin;
    Button btnRegister;
    private SimpleAdapter sAdap4;
    /**
     * Optional ids extra, appended to the fetch query unencoded. It stays empty when the extra is
     * absent.
     */
    private String ids="";
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machine);

        if (getIntent().hasExtra("ids")) {
            ids = getIntent().getStringExtra("ids");
        }

        // Keeps the screen on while this activity is in the foreground.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        currentList=new ArrayList<>();
        LocationList=new ArrayList<>();
        TypeList=new ArrayList<>();
        listView=(ListView) findViewById(R.id.listview);
        buyoffers=(Button)findViewById(R.id.buyoffers);
        selloffers=(Button)findViewById(R.id.selloffers);
        counts=(TextView)findViewById(R.id.counts);
        typespin=(Spinner)findViewById(R.id.typespin);
        locationspin=(Spinner)findViewById(R.id.locationspin);
        btnRegister=(Button)findViewById(R.id.btnRegister);
        TextView mypost=(TextView) findViewById(R.id.mypost);

        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MachineListActivity.this,MyMachinePosts.class);
                startActivity(intent);
            }
        });


        Button newPostButton = (Button) findViewById(R.id.newpost);
        ImageButton image = (ImageButton) findViewById(R.id.gotop);
        ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // One queue serves both the filter request and the offer requests. It must exist before
        // getchSpinner and the performClick calls below, which enqueue on it.
        requestQueue = Volley.newRequestQueue(this);

        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        // The touch listeners return false so the spinner still opens normally. Their only effect
        // is setting filter.
        typespin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());


        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.grey_trade);
                selloffers.setTextColor(getResources().getColor(R.color.black));
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                // TypeList is empty until getchSpinner's response arrives, and fetch indexes into
                // it. So before then the button only changes its look, and setSpinner does the
                // first fetch.
                if(TypeList.size() > 0){
                    fetch();
                }
            }
        });

        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="SELL";
                buyoffers.setBackgroundResource(R.color.grey_trade);
                selloffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setTextColor(getResources().getColor(R.color.white));
                buyoffers.setTextColor(getResources().getColor(R.color.black));
                if(TypeList.size() > 0){
                    fetch();
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads both filter lists; setSpinner then rebinds the spinners and refetches.
                getchSpinner();
            }
        });

        getchSpinner();
        newPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MachineListActivity.this,PostMachineActivity.class);
                startActivity(intent);
            }
        });
        // Only the exact value "yes" selects buy; any other value, including null, selects sell.
        // Volley delivers responses on the main thread after onCreate returns, so both lists are
        // still empty here and neither click fetches.
        if("yes".equals(NewHome.buymacine)){
            buyoffers.performClick();
        }
        else{
            selloffers.performClick();
        }
        NewHome.gAnalytics("Machine List","Machine");
        setListitem();
    }

    @Override
    protected void onDestroy() {
        // timer stays null when no banner matched, since setListitem returns before creating it.
        if (timer != null) {
            timer.cancel();
        }
        requestQueue.stop();
        super.onDestroy();
    }

    Button txtbooknow,txtoffer;
    Button buyoffers,selloffers;
    ListView listView;

    /**
     * Written by the banner touch listener on the UI thread and read on the Timer thread, hence
     * volatile. While it is true, auto-advance is paused.
     */
    private volatile boolean touchs=false;
    private void setListitem() {
        slide=(ViewPager)findViewById(R.id.pager);
        bannerList=new ArrayList<>();
        // Keeps the NewHome.movieList entries whose "types" value contains "Usedmachinery".
        for(int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Usedmachinery")){
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        // With no matching banner, the pager is hidden and no timer is started.
        if(bannerList.size()==0){
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter bannerAdapter=new BannerAdapter(bannerList,MachineListActivity.this);
        slide.setAdapter(bannerAdapter);

        final TimerTask update=new TimerTask() {
            public void run() {
                if(!touchs){
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Advances one page every 3 seconds and wraps with modulo: with 4
                            // banners, page 3 goes to (3+1)%4 = 0. The change is posted to the
                            // pager because TimerTask runs on the Timer's own thread.
                            slide.setCurrentItem((slide.getCurrentItem()+1)%bannerList.size());
                        }
                    });
                }

            }
        };
        timer = new Timer();
        timer.schedule(update, 3000, 3000);
        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up clear touchs and move sets it, so only an ongoing drag pauses
                // rotation. Returning false leaves swiping to the ViewPager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs=false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchs=true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs=false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * URL-encodes one query value as UTF-8. For example, "Plastic Machine" becomes
     * "Plastic+Machine". Java always supports UTF-8, so the catch branch does not run in practice.
     */
    public String encode(String url){
        String returnstr = null;
        try {
            returnstr = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  returnstr;
    }

    private void fetch() {

        // Cleared before sending and again on response, so results from an earlier request are
        // never merged with new ones.
        currentList.clear();
        StringBuilder urlA = new StringBuilder();
        urlA.append("https://recyclebazaar.example/ws/getMachines.php?");
        urlA.append("type="+this.trade_type);
        urlA.append("&state=All");
        urlA.append("&ids="+ids);
        // The spinner positions index the option lists, so both lists must already be bound and
        // non-empty when fetch runs.
        urlA.append("&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")));
        urlA.append("&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name")));

        Log.d("url",urlA.toString());
        JsonArrayRequest jsonRequest = new JsonArrayRequest(urlA.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("fav", response.toString());
                if (response != null) {
                    currentList.clear();
                    try {
                        // Each array element becomes a map of all its keys, with every value read
                        // as a string, so numbers arrive as text.
                        for (int i=0; i<response.length(); i++) {
                            JSONObject customJSON = response.getJSONObject(i);
                            HashMap<String, String> ps2 = new HashMap<String, String>();
                            Iterator<?> keys = customJSON.keys();
                            while( keys.hasNext() ){
                                String key = (String) keys.next();
                                ps2 .put(key, customJSON.getString(key));
                            }
                            currentList.add(ps2);
                        }
                        // setLayoutData runs only if every element parsed. A JSONException leaves
                        // currentList partly filled and the screen unchanged.
                        setLayoutData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged. The list was cleared when the request was sent, but the
                // previous adapter stays on screen.
                Log.e("fav", "Server Error: " + error.getMessage());
            }
        });
        requestQueue.add(jsonRequest);

    }

    private void setLayoutData() {
        // For example, 12 results on the sell side show "12 SELL Machines".
        counts.setText(currentList.size() + " " + this.trade_type + " Machines");

        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A new adapter is built for each response instead of updating the old one.
        adapter = new MachineListAdapter(this, currentList, true,this.trade_type);


        listView.setAdapter(adapter);
        try{
            // Sets the list to the total height of its rows so all rows show at once. Any failure
            // is only printed.
            setListViewHeightBasedOnChildren(listView);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(currentList.size()==0){
            Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Measures every row by passing one view back into getView as the convertView, then sets the
     * list height to the sum of the measured heights. Divider heights are not added to the total.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row gets explicit layout params. Later iterations pass that same view
            // back in as convertView.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Clears both lists first, so the buy and sell buttons skip fetching until the response
     * arrives. The progress dialog cannot be cancelled and is dismissed on both success and error.
     */
    public void getchSpinner() {
        LocationList.clear();
        TypeList.clear();

        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://recyclebazaar.example/ws/getFilters.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // An empty body skips both parsing and setSpinner, leaving the lists empty.
                if (s.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("st_location");
                        // Both arrays are read before either loop, so if either key is missing,
                        // the exception leaves both lists empty and setSpinner binds nothing.
                        JSONArray jsonArray1 = jsonObject.getJSONArray("st_polytype");

                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject customJSON = jsonArray.getJSONObject(i);
                            HashMap<String, String> ps2 = new HashMap<String, String>();
                            Iterator<?> keys = customJSON.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = customJSON.getString(key);
                                ps2.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            LocationList.add(ps2);
                        }


                        for (int i = 0; i < jsonArray1.length(); ++i) {
                            JSONObject customJSON = jsonArray1.getJSONObject(i);
                            HashMap<String, String> ps2 = new HashMap<String, String>();
                            Iterator<?> keys = customJSON.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = customJSON.getString(key);
                                ps2.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            TypeList.add(ps2);
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, using whatever the lists hold at that point.
                    setSpinner();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(volleyRequest);
    }

    public void setSpinner() {
        // Binding happens only when type options exist. Setting the adapters later fires
        // onItemSelected at position 0, which refetches only if a spinner was touched before.
        if(TypeList.size() > 0){
            sAdap4 = new SimpleAdapter(MachineListActivity.this, TypeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap4);

            // sAdap4 is reused, so after this line the field holds the location adapter.
            sAdap4 = new SimpleAdapter(MachineListActivity.this, LocationList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap4);
            fetch();
        }

    }

    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is skipped until the first touch, so the automatic initial selection does
            // not repeat the fetch that setSpinner already made.
            if (pos > 0 || filter) {
                fetch();
            }
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View caller, MotionEvent event) {
            filter = true;
            return false;
        }
    }
}
