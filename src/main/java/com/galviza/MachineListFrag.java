/*
 * Shows used-machine offers from a web service, filtered by trade direction, machine type and
 * location, above a banner carousel that advances on its own. getchSpinner loads the type and
 * location options, setSpinner binds them to the two spinners and calls fetch, and fetch's
 * response goes through setLayoutData into the list. The buy/sell buttons, the spinner listener
 * and setSpinner all call fetch, which reads the shared trade_type, TypeList, LocationList and the
 * spinners' selected positions. fetch can only build its URL after the filter lists have loaded,
 * so the buy/sell buttons call it only once TypeList is non-empty.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides onCreateView, the lifecycle work all happens in initializeViews; the network callbacks
 * later refill the shared lists and views on the main thread.
 */
public class MachineListFrag extends Fragment {

    private MachineListAdapter adapter;
    Button buyoffers, selloffers;
    private RequestQueue requestQueue;
    private ListView listView;
    private TextView counts;
    /**
     * Rows of the current offer list, one map per JSON object with every value as a string; fetch
     * clears it and setLayoutData hands it to a new adapter.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private ViewPager slide;
    private Timer timer;

    /**
     * Either "BUY" or "SELL"; it is sent as the type parameter and also shown in the count text.
     */
    String trade_type = "BUY";
    /**
     * Filter options from the filters service, in spinner order, so a spinner position indexes
     * straight into the matching list; fetch reads each entry's "name" value.
     */
    ArrayList<HashMap<String, String>> LocationList, TypeList;
    private int filterpos;
    Spinner typespin, locationspin;
    private boolean filter = false;
    /**
     * Written on the main thread by the banner's touch listener and read on the Timer's background
     * thread, which is why it is volatile.
     */
    private volatile boolean touchs = false;
    private SimpleAdapter sAdap4;
    Button txtoffer, txtbooknow, btnRegister;
    /**
     * Sent as the ids query parameter on every fetch.
     */
    private String ids = "";
    private ArrayList<HashMap<String, String>> bannerList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_machine, container, false);
        initializeViews(rootView);

        return rootView;
    }

    private void initializeViews(View rootView) {

        currentList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();

        listView = rootView.findViewById(R.id.listview);
        buyoffers = rootView.findViewById(R.id.buyoffers);
        selloffers = rootView.findViewById(R.id.selloffers);
        counts = rootView.findViewById(R.id.counts);
        slide = rootView.findViewById(R.id.pager);
        typespin = rootView.findViewById(R.id.typespin);
        locationspin = rootView.findViewById(R.id.locationspin);
        btnRegister = rootView.findViewById(R.id.btnRegister);

        TextView myp = rootView.findViewById(R.id.mypost);

        myp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyMachinePosts.class);
                startActivity(intent);
            }
        });

        Button newpost = (Button) rootView.findViewById(R.id.newpost);

        ImageButton gotoo = (ImageButton) rootView.findViewById(R.id.gotop);

        final ScrollView scroll = (ScrollView) rootView.findViewById(R.id.scroll);

        gotoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scroll.fullScroll(View.FOCUS_UP);

            }
        });

        // Both fetch and getchSpinner queue their requests here, so fetch's cancelAll by tag also
        // reaches a machine request still pending from an earlier filter.
        requestQueue = Volley.newRequestQueue(getActivity());

        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        typespin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // The button only changes trade_type and the colours; the list is requested again
                // only when filter options exist, since fetch indexes TypeList and LocationList by
                // spinner position.
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.grey_trade);
                selloffers.setTextColor(getResources().getColor(R.color.black));
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                if (TypeList.size() > 0)
                    fetch();

            }
        });

        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.grey_trade);
                selloffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setTextColor(getResources().getColor(R.color.white));
                buyoffers.setTextColor(getResources().getColor(R.color.black));
                if (TypeList.size() > 0)
                    fetch();

            }
        });


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the filter options from the server, which clears both lists and, after a
                // successful response, calls fetch again.
                getchSpinner();

            }
        });


        // Starts the first load; the list itself is requested only once the filters arrive and
        // setSpinner runs.
        getchSpinner();


        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PostMachineActivity.class);
                startActivity(intent);
            }
        });

        // Selects SELL as the starting trade direction; at this point TypeList has just been
        // cleared by getchSpinner, so no fetch is started here.
        selloffers.performClick();
        selloffers.performClick();

        NewHome.gAnalytics("Machine List","Machine");

        setListitem();

    }


    private void setListitem() {
        bannerList = new ArrayList<>();

        // Keeps only the shared banner entries whose "types" value contains "Usedmachinery", so
        // the carousel shows just the banners for this section.
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("Usedmachinery"))
                bannerList.add(NewHome.movieList.get(i));

        }

        // With no matching banner the pager is hidden and no timer is created, which also avoids
        // the modulo by zero below.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }


        BannerAdapter bannerAdapter = new BannerAdapter(bannerList, getActivity());
        slide.setAdapter(bannerAdapter);

        // TimerTask runs on the Timer's own thread, so the page change is posted to the pager to
        // run on the main thread.
        final TimerTask runnable = new TimerTask() {
            public void run() {
                if (!touchs)
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps past the last banner: with 3 banners and page 2 showing, (2 +
                            // 1) % 3 gives page 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
            }
        };
        timer = new Timer();
        // First advance after 3 seconds, then one every 3 seconds while the banner is not being
        // dragged.
        timer.schedule(runnable, 3000, 3000);

        // auto-advance pauses while the user drags the banner
        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        // Returning false on every action leaves the touch to the ViewPager, so
                        // swiping by hand still works while the flag only pauses the timer.
                        return false;
                    case MotionEvent.ACTION_UP:
                        touchs = false;

                        break;
                }

                return false;
            }


        });


    }


    public String encode(String str) {
        String encoded = null;
        try {
            // UTF-8 is a charset every Java platform must support, so in practice the catch is not
            // reached and the result is the encoded text.
            encoded = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }


    private void fetch() {

        // Cleared before the request goes out, so rows from the previous filter are gone even if
        // this request fails.
        currentList.clear();
        String url = "https://listings.example/ws/getMachines.php?type=" + trade_type + "&state=All&ids=" + ids;

        // Both spinners must have a selection inside their lists; getSelectedItemPosition indexes
        // TypeList and LocationList directly, and the names are URL-encoded because they can
        // contain spaces or other reserved characters.
        url += "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) + "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));


        Log.d("url", url.toString());


        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {

                            try {

                                // Each array element becomes one row; its keys are copied with
                                // getString, so numbers and booleans arrive as their string form.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);

                                    HashMap<String, String> obj = new HashMap<>();

                                    Iterator i1 = c.keys();

                                    while (i1.hasNext()) {
                                        String key = (String) i1.next();
                                        String value = c.getString(key);
                                        obj.put(key, value);
                                    }


                                    currentList.add(obj);
                                }

                                // Only reached when every element parsed; a JSONException stops
                                // the loop, skips setLayoutData and leaves the rows added so far
                                // in currentList.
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
                // A failed request is only logged; no toast is shown and the list view is not
                // refreshed.
                Log.e("fav", "Server Error: " + error.getMessage());
            }
        });

        // Only the latest filter's answer fills currentList; an earlier one still pending is dropped.
        jsonArrayRequest.setTag("machines");
        requestQueue.cancelAll("machines");
        requestQueue.add(jsonArrayRequest);


    }

    private void setLayoutData() {

        // For example 4 rows with trade_type "SELL" reads "4 SELL Machines".
        counts.setText(currentList.size() + " " + trade_type + " Machines");
        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // A new adapter is made on every result so the latest trade_type goes to the rows as well.
        adapter = new MachineListAdapter(getActivity(), currentList, true, trade_type);

        listView.setAdapter(adapter);

        try {
            // The list sits inside a ScrollView (the go-to-top button scrolls that view), so its
            // height is set to the sum of its rows to show them all.
            setListViewHeightBasedOnChildren(listView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentList.size() == 0)
            Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
    }


    /**
     * Measures every row the adapter produces and sets the list's layout height to their total,
     * for example three rows of 120 px give a height of 360 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Width spec built from the list's current width with UNSPECIFIED mode, so each row is
        // measured for its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so a recycling adapter can
            // reuse one view for all measurements.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // Adds up the heights only; the total is applied once after the loop, and
            // requestLayout makes the parent lay the list out again.
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    public void getchSpinner() {

        // Emptied at once, so until the response arrives the TypeList size guard keeps the
        // buy/sell buttons from calling fetch.
        LocationList.clear();
        TypeList.clear();


        // The last argument makes the dialog non-cancelable; both the response and the error
        // handlers dismiss it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://listings.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String string) {


                        // An empty body skips parsing and setSpinner, so the spinners and the list
                        // keep their old state.
                        if (string.length() > 0) {

                            try {
                                JSONObject jsonObj = new JSONObject(string);
                                // The response must hold both arrays; if either key is missing a
                                // JSONException leaves both lists empty, and setSpinner then does
                                // nothing.
                                JSONArray jar = jsonObj.getJSONArray("st_location");

                                JSONArray jar2 = jsonObj.getJSONArray("st_polytype");

                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject c = jar.getJSONObject(i);

                                    HashMap<String, String> obj = new HashMap<>();


                                    Iterator i1 = c.keys();
                                    String value = "";

                                    while (i1.hasNext()) {
                                        String key = (String) i1.next();
                                        value = c.getString(key);
                                        obj.put(key, value);
                                        Log.d("log", key + "+" + value);

                                    }

                                    // Each location object is copied key by key, as in fetch; the
                                    // spinners and fetch use only its "name" entry.
                                    LocationList.add(obj);


                                }


                                for (int i = 0; i < jar2.length(); i++) {
                                    JSONObject c = jar2.getJSONObject(i);

                                    HashMap<String, String> obj = new HashMap<>();


                                    Iterator i1 = c.keys();
                                    String value = "";

                                    while (i1.hasNext()) {
                                        String key = (String) i1.next();
                                        value = c.getString(key);
                                        obj.put(key, value);
                                        Log.d("log", key + "+" + value);

                                    }

                                    TypeList.add(obj);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Runs after any parse error too, so if the locations parsed but the
                            // types did not, the TypeList guard in setSpinner stops the fetch.
                            setSpinner();

                        }
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Trade", "Server Error: " + volleyError.getMessage());
                        loading.dismiss();
                    }
                });

        requestQueue.add(stringRequest);

    }

    public void setSpinner() {
        // The check is on TypeList only; LocationList must also be non-empty, since fetch reads
        // the location spinner's selected entry.
        if (TypeList.size() > 0) {


            // Both spinners show each entry's "name" value in textView1 of the shared spinner row
            // layout.
            SimpleAdapter typeAdapter = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            typespin.setAdapter(typeAdapter);

            SimpleAdapter locationAdapter = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2,
                    new String[]{"name"},
                    new int[]{R.id.textView1});
            locationspin.setAdapter(locationAdapter);

            // Fetches for the current first entries; setting an adapter selects position 0, which
            // the item listener ignores, so this is the first list request.
            fetch();

        }
    }


    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Position 0 never starts a fetch, so the automatic selection after setSpinner does
            // not request the list twice; a user who picks the first entry again also gets no new
            // fetch.
            if (pos > 0)
                fetch();

            filterpos = pos;


            Log.d("POS", String.valueOf(pos));

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Marks that the user has touched a filter spinner; returning false lets the spinner
            // still open its dropdown.
            filter = true;
            return false;
        }

    }
}
