/*
 * Shows a filterable list of buy or sell trade orders. Filter options load from a web service into
 * six spinners. The chosen values, or a preset product and type held in NewHome statics, become
 * query parameters of an order request, and its JSON rows fill the list shown by OfferlistAdapter.
 * getchSpinner must run before any fetch, because it creates the loading dialog that fetch shows
 * and dismisses. Spinner picks, tab clicks and the reset button all lead to fetch; type and
 * product picks first reload the dependent product or grade list. A timer rotates a banner pager,
 * location callbacks write position and address into NewHome, and two static methods send a bid
 * offer through the shared request queue.
 */
package com.galviza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Address;
import android.location.Criteria;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so setUpGPS can register the fragment itself for location updates;
 * onDestroy unregisters it.
 */
public class OrderListFrag extends Fragment implements LocationListener {
    Spinner productspin,typespin,gradespin,colorspin,locationspin,categoryspin,cityspin;
    Button txtbooknow,txtoffer,selloffers,buyoffers,btnRegister;
    private SimpleAdapter sAdap1,sAdap4;
    /**
     * Static, so one queue is shared by every instance and by the static placeBid; it is built
     * from the application context, so it does not hold on to an activity.
     */
    static RequestQueue requestQueue;
    String trade_type = "BUY";
    /**
     * Backing lists of the spinner adapters, one map per row with the display text under "name".
     * The adapters keep these references, so the lists are only cleared and refilled in place,
     * never reassigned.
     */
    ArrayList<HashMap<String, String>> ItemList,GradeList,LocationList,CategoryList,ColorList,TypeList;
    /**
     * The same instance the OfferlistAdapter was built with; fetch refills it in place and
     * setLayoutData notifies the adapter.
     */
    private ArrayList<HashMap<String, String>> currentList;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * typePosition and productPosition hold the last seen selection of the type and product
     * spinners, so their listeners can ignore a repeated report of the same row.
     */
    private int filterpos, typePosition = 0, productPosition = 0;
    /**
     * touchs is written on the UI thread by the pager's touch listener and read on the Timer
     * thread, hence volatile.
     */
    private volatile boolean filter = false, touchs = false;
    private String ids = "", address_loc;
    String item_type = "";
    /**
     * When true, fetch and setSpinner ignore the preset product from NewHome and use the spinner
     * selections, and getchSpinner skips seeding. Touching a filter spinner or pressing the reset
     * button sets it, and nothing in this class sets it back to false.
     */
    private boolean clear = false;

    private LocationManager locationManager;

    private String provider;
    private ProgressDialog loading;
    static String latlong;
    static String locs;
    private TextView date, Post,counts;
    private OfferlistAdapter adapter;
    private RecyclerView listView;
    private ViewPager slide;
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_orderlist, container, false);
        initializeViews(view);

        return view;
    }

    private void initializeViews(View view) {
        // getchSpinner calls length() on item_type, so a null is replaced by an empty string
        // first.
        if (NewHome.item_type == null) {
            NewHome.item_type = "";
        }
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        CategoryList = new ArrayList<>();
        TypeList = new ArrayList<>();
        buyoffers = view.findViewById(R.id.buyoffers);
        selloffers = view.findViewById(R.id.selloffers);
        listView = view.findViewById(R.id.listview);
        productspin = view.findViewById(R.id.productspin);
        typespin = view.findViewById(R.id.typespin);
        gradespin = view.findViewById(R.id.gradespin);
        colorspin = view.findViewById(R.id.colorspin);
        counts = view.findViewById(R.id.counts);
        locationspin = view.findViewById(R.id.locationspin);
        categoryspin = view.findViewById(R.id.categoryspin);
        cityspin = view.findViewById(R.id.cityspin);
        btnRegister = view.findViewById(R.id.btnRegister);
        final TextView mypost = view.findViewById(R.id.mypost);
        TextView profile = view.findViewById(R.id.profile);
        slide = view.findViewById(R.id.pager);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives currentList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new OfferlistAdapter(getActivity(), currentList, true,trade_type);
        listView.setAdapter(adapter);
        mypost.setPaintFlags(mypost.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyPostsActivity.class);
                startActivity(intent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MyProfileActivity.class);
                startActivity(intent);
            }
        });
        TextView newpost = view.findViewById(R.id.newpost);
        newpost.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView Post = view.findViewById(R.id.Post);
        final Button fab = view.findViewById(R.id.gotop);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only the first instance creates the queue; later instances reuse the static one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        // Each spinner gets its own listener instance, so each one tracks its own last position.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        categoryspin.setOnItemSelectedListener(new myOnItemSelectedListener());


        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a product refreshes the grade list, and spinnerGrades then reloads
                // orders. Type picks work the same way for products, giving the cascade type →
                // product → grade. Comparing with the last position skips the callback of a newly
                // set adapter, while a pick of the first row again still reloads.
                if (position != productPosition) {
                    productPosition = position;
                    downloadGrades();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same pattern as the product listener: a real change of type reloads the products, which
        // then reloads the orders.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != typePosition) {
                    typePosition = position;
                    downloadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Any touch on a filter spinner marks the user as filtering, which switches later fetches
        // to the full spinner-based query.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        categoryspin.setOnTouchListener(new TouchListener());


        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // The chosen tab value is sent as the type parameter of the order request.
                trade_type = "Buy";
                buyoffers.setBackgroundResource(R.drawable.btn_sell);
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.color.transparent);

                // With no product rows there is nothing for fetch to read yet. Without a preset
                // that holds until getchSpinner's response arrives, and setSpinner then fetches
                // instead.
                if(ItemList.size()>0) {
                    fetch();
                }

            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                trade_type = "Sell";
                buyoffers.setBackgroundResource(R.color.transparent);
                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setBackgroundResource(R.drawable.btn_sell);
                if(ItemList.size()>0) {
                    fetch();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the preset makes getchSpinner reload all filters unseeded, after which
                // setSpinner runs a fetch with the spinner values.
                clear = true;
                getchSpinner();
            }
        });

        // Must come before the tab click below, since it creates the loading dialog that fetch
        // uses. Its request is asynchronous, so at the click only the seeded preset rows, if any,
        // are in ItemList. With a preset, the click fetches at once using the preset query.
        getchSpinner();
        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of "1" in NewHome.post opens the posting screen; any other value hands
                // NewHome.buysell_error to NewHome.Paylater.
                if(NewHome.post.equals("1")) {
                    Intent intent = new Intent(getActivity(), PostdetailActivity.class);
                    startActivity(intent);
                }else{
                    NewHome.Paylater(NewHome.buysell_error,getActivity());
                }
            }
        });
        Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LeadsActivity.class);
                startActivity(intent);
            }
        });
        // performClick runs the tab handler synchronously, so the tab style, trade_type and, with
        // a preset product, the first fetch are all set up here.
        if (NewHome.buysell.contains("buy")) {
            buyoffers.performClick();
        } else {
            selloffers.performClick();
        }

        setListitem();
        slide.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The timer thread would keep posting page changes to the pager after its view is gone, so
        // it is cancelled here; timer is null when there were no banners.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // locationManager is only set once setUpGPS passes the permission check, and the fragment
        // is registered as its listener there.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Keeps the entries of NewHome.movieList whose "types" value contains "Liveoffers" and shows
     * them in the pager, which advances on its own every three seconds.
     */
    private void setListitem() {
        bannerList = new ArrayList<>();

        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Liveoffers")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }

        // With no matching banners, no adapter or timer is created, so timer stays null.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter bannerAdapter = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(bannerAdapter);

            // auto-advance the banner pager unless the user is swiping it
            TimerTask swipeTimer = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        // A TimerTask runs on the Timer's background thread and pager changes must
                        // happen on the UI thread, so each step is posted to the view.
                        slide.post(new Runnable() {
                            public void run() {
                                if (slide.getCurrentItem() == bannerList.size()) {
                                    slide.setCurrentItem(1);
                                } else {
                                    // Moves one page forward and wraps; with 3 banners the pages
                                    // go 0, 1, 2, 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());

                                }
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            // The first step comes after 3000 ms, then one every 3000 ms until onDestroyView
            // cancels the timer.
            timer.schedule(swipeTimer, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {


                private int tolerance = 50;
                private float pointX;
                private float pointY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A drag pauses auto-advance, and touching down or lifting resumes it.
                    // Returning false leaves the event to the pager, so swiping still works.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_UP:
                            touchs = false;

                            break;

                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Shared by the grade, color, location and category spinners, one instance each; a real change
     * of selection reruns fetch.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private int last = 0;

        /**
         * Spinners report position 0 when an adapter is first set, so only a later choice of
         * another row, the first one included, triggers a reload. filterpos is stored in both cases.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos != last) {
                last = pos;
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
     * Returns false so the spinner still opens normally after the flags are set.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            clear = true;
            return false;
        }
    }

    /**
     * Form-encodes a value for a query string; for example, "Red Oxide" becomes "Red+Oxide".
     * Returns null only if UTF-8 is reported as unsupported.
     */
    public String encode(String str) {
        String encstr = null;
        try {

            encstr = URLEncoder.encode(str,
                    "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encstr;
    }

    /**
     * Requests the order list for trade_type and the current filters, fills currentList from the
     * JSON array, then hands off to setLayoutData. The loading dialog must already exist, because
     * getchSpinner is what creates it.
     */
    private void fetch() {
        // Several triggers can call fetch back to back, so the dialog is only shown when it is not
        // already visible.
        if (!loading.isShowing()) {
            loading.show();
        }


        // Company, trade side and mobile are always sent; the filter parameters are appended
        // below.
        String url = "https://galviza.com/ws/userTradeList.php?company_id=" + NewHome.company_id + "&type=" + trade_type + "&mobile=" + NewHome.mobile;
        try {
            // A preset product from NewHome is used while clear is false, if it is longer than one
            // character and not a "Select" prompt. Otherwise the selected row of every spinner
            // supplies a parameter.
            if (NewHome.product_type != null && NewHome.product_type.length() > 1 && !NewHome.product_type.contains("Select") && !clear) {
                url = url + "&polytype=" + encode(NewHome.item_type) + "&product=" + encode(NewHome.product_type);
            } else {
                // getSelectedItemPosition is -1 for a spinner with no rows, so an empty filter
                // list makes get throw. The outer catch then dismisses the dialog, and no request
                // is sent.
                url = url +
                        "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name")) +
                        "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name")) +
                        "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) +
                        "&product=" + encode(ItemList.get(productspin.getSelectedItemPosition()).get("name")) +
                        "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name")) +
                        "&category=" + encode(CategoryList.get(categoryspin.getSelectedItemPosition()).get("name")) +
                        "&ids=" + ids;
            }

            Log.d("url", url.toString());
            JsonArrayRequest stateReq = new JsonArrayRequest(url.toString(),
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray json) {
                            Log.d("fav", json.toString());
                            if (json != null) {
                                try {
                                    // Cleared only once a response arrives, so the old rows stay
                                    // visible until then. Every key is copied as a string, numbers
                                    // included, because getString converts them.
                                    currentList.clear();

                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject jobj = json.getJSONObject(i);
                                        HashMap<String, String> contact = new HashMap<String, String>();

                                        Iterator<String> iter = jobj.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            contact.put(key, jobj.getString(key));
                                        }
                                        currentList.add(contact);

                                    }
                                    // setLayoutData also closes the dialog, so the success path
                                    // ends here.
                                    setLayoutData();
                                } catch (final JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e("ServiceHandler", "Couldn't get any data from the url");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("fav", "Server Error: " + error.getMessage());
                            loading.dismiss();
                        }
                    });
            requestQueue.add(stateReq);
        } catch (Exception e1) {
            e1.printStackTrace();
            loading.dismiss();
        }
    }

    /**
     * Runs after each successful order response: it shows the row count (12 rows give "12
     * Orders"), resets ids to empty, refreshes the recycler and closes the dialog.
     */
    private void setLayoutData() {
        if (trade_type.contains("Buy")) {
            counts.setText(currentList.size() + " Orders");
        } else {
            counts.setText(currentList.size() + " Orders");
        }

        ids = "";

        List<String> list = new ArrayList<>();

        for(int i = 0; i < 50; i++)
            list.add("Item " + i);

        adapter.notifyDataSetChanged();

        if (loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Sets a ListView's height to the sum of all its rows: each row is built and measured at the
     * list's width, then the divider heights are added. For 3 rows of 100 px with a 2 px divider,
     * the height is 300 + 2 × 2 = 304 px. An adapter with no rows gives a height of 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Only the first row gets layout params set, since later calls may hand back that
                // same view.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, WindowManager.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Reloads all six filter lists from the filters service, then binds them with setSpinner.
     * Unless clear is set, a preset product and type from NewHome are placed first in their lists,
     * ahead of the server rows, so those spinners start on them.
     */
    public void getchSpinner() {
        CategoryList.clear();
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();

        if (NewHome.product_type.length() > 1 && !clear) {
            HashMap<String, String> items = new HashMap<>();
            items.put("name", NewHome.product_type);
            ItemList.add(items);
        }
        if (NewHome.item_type.length() > 1 && !clear) {
            HashMap<String, String> items = new HashMap<>();
            items.put("name", NewHome.item_type);
            TypeList.add(items);
        }

        // A blocking dialog that cannot be cancelled; it is dismissed after both a response and an
        // error, and fetch reuses it.
        loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://galviza.com/ws/getFilters.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty body skips parsing and binding, leaving only any seeded rows; the
                // dialog is still dismissed below.
                if (response.length() > 0) {

                    try {
                        // A missing array key throws before any list is filled, while a bad row
                        // later stops parsing with the lists filled so far. setSpinner runs in
                        // both cases.
                        JSONObject jObj = new JSONObject(response);
                        JSONArray s1 = jObj.getJSONArray("st_color");
                        JSONArray s4 = jObj.getJSONArray("st_grade");
                        JSONArray s2 = jObj.getJSONArray("st_items");
                        JSONArray s3 = jObj.getJSONArray("st_location");
                        JSONArray s5 = jObj.getJSONArray("st_type");
                        JSONArray s6 = jObj.getJSONArray("st_category");
                        // Each array becomes a list of maps holding every key of its objects as
                        // strings; the spinners show only "name".
                        for (int i = 0; i < s6.length(); i++) {
                            JSONObject jobje = s6.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();
                            Iterator<String> iter = jobje.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobje.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }
                            CategoryList.add(contact);
                        }
                        for (int i = 0; i < s3.length(); i++) {
                            JSONObject jobje = s3.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();
                            Iterator<String> iter = jobje.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobje.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }
                            LocationList.add(contact);
                        }
                        for (int i = 0; i < s5.length(); i++) {
                            JSONObject jobje = s5.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();
                            Iterator<String> iter = jobje.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobje.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }
                            TypeList.add(contact);
                        }
                        for (int i = 0; i < s1.length(); i++) {
                            JSONObject jobj = s1.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator<String> iter = jobj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobj.getString(key);
                                contact.put(key, value);

                                Log.d("log", key + "+" + value);
                            }
                            ColorList.add(contact);
                        }
                        for (int i = 0; i < s4.length(); i++) {
                            JSONObject jobj = s4.getJSONObject(i);

                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator<String> iter = jobj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobj.getString(key);
                                contact.put(key, value);
                                Log.d("LOG", key + "-" + value);
                            }
                            GradeList.add(contact);
                        }


                        for (int i = 0; i < s2.length(); i++) {
                            JSONObject jobj = s2.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();
                            Iterator<String> iter = jobj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = jobj.getString(key);
                                contact.put(key, value);
                                Log.d("LOGev", key + "-" + value);
                            }
                            ItemList.add(contact);
                        }
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }

                    setSpinner();

                }
                // Closed for both empty and non-empty responses.
                loading.dismiss();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                loading.dismiss();

            }
        }
        );
        requestQueue.add(strReq);
    }

    /**
     * Binds each list to its spinner, showing the "name" value in textView1. Nothing is bound when
     * no products came back.
     */
    public void setSpinner() {
        if (ItemList.size() > 0) {

            sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            // Setting an adapter makes a spinner report its first row. A listener whose last
            // position is 0 ignores that report; one that had moved to another row reloads.
            productspin.setAdapter(sAdap1);
            SimpleAdapter typeAdap = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(typeAdap);
            SimpleAdapter colorAdap = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(colorAdap);
            sAdap4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter locationAdap = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(locationAdap);
            SimpleAdapter categoryAdap = new SimpleAdapter(getActivity(), CategoryList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            categoryspin.setAdapter(categoryAdap);
            // When a preset product is in use, the tab click in initializeViews has already
            // fetched, so only the spinner-based case fetches here.
            if (NewHome.product_type == null || NewHome.product_type.length() <= 1 || NewHome.product_type.contains("Select") || clear) {
                fetch();
            }
        }
    }

    /**
     * Replaces the product list with the products for the selected type; spinnerProducts then
     * refreshes the product spinner and reruns fetch.
     */
    public void downloadProducts() {

        String url = "";
        // Reads the type spinner's current row. The listener calls this only after a real change,
        // so the spinner has rows.
        String oldurl = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        try {
            url = "https://galviza.com/ws/getFilterProducts.php?product=" + URLEncoder.encode(oldurl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url.toString());
        // Cleared before the request, so the product spinner is empty until the response arrives;
        // the success path and the error path both notify the adapter.
        ItemList.clear();
        JsonArrayRequest stateReq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.d("Country", json.toString());
                        try {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jobj = json.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<String, String>();

                                Iterator<String> iter = jobj.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = jobj.getString(key);
                                    contact.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                ItemList.add(contact);
                            }
                            spinnerProducts();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Keeps the spinner in step with the list cleared above even when the
                        // request fails.
                        sAdap1.notifyDataSetChanged();

                    }
                });

        requestQueue.add(stateReq);
    }

    /**
     * Called only after the new products are in ItemList, so fetch reads the refreshed product
     * selection.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
        fetch();
    }

    /**
     * Same pattern as downloadProducts one level down: the selected product's grades replace
     * GradeList, then spinnerGrades refreshes the grade spinner and reruns fetch.
     */
    public void downloadGrades() {
        String url = "";
        String oldurl = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        try {
            url = "https://galviza.com/ws/getFilterGrades.php?product=" + URLEncoder.encode(oldurl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url.toString());
        // Emptied up front, like ItemList in downloadProducts, so both callbacks notify sAdap4.
        GradeList.clear();
        JsonArrayRequest stateReq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.d("Country", json.toString());
                        try {
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jobj = json.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<String, String>();

                                Iterator<String> iter = jobj.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    String value = jobj.getString(key);
                                    contact.put(key, value);
                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(contact);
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
                        // Keeps the grade spinner in step with the emptied list when the request
                        // fails.
                        sAdap4.notifyDataSetChanged();
                    }
                });

        requestQueue.add(stateReq);
    }

    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // Without fine-location permission the user is asked for it, using the same request code 0
        // as setUpGPS.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    /**
     * The permission request is asynchronous, so without the permission this only asks for it and
     * returns; location is set up on a later call once it is granted.
     */
    public void setUpGPS() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        statusCheck();
        // Reached only with the permission granted, which getLastKnownLocation and
        // requestLocationUpdates need.
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Empty criteria with enabledOnly false, so the best provider may be one that is switched
        // off.
        provider = locationManager.getBestProvider(criteria, false);
        if (provider != null && !provider.equals("")) {

            if (!provider.contains("gps")) { //if gps is disabled
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                getActivity().sendBroadcast(poke);
            }


            // The cached network fix is tried first, then the chosen provider's. A fix found
            // either way is reported at once instead of waiting for the first update.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Network updates are requested with a 500 ms minimum-interval hint and no minimum
            // distance, and go to onLocationChanged until onDestroy removes them.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);
            if (location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }

            if (location != null) {
                onLocationChanged(location);
            }
        }
    }


    /**
     * Only the GPS provider is checked; when it is off, a dialog asks the user to enable location.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }
    }

    private void buildAlertMessageNoGps() {
        // Cannot be cancelled, so the user must choose: Yes opens the system location settings,
        // and Back closes the dialog and finishes the host activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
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


    @Override
    public void onLocationChanged(Location location) {
        try {
            // Stored as "latitude,longitude"; for example, 12.5 and 77.25 give "12.5,77.25". The
            // address lookup and the sync call follow.
            NewHome.latlong = location.getLatitude() + "," + location.getLongitude();
            NewHome.locs = getAddress(getActivity(), location.getLatitude(), location.getLongitude());
            if (NewHome.latlong != "") {
                NewHome.gpsdata(getActivity(), "0", "sync");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown after the try, so it appears even when a step above failed, with whatever
        // NewHome.locs holds at that point.
        Toast.makeText(getActivity(), "locs:" + NewHome.locs, Toast.LENGTH_SHORT).show();

    }

    /**
     * Reverse-geocodes one result and joins its parts with line breaks: a leading break, the
     * sub-thoroughfare followed directly by the first address line, then locality, postal code and
     * sub-admin area. Any part the result lacks is written as "null". On any failure, including an
     * empty result list, the error message is toasted and null is returned. address_loc keeps the
     * first address line as a side effect.
     */
    private String getAddress(Context ctx, double lat, double lng) {

        String fullAdd = null;
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            Address obj = addresses.get(0);
            address_loc = obj.getAddressLine(0);
            fullAdd = "\n" + obj.getSubThoroughfare();
            fullAdd = fullAdd + address_loc;
            fullAdd = fullAdd + "\n" + obj.getLocality();

            fullAdd = fullAdd + "\n" + obj.getPostalCode();
            fullAdd = fullAdd + "\n" + obj.getSubAdminArea();


        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            fullAdd = null;
        }
        return fullAdd;

    }


    /**
     * Static, so an activity can open the bid dialog without an instance of this fragment; Cancel
     * only dismisses it.
     */
    public static void showDialog(final Activity activity, final String trade_id) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.biddialog);

        final EditText edit_bid = (EditText) dialog.findViewById(R.id.edit_bid);
        final EditText edit_qty = (EditText) dialog.findViewById(R.id.edit_qty);
        edit_qty.setVisibility(View.VISIBLE);

        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final Button btn_dialog = (Button) dialog.findViewById(R.id.btn_dialog);
        btn_dialog.setText("Send Offer");
        btn_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bid = edit_bid.getText().toString();
                String qty_bid = edit_qty.getText().toString();
                // Both fields need more than one character: "50" and "10" pass, but "5" leaves the
                // dialog open with no message.
                if (bid.length() > 1 && qty_bid.length() > 1) {
                    placeBid(trade_id, bid, qty_bid, "", activity);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }

    /**
     * Posts an offer for trade_id with the amount, quantity and comment, plus the user's mobile,
     * name and id from NewHome, then toasts the server's reply text. Errors are ignored. Relies on
     * the static requestQueue, which this class creates in initializeViews.
     */
    public static void placeBid(final String trade_id, final String bidamt, final String edit_qtys, final String edit_comments, final Activity activity) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://galviza.com/ws/offer_request.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("RESPLOGIN", response);
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("trade_id", trade_id);
                params.put("mobile", NewHome.mobile);
                params.put("name", NewHome.name);
                params.put("customer_id", NewHome.id);
                params.put("edit_comments", edit_comments);
                params.put("amount", bidamt);
                params.put("edit_qtys", edit_qtys);

                return params;
            }

        };
        requestQueue.add(strReq);
    }


}
