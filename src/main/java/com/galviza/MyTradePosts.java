/*
 * Shows the trade posts for the mobile number held in NewHome, fetched as a JSON array from a web
 * service for either the buy or the sell side, and lets the user narrow them with five filter
 * spinners. onCreate wires the views and ends by clicking the buy tab, which runs fetch. fetch
 * fills currentList, and setLayoutData rebuilds the list adapter and stretches the ListView to the
 * full height of its rows. getchSpinner loads the filter choices, and setSpinner binds them and
 * fetches again. Static dialog and request methods let other screens re-post, edit or remove a
 * post through the shared static requestQueue, which onCreate creates.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTradePosts extends AppCompatActivity {
    /**
     * Base query URL. fetch appends parameters directly after the trailing question mark, so the
     * first appended pair must not start with an ampersand.
     */
    private static final String URL = "https://tradeboard.example/ws/getMyPosts.php?";
    private TextView date;
    private ListView listView;
    private TextView counts;
    Button buyoffers, selloffers;
    private MyTradeListAdapter2 adapter;
    /**
     * Rows of the last fetch, one map per JSON object, with every value held as a string. The list
     * adapter is built over this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<HashMap<String, String>> currentList;
    TextView message;
    /**
     * Static so the static request helpers below can reach it. The first onCreate creates it once
     * from the application context, which outlives any single activity, and later instances reuse
     * it.
     */
    static  RequestQueue requestQueue;
    /**
     * Either BUY or SELL. It is sent as the type parameter and shown in the count line. It starts
     * as BUY, and the tab buttons switch it before each fetch.
     */
    String trade_type = "BUY";
    Spinner productspin, typespin, gradespin, colorspin, locationspin,cityspin;
    Button txtbooknow, txtoffer, btnRegister;
    /**
     * Product choices from the filters service, one map per entry. The product spinner shows each
     * entry's name value.
     */
    ArrayList<HashMap<String, String>> ItemList;
    /**
     * The other four filter lists, filled the same way by getchSpinner and bound by setSpinner to
     * the location, type, color and grade spinners.
     */
    ArrayList<HashMap<String, String>> LocationList,TypeList,ColorList,GradeList;
    /**
     * Stays false until the user touches a filter spinner, so the selection events that follow
     * setAdapter calls do not each start a fetch. Once true, nothing on this screen sets it back.
     */
    private boolean filter=false;

    /**
     * Binds the views, creates the empty lists and the shared queue, and wires every listener
     * before the final performClick, because that click runs fetch, which reads all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myposted);

        date = findViewById(R.id.date);
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Today's date as day, short month name and year, prefixed with Dt. for the header. The
        // month name follows the default locale.
        String datetemp = new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        date.setText("Dt." + datetemp);
        // Every list is created empty before any listener can fire, since fetch reads the filter
        // lists and currentList.
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList=new ArrayList<>();
        buyoffers = findViewById(R.id.buyoffers);
        message = findViewById(R.id.message);
        selloffers = findViewById(R.id.selloffers);
        listView = findViewById(R.id.listview);
        productspin = findViewById(R.id.productspin);
        typespin = findViewById(R.id.typespin);
        gradespin = findViewById(R.id.gradespin);
        colorspin = findViewById(R.id.colorspin);
        counts = findViewById(R.id.counts);
        locationspin = findViewById(R.id.locationspin);
        cityspin = findViewById(R.id.cityspin);
        btnRegister = findViewById(R.id.btnRegister);
        Button newpos=findViewById(R.id.newpos);
        Button gotop=findViewById(R.id.gotop);
        ScrollView scroll=findViewById(R.id.scroll);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BuySellActivity as a new screen. This one is not finished, so it stays on
                // the back stack.
                Intent dashboard = new Intent(MyTradePosts.this, BuySellActivity.class);
                startActivity(dashboard);
            }
        });
        // Only the first instance builds the queue. Later instances reuse it because the field is
        // static.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Each spinner gets its own listener instance, but all of them share the filter flag, so a
        // touch on any one spinner arms refetching for all five.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        // The touch listener runs before a spinner opens its list, so filter is already true when
        // the user's pick fires onItemSelected.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        // Sets trade_type first so fetch builds its URL with the new side, then recolours the pair
        // of buttons to mark the active one.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.back2);
                fetch();
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.back2);
                selloffers.setBackgroundResource(R.color.colorBackground);
                fetch();
            }
        });
        // Loads the filter lists. The posts refresh only after those lists arrive, through
        // setSpinner.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getchSpinner();
            }
        });
        newpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new post is allowed only when NewHome.post is 1. Otherwise the subscription
                // message goes to NewHome.Paylater.
                if(NewHome.post.equals("1")) {
                    Intent dashboard = new Intent(MyTradePosts.this, PostdetailActivity.class);
                    startActivity(dashboard);
                }else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service", MyTradePosts.this);
                }
            }
        });
        // Simulates a tap on the buy tab, so the first load runs with type BUY and the buy button
        // marked, through the same path a user tap takes.
        buyoffers.performClick();
    }
    /**
     * Percent-encodes a query value as UTF-8. For example, a b&c becomes a+b%26c, so a value
     * cannot split the query into extra parameters.
     */
    public String encode(String input) {
        String result = null;
        try {
            result = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }    private void fetch() {
        final ProgressDialog loading = ProgressDialog.show(MyTradePosts.this, "", "Loading...", false, false);
        currentList.clear();
        // The shown list reads currentList, so it hears of the emptying before it lays out again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        StringBuilder tempUrl = new StringBuilder(URL.trim());

        // For example, on the sell tab the query begins type=SELL&mobile= followed by the stored
        // number, and then the encoded filter pairs follow.
        tempUrl.append("type=" + trade_type + "&");
        tempUrl.append("mobile="+NewHome.mobile);
        // Each filter spinner's choice goes along; before getchSpinner has filled them, none.
        tempUrl.append("&polytype=" + encode(NewHome.picked(typespin, TypeList)) + "&product=" + encode(NewHome.picked(productspin, ItemList)));
        tempUrl.append("&grade=" + encode(NewHome.picked(gradespin, GradeList)) + "&color=" + encode(NewHome.picked(colorspin, ColorList)));
        tempUrl.append("&location=" + encode(NewHome.picked(locationspin, LocationList)));
        String url1 = tempUrl.toString();
        Log.d("url", url1.toString());
        // JsonArrayRequest sends a GET and parses the body as a JSON array. A body that is not an
        // array reaches the error listener instead.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url1.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {
                                // Each object becomes a flat map. getString turns numbers and
                                // booleans into their text, and a JSON null becomes the text null,
                                // so the adapter sees only strings.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();

                                    Iterator iterator = object.keys();
                                    while(iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                    }
                                    currentList.add(map);
                                }
                                // Runs only after every row has parsed. A JSONException partway
                                // through the array leaves the rows read so far in currentList
                                // without rebuilding the view.
                                setLayoutData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }
                        // Runs after the catch as well, so the dialog also closes when parsing
                        // fails.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, where the views and the dialog are touched.
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Shows the empty-state message when no rows came back and writes a count such as 3 BUY
     * inquiries. It then builds a fresh adapter over currentList and sizes the ListView to fit
     * every row.
     */
    private void setLayoutData() {
        if (currentList.size() == 0) {
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        counts.setText(currentList.size() + " " + trade_type + " inquiries");
        // A new adapter is made on each load and replaces the one held by the field, so fetch's
        // notifyDataSetChanged reaches whichever adapter is current.
        adapter = new MyTradeListAdapter2(this, currentList,false,"BUY");
        listView.setAdapter(adapter);
        // Fixes the list height to the sum of its rows, so the list itself no longer needs to
        // scroll.
        setListViewHeightBasedOnChildren(listView);
    }
    /**
     * Asks for a new quantity and price for the given post and passes both to edit. It does
     * nothing unless NewHome.post is 1. Both fields accept decimal numbers only. An empty price
     * shows a toast and sends nothing, while an empty quantity is still sent.
     */
    @SuppressLint("ResourceAsColor")
    public static void editDialog(final Context cc , final String ids){
        if(NewHome.post.equals("1")) {

            // A vertical layout stacks the quantity field above the price field, since setView
            // takes a single view.
            LinearLayout layout = new LinearLayout(cc);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText quanity = new EditText(cc);
            quanity.setHint("Type Quanity here");
            quanity.setTextColor(cc.getResources().getColor(R.color.black));
            quanity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(quanity);
            final EditText prices = new EditText(cc);
            prices.setHint("Type Price here");
            prices.setTextColor(cc.getResources().getColor(R.color.black));
            prices.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(prices);
            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(layout)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String pri = prices.getText().toString();
                            String qty = quanity.getText().toString();
                            // The dialog closes before the check, so an empty price ends with only
                            // the toast, and the user must open the dialog again.
                            dialog.dismiss();
                            if (pri.length() > 0) {
                                edit(cc, ids, pri, qty);
                            } else {
                                prices.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Uses the same subscription gate as editDialog, but asks only for a price and hands it to
     * register to re-post the post.
     */
    @SuppressLint("ResourceAsColor")
    public static void showDialog(final Context cc , final String ids){
        if(NewHome.post.equals("1")) {
            final EditText value = new EditText(cc);
            value.setHint("Type Price here");
            value.setTextColor(cc.getResources().getColor(R.color.black));
            value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(value)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String pri = value.getText().toString();
                            dialog.dismiss();
                            if (pri.length() > 0) {
                                register(cc, ids, pri);
                            } else {
                                value.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }

                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * POSTs post_id, price, mobile and id as form fields to the re-post service. The reply must be
     * a JSON object. Its ErrorMessage is shown whenever both keys parse, and only an ErrorStatus
     * of success opens PostedActivity and finishes the calling screen, so the caller must be an
     * Activity context.
     */
    public static void register(final Context cc , final String ids, final String prices) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Signing", "Please wait...", false, false);
        String url = "https://tradeboard.example/ws/rePost.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String errorstatus = object.getString("ErrorStatus");
                            String errormsg = object.getString("ErrorMessage");
                            Toast.makeText(cc, errormsg, Toast.LENGTH_SHORT).show();
                            if (errorstatus.equals("success")) {
                                Intent dashboard = new Intent(cc, PostedActivity.class);
                                cc.startActivity(dashboard);
                                ((Activity) cc).finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            // Volley calls getParams when it builds the body and sends the map as URL-encoded form
            // data.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("post_id", ids);
                params.put("price", prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        // Uses the static queue, so an instance of this activity must have run onCreate earlier in
        // the process.
        requestQueue.add(stringRequest);
    }

    /**
     * Works like register but against the edit service and also sends quantity. On success it
     * opens MyPostsActivity and finishes the caller.
     */
    public static void edit(final Context cc , final String ids, final String prices,final String quanity) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Editing", "Please wait...", false, false);
        String url = "https://tradeboard.example/ws/editPost.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String errorstatus = object.getString("ErrorStatus");
                            String errormsg = object.getString("ErrorMessage");
                            Toast.makeText(cc, errormsg, Toast.LENGTH_SHORT).show();
                            if (errorstatus.equals("success")) {
                                Intent dashboard = new Intent(cc, MyPostsActivity.class);
                                cc.startActivity(dashboard);
                                ((Activity) cc).finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("post_id", ids);
                params.put("quantity", quanity);
                params.put("price", prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Asks for confirmation before removal. Yes passes the post id to remove, and Cancel only
     * closes the dialog. This dialog has no subscription check.
     */
    @SuppressLint("ResourceAsColor")
    public static void removeDialog(final Context cc , final String ids){
        new EditText(cc);
        new AlertDialog.Builder(cc)
                .setTitle("Remove")
                .setMessage("are you sure you want to remove?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        remove(cc, ids,"yes");
                    }

                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * POSTs post_id, mobile and id to the remove service. On a reply that parses, it reopens
     * MyPostsActivity and finishes the caller before the message toast appears.
     */
    public static void remove(final Context cc , final String ids, final String prices) {

        final ProgressDialog loading = ProgressDialog.show(cc, "loading", "Please wait...", false, false);
        String url = "https://tradeboard.example/ws/removePost.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String errorstatus = object.getString("ErrorStatus");
                            String errormsg = object.getString("ErrorMessage");
                            // The screen is reopened for any reply that holds both keys, whether
                            // ErrorStatus says success or not.
                            Intent dashboard = new Intent(cc, MyPostsActivity.class);
                            cc.startActivity(dashboard);
                            ((Activity) cc).finish();
                            Toast.makeText(cc, errormsg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                //Adding parameters
                params.put("post_id", ids);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Measures every row through the adapter and sets the list's height to their sum, so all rows
     * show without the list scrolling. It returns early when no adapter is set. The result counts
     * only row heights.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Takes its width from the list's current width, but UNSPECIFIED mode lets each row choose
        // its own width. Before the list is laid out, getWidth is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the previous view as convertView lets an adapter that recycles views reuse
            // one view for every row.
            view = adapter.getView(i, view, listView);
            if (i == 0) {
                // Only row 0 is given explicit wrap-content layout params before it is measured.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Height is measured without a bound, so each row reports its full wrap-content
            // height. For example, rows of 120, 120 and 150 px give a list height of 390 px.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * POSTs to the filters service with no parameters and expects one JSON object holding five
     * arrays under st_color, st_grade, st_items, st_location and st_type. Each array entry becomes
     * a string map in the matching list, and setSpinner then binds the lists.
     */
    public void getchSpinner() {

        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        String url = "https://tradeboard.example/ws/getFilters.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.length() > 0) {
                            JSONObject yourResponse;
                            try {
                                yourResponse = new JSONObject(response);
                                // All five arrays are read before any list is cleared. A reply
                                // missing any of them throws first, and setSpinner then rebinds
                                // the previous lists.
                                JSONArray cols = yourResponse.getJSONArray("st_color");
                                JSONArray grads = yourResponse.getJSONArray("st_grade");
                                JSONArray items = yourResponse.getJSONArray("st_items");
                                JSONArray loc = yourResponse.getJSONArray("st_location");
                                JSONArray typs = yourResponse.getJSONArray("st_type");
                                // Cleared so that a second load replaces the entries rather than
                                // adding to them.
                                LocationList.clear();
                                TypeList.clear();
                                ColorList.clear();
                                GradeList.clear();
                                ItemList.clear();

                                // Each entry is copied key by key. The spinners show only the name
                                // value.
                                for (int i = 0; i < loc.length(); i++) {

                                    JSONObject object = loc.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);

                                    }
                                    LocationList.add(map);
                                }

                                for (int i = 0; i < typs.length(); i++) {

                                    JSONObject object = typs.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);
                                }

                                for (int i = 0; i < cols.length(); i++) {

                                    JSONObject object = cols.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);
                                }

                                for (int i = 0; i < grads.length(); i++) {

                                    JSONObject object = grads.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);
                                }

                                for (int i = 0; i < items.length(); i++) {

                                    JSONObject object = items.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        String value = object.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a JSONException, so the spinners bind whatever the
                            // lists hold. An empty response skips both this call and the refetch.
                            setSpinner();

                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Trade", "Server Error: " + error.getMessage());
                        loading.dismiss();

                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Binds each filter list to its spinner through a SimpleAdapter that shows the name value in
     * spinneritem2, then fetches with the new choices. Nothing happens when the product list is
     * empty, even if the other lists have entries.
     */
    public void setSpinner() {

        if (ItemList.size() > 0) {

            SimpleAdapter adp = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            // setAdapter makes the spinner select its first entry. The resulting onItemSelected
            // fetches only if a touch has already set filter.
            productspin.setAdapter(adp);

            adp = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(adp);

            adp = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(adp);

            adp = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(adp);

            adp = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(adp);
            // One explicit fetch covers the new adapters. If filter is already true, the selection
            // callbacks can start further fetches as well.
            fetch();


        }
    }
    // Reloads the posts once the user has touched one of the filter spinners
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Reloads on each selection once filter is set. A change in any of the five spinners leads
         * to the same full reload with every current choice.
         */
        @SuppressLint("ResourceType")
        public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
            if(filter) {
                fetch();
            }

        }

        /**
         * Empty, since fetch reads each spinner afresh when it builds its URL.
         */
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    }
    /**
     * Marks that the user has begun filtering. Returning false leaves the event unconsumed, so the
     * spinner still opens its list on the tap.
     */
    public class TouchListener implements View.OnTouchListener{
        @Override
        public boolean onTouch(View p1, MotionEvent p2) {
            filter=true;
            return false;
        }

        }
    }
