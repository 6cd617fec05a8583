/*
 * Shows a filterable list of recycle-market listings fetched from a web service. onCreate wires
 * five filter spinners and calls getchSpinner, which posts to a filters endpoint, parses five JSON
 * arrays into the five filter lists, and hands off to setSpinner. setSpinner binds those lists to
 * the spinners and calls fetch, which builds a GET query from the "name" of each selected entry
 * and parses the reply into currentList. setLayoutData then shows currentList in a ListView
 * stretched to full height inside a ScrollView, and a row tap opens a detail screen with that
 * row's map. The shared filter flag, set by touching a spinner, decides whether a selection event
 * at position 0 triggers a new fetch.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleActivity extends AppCompatActivity {
    ListView cat;
    TextView info, term,dis;
    private TextView counts;
    private TextView date;
    private AppCompatButton btnContact;
    private static final int PHONE_CALL_REQUEST = 1;
    private ArrayList<HashMap<String, String>> movieList;
    String id, name, mobile;

    Spinner productspin, typespin, gradespin, colorspin, cityspin, locationspin;

    ArrayList<HashMap<String, String>> Studentlist;
    String urlStudentlist = "http://catalog-host.example/ws/getCategories.php";
    /**
     * Rebuilt on every successful fetch, over the same currentList instance.
     */
    private ListViewAdapterRecyle adapter;
    private ArrayList<HashMap<String, String>> adsList;
    /**
     * Each entry holds one JSON object's keys mapped to string values; "name" is both the text a
     * spinner shows and the value sent in the query. ItemList backs productspin and GradeList
     * backs gradespin, with list index equal to spinner position.
     */
    ArrayList<HashMap<String, String>> ItemList, GradeList;
    /**
     * Filled from the "st_category" array and backs colorspin.
     */
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> LocationList;
    /**
     * Filled from the "st_polytype" array, backs typespin, and is sent as the polytype parameter.
     */
    ArrayList<HashMap<String, String>> TypeList;
    private Timer timer;
    private SimpleAdapter sAdap4;
    private String TAG = "ITEM";
    private RequestQueue requestQueue;
    private ListView listView;
    /**
     * Rows from the most recent fetch; cleared when each fetch starts and read by position when a
     * row is tapped.
     */
    private ArrayList<HashMap<String, String>> currentList;
    SharedPreferences pref;
    /**
     * Sent as the type parameter of every fetch; nothing shown here changes it.
     */
    String trade_type="BUY";
    private TextView know;
    private int filterpos;
    /**
     * Set to true by TouchListener when a spinner is touched, and cleared after every selection
     * event and at the start of setSpinner.
     */
    private boolean filter = false;
    private String strStatus, strMsg;
    Button buyoffers, selloffers, btnRegister;

    Button txtbooknow;
    Button txtoffer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityproduct);
        date=findViewById(R.id.date);
        // Pattern gives a short day name, a two-digit day, a short month name and a four-digit
        // year, in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE dd MMM yyyy");
        Date today = Calendar.getInstance().getTime();
        String reportDate = dateFormat.format(today);
        date.setText(reportDate);

        // The queue has to exist before getchSpinner adds its request below; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // The lists are created here before getchSpinner clears them and before any spinner
        // listener can read them.
        ItemList = new ArrayList<HashMap<String, String>>();
        currentList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        listView = (ListView) findViewById(R.id.listview);
        productspin = (Spinner) findViewById(R.id.productspin);
        typespin = (Spinner) findViewById(R.id.typespin);
        gradespin = (Spinner) findViewById(R.id.gradespin);
        colorspin = (Spinner) findViewById(R.id.colorspin);
        counts = (TextView) findViewById(R.id.counts);
        locationspin = (Spinner) findViewById(R.id.locationspin);
        cityspin = (Spinner) findViewById(R.id.cityspin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        counts = (TextView) findViewById(R.id.counts);
        TextView mypost=(TextView)findViewById(R.id.mypost);
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextIntent = new Intent(RecycleActivity.this, MyRecyclePosts.class);
                startActivity(nextIntent);
            }
        });
       final Button newpost=(Button)findViewById(R.id.newpost);
        ImageButton gotop=(ImageButton)findViewById(R.id.gotop);
        final ScrollView sc=(ScrollView)findViewById(R.id.scroll);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // The listeners are attached before the spinners have adapters; they first fire once
        // setSpinner assigns the adapters.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // Starts the load chain: filters, then spinner adapters, then the first listing fetch.
        getchSpinner();

        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(RecycleActivity.this, PostRecycleActivity.class);
                startActivity(nextIntent);
            }
        });
        // A touch marks real user interaction, so that picking the first entry of a spinner still
        // refetches.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // Reloads every filter from the server, which rebinds the spinners to their first entries
        // and fetches the listings again.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getchSpinner();
            }
        });
        NewHome.gAnalytics("Product List","Recycle");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Uses form URL encoding, so spaces become plus signs and reserved characters become percent
     * escapes; for example "Light Blue" becomes "Light+Blue". If the encoding call throws, the
     * result stays null.
     */
    public String encode(String string)
    {
        String encode = null;
        try {
            encode = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }



    /**
     * Builds the listing query from all five filters and replaces currentList with the parsed
     * reply before showing it.
     */
    private void fetch() {
        // The dialog is modal and not cancelable; both the success and error listeners dismiss it.
        final ProgressDialog progress = ProgressDialog.show(this, "", "loading...", false, false);
        // Cleared before the request so the list holds only this reply's rows.
        currentList.clear();
        String url="https://www.marketplace.example/ws/getRecycle.php?type="+trade_type+"&state=All";
        // Each parameter reads the map at its spinner's selected position, so every list must be
        // non-empty and aligned with its spinner's adapter, which setSpinner guarantees. For
        // example, if gradespin shows position 2, the grade value is GradeList.get(2).get("name"),
        // encoded.
        String Color=encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name"));
        url+="&color="+Color;
        String Grade=encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name"));
        url+="&grade="+Grade;String type=encode(TypeList.get(typespin.getSelectedItemPosition()).get("name"));
        url+="&polytype="+type;String product=encode(ItemList.get(productspin.getSelectedItemPosition()).get("name"));
        url+="&product="+product;String location=encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));
        url+="&location="+location;
        Log.d("url",url.toString());


            // A JsonArrayRequest built with only a URL is a GET with no body; Volley delivers both
            // listeners on the main thread.
            JsonArrayRequest movieReq = new JsonArrayRequest(url.toString(),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("fav", response.toString());
                            if (response != null) {
                                try {
                                    JSONArray jsonArray = response;

                                    // looping through all items
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        HashMap<String, String> contact = new HashMap<>();
                                        Iterator iterator = object.keys();

                                        while(iterator.hasNext()) {
                                            String key = (String) iterator.next();
                                            String value = object.getString(key);
                                            contact.put(key, value);
                                        }
                                        currentList.add(contact);
                                    }
                                    // Runs only once every row has parsed; if a JSONException
                                    // stops the loop, the rows already added stay in currentList
                                    // but the list view is not refreshed.
                                    setLayoutData();
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Log.e("ServiceHandler", "Couldn't get any data from the url");

                            }
                            // Reached after both a successful parse and a parse failure, so the
                            // dialog always closes on a response.
                            progress.dismiss();

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("fav", "Server Error: " + error.getMessage());
                            // On a network or server error, currentList stays empty from the clear
                            // above and the shown list is left unchanged.
                            progress.dismiss();


                        }
                    });

            // Adding request to request queue
            requestQueue.add(movieReq);

    }
    /**
     * Shows the row count, binds a new adapter and sizes the list; for 3 rows the counter reads "3
     * Products".
     */
    private void setLayoutData() {
        counts.setText(currentList.size()+" Products");
        adapter = new ListViewAdapterRecyle(RecycleActivity.this, currentList, true);

        listView.setAdapter(adapter);
        // The list sits inside a ScrollView, so it must be given its full content height or only
        // part of it would be visible.
        setListViewHeightBasedOnChildren(listView);
        Log.e(TAG,String.valueOf(currentList.size()));

        // The click handler reads currentList at tap time, so it always matches the rows that were
        // last bound.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent iLogin = new Intent(RecycleActivity.this, RecycleProduct.class);
                // The single row map is wrapped in an ArrayList so it can travel as a Serializable
                // extra under the key "arraylist".
                ArrayList<HashMap<String, String>> contact = new ArrayList<>();
                contact.add(currentList.get(position));
                iLogin.putExtra("arraylist", contact);
                startActivity(iLogin);
            }
        });
    }
    // Sizes the list to the total height of its rows so it can sit inside the ScrollView.
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The spec carries the list's current width with UNSPECIFIED mode, so rows are measured
        // without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter can reuse
            // it while each row is measured in turn.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // The first row gets explicit layout params so that measuring does not depend on
                // params the adapter may not have set.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, 3 rows of 100 px with a 2 px
        // divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Clears the five filter lists, then posts for fresh filter data; setSpinner runs only after a
     * non-empty reply.
     */
    public void getchSpinner() {
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();

        final ProgressDialog progress = ProgressDialog.show(this, "", "loading...", false, false);

        // A POST with no parameters; the endpoint returns one JSON object holding all five filter
        // arrays.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://marketplace.example/ws/getFilters.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body skips setSpinner, so the spinners keep their old adapters while
                // the lists behind them are now empty.
                if (response.length() > 0) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // All five keys are required; a missing key throws a JSONException, which
                        // is caught, and setSpinner still runs with whatever lists were filled.
                        JSONArray st_category = object.getJSONArray("st_category");
                        JSONArray st_grade = object.getJSONArray("st_grade");
                        JSONArray st_product = object.getJSONArray("st_product");
                        JSONArray st_location = object.getJSONArray("st_location");
                        JSONArray st_polytype = object.getJSONArray("st_polytype");

                        // The arrays are parsed in order location, polytype, category, grade,
                        // product, and each fills its own list.
                        for (int i = 0; i < st_location.length(); i++) {
                            JSONObject jsonObject = st_location.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while(iterator.hasNext()){
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }

                            LocationList.add(contact);
                        }
                        for (int i = 0; i < st_polytype.length(); i++) {
                            JSONObject jsonObject = st_polytype.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while(iterator.hasNext()){
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }

                            TypeList.add(contact);
                        }
                        // The category array feeds ColorList and therefore the color spinner and
                        // the color query parameter.
                        for (int i = 0; i < st_category.length(); i++) {
                            JSONObject jsonObject = st_category.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while(iterator.hasNext()){
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }

                            ColorList.add(contact);
                        }
                        for (int i = 0; i < st_grade.length(); i++) {
                            JSONObject jsonObject = st_grade.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while(iterator.hasNext()){
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                contact.put(key, value);

                                Log.d("LOG", key + "-" + value);
                            }

                            GradeList.add(contact);
                        }
                        for (int i = 0; i < st_product.length(); i++) {
                            JSONObject jsonObject = st_product.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<>();
                            Iterator iterator = jsonObject.keys();
                            while(iterator.hasNext()){
                                String key = (String) iterator.next();
                                String value = jsonObject.getString(key);
                                contact.put(key, value);

                                Log.d("LOGev", key + "-" + value);
                            }

                            ItemList.add(contact);
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();

                    }
                    // Called outside the try, so it also runs after a parse error; its size check
                    // then stops any fetch that would read an empty list.
                    setSpinner();
                }
                progress.dismiss();


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                progress.dismiss();
            }
        });
        // Adding request to request queue
        requestQueue.add(strReq);

    }
    /**
     * Binds each filter list to its spinner and starts the first fetch, but only when all five
     * lists have entries.
     */
    public void setSpinner() {
                // All five lists must hold at least one entry each, or fetch() throws when it
                // reads their selected positions.
                if (ItemList.size() > 0 && TypeList.size() > 0 && ColorList.size() > 0
                        && GradeList.size() > 0 && LocationList.size() > 0) {
                    // Cleared before the adapters are set, so their automatic position-0 selection
                    // events do not start extra fetches.
                    filter = false;

                    // Each spinner shows the "name" value of its map in textView1 of the
                    // spinneritem2 layout.
                    SimpleAdapter sAdap = new SimpleAdapter(RecycleActivity.this, ItemList, R.layout.spinneritem2,
                            new String[]{"name"}, new int[]{R.id.textView1});
                    productspin.setAdapter(sAdap);

                    SimpleAdapter sAdap2 = new SimpleAdapter(RecycleActivity.this, TypeList, R.layout.spinneritem2,
                            new String[]{"name"}, new int[]{R.id.textView1});
                    typespin.setAdapter(sAdap2);
                    SimpleAdapter sAdap3 = new SimpleAdapter(RecycleActivity.this, ColorList, R.layout.spinneritem2,
                            new String[]{"name"}, new int[]{R.id.textView1});
                    colorspin.setAdapter(sAdap3);
                    sAdap4 = new SimpleAdapter(RecycleActivity.this, GradeList, R.layout.spinneritem2,
                            new String[]{"name"}, new int[]{R.id.textView1});
                    gradespin.setAdapter(sAdap4);
                    SimpleAdapter sAdap5 = new SimpleAdapter(RecycleActivity.this, LocationList, R.layout.spinneritem2,
                            new String[]{"name"}, new int[]{R.id.textView1});
                    locationspin.setAdapter(sAdap5);
                    // Called directly because the listeners skip the initial position-0
                    // selections.
                    fetch();
                }

    }
    /**
     * Shows a titled alert with the given message. The positive button adds no action beyond
     * closing the dialog, and the negative button finishes the activity and then ends the whole
     * process with System.exit.
     */
    public void dialogBox(String err){
        AlertDialog.Builder builder = new AlertDialog.Builder(RecycleActivity.this);
        builder.setTitle("Recycle Market");
        builder.setMessage(err);

        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecycleActivity.this.finish();
                System.exit(0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Runs on every touch of any of the five filter spinners; returning false lets the spinner
     * still handle the touch and open its dropdown.
     */
    public class TouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            filter = true;
            return false;
        }
    }
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // Setting an adapter in setSpinner() selects position 0 and fires this listener.
            // Skipping position 0 avoids a second fetch on top of the one setSpinner() already
            // starts. Choosing the first entry again after touching a filter does refetch.
            if(pos>0 || filter) {
                fetch();
            }
            // Cleared after every selection, so a later position-0 selection with no touch in
            // between, such as a rebind, does not fetch.
            filter = false;
            filterpos=pos;
            Log.d("POS", String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }



}
