/*
 * Shows the list of trade responses for the user, with an auto-advancing banner pager above it and
 * optional filter spinners. fetch clears currentList, requests a JSON array from the server,
 * flattens each object into a string map in currentList, and setLayoutData refreshes the adapter,
 * resizes the list and sets the status text. The filter path runs getchSpinner, then setSpinner,
 * then fetch; downloadProducts and downloadGrades refill ItemList or GradeList in place and then
 * refetch. currentList is shared by the adapter and the network callbacks, and ids is sent only
 * until the first successful response clears it.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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

public class TradeRespActivity extends AppCompatActivity{


    private ListView listView;
    /**
     * Sent as the type query parameter of every fetch; nothing shown reassigns it, so requests
     * always ask for "BUY".
     */
    String trade_type="BUY";
    private TradeResAdapter adapter;
    private SimilarSellAdapter adapter2;
    /**
     * One dialog shared by all requests: fetch shows it, and the success and error callbacks
     * dismiss it.
     */
    private ProgressDialog loading;

    private TextView counts,date,Post;

    private RequestQueue requestQueue;
    // these are the lists
    private ArrayList<HashMap<String, String>> buyList,currentList;
    ArrayList<HashMap<String, String>> sellList;
    Button buyoffers,selloffers;
    /**
     * Set to true by TouchListener on any touch.
     */
    private boolean filter=false;

    Spinner typespin,productspin,gradespin,colorspin,cityspin,locationspin;

    Button btnRegister,txtoffer,txtbooknow;

    /**
     * Filter lists; each entry is a flattened JSON object whose "name" value is what the spinners
     * display.
     */
    ArrayList<HashMap<String, String>> TypeList,GradeList,ColorList,ItemList,LocationList;

    private SimpleAdapter sAdap1,sAdap4;
    private int filterpos;
    /**
     * Written on the UI thread by the pager's touch listener and read on the Timer's thread;
     * volatile makes the latest write visible to the timer.
     */
    private volatile boolean touchs=false;
    /**
     * Empty unless the launching intent supplies it; sent with fetch and reset to "" in
     * setLayoutData, so only the first successful load carries it.
     */
    private String ids ="";
    private String message="buy";
    private TextView textView21;


    private Timer timer;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>>  bannerList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similar_leads);
        // Extras are read only when "ids" is present; if "message" is then missing, message
        // becomes null instead of keeping "buy".
        if(getIntent().hasExtra("ids")) {
            String title=getIntent().getStringExtra("title");
            message=getIntent().getStringExtra("message");
            ids=getIntent().getStringExtra("ids");
        }
        currentList = new ArrayList<HashMap<String, String>>();
        buyList = new ArrayList<HashMap<String, String>>();
        sellList = new ArrayList<HashMap<String, String>>();
        listView = (ListView) findViewById(R.id.listview);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        TextView txtbookon = (TextView) findViewById(R.id.mypost);

        // Showing then dismissing creates the dialog object that fetch later reuses through
        // isShowing and show; loading must be non-null before fetch runs.
        loading = ProgressDialog.show(TradeRespActivity.this,"", "loading...",false,false);
        loading.dismiss();
        Button btnnewpost=(Button) findViewById(R.id.newpost);
        textView21=(TextView)findViewById(R.id.textView21);
        ImageButton btngotop=(ImageButton) findViewById(R.id.gotop);
        final ScrollView scoll=(ScrollView)findViewById(R.id.scroll);

        requestQueue = Volley.newRequestQueue(this);
        // The adapter is bound over currentList before any request, so the async callbacks only
        // need to notify it.
        adapter  = new TradeResAdapter(TradeRespActivity.this, currentList,true,"BUY");
        listView.setAdapter(adapter);



        btnnewpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post value of "1" opens the posting screen; any other value shows the
                // subscription prompt instead.
                if(NewHome.post.equals("1")){

                        Intent in = new Intent(TradeRespActivity.this, PostdetailActivity.class);
                        startActivity(in);
                }else{
                    NewHome.Paylater("Please Subscribe Our Plan for this service", TradeRespActivity.this);
                }
            }
        });


        // The request is asynchronous, so the banner setup below runs before the response arrives.
        fetch();

        setListitem();
    }

    private void setListitem() {
        slide =(ViewPager) findViewById(R.id.pager);
        bannerList =new ArrayList<>();
        // Keeps entries from the shared NewHome.movieList whose "types" contains "Liveoffers";
        // contains is a substring match, so "Liveoffers,Deals" also qualifies, and a missing
        // "types" key would throw.
        for(int i = 0; i< NewHome.movieList.size(); i++) {

            if (NewHome.movieList.get(i).get("types").contains("Liveoffers")) {
                bannerList.add(NewHome.movieList.get(i));
            }

        }
        // With no matching banners the pager is hidden and no timer starts, which also keeps the
        // modulo below from dividing by zero.
        if(bannerList.size()==0){
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter messageAdapter = new BannerAdapter(bannerList, this);
        slide.setAdapter(messageAdapter);
        // Runs on the Timer's background thread, so the page change is posted to the pager's UI
        // thread; ticks are skipped while a drag is in progress.
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if(!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {

                            // Wraps to the first page: with 3 banners, page 2 becomes (2 + 1) % 3
                            // = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // First advance after 3 seconds, then every 3 seconds until onDestroy cancels the timer.
        timer.schedule(task, 3000, 3000);
        slide.setOnTouchListener(new View.OnTouchListener() {
            private int tolerance = 50;
            private float pointX;
            private float pointY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a MOVE pauses auto-advance; DOWN and UP clear the flag, so a plain tap
                // never pauses it and lifting the finger resumes it.
                switch (event.getAction()) {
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

                return false; // return false to allow normal scrolling operation by a ScrollView that contains slider (e.g. Scrolling DOWN)
            }
        });
    }




    @Override
    protected void onDestroy() {
        // timer stays null when setListitem found no banners.
        if (timer != null) {
            timer.cancel();
        }
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Form-encodes the text as UTF-8, e.g. "a b&c" gives "a+b%26c"; returns null if the encoding
     * throws.
     */
    public String encode(String para){
        String url = null;
        try {
            url = URLEncoder.encode(para, "UTF-8");
        }
        catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return url;
    }



    private void fetch() {
        // Shown only when not already visible, so repeated fetches do not stack show calls.
        if(!loading.isShowing()){
            loading.show();
        }
        // Emptying and notifying first clears the screen at once and keeps rows from an earlier
        // fetch from being duplicated when the new response is appended.
        currentList.clear();
        adapter.notifyDataSetChanged();


        // state is always All, and ids is non-empty only on the first load after a launch that
        // supplied it.
        String url="https://tradeportal.example/ws/getRespTrade.php?type="+trade_type+"&state=All&ids="+ids+"&mobile="+NewHome.mobile;
        Log.d("url",url.toString());
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response) {

                Log.d("fav",response.toString());

                if (response != null)
                {
                    try {
                        // Each object becomes a flat map; getString turns numbers, booleans and
                        // nested values into their string form, e.g. {"id":5} gives "id" mapped to
                        // "5".
                        for(int i=0;i<response.length();i++){

                            JSONObject jsonObj = response.getJSONObject(i);

                            HashMap<String, String> categories = new HashMap<>();

                            Iterator<String> keys = jsonObj.keys();

                            while(keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonObj.getString(key);
                                categories.put(key, value);
                            }
                            currentList.add(categories);

                        }
                        // Runs only after every object is parsed; if parsing throws, objects added
                        // before the failure stay in currentList and this refresh is skipped.
                        setLayoutData();


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                else
                {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }

            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        // On a network error currentList stays as cleared above and the dialog is
                        // closed.
                        loading.dismiss();
                    }
                });

        requestQueue.add(jsonArrayRequest1);


    }

    private void setLayoutData() {

        // Reads back the same adapter instance set in onCreate.
        adapter = (TradeResAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
        // The height is recomputed after the data change so every row is shown without the list
        // scrolling itself.
        setListViewHeightBasedOnChildren(listView);

        // Clearing ids makes every later fetch send an empty ids value.
        ids="";
        try {


            textView21.setText("Below Customers has contacted you for your requirement.Instant response can convert lead into business");

        }catch (Exception e){
            e.printStackTrace();
        }
        // An empty response replaces the message set just above.
        if(currentList.size()==0){
            textView21.setText("0 Response till now");
        }

        if(loading.isShowing()) {
            loading.dismiss();
        }
    }


    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them, so the whole list is laid out at full height. For example, 3 rows of 120 px with a 2
     * px divider give 360 + 2 × 2 = 364 px. Does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // In UNSPECIFIED mode the list's width is only a hint, so each row measures at its natural
        // size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous view as convertView lets the adapter reuse one view for
            // measuring every row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at 0 for an empty list instead of -1.
        params.height = totalHeight +(listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * The five filter lists must already be allocated, since they are cleared before the POST
     * (sent with no parameters) is queued.
     */
    public void getchSpinner(){
        TypeList.clear();
        LocationList.clear();
        GradeList.clear();
        ItemList.clear();
        ColorList.clear();



        String url = "https://tradeportal.example/ws/getFilters.php";
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {

                        // An empty body skips parsing and setSpinner, but the dialog is still
                        // dismissed.
                        if(ServerResponse.length()>0) {

                            try {

                                // All five arrays are looked up before any list is filled, so one
                                // missing key throws before anything is added.
                                JSONObject jsonObject=new JSONObject(ServerResponse);

                                JSONArray st_color= jsonObject.getJSONArray("st_color");
                                JSONArray st_grade= jsonObject.getJSONArray("st_grade");
                                JSONArray st_items= jsonObject.getJSONArray("st_items");
                                JSONArray st_location= jsonObject.getJSONArray("st_location");
                                JSONArray st_type= jsonObject.getJSONArray("st_type");



                                // Same flattening as fetch; each loop fills one list, and the
                                // order of the loops does not matter.
                                for(int i=0;i<st_location.length();i++){
                                    JSONObject jb = st_location.getJSONObject(i);



                                    HashMap<String, String> name = new HashMap<>();
                                    Iterator<String> keys = jb.keys();

                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jb.getString(key);
                                        name.put(key,value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    LocationList.add(name);

                                }

                                for(int i=0;i<st_type.length();i++){
                                    JSONObject jb = st_type.getJSONObject(i);



                                    HashMap<String, String> name = new HashMap<>();
                                    Iterator<String> keys = jb.keys();

                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jb.getString(key);
                                        name.put(key,value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    TypeList.add(name);

                                }

                                for(int i=0;i<st_color.length();i++){
                                    JSONObject jb = st_color.getJSONObject(i);



                                    HashMap<String, String> name = new HashMap<>();
                                    Iterator<String> keys = jb.keys();

                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jb.getString(key);
                                        name.put(key,value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    ColorList.add(name);

                                }
                                for(int i=0;i<st_grade.length();i++){
                                    JSONObject jb = st_grade.getJSONObject(i);



                                    HashMap<String, String> name = new HashMap<>();
                                    Iterator<String> keys = jb.keys();

                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jb.getString(key);
                                        name.put(key,value);
                                        Log.d("LOG",key+"-"+value);
                                    }
                                    GradeList.add(name);

                                }
                                for(int i=0;i<st_items.length();i++){
                                    JSONObject jb = st_items.getJSONObject(i);
                                    HashMap<String, String> name = new HashMap<>();
                                    Iterator<String> keys = jb.keys();

                                    while(keys.hasNext()) {
                                        String key = keys.next();
                                        String value = jb.getString(key);
                                        name.put(key,value);
                                        Log.d("LOGev",key+"-"+value);
                                    }
                                    ItemList.add(name);

                                }






                            }catch(JSONException e)
                            {
                                e.printStackTrace();

                            }


                            // Runs whether or not parsing succeeded; setSpinner checks ItemList
                            // itself.
                            setSpinner();
                        }
                        loading.dismiss();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Trade", "Server Error: " + volleyError.getMessage());
                        loading.dismiss();
                    }
                });


        requestQueue.add(stringRequest);
    }

    public void setSpinner(){
        // Adapters are bound only when ItemList has entries; each shows the "name" value in
        // textView1 of the spinneritem2 row.
        if(ItemList.size()>0) {
            // sAdap1 and sAdap4 are kept as fields so downloadProducts and downloadGrades can
            // notify them after refilling ItemList and GradeList in place.
            sAdap1 = new SimpleAdapter(TradeRespActivity.this, ItemList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            SimpleAdapter sAdap2 = new SimpleAdapter(TradeRespActivity.this, TypeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);

            SimpleAdapter sAdap3 = new SimpleAdapter(TradeRespActivity.this, ColorList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);

            sAdap4 = new SimpleAdapter(TradeRespActivity.this, GradeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter sAdap5 = new SimpleAdapter(TradeRespActivity.this, LocationList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);

            // Reloads the responses once the spinners are populated.
            fetch();
        }
    }



    public void downloadProducts() {
        // Uses the type spinner's selected position as an index into TypeList, so a selection must
        // exist; INVALID_POSITION (-1) would throw.
        String cty = TypeList.get(typespin.getSelectedItemPosition()).get("name");


        String url;
        try {
            // The name is form-encoded, e.g. "Cotton Yarn" becomes "Cotton+Yarn".
            url = "https://tradeportal.example/ws/getFilterProducts.php?product="+  URLEncoder.encode(cty, "UTF-8");

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            // If encoding fails the URL is empty and the request is still queued.
            url = "";
        }
        Log.d("Country", url);
        // Cleared before sending and refilled in place when the response arrives, so sAdap1, which
        // wraps the same list object, sees the new rows once notified.
        ItemList.clear();

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {



                        Log.d("Country", response.toString());


                        try {
                            for(int i=0;i<response.length();i++){
                                JSONObject jb = response.getJSONObject(i);
                                HashMap<String, String> name = new HashMap<>();
                                Iterator<String> keys = jb.keys();

                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    String value = jb.getString(key);
                                    name.put(key,value);
                                    Log.d("LOGev",key+"-"+value);
                                }
                                ItemList.add(name);

                            }
                            spinnerProducts();



                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }


                }, new com.android.volley.Response.ErrorListener() {
            // Errors are ignored; ItemList then stays empty.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });


        requestQueue.add(jsArrayRequest);
    }

    /**
     * Requires setSpinner to have created sAdap1 first, otherwise this call throws.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
        fetch();
    }


    /**
     * Mirrors downloadProducts: takes the selected product's "name", refills GradeList from the
     * grades endpoint, then notifies sAdap4 and refetches.
     */
    public void downloadGrades() {
        String cty = ItemList.get(productspin.getSelectedItemPosition()).get("name");


        String url;
        try {
            url = "https://tradeportal.example/ws/getFilterGrades.php?product="+  URLEncoder.encode(cty, "UTF-8");

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            url = "";
        }
        Log.d("Country", url);
        // Cleared before sending, so GradeList stays empty if the request fails.
        GradeList.clear();

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {



                        Log.d("Country", response.toString());


                        try {
                            for(int i=0;i<response.length();i++){
                                JSONObject jb = response.getJSONObject(i);
                                HashMap<String, String> name = new HashMap<>();
                                Iterator<String> keys = jb.keys();

                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    String value = jb.getString(key);
                                    name.put(key,value);
                                    Log.d("LOGev",key+"-"+value);
                                }
                                GradeList.add(name);

                            }
                            spinnerGrades();



                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }


                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });


        requestQueue.add(jsArrayRequest);
    }

    /**
     * Requires setSpinner to have created sAdap4 first.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    /**
     * Flags filter on every touch event; returning false leaves the touch to the view's normal
     * handling.
     */
    public class TouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter=true;
            return false;
        }
    }

    /**
     * Refetches for any selection above position 0; a selection at position 0 only records
     * filterpos.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            if(pos > 0){
                fetch();
            }

            // Recorded for every selection, including position 0.
            filterpos=pos;
            Log.d("POS",pos+"");
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

}
