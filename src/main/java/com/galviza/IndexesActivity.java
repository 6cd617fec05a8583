/*
 * Shows a list of polymer price indexes and lets the user narrow it by period, by an exact date,
 * by a row of polymer chips and by five filter spinners. onCreate wires the views, then
 * getchSpinner loads the filter options, setSpinner binds them to the spinners and calls fetch.
 * fetch and fetch2 rebuild currentList from the index service, and setLayoutData shows it in a
 * ListView stretched to its full height inside a scroll view. The chosen period, date and polymer
 * live in the priceset, sel_date and poly fields, and each request reads them when it is built. A
 * banner pager turns on a timer, and the static postTrade and getwathcher send offers and
 * watchlist entries through the shared static request queue.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All filter state sits in fields of the activity, so every handler changes those fields first and
 * then rebuilds the list with a new request.
 */
public class IndexesActivity extends AppCompatActivity {
Button buyoffers, selloffers;
Spinner productspin, gradespin, colorspin, locationspin, cityspin, typespin;
    Button btnRegister;
    private ListView listView;

    /**
     * Rows of the index list, one map per JSON object, with every value kept as a string. The list
     * is emptied at the start of each fetch and passed by reference to IndexPriceAdapter and to
     * the row click handler.
     */
    private ArrayList<HashMap<String, String>> currentList;
    /**
     * Option lists for the five spinners, filled by getchSpinner and, for grades, refilled by
     * downloadGrades. SimpleAdapter keeps the list it is given, so clearing and refilling one of
     * these lists in place changes what its spinner shows once the adapter is notified.
     */
    ArrayList<HashMap<String, String>> TypeList;
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> ItemList;
    Button txtbooknow, txtoffer;
    /**
     * Banner pager. It is hidden when no banner is tagged for this screen.
     */
    private ViewPager slide;
    private LinearLayout linearpoly;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Created only when there is at least one banner, so onDestroy checks it for null before
     * cancelling.
     */
    private Timer timer;
    /**
     * Static so that the static postTrade and getwathcher can use it. It is assigned only in
     * onCreate, so those methods need an instance of this activity to have been created first.
     */
    static RequestQueue requestQueue;
    /**
     * The grade spinner's adapter, kept so that spinnerGrades can notify it after downloadGrades
     * refills GradeList.
     */
    private SimpleAdapter sAdap4;
    private IndexPriceAdapter adapter;
private DatePickerDialog picker;
    /**
     * Written by the banner's touch listener on the UI thread and read by the timer thread, hence
     * volatile. While true, the timer skips its page turn.
     */
    private volatile boolean touchs = false;
    private boolean filter = false;
    private int filterpos;
    private TextView date;
    /**
     * How many times the help video has been offered, read from the "dprice" preference in
     * onCreate.
     */
    private int bcounts = 0;
    TextView compares;
    private TextView counts;

    /**
     * Sent as the type query parameter and passed to IndexPriceAdapter. No code here changes it
     * from "BUY".
     */
    String trade_type = "BUY";
    /**
     * The comparison period sent to the index service: one of d1, d7, d15, d30, d100 or d200, set
     * by the period buttons. It is emptied when a date is picked in the date picker.
     */
    String priceset="d1";
    /**
     * Polymer sent as polytype. It starts as "All" and is replaced by the item_type extra or by
     * the chip the user taps.
     */
    String poly="All";
    private static final String TEXT_FRAGMENT = "";
    /**
     * A picked date formatted as dd/MM/yyyy. It is emptied by every period button, so only one of
     * priceset and sel_date is set after any period or date choice.
     */
    private String sel_date="";

    /**
     * Returns today shifted by the given number of days, formatted with the pattern. Adding to
     * DAY_OF_YEAR rolls over month and year ends, so -7 on the 3rd of a month gives a day near the
     * end of the month before. Used for the comparison label.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indexes);
        // Labels of the polymer chips built below. The first entry, "All", is also the default
        // value of poly.
        final String str[] = {"All", "PP", "HD", "LD", "PET", "LLD", "PVC"};
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        listView = findViewById(R.id.listview);

        // An incoming item_type sets the starting polymer, and only then is price_group used as
        // the action bar title.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("item_type")) {
                poly = extras.getString("item_type");
                String pvalue = extras.getString("price_group");
                getSupportActionBar().setTitle(pvalue);
            }
        }

        linearpoly=(LinearLayout)findViewById(R.id.linearpoly);
            // One layout object is shared by all chips. Its margins and the padding below are in
            // pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(7, 0,7, 0);
            // Builds one tappable chip per label and adds it to the linearpoly row in array order.
            for (int i=0;i<str.length;i++){
                final TextView textView =new TextView(this);
                textView.setLayoutParams(params);
                textView.setPadding(8,8,8,8);
                textView.setText(str[i]);
                textView.setTextSize(15);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setBackgroundResource(R.drawable.btn_grey);
                textView.setTextColor(getResources().getColor(R.color.colorBackground));
                textView.setIncludeFontPadding(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chip tap stores the chip's text in poly and reloads through fetch2,
                        // which sends no spinner filters, only this polymer.
                        poly = textView.getText().toString();
                        fetch2(textView.getText().toString());

                        LinearLayout panel = (LinearLayout) findViewById(R.id.linearpoly);
                        // Resets every chip in the row to the grey background before the tapped
                        // one is highlighted, so exactly one chip looks selected after each tap.
                        for (int i = 0; i < panel.getChildCount(); i++) {
                            View vs = panel.getChildAt(i);
                            if (vs instanceof TextView) {
                                TextView textView1 = (TextView) vs;
                                textView1.setBackgroundResource(R.drawable.btn_grey);
                            }
                        }
                        textView.setBackgroundResource(R.drawable.border1);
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
        TextView d1 = (TextView) findViewById(R.id.d1);
        TextView d7 = (TextView) findViewById(R.id.d7);
        TextView d100 = (TextView) findViewById(R.id.d100);
        TextView d200 = (TextView) findViewById(R.id.d200);
        TextView d15 = (TextView) findViewById(R.id.d15);
        TextView d30 = (TextView) findViewById(R.id.d30);
        compares = (TextView) findViewById(R.id.compares);
        final TextView select_date = (TextView) findViewById(R.id.select_date);
        select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                picker = new DatePickerDialog(IndexesActivity.this, R.style.DatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // The label shows the date without zero padding, with month + 1
                                // because DatePicker months count from 0.
                                compares.setText(day + "/" + (month + 1) + "/" + year);
                                // An empty priceset tells the request to compare against sel_date
                                // instead of a period.
                                priceset = "";
                                // Padded for the request: day 5 with month index 2 becomes 05/03/
                                // followed by the year.
                                sel_date = String.format("%02d", day) + "/" + String.format("%02d", month + 1) + "/" + year;
                                // The picked date button turns red and every period button turns
                                // black, so only one choice is highlighted.
                                d200.setTextColor(Color.parseColor("#000000"));
                                select_date.setTextColor(Color.parseColor("#d80000"));
                                d15.setTextColor(Color.parseColor("#000000"));
                                d100.setTextColor(Color.parseColor("#000000"));
                                d30.setTextColor(Color.parseColor("#000000"));
                                d7.setTextColor(Color.parseColor("#000000"));
                                d1.setTextColor(Color.parseColor("#000000"));
                                fetch();
                            }
                        }, year, month, day);
                // Dates after today cannot be picked.
                picker.getDatePicker().setMaxDate(new Date().getTime());
                picker.show();
            }
        });

        // Highlighted at start because priceset starts as "d1".
        d1.setTextColor(Color.parseColor("#d80000"));
        // Each period button follows the same steps: set priceset, clear sel_date, show the
        // comparison date, recolor so only this button is red, then reload with fetch.
        d1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceset = "d1";
                sel_date = "";
                // The label shows yesterday's date for the one-day period.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -1));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                select_date.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#d80000"));
                fetch();
            }
        });
        d7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceset = "d7";
                sel_date = "";
                // The label shows the date seven days back.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -7));

                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#d80000"));
                d1.setTextColor(Color.parseColor("#000000"));

                fetch();
            }
        });
        d100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceset = "d100";
                // For d100 the label shows the date ten days back.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -10));
                sel_date = "";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#d80000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));

                fetch();

            }
        });

        d200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For d200 the label shows the date twenty days back.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -20));
                sel_date = "";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#d80000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset = "d200";
                fetch();
            }
        });
        d15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the date fifteen days back.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -15));
                sel_date = "";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#d80000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset = "d15";
                fetch();
            }
        });
        d30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows the date thirty days back.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -30));
                sel_date = "";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#d80000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset = "d30";
                fetch();
            }
        });

        // Tapping this label opens PostedActivity.
        counts.setText("  Market Watch");
        ImageButton gotop = (ImageButton) findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
        // Scrolls the outer scroll view back to the top, since the list is laid out at full height
        // inside it.
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll.fullScroll(View.FOCUS_UP);
            }
        });

        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexesActivity.this, PostedActivity.class);
                startActivity(intent);
            }
        });
        // The static queue is created once, on the application context, and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // These four spinners reload the list when a real option is chosen; the product spinner
        // instead loads its grades first.
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Position 0 is skipped. Any later product starts downloadGrades, which refills
                // the grade spinner and then calls fetch.
                if (i > 0) {
                    downloadGrades();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Marks that the user touched a filter spinner. The listener does not consume the touch.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // Reloads all filter options. setSpinner then sets new adapters and calls fetch again.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getchSpinner();
            }
        });
        // The first load: fetch runs from setSpinner once the filter lists arrive, not directly
        // from here.
        getchSpinner();
        setListitem();

        // The "MyPref" file keeps the help video counter across launches.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        if (pref.contains("dprice")) {
            bcounts = pref.getInt("dprice",0);
        }
        // A value of "0" in NewHome.index_price makes NewHome show its index_error message in a
        // dialog here.
        if (NewHome.index_price.equalsIgnoreCase("0")) {
            NewHome.dialogBox(NewHome.index_error, this);
        }
        // Show the help video on the first five visits
        if (bcounts < 5) {
            // The counter is raised before the video is shown, so it counts offers, not views.
            // commit writes it at once.
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("dprice", bcounts + 1);
            editor.commit(); // commit changes

            NewHome.handleInfoButtonPressed("96mkozZ5Uy8",this,"SKIP");
        }
    }

    /**
     * Keeps the entries of NewHome.movieList whose "types" value contains "index_price" and shows
     * them in the pager. With none, the pager is hidden and no timer starts.
     */
    private void setListitem() {
        slide = findViewById(R.id.pager);
        bannerList=new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("index_price")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        if (bannerList.size()==0){
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList,this);
        slide.setAdapter(viewPagerAdapter);

        // A background timer turns the pager every 3000 ms after a first 3000 ms wait.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!touchs) {
                    // The timer runs on its own thread, so the page change is posted to the
                    // pager's UI thread.
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps around after the last banner: with 3 banners, page 2 goes to
                            // page 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }
            }
        };
        timer.schedule(timerTask, 3000, 3000);
        slide.setOnTouchListener(new View.OnTouchListener() {
            private int tolerance = 50;
            private float pointX;
            private float pointY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pause the auto-scroll while the user drags the banner
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        touchs = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        touchs = false;
                        break;
                    }
                    case MotionEvent.ACTION_DOWN: {
                        touchs = false;
                        break;
                    }
                }
                // Returning false leaves the swipe to the ViewPager.
                return false;
            }
        });


    }

    /**
     * Form-encodes a query value as UTF-8, so a space becomes "+" and "&" becomes "%26", and a
     * value cannot split the query. The result is null if the encoding throws.
     */
    public String encode(String url) {
        try {
            url = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }    private void fetch() {
        // Rebuilds the list with the period, date, polymer and spinner filters. The progress
        // dialog cannot be cancelled, so both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        // The list is cleared before the request so the response replaces the rows instead of
        // appending to them. The adapter is dropped with it, so no row shows an emptied list.
        currentList.clear();
        listView.setAdapter(null);

        // Base query shared by fetch and fetch2: trade type, the user's mobile from NewHome, state
        // All, and the current priceset.
        String  url = "https://market.example/ws/getIndexes.php?type=" + trade_type + "&mobile=" + NewHome.mobile + "&state=All&priceset=" + priceset;
        // This builds the query of fetch2() with the spinners' filters, and reads the poly field.
        // sel_date is empty unless a date was picked in the date picker. The filter spinners'
        // choices go along; the type spinner's, once past its first entry, stands for the chip's
        // polymer.
        String  url2 = url + "&color=" + encode(NewHome.picked(colorspin, ColorList)) + "&grade=" + encode(NewHome.picked(gradespin, GradeList))
                + "&polytype=" + encode(typespin.getSelectedItemPosition() > 0 ? NewHome.picked(typespin, TypeList) : poly)
                + "&product=" + encode(NewHome.picked(productspin, ItemList)) + "&location=" + encode(NewHome.picked(locationspin, LocationList)) + "&sel_date=" + sel_date;
        Log.d("url", url2.toString());
        // The reply must be a JSON array of objects, and each object becomes one row.
        JsonArrayRequest getRequest = new JsonArrayRequest(url2.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {
                                // Every key of each object is copied with getString, so numbers
                                // and booleans arrive as their string form.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObj.getString(key);
                                        q.put(key, value);
                                    }
                                    currentList.add(q);
                                }
                                // The adapter is rebuilt only after all rows are parsed. A
                                // JSONException skips this, and the list stays empty.
                                setLayoutData();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // Dismissed after parsing on both the normal and the JSONException path.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list stays empty, since it was cleared
                        // before the request.
                        Log.e("fav", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                }
        );
        requestQueue.add(getRequest);
    }

    /**
     * Reloads the list for one polymer chip. The parameter shadows the poly field, which the
     * chip's click handler has already set to the same text.
     */
    private void fetch2(String poly) {
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        currentList.clear();
        listView.setAdapter(null);
        // Same base query as fetch, so the current priceset is used here too.
        String  url = "https://market.example/ws/getIndexes.php?type=" + trade_type + "&mobile=" + NewHome.mobile + "&state=All&priceset=" + priceset;
        // This query carries empty filters and the sel_date, so a previously picked date is also
        // sent from here.
        String  url2 = url + "&color=&grade=&polytype="+encode(poly)+"&product=&location=&sel_date=" + sel_date;
        Log.d("url", url2.toString());
        // Parsing, adapter rebuild and dialog handling are the same as in fetch.
        JsonArrayRequest getRequest = new JsonArrayRequest(url2.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jsonObj.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonObj.getString(key);
                                        q.put(key, value);
                                    }
                                    currentList.add(q);
                                }
                                setLayoutData();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                }
        );
        requestQueue.add(getRequest);
    }

    /**
     * Posts a watchlist entry for one price list id and toasts the reply. It is static so row
     * views can call it with their own context, and it uses the shared queue.
     */
    static void getwathcher(final Context ctx, final String pricelist_id) {
        final ProgressDialog loading = ProgressDialog.show(ctx, "Watchlist", "Please wait...", false, false);
        String REGISTER_URL = "https://market.example/ws/addwatchlist.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        String strError = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If the body is not JSON or lacks ErrorMessage, the toast says the
                            // reply could not be read.
                            strError = jsonObject.getString("ErrorMessage");
                            Log.d("LOG strError", strError);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Could not read the watchlist reply";
                        }
                        Toast.makeText(ctx, strError, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(ctx, "Could not add to watchlist", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as form fields: the item id, a fixed type "domestic2", and the user's
                // mobile as phone.
                params.put("item_id", pricelist_id);
                params.put("type", "domestic2");
                params.put("phone", NewHome.mobile);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Binds currentList to a new IndexPriceAdapter, sets row taps to open ProductdetailActivity,
     * and stretches the list to its full content height.
     */
    private void setLayoutData() {
        adapter = new IndexPriceAdapter(this, currentList, false, trade_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IndexesActivity.this, ProductdetailActivity.class);
                Bundle b = new Bundle();
                // The row's "item" value is passed on. The position indexes currentList directly,
                // which matches the adapter built on it.
                b.putString("item", currentList.get(position).get("item"));

                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Needed because the list sits inside a ScrollView and would otherwise be cut to a small
        // height.
        setListViewHeightBasedOnChildren(listView);
    }


    /**
     * Measures every row the adapter makes and sets the list's height to their sum plus dividers.
     * It does nothing when no adapter is set, as after a fetch clears it.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The width is taken from the list's current width but passed as UNSPECIFIED, so rows
        // measure at their natural width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The same row view is passed back as the convert view, so the adapter can reuse one
            // view to measure all rows.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Only the first row gets explicit layout params; later passes reuse that view.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so n rows have n - 1 dividers. For example, 4 rows of 50
        // px with 2 px dividers give 200 + 3 * 2 = 206 px. An empty list gets height 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Loads every filter option list in one POST and then binds them through setSpinner, which
     * also loads the index list.
     */
    public void getchSpinner() {
        // Emptied first, so a repeated call, such as from btnRegister, replaces the options
        // instead of appending to them.
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
        String REGISTER_URL = "https://market.example/ws/getFilters.php?type=price";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body leaves all lists empty and skips setSpinner, so no index
                        // list is loaded.
                        if (response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // All five arrays are read before any is parsed, so a missing key
                                // throws before any list is filled, and setSpinner then finds
                                // ItemList empty.
                                JSONArray st_color = jsonObject.getJSONArray("st_color");
                                JSONArray st_grade = jsonObject.getJSONArray("st_grade");
                                JSONArray st_items = jsonObject.getJSONArray("st_items");
                                JSONArray st_location = jsonObject.getJSONArray("st_location");
                                JSONArray st_type = jsonObject.getJSONArray("st_type");

                                // Each array element becomes a map of all its keys as strings. The
                                // spinner adapters show its "name" value.
                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject jo1 = st_location.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jo1.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jo1.getString(key);
                                        q.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(q);
                                }
                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject jo1 = st_type.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jo1.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jo1.getString(key);
                                        q.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(q);
                                }
                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject jo1 = st_color.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jo1.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jo1.getString(key);
                                        q.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(q);
                                }
                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject jo1 = st_grade.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jo1.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jo1.getString(key);
                                        q.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(q);
                                }
                                for (int i = 0; i < st_items.length(); i++) {
                                    JSONObject jo1 = st_items.getJSONObject(i);
                                    HashMap<String, String> q = new HashMap<>();
                                    Iterator iter = jo1.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jo1.getString(key);
                                        q.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(q);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs even after a JSONException, with whatever lists were filled
                            // before it.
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
                }
        );
        requestQueue.add(stringRequest);

    }

    /**
     * Sets the filter flag on each touch of a filter spinner. Returning false lets the spinner
     * still open its dropdown.
     */
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            filter = true;
            return false;
        }
    }

    /**
     * Shared by the type, grade, color and location spinners. Position 0 does not reload, so
     * binding an adapter with its first entry selected sends no request.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos > 0) {
                fetch();
            }
            // Stores the position for every selection, position 0 included.
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Shows a dialog with a decimal number field filled with the given price. On Yes with any text
     * it posts an offer for the id and type, toasts the server's message, and opens
     * MyProfileActivity when ErrorStatus contains "fail".
     */
    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context ctx, final String id, final String type, final String price) {

        AlertDialog.Builder ab = new AlertDialog.Builder(ctx, R.style.MyAlertDialogTheme);
        ab.setTitle("New " + type + " Offer");
        ab.setCancelable(true);
        final EditText txtUrl = new EditText(ctx);
        ab.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(ctx.getResources().getColor(R.color.black));
        txtUrl.setText(price);
        // Digits and a decimal point only. Signs are not allowed since the signed flag is not set.
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ab.setView(txtUrl);
        ab.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                dialog.dismiss();
            }
        });
        ab.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int whichButton) {
                // The text is read before the dialog is dismissed.
                String prices = txtUrl.getText().toString();
                dialog.dismiss();
                // Empty text sends nothing, and only the error and toast are shown.
                if (prices.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(ctx, "Submitting", "Please wait...", false, false);
                    String REGISTER_URL = "https://market.example/ws/priceTrade.php";

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, REGISTER_URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    loading.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Both keys are required. If either is missing the catch
                                        // shows a generic toast, and no profile screen opens.
                                        String status = jsonObject.getString("ErrorStatus");
                                        String strError = jsonObject.getString("ErrorMessage");
                                        Toast.makeText(ctx, strError, Toast.LENGTH_LONG).show();
                                        if (status.contains("fail")) {
                                            Intent intent = new Intent(ctx, MyProfileActivity.class);
                                            ctx.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(ctx, "Could not read the server reply", Toast.LENGTH_LONG).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loading.dismiss();
                                    Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            // The posted form uses user data from NewHome and a fixed quantity of
                            // 10000.
                            params.put("type", type);
                            params.put("pid", id);
                            params.put("verify_profile", NewHome.verify_profile);
                            params.put("mobile", NewHome.mobile);
                            params.put("id", NewHome.id);
                            params.put("price", prices);
                            params.put("txtQty", "10000");
                            return params;
                        }
                    };
                    // Uses a 6000 ms socket timeout and no retry, since a retry would resend the
                    // same POST and the server could get the offer twice.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            6000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    requestQueue.add(stringRequest);
                } else {
                    txtUrl.setError("Type");
                    Toast.makeText(ctx, "Enter a price", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog al = ab.create();
        al.show();
    }

    /**
     * Binds the five option lists to their spinners, each row showing "name", and then loads the
     * index list once. Nothing is bound or loaded while ItemList is empty.
     */
    public void setSpinner() {
        if (ItemList.size() > 0) {
            String prd[] = {"name"};
            int[] prs = {R.id.textView1};
            SimpleAdapter sAdap = new SimpleAdapter(IndexesActivity.this, ItemList, R.layout.spinneritem2, prd, prs);
            productspin.setAdapter(sAdap);

            String prd5[] = {"name"};
            int[] prs5 = {R.id.textView1};
            SimpleAdapter sAdap5 = new SimpleAdapter(IndexesActivity.this, TypeList, R.layout.spinneritem2, prd5, prs5);
            typespin.setAdapter(sAdap5);

            String prd2[] = {"name"};
            int[] prs2 = {R.id.textView1};
            SimpleAdapter sAdap2 = new SimpleAdapter(IndexesActivity.this, ColorList, R.layout.spinneritem2, prd2, prs2);
            colorspin.setAdapter(sAdap2);

            String prd3[] = {"name"};
            int[] prs3 = {R.id.textView1};
            // Assigns the field, so spinnerGrades later notifies the grade spinner's adapter.
            sAdap4 = new SimpleAdapter(IndexesActivity.this, GradeList, R.layout.spinneritem2, prd3, prs3);
            gradespin.setAdapter(sAdap4);
            String prd4[] = {"name"};
            int[] prs4 = {R.id.textView1};
            // A local variable with the same name as the field. It holds the location adapter and
            // leaves the field pointing at the grade adapter.
            SimpleAdapter sAdap4 = new SimpleAdapter(IndexesActivity.this, LocationList, R.layout.spinneritem2, prd4, prs4);
            locationspin.setAdapter(sAdap4);
            fetch();
        }
    }

    /**
     * Loads the grades for the selected product and replaces GradeList's contents in place, then
     * refreshes the grade spinner and the list. It runs only after setSpinner, so ItemList and
     * sAdap4 are set.
     */
    public void downloadGrades() {
        // The selected product's "name" is sent URL-encoded as the product parameter.
        String city = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://market.example/ws/getFilterGrades.php?type=price&product=" + URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("Country", url);
        JsonArrayRequest getRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        // Cleared inside the response, so the old grades stay shown until the new
                        // ones arrive.
                        GradeList.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jo1 = response.getJSONObject(i);
                                HashMap<String, String> q = new HashMap<>();
                                Iterator iter = jo1.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    String value = jo1.getString(key);
                                    q.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(q);
                            }
                            // Reached only if every element parses; any exception leaves a partial
                            // list and no refresh.
                            spinnerGrades();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        requestQueue.add(getRequest);
    }

    /**
     * The grade adapter still holds GradeList, which downloadGrades refilled in place, so
     * notifying it is enough to show the new grades before reloading.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer, whose tasks would otherwise keep posting to the pager after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so the menu3 items are not added twice when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The contact page gets the user's id and mobile from NewHome as query values.
        final String urls="https://market.example/contact.php?id="+NewHome.id+"&mobile="+NewHome.mobile;
        if (id == R.id.contact) {
            Intent go = new Intent(getBaseContext(), ContectusWeb.class);
            go.putExtra("url",urls);

            startActivity(go);
            return true;
        } else if (id == R.id.youtube) {
            // Opens the same help video as onCreate, in whatever app handles VIEW for that link.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtu.be/"+"96mkozZ5Uy8")));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
