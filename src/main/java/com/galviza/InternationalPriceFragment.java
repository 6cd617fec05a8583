/*
 * Shows a list of international price rows loaded from a web service, with a row of product-type
 * chips, five filter spinners and an auto-advancing banner pager. onCreate wires the views, reads
 * an optional "item_type" extra and calls fetch2, which loads rows filtered by polytype alone.
 * Tapping btnRegister runs getchSpinner, whose reply fills the five filter lists that setSpinner
 * then binds. Choosing a product runs downloadGrades, which refills GradeList and then calls fetch
 * with every spinner's selected entry; the other filter spinners call fetch directly. Both fetch
 * paths rebuild currentList from a JSON array and pass it to setLayoutData.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class InternationalPriceFragment extends AppCompatActivity {
    private static final String TEXT_FRAGMENT = "";
    Spinner productspin, typespin, gradespin, cityspin, locationspin, colorspin;
    Button btnRegister, buyoffers, selloffers, txtoffer, txtbooknow;
    /**
     * Static, so it is shared by every instance and by the static helpers getwathcher and
     * postTrade. It is created only in onCreate, so those helpers rely on this screen having been
     * created first.
     */
    static RequestQueue requestQueue;
    /**
     * Each map holds one JSON object's keys and string values. The filter lists are read by
     * position, so index i in a list must match position i in its spinner.
     */
    ArrayList<HashMap<String, String>> ItemList, GradeList, ColorList, LocationList, TypeList;
    /**
     * Sent as the "type" query value on both price requests and passed to IntPriceAdapter.
     */
    String trade_type = "BUY";
    private LinearLayout linearpoly;
    /**
     * touchs is written by the banner touch listener on the UI thread and read by the Timer
     * thread, which is why it is volatile; filter is set by TouchListener.
     */
    private volatile boolean touchs = false, filter = false;
    private ViewPager slide;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;
    private IntPriceAdapter adapter;
    private SimpleAdapter sAdap4;
    private ArrayList<HashMap<String, String>> currentList;
    private TextView date, counts;
    /**
     * bcounts holds the stored visit counter; filterpos holds the last position picked in any of
     * the four filter spinners that use myOnItemSelectedListener.
     */
    private int bcounts = 0, filterpos;
    private ListView listView;
    /**
     * Holds the "item_type" extra, or stays empty when there is none.
     */
    private String poly2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(128, 128);
        setContentView(R.layout.activity_intprice);
        String poly3[] = {"PP", "PS", "HD", "LD", "PET", "LLD", "PVC", "Feedstock", "Polyester"};
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview);
        TextView notetext = (TextView) findViewById(R.id.note);
        notetext.setText("Virgin Price is List Price not Open Market Rate.");
        notetext.setVisibility(View.GONE);

        // getExtras returns null when the screen was started with no extras; in that case an
        // unfiltered load starts at once with an empty polytype.
        Bundle Bundle = getIntent().getExtras();

        // Created once with the application context, so the queue is not tied to this screen and
        // later instances reuse it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        // If extras exist but hold no "item_type", poly2 stays empty, no chip matches and the
        // length check below fails, so no rows load until a chip is tapped.
        if (Bundle != null) {
            if (Bundle.containsKey("item_type")) {
                poly2 = Bundle.getString("item_type");
            }
        } else {
            fetch2("");
        }
        linearpoly = (LinearLayout) findViewById(R.id.linearpoly);
        // One LayoutParams object is shared by every chip, giving each one 7 px margins on the
        // left and right.
        LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpView.setMargins(7, 0, 7, 0);
        productspin = (Spinner) findViewById(R.id.productspin);
        typespin = (Spinner) findViewById(R.id.typespin);
        gradespin = (Spinner) findViewById(R.id.gradespin);
        colorspin = (Spinner) findViewById(R.id.colorspin);
        counts = (TextView) findViewById(R.id.counts);
        locationspin = (Spinner) findViewById(R.id.locationspin);
        cityspin = (Spinner) findViewById(R.id.cityspin);

        btnRegister = (Button) findViewById(R.id.btnRegister);

        counts.setText("  Market Watch");

        ImageButton gotc = (ImageButton) findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        gotc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        counts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent in = new Intent(InternationalPriceFragment.this, PostedActivity.class);
                startActivity(in);
            }
        });

        // The four filter spinners share the listener class, one instance each; cityspin gets no
        // listener here.
        typespin.setOnItemSelectedListener(new InternationalPriceFragment.myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new InternationalPriceFragment.myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new InternationalPriceFragment.myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new InternationalPriceFragment.myOnItemSelectedListener());
        // A product choice loads grades instead of fetching rows; downloadGrades then fetches once
        // the grades arrive. Position 0 is ignored, which also skips the selection Android reports
        // when the adapter is first bound.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long id) {
                if (pos > 0)
                    downloadGrades();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // These listeners only set the filter flag and return false, so the spinners still open
        // normally.
        productspin.setOnTouchListener(new InternationalPriceFragment.TouchListener());
        typespin.setOnTouchListener(new InternationalPriceFragment.TouchListener());
        gradespin.setOnTouchListener(new InternationalPriceFragment.TouchListener());
        colorspin.setOnTouchListener(new InternationalPriceFragment.TouchListener());
        locationspin.setOnTouchListener(new InternationalPriceFragment.TouchListener());
        // The filter lists are only loaded on this tap, so the spinners stay empty until the user
        // presses the button.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getchSpinner();
            }
        });

        // "MyPref" holds the "dprice" counter of how often the intro video has been offered.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        if (prefs.contains("dprice")) {
            bcounts = prefs.getInt("dprice", 0);
        }
        if (NewHome.strPaystatus.equalsIgnoreCase("0")) {

        }

        // show the intro video for the first few visits
        if (bcounts < 5) {
            SharedPreferences.Editor editor = prefs.edit();
            // The counter is saved before the video is requested. With bcounts at 4 it writes 5,
            // and every later visit skips the block, so the video is offered on five visits in
            // all.
            editor.putInt("dprice", bcounts + 1);
            editor.commit();
            NewHome.handleInfoButtonPressed("96mkozZ5Uy8", InternationalPriceFragment.this, "SKIP");
        }

        // Builds one chip per entry of poly3. Tapping a chip loads rows for that polytype and
        // highlights only that chip.
        for (int i = 0; i < poly3.length; i++) {
            final TextView textView = new TextView(InternationalPriceFragment.this);
            textView.setLayoutParams(lpView);

            textView.setPadding(8, 8, 8, 8);
            textView.setText(poly3[i]);
            textView.setTextSize(15);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackgroundResource(R.drawable.btn_grey);
            textView.setTextColor(getResources().getColor(R.color.colorBackground));
            textView.setIncludeFontPadding(true);

            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The chip's own text becomes the polytype, for example "PET" sends
                    // polytype=PET.
                    fetch2(textView.getText().toString());
                    LinearLayout l = (LinearLayout) findViewById(R.id.linearpoly);
                    // Every child of the chip row is greyed first, so after the loop ends only the
                    // tapped chip carries border1.
                    for (int s = 0; s < l.getChildCount(); s++) {
                        View v = l.getChildAt(s);
                        if (v instanceof TextView) {
                            ((TextView) v).setBackgroundResource(R.drawable.btn_grey);
                        }

                    }
                    textView.setBackgroundResource(R.drawable.border1);
                }
            });
            linearpoly.addView(textView);

            // performClick runs the chip's click handler, so the chip given by the extra is
            // highlighted just as if it had been tapped.
            if (poly2.equals(poly3[i])) {
                textView.performClick();
                fetch2(poly2);
            }
        }

        // Any extra of two or more characters is loaded, even one that matches no chip (for
        // example "XY"); a one-character extra is not loaded.
        if (poly2.length() > 1)
            fetch2(poly2);

        setListitem();

    }

    private void setListitem() {

        slide = findViewById(R.id.pager);
        bannerList = new ArrayList<>();

        // Picks the shared home banners whose "types" value contains "Internationalprice" as a
        // substring; the same map objects are added, not copies.
        for (int i = 0; i < NewHome.movieList.size(); i++) {

            if (NewHome.movieList.get(i).get("types").contains("Internationalprice")) {
                HashMap<String, String> banner = NewHome.movieList.get(i);
                bannerList.add(banner);
            }
        }

        // With no matching banner the pager is hidden and no timer starts, so timer stays null,
        // which onDestroy checks.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter adp = new BannerAdapter(bannerList, this);
            slide.setAdapter(adp);

            // auto-advance the banners unless the user is swiping
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the page change is posted to
                    // the pager's UI thread. A tick is skipped while the user is dragging.
                    if (!touchs)
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The modulo wraps around: with 3 banners and page 2 showing, (2 +
                                // 1) % 3 = 0 goes back to the first banner.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                }
            };

            timer = new Timer();
            // The first advance comes 3000 ms after setup, and then one every 3000 ms.
            timer.schedule(task, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointY, pointX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // MOVE pauses the auto-advance and DOWN or UP resume it. Returning false in
                    // every case leaves swipe handling to the pager itself.
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;

                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Form-encodes the value as UTF-8, so a space becomes "+" and "&" becomes "%26", which keeps
     * the value from splitting the query string. It returns null if the encoder throws.
     */
    public String encode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            ignored.printStackTrace();
        }

        return encoded;
    }

    /**
     * Requires all five filter lists to be filled and each spinner's selection to be a valid index
     * into its list; each selected entry's "name" becomes a query parameter. Clears currentList
     * and drops the adapter before the request, so the old rows are gone even if the request then
     * fails.
     */
    private void fetch() {
        currentList.clear();
        listView.setAdapter(null);

        // Every price query carries the trade type, state=All and the user's mobile number.
        String baseurl = "https://pricewatch.example/ws/getIntPrices.php?type=" + trade_type + "&state=All&mobile=" + NewHome.mobile;
        // Each spinner's selected position indexes its own list. For example, colorspin at
        // position 2 sends encode(ColorList.get(2).get("name")).
        String params = "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name")) +
                "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name")) + "&polytype=" +
                encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) + "&product=" +
                encode(ItemList.get(productspin.getSelectedItemPosition()).get("name")) + "&location=" +
                encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));

        // The dialog cannot be cancelled. Both listeners dismiss it, and since the JSONException
        // is caught before the dismiss, a bad reply still closes it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        String urls = baseurl + params;
        Log.d("url", urls.toString());
        JsonArrayRequest jsonReq = new JsonArrayRequest(urls,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        // The list is cleared again when the reply arrives, so rows from any reply
                        // that landed after the request was sent are not mixed in.
                        currentList.clear();
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    // Every key is copied as a string; getString turns numbers and
                                    // nested values into their JSON text.
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                    }
                                    currentList.add(hashMap);
                                }
                                // The adapter is rebuilt only when the whole array parses. A
                                // failure partway leaves the parsed rows in currentList with no
                                // adapter bound.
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
        }
        );
        // Volley delivers both callbacks on the main thread, so they can touch views and
        // currentList directly.
        requestQueue.add(jsonReq);
    }

    private void fetch2(String item_type) {
        // The dialog shows before the list is cleared, so the user sees loading while the old rows
        // disappear.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        currentList.clear();
        listView.setAdapter(null);


        String baseurl = "https://pricewatch.example/ws/getIntPrices.php?type=" + trade_type + "&state=All&mobile=" + NewHome.mobile;
        // Only polytype is filled. For example, "HD" gives
        // "&color=&grade=&polytype=HD&product=&location=", and an empty item_type sends every
        // filter empty.
        String params = "&color=&grade=&polytype=" +
                encode(item_type) + "&product=&location=";

        String urls = baseurl + params;
        Log.d("url", urls.toString());
        JsonArrayRequest jsonReq = new JsonArrayRequest(urls,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        // Same parsing as in fetch: the list is cleared on arrival, each object's
                        // keys become strings, and the adapter is bound only after a full parse.
                        currentList.clear();
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                    }
                                    currentList.add(hashMap);
                                }
                                setLayoutData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // The dismiss runs after the try block, so the dialog closes even when
                        // parsing fails.
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());

                loading.dismiss();
            }
        }
        );
        requestQueue.add(jsonReq);
    }

    /**
     * Adds a price item to the watchlist; item_id is sent with type "domestic2" and the user's
     * phone. The toast shows the server's ErrorMessage, or a failure message if the body is not
     * JSON with that key or the request fails.
     */
    static void getwathcher(final Context cc, final String pricelist_id) {
        // The dialog and toasts use the caller's context cc, so the caller must pass a context
        // that can show a dialog.
        final ProgressDialog loading = ProgressDialog.show(cc, "Watchlist", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricewatch.example/ws/addwatchlist.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        //hide the dialog
                        loading.dismiss();
                        Log.d("RSCNFM", response);
                        String strError = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when "ErrorMessage" is absent, which sends control
                            // to the catch and its fallback text.
                            strError = jsonObject.getString("ErrorMessage");
                            Log.d("LOG strError", strError);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Could not read the watchlist reply";
                        }
                        Toast.makeText(cc, strError, Toast.LENGTH_SHORT).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, "Could not add to watchlist", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("item_id", pricelist_id);
                map.put("type", "domestic2");
                map.put("phone", NewHome.mobile);

                return map;
            }

        };

        // Uses the shared static queue that onCreate creates.
        requestQueue.add(stringRequest);
    }

    /**
     * Updating parsed JSON data into ListView
     */
    private void setLayoutData() {
        // A new adapter is made on every reply, wrapping the same currentList object; false and
        // trade_type are passed through to IntPriceAdapter.
        adapter = new IntPriceAdapter(this, currentList, false, trade_type);
        listView.setAdapter(adapter);

        // The click listener is replaced on each reply. pos indexes currentList directly because
        // this list has no header views.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                {
                    Intent ii = new Intent(InternationalPriceFragment.this, ProductdetailActivity.class);

                    Bundle bun = new Bundle();
                    // The "changes" value goes through the static NewHome.changes, not the Bundle;
                    // it is set before startActivity so the detail screen can read it.
                    NewHome.changes = currentList.get(pos).get("changes");
                    bun.putString("item", currentList.get(pos).get("item"));
                    bun.putString("grade", currentList.get(pos).get("grade"));
                    bun.putString("location", currentList.get(pos).get("location"));
                    ii.putExtras(bun);
                    startActivity(ii);
                }
            }
        });

    }

    /**
     * Sizes a ListView to the full height of all its rows, for use when it sits inside a scrolling
     * parent. It does nothing when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // The list's width is used with UNSPECIFIED mode, so each row can measure to its natural
        // size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for every measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                listItem.setLayoutParams(params);
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Worked example: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. Math.max
        // keeps an empty list from counting -1 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public void getchSpinner() {
        // All five lists are emptied before the request, and only the reply refills them.
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();

        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricewatch.example/ws/getFilters.php?type=price",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body skips parsing and spinner binding, but the dialog is still
                        // dismissed below.
                        if (response.length() > 0) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // All five arrays are read before any loop runs. A missing key
                                // throws first and leaves every list empty; a bad entry inside a
                                // later loop leaves the earlier lists filled.
                                JSONArray st_color = jsonObject.getJSONArray("st_color");
                                JSONArray st_grade = jsonObject.getJSONArray("st_grade");
                                JSONArray st_product = jsonObject.getJSONArray("st_items");
                                JSONArray st_location = jsonObject.getJSONArray("st_location");
                                JSONArray st_type = jsonObject.getJSONArray("st_type");

                                // Each filter entry becomes a map; the spinners display only its
                                // "name" key and fetch sends the same value.
                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject object = st_location.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(hashMap);
                                }
                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject object = st_type.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(hashMap);
                                }
                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject object = st_color.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(hashMap);
                                }
                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject object = st_grade.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(hashMap);
                                }
                                for (int i = 0; i < st_product.length(); i++) {
                                    JSONObject object = st_product.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    Iterator iterator = object.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next().toString();
                                        String value = object.getString(key);
                                        hashMap.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(hashMap);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // This runs even after a parse failure, binding whatever was filled;
                            // setSpinner binds nothing unless ItemList has entries.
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
     * Shared by the type, grade, color and location spinners. Any position above 0 reloads rows
     * using all five current selections.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Binding an adapter makes Android report position 0, so this check keeps setSpinner
            // from firing five queries at once.
            if (pos > 0)
                fetch();

            // Recorded for every selection, including position 0.
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));

        }

        public void onNothingSelected(AdapterView parent) {
        }

    }

    /**
     * Only raises the filter flag; returning false lets the spinner go on to handle the touch.
     */
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            return false;
        }
    }

    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context cc, final String id, final String trade_type, String price) {
        // Builds an offer dialog whose title is "New " plus the trade type, for example "New BUY
        // Offer", with a number field prefilled with price.
        AlertDialog.Builder alert = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
        alert.setTitle("New " + trade_type + " Offer");
        alert.setCancelable(true);

        final EditText etSearch = new EditText(cc);
        alert.setTitle("New " + trade_type + " Offer");
        etSearch.setTextColor(cc.getResources().getColor(R.color.black));
        etSearch.setText(price);
        // Accepts digits and a decimal point, so a value such as 1250.5 can be typed.
        etSearch.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        alert.setView(etSearch);
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Despite the variable's name, this holds the price the user typed, and it is sent
                // as "price".
                final String url = etSearch.getText().toString();
                dialog.dismiss();
                // Any non-empty text is submitted; empty text sends nothing and shows a toast.
                if (url.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricewatch.example/ws/priceTrade.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    //hide the dialog
                                    loading.dismiss();

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);

                                        // Both keys are required; if either is missing the catch
                                        // shows the generic reply message instead.
                                        String strStatus = jsonObject.getString("ErrorStatus");

                                        String strErrorMsg = jsonObject.getString("ErrorMessage");
                                        Toast.makeText(cc, strErrorMsg, Toast.LENGTH_LONG).show();

                                        // The server's message is always shown first; a status
                                        // containing "fail" then also opens MyProfileActivity.
                                        if (strStatus.contains("fail")) {
                                            Intent in = new Intent(cc, MyProfileActivity.class);
                                            cc.startActivity(in);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(cc, "Could not read the server reply", Toast.LENGTH_LONG).show();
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
                            HashMap<String, String> map = new HashMap<>();
                            // The request sends the offer type, the price row's id, the user's
                            // profile flag, mobile and id, and the typed price.
                            map.put("type", trade_type);
                            map.put("pid", id);
                            map.put("verify_profile", NewHome.verify_profile);
                            map.put("mobile", NewHome.mobile);
                            map.put("id", NewHome.id);

                            map.put("price", url);
                            // The quantity is fixed at 10000 for every offer.
                            map.put("txtQty", "10000");
                            return map;
                        }

                    };
                    // Allows 6000 ms and no retry, since a retry would resend the same POST and the
                    // server could get the offer twice.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            6000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);

                } else {
                    etSearch.setError("Type");
                    Toast.makeText(cc, "Enter a price", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog ke = alert.create();
        ke.show();

    }

    /**
     * All five adapters are bound together, and only when ItemList has entries, so a reply without
     * products leaves every spinner as it was.
     */
    public void setSpinner() {
        // populate filter spinners
        if (ItemList.size() > 0) {
            SimpleAdapter adp = new SimpleAdapter(this, ItemList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(adp);

            SimpleAdapter adp2 = new SimpleAdapter(this, TypeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(adp2);

            SimpleAdapter adp3 = new SimpleAdapter(this, ColorList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(adp3);

            // This adapter is kept in a field because spinnerGrades must notify it after GradeList
            // is refilled in place.
            sAdap4 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter adp5 = new SimpleAdapter(this, LocationList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(adp5);
        }
    }

    /**
     * Reads the product name at productspin's selected position. GradeList is cleared when the
     * answer arrives, so grades from the previous product do not stay. Errors are ignored and the
     * previous grades stay.
     */
    public void downloadGrades() {
        // The position indexes ItemList, so it depends on productspin being bound to ItemList by
        // setSpinner.
        String product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String vUrl = "";
        try {
            // If encoding throws, vUrl stays empty and Volley gets an empty URL.
            vUrl = "https://pricewatch.example/ws/getFilterGrades.php?type=price&product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", vUrl);

        /** request grade options for the requested products*/
        JsonArrayRequest jsonReq = new JsonArrayRequest(vUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response2) {
                Log.d("Country", response2.toString());
                // Clearing and refilling the same list object, instead of assigning a new one,
                // keeps sAdap4 bound to the fresh grades.
                GradeList.clear();

                try {
                    for (int i = 0; i < response2.length(); i++) {
                        JSONObject object = response2.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        Iterator iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            String value = object.getString(key);
                            hashMap.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        GradeList.add(hashMap);

                    }
                    // Runs only when every grade object parses; the broad catch also drops any
                    // error thrown by spinnerGrades or fetch.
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
        requestQueue.add(jsonReq);
    }

    /**
     * notifyDataSetChanged makes gradespin redraw from the refilled GradeList; fetch then loads
     * rows for the new product with gradespin's current position.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();

    }

    @Override
    protected void onDestroy() {
        // Stops the banner thread so it no longer posts page changes to a destroyed pager; timer
        // is null when no banner matched.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before menu3 is inflated, so items added earlier are not repeated.
        menu.clear();
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch(id) {
            case R.id.contact:
                // The contact page address carries the user's id and mobile number as query
                // values.
                Intent in=new Intent(getBaseContext(),ContectusWeb.class);
                in.putExtra("url", "https://pricewatch.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);

                startActivity(in);
                return true;

            case R.id.youtube:
                // ACTION_VIEW hands the video link to whatever app on the device handles it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://youtu.be/96mkozZ5Uy8")));
                return true;

        }

        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
