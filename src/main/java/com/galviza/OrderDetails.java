/*
 * Lists trade entries fetched for the current trade type and the NewHome mobile number, with a
 * second list of trade offers below them. It also provides static helpers that re-post, edit or
 * delete an entry through POST calls to the same web service. Loading runs as a chain: a BUY or
 * SELL button sets trade_type and calls fetch; fetch's reply fills currentList and calls
 * setLayoutData, which binds the list and calls fetch2; fetch2's reply fills OfferList and binds
 * the second list. The filter button loads spinner options through getchSpinner and setSpinner,
 * which ends by calling fetch again. Every request goes through one static Volley queue created in
 * onCreate, so the static helpers need an instance of this activity to have been created earlier
 * in the process, and they cast their Context to Activity after a parsed reply.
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
import androidx.recyclerview.widget.RecyclerView;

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

public class OrderDetails extends AppCompatActivity {

    /**
     * Holds either "BUY" or "SELL" and is set only by the two tab buttons. It goes into both list
     * URLs and the count label, so a change takes effect on the next fetch.
     */
    String trade_type="BUY";
    Button buyoffers,selloffers,btnRegister,txtoffer,txtbooknow;
    TextView message;
    private RecyclerView listView;
    private OffersAdapter ofadapter;
    private MyOrderAdapter adapter;
    /**
     * Rows of the main list. The same list object is handed to MyOrderAdapter, so when fetch
     * clears it, the adapter's rows are emptied too.
     */
    private ArrayList<HashMap<String, String>> currentList;
    /**
     * Option rows for the filter spinners, one list per spinner. Each row is a map of every key in
     * one JSON object, and setSpinner shows the "name" value of each row.
     */
    ArrayList<HashMap<String,String>> ItemList;
    ArrayList<HashMap<String,String>> GradeList;
    ArrayList<HashMap<String,String>> ColorList;
    ArrayList<HashMap<String,String>> LocationList;
    ArrayList<HashMap<String,String>> TypeList;
    Spinner productspin,typespin,gradespin,colorspin,locationspin,cityspin;
    private TextView date,counts;
    /**
     * Offer rows for the second list. fetch2 swaps in a new list rather than clearing this one, so
     * the adapter already bound keeps its old rows until setLayoutData2 binds a new adapter.
     */
    ArrayList<HashMap<String,String>> OfferList;
    ListView listView2;
    /**
     * Taken from the "ids" intent extra. When the extra is absent the field stays null, and string
     * concatenation then puts the text null into the ids query parameter.
     */
    private String ids;
    /**
     * Becomes true on the first touch of a filter spinner and is never set back to false in this
     * class. Until then, selection callbacks do not reload the list, including the callbacks
     * raised when adapters are set.
     */
    private boolean filter=false;
    /**
     * Static so the static helpers can post requests. It is created once, from the application
     * context, and reused by later instances.
     */
    static RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the device screen on while this activity's window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_details);
        date= (TextView)findViewById(R.id.date);
        if (getIntent().hasExtra("ids")){
            getIntent().getStringExtra("title");
            getIntent().getStringExtra("message");
            ids = getIntent().getStringExtra("ids");
        }
        Calendar c = Calendar.getInstance();
        // The label reads "Dt." followed by today's day, abbreviated month name and four-digit
        // year, formatted in the device's default locale.
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c.getTime());
        date.setText("Dt."+formattedDate);
        ItemList= new ArrayList<HashMap<String, String>>();
        currentList  = new ArrayList<HashMap<String, String>>();
        GradeList= new ArrayList<HashMap<String, String>>();
        ColorList= new ArrayList<HashMap<String, String>>();
        LocationList= new ArrayList<HashMap<String, String>>();
        TypeList= new ArrayList<HashMap<String, String>>();
        OfferList = new ArrayList<HashMap<String, String>>();
        buyoffers=(Button)findViewById(R.id.buyoffers);
        message=(TextView)findViewById(R.id.message);
        selloffers=(Button)findViewById(R.id.selloffers);
        listView = (RecyclerView)findViewById(R.id.listview);
        listView2=(ListView)findViewById(R.id.listview2);
        productspin = (Spinner)findViewById(R.id.productspin);
        typespin = (Spinner)findViewById(R.id.typespin);
        gradespin = (Spinner)findViewById(R.id.gradespin);
        colorspin = (Spinner)findViewById(R.id.colorspin);
        counts=(TextView)findViewById(R.id.counts);
        locationspin = (Spinner)findViewById(R.id.locationspin);
        cityspin = (Spinner)findViewById(R.id.cityspin);
        btnRegister=(Button)findViewById(R.id.btnRegister);
        Button newpos=(Button)findViewById(R.id.newpos);
        Button gotop=(Button)findViewById(R.id.gotop);
        ScrollView scrollView=(ScrollView)findViewById(R.id.scroll);
        // Opens BuySellActivity on top of this screen without finishing this activity.
        gotop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent inl = new Intent(getApplicationContext(), BuySellActivity.class);
                startActivity(inl);
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // The touch listener sets filter, so only selections that follow a user touch can trigger
        // fetch.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // Each tab swaps the two highlight colours, sets trade_type and reloads. The performClick
        // at the end of onCreate runs the BUY branch to do the first load.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.green);
                selloffers.setBackgroundResource(R.color.back2);
                fetch();
            }
        });

        selloffers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.back2);
                selloffers.setBackgroundResource(R.color.green);
                fetch();

            }
        });

        // Loads the filter options. setSpinner then binds them and reloads the list.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getchSpinner();
             }
        });
        newpos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A NewHome.post value of "1" allows opening NewOrderActvity. Any other value
                // passes a subscription message to NewHome.Paylater instead.
                if(NewHome.post.equals("1")){
                    Intent  mt = new Intent(getApplicationContext(), NewOrderActvity.class);
                    startActivity(mt);
                }else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service",getApplicationContext());
                }
            }
        });
        // Simulates a BUY tap, so the first load goes through the same path as the button and also
        // sets the tab colours.
        buyoffers.performClick();
    }
    // Marks that the user touched a filter spinner, so later selections reload the list
    public class  TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter=true;
            // Returning false leaves the event unconsumed, so the spinner still opens its dropdown
            // after filter is set.
            return false;
        }
    }
    /**
     * Returns the UTF-8 form encoding of word; for example "a b&c" becomes "a+b%26c". It returns
     * null if the charset is reported as unsupported.
     */
    public String encode(String word) {
        try {
            word = URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            word = null;
        }
        return word;
    }
    private void fetch() {
        // The list is emptied when the request is sent, not when the reply arrives. A request
        // still pending is cancelled, so only this reply appends its rows.
        currentList.clear();
        StringBuilder url =new StringBuilder();
        // The query carries trade_type, the NewHome mobile number and ids as they stand, without
        // URL encoding.
        url.append("https://tradeapp.example/ws/myTradelist.php?type="+trade_type+"&mobile="+NewHome.mobile+"&ids="+ids);
    Log.d("url",url.toString());
        // Volley delivers this listener on the main thread, so it can change currentList and the
        // views directly.
        JsonArrayRequest stringRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("fav", response.toString());
                if (response != null) {
                    try {
                        // Each JSON object becomes one map holding all its keys as strings. A
                        // malformed element jumps to the catch, which skips setLayoutData and
                        // leaves the rows read so far in currentList.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject c = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<String> temp = c.keys();
                            while (temp.hasNext()) {
                                String key = (String) temp.next();
                                String value = c.getString(key);
                                map.put(key, value);
                            }
                            currentList.add(map);
                        }
                        // Binding happens only after every row is read. setLayoutData then starts
                        // the offers request, so offers are always requested after the orders list
                        // is bound.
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
                Log.e("fav", "Server Error: " + error.getMessage());
            }
        });
        // The request is tagged with this activity, and that tag is cancelled before the request
        // is added. Repeated fetch calls, such as several spinner selections in a row, therefore
        // leave only the newest request to deliver.
        stringRequest.setTag(OrderDetails.this);
        requestQueue.cancelAll(OrderDetails.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Requests offers for the same trade_type, mobile number and ids as fetch. It is called only
     * from setLayoutData.
     */
    private void fetch2() {
        OfferList = new ArrayList<HashMap<String, String>>();
        StringBuilder url =new StringBuilder();
        url.append("https://tradeapp.example/ws/getTradeOffers.php?type="+trade_type+"&mobile="+NewHome.mobile+"&ids="+ids);
        Log.d("url",url.toString());
        JsonArrayRequest stringRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("fav", response.toString());
                if (response != null) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject c = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<String> temp = c.keys();
                            while (temp.hasNext()) {
                                String key = (String) temp.next();
                                String value = c.getString(key);
                                map.put(key, value);
                            }
                            OfferList.add(map);
                        }
                        setLayoutData2();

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
                Log.e("fav", "Server Error: " + error.getMessage());
            }
        });

        // This request has no tag, so the cancelAll in fetch does not cancel it. Two quick reloads
        // can each bind offers, in whatever order their replies arrive.
        requestQueue.add(stringRequest);
    }

    private void setLayoutData() {
       // An empty reply shows the no-orders message. The count is written in either case; for
       // example, 3 rows under SELL gives "3 SELL inquiries".
       if(currentList.size()==0){
            message.setText("No Order PLaced");
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        counts.setText(currentList.size()+" "+trade_type+ " inquiries");
        // A new adapter is built around the shared currentList on every load, with its last two
        // arguments passed as fixed values.
        adapter = new MyOrderAdapter(OrderDetails.this, currentList,false,"BUY");
        listView.setAdapter(adapter);
        // Chains the offers load after the orders list is bound.
        fetch2();
    }
    private void setLayoutData2() {
        // Builds a new offers adapter around the list that fetch2 just filled.
        ofadapter = new OffersAdapter(OrderDetails.this, OfferList,false,"offer");
        listView2.setAdapter(ofadapter);
          }
    @SuppressLint("ResourceAsColor")
    public static void editDialog(final Context cc,final String ids){
        if(NewHome.post.equals("1")) {
            final LinearLayout Llayout = new LinearLayout(cc);
            Llayout.setOrientation(LinearLayout.VERTICAL);

            final EditText txtUrl2 = new EditText(cc);
            txtUrl2.setHint("Type Quanity here");
            txtUrl2.setTextColor(cc.getResources().getColor(R.color.black));
            // Opens a numeric keyboard that allows a decimal point but no sign.
            txtUrl2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Llayout.addView(txtUrl2);
            final EditText txtUrl = new EditText(cc);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            Llayout.addView(txtUrl);
            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(Llayout)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // txtUrl holds the price and txtUrl2 holds the quantity.
                            String url2 = txtUrl.getText().toString();
                            String quanity = txtUrl2.getText().toString();
                            // The dialog closes before the input is checked, so a rejected price
                            // ends with a toast and no open dialog to correct it in.
                            dialog.dismiss();
                            // A price needs at least two characters: "50" is sent, while "5" or an
                            // empty field is refused. The quantity is sent without any check and
                            // may be empty.
                            if (url2.length() > 1) {
                                edit(cc, ids, url2, quanity);
                            } else {
                                txtUrl.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    @SuppressLint("ResourceAsColor")
    public static void showDialog(final Context cc,final String ids){
        if(NewHome.post.equals("1")) {
            final EditText txtUrl = new EditText(cc);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(txtUrl)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String url2 = txtUrl.getText().toString();
                            dialog.dismiss();
                            if (url2.length() > 1) {
                                register(cc, ids, url2);
                            } else {
                                txtUrl.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * POSTs post_id, price, mobile and id to the re-post endpoint and shows the server's
     * ErrorMessage as a toast. The user cannot cancel the progress dialog; it is dismissed first
     * on every reply or error.
     */
    public static void register(final Context cc,final String ids,final String prices) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Signing", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeapp.example/ws/rePost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String mobile = jObject.getString("ErrorStatus");
                            String error_message = jObject.getString("ErrorMessage");
                            Toast.makeText(cc, error_message, Toast.LENGTH_SHORT).show();
                            // Only an ErrorStatus of exactly "success" moves on. It opens
                            // NewOrderActvity and finishes cc, so cc must be an Activity.
                            if (mobile.equals("success")) {
                                Intent inl = new Intent(cc, NewOrderActvity.class);
                                cc.startActivity(inl);
                                ((Activity) cc).finish();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occur
                loading.dismiss();
                Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            // Volley calls this when it builds the form body, so NewHome.mobile and NewHome.id are
            // read at send time, not when register is called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters for the post request
                Map<String, String> params = new HashMap<String, String>();
                //adding parameters to request

                params.put("post_id", ids);
                params.put("price", prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                //returning parameter
                return params;
            }
        };
        //adding the  request to volley
        requestQueue.add(stringRequest);
    }
    /**
     * Follows the same flow as register against the edit endpoint and also sends the quantity. On
     * success it opens a new OrderDetails without extras and finishes cc, so the reopened list
     * loads with ids set to null.
     */
    public static void edit(final Context cc,final String ids,final String prices,final String quanity) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Editing", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeapp.example/ws/editPost.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String mobile = jObject.getString("ErrorStatus");
                            String error_message = jObject.getString("ErrorMessage");
                            Toast.makeText(cc, error_message, Toast.LENGTH_SHORT).show();
                            if (mobile.equals("success")) {
                                Intent inl = new Intent(cc, OrderDetails.class);
                                cc.startActivity(inl);
                                ((Activity) cc).finish();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occur
                loading.dismiss();
                Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters for the post request
                Map<String, String> params = new HashMap<String, String>();
                //adding parameters to request

                params.put("post_id", ids);
                params.put("quantity", quanity);
                params.put("price", prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                //returning parameter
                return params;
            }
        };
        //adding the  request to volley
        requestQueue.add(stringRequest);
    }

    @SuppressLint("ResourceAsColor")
    public static void removeDialog(final Context cc,final String ids){
        new EditText(cc);
        new AlertDialog.Builder(cc)
                .setTitle("Remove")
                .setMessage("are you sure you want to remove?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        remove(cc,ids,"yes");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * POSTs post_id, mobile and id to the delete endpoint. Any reply that parses as JSON and holds
     * both ErrorStatus and ErrorMessage reopens OrderDetails and finishes cc, whatever the status
     * value.
     */
    public static void remove(final Context cc,final String ids,final String prices) {
        final ProgressDialog loading = ProgressDialog.show(cc, "loading", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeapp.example/ws/deleteOrder.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // A missing ErrorStatus key throws here, which skips the reload below.
                            jObject.getString("ErrorStatus");
                            String error_message = jObject.getString("ErrorMessage");
                            Intent inl = new Intent(cc, OrderDetails.class);
                            cc.startActivity(inl);
                            ((Activity) cc).finish();
                            // The server's message is shown after the new screen has been started.
                            Toast.makeText(cc, error_message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occur
                loading.dismiss();
                Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters for the post request
                Map<String, String> params = new HashMap<String, String>();
                //adding parameters to request
                params.put("post_id", ids);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                //returning parameter
                return params;
            }
        };
        //adding the  request to volley
        requestQueue.add(stringRequest);
    }
    /**
     * Sets a ListView's height to the sum of its rows' measured heights. For example, rows
     * measuring 120, 80 and 100 px give a height of 300.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The list width is wrapped in UNSPECIFIED mode, so rows are measured with no width limit.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row view back as convertView lets the adapter reuse one view
            // for each measurement.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set once, on the first view; later rows rely on the adapter
            // reusing that view.
            if (i == 0)
                view.setLayoutParams(new
                        ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The sum covers row heights only, without divider heights or list padding. An adapter
        // with no rows gives a height of 0.
        params.height = totalHeight ;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * This loads the option lists for the five filter spinners. The lists are cleared before
     * they are refilled, so each call shows every option once.
     */
    public void getchSpinner() {
      // Covers the screen with a progress dialog the user cannot cancel until the reply or an
      // error arrives.
      final ProgressDialog loading = ProgressDialog.show(OrderDetails.this, "", "loading...", false, false);
        // Sent as a POST with no parameters. The reply must be one JSON object holding the arrays
        // st_color, st_grade, st_items, st_location and st_type.
        StringRequest reqVideoList = new StringRequest(Request.Method.POST, "https://tradeapp.example/ws/getFilters.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        JSONArray st_color= null;
                        JSONArray st_list= null;
                        JSONArray st_items= null;
                        JSONArray st_location= null;
                        JSONArray st_type= null;
                        // An empty body skips both parsing and setSpinner, so the spinners and the
                        // list stay as they were. The dialog is still dismissed.
                        if (response.length() > 0) {
                            try {
                                JSONObject jObject = new JSONObject(response);
                                // If any of the five keys is missing, the exception is thrown
                                // before the lists are cleared, so the previous options stay.
                                st_color = jObject.getJSONArray("st_color");
                                st_list = jObject.getJSONArray("st_grade");
                                st_items = jObject.getJSONArray("st_items");
                                st_location = jObject.getJSONArray("st_location");
                                st_type = jObject.getJSONArray("st_type");
                                LocationList.clear();
                                TypeList.clear();
                                ColorList.clear();
                                GradeList.clear();
                                ItemList.clear();
                                for (int l = 0; l < st_location.length(); l++) {
                                    JSONObject c = st_location.getJSONObject(l);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    LocationList.add(map);
                                }
                                for (int l = 0; l < st_type.length(); l++) {
                                    JSONObject c = st_type.getJSONObject(l);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    TypeList.add(map);
                                }
                                for (int l = 0; l < st_color.length(); l++) {
                                    JSONObject c = st_color.getJSONObject(l);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                        Log.d("log",key+"+"+value);
                                    }
                                    ColorList.add(map);
                                }
                                // st_grade fills GradeList, and st_items fills ItemList, which is
                                // the list setSpinner checks before binding anything.
                                for (int l = 0; l < st_list.length(); l++) {
                                    JSONObject c = st_list.getJSONObject(l);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG",key+"-"+value);
                                    }
                                    GradeList.add(map);
                                }
                                for (int l = 0; l < st_items.length(); l++) {
                                    JSONObject c = st_items.getJSONObject(l);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev",key+"-"+value);
                                    }
                                    ItemList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error, binding whatever the lists hold at
                            // that point.
                            setSpinner();
                        }
                        loading.dismiss();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On an error only the dialog is dismissed; the spinners keep their old
                        // options.
                        Log.e("Trade", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                }
        );
        requestQueue.add(reqVideoList);
    }
    /**
     * Binds the five spinners to their lists, showing each row's "name" value, then reloads the
     * orders list. If ItemList is empty, nothing is bound and no reload happens, even when the
     * other lists have rows.
     */
    public void setSpinner(){
        if(ItemList.size()>0){
            SimpleAdapter sar = new SimpleAdapter(getApplicationContext(),
                    ItemList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{ R.id.textView1});
            // Setting an adapter can raise onItemSelected for the first row. Those calls reload
            // only if filter is already true, and the cancelAll in fetch collapses them with the
            // fetch at the end of this method.
            productspin.setAdapter(sar);
            SimpleAdapter sar2= new SimpleAdapter(getApplicationContext(),
                    TypeList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{ R.id.textView1});
            typespin.setAdapter(sar2);
            SimpleAdapter sar3 = new SimpleAdapter(getApplicationContext(),
                    ColorList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{ R.id.textView1});
            colorspin.setAdapter(sar3);
            SimpleAdapter sar4 = new SimpleAdapter(getApplicationContext(),
                    GradeList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{ R.id.textView1});
            gradespin.setAdapter(sar4);
            SimpleAdapter sar5 = new SimpleAdapter(getApplicationContext(),
                    LocationList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{ R.id.textView1});
            locationspin.setAdapter(sar5);
            fetch();
        }
    }
    /**
     * Reloads the orders on any selection once filter is true. The chosen position is not passed
     * on; fetch reloads using only its own fields.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
         if(filter){
             fetch();
         }
        }

        /**
         * Clearing a selection triggers no reload.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
