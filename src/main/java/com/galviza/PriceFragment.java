/*
 * Shows scrap polymer prices in a list filtered by five spinners, a row of quick-filter chips and
 * an auto-advancing banner. onCreate builds the views and calls getchSpinner, which fills the
 * type, product, grade, color and location lists from one request; setSpinner binds them and calls
 * fetch, which sends the name at each spinner's selected position, fills currentList and hands it
 * to setLayoutData. Picking a type runs getProducts and picking a product runs downloadGrades,
 * each ending in fetch, while grade, color and location picks call fetch directly and a chip calls
 * fetch2 with its label alone. The filter lists, currentList, poly2 and item are shared by these
 * asynchronous callbacks, and poly2 and item carry the intent's preselection into queries until a
 * fetch response clears them. The static getwathcher and postTrade send watchlist and offer
 * requests through the static requestQueue and can be called without an instance.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceFragment extends AppCompatActivity {
    private static final String TEXT_FRAGMENT = "";
    /**
     * The type parameter of every price query and the last PriceAdapter argument; this class never
     * assigns it another value.
     */
    String trade_type = "BUY";
    /**
     * Created only when there are banners to rotate, which is why onDestroy checks it for null
     * before cancelling.
     */
    private Timer timer;
    private PriceAdapter adapter;
    private TextView date, counts;
    /**
     * touchs is written by the banner touch listener on the UI thread and read by the Timer task
     * on the Timer's own thread, so it is volatile to make each write visible to the next run of
     * the task.
     */
    private volatile boolean touchs = false, filter = false;
    private LinearLayout linearpoly;
    private SimpleAdapter sAdap1, sAdap4;
    private ViewPager slide;
    private ListView listView;
    private int filterpos;
    /**
     * Each filter list holds one map per server row, keyed by the row's JSON field names; the
     * spinners display the "name" key, and fetch reads "name" at each spinner's selected position,
     * so a spinner's position is only meaningful against the list bound to it.
     */
    ArrayList<HashMap<String, String>> ColorList, GradeList, ItemList, LocationList,
            TypeList;
    /**
     * Rows of the last price query; the list's click handler reads rows from it by position, so it
     * must be the same list the current PriceAdapter shows.
     */
    private ArrayList<HashMap<String, String>> currentList, bannerList;
    Button btnRegister, txtbooknow, txtoffer, buyoffers, selloffers;
    Spinner locationspin, cityspin, colorspin, typespin, gradespin, productspin;
    private int bcounts = 0;
    /**
     * poly2 and item carry the caller's preselected type and product from the intent; getProducts
     * overwrites poly2 with the chosen type, and fetch empties both when a response arrives (not
     * on error), so they shape the filter lists built first and the queries sent before that
     * response.
     */
    String poly2 = "", item;
    /**
     * Static so the static helpers getwathcher and postTrade can queue requests. It is created
     * once, by the first onCreate, or by getwathcher when the price rows of another screen call it
     * first; postTrade must not be called before that.
     */
    static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_price);
        // Extras are read only when item_type is present; price_group is used only in the action
        // bar title, e.g. item_type "PP" and price_group "Granules" give the title "PP Granules".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("item_type")) {
                poly2 = bundle.getString("item_type");
                item = bundle.getString("item");
                String item2 = bundle.getString("price_group");
                getSupportActionBar().setTitle(poly2 + " " + item2);
            }
        }
        // Both become empty strings when absent, because fetch and getchSpinner call length() on
        // them and would fail on null.
        if (item == null) {
            item = "";
        }
        if (poly2 == null) {
            poly2 = "";
        }
        // The lists are created once and afterwards only cleared and refilled, so an adapter
        // holding one sees new rows after notifyDataSetChanged.
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();

        listView = (ListView) findViewById(R.id.listview);

        // Quick-filter chips, one per polymer type
        String[] inputs = {"PP", "HD", "LD", "PET", "LLD", "PVC", "ABS", "HIPS", "Polyester"};
        linearpoly = (LinearLayout) findViewById(R.id.linearpoly);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 0, 7, 0);
        // Each chip's label doubles as the polytype value sent by fetch2; the one params object
        // gives every chip the same 7-pixel side margins.
        for (int i = 0; i < inputs.length; i++) {
            final TextView textView = new TextView(this);
            textView.setLayoutParams(params);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(inputs[i]);
            textView.setTextSize(15);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackgroundResource(R.drawable.btn_grey);
            textView.setTextColor(getResources().getColor(R.color.colorBackground));
            textView.setIncludeFontPadding(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip click queries prices by that type alone, ignoring the spinners, then
                    // marks itself as the highlighted chip.
                    Toast.makeText(PriceFragment.this, textView.getText().toString(), Toast.LENGTH_LONG).show();
                    fetch2(textView.getText().toString());
                    LinearLayout chipRow = (LinearLayout) findViewById(R.id.linearpoly);
                    // Every child is reset to grey first, so after a click only the clicked chip
                    // has the highlighted background; chipRow is the same container as linearpoly.
                    for (int p = 0; p < chipRow.getChildCount(); p++) {
                        View child = chipRow.getChildAt(p);
                        if (child instanceof TextView) {
                            ((TextView) child).setBackgroundResource(R.drawable.btn_grey);
                        }
                    }
                    textView.setBackgroundResource(R.drawable.btn_price2);
                }
            });
            linearpoly.addView(textView);
        }
        productspin = (Spinner) findViewById(R.id.productspin);
        typespin = (Spinner) findViewById(R.id.typespin);
        gradespin = (Spinner) findViewById(R.id.gradespin);
        colorspin = (Spinner) findViewById(R.id.colorspin);
        counts = (TextView) findViewById(R.id.counts);
        locationspin = (Spinner) findViewById(R.id.locationspin);
        cityspin = (Spinner) findViewById(R.id.cityspin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        // The label doubles as a link: clicking counts opens PostedActivity.
        counts.setText("  Market Price");

        Button gotop = (Button) findViewById(R.id.gotop);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PriceFragment.this, ItemActivity.class);
                startActivity(i);
            }
        });
        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PriceFragment.this, PostedActivity.class);
                startActivity(i);
            }
        });
        // Made from the application context so the static queue does not keep this activity alive.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        // A spinner can report position 0 when it gets a new adapter, so the position > 0 tests
        // here and in myOnItemSelectedListener keep that callback from sending requests;
        // setSpinner itself starts the first price load.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a type reloads its products, which in turn reloads prices from the
                // first product.
                if (position > 0) {
                    getProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Grade, color and location share one listener class, so a change in any of them reloads
        // prices with all five current selections.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // Choosing a product reloads its grades, and downloadGrades then reloads prices.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    downloadGrades();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        productspin.setOnTouchListener(new PriceFragment.TouchListener());
        typespin.setOnTouchListener(new PriceFragment.TouchListener());
        gradespin.setOnTouchListener(new PriceFragment.TouchListener());
        colorspin.setOnTouchListener(new PriceFragment.TouchListener());
        locationspin.setOnTouchListener(new PriceFragment.TouchListener());
        // Reloading every filter list rebinds the spinners at their first rows and, through
        // setSpinner, reloads prices.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getchSpinner();
            }
        });
        // "dprice" counts how many times the intro has been started from this screen; with no
        // stored value bcounts stays 0.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("dprice")) {
            bcounts = sharedPreferences.getInt("dprice", 0);
        }
        NewHome.strPaystatus.equalsIgnoreCase("0");
        // Show the intro video for the first few visits only
        if (bcounts < 5) {
            // The counter is raised before the intro starts and commit writes it synchronously;
            // starting at 0, the intro runs for stored values 0 through 4, i.e. on five openings,
            // and is skipped from the sixth on.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("dprice", bcounts + 1);
            editor.commit();
            NewHome.handleInfoButtonPressed("jb9v23UOQvM", PriceFragment.this, "SKIP");
        }
        // The banner is set up first so it can rotate while the filter request is pending;
        // getchSpinner starts the chain that leads to the first price load.
        setListitem();
        getchSpinner();
    }

    /**
     * Reloads the product list for the type selected in typespin; it needs sAdap1, which exists
     * only after setSpinner has bound the spinners, and a typespin selection inside TypeList.
     */
    private void getProducts() {
        ItemList.clear();
        // poly2 takes the chosen type's name, replacing any type from the intent, and fetch also
        // sends it as polytype2 until a fetch response clears it.
        poly2 = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            // UTF-8 is always supported by Java, so the catch branch is not reached and url is not
            // left empty in practice.
            url = "https://pricehub.example/ws/getFilterItems.php?category=scrap&mobile=" + NewHome.mobile + "&poly=" + URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("lOg", url);
        final JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                if (result != null) {
                    try {
                        JSONArray st_lists = result;
                        for (int i = 0; i < st_lists.length(); i++) {
                            JSONObject c = st_lists.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Every field of a row is copied as a string, so the maps keep
                            // whatever keys the server sends while the spinner shows only "name";
                            // a JSONException stops the loop and keeps the rows added so far.
                            for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String lid = c.getString(key);
                                map.put(key, lid);
                            }
                            ItemList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // Notified even when the response held no rows, then prices are reloaded from the
                // first product when the new list has any.
                sAdap1.notifyDataSetChanged();
                if (ItemList.size() > 0) {
                    // Position 0 makes fetch read the first product's name; the product listener
                    // ignores position 0, so this does not also trigger downloadGrades.
                    productspin.setSelection(0);
                    fetch();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Banners are the NewHome.movieList rows whose "types" value contains "Domesticprice" anywhere
     * in it; with no list or no matching row the pager is hidden and no timer is started.
     */
    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                String types = NewHome.movieList.get(i).get("types");
                if (types.contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else {
                final BannerAdapter mCustomPagerAdapter = new BannerAdapter(bannerList, this);
                slide.setAdapter(mCustomPagerAdapter);
                // Auto-advance the banner every 3 seconds unless the user is dragging it
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's background thread, so the page change is
                        // posted to run on the pager's UI thread; while touchs is true the tick is
                        // simply skipped.
                        if (!touchs) {
                            slide.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The modulo wraps the last page back to the first, e.g. with
                                    // 3 banners page 2 goes to 0; bannerList is non-empty in this
                                    // branch, so the divisor is never 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                }
                            });
                        }
                    }
                };
                timer = new Timer();
                // The first advance comes 3000 ms after scheduling and then every 3000 ms.
                timer.schedule(doAsynchronousTask, 3000, 3000);
                slide.setOnTouchListener(new View.OnTouchListener() {
                    private float pointX;
                    private float pointY;
                    private int tolerance = 50;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Auto-advance pauses from the first ACTION_MOVE until the finger lifts or
                        // touches down again; ACTION_MOVE falls through to the empty default.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchs = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                touchs = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                touchs = true;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed so the ViewPager still
                        // handles swipes itself.
                        return false;
                    }
                });
            }
        } else {
            slide.setVisibility(View.GONE);
        }
    }

    /**
     * Encodes a query value as UTF-8 form data, e.g. "Natural Color" becomes "Natural+Color" and
     * "&" becomes "%26", so a value cannot break the query string; returns null only if encoding
     * fails.
     */
    public String encode(String url) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Loads prices for the current selection of all five spinners. Each selected position indexes
     * its list, so every list must hold a row at that position; a spinner over an empty list
     * reports -1 and the get call throws.
     */
    private void fetch() {
        // The user cannot cancel the dialog, so the two response listeners, which both dismiss it,
        // are what closes it.
        ProgressDialog progressDialog = ProgressDialog.show(PriceFragment.this, "", "loading...", false, false);
        // Old rows are dropped and the adapter detached before the request, so the list shows
        // nothing while loading and no stale row can be clicked against the emptied currentList.
        currentList.clear();
        listView.setAdapter(null);
        String url = "https://pricehub.example/ws/getPrices.php?category=scrap&type=" + trade_type + "&state=All&gcmid=" + NewHome.gtoken + "&mobile=" +
                NewHome.mobile +
                "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name")) +
                "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name")) +
                "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) +
                "&product=" + encode(ItemList.get(productspin.getSelectedItemPosition()).get("name")) +
                "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));
        // While the intent preselection is still set, poly2 is added as polytype2 and item as a
        // second product parameter after the spinner's one.
        if (poly2.length() > 0) {
            url = url + "&polytype2=" + encode(poly2);
        }
        if (item.length() > 0) {
            url = url + "&product=" + encode(item);
        }
        Log.d("url", url.toString());
        JsonArrayRequest request = new JsonArrayRequest(url.toString(), new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                Log.d("fav", result.toString());
                if (result != null) {
                    try {
                        JSONArray st_lists = result;
                        for (int i = 0; i < st_lists.length(); i++) {
                            JSONObject c = st_lists.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String lid = c.getString(key);
                                map.put(key, lid);
                            }
                            currentList.add(map);
                        }
                        // setLayoutData runs only after all rows parsed; a JSONException skips it
                        // and leaves the list without an adapter.
                        setLayoutData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // Clearing both here limits the preselection to queries sent before the first
                // response; an error response leaves them set for the next query.
                poly2 = "";
                item = "";
                progressDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                progressDialog.dismiss();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Loads prices for one polymer type from a chip: only polytype has a value and the other
     * filters are sent empty, so it reads no spinner and works before the filter lists load.
     * Unlike fetch it sends no gcmid and leaves poly2 and item untouched.
     */
    private void fetch2(String poly) {
        ProgressDialog progressDialog = ProgressDialog.show(PriceFragment.this, "", "loading...", false, false);
        currentList.clear();
        listView.setAdapter(null);
        String url = "https://pricehub.example/ws/getPrices.php?category=scrap&type=" + trade_type + "&state=All" + "&mobile=" +
                NewHome.mobile +
                "&color=" +
                "&grade=" +
                "&polytype=" + encode(poly) +
                "&product=" +
                "&location=";
        Log.d("url", url.toString());
        JsonArrayRequest request = new JsonArrayRequest(url.toString(), new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                Log.d("fav", result.toString());
                if (result != null) {
                    try {
                        JSONArray st_lists = result;
                        for (int i = 0; i < st_lists.length(); i++) {
                            JSONObject c = st_lists.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                String key = (String) iterator.next();
                                String lid = c.getString(key);
                                map.put(key, lid);
                            }
                            currentList.add(map);
                        }
                        setLayoutData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // Reached whatever the parse outcome, since JSONException is caught above.
                progressDialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                progressDialog.dismiss();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Static, called from the price rows of every price screen. The toast shows the server's
     * ErrorMessage, or a failure message when the reply cannot be parsed or the request fails.
     */
    static void getwathcher(final Context context, final String pricelist_id) {
        // The dialog shows until a reply or an error arrives; both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(context, "Watchlist", "Please wait...", false, false);
        String url = "https://pricehub.example/ws/addwatchlist.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        Log.d("RSCNFM", response);
                        // A missing ErrorMessage key throws JSONException just like malformed
                        // JSON, so both cases show the same fallback text.
                        String strError = "";
                        JSONObject jobj1 = null;
                        try {
                            jobj1 = new JSONObject(response);
                            strError = jobj1.getString("ErrorMessage");
                            Log.d("LOG strError", strError);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Could not read the watchlist reply";
                        }

                        Toast.makeText(context, strError, Toast.LENGTH_SHORT).show();
                    }
                }
                , new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Could not add to watchlist", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends these as a form-encoded POST body; type is fixed to "domestic2" and the
            // phone number comes from NewHome.mobile.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", pricelist_id);
                params.put("type", "domestic2");
                params.put("phone", NewHome.mobile);
                return params;
            }

        };
        // Lets this helper run before any PriceFragment has been created, using the application
        // context so the queue outlives the caller.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Builds a new PriceAdapter over currentList for each loaded result and reattaches the click
     * and scroll listeners to the list.
     */
    private void setLayoutData() {
        adapter = new PriceAdapter(this, currentList, false, trade_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent pdtdetail = new Intent(PriceFragment.this, ProductdetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the clicked row's item, grade and location fields; a
                // row without one of these keys passes null.
                bundle.putString("item", currentList.get(position).get("item"));
                bundle.putString("grade", currentList.get(position).get("grade"));
                bundle.putString("location", currentList.get(position).get("location"));
                pdtdetail.putExtras(bundle);
                startActivity(pdtdetail);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The banner is hidden once the first visible row index passes 4, i.e. from the
                // sixth row at the top, and set visible whenever row 4 or an earlier one is at the
                // top.
                if (firstVisibleItem > 4) {
                    slide.setVisibility(View.GONE);
                } else {
                    slide.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Fixes a ListView's height to the summed height of all its rows plus dividers, so it can show
     * every row at once. Each row is built by the adapter and measured; e.g. 3 rows of 100 px with
     * 2 px dividers give 300 + 2 × 2 = 304 px. A list with no adapter is left alone, and an empty
     * adapter gives height 0 because the divider count is clamped with Math.max.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // UNSPECIFIED mode lets each row report its natural size instead of being held to the
        // list's width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so an adapter that recycles can
            // reuse one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            // Only the first view gets explicit layout params; when the adapter reuses that view,
            // later rows keep them.
            if (i == 0)
                view.setLayoutParams(new
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Reloads all five filter lists from one POST whose JSON holds them under st_color, st_grade,
     * st_items, st_location and st_type. The lists are cleared at once, and the spinners are
     * rebound only in setSpinner after the response is parsed.
     */
    public void getchSpinner() {

        String url = "https://pricehub.example/ws/getFilters.php?category=scrap&type=price";
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.length() > 0) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // All five arrays are read before any list is filled, so a missing
                                // key throws before any server row is added; setSpinner still runs
                                // below with only the preselected entries.
                                JSONArray st_color = jObj.getJSONArray("st_color");
                                JSONArray st_grade = jObj.getJSONArray("st_grade");
                                JSONArray st_items = jObj.getJSONArray("st_items");
                                JSONArray st_location = jObj.getJSONArray("st_location");
                                JSONArray st_type = jObj.getJSONArray("st_type");
                                // Preselect the type and item passed in by the caller
                                if (poly2.length() > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", poly2);
                                    TypeList.add(map);
                                }
                                if (item.length() > 1) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", item);
                                    ItemList.add(map);
                                }
                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject c = st_location.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                        String key = (String) iterator.next();
                                        String ValueStatus = c.getString(key);
                                        map.put(key, ValueStatus);
                                        Log.d("log", key + "+" + ValueStatus);
                                    }
                                    LocationList.add(map);
                                }
                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject c = st_type.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                        String key = (String) iterator.next();
                                        String ValueStatus = c.getString(key);
                                        map.put(key, ValueStatus);
                                        Log.d("log", key + "+" + ValueStatus);
                                    }
                                    TypeList.add(map);
                                }
                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject c = st_color.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                        String key = (String) iterator.next();
                                        String ValueStatus = c.getString(key);
                                        map.put(key, ValueStatus);
                                        Log.d("log", key + "+" + ValueStatus);
                                    }
                                    ColorList.add(map);
                                }
                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject c = st_grade.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                        String key = (String) iterator.next();
                                        String ValueStatus = c.getString(key);
                                        map.put(key, ValueStatus);
                                        Log.d("LOG", key + "-" + ValueStatus);
                                    }
                                    GradeList.add(map);
                                }

                                for (int i = 0; i < st_items.length(); i++) {
                                    JSONObject c = st_items.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                        String key = (String) iterator.next();
                                        String ValueStatus = c.getString(key);
                                        map.put(key, ValueStatus);
                                        Log.d("LOGev", key + "-" + ValueStatus);
                                    }
                                    ItemList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a parse error, so the spinners are rebound with
                            // whatever the lists hold; setSpinner does nothing while ItemList is
                            // empty.
                            setSpinner();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged: the lists stay cleared and the spinners keep their old adapters
                // until the next successful reload.
                Log.e("Trade", "Server Error: " + error.getMessage());
            }
        });
        requestQueue.add(stringRequest);
    }

    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context context, final String pid, final String type, final String price) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
        alertDialog.setTitle("New " + type + " Offer");
        alertDialog.setCancelable(true);
        final EditText txtUrl = new EditText(context);
        alertDialog.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(context.getResources().getColor(R.color.black));
        txtUrl.setText(price);
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alertDialog.setView(txtUrl);
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This local price shadows the parameter: the parameter only prefills the field,
                // and the text the user leaves in it is what gets sent.
                String price = txtUrl.getText().toString();
                dialog.dismiss();
                // An empty field sends nothing and shows a toast asking for a price.
                if (price.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(context, "Submitting", "Please wait...", false, false);
                    String url = "https://pricehub.example/ws/priceTrade.php";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    // Dismissed before parsing so the dialog closes on every
                                    // reply, including malformed ones.
                                    loading.dismiss();
                                    String strErrorStatus = null;
                                    String strError = null;
                                    try {
                                        JSONObject jobj1 = new JSONObject(response);
                                        strErrorStatus = jobj1.getString("ErrorStatus");
                                        strError = jobj1.getString("ErrorMessage");
                                        Toast.makeText(context, strError, Toast.LENGTH_LONG).show();
                                        // A failed trade sends the user to complete their profile
                                        if (strErrorStatus.contains("fail")) {
                                            Intent registeredpage = new Intent(context, MyProfileActivity.class);
                                            context.startActivity(registeredpage);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "Offer could not be submitted", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            , new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                            Toast.makeText(context, "Offer could not be submitted", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // The quantity is always sent as "10000"; verify_profile, mobile and
                            // id come from NewHome's static fields.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", type);
                            params.put("pid", pid);
                            params.put("verify_profile", NewHome.verify_profile);
                            params.put("mobile", NewHome.mobile);
                            params.put("id", NewHome.id);
                            params.put("price", price);
                            params.put("txtQty", "10000");
                            return params;
                        }

                    };
                    // 6000 ms timeout and no retry, since a retry would resend the same POST and
                    // the server could get the offer twice.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                } else {
                    txtUrl.setError("Type");
                    Toast.makeText(context, "Enter a price", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.create().show();
    }

    /**
     * Set on each filter spinner; any touch sets filter, and returning false lets the spinner
     * still open its dropdown.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            filter = true;
            return false;
        }
    }

    /**
     * Shared by the grade, color and location spinners: any position above 0 reloads prices with
     * all current selections, and the position is kept in filterpos.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos > 0) {
                fetch();
            }
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public void setSpinner() {
        // Binds the spinners only when the product list has rows; otherwise every spinner keeps
        // its previous adapter and no prices are loaded.
        if (ItemList.size() > 0) {
            // sAdap1 and sAdap4 are kept in fields because getProducts and spinnerGrades refill
            // ItemList and GradeList in place and then notify them.
            sAdap1 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);

            SimpleAdapter sAdap2 = new SimpleAdapter(this, TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);

            SimpleAdapter sAdap3 = new SimpleAdapter(this, ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);

            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter sAdap5 = new SimpleAdapter(this, LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
            // Each rebound spinner starts at position 0, so this first query uses row 0 of every
            // list and needs each of the five lists to hold at least one row.
            fetch();
        }
    }

    /**
     * Reloads grades for the selected product; it reads productspin's position, so ItemList must
     * have a row there.
     */
    public void downloadGrades() {
        String product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://pricehub.example/ws/getFilterGrades.php?category=scrap&type=price&product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        // The grade list is cleared only when the response arrives, and sAdap4 is only notified
        // on success. After an error, the grade spinner keeps the previous list.
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        GradeList.clear();
                        try {
                            JSONArray gradeArray = response;
                            for (int i = 0; i < gradeArray.length(); i++) {
                                JSONObject c = gradeArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                for (Iterator iterator = c.keys(); iterator.hasNext(); ) {
                                    String key = (String) iterator.next();
                                    String ValueStatus = c.getString(key);
                                    map.put(key, ValueStatus);
                                    Log.d("LOGev", key + "-" + ValueStatus);
                                }
                                GradeList.add(map);
                            }
                            // The catch around this covers any exception from parsing or from
                            // spinnerGrades, including one thrown synchronously by fetch.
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
     * Notifies the grade spinner that GradeList was refilled in place and reloads prices with its
     * current selection.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the scheduled banner task and ends the Timer thread, so no page change
        // is posted to this destroyed screen's pager.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items already in the menu from appearing twice when menu3 is
        // inflated.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The contact item opens ContectusWeb with a contact URL whose query carries NewHome.id
        // and NewHome.mobile as they are; the youtube item hands a video link to whichever app
        // handles ACTION_VIEW; other items go to the default handling.
        int id = item.getItemId();
        if (id == R.id.contact) {
            Intent Money = new Intent(getBaseContext(), ContectusWeb.class);
            // id here is the user's id.
            Money.putExtra("url", "https://pricehub.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
            startActivity(Money);
            return true;
        }
        if (id == R.id.youtube) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://youtu.be/jb9v23UOQvM")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
