/*
 * Shows the price detail for one traded item. The item, grade, location, type and colour arrive as
 * intent extras and select the rows that the detail service and the graph page return. onCreate
 * reads those extras and the stored user, starts getdeliverylist and loads the graph page into a
 * WebView. When the JSON array arrives, each row becomes a string map in movieList, and
 * setListitem fills the header from row 0, lists every row and wires the buy and sell buttons.
 * Those buttons open postTrade, which asks for a price and posts an offer, and every Volley
 * request goes through one static queue shared by all instances of this screen.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexDetailActivity extends AppCompatActivity {

    /**
     * Query values taken from the extras item, grade and location; together with item_type and
     * color they select which rows every service call and graph URL returns.
     */
    private String strgrade;
    private String stritem;
    private String strlocation;
    /**
     * Read from MyPref in onCreate and null when no user is stored. mobile is sent to the services
     * as userEmail and as the watchlist phone.
     */
    String name, mobile, id = "";
    SharedPreferences pref;
    private ListView listview;
    ListView cat;
    /**
     * Rows of the detail response, one string map per JSON object. The adapter, the header views
     * and the buy and sell handlers all read this same list, and the header shows row 0.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    private String TAG = "LOCATION";
    ArrayList<HashMap<String, String>> Studentlist;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    /**
     * Static, so it is created once from the application context and reused by later instances of
     * this screen; every request in this class is added to it.
     */
    private static RequestQueue requestQueue;
    TextView info;
    private MyApplication AppController;
    TextView term;
    /**
     * strError holds the last watchlist reply message, shown in a toast.
     */
    private String strMsg, strStatus, strError, strStatusID;
    private String item_type, color;
    /**
     * Set only when setListitem runs with at least one row, so until the detail response has
     * arrived it is null.
     */
    private String pricelist_id;
    private WebView graph;
    private Date date2;
    public TextView txtaverage;
    private TextView range;
    private TextView rate, grade, indecative, watch;
    public TextView txtdate;
    public Button txtbuy, txtsell;
    ImageView arrow;
    TextView txtproducttype, post_time;
    public TextView txtlow;
    public TextView txthigh;
    TextView txtgrade;
    TextView txtlocation, txtprice, txtprofile, txtcompany, txtcomment, ratetype;
    private TextView date, location;
    private AppCompatButton btnContact;
    TextView txtbooknow, txtoffer;
    public LinearLayout buttons;
    public TextView repost;
    TextView txtcategory, txtquantity, txtcolor, txttype, txtcity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitvity_indedetail);
        listview = (ListView) findViewById(R.id.listview);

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
        txtcategory= (TextView) findViewById(R.id.txtcategory);
        watch= (TextView) findViewById(R.id.wathcer);
       // The watchlist POST is only queued here; the watcher screen opens at once without waiting,
       // and the reply's toast appears later.
       watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getwathcher();
                Intent i = new Intent(IndexDetailActivity.this, WatcherActivity.class);
                startActivity(i);
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        graph = (WebView) findViewById(R.id.webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // getExtras() must be non-null, so the starting intent has to carry extras or onCreate
        // fails here. A single missing key gives null, which string concatenation turns into the
        // text null inside the URLs.
        stritem = getIntent().getExtras().getString("item");
        getSupportActionBar().setTitle("Live! Forward Price");
        strgrade = getIntent().getExtras().getString("grade");
        item_type = getIntent().getExtras().getString("item_type");
        color = getIntent().getExtras().getString("color");
        strlocation = getIntent().getExtras().getString("location");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // The same file that logout clears, so after a logout all three values read back as null.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); // 0 - for private mode
        name = pref.getString("name", null); // getting String
        mobile = pref.getString("mobile", null); // getting String
        id = pref.getString("user_id", null); // getting String
        movieList = new ArrayList<HashMap<String, String>>();
        graph.getSettings().setJavaScriptEnabled(true);
        // Queued before the graph page starts loading; its reply arrives later and reloads the
        // graph through setListitem.
        getdeliverylist();
        url2 = "https://resintrade.example/getIndexGraph.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + strgrade + "&location=" + strlocation + "&item_type=" + item_type + "&color=" + color;
        // The item name is percent-encoded. In the other values only spaces are, and any other
        // reserved character, such as & or #, goes into the query as is.
        url2 = url2.replaceAll(" ", "%20");
        System.out.println(url2);
        graph.setWebViewClient(new WebViewClient());
        graph.loadUrl(url2);
        // Replaces the client set just above, so pages opened from the graph stay inside this
        // WebView.
        graph.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        TextView fulls = (TextView) findViewById(R.id.fulls);


        // Builds the full-graph address, the same query as the inline graph but on the second
        // endpoint with limit=200, and passes it to GraphViewActivity in the url extra.
        fulls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url2 = "https://resintrade.example/getIndexGraph2.php?userEmail=" + mobile + "&limit=200&itemname=" + Uri.encode(stritem) + "&grade=" + strgrade + "&location=" + strlocation + "&item_type=" + item_type + "&color=" + color;
                url2 = url2.replaceAll(" ", "%20");
                Intent i = new Intent(IndexDetailActivity.this, GraphViewActivity.class);
                i.putExtra("url", url2);
                startActivity(i);
            }
        });

        NewHome.gAnalytics("Price list", strlocation);
    }

    /**
     * Shared by onCreate and the full-graph click handler; each writes it before using it.
     */
    private String url2;

    /**
     * Posts the row-0 pricelist_id with the fixed type domestic and the stored mobile as phone. A
     * non-cancelable progress dialog blocks input until either listener dismisses it. The toast
     * shows the reply's ErrorMessage, or a fixed text if the reply cannot be read.
     */
    private void getwathcher() {
        final ProgressDialog loading = ProgressDialog.show(this, "Watchlist", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://resintrade.example/ws/addwatchlist.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        Log.d("RSCNFM", response);

                        try {

                            JSONObject obj = new JSONObject(response);
                            strError = obj.getString("ErrorMessage");
                            Log.d("LOG strError", strError);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Without this, the toast below would show whatever strError held from
                            // an earlier reply.
                            strError = "Could not read the watchlist reply";
                        }
                        Toast.makeText(getApplicationContext(), strError, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Could not add to watchlist", Toast.LENGTH_SHORT).show();

                    }
                }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("item_id", pricelist_id);
                params.put("type", "domestic");
                params.put("phone", mobile);

                return params;
            }
        };

        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the detail rows for the current query as a JSON array by GET. movieList is emptied
     * first, so a new response replaces the old rows rather than adding to them. Both listeners
     * dismiss the progress dialog, but only the success listener calls setListitem, so after a
     * network error neither the header nor the buttons are updated.
     */
    private void getdeliverylist() {
        movieList.clear();

        String url = "https://resintrade.example/ws/getIndexDetail.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + strgrade + "&location=" + strlocation + "&item_type=" + item_type + "&color=" + color;
        url = url.replaceAll(" ", "%20");
        // showing progress dialog before making http call
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // Creating volley request obj
        System.out.println(url);
        JsonArrayRequest success = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());

                        if (response != null) {
                            try {
                                // Every value, number or text, is read with getString, so all map
                                // values are strings; for example {"rate":85.5,"trend":"up"}
                                // becomes rate "85.5" and trend "up".
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject person = (JSONObject) response.getJSONObject(i);

                                    HashMap<String, String> persons = new HashMap<>();

                                    // copy every key of the row into the map
                                    Iterator<String> iter = person.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = person.getString(key);
                                        persons.put(key, value);
                                    }
                                    movieList.add(persons);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();

                        // Runs for an empty array too, which leads to the No data found toast.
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
        // Adding request to request queue
        requestQueue.add(success);
    }

    /**
     * Fills the screen from movieList. Row 0 drives the header (item, buyer and seller offers,
     * rate, trade date, trend arrow) and supplies pricelist_id, while the adapter lists every row.
     * It must run after getdeliverylist has filled the list; with no rows only a toast appears and
     * the buy and sell buttons are not wired here.
     */
    private void setListitem() {
        if (movieList.size() > 0) {
            adapter = new ListViewAdapter(movieList);
            listview.setAdapter(adapter);
            txtproducttype.setText(movieList.get(0).get("item"));
            txtlow.setText(String.valueOf("Buyer Offer" + "\n" + movieList.get(0).get("price_range")));
            txthigh.setText(String.valueOf("Seller Offer" + "\n" + movieList.get(0).get("price_sell")));
            // trend picks the arrow: up and down choose the two drawables, and any other value
            // hides it.
            if (movieList.get(0).get("trend").equals("up")) {
                arrow.setImageResource(R.drawable.arrow);
            } else if (movieList.get(0).get("trend").equals("down")) {
                arrow.setImageResource(R.drawable.arrowreverse);

            }else {
                arrow.setVisibility(View.INVISIBLE);
            }
            txtaverage.setText(movieList.get(0).get("rate"));
            txtdate.setText(movieList.get(0).get("trade_date"));
            pricelist_id=movieList.get(0).get("pricelist_id");

            // Both handlers read row 0 when tapped, not when set, so they use whatever movieList
            // holds at that moment.
            txtbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTrade(IndexDetailActivity.this, movieList.get(0).get("pricelist_id"), "buy", movieList.get(0).get("rate") );
                }
            });

            txtsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postTrade(IndexDetailActivity.this, movieList.get(0).get("pricelist_id"), "sell", movieList.get(0).get("rate") );

                }
            });
            // Reloads the inline graph page now that the new rows have arrived.
            graph.reload();

        } else {

            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the list by reference, so changes to movieList appear on the next redraw. Each row
     * shows list_date2 and the rate.
     */
    public class ListViewAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycles views through a tag holder: a new row is inflated and its three views looked up
         * once, and a reused row gets them back from getTag.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = IndexDetailActivity.this.getLayoutInflater();
            CountryHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.row_itemdetail, null);
                holder = new CountryHolder();

                holder.txtFirst = (TextView) view.findViewById(R.id.textView1);
                holder.txtPrice = (TextView) view.findViewById(R.id.textView2);

                holder.lay1 = (LinearLayout) view.findViewById(R.id.lay1);

                view.setTag(holder);
            } else {
                holder = (CountryHolder) view.getTag();
            }


            // Alternates backgrounds by position, so rows 0, 2, 4 get the first card background
            // and rows 1, 3, 5 the second. Both branches set it, so a recycled view never keeps
            // the other one.
            if (position % 2 == 0) {
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            } else {
                holder.lay1
                        .setBackgroundResource(R.drawable.layer_card_background2);
            }


            holder.txtFirst.setText(list.get(position).get("list_date2").toString());

            // For rate 85.5 the row shows Rs.85.5.
            holder.txtPrice.setText("Rs." + list.get(position).get("rate").toString());

            return view;
        }


    }

    /**
     * Caches a row's views in the view's tag so getView does not look them up again.
     */
    public class CountryHolder {

        TextView txtFirst, txtPrice;
        public LinearLayout lay1;
    }

    /**
     * Asks for an offer price in a dialog whose field starts with the given rate and accepts
     * decimal numbers only. Yes with an empty field shows an error and a toast and sends nothing.
     * Otherwise the price is posted with the fixed quantity 10000, the new flag, and user data
     * taken from NewHome's static fields rather than this screen's prefs. type is buy or sell from
     * the two buttons, and id is the row-0 pricelist_id.
     */
    @SuppressLint("ResourceAsColor")
    public void postTrade(Context context, final String id, final String type, String rate) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);

        builder.setTitle("New " + type + " Offer");
        builder.setCancelable(true);
        final EditText txtUrl = new EditText(context);
        builder.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(ContextCompat.getColor(context, R.color.black));
        txtUrl.setText(rate);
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
                final String price = txtUrl.getText().toString();
                dialog.dismiss();
                if (price.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(context, "Submitting", "Please wait...", false, false);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://resintrade.example/ws/priceTrade.php",

                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    loading.dismiss();
                                    try {

                                        JSONObject obj = new JSONObject(response);
                                        String status = obj.getString("ErrorStatus");
                                        String msg = obj.getString("ErrorMessage");
                                        // The toast shows the reply's ErrorMessage; a reply that
                                        // is not JSON, or lacks ErrorStatus or ErrorMessage, gets
                                        // the fixed text below instead.
                                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "Could not read the server reply", Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loading.dismiss();
                                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            }) {


                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();

                            params.put("type", type);
                            params.put("pid", id);
                            params.put("verify_profile", NewHome.verify_profile);
                            params.put("mobile", NewHome.mobile);
                            params.put("id", NewHome.id);
                            params.put("price", price);
                            params.put("txtQty", "10000");

                            params.put("new", "yes");
                            return params;
                        }
                    };
                    // The attempt waits 6000 ms. No retry is made, since a retry would resend the
                    // same POST and the server could get the offer twice.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    requestQueue.add(stringRequest);

                } else {
                    txtUrl.setError("Type");
                    Toast.makeText(context, "Enter a price", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a message with two buttons: Check Plan closes the dialog, and EXIT finishes this
     * screen and then ends the process with System.exit.
     */
    public void dialogBox(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(IndexDetailActivity.this);
        alertDialog.setTitle("Polymer-Trader");
        alertDialog.setMessage(msg);

        alertDialog.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setNegativeButton("EXIT",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                        System.exit(0);
                    }
                });
        // Showing Alert Message
        alertDialog.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Home goes back as the back key does, and logout clears the stored user and restarts from the
     * launcher activity. Most other items open a screen on top of this one; price restarts this
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        if (id == R.id.logout) {
            // commit writes synchronously, so name, mobile and user_id are gone before the restart
            // and the next screen reads them as null.
            SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();
            // restart the app from its launcher activity
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();
            return true;
        }         else if (id == R.id.share) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Shares a fixed text with the store link for the com.galviza package.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out ResinTrader at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");

            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);

            return true;
        } else if (id == R.id.about) {
            Intent intent = new Intent(IndexDetailActivity.this, About.class);
            startActivity(intent);
            return true;
        }else if (id == R.id.contact) {
            Intent intent = new Intent(IndexDetailActivity.this, Contact.class);
            startActivity(intent);
            return true;
        }else if (id == R.id.web) {
            Intent i = new Intent(IndexDetailActivity.this, Web.class);
            startActivity(i);

            return true;
        }else if (id == R.id.badge) {
            Intent i = new Intent(IndexDetailActivity.this, NotificationsActivity.class);
            startActivity(i);

            return true;
        }
        else if (id == R.id.home) {
            Intent i = new Intent(IndexDetailActivity.this, SplashScreen.class);
            startActivity(i);

            return true;
        }
        else if (id == R.id.price) {
            // Reloads this screen: a new copy with the same extras replaces it.
            Intent i = new Intent(IndexDetailActivity.this, IndexDetailActivity.class);
            // Copies every extra of the current intent, so item, grade, location, item_type and
            // color carry over and the new copy runs the same queries.
            i.putExtras(getIntent());
            startActivity(i);
            finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
