/*
 * Shows a list of leads similar to the ones named in the launching intent, fetched as a JSON array
 * from a web service and turned into string maps that SimilarLeadAdapter renders. onCreate reads
 * the intent extras, binds the adapter to buyList and calls fetch. The response fills currentList
 * and passes to setLayoutData, which copies rows into buyList and sizes the list to its full
 * content height. A banner pager built from NewHome.movieList advances on a Timer unless a drag is
 * under way, and onDestroy cancels that timer and stops the request queue. Filter helpers load
 * option lists from other endpoints and call fetch again once they arrive.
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

public class SimilarLeadActivity extends AppCompatActivity {
    /**
     * currentList holds the rows of the latest response, buyList is the list the adapter displays,
     * and bannerList holds the banner entries picked from NewHome.movieList.
     */
    private ArrayList<HashMap<String, String>> currentList, buyList, bannerList;
    ArrayList<HashMap<String, String>> sellList;
    private RequestQueue requestQueue;
    private ListView listView;
    private SimilarLeadAdapter adapter;
    private SimilarSellAdapter adapter2;
    private ProgressDialog loading;
    private ViewPager slide;
    private Timer timer;
    private TextView  counts, Post, textView21;
    private int filterpos;
    private boolean filter=false;
    Spinner productspin, typespin,colorspin,gradespin, cityspin, locationspin;
    Button btnRegister,txtoffer,txtbooknow,selloffers,buyoffers;
    /**
     * Written on the UI thread by the pager's touch listener and read on the Timer thread, hence
     * volatile; while true, the auto-advance is skipped.
     */
    private volatile boolean touchs=false;
    ArrayList<HashMap<String,String>> LocationList,TypeList,ColorList,GradeList,ItemList;
    private SimpleAdapter sAdap1, sAdap4;
    /**
     * Sent as the ids query parameter; it comes from the intent extra and is emptied after the
     * first successful load.
     */
    private String ids="";
    private TextView date;
/**
 * Sent as the type query parameter of the leads request.
 */
String trade_type="BUY";
    private String message="buy";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.similar_leads);

        // message and ids are read only when the intent carries ids; otherwise the defaults above
        // stay in effect.
        if (getIntent().hasExtra("ids")){
            getIntent().getStringExtra("title");
            message=getIntent().getStringExtra("message");

            ids=getIntent().getStringExtra("ids");
        }
        currentList = new ArrayList<>();
        buyList= new ArrayList<>();
        sellList= new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview);
        btnRegister= findViewById(R.id.btnRegister);

        TextView post=  findViewById(R.id.mypost);

        // The dialog is created and dismissed at once so the field is never null; fetch shows it
        // again while a request is pending.
        loading  = ProgressDialog.show(this,"","loading...",false,false);
        loading.dismiss();
        Button newpost = (Button) findViewById(R.id.newpost);
        textView21= findViewById(R.id.textView21);
        ImageButton btngotop = findViewById(R.id.gotop);
        ScrollView scroll= findViewById(R.id.scroll);
        requestQueue = Volley.newRequestQueue(this);
        // The adapter is bound to buyList itself, so rows added to that list later appear after
        // notifyDataSetChanged without a new adapter.
        adapter =  new SimilarLeadAdapter(SimilarLeadActivity.this,buyList, true,"BUY");
        listView.setAdapter(adapter);


        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A post flag of "1" opens the post form; any other value shows the subscription
                // prompt instead.
                if (NewHome.post.equals("1")){

                    Intent intent=new Intent(SimilarLeadActivity.this,PostdetailActivity.class);
                    startActivity(intent);
                }
                else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service",SimilarLeadActivity.this);
                }


            }
        });
        // fetch only queues a request, so setListitem runs straight away without waiting for the
        // leads.
        fetch();
        setListitem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when there were no banners, so it is checked before cancelling.
        if (timer != null) {
            timer.cancel();
        }
        requestQueue.stop();
    }


    /**
     * Builds the banner pager from NewHome.movieList entries whose "types" value contains
     * "Liveoffers". With none, the pager is hidden and no timer is started.
     */
    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("Liveoffers")){
                bannerList.add(NewHome.movieList.get(i));
            }

        }
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter adapter = new BannerAdapter(bannerList, SimilarLeadActivity.this);
        slide.setAdapter(adapter);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the page change is posted to the pager to execute
                // on the UI thread.
                if (!touchs){
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // The modulo wraps back to the first banner: with 3 banners, page 2
                            // advances to (2+1)%3 = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1)%bannerList.size());
                        }
                    });
                }
            }
        };

        timer = new Timer();
        // The first advance comes after 3 seconds, then one every 3 seconds.
        timer.schedule(task, 3000, 3000);
        // The listener only tracks whether a drag is in progress; every case returns false so the
        // pager still handles the swipe itself.
        slide.setOnTouchListener(new View.OnTouchListener() {
            private int tolerance = 50;
            private float pointY;
            private float pointX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs=false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A move marks the pager as dragged so the timer skips its advance;
                        // ACTION_UP or a new ACTION_DOWN clears the mark.
                        touchs=true;
                        return false;

                    case MotionEvent.ACTION_UP:
                        touchs=false;

                        break;
                }

                return false;
            }
        });
    }

    /**
     * Requests similar leads for trade_type and ids, showing the loading dialog until
     * setLayoutData or the error listener dismisses it.
     */
    private void fetch() {
        if (!loading.isShowing()){
            loading.show();
        }
        // Cleared before the request so the response appends only the fresh rows.
        currentList.clear();


        // After the first load ids is empty, so later requests carry an ids parameter with no
        // value.
        String url = "https://galviza.com/ws/getSimilarLeads.php?type="+trade_type+"&state=All&ids="+ids;
        Log.d("url",url.toString());
        JsonArrayRequest countRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("fav",jsonArray.toString());

                        if (jsonArray != null) {

                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {


                                    JSONObject c = jsonArray.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Every property of each object is copied as a string into one
                                    // map, so the adapter reads fields by key, such as location,
                                    // quantity, company and contact.
                                    Iterator<?> keys = c.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = c.getString(key);
                                        map.put(key, value);

                                    }
                                    currentList.add(map);
                                }

                                // setLayoutData runs only when the whole array parsed without a
                                // JSONException.
                                setLayoutData();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                    }
                }, new Response.ErrorListener()

                {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("fav", "Server Error: " + error.getMessage());
                        // The error path only dismisses the dialog; the list keeps whatever it
                        // showed before.
                        loading.dismiss();

                    }
                }
        );


        requestQueue.add(countRequest);
    }



    /**
     * Copies rows whose type contains "BUY" or "SELL" into buyList, refreshes the adapter and
     * resizes the list. A type containing both strings adds the row twice, and a type containing
     * neither skips it.
     */
    private void setLayoutData() {
        for (int i = 0; i < currentList.size(); i++) {
            if(currentList.get(i).get("type").contains("BUY")) {
                buyList.add(currentList.get(i));

            }
            if(currentList.get(i).get("type").contains("SELL")) {
                buyList.add(currentList.get(i));

            }
        }
        // The adapter is read back from the list view; it is the SimilarLeadAdapter set in
        // onCreate, which is bound to buyList.
        adapter=(SimilarLeadAdapter)listView.getAdapter();
        adapter.notifyDataSetChanged();
        // Resizing after the data change makes the list tall enough to show every row at once.
        setListViewHeightBasedOnChildren(listView);
        // Emptying ids means any later fetch, such as from the filter paths, is sent without it.
        ids="";

        if (!currentList.isEmpty()) {
            // The summary joins the first row's polytype, products, color and grade as "a , b , c
            // , d"; it is set even though the view is hidden just below.
            String data=currentList.get(0).get("polytype")+" , "+currentList.get(0).get("products")+" , "+currentList.get(0).get("color")+" , "+currentList.get(0).get("grade");
            textView21.setText(data);
        }
        textView21.setVisibility(View.GONE);

        if (loading.isShowing()){
            loading.dismiss();
        }
    }

    /**
     * Measures every row through the adapter and sets the list's height to their sum plus the
     * dividers between them, so the list shows all rows without scrolling itself. It returns early
     * if the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The width is passed as AT_MOST, so rows are measured within the list's width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;
        // The previous view is passed back as convertView, so the adapter can reuse one row view
        // for every measurement.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Layout params are set on the first row only; later passes reuse that same view,
            // which keeps them.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 4 rows of 100 px with a 2 px divider give 400 + 2*3 =
        // 406, and with no rows max keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Loads all five filter option lists from one POST response holding the st_color, st_grade,
     * st_items, st_location and st_type arrays, then fills the spinners. The list fields must
     * exist before this runs, because it only clears and appends to them.
     */
    public void getchSpinner() {
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        StringRequest sr = new StringRequest(Request.Method.POST,"https://galviza.com/ws/getFilters.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips both parsing and spinner setup but still dismisses the
                // dialog.
                if (response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("st_color");
                        JSONArray jsonArray2 = jsonObject.getJSONArray("st_grade");
                        JSONArray jsonArray3 = jsonObject.getJSONArray("st_items");
                        JSONArray jsonArray4 = jsonObject.getJSONArray("st_location");
                        JSONArray jsonArray5 = jsonObject.getJSONArray("st_type");

                        // Each array is turned into string maps the same way as the lead rows; the
                        // spinners later show each map's "name" value.
                        for (int i = 0; i < jsonArray4.length(); i++) {

                            JSONObject c = jsonArray4.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<?> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = c.getString(key);

                                map.put(key, value);
                                Log.d("log", key + "+" + value);

                            }
                            LocationList.add(map);
                        }
                        for (int i = 0; i < jsonArray5.length(); i++) {

                            JSONObject c = jsonArray5.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<?> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = c.getString(key);

                                map.put(key, value);
                                Log.d("log", key + "+" + value);

                            }
                            TypeList.add(map);
                        }

                        for (int i = 0; i < jsonArray1.length(); i++) {

                            JSONObject c = jsonArray1.getJSONObject(i);


                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<?> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = c.getString(key);
                                map.put(key, value);
                                Log.d("log", key + "+" + value);

                            }
                            ColorList.add(map);
                        }

                        for (int i = 0; i < jsonArray2.length(); i++) {

                            JSONObject c = jsonArray2.getJSONObject(i);


                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<?> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = c.getString(key);
                                map.put(key, value);
                                Log.d("LOG", key + "-" + value);

                            }
                            GradeList.add(map);
                        }

                        for (int i = 0; i < jsonArray3.length(); i++) {

                            JSONObject c = jsonArray3.getJSONObject(i);


                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<?> keys = c.keys();


                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = c.getString(key);
                                map.put(key, value);
                                Log.d("LOGev", key + "-" + value);

                            }
                            ItemList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // setSpinner runs even if parsing threw, using whatever entries were added
                    // before the exception.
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

        requestQueue.add(sr);

    }

    /**
     * Binds each option list to its spinner through a SimpleAdapter that shows the "name" key,
     * then fetches the leads again. Nothing happens while ItemList is empty, even if the other
     * lists have entries.
     */
    public void setSpinner(){

        if (ItemList.size() > 0) {


            // sAdap1 and sAdap4 are kept as fields because downloadProducts and downloadGrades
            // refill ItemList and GradeList in place and then only notify these adapters.
            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[] {"name" }, new int[] { R.id.textView1 });
            productspin.setAdapter(sAdap1);
            SimpleAdapter sAdap = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[] {"name" }, new int[] { R.id.textView1 });
            typespin.setAdapter(sAdap);
            SimpleAdapter sAdap2 = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[] {"name" }, new int[] { R.id.textView1 });
            colorspin.setAdapter(sAdap2);
            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[] {"name" }, new int[] { R.id.textView1 });
            gradespin.setAdapter(sAdap4);
            SimpleAdapter sAdap3 = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[] {"name" }, new int[] { R.id.textView1 });
            locationspin.setAdapter(sAdap3);

            fetch();

        }


    }
    // Items spinner start
    public void downloadProducts(){
        // Reloads the product options for the category selected in typespin. The position indexes
        // TypeList directly, so the spinner must be bound to that list.
        String catname = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            // URL encoding keeps names with spaces or ampersands intact as one query value.
            url = "https://galviza.com/ws/getFilterProducts.php?product="+ URLEncoder.encode(catname,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        // Cleared before the request so the response replaces the old options instead of adding to
        // them.
        ItemList.clear();
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);


                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator<?> keys = c.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = c.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);

                        }
                        ItemList.add(map);
                    }
                    spinnerProducts();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure ItemList stays empty and the spinner is not notified.
                Toast.makeText(SimilarLeadActivity.this, "Could not load products", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(request);
    }
    /**
     * Refreshes the product spinner over the refilled ItemList, then reloads the leads.
     */
    private void spinnerProducts() {

        sAdap1.notifyDataSetChanged();
        fetch();
    }
    /**
     * Fetches the leads again for any selection except position 0, and records the position in
     * filterpos either way.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if(pos>0){
                fetch();

            }
            filterpos=pos;
            Log.d("POS", String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    /**
     * Sets filter on any touch and returns false so the touched view still handles the event.
     */
    public class TouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter=true;
            return false;
        }
    }
    // Items spinner end

    public void downloadGrades(){
        // Works like downloadProducts one level down: the selected product's name picks the grade
        // options, GradeList is refilled in place, and spinnerGrades notifies sAdap4 and fetches
        // again. Request failures are ignored.
        String catname = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://galviza.com/ws/getFilterGrades.php?product="+ URLEncoder.encode(catname,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        GradeList.clear();
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);


                        HashMap<String, String> map = new HashMap<String, String>();
                        Iterator<?> keys = c.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = c.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);

                        }
                        GradeList.add(map);
                    }
                    spinnerGrades();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        requestQueue.add(request);
    }
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }
    /**
     * Returns the UTF-8 URL encoding of str, or null if the charset is rejected.
     */
    public String encode(String str){
        String encodeurl = null;
        try {
            encodeurl = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeurl;
    }
}
