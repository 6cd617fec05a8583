/*
 * Shows the price details of one item, named by the item, grade, location, item_type and color
 * extras of the launching intent. onCreate binds the views, reads the user from the "MyPref"
 * preferences, loads a price graph page into a WebView and calls getdeliverylist. That method
 * fetches a JSON array of detail rows through the shared Volley queue into movieList, then
 * setListitem fills the header from the first row, lists every row and records pricelist_id. The
 * first row also feeds the buy and sell offer dialogs (postTrade), the watchlist request
 * (getwathcher) and the similar-offers screen, so those actions rely on the detail response having
 * arrived. The similar-offers and full-graph screens open only when flags held in NewHome are "1".
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceDetailActivity2 extends AppCompatActivity {
    SharedPreferences pref;
    private TextView location, range, rate, indecative, date, grade, watch, change;
    /**
     * stritem, strgrade, strlocation, item_type and color are copied from the intent extras in
     * onCreate and reused in every item URL built here, so they must be set before getdeliverylist
     * or any graph URL is built.
     */
    private String pricelist_id, stritem, strgrade, strlocation, item_type, color;
    private String strMsg, strError, strStatus, strStatusID, url2;
    private WebView graph;
    public Button txtsell;
    public Button txtbuy;
    public TextView repost;
    private Date date2;
    private AppCompatButton btnContact;
    private MyApplication AppController;
    /**
     * Static, so one queue serves every instance of this activity. It is created on the
     * application context the first time onCreate runs and is reused after that, so it outlives a
     * single activity.
     */
    private static RequestQueue requestQueue;
    public TextView txtdate;
    public TextView txthigh;
    public TextView txtlow;
    public TextView txtaverage;
    public LinearLayout buttons;
    ImageView arrow;
    private String TAG = "LOCATION";
    ArrayList<HashMap<String, String>> Studentlist;
    ListView cat;
    private ListView listview;
    /**
     * Holds one map per JSON object of the detail response, with each key mapped to its string
     * value. Index 0 drives the header fields, the buy and sell buttons, the watchlist id and the
     * similar-offers extras.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    /**
     * name, mobile and id are filled in onCreate from the "MyPref" preferences and stay null if a
     * key is absent. mobile is concatenated into every URL as userEmail and sent as the watchlist
     * phone, so a null value goes out as the text "null".
     */
    String urlStudentlist = "http://catalog.example/ws/getCategories.php", name, mobile, id = "";
    TextView post_time, term, ratetype, info, txtprofile, txtbooknow, txtprice, txtcomment, txtcolor, txtoffer, txtgrade, txttype, txtlocation, txtcity, txtcompany, txtquantity, txtproducttype, txtcategory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the device screen on while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitvity_pricedetail2);
        listview = (ListView) findViewById(R.id.listview);
        movieList = new ArrayList<HashMap<String, String>>();
        txtproducttype = (TextView) findViewById(R.id.txtproducttype);

        txtlow = (TextView) findViewById(R.id.txtlow);
        txthigh = (TextView) findViewById(R.id.txthigh);
        txtgrade = (TextView) findViewById(R.id.txtgrade);
        txtaverage = (TextView) findViewById(R.id.txtaverage);
        txtlocation = (TextView) findViewById(R.id.txtlocation);
        txtdate = (TextView) findViewById(R.id.txtdate);
        txtbuy = (Button) findViewById(R.id.txtbuy);
        txtsell = (Button) findViewById(R.id.txtsell);
        arrow = (ImageView) findViewById(R.id.arrow);
        change = (TextView) findViewById(R.id.txtchange);
        post_time = (TextView) findViewById(R.id.post_time);
        txtprice = (TextView) findViewById(R.id.txtprice);
        txtprofile = (TextView) findViewById(R.id.txtprofile);

        txtcompany = (TextView) findViewById(R.id.txtcompany);

        txtcomment = (TextView) findViewById(R.id.txtcomment);
        ratetype = (TextView) findViewById(R.id.ratetype);
        txtbooknow = (TextView) findViewById(R.id.txtbooknow);
        txtoffer = (TextView) findViewById(R.id.txtoffer);
        buttons = (LinearLayout) findViewById(R.id.buttons);
        repost = (TextView) findViewById(R.id.repost);

        txtcategory = (TextView) findViewById(R.id.txtcategory);
        watch = (TextView) findViewById(R.id.wathcer);
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watchlist request is only queued here and WatcherActivity starts at once,
                // without waiting for the response. If pricelist_id is still null, getwathcher
                // shows a toast and sends nothing, but the activity still opens.
                getwathcher();
                Intent ii = new Intent(PriceDetailActivity2.this, WatcherActivity.class);
                startActivity(ii);
            }
        });

        //******************WEBVIEW************************
        graph = (WebView) findViewById(R.id.webview);

        //**************************************************

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // The activity needs extras. An intent without any makes b null, and the next line throws.
        Bundle b = getIntent().getExtras();
        stritem = b.getString("item");
        getSupportActionBar().setTitle(stritem);

        strgrade = b.getString("grade");
        item_type = b.getString("item_type");
        color = b.getString("color");
        strlocation = b.getString("location");

        // Only the first instance creates the queue; later instances reuse the static one.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());


        // These are the same preferences that the logout menu item clears.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = prefs.getString("name", null);
        mobile = prefs.getString("mobile", null);
        id = prefs.getString("user_id", null);
        //*******************WEBVIEW PART*********************************

        //enabling javascript in webview
        graph.getSettings().setJavaScriptEnabled(true);
        // getdeliverylist only queues the request. Its response comes later on the main thread,
        // after url2 has been built and loaded, and then setListitem reloads the graph.
        getdeliverylist();


        // Item, grade and location are percent-encoded; any remaining spaces are escaped as %20.
        url2 = "https://market.example/getItemGraph.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) +
                "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
        url2 = url2.replaceAll(" ", "%20");
        graph.setWebViewClient(new WebViewClient());
        // this will load the url of the website
        graph.loadUrl(url2);


        //********************************************************************

        // if you want to open any website you need
        // to set the code as this,
        // it will hold the url and prevent any external browser from
        // opening it and it will only stay in application
        graph.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        TextView fulls = (TextView) findViewById(R.id.fulls);
        fulls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Everything passed on comes from the first detail row. Before getdeliverylist has
                // filled movieList, or when it returned no rows, nothing is opened.
                if (movieList.isEmpty()) {
                    return;
                }
                String ids = movieList.get(0).get("pricelist_id");
                String item = movieList.get(0).get("item");
                String grade = movieList.get(0).get("grade");
                String location = movieList.get(0).get("location");
                String item_type = movieList.get(0).get("item_type");
                String color = movieList.get(0).get("color");

                //Every intent need the context and the class that need to be opened
                Intent i = new Intent(getApplicationContext(), SimilarOfferActivity.class);

                Bundle b = new Bundle();
                // The type flag rides inside the id value, so an id of 42 reaches
                // SimilarOfferActivity as "42&type=price", ready to be appended to a query string.
                b.putString("ids", ids + "&type=price");
                b.putString("item", item);
                b.putString("grade", grade);
                b.putString("location", location);
                b.putString("item_type", item_type);
                b.putString("color", color);

                i.putExtras(b);
                //Send the intent
                if (NewHome.strPaystatus.equalsIgnoreCase("1")) {
                    startActivity(i);
                } else {
                    NewHome.dialogBox(NewHome.dprice_error, PriceDetailActivity2.this);
                }
            }
        });


        // This local TextView shadows the WebView field named graph for the rest of onCreate.
        // setListitem and the other methods still reach the WebView through the field.
        TextView graph = (TextView) findViewById(R.id.graph_link);
        graph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                    We can move to other screen using intent
                if (NewHome.graph.equalsIgnoreCase("1")) {
                    // This uses the same query as the embedded graph but a second graph page. It
                    // is built only when NewHome.graph is "1" and overwrites url2, which
                    // afterwards holds this URL.
                    url2 = "https://market.example/getItemGraph2.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) +
                            "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
                    url2 = url2.replaceAll(" ", "%20");
                Intent ii = new Intent(PriceDetailActivity2.this, GraphViewActivity.class);
                ii.putExtra("url", url2);
                startActivity(ii);
                } else {
                    NewHome.dialogBox(NewHome.graph_error, PriceDetailActivity2.this);
                }
            }
        });


        // Reports the screen label and the item location to NewHome.gAnalytics once per onCreate.
        NewHome.gAnalytics("Price list", strlocation);


    }





    /**
     * Queries MediaStore for external images whose display name matches "%screenshot%", newest
     * first, and returns true as soon as one row exists. How recent that image is plays no part.
     * The finally block closes the cursor on both the true return and the fall-through.
     */
    private boolean isScreenshotTaken() {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA
        };
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " LIKE '%screenshot%'";
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder
        );

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Log.d(TAG, "Screenshot file path: " + data);
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Adds the current item to the user's watchlist with a form POST. Success and failure both
     * come back as the server's ErrorMessage text in a toast.
     */
    private void getwathcher() {
        if (pricelist_id == null) {
            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog loading = ProgressDialog.show(PriceDetailActivity2.this, "Watchlist", "Please wait...", false, false);
        // Method 1 is Request.Method.POST, so the map returned by getParams below is sent as the
        // form body.
        StringRequest stringRequest = new StringRequest(1, "https://market.example/ws/addwatchlist.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                Log.d("RSCNFM", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // ErrorMessage is shown whatever the outcome. A reply without that key, or one
                    // that is not JSON, falls to the catch.
                    PriceDetailActivity2.this.strError = obj.getString("ErrorMessage");
                    Log.d("LOG strError", PriceDetailActivity2.this.strError);
                } catch (JSONException e) {
                    PriceDetailActivity2.this.strError = "Watchlist update failed";
                    e.printStackTrace();
                }
                // If the response cannot be parsed the toast shows a generic failure message.
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(PriceDetailActivity2.this.getApplicationContext(), PriceDetailActivity2.this.strError, 0).show();

            }
        }, new Response.ErrorListener() {
            // On a network or HTTP error only the progress dialog is closed; no message is shown.
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

            }
        }) {
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // getParams runs when the queue builds the request body. pricelist_id is non-null
                // here because the method returns early when it is null.
                params.put("item_id", pricelist_id);  //from previous loop data
                params.put("type", "domestic");
                params.put("phone", mobile);
                return params;
            }
        };
        // requestQueue is static, so this.requestQueue reaches the same shared queue.
        this.requestQueue.add(stringRequest);
    }

    /**
     * Fetches the detail rows for the current item, flattens each JSON object into a string map in
     * movieList, then calls setListitem, which fills the screen.
     */
    private void getdeliverylist() {
        // Cleared before the request so rows from an earlier call are not kept. Until the response
        // arrives the list is empty, so the similar-offers tap does nothing.
        movieList.clear();
        String info_url = "https://market.example/ws/getItemDetail.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) +
                "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
        info_url = info_url.replaceAll(" ", "%20");
        // Not cancelable. The success and error listeners both dismiss it, so the screen is
        // blocked until one of them runs.
        ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(info_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.e(TAG, jsonArray.toString());
                        if (jsonArray != null) {
                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<?> keys = c.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        // getString turns numbers and booleans into their text
                                        // form, so every map value is a String. For example, rate
                                        // 85 becomes "85".
                                        String value = c.getString(key);
                                        map.put(key, value);
                                    }
                                    movieList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Fills the screen from movieList. It lists every row through the adapter but reads the
     * header, trend, watch flag, ids and button actions from row 0 only. An empty list shows a "No
     * data found" toast and leaves the views as they were.
     */
    private void setListitem() {
        if (movieList.size() > 0) {
            adapter = new ListViewAdapter(movieList);
            listview.setAdapter(adapter);

            // Joins type and item with a bar. For example, item_type "Granule" and item "PP" show
            // as "Granule | PP".
            txtproducttype.setText(movieList.get(0).get("item_type") + " | " + movieList.get(0).get("item"));
            txtlow.setText(String.valueOf(movieList.get(0).get("price_range")));
            txthigh.setText(String.valueOf(movieList.get(0).get("price_sell")));
            txtgrade.setText(movieList.get(0).get("grade") + " | " + movieList.get(0).get("color"));
            change.setText(movieList.get(0).get("differ"));
            // Row 0 must carry trend and watch keys, because a missing key makes get return null,
            // and calling equals or contains on null throws. A trend of "up" turns the text green
            // with an up arrow, "down" turns it red with a down arrow, and any other value only
            // removes the arrow.
            if (movieList.get(0).get("trend").equals("up")) {
                change.setTextColor(Color.parseColor("#049f39"));
                change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_drop_up_24, 0);
            } else if (movieList.get(0).get("trend").equals("down")) {
                change.setTextColor(Color.parseColor("#ff0000"));
                change.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_drop_down_24, 0);
            } else {
                change.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The item counts as watched when the value has no '0' character. "1" changes the
            // label, while "0" and also "10" leave it untouched.
            if (!movieList.get(0).get("watch").contains("0")){
                watch.setText("Already Watchlist");
                watch.setTextColor(Color.WHITE);
                watch.setBackgroundResource(R.drawable.green_curve);
            }
            txtaverage.setText(movieList.get(0).get("rate"));
            txtlocation.setText(movieList.get(0).get("location"));
            txtdate.setText(movieList.get(0).get("trade_date"));
            // pricelist_id stays null until this line runs, so getwathcher sends no request if
            // the watcher label is tapped before the detail response arrives.
            pricelist_id = movieList.get(0).get("pricelist_id");


            // Both listeners read row 0 when the button is tapped, not when it is set. A later
            // getdeliverylist that clears the list before its reply comes would make a tap in that
            // gap throw on get(0).
            txtbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTrade(PriceDetailActivity2.this, movieList.get(0).get("pricelist_id"), "buy", movieList.get(0).get("rate"));
                }
            });
            txtsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTrade(PriceDetailActivity2.this, movieList.get(0).get("pricelist_id"), "sell", movieList.get(0).get("rate"));
                }
            });

            // Reloads the WebView graph through the field now that the details have arrived.
            graph.reload();
        } else {
            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Keeps the reference it is given, not a copy, so it shows whatever movieList holds. getItem
     * returns the boxed position, not the row map.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> arraylist) {
            this.list = arraylist;
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * A recycled row view brings its holder back through its tag, so findViewById runs only
         * when a row is first inflated.
         */
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CountryHolder countryHolder;
            LayoutInflater layoutInflater = PriceDetailActivity2.this.getLayoutInflater();
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_itemdetail, null);
                countryHolder = new CountryHolder();
                countryHolder.txtFirst = (TextView) view.findViewById(R.id.textView1);
                countryHolder.txtPrice = (TextView) view.findViewById(R.id.textView2);
                countryHolder.lay1 = (LinearLayout) view.findViewById(R.id.lay1);
                view.setTag(countryHolder);

            } else {
                countryHolder = (CountryHolder) view.getTag();
            }


            // Each row needs list_date2 and rate keys; a missing key makes get return null, and
            // toString then throws.
            countryHolder.txtFirst.setText(this.list.get(i).get("list_date2").toString());
            // Formats the rate as a per-kilogram price. For example, rate "85" shows as "Rs.85 per
            // kg".
            countryHolder.txtPrice.setText("Rs." + this.list.get(i).get("rate").toString() + " per kg");

            return view;
        }
    }

    public class CountryHolder {
        public LinearLayout lay1;
        TextView txtFirst;
        TextView txtPrice;
    }


    @SuppressLint("ResourceAsColor")
    public void postTrade(final Context cc, final String id, final String type, final String rate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
        builder.setTitle("New " + type + " Offer");
        builder.setCancelable(true);

        final EditText txtUrl = new EditText(cc);
        builder.setTitle("New " + type + " Offer");

        txtUrl.setTextColor(ContextCompat.getColor(cc, R.color.black));
        txtUrl.setText(rate);
        // Allows unsigned decimal numbers only, so the keyboard offers digits and a decimal point
        // but no sign.
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        builder.setView(txtUrl);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The text is read before the dialog is dismissed, and the final copy is what
                // getParams sends later.
                final String price = txtUrl.getText().toString();
                dialog.dismiss();
                // Only a non-empty price is submitted; otherwise a toast asks for one instead of
                // sending a request.
                if (price.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://market.example/ws/priceTrade.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    loading.dismiss();

                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // The ErrorStatus value is discarded, but if the key is
                                        // absent getString throws, and the catch shows a failure
                                        // toast instead of the message.
                                        obj.getString("ErrorStatus");
                                        String strMsg = obj.getString("ErrorMessage");

                                        Toast.makeText(cc, strMsg, Toast.LENGTH_LONG).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(cc, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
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
                            Map<String, String> params = new HashMap<>();
                            params.put("type", type);
                            params.put("pid", id);
                            // The user fields come from NewHome's static values, not from the
                            // preference values read in onCreate. Every offer also sends a fixed
                            // quantity of "10000" and new "yes".
                            params.put("verify_profile", NewHome.verify_profile);
                            params.put("mobile", NewHome.mobile);
                            params.put("id", NewHome.id);
                            params.put("price", price);
                            params.put("txtQty", "10000");
                            params.put("new", "yes");
                            return params;
                        }
                    };
                    // A 6000 ms socket timeout with no retry, so the offer is sent once.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);

                } else {
                    Toast.makeText(cc, "Type a price", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Shows a titled message with two buttons. "Check Plan" only closes the dialog, while "EXIT"
     * finishes this activity and then ends the whole process.
     */
    public void dialogBox(String msg)
    {
        // We need an Builder object to create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //Set title text of the dialog
        builder.setTitle("Plastic-ScrapWala");
        //Set main message of the dialog
        builder.setMessage(msg);
        //Add positive button on dialog
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        //Add negative button on dialog
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //App will close
                finish();
                // Ends the whole app process, not just this activity, so any other activities in
                // the task go with it.
                System.exit(0);
            }
        });
        //Create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // Only Up, logout and Prices close this screen; the other choices open another activity
        // on top.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.logout) {
            SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            // commit writes the cleared preferences synchronously, so the app launched on the next
            // lines already finds no user stored.
            edit.commit();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // Launches the app's entry activity again. CLEAR_TOP clears activities above it in the
            // task if that activity is already present.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.notification) {
            startActivity(new Intent(this, NotificationSettingActivity.class));
            return true;
        }
        else if (id == R.id.share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_TEXT,
                    "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            intent.setType("text/plain");
            startActivity(intent);
            return true;
        } else if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
            return true;
        } else if (id == R.id.contact) {
            startActivity(new Intent(this, Contact.class));
            return true;
        } else if (id == R.id.web) {
            startActivity(new Intent(this, Web.class));
            return true;

        } else if (id == R.id.badge) {
            startActivity(new Intent(this, NotificationsActivity.class));
            return true;
        }
        else if (id == R.id.home) {
            startActivity(new Intent(PriceDetailActivity2.this, SplashScreen.class));
            return true;
        } else if (id == R.id.price) {
            // Starts a fresh copy of this screen with the same extras and finishes this one, which
            // refreshes the details and the graph.
            startActivity(new Intent(PriceDetailActivity2.this, PriceDetailActivity2.class).putExtras(getIntent()));
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Reacts to content changes by calling isScreenshotTaken and logging when it returns true.
     */
    private class ScreenshotObserver extends ContentObserver {
        public ScreenshotObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // isScreenshotTaken checks only that some screenshot image exists, so once one exists
            // every change notification logs again.
            if (isScreenshotTaken()) {
                Log.d(TAG, "Screenshot taken");
            }
        }
    }

}
