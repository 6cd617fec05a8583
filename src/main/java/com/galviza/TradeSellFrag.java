/*
 * Shows live trade posts in a list, filtered by six spinners whose options come from the server,
 * with a buy/sell toggle and an auto-advancing banner pager above. initializeViews wires the
 * listeners, then getchSpinner clears the filter lists, may seed them with the product and type
 * preset in NewHome's shared fields, opens the loading dialog and requests the filters; its
 * response fills the lists, and setSpinner binds them and may call fetch. fetch builds the posts
 * URL either from that preset or from each spinner's selection, refills currentList, and
 * setLayoutData refreshes the count and the adapter. Picking a type reloads products and picking a
 * product reloads grades, and each of these ends in fetch. The clear flag chooses between preset
 * and spinner filters, and the static requestQueue is shared with placeBid.
 */
package com.galviza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
 * The LocationListener callbacks write into NewHome's shared location fields (latlong, locs)
 * rather than into this fragment's own static fields of the same names.
 */
public class TradeSellFrag extends Fragment implements LocationListener {

    /**
     * Static, so one queue serves every instance and the static placeBid. It is created in
     * initializeViews, so placeBid relies on a fragment view having been built first.
     */
    static RequestQueue requestQueue;
    /**
     * Each filter list holds one string map per option, and URLs read the "name" key. Because each
     * spinner's adapter wraps its list, a spinner position is an index into the matching list.
     * currentList backs the recycler adapter, so it is only cleared and added to, never
     * reassigned.
     */
    ArrayList<HashMap<String, String>> ItemList, currentList, GradeList, ColorList, LocationList, CategoryList, TypeList;
    private RecyclerView listView;
    private SimpleAdapter sAdap1, sAdap4;
    Spinner cityspin, productspin, typespin, gradespin, colorspin, locationspin, categoryspin;
    private ProgressDialog loading;
    private TextView date, counts, Post;
    Button buyoffers, selloffers;
    private TradeRecyclerAdapter adapter;
    private LinearLayout buysells;
    private String address_loc;
    static String locs, latlong;
    Button btnRegister;
    Button txtoffer, txtbooknow;
    /**
     * Starts as "SELL" only for the adapter constructor; the toggle buttons replace it with "Buy"
     * or "Sell" before any fetch, and that value goes straight into the posts URL.
     */
    String trade_type = "SELL";
    private boolean filter = false;
    private int filterpos;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Volatile because the banner touch listener writes it on the UI thread while the Timer thread
     * reads it.
     */
    private volatile boolean touchs = false;
    private Timer timer;
    /**
     * Appended unencoded as the ids parameter of the spinner-filtered URL; setLayoutData resets it
     * to empty after every successful load.
     */
    private String ids = "";
    String item_type = "";
    /**
     * False until a spinner is touched or btnRegister is pressed, and nothing sets it back to
     * false. While it is false, getchSpinner seeds the NewHome preset, and fetch and setSpinner
     * prefer that preset over spinner selections.
     */
    private boolean clear = false;
    private String provider;
    private LocationManager locationManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_posted, container, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        // getchSpinner calls item_type.length(), so a null value is turned into an empty string
        // first.
        if (NewHome.item_type == null)
            NewHome.item_type = "";

        slide = view.findViewById(R.id.pager);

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
        productspin = (Spinner) view.findViewById(R.id.productspin);
        typespin = (Spinner) view.findViewById(R.id.typespin);
        gradespin = (Spinner) view.findViewById(R.id.gradespin);
        colorspin = (Spinner) view.findViewById(R.id.colorspin);
        counts = view.findViewById(R.id.counts);
        locationspin = (Spinner) view.findViewById(R.id.locationspin);
        categoryspin = (Spinner) view.findViewById(R.id.categoryspin);
        cityspin = (Spinner) view.findViewById(R.id.cityspin);
        btnRegister = view.findViewById(R.id.btnRegister);
        TextView mypost = view.findViewById(R.id.mypost);
        TextView profile = view.findViewById(R.id.profile);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The recycler uses a vertical linear layout; the adapter that renders currentList is
        // attached a few lines below.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        buysells = view.findViewById(R.id.buysells);
        LinearLayout bottomslay = view.findViewById(R.id.bottomslay);
        buysells.setVisibility(View.GONE);
        bottomslay.setVisibility(View.GONE);

        // The adapter gets a reference to currentList while it is still empty; later loads fill
        // the same list and then notify.
        adapter = new TradeRecyclerAdapter(getActivity(), currentList, true, trade_type);
        listView.setAdapter(adapter);

        mypost.setPaintFlags(mypost.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageintennt = new Intent(getActivity(), MyPostsActivity.class);
                startActivity(messageintennt);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageintennt = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(messageintennt);
            }
        });

        TextView tex = (TextView) view.findViewById(R.id.newpost);
        tex.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Button newpos = view.findViewById(R.id.newpos);
        // Post opens LeadsActivity, newpos opens the post form, and gotop opens BuySellActivity;
        // none of them touch the filter state.
        Post = (TextView) view.findViewById(R.id.Post);

        Button gotop = view.findViewById(R.id.gotop);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageintennt = new Intent(getActivity(), BuySellActivity.class);
                startActivity(messageintennt);
            }
        });


        // Created once from the application context, so the queue is not tied to the lifetime of
        // this fragment's activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());

        // These four spinners share one listener class that fetches posts for any position above
        // 0; product and type instead trigger the dependent downloads below.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        categoryspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // A product pick above position 0 reloads GradeList for that product, and the grade
        // download then calls fetch.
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

        // A type pick above position 0 reloads ItemList for that type, and the product download
        // then calls fetch.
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
        // Any touch on a filter spinner sets clear, so the next fetch uses the spinner selections
        // instead of the NewHome preset.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        categoryspin.setOnTouchListener(new TouchListener());

        // Only changes trade_type and the button styling. It refetches just when ItemList has
        // entries, because fetch's spinner branch indexes ItemList by the product spinner
        // position.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type = "Buy";
                buyoffers.setBackgroundResource(R.drawable.btn_sell);
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.color.transparent);
                if (ItemList.size() > 0) {
                    fetch();
                }

            }
        });

        // Mirror of the buy button: "Sell" is the type value sent to the server, and setLayoutData
        // turns it into the "Sellers Offers" caption.
        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {

                trade_type = "Sell";
                buyoffers.setBackgroundResource(R.color.transparent);
                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setBackgroundResource(R.drawable.btn_sell);
                if (ItemList.size() > 0) {
                    fetch();
                }

            }
        });

        // Setting clear before reloading stops getchSpinner from seeding the preset and makes
        // setSpinner fetch with the fresh spinner selections.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clear = true;
                getchSpinner();
            }
        });
        // This call must stay ahead of selloffers.performClick(), because it is what assigns the
        // loading dialog that fetch() reads.
        getchSpinner();

        newpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a post flag of "1" opens the new-post form; any other value hands NewHome's
                // buysell_error message to Paylater instead.
                if (NewHome.post.equals("1")) {
                    Intent messageintennt = new Intent(getActivity(), PostdetailActivity.class);
                    startActivity(messageintennt);
                } else {
                    NewHome.Paylater(NewHome.buysell_error, getActivity());
                }
            }
        });

        Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent messageintennt = new Intent(getActivity(), LeadsActivity.class);
                startActivity(messageintennt);
            }
        });

        // This sets trade_type to "Sell" and styles the toggle. It fetches here only when ItemList
        // already holds a preset product; otherwise the filters' arrival fetches.
        selloffers.performClick();
        // Must run after the views are bound, because it hides or fills the slide pager found
        // above.
        setListitem();
        // Downward scrolls of more than 10 pixels hide the banner and a zero delta shows it again.
        // Deltas from 1 to 10, and any upward scroll such as dy = -5, leave the banner as it is.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 10) {
                    slide.setVisibility(View.GONE);


                }
                if (dy == 0) {
                    slide.setVisibility(View.VISIBLE);

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The timer exists only when banners were shown, hence the null check. Cancelling it stops the
     * task from posting page changes to a pager whose view is being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Collects the NewHome.movieList entries whose "types" value contains the substring
     * "Liveoffers". With a null or unmatched movieList, the pager is hidden and no timer is
     * started.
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
        if (bannerList.size() == 0) {


            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter sliderAdapter = new BannerAdapter(bannerList, getActivity());

            slide.setAdapter(sliderAdapter);

            // Advances the banner page unless the user is dragging it
            final Runnable Update = new Runnable() {
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Normal pages run from 0 to size-1, so the else branch does the
                                // wrapping: with 3 banners, 0 goes to 1, 1 to 2, and 2 to (2+1)%3
                                // = 0. The equality branch only matters if the current index ever
                                // equals the size.
                                if (slide.getCurrentItem() == bannerList.size()) {
                                    slide.setCurrentItem(1);
                                } else {
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                }

                            }
                        });
                    }
                }
            };
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Update.run();

                }
            };
            // The first advance comes 3000 ms after setup, and each later one every 3000 ms after
            // that.
            timer.schedule(timerTask, 3000, 3000);
            // A move sets touchs and pauses auto-advance, and a down or up clears it. Every path
            // returns false, so the pager still receives the events and handles swipes itself.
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
     * Form-encodes a query value as UTF-8, so "A B&C" becomes "A+B%26C". The catch path would
     * return null, which string concatenation then writes as "null".
     */
    public String encode(String url) {
        String encodedstring = null;
        try {
            encodedstring = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedstring;

    }

    /**
     * The dialog is shown only if it is not already visible. currentList is emptied before the
     * request, so the new response is not appended to the old posts.
     */
    private void fetch() {
        if (!loading.isShowing()) {
            loading.show();
        }
        currentList.clear();
        String url = ("https://backend.example/ws/getLivePosts.php?type=" + trade_type + "&mobile=" + NewHome.mobile);

        try {
            // The preset branch is used only when NewHome.product_type is longer than one
            // character, does not contain "Select", and clear is still false. It then sends just
            // the preset type and product.
            if (NewHome.product_type != null && NewHome.product_type.length() > 1 && !NewHome.product_type.contains("Select") && !clear) {
                url = url + "&polytype=" + encode(NewHome.item_type) + "&product=" + encode(NewHome.product_type);
            } else {
                // Each spinner's selected position indexes its own list. A spinner with no items
                // reports position -1, and an index past the list's end throws too; either error
                // lands in the outer catch, which dismisses the dialog and sends nothing.
                url = url + "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name")) + "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name")) + "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) + "&product=" + encode(ItemList.get(productspin.getSelectedItemPosition()).get("name")) + "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name")) + "&category=" + encode(CategoryList.get(categoryspin.getSelectedItemPosition()).get("name")) + "&ids=" + ids;
            }

            Log.d("url", url.toString());
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(url.toString(),
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("fav", response.toString());

                            if (response != null) {
                                try {

                                    // Each post object is flattened into a string map; getString
                                    // turns numbers and nested values into text.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject obj = response.getJSONObject(i);

                                        HashMap<String, String> datanum = new HashMap<String, String>();
                                        Iterator<String> temp = obj.keys();
                                        while (temp.hasNext()) {
                                            String key = temp.next();
                                            String value = obj.getString(key);
                                            datanum.put(key, value);
                                        }

                                        currentList.add(datanum);
                                    }

                                    setLayoutData();
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            } else {
                                Log.e("ServiceHandler",
                                        "Couldn't get any data from the url");

                            }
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
            // Cancelling by tag before adding drops any earlier posts request still in flight, so
            // a late response cannot append stale rows to currentList. Adding before cancelling
            // would cancel this new request as well.
            jsonObjReq.setTag("livePosts");
            requestQueue.cancelAll("livePosts");
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
            loading.dismiss();
        }
    }

    /**
     * Builds the caption from trade_type: 4 posts with "Buy" give "4 Buyers Requirements", and 2
     * posts with "Sell" give "2 Sellers Offers".
     */
    private void setLayoutData() {
        if (trade_type.contains("Buy")) {
            counts.setText(currentList.size() + " " + trade_type + "ers Requirements");
        } else {
            counts.setText(currentList.size() + " " + trade_type + "ers Offers");
        }
        ids = "";
        List<String> mylist = new ArrayList<String>();
        for (int i = 0; i < 50; i++) {
            mylist.add("Item " + i);
        }

        // The adapter holds currentList itself, so one notify is enough to show the rows fetch
        // just added.
        adapter.notifyDataSetChanged();
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Sizes a ListView to show every row by measuring each one and summing the heights. For
     * example, 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124; an empty adapter gives
     * 0, since the divider count is clamped at 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            // pre-condition
            return;

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so the adapter may reuse
            // one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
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
     * Clears all six lists first so that a reload does not append duplicates. When clear is false,
     * the NewHome product and type are added before the server data, so they sit at position 0 of
     * ItemList and TypeList.
     */
    public void getchSpinner() {

        CategoryList.clear();
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        if (NewHome.product_type.length() > 1 && !clear) {
            HashMap<String, String> map = new HashMap<String, String>();
            // adding each child node to HashMap key => value
            map.put("name", NewHome.product_type);
            ItemList.add(map);
        }
        if (NewHome.item_type.length() > 1 && !clear) {
            HashMap<String, String> map = new HashMap<String, String>();
            // adding each child node to HashMap key => value
            map.put("name", NewHome.item_type);
            TypeList.add(map);
        }
        // Reassigns the shared loading field that fetch shows and dismisses. The last two
        // arguments make it determinate and impossible for the user to cancel.
        loading = ProgressDialog.show(getActivity(), "", "loading...",
                false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/ws/getFilters.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body skips parsing and setSpinner but still dismisses the
                        // dialog below.
                        if (response.length() > 0) {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);

                                // All six arrays are read before any loop runs. A missing key
                                // throws here, so no server entries are added at all, yet
                                // setSpinner still runs with only the preset seeds.
                                JSONArray st_color = jsonResponse.getJSONArray("st_color");
                                JSONArray st_grade = jsonResponse.getJSONArray("st_grade");
                                JSONArray st_items = jsonResponse.getJSONArray("st_items");
                                JSONArray st_location = jsonResponse.getJSONArray("st_location");
                                JSONArray st_type = jsonResponse.getJSONArray("st_type");
                                JSONArray st_category = jsonResponse.getJSONArray("st_category");

                                // Each option object is copied key by key into a string map. The
                                // spinners show only its "name" value, while fetch sends that same
                                // value back as the filter.
                                for (int i = 0; i < st_category.length(); i++) {
                                    JSONObject c = st_category.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    CategoryList.add(datanum);
                                }


                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject c = st_location.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(datanum);
                                }

                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject c = st_type.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(datanum);
                                }

                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject c = st_color.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(datanum);
                                }

                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject c = st_grade.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(datanum);
                                }
                                // Server products are appended after any preset product, so the
                                // preset stays first.
                                for (int i = 0; i < st_items.length(); i++) {
                                    JSONObject c = st_items.getJSONObject(i);
                                    HashMap<String, String> datanum = new HashMap<String, String>();

                                    Iterator<String> temp = c.keys();
                                    while (temp.hasNext()) {
                                        String key = temp.next();
                                        String value = c.getString(key);
                                        datanum.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(datanum);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the catch, so a JSON error partway through still binds
                            // whatever the lists hold by then.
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
        // Adding request to request queue
        requestQueue.add(strReq);

    }

    /**
     * Position 0 is skipped. The first selection callback after an adapter is set reports the new
     * adapter's position 0, so binding the spinners does not fetch by itself.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            if (pos > 0) {
                fetch();
            }
            // Records the last selected position from any of the four shared spinners, including
            // position 0.
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Returns false so the spinner still opens its dropdown. Any touch event, even one that
     * selects nothing, switches fetch to spinner filters for good.
     */
    public class TouchListener implements View.OnTouchListener {


        @Override
        public boolean onTouch(View view, MotionEvent event) {
            filter = true;
            clear = true;
            return false;
        }
    }


    /**
     * Binds only when ItemList has entries; otherwise the spinners keep their previous adapters
     * and no fetch happens. sAdap1 and sAdap4 are kept because the product and grade downloads
     * refill their lists in place and notify them.
     */
    public void setSpinner() {
        if (ItemList.size() > 0) {
            sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);
            SimpleAdapter typeAdapter = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(typeAdapter);
            SimpleAdapter colorAdapter = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(colorAdapter);

            sAdap4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter locationAdapter = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(locationAdapter);
            SimpleAdapter categoryAdapter = new SimpleAdapter(getActivity(), CategoryList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            categoryspin.setAdapter(categoryAdapter);
            // The negation of fetch's preset test. When a preset is active, the sell toggle has
            // already fetched with it, so fetching again here would duplicate the request.
            if (NewHome.product_type == null || NewHome.product_type.length() <= 1 || NewHome.product_type.contains("Select") || clear)
                fetch();
        }
    }

    /**
     * Reads the selected type's name and requests its products. The response replaces ItemList in
     * place and then goes through spinnerProducts, so setSpinner must have created sAdap1 before
     * this runs.
     */
    public void downloadProducts() {
        String ct = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://backend.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(ct, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        // ItemList is cleared only when the response arrives, so on a network error it keeps its
        // entries and the error listener does nothing.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());

                try {
                    ItemList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);
                        HashMap<String, String> datanum = new HashMap<String, String>();

                        Iterator<String> temp = c.keys();
                        while (temp.hasNext()) {
                            String key = temp.next();
                            String value = c.getString(key);
                            datanum.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        ItemList.add(datanum);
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

        requestQueue.add(jsonArrayRequest);
    }


    /**
     * sAdap1 wraps the same ItemList object, so a notify shows the new products. fetch then reads
     * ItemList at the product spinner's current position.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
        fetch();
    }

    /**
     * Same flow as downloadProducts, keyed by the selected product. On a network error, GradeList
     * keeps its old entries because it is cleared only inside the response.
     */
    public void downloadGrades() {
        String ct = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://backend.example/ws/getFilterGrades.php?product=" + URLEncoder.encode(ct, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("Country", response.toString());

                try {
                    GradeList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject c = response.getJSONObject(i);
                        HashMap<String, String> datanum = new HashMap<String, String>();

                        Iterator<String> temp = c.keys();
                        while (temp.hasNext()) {
                            String key = temp.next();
                            String value = c.getString(key);
                            datanum.put(key, value);
                            Log.d("LOGev", key + "-" + value);
                        }
                        GradeList.add(datanum);
                    }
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

        requestQueue.add(jsonArrayRequest);
    }


    /**
     * sAdap4 wraps GradeList, so the notify shows the refilled grades before fetch uses the grade
     * spinner's position.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    /**
     * Checks only the GPS provider; when it is off, the user is asked to enable location.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();

        }
    }

    /**
     * The dialog cannot be dismissed with back. "Yes" opens the system location settings, while
     * "Back" closes the dialog and finishes the host activity.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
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
            // Stores the position as "latitude,longitude", so 12.5 and 77.25 become "12.5,77.25".
            // gpsdata is then called with "0" and "sync".
            NewHome.latlong = location.getLatitude() + "," + location.getLongitude();
            NewHome.locs = getAddress(getActivity(), location.getLatitude(), location.getLongitude());
            if (NewHome.latlong != "") {
                NewHome.gpsdata(getActivity(), "0", "sync");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the toast can show "locs:null" when geocoding failed.
        Toast.makeText(getActivity(), "locs:" + NewHome.locs, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses only the first geocoder match and stores its first address line in address_loc. The
     * result starts with a newline, runs the sub-thoroughfare directly into that address line,
     * then puts locality, postal code and sub-admin area on separate lines; missing parts appear
     * as "null" text.
     */
    private String getAddress(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            Address returnedAddress = addresses.get(0);

            address_loc = returnedAddress.getAddressLine(0);
            String strAdd = "\n" + returnedAddress.getSubThoroughfare();
            strAdd = strAdd + address_loc;
            strAdd = strAdd + "\n" + returnedAddress.getLocality();
            strAdd = strAdd + "\n" + returnedAddress.getPostalCode();
            return strAdd + "\n" + returnedAddress.getSubAdminArea();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }


    /**
     * Asks for fine location with request code 0, and only when that permission is not yet
     * granted.
     */
    @Override
    public void onProviderDisabled(String provider) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
        }
    }



    /**
     * Static, so it needs no fragment instance, but it relies on requestQueue having been created
     * by an earlier initializeViews. The server's reply text is shown as a toast unchanged, and
     * errors are ignored.
     */
    public static void placeBid(String id, String bids, final Activity activity) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/ws/place_bid.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response.toString());
                        Toast.makeText(activity, response, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            // Volley calls this when it builds the POST body, so the NewHome mobile, name and id
            // fields are read at send time, not when placeBid is called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to bid url
                Map<String, String> params = new HashMap<String, String>();
                params.put("trade_id", id);
                params.put("mobile", NewHome.mobile);
                params.put("name", NewHome.name);
                params.put("customer_id", NewHome.id);
                params.put("amount", bids);


                return params;
            }

        };
        // Adding request to request queue
        requestQueue.add(strReq);

    }

}
