/*
 * Shows a market price index as a list that the user narrows with polymer chips, filter spinners
 * and a comparison period, loading each list from a web service through a shared Volley queue.
 * onCreateView builds the chips and period labels, wires the listeners and calls getchSpinner. Its
 * reply fills five filter lists, and setSpinner binds them to the spinners and makes the first
 * fetch. Period and filter changes call fetch, chip taps call fetch2, and both replace currentList
 * and rebuild the adapter in setLayoutData. Choosing a product reloads its grades through
 * downloadGrades. Two static helpers post a watchlist entry and a price offer through the same
 * queue.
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
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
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
import androidx.fragment.app.Fragment;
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

public class FairIndexFrag extends Fragment {

    private static final String TEXT_FRAGMENT = "";
    private IndexPriceAdapter adapter;
    /**
     * Filter options from getchSpinner, one map per JSON object. Index i of each list matches
     * position i of the spinner bound to it in setSpinner, which fetch and downloadGrades rely on.
     */
    ArrayList<HashMap<String, String>> ItemList,GradeList,ColorList,LocationList,TypeList;
    /**
     * Rows of the shown index. Each fetch or fetch2 clears them at its start and fills them from
     * the reply, and the adapter made in setLayoutData wraps the same list, so item clicks read
     * the row the list shows.
     */
    private ArrayList<HashMap<String, String>> currentList;
    String trade_type="BUY";
    Button buyoffers, selloffers,btnRegister;
    TextView compares;
    static RequestQueue requestQueue;

    private int filterpos;
    private ListView listView;
    Spinner productspin, colorspin, locationspin, typespin, cityspin;
    private SimpleAdapter sAdap4;
    /**
     * Written on the UI thread by the pager's touch listener and read on the banner timer's
     * thread, hence volatile. While it is true, the timer skips advancing the pager.
     */
    private volatile boolean touchs = false;
    private boolean filter = false;
    /**
     * Count of earlier view creations, as stored under dprice in MyPref; onCreateView reads it and
     * stores it plus one.
     */
    private int bcounts = 0;
    private ViewPager slide;
    Button txtbooknow,txtoffer;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;
    private TextView counts;
    private LinearLayout linearpoly;
    /**
     * Comparison period key sent to the server. It is d1 at start and after each tap on a preset,
     * and empty after a date is picked, when sel_date carries the date instead.
     */
    String priceset = "d1";
    /**
     * Polymer chip last tapped, starting at All. fetch sends it as polytype while the type spinner
     * sits at its first entry.
     */
    String poly = "All";
    private DatePickerDialog picker;
    private TextView date;

    /**
     * Formats the current local time shifted by days, which may be negative; with days -7 and
     * dd-MM-yyyy it gives the date a week back. Calendar.add rolls across month and year ends, so
     * -30 early in a month lands in the previous month.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Picked comparison date as dd/MM/yyyy with the day and month padded to two digits, or empty
     * while a preset is active.
     */
    private String sel_date="";

    public FairIndexFrag() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.activity_indexes, container, false);
        // Labels of the polymer chips. All comes first and matches the starting value of poly.
        String polystrings[] = {"All", "PP", "HD", "LD", "PET", "LLD", "PVC"};
        ItemList = new ArrayList<HashMap<String, String>>();
        currentList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        listView = (ListView) v.findViewById(R.id.listview);
        linearpoly = (LinearLayout) v.findViewById(R.id.linearpoly);
        // One params object is shared by all chips, giving each the same margin of 7 on both
        // sides.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(7, 0, 7, 0);
        for (int i = 0; i < polystrings.length; i++) {
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(layoutParams);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(polystrings[i]);
            textView.setTextSize(15.0f);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackgroundResource(R.drawable.btn_grey);
            textView.setTextColor(getResources().getColor(R.color.colorBackground));
            textView.setIncludeFontPadding(true);
            // Each listener captures its own chip, so the text it reads is the tapped chip's
            // label.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Storing the chip before the request means a later fetch from a spinner
                    // change keeps this polymer; fetch2 then reloads with the polymer as the only
                    // filter.
                    poly=textView.getText().toString();
                    fetch2(textView.getText().toString());
                    LinearLayout yourLayout=(LinearLayout)v.findViewById(R.id.linearpoly);
                    // Every chip goes back to the grey background before the tapped one is
                    // highlighted, so after a tap exactly one chip shows as chosen.
                    for (int i = 0; i < yourLayout.getChildCount(); i++) {
                        View childView = yourLayout.getChildAt(i);

                        if (childView instanceof TextView) {
                            ((TextView) childView).setBackgroundResource(R.drawable.btn_grey);
                        }
                    }
                    textView.setBackgroundResource(R.drawable.border1);

                }
            });
            linearpoly.addView(textView);
        }

        productspin = (Spinner) v.findViewById(R.id.productspin);
        typespin = (Spinner) v.findViewById(R.id.typespin);
        gradespin = (Spinner) v.findViewById(R.id.gradespin);
        colorspin = (Spinner) v.findViewById(R.id.colorspin);
        counts = (TextView) v.findViewById(R.id.counts);

        slide = (ViewPager) v.findViewById(R.id.pager);
        locationspin = (Spinner) v.findViewById(R.id.locationspin);
        cityspin = (Spinner) v.findViewById(R.id.cityspin);
        btnRegister = (Button) v.findViewById(R.id.btnRegister);

        TextView d1=(TextView)v.findViewById(R.id.d1);
        TextView d7=(TextView)v.findViewById(R.id.d7);
        TextView d100=(TextView)v.findViewById(R.id.d100);
        TextView d200=(TextView)v.findViewById(R.id.d200);
        TextView d15=(TextView)v.findViewById(R.id.d15);
        TextView d30=(TextView)v.findViewById(R.id.d30);
        compares=(TextView)v.findViewById(R.id.compares);

        TextView select_date=(TextView)v.findViewById(R.id.select_date);
        select_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months start at 0, hence the +1. The label shows day
                                // and month unpadded, while sel_date pads them to two digits, so
                                // day 5 of month index 2 shows as 5/3 but is sent as 05/03.
                                compares.setText(dayOfMonth + "/"+(monthOfYear + 1) + "/" + year );
                                // Emptying priceset leaves sel_date to carry the period. The date
                                // label turns red and every preset label turns black.
                                priceset="";
                                sel_date=String.format("%02d", dayOfMonth)+"/"+String.format("%02d", (monthOfYear+1))+"/"+year;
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
                // Dates after the current moment cannot be picked.
                picker.getDatePicker().setMaxDate(new Date().getTime());
                picker.show();
            }
        });


        // d1 starts highlighted, matching the starting value d1 of priceset.
        d1.setTextColor(Color.parseColor("#d80000"));
        // Each preset listener follows the same steps: set its priceset key, clear sel_date, show
        // in compares the date its number of days back, paint its own label red and the rest,
        // including the date label, black, then fetch.
        d1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceset="d1";
                sel_date="";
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
            public void onClick(View view) {
                priceset="d7";
                sel_date="";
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
        View.OnClickListener listener10 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceset="d100";
                sel_date="";
                // This preset shows the date 10 days back, while its key is d100.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -10));
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#d80000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));

                fetch();
            }
        };
        d100.setOnClickListener(listener10);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the date 20 days back. Its key d200 is set just before fetch, so the
                // request still carries it.
                compares.setText(getCalculatedDate("dd-MM-yyyy", -20));
                sel_date="";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#d80000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset="d200";
                fetch();

            }
        };

        d200.setOnClickListener(listener);
        d15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compares.setText(getCalculatedDate("dd-MM-yyyy", -15));
                sel_date="";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#d80000"));
                d30.setTextColor(Color.parseColor("#000000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset="d15";
                fetch();
            }
        });
        d30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compares.setText(getCalculatedDate("dd-MM-yyyy", -30));
                sel_date="";
                select_date.setTextColor(Color.parseColor("#000000"));
                d200.setTextColor(Color.parseColor("#000000"));
                d100.setTextColor(Color.parseColor("#000000"));
                d15.setTextColor(Color.parseColor("#000000"));
                d30.setTextColor(Color.parseColor("#d80000"));
                d7.setTextColor(Color.parseColor("#000000"));
                d1.setTextColor(Color.parseColor("#000000"));
                priceset="d30";
                fetch();
            }
        });



        counts.setText("  Market Watch");
        ImageButton gotop=(ImageButton)v.findViewById(R.id.gotop);
        ScrollView scroll=(ScrollView)v.findViewById(R.id.scroll);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the enclosing ScrollView back to its top.
                scroll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // Tapping the heading opens PostedActivity.
        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(getActivity(), PostedActivity.class);

                startActivity(intent);
            }
        });

        // requestQueue is static and created once, on the first view creation. The static
        // getwathcher and postTrade also use it, so a FairIndexFrag view must have been created
        // before either is called.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        // The type, grade, color and location spinners share one listener class that refetches
        // when an entry past the first is chosen. The product spinner instead reloads its grades,
        // and spinnerGrades then makes the refetch.
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new FairIndexFrag.myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new FairIndexFrag.myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new FairIndexFrag.myOnItemSelectedListener());
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position>0)
                    downloadGrades();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These touch listeners only set filter. They return false, so the spinner still handles
        // the touch.
        productspin.setOnTouchListener(new FairIndexFrag.TouchListener());
        typespin.setOnTouchListener(new FairIndexFrag.TouchListener());
        gradespin.setOnTouchListener(new FairIndexFrag.TouchListener());
        colorspin.setOnTouchListener(new FairIndexFrag.TouchListener());
        locationspin.setOnTouchListener(new FairIndexFrag.TouchListener());


        // The register button reloads all filter options. That gives the spinners new adapters
        // and, when products come back, fetches the list again.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getchSpinner();
            }
        });
        // Starts the initial load; the list itself is first fetched from setSpinner once the
        // filter options arrive.
        getchSpinner();
        slide.setVisibility(View.GONE);

        // With a stored count of 0 through 4, the count is raised by one and
        // handleInfoButtonPressed runs. It therefore runs only on the first five view creations,
        // after which the stored 5 stops it.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (sharedPreferences.contains("dprice")) {
            bcounts = sharedPreferences.getInt("dprice", 0);
        }
        NewHome.index_price.equalsIgnoreCase("0");
        if (bcounts < 5) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("dprice", bcounts + 1);
            // commit writes synchronously, so the new count is stored before
            // handleInfoButtonPressed runs.
            editor.commit();
            NewHome.handleInfoButtonPressed("96mkozZ5Uy8", getActivity(), "SKIP");
        }

        return v;
    }


    /**
     * Collects the NewHome.movieList entries whose types value contains index_price and shows them
     * in the banner pager, hiding the pager when none match. When there are banners, a timer
     * advances the page every 3000 ms after a first delay of 3000 ms and wraps with modulo; with 3
     * banners, page 2 moves to (2+1)%3 = 0.
     */
    private void setListitem() {
        bannerList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("index_price")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }

        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(adapter);

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        // Timer tasks run on a background thread, so the page change is posted to
                        // the pager's UI thread.
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            timer = new Timer();
            timer.schedule(task, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A move marks the pager as touched, which pauses auto-advance, and a down or
                    // an up clears the mark. Returning false lets the pager still handle the
                    // gesture for swiping.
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
     * URL-encodes a value as UTF-8 form data, so a space becomes + and & becomes %26. Java
     * requires every platform to support UTF-8, so for this charset the catch branch, which leaves
     * null, is not reached.
     */
    public String encode(String utf) {
        String encodedUrl = null;

        try {
            encodedUrl = URLEncoder.encode(utf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodedUrl;
    }

    private void fetch() {
        // The user cannot cancel the dialog. Both the success listener and the error listener
        // dismiss it, and a JSON error is caught before the dismiss, so the dismiss still runs.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "loading...", false,false);

        // Clearing the rows and detaching the adapter first leaves the list empty while the
        // request is in flight.
        currentList.clear();
        listView.setAdapter(null);
        // The query carries the fixed state All; trade_type, priceset and NewHome.mobile go in
        // without encoding.
        String url="https://galviza.com/ws/getIndexes.php?type="+trade_type+"&mobile="+NewHome.mobile+"&state="+"All"+"&priceset="+priceset;
        // fetch sends sel_date. When a date was picked, priceset is empty and sel_date holds
        // dd/MM/yyyy; after a preset tap, sel_date is empty. The filter spinners' choices go along;
        // the type spinner's, once past its first entry, stands for the chip's polymer.
        url+="&color="+encode(NewHome.picked(colorspin,ColorList))+"&grade="+encode(NewHome.picked(gradespin,GradeList))
                +"&polytype="+encode(typespin.getSelectedItemPosition()>0 ? NewHome.picked(typespin,TypeList) : poly)
                +"&product="+encode(NewHome.picked(productspin,ItemList))+"&location="+encode(NewHome.picked(locationspin,LocationList))+"&sel_date="+sel_date;
        Log.d("url",url.toString());
        // Each element of the reply becomes one map of its keys to their getString values, so
        // numbers arrive as text. Rows keep the server's order.
        JsonArrayRequest jsonArrayV = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("fav", jsonArray.toString());

                if (jsonArray != null) {
                    try {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                            }

                            currentList.add(map);
                        }
                         // The adapter is rebuilt only after every row has parsed. A JSONException
                         // partway leaves the rows read so far in currentList without showing
                         // them.
                         setLayoutData();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                dialog .dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                dialog .dismiss();
            }
        });
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch the views and the dialog.
        requestQueue.add(jsonArrayV);



    }

    /**
     * Makes the same request and parsing as fetch. The poly parameter hides the field of the same
     * name, though the chip listener passes the value it has just stored there.
     */
    private void fetch2(String poly) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "loading...", false,false);

        currentList.clear();
        listView.setAdapter(null);
        String url="https://galviza.com/ws/getIndexes.php?type="+trade_type+"&mobile="+NewHome.mobile+"&state="+"All"+"&priceset="+priceset;
        // Unlike fetch, this request sends the filters empty, the chip's polymer alone. The current
        // priceset and sel_date are sent as in fetch.
        url+="&color="+""+"&grade="+""+"&polytype="+encode(poly)+"&product="+""+"&location="+"&sel_date="+sel_date;
        Log.d("url",url.toString());
        JsonArrayRequest jsonArrayV = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("fav", jsonArray.toString());

                if (jsonArray != null) {
                    try {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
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
                dialog .dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                dialog .dismiss();
            }
        });
        requestQueue.add(jsonArrayV);
    }

    /**
     * Posts the given item to the watchlist service with the fixed type domestic2 and the user's
     * mobile number. A progress dialog on cc blocks until either listener dismisses it.
     */
    static void getwathcher(final Context cc, final String pricelist_id) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Watchlist", "Please wait...", false, false);
        final String reqUrl = "https://galviza.com/ws/addwatchlist.php";
        StringRequest postRequest = new StringRequest(Request.Method.POST, reqUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.d("RESPLOGIN", response);
                        loading.dismiss();

                        String strError = "";

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            strError = jsonObject.getString("ErrorMessage");

                            Log.d("LOG strError", strError);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Could not read the watchlist reply";
                        }

                        // Says the reply could not be read when the body is not JSON or has no
                        // ErrorMessage.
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

            // Volley calls this while building the POST body and form-encodes the returned map.
            protected Map<String, String> getParams() throws
                    AuthFailureError {


                Map<String, String> params = new HashMap<String, String>();

                params.put("item_id", pricelist_id);
                params.put("type", "domestic2");
                params.put("phone", NewHome.mobile);


                return params;
            }


        };
        requestQueue.add(postRequest);
    }

    /**
     * Makes a new IndexPriceAdapter over currentList for each reply instead of notifying the old
     * one, then sizes the list to fit its content.
     */
    private void setLayoutData() {

        adapter = new IndexPriceAdapter(getActivity(), currentList, false,trade_type);
        listView.setAdapter(adapter);


        // The click position indexes currentList directly, and the row's item value goes to
        // ProductdetailActivity under the key item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent k=new Intent(getActivity(), ProductdetailActivity.class);
                Bundle bb=new Bundle();
                bb.putString("item",currentList.get(i).get("item"));
                k.putExtras(bb);
                startActivity(k);

            }
        });
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Gives the ListView a fixed height equal to all its rows plus the dividers, so inside the
     * enclosing ScrollView it shows every row without scrolling itself. Three rows measured at 100
     * px each with a 2 px divider give 300 + 2 × 2 = 304 px. It returns early when no adapter is
     * set, as right after fetch clears it.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // In UNSPECIFIED mode the size is ignored, so rows are measured with no width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter can reuse
            // one view for all the measuring.
            view = adapter.getView(i, view, listView);
            // A freshly inflated row can lack layout params, which measuring needs, so the first
            // row gets them, and later calls pass that view back for reuse.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence the count minus one, kept at zero for an empty
        // list.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Reloads the five filter lists from the filter service. The lists are cleared before the
     * request, so they stay empty until a reply arrives, and after a failed request they remain
     * empty.
     */
    public void getchSpinner() {
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        final String reqUrl = "https://galviza.com/ws/getFilters.php?type=price";
        StringRequest postRequest = new StringRequest(Request.Method.POST, reqUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setSpinner but still dismisses the
                        // dialog.
                        if (response.length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // All five arrays are read before any loop runs, so one missing
                                // array throws at once and leaves every list empty.
                                JSONArray st_color = jsonObject.getJSONArray("st_color");
                                JSONArray st_grade = jsonObject.getJSONArray("st_grade");
                                JSONArray st_items = jsonObject.getJSONArray("st_items");
                                JSONArray st_location = jsonObject.getJSONArray("st_location");
                                JSONArray st_type = jsonObject.getJSONArray("st_type");

                                for (int j = 0; j < st_location.length(); j++) {
                                    JSONObject fav = st_location.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = fav.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = fav.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(map);

                                }
                                for (int j = 0; j < st_type.length(); j++) {
                                    JSONObject fav = st_type.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = fav.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = fav.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);

                                }
                                for (int j = 0; j < st_color.length(); j++) {
                                    JSONObject fav = st_color.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = fav.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = fav.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);

                                }
                                for (int j = 0; j < st_grade.length(); j++) {
                                    JSONObject fav = st_grade.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = fav.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = fav.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);

                                }
                                for (int j = 0; j < st_items.length(); j++) {
                                    JSONObject fav = st_items.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = fav.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = fav.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Also runs after a parse error; setSpinner binds nothing unless
                            // ItemList has entries.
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

        requestQueue.add(postRequest);

    }

    /**
     * Asks for a price in a dialog prefilled with exist. On Yes with text entered, it posts the
     * price as a type offer for product id, along with the user's profile fields and a fixed
     * txtQty of 10000. The server's ErrorMessage is then shown, and an ErrorStatus containing fail
     * opens MyProfileActivity.
     */
    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context cc, final String id, final String type, String exist) {

        AlertDialog.Builder builder = new AlertDialog.Builder(cc,R.style.MyAlertDialogTheme);
        builder
                .setTitle("New " + type + " Offer");
        builder.setCancelable(true);
        final EditText txtUrl = new EditText(cc);
        builder
                .setTitle("New " + type + " Offer");
        txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
        txtUrl.setText(exist);
        // Number input with decimals allowed, so the keyboard offers digits and a decimal point
        // but no sign.
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

        builder.setView(txtUrl);
        builder
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // The text is read before the dialog is dismissed. An empty entry skips
                        // the request and only shows a toast, since the dialog is already closed.
                        final String title = txtUrl.getText().toString();
                        dialog.dismiss();
                        if (title.length() > 0) {

                            final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                            final String URL_REGISTER = "https://galviza.com/ws/priceTrade.php";
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_REGISTER,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {

                                            Log.d("RESPLOGIN", response);
                                            loading.dismiss();

                                            String ErrorStatus = "";
                                            String Errormessage = "";
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                ErrorStatus = jsonObject.getString("ErrorStatus");
                                                Errormessage = jsonObject.getString("ErrorMessage");

                                                Toast.makeText(cc, Errormessage, Toast.LENGTH_LONG).show();
                                            if(ErrorStatus.contains("fail")){
                                                Intent intent = new Intent(cc, MyProfileActivity.class);
                                                cc.startActivity(intent);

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

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("type", type);
                                    params.put("pid", id);
                                    params.put("verify_profile", NewHome.verify_profile);
                                    params.put("mobile", NewHome.mobile);
                                    params.put("id", NewHome.id);
                                    params.put("price", title);
                                    params.put("txtQty","10000");

                                    return params;
                                }

                            };

                            // The attempt times out after 6000 ms, with no retry, since a retry
                            // would resend the same POST and the server could get the offer twice.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                            requestQueue.add(stringRequest);
                        } else {
                            txtUrl.setError("Type");
                            Toast.makeText(cc, "Enter a price", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Binds each filter list to its spinner through a SimpleAdapter that shows the name key, but
     * only when the product list has entries, and then makes the first fetch. The grade adapter is
     * kept in sAdap4, so spinnerGrades can refresh it after downloadGrades refills GradeList.
     */
    public void setSpinner() {
        if (ItemList.size() > 0) {
            SimpleAdapter sAdap = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap);
            SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);
            SimpleAdapter sAdap3 = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);
            sAdap4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter sAdap5 = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
            fetch();
        }

    }

    Spinner gradespin;

    public void downloadGrades() {

        // Reads the chosen product's name from ItemList by spinner position, which matches because
        // setSpinner bound ItemList to productspin, and then requests that product's grades.
        String item = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String JSON_URL="";
        try {
             JSON_URL = "https://galviza.com/ws/getFilterGrades.php?type=price&product=" + URLEncoder.encode(item, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", JSON_URL);
        // Cleared when the answer arrives, so after an error the previous grades stay. The grade
        // spinner's adapter wraps this same list, so it is refilled in place and redrawn by
        // spinnerGrades.
        JsonArrayRequest stringRequest1 = new JsonArrayRequest(JSON_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        GradeList.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                Iterator<String> iter = obj.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = obj.getString(key);
                                    map.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(map);
                            }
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
                });

        requestQueue.add(stringRequest1);

    }

    /**
     * Sets filter on any touch of a filter spinner and returns false, so the event still reaches
     * the spinner.
     */
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            filter = true;
            return false;
        }
    }


    /**
     * Fetches only for positions past 0, so the first entry, which a spinner also reports when it
     * gets a new adapter, makes no request. filterpos records the last position in either case.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            if (pos > 0) {

                fetch();
            }
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Redraws the grade spinner from the refilled GradeList and reloads the rows. It needs sAdap4
     * from setSpinner, which is set by then, because the product spinner has entries only after
     * setSpinner has run.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

}
