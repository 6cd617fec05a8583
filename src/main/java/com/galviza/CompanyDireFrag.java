/*
 * Shows a filterable list of listings fetched from a web service, with an auto-rotating banner
 * above it. onCreateView calls initializeViews, which wires the views, starts downloadAreas to
 * load the filter lists into the spinners, and runs a first fetchAds. fetchAds reads the spinner
 * selections and search text, builds a query URL and refills standardList through a tagged Volley
 * request, then setLayoutData updates the count. The spinner listeners share the filter flag with
 * TouchListener, and the banner's Timer thread shares touchs with the pager's touch listener.
 * Until downloadAreas has filled its lists, fetchAds falls back to a request without type filters.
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
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
 * Implements LocationListener so it can be handed to a LocationManager; its callbacks write the
 * position and address into static fields of NewHome.
 */
public class CompanyDireFrag extends Fragment implements LocationListener {
    /**
     * Sent as the type query parameter in both URL forms built by fetchAds.
     */
    private static final String TEXT_FRAGMENT = "buy";
    /**
     * NewHome.filters split at commas; stays null if that split throws.
     */
    String[] arr;

    private String TAG = MainActivity.class.getSimpleName();

    private StandardAdapter adapter;
    /**
     * The same list instance is handed to adapter, so fetchAds clears and refills it in place
     * instead of replacing it.
     */
    private ArrayList<HashMap<String, String>> standardList;
    private ListView listView;

    /**
     * Subset of NewHome.movieList shown in the banner pager; filled by setListitem.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    private ViewPager slide;
    /**
     * Created only when there is at least one banner, and cancelled in onDestroyView.
     */
    private Timer timer;

    boolean loadingMore = true;
    /**
     * Volatile because the pager's touch listener writes it on the UI thread and the Timer thread
     * reads it.
     */
    private volatile boolean touchs=false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AutoCompleteTextView searchView;
    private String search_val = "";
    private String ids = "";
    private int filterpos;
    private String address_loc;
    private View footer;
    ViewGroup footerview;
    boolean syncs = false;
    private boolean firsttime = true;
    /**
     * Set by TouchListener and reset by each spinner listener, so a selection at position 0
     * fetches only when it follows a real touch.
     */
    private boolean filter = false;
    private boolean clear = false;
    private String product = "";
    private Button searchbtn;
    TextView ratetype;
    private String polytype = "";
    private Spinner spinner4, spinner5, productspin,typespin;
    private TextView clearf;
    /**
     * Rows for the four filter spinners, each a map of one JSON object's fields; the "name" value
     * is both displayed and sent as a query value. downloadAreas replaces all four.
     */
    private ArrayList<HashMap<String, String>> CountryList, CompanyList, ItemList,TypeList;
    /**
     * Backs productspin over ItemList; downloadProducts refreshes it in place, so spinnerCountry
     * must have created it first.
     */
    private SimpleAdapter sAdap1;
    SimpleAdapter sAdap5;
    /**
     * Created in initializeViews before any request is queued, and stopped in onDestroyView.
     */
    private RequestQueue requestQueue;
    private boolean mSearchCheck;
    private LayoutInflater layoutinflater;
    private LocationManager locationManager;
    private String provider;
    private String latlong, locs;
    private String item;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_standardbuyer, container, false);

        initializeViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the banner task from posting page changes to a view that is being destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (requestQueue != null) {
            // Stops the queue's dispatcher threads along with the view.
            requestQueue.stop();
        }
        super.onDestroyView();
    }

    /**
     * Finds the views, attaches the listeners and starts both network loads; every view field used
     * later by fetchAds and the callbacks is assigned here.
     */
    private void initializeViews(View rootView) {

        slide=(ViewPager)rootView.findViewById(R.id.pager);


        // Must exist before downloadAreas and fetchAds below, because both add requests to it.
        requestQueue = Volley.newRequestQueue(getActivity());
        listView = (ListView) rootView.findViewById(R.id.standardbuyer);
        productspin= (Spinner) rootView.findViewById(R.id.productspin);
        typespin= (Spinner) rootView.findViewById(R.id.typespin);

        searchbtn=(Button)rootView.findViewById(R.id.searchbtn);
        Button btn= (Button) rootView.findViewById(R.id.gotop);
        // The go-top button is shown and reused to open CompanyGroupActivity.
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getActivity(),CompanyGroupActivity.class);
                startActivity(intent);
            }
        });
        // Hidden but still given an adapter in spinnerCountry, so its selection stays valid.
        productspin.setVisibility(View.INVISIBLE);
        layoutinflater = getActivity().getLayoutInflater();
        // Inflated with listView as the layout parent but not attached to it.
        footerview = (ViewGroup) layoutinflater.inflate(R.layout.next, listView, false);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        standardList = new ArrayList<>();
        adapter = new StandardAdapter(getActivity(), standardList);

        searchView= (AutoCompleteTextView) rootView.findViewById(R.id.search);

        // A null NewHome.filters throws here; the exception is printed and arr stays null.
        try{
            arr = NewHome.filters.split(",");
        }catch(Exception e){
            e.printStackTrace();
        }
        listView.setAdapter(adapter);

        spinner4 = (Spinner) rootView.findViewById(R.id.spinner4);
        spinner5 = (Spinner) rootView.findViewById(R.id.spinner5);
        ratetype= (TextView) rootView.findViewById(R.id.ratetype);
        clearf= (TextView) rootView.findViewById(R.id.clearf);


        // Runs a fresh query with the current search text and spinner selections.
        searchbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchAds();
                    }
                });
        clearf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets every filter to its first row and empties the search text; the explicit
                // fetchAds at the end makes sure a request is sent even when no listener fires.
                spinner4.setSelection(0);
                search_val="";
                searchView.setText("");
                spinner5.setSelection(0);
                typespin.setSelection(0);
                productspin.setSelection(0);
                fetchAds();
            }
        });
        // Hidden, but its click listener still opens MyProfileActivity if the view is made
        // visible.
        TextView listcomp= (TextView) rootView.findViewById(R.id.listcompany);
        listcomp.setVisibility(View.GONE);
        listcomp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(getActivity(), MyProfileActivity.class);
                startActivity(i);
            }
        });
        // Both requests are asynchronous, so the first fetchAds below usually runs while the
        // filter lists are still empty and takes its fallback URL.
        downloadAreas();

        //load first time
        fetchAds();

        // Selections on the hidden product spinner do not trigger a fetch.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parente, View view, final int position, long id) {
                // Position 0 triggers a request only after a filter was touched. This keeps a
                // selection event fired when the adapter is attached from adding an extra fetch.
                if (position>0 || filter){
                    fetchAds();
                }
                filter = false;
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        // Country spinner, gated the same way as typespin.
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                if (position>0 || filter){
                    fetchAds();
                }
                filter = false;
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        // Company spinner, gated the same way as typespin.
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                if (position>0 || filter){
                    fetchAds();
                }
                filter = false;
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        // The touch listeners set filter before the selection arrives, so choosing position 0
        // after a touch still refetches.
        typespin.setOnTouchListener(new TouchListener());
        spinner4.setOnTouchListener(new TouchListener());
        spinner5.setOnTouchListener(new TouchListener());


        // Needs slide, which is assigned above.
        setListitem();

        // show the intro video for the first five visits
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", 0);
        // Number of earlier visits, stored under "directory". For example, a stored 4 plays the
        // intro and stores 5, while a stored 5 skips it from then on.
        int popcount = 0;

        if (pref.contains("directory")) {
            popcount = pref.getInt("directory", 0);
        }
        if (popcount < 5) {
            SharedPreferences.Editor editor = pref.edit();
            int count;
            count = popcount + 1;
            editor.putInt("directory", count);
            // commit writes synchronously, so the count is saved before the intro is started.
            editor.commit();
            // Passes a fixed id string, the activity and the "SKIP" label to NewHome's intro
            // player.
            NewHome.handleInfoButtonPressed("KFziPxXd6gQ",getActivity(),"SKIP");
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // hide the banner once the list is scrolled down
                if (firstVisibleItem > 4) {
                    slide.setVisibility(View.GONE);
                }

            }
        });


    }
    /**
     * Reloads ItemList for the type selected in typespin and refreshes the product spinner. It
     * assumes TypeList has a row at the selected position and that sAdap1 exists. A network error
     * is ignored and leaves ItemList empty.
     */
    public void downloadProducts() {
        String listUrl = "";

        String Cname = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        try {
            // If encoding throws, listUrl stays empty and that empty URL is queued.
            listUrl = "https://tradeboard.example/ws/getFilterProd.php?polytype=" + URLEncoder.encode(Cname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", listUrl);
        // Cleared before the request, so the spinner's list is empty until the response arrives.
        ItemList.clear();
        JsonArrayRequest jsonReq1 = new JsonArrayRequest(listUrl, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jnews = response.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<>();
                        Iterator<?> keys = jnews.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            String value = jnews.getString(key);
                            item.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        ItemList.add(item);
                    }
                    // Inside the try, so a parse error partway through leaves the rows added so
                    // far without a notify.
                    spinnerProducts();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(jsonReq1);
    }


    /**
     * sAdap1 wraps the same ItemList instance, so a notify is enough to show the new rows.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
    }

    /**
     * Collects the banners whose "types" value contains "Directory" and starts the rotation timer;
     * does nothing when NewHome.movieList is null.
     */
    private void setListitem() {
        bannerList= new ArrayList<>();
        if (NewHome.movieList!=null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Directory")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }

            // With no matching banners the pager is hidden and no timer is created.
            if (bannerList.size()==0){
                slide.setVisibility(View.GONE);
                return;
            }
            BannerAdapter badapter = new BannerAdapter(bannerList,getActivity());

            slide.setAdapter(badapter);

            // advance the banner unless the user is swiping it
            TimerTask TT = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted because the pager must be changed on the UI thread.
                                // Modulo wraps the index; with 3 banners, page 2 becomes (2+1)%3 =
                                // 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });

                    }
                }
            };
            timer = new Timer(); // This will create a new Thread
            timer.schedule(TT, 3000, 3000); // delay and period
            // Pauses the rotation while a finger is dragging the pager.
            slide.setOnTouchListener(new View.OnTouchListener() {
                int tolerance = 50;
                float pointX, pointY;

                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // Returning false still lets the ViewPager handle the swipe itself.
                            touchs=true;
                            return false;
                        case MotionEvent.ACTION_DOWN:
                            // Down and up both clear the flag, so only a drag pauses the rotation;
                            // a plain tap does not.
                            touchs=false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // calls when touch release on ViewPager
                            touchs=false;

                    }
                    return false;
                }
            });
        }

    }

    /**
     * Replaces the four filter lists with new empty ones and blocks the screen with a
     * non-cancelable dialog. It then POSTs for the filters and fills CountryList from st_location,
     * CompanyList from st_company, TypeList from st_product2 and ItemList from st_items. The
     * dialog is dismissed on both success and error.
     */
    public void downloadAreas() {
        CompanyList = new ArrayList<HashMap<String, String>>();
        CountryList = new ArrayList<HashMap<String, String>>();
        ItemList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        // Non-cancelable, so dismissing it in both Volley callbacks is the only way it closes.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://tradeboard.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and adapter setup; only the dialog is
                        // dismissed.
                        if (response.length() > 0) {

                            try {
                                // All four arrays are read before any loop runs, so if one key is
                                // missing none of the lists is filled.
                                JSONObject j = new JSONObject(response);
                                JSONArray list1 = j.getJSONArray("st_location");
                                JSONArray list2 = j.getJSONArray("st_company");
                                JSONArray list3 = j.getJSONArray("st_items");
                                JSONArray list4 = j.getJSONArray("st_product2");

                                for (int i = 0; i < list1.length(); i++) {
                                    JSONObject jnews = list1.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    Iterator<?> keys = jnews.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jnews.getString(key);
                                        item.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    CountryList.add(item);
                                }
                                for (int i = 0; i < list2.length(); i++) {
                                    JSONObject jnews = list2.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    Iterator<?> keys = jnews.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jnews.getString(key);
                                        item.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    CompanyList.add(item);
                                }
                                for (int i = 0; i < list4.length(); i++) {
                                    JSONObject jnews = list4.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    Iterator<?> keys = jnews.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jnews.getString(key);
                                        item.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(item);
                                }
                                for (int i = 0; i < list3.length(); i++) {
                                    JSONObject jnews = list3.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<>();
                                    Iterator<?> keys = jnews.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jnews.getString(key);
                                        item.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Outside the try, so the spinners get adapters even after a parse
                            // error, over whatever rows were added.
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
     * Builds one SimpleAdapter per filter list, showing each row's "name" in textView1. Attaching
     * an adapter makes the spinner report position 0, which does not fetch unless filter is set.
     */
    public void spinnerCountry() {
        sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
        productspin.setAdapter(sAdap1);

        SimpleAdapter  sAdap2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
        typespin.setAdapter(sAdap2);

        SimpleAdapter  sAdap3 = new SimpleAdapter(getActivity(), CountryList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
        spinner4.setAdapter(sAdap3);
        sAdap5 = new SimpleAdapter(getActivity(), CompanyList, R.layout.spinneritem, new String[]{"name"}, new int[]{R.id.textView1});
        spinner5.setAdapter(sAdap5);
    }

    /**
     * Only delegates to the superclass; the filters and search text are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle ccode) {
        super.onSaveInstanceState(ccode);
    }

    /**
     * Empties the visible list at once, builds the query from the spinners and the search box, and
     * replaces any listing request still in flight.
     */
    public void fetchAds() {
        standardList.clear();
        // Re-setting the adapter redraws the now empty list straight away.
        listView.setAdapter(adapter);


        String Cname = "";
        String Cname2 = "";
        String Cname1 = "";
        String Cname3 = "";
        String listUrl="";
        try {
            Cname3 = searchView.getText().toString();
            // Throws while the lists are empty, while a spinner has no selection (position -1), or
            // when a row lacks "name", because URLEncoder.encode rejects null. Each of these cases
            // sends control to the fallback URL.
            Cname = CountryList.get(spinner4.getSelectedItemPosition()).get("name");
            Cname1 = CompanyList.get(spinner5.getSelectedItemPosition()).get("name");
            Cname2 = TypeList.get(typespin.getSelectedItemPosition()).get("name");
            listUrl = "https://tradeboard.example/ws/getCompany2.php?type=" + TEXT_FRAGMENT + "&state=" + URLEncoder.encode(Cname, "UTF-8")+ "&polytypes=" + URLEncoder.encode(Cname2, "UTF-8") +"&ids=" + URLEncoder.encode(ids, "UTF-8")+ "&types=" + URLEncoder.encode(Cname1, "UTF-8")+ "&search=" + URLEncoder.encode(Cname3, "UTF-8");
        } catch (Exception e) {
            // filters not loaded yet or a value missing: request without type filters
            listUrl = "https://tradeboard.example/ws/getCompany2.php?type=" + TEXT_FRAGMENT + "&state=" + Uri.encode(Cname) +"&ids=" + Uri.encode(ids)+ "&search=" + Uri.encode(Cname3);
        }
        // Copied into a final variable so the response listener can log it.
        final String finalListUrl = listUrl;
        JsonArrayRequest jsonReq1 = new JsonArrayRequest(listUrl, new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e("fav", finalListUrl);
                if (response != null) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jnews = response.getJSONObject(i);
                            HashMap<String, String> item = new HashMap<>();
                            Iterator<?> keys = jnews.keys();
                            while( keys.hasNext() ){
                                String key = (String)keys.next();
                                String value = jnews.getString(key);
                                item.put(key,value);
                            }
                            standardList.add(item);
                        }
                        // Runs only after the whole array has been parsed; if parsing throws, the
                        // count text is not updated.
                        setLayoutData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());

            }
        });
        // Cancelled Volley requests do not deliver, so an older, slower response cannot append
        // rows after this clear. For example, two quick searches show only the second result.
        requestQueue.cancelAll("listing");
        jsonReq1.setTag("listing");
        requestQueue.add(jsonReq1);
        // Reports the screen label and country name to NewHome's analytics helper; the name is
        // empty whenever the fallback path ran.
        NewHome.gAnalytics("Standard Buyer",Cname);
    }

    /**
     * Marks the first load as done, re-attaches the adapter so it redraws, and shows the row
     * count, for example 12 rows shows "12 Listing".
     */
    private void setLayoutData() {
        firsttime = false;
        listView.setAdapter(adapter);
        ratetype.setText(standardList.size()+" Listing");
    }

    /**
     * Shows the GPS prompt only when the GPS provider is off.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * Non-cancelable: "Yes" opens the system location settings, and "Back" closes the dialog and
     * finishes the host activity.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Kindly Allow Yes and ON Location to use it or you can On GPS directly from GPS button")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * Stores the position as "lat,lng" (for example 12.5 and 77.25 become "12.5,77.25") and a
     * reverse-geocoded address in NewHome. Because syncs is set after the first call,
     * NewHome.gpsdata runs at most once per fragment instance.
     */
    @Override
    public void onLocationChanged(Location location) {
        NewHome.latlong = location.getLatitude() + "," + location.getLongitude();

        NewHome.locs = getAddress(getActivity(), location.getLatitude(), location.getLongitude());
        if ((NewHome.latlong != "") && (!syncs)) {
            syncs = true;
            NewHome.gpsdata(getActivity(), "0", "sync");
        }
    }

    /**
     * Builds a multi-line address from the first geocoder match: sub-thoroughfare, address line,
     * locality, postal code and sub-admin area, each after a newline. If there is no match
     * (ls.get(0) throws) or geocoding fails, it shows the exception message in a toast and returns
     * null.
     */
    private String getAddress(Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = null;
        try {
            List ls = geocoder.getFromLocation(lat, lng, 1);
            Address address1 = (Address) ls.get(0);
            // Also keeps the first address line in address_loc as a side effect.
            address_loc = address1.getAddressLine(0);
            result = "\n" + address1.getSubThoroughfare();
            result += address_loc;
            result += "\n" + address1.getLocality();
            result += "\n" + address1.getPostalCode();
            result += "\n" + address1.getSubAdminArea();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return result;
    }


    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * When a provider is turned off, asks for fine location permission with request code 0 if it
     * is not granted yet.
     */
    @Override
    public void onProviderDisabled(String provider) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Stores the selected position in filterpos and logs it; it does not start a fetch.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView parent, View view, int pos,
                                   long id) {
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView parent) {
        }
    }

    /**
     * Shared by the three filter spinners: any touch sets filter and clear, and returning false
     * lets the spinner open normally.
     */
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            clear = true;
            return false;
        }
    }

}
