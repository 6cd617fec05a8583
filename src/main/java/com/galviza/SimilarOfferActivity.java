/*
 * Shows offers similar to one trade, split into a buy list and a sell list, above an
 * auto-advancing banner of live offers. onCreate reads the "ids" extra and binds the buy adapter
 * to an empty buyList. It then calls fetch, which loads offers with Volley, and setListitem, which
 * starts the banner. When the response arrives, setLayoutData splits it by its "type" field into
 * buyList and sellList. It then stretches both list views to the summed height of their rows and
 * clears ids. A second set of methods loads filter values into spinners and calls fetch again
 * after each change.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class SimilarOfferActivity extends AppCompatActivity{

    private ViewPager slide;
    /**
     * Created only when at least one banner exists, so it can still be null in onDestroy.
     */
    private Timer timer;
    private ArrayList<HashMap<String,String>> bannerList;
    /**
     * Only sets filter to true; returning false lets the touch continue to the view's own
     * handling.
     */
    public class TouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter=true;
            return false;
        }

    }

    Button btnRegister;

    private TextView Post,counts,date;
    private RequestQueue requestQueue;
    private ProgressDialog loading;
    /**
     * currentList holds the rows of the latest fetch response. buyList and sellList are filled
     * from it by setLayoutData and are the lists the two adapters read.
     */
    private ArrayList<HashMap<String,String>> currentList,buyList;
    ArrayList<HashMap<String,String>> sellList;
    private ListView listView,listView2;
    private SimilarListAdapter adapter;
    private SimilarSellAdapter adapter2;

    Spinner typespin, productspin, gradespin, colorspin, locationspin, cityspin;
    private SimpleAdapter sAdap4, sAdap1;

    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> ItemList;
    ArrayList<HashMap<String, String>> TypeList;
    Button buyoffers, selloffers,txtbooknow,txtoffer;

    
    /**
     * Sent as the type query parameter of every fetch.
     */
    String trade_type = "BUY";
    private boolean filter = false;
    private int filterpos;
    /**
     * volatile because the Timer thread reads it while the UI thread's touch listener writes it.
     */
    private volatile boolean touchs  = false;
    /**
     * Starts empty and is replaced by the "ids" extra. setLayoutData sets it back to "" after a
     * successful load, so later fetches send an empty ids value.
     */
    private String ids="";
    private TextView textView21;


    @Override
    protected void onDestroy() {
        // Cancels the banner task so it stops posting page changes. The null check covers the case
        // where no banner was shown and no timer was made.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops the queue's Volley dispatchers along with the activity.
        requestQueue.stop();
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.similar_offers);

        // title and message are read here, but only ids is kept.
        if (getIntent().hasExtra("ids")) {
            String title = getIntent().getStringExtra("title");
            String message = getIntent().getStringExtra("message");
            ids=getIntent().getStringExtra("ids");

        }
        currentList = new ArrayList<>();
        buyList = new ArrayList<>();
        sellList = new ArrayList<>();
        listView = findViewById(R.id.listview);
        listView2 = findViewById(R.id.listview2);
        btnRegister=findViewById(R.id.btnRegister);
        final TextView mypost = findViewById(R.id.mypost);
        // Showing and then dismissing at once leaves a dialog object in place, so fetch and the
        // response callbacks can call show and dismiss on it later.
        loading = ProgressDialog.show(SimilarOfferActivity.this, "", "loading...", false, false);
        loading.dismiss();
        Button newpost = findViewById(R.id.newpost);
        textView21=findViewById(R.id.textView21);

        final ImageButton gotop = findViewById(R.id.gotop);
        final ScrollView scroll = findViewById(R.id.scroll);
        // The queue must exist before fetch runs, since fetch adds its request to it.
        requestQueue= Volley.newRequestQueue(SimilarOfferActivity.this);

        // The adapter is bound to buyList while it is still empty; setLayoutData fills the list
        // and sets the adapter again.
        adapter = new SimilarListAdapter(this, buyList, true, "BUY");
        listView.setAdapter(adapter);

        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post value of "1" opens PostdetailActivity; any other value calls
                // NewHome.Paylater with the subscribe message instead.
                if (NewHome.post.equals("1")) {
                    Intent intent=new Intent(SimilarOfferActivity.this,PostdetailActivity.class);
                    startActivity(intent);
                }

                else{
                      NewHome.Paylater("Please Subscribe Our Plan for this service",SimilarOfferActivity.this);

                }
            }


        });
        // fetch only queues the request. Volley delivers the response later on the main thread, so
        // setListitem has already run by the time the lists fill.
        fetch();

        setListitem();

    }//END Of OnCreate

    private void setListitem() {

        slide = findViewById(R.id.pager);
        bannerList=new ArrayList<>();
        // Keeps only the NewHome.movieList entries whose "types" value contains "Liveoffers";
        // every entry must have that key.
        for(int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Liveoffers")){
                bannerList.add(NewHome.movieList.get(i));
            }
        }

        // With no banners, the pager is hidden and no timer is started.
        if(bannerList.size()==0){
            slide.setVisibility(View.GONE);
            return;
        }
        final BannerAdapter adapter = new BannerAdapter(bannerList, SimilarOfferActivity.this);
        slide.setAdapter(adapter);

        // The task runs on the Timer thread, so it posts the page change to the pager's thread. It
        // skips a tick while touchs is true.
        final TimerTask o = new TimerTask() {
            @Override
            public void run() {
                if (!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            int page = slide.getCurrentItem();
                            // The page wraps back to the first: with 3 banners, page 2 becomes (2
                            // + 1) % 3 = 0.
                            page = (page + 1) % bannerList.size();
                            slide.setCurrentItem(page);
                        }
                    });
                }
            }
        };

        timer = new Timer();
        // The first advance comes after 3000 ms, then one every 3000 ms.
        timer.schedule(o, 3000, 3000);
        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        //ongoing touch disables the timer
                        break;
                }
                return false;
            }
        });
    }



    /**
     * Form-encodes the text as UTF-8, so "a b" becomes "a+b". The result stays null only if
     * encoding throws.
     */
    public String encode(String str) {
        String newstr=null;
        try {
            newstr= URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newstr;
    }

    private void fetch(){
        // Shows the dialog only when it is not already visible, so overlapping fetches do not call
        // show again.
        if(loading.isShowing()==false){
            loading.show();
        }
        // Clearing first leaves currentList empty until the response is parsed.
        currentList.clear();

        // With trade_type "BUY" and ids "42", the query ends type=BUY&state=All&ids=42.
        String filter_url = "https://marketplace.example/ws/getSimilarOffers.php?type="+trade_type+"&state=All&ids=" + ids;
        Log.d("url",filter_url.toString());
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(filter_url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.d("fav", json.toString());
                        if (json != null) {



                            try {
                                // Each object becomes a map of strings. getString turns each value
                                // into text, so {"rate":120} is stored as "rate" → "120".
                                for (int i = 0;i<json.length();i++) {

                                    JSONObject jsonObject = json.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iterator = jsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                    }
                                    currentList.add(map);
                                }
                                // Runs only after the whole array has parsed. A JSONException
                                // partway through leaves currentList partly filled, skips
                                // setLayoutData, and does not dismiss the dialog.
                                setLayoutData();
                            }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        } else {

                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error, the dialog is dismissed and the lists keep
                    // their previous contents.
                    Log.e("fav", "Server Error: " + error.getMessage());

                   loading.dismiss();
                }
            });
            requestQueue.add(jsonObjectRequest);

    }

    private void setLayoutData() {




        // A new sell adapter is built on every call, over the same sellList object.
        adapter2 = new SimilarSellAdapter(SimilarOfferActivity.this, sellList, true, "SELL");
        listView2.setAdapter(adapter2);


        for(int i=0;i<currentList.size();i++) {

            // The BUY and SELL checks are independent. A type containing both words lands in both
            // lists, and one containing neither lands in none. Every row must have a "type" key.
            if(currentList.get(i).get("type").contains("BUY")) {

                buyList.add(currentList.get(i));
            }

            if(currentList.get(i).get("type").contains("SELL")) {
                sellList.add(currentList.get(i));

            }

        }
        listView.getAdapter();
        // Setting the adapters again makes both list views re-read their counts and rows now that
        // the lists are filled.
        listView.setAdapter(adapter);
        listView2.setAdapter(adapter2);


        // The heights must be set after the lists are filled, because the measurement walks the
        // rows that exist at this point.
        setListViewHeightBasedOnChildren(listView);
        setListViewHeightBasedOnChildren(listView2);
        ids="";

        String value = "";
        // currentList.get(0) throws on an empty response; the catch then leaves the header text as
        // it was.
        try {
            value = currentList.get(0).get("polytype") + " , " + currentList.get(0).get("products") + " , " + currentList.get(0).get("color") + " , " + currentList.get(0).get("grade");
            textView21.setText(value);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // This is the dismiss for a successful load; the error path dismisses the dialog on its
        // own.
        if(loading.isShowing()){
            loading.dismiss();
        }


    }
    /**
     * Measures every row and sets the list's height to their sum plus dividers, so the list is
     * tall enough for all of its rows. For example, 3 rows of 100 px with 2 px dividers give 300 +
     * 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // AT_MOST measures each row within the list's width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing back the previous row as convertView lets an adapter that recycles views
            // reuse one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first view; an adapter that reuses the passed view
            // keeps them for later rows.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An unspecified height lets each row report its full wrapped height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty list, which gives a height of 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Clears all five filter lists before the request, so all of them must already be non-null.
     * The response refills them and then calls setSpinner.
     */
    public void getchSpinner() {

        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();

        StringRequest sr=new StringRequest(Request.Method.POST, "https://marketplace.example/ws/getFilters.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips both parsing and spinner setup, but the dialog is still
                // dismissed below.
                if(response.length()>0){
                    try {
                        JSONObject json=new JSONObject(response);
                        // All five arrays are read before any list is filled. A missing key throws
                        // here and leaves every list empty.
                        JSONArray colors = json.getJSONArray("st_color");
                        JSONArray grades = json.getJSONArray("st_grade");
                        JSONArray items = json.getJSONArray("st_items");
                        JSONArray location = json.getJSONArray("st_location");
                        JSONArray type = json.getJSONArray("st_type");

                        // Each array is turned into a list of string maps the same way fetch does
                        // it.
                        for (int i = 0; i < location.length(); i++) {
                            JSONObject jsonObject = location.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key=(String)iterator.next();
                                String value=jsonObject.getString(key);
                                hashMap.put(key,value);
                                Log.d("log",key+"+"+value);
                            }
                            LocationList.add(hashMap);
                        }

                        for (int i = 0; i < type.length(); i++) {
                            JSONObject jsonObject = type.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key=(String)iterator.next();
                                String value=jsonObject.getString(key);
                                hashMap.put(key,value);
                                Log.d("log",key+"+"+value);
                            }
                            TypeList.add(hashMap);
                        }

                        for (int i = 0; i < colors.length(); i++) {
                            JSONObject jsonObject = colors.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()){
                                String key=(String)iterator.next();
                                String value=jsonObject.getString(key);
                                hashMap.put(key,value);
                                Log.d("log",key+"+"+value);
                            }
                            ColorList.add(hashMap);
                        }

                        for (int i = 0; i < grades.length(); i++) {
                            JSONObject jsonObject = grades.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                hashMap.put(key, value);
                                Log.d("LOG", key + "-" + value);
                            }
                            GradeList.add(hashMap);
                        }

                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jsonObject = items.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                hashMap.put(key, value);
                                Log.d("LOGev", key + "-" + value);
                            }
                            ItemList.add(hashMap);
                        }



                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    // Runs even after a parse error; setSpinner then binds nothing unless ItemList
                    // received entries.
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

    public void setSpinner(){

        // Only a non-empty ItemList leads to binding. Each SimpleAdapter shows the "name" value of
        // its list in textView1, and fetch then reloads the offers.
        if(ItemList.size()>0) {

            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            SimpleAdapter grad = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(grad);

            SimpleAdapter col = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(col);


            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter loc = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(loc);

            fetch();
        }
    }

    public void downloadProducts() {

        // The selected type's "name" becomes the product query, so the selected position must fall
        // within TypeList.
        HashMap<String, String> map = TypeList.get(typespin.getSelectedItemPosition());
        String value = null, T = "";
        value = map.get("name");
        try {
            T = "https://marketplace.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country",T);
        // ItemList is emptied right away, so the product spinner's adapter sees no items until the
        // response arrives.
        ItemList.clear();
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(T,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.d("Country",json.toString());

                        try {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                Iterator iterator = jsonObject.keys();
                                while (iterator.hasNext()){
                                    String key = (String) iterator.next();
                                    String value = jsonObject.getString(key);
                                    hashMap.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                ItemList.add(hashMap);
                            }
                            // sAdap1 wraps this same ItemList object, so notifying it refreshes
                            // the product spinner. setSpinner must have run first so that sAdap1
                            // exists.
                            spinnerProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
        fetch();
    }

    public void downloadGrades() {
        // Follows the same pattern as downloadProducts, but the selected product's name fills
        // GradeList. The selected position must fall within ItemList.
        HashMap<String, String> map = ItemList.get(productspin.getSelectedItemPosition());
        String value = null, T = "";
        value = map.get("name");
        try {
            T = "https://marketplace.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country",T);
        GradeList.clear();
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(T,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.d("Country",json.toString());

                        try {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap<>();
                                Iterator iterator = jsonObject.keys();
                                while (iterator.hasNext()){
                                    String key = (String) iterator.next();
                                    String value = jsonObject.getString(key);
                                    hashMap.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(hashMap);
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
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * sAdap4 wraps GradeList and is created by setSpinner, which must have run first.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 only records filterpos; any later position also triggers a new fetch.
            if(pos>0) {
                fetch();
            }

            filterpos=pos;

            Log.d("POS",String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView<?> adapterView) {
            return;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps items from being added twice if the menu is created
        // again.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.buysell_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();

        if(id == R.id.notification){
            startActivity(new Intent(SimilarOfferActivity.this, NotificationSettingActivity.class));
            return true;
        }
        if(id == R.id.contact){
            Intent ItemIntent = new Intent(getBaseContext(),ContectusWeb.class);
            // The contact page receives NewHome's id and mobile as query parameters.
            ItemIntent.putExtra("url","https://marketplace.example/contact.php?id="+NewHome.id+"&mobile="+NewHome.mobile);
            startActivity(ItemIntent);
            return true;
        }
        if(id == R.id.youtube){
            // ACTION_VIEW lets the system pick an app to open the video link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=AhdfJ4vvtPk")));
            return true;
        }

        // Item ids not handled above fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }








}
