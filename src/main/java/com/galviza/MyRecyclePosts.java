/*
 * Lists the current user's own posts of one trade type, fetched as JSON from a web service, and
 * offers filter spinners and a button that opens the new-post screen. onCreate wires the views and
 * calls fetch. fetch clears currentList, downloads the posts for trade_type and NewHome.mobile,
 * copies each JSON object into a string map and passes the list to setLayoutData for display. The
 * register button calls getchSpinner, which reloads the five filter option lists from a second
 * service; setSpinner then binds them to the spinners and calls fetch again. Each network call
 * shows a blocking progress dialog that is dismissed on both success and error.
 */
package com.galviza;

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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecyclePosts extends AppCompatActivity {
    private ListView listView;
    private ArrayList<HashMap<String, String>> currentList;
    private ListViewAdapterRecyle adapter;
    private RequestQueue requestQueue;
    /**
     * One filter option per map; each spinner shows an option's "name" value. getchSpinner fills
     * these lists and setSpinner binds them.
     */
    ArrayList<HashMap<String, String>> ItemList;

    Button buyoffers,selloffers;
    /**
     * Starts as BUY, so the first fetch requests BUY posts; the buy and sell buttons switch it and
     * reload.
     */
    String trade_type = "BUY";
    private TextView counts,date;
    Spinner productspin,typespin,gradespin,colorspin,locationspin,cityspin;
    Button btnRegister,txtbooknow,txtoffer;
    ArrayList<HashMap<String, String>> LocationList, TypeList, ColorList,GradeList;
    /**
     * TouchListener sets this to true on the first touch of any of the five filter spinners, and
     * nothing here sets it back.
     */
    private boolean filter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myposted);
        date = (TextView)findViewById(R.id.date);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Day, short month name and four-digit year, formatted in the device's default locale.
        String currentDateTimeString = new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        date.setText("Dt." + currentDateTimeString);
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        buyoffers = (Button)findViewById(R.id.buyoffers);
        selloffers = (Button)findViewById(R.id.selloffers);
        listView = (ListView)findViewById(R.id.listview);
        productspin = (Spinner)findViewById(R.id.productspin);
        typespin = (Spinner)findViewById(R.id.typespin);
        gradespin = (Spinner)findViewById(R.id.gradespin);
        colorspin = (Spinner)findViewById(R.id.colorspin);
        counts = (TextView)findViewById(R.id.counts);
        locationspin = (Spinner)findViewById(R.id.locationspin);
        cityspin = (Spinner)findViewById(R.id.cityspin);
        btnRegister = (Button)findViewById(R.id.btnRegister);
        // Both trade-type buttons start hidden but still get their click handlers below.
        buyoffers.setVisibility(View.GONE);
        selloffers.setVisibility(View.GONE);
        Button newpost = (Button)findViewById(R.id.newpost);
        Button gotop = (Button)findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView)findViewById(R.id.scroll);

        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.fullScroll(View.FOCUS_UP);
            }
        });

        // One queue serves both fetch and getchSpinner for the life of the activity.
        requestQueue = Volley.newRequestQueue(this);


        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        // Each spinner gets its own TouchListener instance, but they all write the same filter
        // field.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        // Button
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the trade type repaints the two buttons to mark the active one and
                // reloads the list for the new type.
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.colorPrimaryDark);
                fetch();
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.colorPrimaryDark);
                selloffers.setBackgroundResource(R.color.colorBackground);
                fetch();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getchSpinner();
            }
        });
        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyRecyclePosts.this, com.galviza.PostRecycleActivity.class);
                MyRecyclePosts.this.startActivity(i);
            }
        });
        fetch();
    }

    /**
     * Percent-encodes text for a URL query using UTF-8; for example, a space becomes "+" and "&"
     * becomes "%26". UTF-8 is a charset every Java platform must support, so the catch, which
     * would leave the result null, is not expected to run.
     */
    public String encode(String filter) {
        String actualURL = null;
        try {
            actualURL = URLEncoder.encode(filter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return actualURL;
    }

    private void fetch() {
        // The dialog cannot be cancelled by the user, so the response and error listeners both
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", false, false);
        // Cleared up front so the response replaces the old posts instead of being appended to
        // them.
        currentList.clear();

        // The server picks the posts by trade type and by the user's mobile number.
        String url = "https://galviza.com/ws/getMyRecycle.php?type="+ trade_type+"&mobile="+NewHome.mobile;
        Log.d("url",url.toString());
        JsonArrayRequest movieReq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {
                                // Each array element becomes one map holding every key of the
                                // object, with each value read as a string.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject result = response.getJSONObject(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = result.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = result.getString(key);
                                        map.put(key, value);
                                    }
                                    currentList.add(map);
                                }
                                // Runs only if every element parsed. A JSONException part way
                                // through skips it, and the dialog is still dismissed below.
                                setLayoutData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(movieReq);

    }

    private void setLayoutData(){
        // Shows the row count with the trade type; for example, 12 SELL posts read "12 SELL
        // inquiries".
        counts.setText(currentList.size()+" "+trade_type+" inquiries");
        adapter = new ListViewAdapterRecyle(this, currentList,false);
        listView.setAdapter(adapter);
        // Expands the list to the total height of its rows so it does not scroll on its own.
        setListViewHeightBasedOnChildren(listView);

        // Set again on every load. The listener reads currentList when the row is clicked, so it
        // always uses the latest data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent i = new Intent(MyRecyclePosts.this, com.galviza.RecycleProduct.class);
                // The chosen post is wrapped in a one-element list and sent as the "arraylist"
                // extra; request code 500 tags the result when RecycleProduct returns.
                ArrayList<HashMap<String,String>> map = new ArrayList<>();
                map.add(currentList.get(position));
                i.putExtra("arraylist",map);
                startActivityForResult(i, 500);
            }
        });
    }

    /**
     * Measures every row through the adapter and sets the list's height to their sum plus the
     * dividers between them. For 3 rows of 100 px and a 2 px divider the height becomes 300 + 2 ×
     * 2 = 304. A list with no adapter is left unchanged, and an empty adapter gives a height of 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Because the mode is UNSPECIFIED the width value adds no constraint, so rows measure at
        // their natural width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the view to recycle, so the adapter may reuse one
            // view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty list instead of -1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Loads the filter options and fills the spinners. The lists are cleared first, so repeated
     * taps do not add the same options again.
     */
    public void getchSpinner() {
        ItemList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        LocationList.clear();
        // Blocks input until the filter request finishes or fails.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        StringRequest verReq = new StringRequest(Request.Method.POST,
                "https://galviza.com/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips both parsing and spinner setup; the dialog is still
                        // dismissed.
                        if (response.length() > 0) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(response);

                                // Go by the keys, not the local names: st_color fills ColorList,
                                // st_grade fills GradeList, st_items fills ItemList, st_location
                                // fills LocationList and st_type fills TypeList. All five arrays
                                // are read before any list is filled, so a single missing key
                                // throws before any option is added.
                                JSONArray locationjson = jsonObj.getJSONArray("st_color");
                                JSONArray typejson = jsonObj.getJSONArray("st_grade");
                                JSONArray productjson = jsonObj.getJSONArray("st_items");
                                JSONArray cityjson = jsonObj.getJSONArray("st_location");
                                JSONArray sizetypejson = jsonObj.getJSONArray("st_type");
                                // Each option object is copied key by key into a string map, the
                                // same way fetch copies posts.
                                for (int i = 0; i < cityjson.length(); i++) {
                                    JSONObject loc = cityjson.getJSONObject(i);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = loc.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = loc.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(map);
                                }
                                for (int ii = 0; ii < sizetypejson.length(); ii++) {
                                    JSONObject type = sizetypejson.getJSONObject(ii);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = type.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = type.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);
                                }
                                for (int iii = 0; iii < locationjson.length(); iii++) {
                                    JSONObject psize = locationjson.getJSONObject(iii);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = psize.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = psize.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);
                                }
                                for (int iv = 0; iv < typejson.length(); iv++) {
                                    JSONObject ptype = typejson.getJSONObject(iv);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = ptype.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = ptype.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);
                                }
                                for (int v = 0; v < productjson.length(); v++) {
                                    JSONObject prod = productjson.getJSONObject(v);
                                    HashMap<String,String> map = new HashMap<>();
                                    for(Iterator iter = prod.keys(); iter.hasNext();) {
                                        String key = (String) iter.next();
                                        String value = prod.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error and binds whatever lists were filled
                            // before it.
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
        requestQueue.add(verReq);
    }
    public void setSpinner(){
        // The product list decides for all five spinners. If it is empty, no spinner gets an
        // adapter and fetch is not called again.
        if(ItemList.size() > 0){
            // Each dropdown row shows the option's "name" value in textView1 of spinneritem2.
            SimpleAdapter vAdapter = new SimpleAdapter(this, ItemList,
                    R.layout.spinneritem2, new String[] { "name"},
                    new int[] {R.id.textView1});
            productspin.setAdapter(vAdapter);
            SimpleAdapter vAdapter1 = new SimpleAdapter(this, TypeList,
                    R.layout.spinneritem2, new String[] { "name"},
                    new int[] {R.id.textView1});
            typespin.setAdapter(vAdapter1);
            SimpleAdapter vAdapter2 = new SimpleAdapter(this, ColorList,
                    R.layout.spinneritem2, new String[] { "name"},
                    new int[] {R.id.textView1});
            colorspin.setAdapter(vAdapter2);
            SimpleAdapter vAdapter3 = new SimpleAdapter(this, GradeList,
                    R.layout.spinneritem2, new String[] { "name"},
                    new int[] {R.id.textView1});
            gradespin.setAdapter(vAdapter3);
            SimpleAdapter vAdapter4 = new SimpleAdapter(this, LocationList,
                    R.layout.spinneritem2, new String[] { "name"},
                    new int[] {R.id.textView1});
            locationspin.setAdapter(vAdapter4);
            // Reloads the post list once the spinners have been rebound.
            fetch();
        }
    }
    /**
     * Sets filter on any touch of a spinner and returns false, so the spinner still handles the
     * touch and opens its dropdown.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            return false;
        }
    }
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
            // filter stays false until the user touches a spinner, so selections that a spinner
            // reports when its adapter is first set arrive while it is still false.
            if(filter == true)
            {
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
