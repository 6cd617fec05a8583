/*
 * Shows a filterable list of machine listings from a web service, together with a rotating banner
 * and location callbacks. initializeViews wires the views and starts two requests side by side.
 * downloadAreas fills the filter lists, which spinnerCountry binds to spinners. fetchAds builds a
 * query from the intent's category, the two visible spinners, the search text and ids, then
 * refills standardList for the list adapter. Spinner selections, the clear link and the keyboard
 * search action all call fetchAds again. A Timer advances the banner pager and pauses while the
 * user drags it. The location callbacks write coordinates and a geocoded address into static
 * fields of NewHome.
 */
package com.galviza;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its LocationListener callbacks run only once the fragment is registered with a LocationManager;
 * they then write coordinates and an address into NewHome's static fields.
 */
public class Machine_CompanyFrag extends Fragment implements LocationListener {
    private static final String TEXT_FRAGMENT = "buy";
    /**
     * Suggestions for the search field, split on commas from NewHome.filters; stays null if that
     * split throws, and setLayoutData builds its suggestion adapter inside a try for that case.
     */
    String[] arr;
    TextView ratetype;
    SimpleAdapter sAdap5;
    /**
     * Also the Volley tag on listing requests, so fetchAds can cancel earlier ones by this value.
     */
    private String TAG = "Machine_CompanyFrag";
    private ListView listView;
    private LocationManager locationManager;
    private String provider;
    private String address_loc;
    private MachineCompAdapter adapter;
    /**
     * Filled from getFilters: CountryList from st_location feeds spinner4, CompanyList from
     * st_category feeds spinner5, TypeList from st_type feeds typespin, and ItemList from st_items
     * (later refilled by downloadProducts) feeds productspin; standardList holds the listing rows
     * shown by adapter.
     */
    private ArrayList<HashMap<String, String>> standardList, CountryList, TypeList, CompanyList, ItemList;
    private Spinner typespin, spinner4, spinner5, productspin;
    private TextView clearf;
    private LayoutInflater layoutinflater;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestQueue requestQueue;
    private AutoCompleteTextView searchView;
    private boolean mSearchCheck;
    private Timer timer;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    ViewGroup footerview;
    boolean loadingMore = true;
    /**
     * Volatile because the pager's touch listener writes it on the UI thread while the Timer task
     * reads it on the Timer's own thread.
     */
    private volatile boolean touchs = false;
    /**
     * search_val and ids start empty, so the first fetchAds sends empty search and ids parameters.
     */
    private String locs, latlong, search_val = "", ids = "", item;
    /**
     * Gates the NewHome.gpsdata call in onLocationChanged to the first fix this fragment instance
     * receives.
     */
    boolean syncs = false;
    /**
     * filter is set by TouchListener when the user touches spinner4 or spinner5 and cleared after
     * every selection callback, so only a user-driven pick of entry 0 refetches.
     */
    private boolean firsttime = true, filter = false, clear = false;
    private String product = "", polytype = "";
    private View footer;
    private int filterpos;
    /**
     * Created in spinnerCountry and bound to productspin; spinnerProducts dereferences it, so it
     * must exist before any downloadProducts response arrives.
     */
    private SimpleAdapter sAdap1;

    private void initializeViews(View rootView){
        // One queue per created view; onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The machine category the host (Machine_CompanyList) was opened with, encoded here as
        // both fetchAds URLs take these two as they are.
        product = Uri.encode(getActivity().getIntent().getStringExtra("product"));
        polytype = Uri.encode(getActivity().getIntent().getStringExtra("polytype"));
        listView = (ListView) rootView.findViewById(R.id.standardbuyer);
        LinearLayout lay2 = (LinearLayout) rootView.findViewById(R.id.lay2);

        productspin = (Spinner) rootView.findViewById(R.id.productspin);
        typespin = (Spinner) rootView.findViewById(R.id.typespin);
        slide = (ViewPager) rootView.findViewById(R.id.pager);
        layoutinflater = getActivity().getLayoutInflater();
        footerview = (ViewGroup) layoutinflater.inflate(R.layout.next, listView, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        standardList = new ArrayList<>();
        // The adapter holds standardList itself, so fetchAds clearing and refilling that list is
        // what changes the rows shown.
        adapter = new MachineCompAdapter(getActivity(), standardList);
        searchView = (AutoCompleteTextView) rootView.findViewById(R.id.search);
        Button searchbtn = (Button) rootView.findViewById(R.id.searchbtn);
        TextView oldmachine = (TextView) rootView.findViewById(R.id.oldmachine);
        final TextView oldmachine2 = (TextView) rootView.findViewById(R.id.oldmachine2);
        TextView newmachine = (TextView) rootView.findViewById(R.id.newmachine);

        // The span covers the whole label, from index 0 to its length of 11, so the full text is
        // underlined.
        SpannableString content = new SpannableString("New Machine");
        content.setSpan(new UnderlineSpan(), 0, "New Machine".length(), 0);
        newmachine.setText(content);

        oldmachine2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static flag to "no" before opening MachineListActivity; the
                // other label sets "yes" and opens the same activity.
                NewHome.buymacine = "no";
                Intent ret = new Intent(getActivity(), MachineListActivity.class);
                startActivity(ret);
            }
        });
        oldmachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewHome.buymacine = "yes";
                Intent ret = new Intent(getActivity(), MachineListActivity.class);
                startActivity(ret);
            }
        });
        newmachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Only the search field and the two location/category spinners stay visible; typespin and
        // productspin are hidden but still get adapters and listeners below.
        typespin.setVisibility(View.GONE);
        productspin.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        searchbtn.setVisibility(View.GONE);
        lay2.setVisibility(View.GONE);
        try {
            arr = NewHome.filters.split(",");

        } catch (Exception e) {
            e.printStackTrace();

        }
        listView.setAdapter(adapter);

        Button gotop = (Button) rootView.findViewById(R.id.gotop);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getActivity(),MachineCatActivity.class);
                startActivity(in);
            }
        });

        spinner4 = (Spinner) rootView.findViewById(R.id.spinner4);
        spinner5 = (Spinner) rootView.findViewById(R.id.spinner5);
        ratetype = (TextView) rootView.findViewById(R.id.ratetype);
        clearf = (TextView)rootView. findViewById(R.id.clearf);
        // Resets both spinners to their first entry and empties the search, then fetches itself,
        // because a programmatic move to position 0 only refetches when filter happens to be set.
        clearf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner4.setSelection(0);
                search_val="";
                searchView.setText("");
                spinner5.setSelection(0);
                fetchAds();
            }
        });
        TextView listcompany = (TextView) rootView.findViewById(R.id.listcompany);
        listcompany.setVisibility(View.GONE);
        listcompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ret = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(ret);
            }
        });

        // Both requests start now, in parallel. The first fetchAds usually runs before the filter
        // lists are filled, so its lookups throw and it sends empty state and types parameters.
        downloadAreas();
        fetchAds();

        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Entry 0 is skipped, so products are only requested once the user picks a real type.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    downloadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports position 0 when its adapter is first set, and index 0 is the
                // default entry. Skipping it avoids a fetch on setup. Choosing it again after
                // touching a filter does refetch; the clear handler makes its own fetchAds call.
                if (position > 0 || filter) {
                    fetchAds();
                }
                filter = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 || filter) {
                    fetchAds();
                }
                filter = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both spinners share the same kind of listener, which only raises the filter and clear
        // flags before the spinner handles the touch.
        spinner4.setOnTouchListener(new TouchListener());
        spinner5.setOnTouchListener(new TouchListener());
        setListitem();

        // Show the intro video only the first few times this screen is opened
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int timewatched = 0;
        if (preferences.contains("directory")) {
            timewatched = preferences.getInt("directory", 0);
        }

        // The count under the "directory" key goes up on each of the first five openings and the
        // helper is called each time. Trace: a stored 4 becomes 5 and still shows; a stored 5
        // skips the block. commit writes synchronously before the call.
        if (timewatched < 5) {
            SharedPreferences.Editor editor = preferences.edit();
            timewatched++;
            editor.putInt("directory", timewatched);
            editor.commit();
            NewHome.handleInfoButtonPressed("KFziPxXd6gQ", getActivity(), "SKIP");
        }
    }

    /**
     * Inflates the layout and hands the root to initializeViews, which starts the network requests
     * before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_machinecomp, container, false);
        initializeViews(rootView);
        return rootView;
    }
    /**
     * Reads the "name" of the selected TypeList row, requests the products for that type, and
     * replaces ItemList's contents with them. The list is emptied before the request goes out and
     * productspin is only notified after a successful parse, so on an error the list stays empty
     * without a refresh.
     */
    public void downloadProducts() {

        String items;
        items = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";

        try {
            // URLEncoder only throws for an unknown charset, and UTF-8 is always available, so url
            // is not left empty in practice.
            url = "https://service.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(items, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        ItemList.clear();
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());
                        try {
                            // Every key of each object is copied as a string, so the "name" key
                            // that spinnerCountry binds becomes the spinner label.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                HashMap<String, String> category = new HashMap<>();
                                Iterator<String> keysx = obj.keys();
                                while (keysx.hasNext()) {
                                    String keyValue = (String) keysx.next();
                                    String valueString = obj.getString(keyValue);
                                    category.put(keyValue, valueString);
                                    Log.d("LOGev", keyValue + "-" + valueString);
                                }

                                ItemList.add(category);
                            }

                            spinnerProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue.add(jsonObjReq);


    }

    /**
     * Refreshes productspin after ItemList changed in place; relies on spinnerCountry having
     * created sAdap1.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
    }

    /**
     * Collects the NewHome.movieList entries for this screen into bannerList and, if any exist,
     * binds them to the pager and starts auto-rotation. With a null movieList nothing happens.
     * With no match the pager is hidden and no timer starts.
     */
    private void setListitem() {
        bannerList = new ArrayList<>();
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {

                // contains is a substring test, so a types value such as "Directory,Home" also
                // matches.
                if (NewHome.movieList.get(i).get("types").contains("Directory")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            if (bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
                return;
            }
            BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(viewPagerAdapter);

            timer = new Timer();
            // Auto-advance the banner every 3 seconds unless the user is swiping
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // run() executes on the Timer thread, so the page change is posted to the
                    // pager to run on the UI thread.
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first page: with 3 banners on page 2, (2 + 1) % 3 =
                                // 0.
                                int vall = (slide.getCurrentItem() + 1) % bannerList.size();
                                slide.setCurrentItem(vall);

                            }
                        });
                    }
                }
            }, 3000, 3000);

            // Any move clears auto-rotation until the finger goes down or up again. Returning
            // false leaves the swipe itself to the ViewPager.
            slide.setOnTouchListener(new View.OnTouchListener() {


                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;

                    }
                    return false;
                }

            });

        }

    }

    /**
     * Replaces all four filter lists with new empty ones, then POSTs for the filter options with
     * no parameters. The progress dialog cannot be cancelled by the user and is dismissed on both
     * the success and the error path.
     */
    public void downloadAreas() {


        CompanyList = new ArrayList<>();
        CountryList = new ArrayList<>();
        ItemList = new ArrayList<>();
        TypeList = new ArrayList<>();

        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and spinnerCountry, leaving the spinners
                        // without adapters.
                        if (response.length() > 0) {
                            try {
                                JSONObject jObj = new JSONObject(response);
                                // All four arrays are read before any loop. A missing key throws
                                // before any list is filled, yet spinnerCountry below still binds
                                // the empty lists.
                                JSONArray channelArray = jObj.getJSONArray("st_location");
                                JSONArray subscribeArray = jObj.getJSONArray("st_category");

                                JSONArray subscribeArray2 = jObj.getJSONArray("st_items");
                                JSONArray subscribeArray3 = jObj.getJSONArray("st_type");

                                // Each array is copied row by row into maps of string values:
                                // location, then category, then type, then items.
                                for (int i = 0; i < channelArray.length(); i++) {
                                    JSONObject obj = channelArray.getJSONObject(i);
                                    HashMap<String, String> category = new HashMap<>();
                                    Iterator<String> keysx = obj.keys();
                                    while (keysx.hasNext()) {
                                        String keyValue = (String) keysx.next();
                                        String valueString = obj.getString(keyValue);
                                        category.put(keyValue, valueString);
                                        Log.d("log", keyValue + "+" + valueString);
                                    }

                                    CountryList.add(category);
                                }
                                for (int i = 0; i < subscribeArray.length(); i++) {
                                    JSONObject obj = subscribeArray.getJSONObject(i);
                                    HashMap<String, String> category = new HashMap<>();
                                    Iterator<String> keysx = obj.keys();
                                    while (keysx.hasNext()) {
                                        String keyValue = (String) keysx.next();
                                        String valueString = obj.getString(keyValue);
                                        category.put(keyValue, valueString);
                                        Log.d("log", keyValue + "+" + valueString);
                                    }

                                    CompanyList.add(category);
                                }
                                for (int i = 0; i < subscribeArray3.length(); i++) {
                                    JSONObject obj = subscribeArray3.getJSONObject(i);
                                    HashMap<String, String> category = new HashMap<>();
                                    Iterator<String> keysx = obj.keys();
                                    while (keysx.hasNext()) {
                                        String keyValue = (String) keysx.next();
                                        String valueString = obj.getString(keyValue);
                                        category.put(keyValue, valueString);
                                        Log.d("log", keyValue + "+" + valueString);
                                    }

                                    TypeList.add(category);
                                }
                                for (int i = 0; i < subscribeArray2.length(); i++) {
                                    JSONObject obj = subscribeArray2.getJSONObject(i);
                                    HashMap<String, String> category = new HashMap<>();
                                    Iterator<String> keysx = obj.keys();
                                    while (keysx.hasNext()) {
                                        String keyValue = (String) keysx.next();
                                        String valueString = obj.getString(keyValue);
                                        category.put(keyValue, valueString);
                                        Log.d("LOGev", keyValue + "-" + valueString);
                                    }

                                    ItemList.add(category);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after a JSONException too, binding whatever rows were parsed
                            // before it.
                            spinnerCountry();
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
     * Binds each list's "name" value to textView1 in its row layout: spinneritem2 for the product
     * and type spinners, spinneritem for spinner4 and spinner5.
     */
    public void spinnerCountry() {
        // Kept in a field, unlike the others, so downloadProducts can refresh it in place.
        sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});

        productspin.setAdapter(sAdap1);

        // Initialize the drop down list
        SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});

        typespin.setAdapter(sAdap2);

        // Initialize the drop down list
        SimpleAdapter sAdap4 = new SimpleAdapter(getActivity(), CountryList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});

        spinner4.setAdapter(sAdap4);

        sAdap5 = new SimpleAdapter(getActivity(), CompanyList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});

        spinner5.setAdapter(sAdap5);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancelling the timer stops posts to the pager of a destroyed view. Stopping the queue halts
     * its dispatchers, so no further listing or filter responses are handled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        requestQueue.stop();
    }

    /**
     * Rebuilds the listing query from the current filters and refills standardList from the
     * response, one map per JSON object. Any request still queued under TAG is cancelled first, so
     * only the newest one fills the list. The area used is also passed to NewHome.gAnalytics.
     */
    public void fetchAds() {
        String url = "";
        String urlcom = "";
        String area = "";
        // Clearing before the request and re-setting the adapter makes the list show empty until
        // the response arrives.
        standardList.clear();
        listView.setAdapter(adapter);
        try {
            // Either lookup throws if the list is still empty or has no row at the selected
            // position. The catch then builds the same URL, where area and urlcom are whatever had
            // been set before the failure.
            area = CountryList.get(spinner4.getSelectedItemPosition()).get("name");
            urlcom = CompanyList.get(spinner5.getSelectedItemPosition()).get("name");

            // product and polytype were already Uri-encoded in initializeViews and go in as they
            // are. The rest use URLEncoder, which turns spaces into '+', whereas the catch
            // branch's Uri.encode gives %20.
            url = "https://service.example/ws/getMachineCompany.php" + "?type=" + product + "&state=" + URLEncoder.encode(area, "UTF-8") + "&polytype=" + polytype + "&search=" + URLEncoder.encode(search_val, "UTF-8") + "&ids=" + URLEncoder.encode(ids, "UTF-8") + "&types=" + URLEncoder.encode(urlcom, "UTF-8");

        } catch (Exception e) {

            url = "https://service.example/ws/getMachineCompany.php" + "?type=" + product + "&state=" + Uri.encode(area) + "&polytype=" + polytype + "&search=" + Uri.encode(search_val) + "&ids=" + Uri.encode(ids) + "&types=" + Uri.encode(urlcom);

        }
        final String finalUrl = url;
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("fav", finalUrl);
                        if (response != null) {

                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    HashMap<String, String> phone = new HashMap<>();
                                    Iterator<?> keys = obj.keys();

                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        phone.put(key, obj.getString(key));
                                    }

                                    standardList.add(phone);
                                }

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

        // cancelAll runs before add, so the new request is not cancelled along with the old ones.
        jsonObjReq.setTag(TAG);
        requestQueue.cancelAll(TAG);
        requestQueue.add(jsonObjReq);
        NewHome.gAnalytics("Standard Buyer", area);
    }


    /**
     * Called after each successful listing parse. It marks the first load done, redraws the list,
     * and shows the count: 12 rows give "12 Listing". It rebuilds the search suggestions and
     * listener each time; an ArrayAdapter over a null arr ends in the catch, leaving no listener
     * attached.
     */
    private void setLayoutData() {
        firsttime = false;
        listView.setAdapter(adapter);
        ratetype.setText(standardList.size() + " Listing");
        try {
            ArrayAdapter<String> adaptera = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, arr);
            // Suggestions start after a single typed character.
            searchView.setThreshold(1);
            searchView.setAdapter(adaptera);
            searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                    // Only the keyboard's search action stores the text and refetches. Returning
                    // false keeps the default handling of the action.
                    if (action == EditorInfo.IME_ACTION_SEARCH) {
                        search_val = String.valueOf(searchView.getText().toString());
                        fetchAds();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only the GPS provider, so network-based location being on still brings up the dialog.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }
    }

    public static void setGPS() {
    }

    /**
     * The dialog cannot be dismissed by tapping outside. "Yes" opens the system location settings,
     * and "Back" finishes the host activity.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Kindly Allow Yes and ON Location to use it or you can On GPS directly from GPS button")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores "lat,long" and the geocoded address in NewHome's static fields. getAddress does the
     * Geocoder lookup synchronously on the thread that delivers this callback.
     */
    @Override
    public void onLocationChanged(Location location) {
        NewHome.latlong = location.getLatitude() + "," + location.getLongitude();
        NewHome.locs = getAddress(getActivity(), location.getLatitude(), location.getLongitude());
        if (NewHome.latlong != "" && syncs != true) {
            syncs = true;
            NewHome.gpsdata(getActivity(), "0", "sync");

        }
    }

    /**
     * Returns null when the lookup throws, including on an empty result where get(0) fails, and
     * shows the exception message as a toast. Otherwise it also stores the first address line in
     * address_loc.
     */
    private String getAddress(Context ctx, double lat, double lng) {
        String fullAdd = null;
        try {
            Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            Address obj = addresses.get(0);
            address_loc = obj.getAddressLine(0);
            fullAdd = "";
            // The string starts with a newline. The address line is appended straight after the
            // sub-thoroughfare, and each of locality, postal code and sub-admin area follows its
            // own newline.
            fullAdd = fullAdd + "\n" + obj.getSubThoroughfare();
            fullAdd = fullAdd + address_loc;
            fullAdd = fullAdd + "\n" + obj.getLocality();
            fullAdd = fullAdd + "\n" + obj.getPostalCode();
            fullAdd = fullAdd + "\n" + obj.getSubAdminArea();


        } catch (Exception e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }

        return fullAdd;
    }

    /**
     * Asks for fine location with request code 0 when it is not granted. The request goes through
     * the host activity, so its permission-result callback receives the answer.
     */
    @Override
    public void onProviderDisabled(String provider) {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Returning false lets the spinner still open and handle the touch normally.
     */
    public class TouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            clear = true;
            return false;
        }
    }

    /**
     * Records the last selected position in filterpos and logs it.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));

        }

        public void onNothingSelected(AdapterView parent) {

        }
    }
}
