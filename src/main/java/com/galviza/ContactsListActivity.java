/*
 * Shows the customers who contacted the signed-in user, loaded as a JSON array for NewHome.mobile,
 * above a rotating banner made from NewHome.movieList entries tagged "Liveoffers". onCreate sets
 * up the views and the Volley queue, then fetch() runs an asynchronous request whose response
 * fills currentList and calls setLayoutData to bind a TradeResAdapter. One shared ProgressDialog
 * is shown by fetch and dismissed by the response path or the error path. A second path,
 * getchSpinner, setSpinner, downloadProducts and downloadGrades, loads filter lists into spinners
 * and calls fetch again after each change. That path needs the five filter lists and the spinner
 * fields to be non-null before it runs, because onCreate does not assign them.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class ContactsListActivity extends AppCompatActivity {
    private TextView textView21,counts;
    /**
     * Rows for the filter spinners, filled by getchSpinner and the download methods. Each row is
     * one JSON object flattened into key-to-text pairs, and SimpleAdapter shows its "name" entry.
     */
    ArrayList<HashMap<String, String>> ColorList,LocationList,TypeList, GradeList,ItemList;
    String trade_type="BUY";
    private int filterpos;
    private TextView date;
    /**
     * Volatile because the touch listener writes touchs on the UI thread while the Timer thread
     * reads it.
     */
    private volatile boolean filter=false,touchs=false;
    private String ids="";
    private String message="buy";


    /**
     * currentList is the list handed to the list adapter, and fetch clears and refills it in
     * place.
     */
    private ArrayList<HashMap<String, String>> currentList,buyList,sellList;
    private SimilarSellAdapter adapter2;
    private TradeResAdapter adapter;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Stays null when no banner matches, which is why onDestroy checks it before cancelling.
     */
    private Timer timer;

    private TextView Post;
    private ListView listView;
    private RequestQueue requestQueue;
    private ProgressDialog loading;
    private SimpleAdapter sAdap1,sAdap4;
    Spinner productspin, colorspin, typespin, gradespin,cityspin,locationspin;
    Button selloffers, buyoffers,btnRegister, txtoffer, txtbooknow;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_leads);
        currentList = new ArrayList<>();
        buyList=new ArrayList<>();
        sellList=new ArrayList<>();
        listView=(ListView)findViewById(R.id.listview);
        btnRegister=(Button)findViewById(R.id.btnRegister);
        TextView myposting=(TextView)findViewById(R.id.mypost);
        // The dialog is created and dismissed at once so that loading is non-null when fetch later
        // calls isShowing and show on it.
        loading = ProgressDialog.show(ContactsListActivity.this,"", "loading...",false,false);
        loading.dismiss();

        Button NewPost=(Button)findViewById(R.id.newpost);
        textView21=(TextView)findViewById(R.id.textView21);
        ImageButton btnGoTop=(ImageButton)findViewById(R.id.gotop);
        // The queue must exist before fetch, which adds its request to it. onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        NewPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting opens PostdetailActivity only when NewHome.post is "1". Any other value
                // shows the subscription prompt through NewHome.Paylater.
                if(NewHome.post.equals("1")) {
                    Intent intent = new Intent(ContactsListActivity.this, PostdetailActivity.class);
                    ContactsListActivity.this.startActivity(intent);
                }
                else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service", ContactsListActivity.this);
                }
            }
        });

        // fetch only queues the request, so setListitem runs before any response arrives. Volley
        // delivers on the main thread after onCreate returns, so slide is already assigned when
        // setLayoutData's scroll listener uses it.
        fetch();
        setListitem();

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Stops the queue's dispatcher threads together with the activity.
        requestQueue.stop();
        super.onDestroy();
    }

    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();

        // Each movieList entry is expected to carry a "types" value. contains is a substring test,
        // so "Liveoffers" anywhere in that value selects the entry.
        for(int i=0;i< NewHome.movieList.size();i++)
        {
            if(NewHome.movieList.get(i).get("types").contains("Liveoffers"))
            {
                bannerList.add(NewHome.movieList.get(i));

            }
        }
        // With no matching banners the pager is hidden and no timer or touch listener is set up.
        if(bannerList.size()==0)
        {
            slide.setVisibility(View.GONE);
        }
        else {
            BannerAdapter adapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(adapter);

            // Advances the banner every 3 seconds unless the user is dragging it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        // TimerTask runs on the Timer's own thread, so the page change is posted
                        // to the pager's UI thread.
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first page after the last. With 3 banners, page 2
                                // gives (2+1)%3 = 0. bannerList is non-empty in this branch, so
                                // the modulo never divides by zero.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            // First advance after 3000 ms, then one every 3000 ms until onDestroy cancels the
            // timer.
            timer.schedule(task, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX, pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // ACTION_MOVE pauses auto-advance, and ACTION_DOWN and ACTION_UP resume it, so
                    // the banner holds still only while it is being dragged.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            touchs = false;
                            break;

                        case MotionEvent.ACTION_MOVE:

                            touchs = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
                    }

                    // Returning false leaves the event to the ViewPager, so manual swiping still
                    // works.
                    return false;
                }
            });
        }

    }

    /**
     * Returns str URL-encoded as UTF-8; for example "a b&c" becomes "a+b%26c". The result is null
     * only if the charset were rejected, and Java always supports UTF-8.
     */
    public String encode(String str) {
        String url = null;
        try {
            url = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }



    private void fetch() {

        // Guards against showing the same dialog twice when fetch is called again while a load is
        // running.
        if(!loading.isShowing()) {
            loading.show();
        }

        String url="";
        // The old rows are dropped as soon as the request is queued, not when the reply arrives,
        // so the list is empty while the request is in flight and stays empty if it fails.
        currentList.clear();

        // NewHome.mobile is appended as-is and is not passed through encode.
        url = "https://galviza.com/ws/getContacts.php?&mobile=" + NewHome.mobile;
        Log.d("url",url.toString());

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("fav",jsonArray.toString());

                        if (jsonArray != null) {
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);

                                    HashMap<String, String> m_li = new HashMap<>();
                                    // Copies every key of the object as text. getString turns
                                    // non-string values into their text form, so a number 5 is
                                    // stored as "5".
                                    Iterator<String> keys = c.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = c.getString(key);
                                        m_li.put(key, value);

                                    }

                                    currentList.add(m_li);

                                }

                                // Reached only when every object parsed. A JSONException skips
                                // setLayoutData, and with it the dialog dismissal there.
                                setLayoutData();

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        // On a network or server error only the dialog is closed. currentList
                        // stays as cleared by fetch.
                        loading.dismiss();
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);



    }

    /**
     * Binds a new TradeResAdapter over currentList on each call, sets the header text from the row
     * count, closes the dialog and hides the banner once the list scrolls.
     */
    private void setLayoutData() {


        ListAdapter listAdapter = listView.getAdapter();

        // The adapter is built over the same currentList object that fetch clears and refills.
        adapter = new TradeResAdapter(this, currentList,true,"BUY");

        listView.setAdapter(adapter);
        ids="";

        try{
            textView21.setText("Below Customers has contacted you for your requirement.Instant response can convert lead into business");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Overrides the header text set just above when no rows came back.
        if(currentList.size()==0){
            textView21.setText("0 Response till now");
        }

        if(loading.isShowing()) {
            loading.dismiss();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the top visible row index passes 4 (the sixth row at the top), the banner
                // is hidden. Nothing here makes it visible again.
                if(firstVisibleItem>4){
                    slide.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets the ListView height to the total measured height of all rows plus the dividers between
     * them. For example, 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304. Each row view
     * is passed back to getView for reuse. Only the first row gets explicit layout params, and
     * heights are measured with the list's width under an UNSPECIFIED spec.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listItem = listAdapter.getView(i, listItem, listView);
            if(i==0){
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at 0 for an empty adapter instead of -1, so 0 rows give
        // height 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Calls fetch again when any position above 0 is chosen. Position 0 is only recorded in
     * filterpos.
     */
    public class myOnItemSelectedListener implements  AdapterView.OnItemSelectedListener{
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            if(pos>0)
            {
                fetch();
            }
            filterpos=pos;
            Log.d("POS",String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }


    }

    /**
     * Clears the five filter lists, then POSTs to getFilters.php with no parameters. The reply
     * must be one object holding the arrays st_color, st_grade, st_items, st_location and st_type.
     */
    public void getchSpinner() {

        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();


        StringRequest jsonObjectRequest2 = new StringRequest(Request.Method.POST, "https://galviza.com/ws/getFilters.php",new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {

                // An empty body skips parsing and setSpinner, but the dialog is still dismissed
                // below.
                if (response1.length() > 0) {
                    try {

                        JSONObject json = new JSONObject(response1);


                        // getJSONArray throws if any of the five keys is missing, so no list is
                        // filled unless all five are present.
                        JSONArray st_color =json.getJSONArray("st_color");
                        JSONArray st_grade =json.getJSONArray("st_grade");
                        JSONArray st_items =json.getJSONArray("st_items");
                        JSONArray st_location =json.getJSONArray("st_location");
                        JSONArray st_type =json.getJSONArray("st_type");


                        // Lists fill in the order location, type, color, grade, items. A
                        // JSONException partway leaves the later lists empty.
                        for (int i = 0; i < st_location.length(); i++) {
                            JSONObject c = st_location.getJSONObject(i);
                            HashMap<String,String> m_li = new HashMap<String, String>();
                            Iterator<String> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = c.getString(key);
                                m_li.put(key, value);
                                Log.d("log",key+"+"+value);

                            }
                            LocationList.add(m_li);
                        }

                        for (int i = 0; i < st_type.length(); i++) {
                            JSONObject c = st_type.getJSONObject(i);
                            HashMap<String,String> m_li = new HashMap<String, String>();
                            Iterator<String> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = c.getString(key);
                                m_li.put(key, value);
                                Log.d("log",key+"+"+value);

                            }
                            TypeList.add(m_li);
                        }

                        for (int i = 0; i < st_color.length(); i++) {
                            JSONObject c = st_color.getJSONObject(i);
                            HashMap<String,String> m_li = new HashMap<String, String>();
                            Iterator<String> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = c.getString(key);
                                m_li.put(key, value);
                                Log.d("log",key+"+"+value);

                            }
                            ColorList.add(m_li);
                        }


                        for (int i = 0; i < st_grade.length(); i++) {
                            JSONObject c = st_grade.getJSONObject(i);
                            HashMap<String,String> m_li = new HashMap<String, String>();
                            Iterator<String> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = c.getString(key);
                                m_li.put(key, value);
                                Log.d("LOG",key+"-"+value);

                            }
                            GradeList.add(m_li);
                        }


                        for (int i = 0; i < st_items.length(); i++) {
                            JSONObject c = st_items.getJSONObject(i);
                            HashMap<String,String> m_li = new HashMap<String, String>();
                            Iterator<String> keys = c.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = c.getString(key);
                                m_li.put(key, value);
                                Log.d("LOGev", key+"-"+value);

                            }
                            ItemList.add(m_li);

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, with whatever lists were filled before it.
                    setSpinner();

                }

                loading.dismiss();

            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade","Server Error: "+ error.getMessage());
                loading.dismiss();
            }
        });

        requestQueue.add(jsonObjectRequest2);

    }

    /**
     * Needs ItemList to be non-empty. Each list is bound to its spinner showing the "name" entry
     * in R.id.textView1, and then the contacts are reloaded.
     */
    public void setSpinner(){
        if(ItemList.size()>0) {

            // sAdap1 and sAdap4 are kept as fields so that spinnerProducts and spinnerGrades can
            // notify them after ItemList or GradeList is refilled.
            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);
            SimpleAdapter adp4 = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(adp4);
            SimpleAdapter adp5 = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(adp5);
            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter adp6 = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(adp6);

            fetch();
        }


    }


    /**
     * Marks filter as set on any touch. Returning false still lets the view handle the touch.
     */
    public class TouchListener implements View.OnTouchListener
    {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter=true;
            return false;
        }

    }

    /**
     * Loads the products for the selected type's "name" and refills ItemList in place. It needs
     * setSpinner to have run so that sAdap1 exists and typespin's position indexes TypeList.
     */
    public void downloadProducts() {

        String cat = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            // If encoding failed, url would stay "" and that empty URL would be requested.
            url = "https://galviza.com/ws/getFilterProducts.php?product=" + URLEncoder.encode(cat, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("Country", url);

        // Cleared before the request, so the product spinner's data is empty until the reply
        // arrives.
        ItemList.clear();
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("Country", jsonArray.toString());
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject c = jsonArray.getJSONObject(i);
                                HashMap<String, String> m_li = new HashMap<String, String>();
                                Iterator<String> keys = c.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = c.getString(key);
                                    m_li.put(key, value);
                                    Log.d("LOGev", key + "-" + value);

                                }

                                ItemList.add(m_li);
                            }

                            spinnerProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored here, which leaves ItemList empty and the dialog
                    // untouched.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);

    }

    private void spinnerProducts() {
        // Works because sAdap1 was built over this same ItemList object, which is cleared and
        // refilled rather than replaced.
        sAdap1.notifyDataSetChanged();
        fetch();
    }

    /**
     * Same flow as downloadProducts, but keyed by the selected product's "name". It refills
     * GradeList and then notifies sAdap4.
     */
    public void downloadGrades() {

        String cat = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://galviza.com/ws/getFilterGrades.php?product=" + URLEncoder.encode(cat, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("Country", url);

        // Cleared before the request, so the grade spinner shows no rows until the reply arrives
        // or for good if it fails.
        GradeList.clear();
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("Country", jsonArray.toString());
                        try {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject c = jsonArray.getJSONObject(i);
                                HashMap<String, String> m_li = new HashMap<String, String>();
                                Iterator<String> keys = c.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    String value = c.getString(key);
                                    m_li.put(key, value);
                                    Log.d("LOGev", key + "-" + value);

                                }

                                GradeList.add(m_li);
                            }

                            spinnerGrades();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);

    }

    private void spinnerGrades() {
        // sAdap4 wraps the same GradeList that downloadGrades refills in place, so the notify
        // shows the new grades before the contacts reload.
        sAdap4.notifyDataSetChanged();
        fetch();
    }
}
