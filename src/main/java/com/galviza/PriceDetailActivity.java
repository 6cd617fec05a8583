/*
 * Shows the latest price entry and the price history for one item, grade, location, type and color
 * chosen by the launching intent, and lets the user add it to a watchlist or post buy and sell
 * offers. onCreate reads the selection from the intent extras and the user fields from the
 * "MyPref" preferences, then getdeliverylist requests the detail rows as a JSON array. Its
 * response fills movieList and calls setListitem, which fills the header from row 0, binds every
 * row through ListViewAdapter, stores pricelist_id and wires the buy and sell buttons to
 * postTrade. getwathcher needs that pricelist_id, so before the response arrives it only shows a
 * toast.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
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

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields carry the selection and the response between onCreate, the Volley listeners and
 * the click handlers; requestQueue is the only static field, so every instance of this screen
 * shares it.
 */
public class PriceDetailActivity extends AppCompatActivity {

    ListView cat;
    /**
     * name, mobile and id come from preferences in onCreate and are null when not stored; mobile
     * is sent as userEmail in both service URLs and as phone in the watchlist request.
     */
    String name, mobile, Visitid, patient_id, id = "";
    public static final String KEY_Email = "patientId";
    public static final String KEY_Token = "flag";
    String Token;
    SharedPreferences pref;
    private ListViewAdapter adapter;
    /**
     * One map per JSON object of the detail response, with every value kept as text;
     * getdeliverylist clears it before each request, and row 0 feeds the header views.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private MyApplication AppController;
    private AppCompatButton btnContact;

    private TextView indecative, date, rate, range, grade, location;
    private ListView listview;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    public Button txtsell;

    TextView txtprice, txtprofile, txtcomment, txtcategory, txtbooknow, txtoffer, txtgrade, txtlocation, txtquantity, txtcompany;
    TextView info, ratetype, post_time, txtproducttype, txtcity, txtcolor, txttype;
    /**
     * Created on the first onCreate from the application context, so it is not tied to one
     * activity and later instances reuse it.
     */
    private static RequestQueue requestQueue;
    private String strMsg, strStatus, strStatusID, strError;

    ImageView arrow;
    private String TAG = "LOCATION";
    public TextView txtaverage;
    private String color;
    private TextView watch;

    public LinearLayout buttons;
    public Button txtbuy;
    public TextView txthigh;
    /**
     * The selection read from the intent extras; all four, with color, go into both service URLs,
     * and a missing extra leaves the field null.
     */
    private String item_type,
            stritem,
            strgrade,
            strlocation;
    public TextView repost;
    /**
     * Null until setListitem copies it from row 0; getwathcher checks for null and sends nothing
     * until then.
     */
    private String pricelist_id;
    public TextView txtdate, txtlow;
    /**
     * Kept so onDestroy unregisters the same observer that onCreate registered.
     */
    private ContentObserver contentObserver;
    private AdvancedWebView graph;
    TextView fulls;
    /**
     * Holds the last detail response array as received, assigned before its rows are parsed.
     */
    private JSONArray graphresponse;
    private Date date2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity's window is visible.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.acitvity_pricedetail);

        listview = findViewById(R.id.listview);

        txtproducttype = findViewById(R.id.txtproducttype);
        txtlow = findViewById(R.id.txtlow);
        txthigh = findViewById(R.id.txthigh);
        txtgrade = findViewById(R.id.txtgrade);
        txtaverage = findViewById(R.id.txtaverage);
        txtlocation = findViewById(R.id.txtlocation);
        txtdate = findViewById(R.id.txtdate);

        txtbuy = findViewById(R.id.txtbuy);
        txtsell = findViewById(R.id.txtsell);
        arrow = findViewById(R.id.arrow);

        post_time = findViewById(R.id.post_time);

        txtprice = findViewById(R.id.txtprice);
        txtprofile = findViewById(R.id.txtprofile);
        txtcompany = findViewById(R.id.txtcompany);
        txtcomment = findViewById(R.id.txtcomment);
        ratetype = findViewById(R.id.ratetype);
        txtbooknow = findViewById(R.id.txtbooknow);
        txtoffer = findViewById(R.id.txtoffer);

        buttons = findViewById(R.id.buttons);

        repost = findViewById(R.id.repost);
        txtcategory = findViewById(R.id.txtcategory);
        fulls = findViewById(R.id.fulls);
        // The graph screen gets the same query parameters as the detail request plus limit=200,
        // handed over as a finished URL string.
        fulls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null fields are joined as the text "null". Item, grade and location are
                // percent-encoded, so "PET Bottle" becomes "PET%20Bottle" and reserved characters
                // are escaped too; other spaces are replaced below.
                String  url = "https://pricing.example/getItemGraph.php?userEmail=" + mobile + "&limit=200&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) + "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
                // replaceAll takes a regex, and a single space matches itself literally; this
                // covers the fields that were not encoded, so a color "light blue" becomes
                // "light%20blue".
                url = url.replaceAll(" ", "%20");
                Intent intent = new Intent(PriceDetailActivity.this, GraphViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
        watch = findViewById(R.id.wathcer);
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The watchlist request is queued and the next screen opens right away without
                // waiting for the reply, so the reply's toast appears over WatcherActivity.
                getwathcher();

                Intent intent = new Intent(PriceDetailActivity.this, WatcherActivity.class);
                startActivity(intent);

            }
        });


        AdView adView = findViewById(R.id.adView);

        // A default ad request with no targeting is loaded into the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getExtras() must return a bundle, so this screen has to be started with extras; each
        // getString yields null for a key that is absent.
        stritem = getIntent().getExtras().getString("item");
        getSupportActionBar().setTitle(stritem);

        strgrade = getIntent().getExtras().getString("grade");
        item_type = getIntent().getExtras().getString("item_type");
        color = getIntent().getExtras().getString("color");
        strlocation = getIntent().getExtras().getString("location");


        // Built only when no earlier instance has built it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = prefs.getString("name", null);
        mobile = prefs.getString("mobile", null);
        id = prefs.getString("user_id", null);

        movieList = new ArrayList<HashMap<String, String>>();
        // Must run after the selection and mobile are read, because both URLs are built from those
        // fields at call time.
        getdeliverylist();


        ContentResolver resolver=getContentResolver();
        contentObserver = new ScreenshotObserver(new Handler());
        // With notifyForDescendants true, a change to any image under the external images
        // collection calls onChange on the main-thread Handler created here.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,contentObserver);

        // Passes the screen label and the selected location to NewHome.gAnalytics.
        NewHome.gAnalytics("Price list",strlocation);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the observer is no longer called after the
        // activity is gone.
        getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    /**
     * Asks MediaStore for images whose display name contains "screenshot" (SQL LIKE with wildcards
     * on both sides), newest DATE_ADDED first, and returns true when there is at least one match.
     * The match need not be the image whose change triggered the call, so once any such image
     * exists, every image change yields true.
     */
    private boolean isScreenshotTaken() {

        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " LIKE '%screenshot%'";
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, sortOrder);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // Screenshot file path
                    Log.d(TAG, "Screenshot file path: " + data);

                    return true;
                }
            } finally {
                // Runs on both paths, including the early return inside the try, so the cursor is
                // always closed once opened.
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Each onChange reruns the MediaStore query on the thread of the Handler it was built with,
     * which is the main thread here, and only writes a log line.
     */
    private class ScreenshotObserver extends ContentObserver {

        public ScreenshotObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Check if the change is due to a screenshot
            if (isScreenshotTaken()) {
                Log.d(TAG, "Screenshot taken");
            }
        }
    }

    /**
     * Posts the current pricelist_id to the watchlist service with the fixed type "domestic" and
     * the user's mobile, then toasts the server's ErrorMessage, or a fixed text when the reply is
     * not JSON.
     */
    private void getwathcher() {
        if (pricelist_id == null) {
            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows the raw pricelist_id before the request is sent.
        Toast.makeText(getApplicationContext(), pricelist_id, Toast.LENGTH_SHORT).show();

        // Not cancelable by the user; both the success and the error listener dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Watchlist", "Please wait...", false, false);

        String URL = "https://pricing.example/ws/addwatchlist.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("RESPLOGIN", s);
                        loading.dismiss();

                        Log.d("RSCNFM", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // When the body is not valid JSON, the catch below sets strError to a
                            // fixed message for the toast.
                            strError = jsonObject.getString("ErrorMessage");
                            Log.d("LOG strError", strError);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Something went wrong. Please try again.";
                        }

                        Toast.makeText(getApplicationContext(), strError, Toast.LENGTH_SHORT).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // Volley's error message is shown as is and can be empty for errors that
                        // carry no message.
                        Toast.makeText(PriceDetailActivity.this, volleyError.getMessage(), Toast.LENGTH_LONG).show();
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
     * Fetches the detail rows for the current selection; the success path parses them into
     * movieList and calls setListitem, while the error path only logs and closes the progress
     * dialog, so the views keep their layout defaults.
     */
    private void getdeliverylist() {

        movieList.clear();

        String  url1 = "https://pricing.example/getItemGraph.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) + "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
        url1 = url1.replaceAll(" ", "%20");

        // Same parameters as the graph URL but with no limit, and encoded the same way.
        String  url = "https://pricing.example/ws/getItemDetail.php?userEmail=" + mobile + "&itemname=" + Uri.encode(stritem) + "&grade=" + Uri.encode(strgrade) + "&location=" + Uri.encode(strlocation) + "&item_type=" + item_type + "&color=" + color;
        url = url.replaceAll(" ", "%20");

        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);

        // With no request body, JsonArrayRequest sends a GET and hands the parsed top-level array
        // to onResponse on the main thread.
        JsonArrayRequest getRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(TAG, response.toString());
                if (response != null) {

                    try {
                        graphresponse = response;
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject topping = response.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();

                            // Every key of the object is copied with getString, which turns
                            // numbers and booleans into their text, so a rate of 42.5 is stored as
                            // "42.5".
                            Iterator<String> iterator = topping.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();

                                String value = topping.getString(key);
                                hashMap.put(key, value);
                            }

                            // Rows keep the order of the response array, and row 0 is what the
                            // header shows.
                            movieList.add(hashMap);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                // Runs after both a full parse and a parse error; with no rows it only shows "No
                // data found".
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });

        // Tapping a row has no effect; the listener is empty.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        requestQueue.add(getRequest);
    }

    /**
     * Requires at least one row; the header, the watch button, pricelist_id and the buy and sell
     * handlers all read row 0, while the list shows every row.
     */
    private void setListitem() {
        if (movieList.size() > 0) {

            adapter = new ListViewAdapter(movieList);
            listview.setAdapter(adapter);

            // Header text joins two fields with " | ", e.g. item_type "Granules" and item "PP"
            // give "Granules | PP".
            txtproducttype.setText(movieList.get(0).get("item_type") + " | " + movieList.get(0).get("item"));
            // Low shows price_range and High shows price_sell, each with its label on the line
            // above the value.
            txtlow.setText(String.valueOf("Low\n"+ movieList.get(0).get("price_range")));
            txthigh.setText(String.valueOf("High\n"+ movieList.get(0).get("price_sell")));
            txtgrade.setText(movieList.get(0).get("grade") + " | " + movieList.get(0).get("color"));

            // trend "up" shows the up arrow, "down" the reversed arrow, and any other text hides
            // the arrow while keeping its space in the layout.
            if (movieList.get(0).get("trend").equals("up")) {
                arrow.setImageResource(R.drawable.arrow);
            } else if (movieList.get(0).get("trend").equals("down"))  {
                arrow.setImageResource(R.drawable.arrowreverse);
            }else
            {
                arrow.setVisibility(View.INVISIBLE);
            }

            // Any watch value not containing the character '0' counts as watched: "1" turns the
            // button green with "Already Watchlist", while "0" and also "10" keep the default
            // look.
            if (!movieList.get(0).get("watch").contains("0")) {
                watch.setText("Already Watchlist");
            watch.setTextColor(ContextCompat.getColor(this, R.color.white));
                watch.setBackgroundResource(R.drawable.green_curve_past);
            }
            txtaverage.setText("Average\n"+ movieList.get(0).get("rate"));
            txtlocation.setText(movieList.get(0).get("location"));
            txtdate.setText(movieList.get(0).get("trade_date"));
            // Stored here so the watch button's getwathcher can send it.
            pricelist_id = movieList.get(0).get("pricelist_id");

            txtbuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Buy and sell differ only in the type string; both pass row 0's id and put
                    // its rate into the dialog as the starting price.
                    postTrade(PriceDetailActivity.this, movieList.get(0).get("pricelist_id"), "buy", movieList.get(0).get("rate"));

                }
            });
            txtsell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    postTrade(PriceDetailActivity.this, movieList.get(0).get("pricelist_id"), "sell", movieList.get(0).get("rate"));


                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When NewHome.verify_profile contains "1", asks for a price in a dialog and on "Yes" posts
     * the offer with the item id, the type and the account fields from NewHome; otherwise it opens
     * MyProfileActivity and no dialog is shown.
     */
    @SuppressLint("ResourceAsColor")
    public void postTrade(final Context cc,
                          final String id,
                          final String type,
                          String rate) {

        if (NewHome.verify_profile.contains("1")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
            dialog.setTitle("New " + type + " Offer");
            dialog.setCancelable(true);
            // The price field starts with the passed rate so the user can send it unchanged or
            // edit it.
            final EditText txtUrl = new EditText(cc);
            dialog.setTitle("New " + type + " Offer");
            txtUrl.setTextColor(ContextCompat.getColor(cc, R.color.black));
            txtUrl.setText(rate);
            // Number input with the decimal flag allows digits and a decimal point but no sign, so
            // negative prices cannot be typed.
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            dialog.setView(txtUrl);
            dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Read before the dialog closes and kept final so getParams can use it when
                    // Volley builds the body.
                    final String price;


                    price = txtUrl.getText().toString();
                    dialogInterface.dismiss();

                    // An empty field sends nothing and only shows a toast; no other check is made
                    // on the value.
                    if (price.length() > 0) {
                        // Every offer is sent with the fixed quantity "10000".
                        final String txtquantity2 = "10000";
                        final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricing.example/ws/priceTrade.php",
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        Log.d("RESPLOGIN", s);
                                        loading.dismiss();

                                        try {
                                            JSONObject jsonObject = new JSONObject(s);

                                            // Only ErrorMessage is shown; ErrorStatus is read, and
                                            // a reply lacking either key goes to the catch and its
                                            // fixed text.
                                            String strStatus = jsonObject.getString("ErrorStatus");
                                            String strMsg = jsonObject.getString("ErrorMessage");

                                            Toast.makeText(cc, strMsg, Toast.LENGTH_LONG).show();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(cc, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        loading.dismiss();
                                        Toast.makeText(cc, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("type", type);
                                params.put("pid", id);
                                // Account fields come from NewHome's static fields, not from this
                                // activity's preference values.
                                params.put("verify_profile", NewHome.verify_profile);
                                params.put("mobile", NewHome.mobile);
                                params.put("id", NewHome.id);
                                params.put("price", price);
                                params.put("txtQty", txtquantity2);
                                // The flag "new" = "yes" is sent with every offer from this
                                // screen.
                                params.put("new", "yes");
                                return params;
                            }
                        };

                        // The attempt times out after 6000 ms and is not retried, so the offer is
                        // sent once.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                6000,
                                0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                        ));
                        requestQueue.add(stringRequest);
                    } else {
                        Toast.makeText(cc, "Please enter a price", Toast.LENGTH_LONG).show();
                    }
                }
            });

            AlertDialog alertDialog = dialog.create();

            alertDialog.show();
        } else {
            Intent intent = new Intent(cc, MyProfileActivity.class);
            cc.startActivity(intent);
        }
    }

    /**
     * Shows the given message with two buttons: "Check Plan" only closes the dialog, while "EXIT"
     * finishes the activity and then ends the whole process with System.exit(0).
     */
    public void dialogBox(String error) {


        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Plastic-ScrapWala");
        alertDialogBuilder.setMessage(error);
        alertDialogBuilder.setPositiveButton("Check Plan",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        alertDialogBuilder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onNothingSelected() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local int hides the id field for the rest of this method.
        int id = item.getItemId();

        // Only Up, logout and Prices close this screen; the other choices open another activity
        // on top.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        if (id == R.id.logout) {

            // Removes every key in "MyPref", including mobile and user_id, before the app
            // restarts; commit writes synchronously, so the restart sees empty preferences.
            SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();

            // Restarts from the launcher activity with CLEAR_TOP and finishes this screen.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

            return true;
        }
        // Sends a plain-text ACTION_SEND intent; the system picks the receiving app.
        if (id == R.id.share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }

        if (id == R.id.about) {
            Intent intent = new Intent(PriceDetailActivity.this, About.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.contact) {
            Intent intent = new Intent(PriceDetailActivity.this, Contact.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.notification) {
            Intent intent = new Intent(PriceDetailActivity.this, NotificationSettingActivity.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.web) {
            Intent intent = new Intent(PriceDetailActivity.this, Web.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.badge) {
            Intent intent = new Intent(PriceDetailActivity.this, NotificationsActivity.class);
            startActivity(intent);
            return true;
        }
        // R.id.home is this app's own menu id, distinct from android.R.id.home handled above, and
        // opens SplashScreen.
        if (id == R.id.home) {
            Intent intent = new Intent(PriceDetailActivity.this, SplashScreen.class);
            startActivity(intent);
            return true;
        }

        // Starts a fresh copy of this screen with the same extras and finishes this one, which
        // reloads the data from the service.
        if (id == R.id.price) {
            Intent intent = new Intent(PriceDetailActivity.this, PriceDetailActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * getItem and getItemId both return the position, not the row map, so callers have to read the
     * list field themselves.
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
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CountryHolder holder = null;
            LayoutInflater layoutInflater = getLayoutInflater();

            // Inflates a row only when there is no recycled view; a recycled view brings its
            // CountryHolder as its tag, so findViewById is not repeated.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_itemdetail, null);
                holder = new CountryHolder();
                holder.txtFirst = (TextView) convertView.findViewById(R.id.textView1);
                holder.txtPrice = (TextView) convertView.findViewById(R.id.textView2);

                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }

            // Each row shows list_date2 on the left and the price built from rate on the right.
            holder.txtFirst.setText(list.get(position).get("list_date2").toString());
            // A rate of "42.5" is shown as "Rs.42.5 per kg".
            holder.txtPrice.setText("Rs." + list.get(position).get("rate").toString() + " per kg");


            return convertView;
        }

    }

    /**
     * Caches the two TextViews of one inflated row, set as that row's tag.
     */
    public class CountryHolder {
        TextView txtFirst, txtPrice;

    }


}
