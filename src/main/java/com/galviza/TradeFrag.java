/*
 * Shows a list of live trade posts that can be filtered, a rotating banner strip, and a toggle
 * between buy and sell posts. The filter spinners are filled from a server filter list, and each
 * spinner choice or toggle press builds a query URL and reloads the post list into the list shared
 * with the recycler adapter. getchSpinner must run before any fetch, because it creates the
 * loading dialog that fetch shows and dismisses. The flag clear, once set by a spinner touch or
 * the register button, makes later queries use spinner choices instead of the product preselected
 * in NewHome. The fragment also handles location callbacks, and offers a static helper that posts
 * a bid.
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
import android.view.View.MeasureSpec;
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

public class TradeFrag extends Fragment implements LocationListener {
    static String locs;

    static String latlong;
    private ViewPager slide;
    private int filterpos;
    private LinearLayout buysells;
    private boolean filter=false;
    private boolean clear=false;
    private RecyclerView listView;
    String item_type="";
    private TextView counts,date, Post;
    private LocationManager locationManager;
    private Timer timer;
    /**
     * currentList is the same list object the recycler adapter was built with, so it is refilled
     * in place and the adapter is notified rather than replaced.
     */
    private ArrayList<HashMap<String, String>> currentList, bannerList;
    private TradeRecyclerAdapter adapter;
    private String provider;
    /**
     * Volatile because the banner Timer thread reads it while the UI thread writes it from touch
     * events.
     */
    private volatile boolean touchs=false;
    private  String ids="";
    ArrayList<HashMap<String, String>> ItemList,LocationList,CategoryList,GradeList,ColorList,TypeList;
    Spinner productspin,gradespin,colorspin,locationspin,cityspin,categoryspin,typespin;
    Button btnRegister,buyoffers,txtbooknow,txtoffer,selloffers;
    /**
     * Static, so it is shared by every instance and by the static placeBid, which needs it to have
     * been created in initializeViews first.
     */
    static RequestQueue requestQueue;
    /**
     * Replaced by a new dialog on each getchSpinner call, and used by fetch, so fetch must not run
     * before getchSpinner has run once.
     */
    private ProgressDialog loading;
    String trade_type="BUY";
    private SimpleAdapter sAdap1,sAdap4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initializeViews creates the lists, the dialog and the queue, and its tab click fetches.
        View view = inflater.inflate(R.layout.activity_posted, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Wires views and listeners in a fixed order: the lists and adapter are created first, then
     * the request queue, then getchSpinner (which makes the dialog), and only then the buy or sell
     * click that may call fetch.
     */
    private void initializeViews(View view) {
        // Later code calls length() on NewHome.item_type, so a null value is replaced with an
        // empty string here.
        if (NewHome.item_type==null) {
            NewHome.item_type="";
        }
        slide=view.findViewById(R.id.pager);
        ItemList = new ArrayList<HashMap<String, String>>();
        currentList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        CategoryList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        buyoffers=view.findViewById(R.id.buyoffers);
        selloffers=view.findViewById(R.id.selloffers);
        listView = view.findViewById(R.id.listview);
        productspin=view.findViewById(R.id.productspin);
        typespin=view.findViewById(R.id.typespin);
        gradespin=view.findViewById(R.id.gradespin);
        colorspin=view.findViewById(R.id.colorspin);
        counts=view.findViewById(R.id.counts);
        locationspin=view.findViewById(R.id.locationspin);
        categoryspin=view.findViewById(R.id.categoryspin);
        cityspin=view.findViewById(R.id.cityspin);
        btnRegister=view.findViewById(R.id.btnRegister);
        TextView mypost=view.findViewById(R.id.mypost);
        TextView profile = view.findViewById(R.id.profile);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        buysells=view.findViewById(R.id.buysells);
        LinearLayout bottomslay=view.findViewById(R.id.bottomslay);
        buysells.setVisibility(View.GONE);
        bottomslay.setVisibility(View.GONE);
        // The adapter keeps currentList, so later clear and add calls on that list show up after
        // notifyDataSetChanged.
        adapter = new TradeRecyclerAdapter(getActivity(), currentList,  true,trade_type);
        listView.setAdapter(adapter);
        mypost.setPaintFlags(mypost.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mypost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyPostsActivity.class);
                startActivity(intent);
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                startActivity(intent);
            }
        });
        TextView newpost= view.findViewById(R.id.newpost);
        newpost.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView Post=view.findViewById(R.id.Post);
        Button btngoto=view.findViewById(R.id.gotop);
        btngoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), BuySellActivity.class);
                startActivity(i);
            }
        });
        // Created once from the application context, so the queue is not bound to this fragment's
        // activity and is reused by later instances.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        // These four spinners reload posts directly when a real entry is picked, while type and
        // product below first download dependent lists.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        categoryspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // Picking a product downloads its grades, and that download then calls fetch, so a product
        // choice reloads the posts once the grades arrive.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos>0) {
                    downloadGrades();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Picking a type downloads its product list, which in turn notifies the product spinner
        // and calls fetch.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos>0) {
                    downloadProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Any touch on a filter spinner sets clear, so from then on fetch builds its URL from the
        // spinner choices.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        categoryspin.setOnTouchListener(new TouchListener());
        // The buy and sell buttons are styled as a two-way toggle: the chosen one gets the
        // btn_sell background and white text, the other a transparent background.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="Buy";
                buyoffers.setBackgroundResource(R.drawable.btn_sell);
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.color.transparent);
                // ItemList is non-empty here only if getchSpinner seeded it from
                // NewHome.product_type, because the filter response has not arrived yet during
                // setup, so on first display this fetch runs only when a product was preselected.
                if (ItemList.size()>0){
                   fetch();
                }
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="Sell";
                buyoffers.setBackgroundResource(R.color.transparent);
                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setBackgroundResource(R.drawable.btn_sell);
                if (ItemList.size()>0){
                    fetch();
                }
            }
        });
        // Sets clear before reloading, so getchSpinner skips seeding from NewHome and setSpinner
        // then calls fetch with the spinner choices.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clear=true;
                getchSpinner();
            }
        });

        getchSpinner();
        Button post = view.findViewById(R.id.newpos);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the post form only when NewHome.post is "1"; any other value shows
                // NewHome.buysell_error through NewHome.Paylater.
                if (NewHome.post.equals("1")) {
                    Intent intent = new Intent(getActivity(), PostdetailActivity.class);
                    startActivity(intent);
                } else {
                     NewHome.Paylater(NewHome.buysell_error,getActivity());
                }
            }
        });

        Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent active = new Intent(getActivity(), LeadsActivity.class);
                startActivity(active);
            }
        });
        // performClick sets trade_type to "Buy" or "Sell" and makes the first fetch, so the
        // initial "BUY" is never sent. The match on "buy" is case-sensitive.
        if (NewHome.buysell.contains("buy")){
            buyoffers.performClick();
        }else {
            selloffers.performClick();
        }
        setListitem();
        // Hides the banner strip while the list scrolls down and shows it again when a scroll
        // event reports no vertical change.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a step of more than 10 pixels hides it; steps of 1 to 10 pixels and upward
                // scrolls leave the visibility as it was.
                if (dy > 10)//check for scroll down
                {
                    slide.setVisibility(View.GONE);
                }
                // RecyclerView also reports onScrolled with 0,0 after a layout pass, which brings
                // the banner back.
                if (dy ==0 )
                {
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
     * The banner TimerTask posts to slide, which belongs to this view, so the timer is cancelled
     * before the view goes away and the field is cleared.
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
     * Picks the banners to show from NewHome.movieList and starts auto-rotation only when at least
     * one matches.
     */
    private void setListitem() {
        bannerList = new ArrayList<HashMap<String, String>>();
        if (NewHome.movieList != null) {
            for (int i=0;i<NewHome.movieList.size();i++){
                // Keeps an entry only if its "types" value contains "Liveoffers"; the check is
                // case-sensitive.
                if (NewHome.movieList.get(i).get("types").contains("Liveoffers")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }

        }
        // With no matching banners the pager is hidden and no timer is created, so onDestroyView
        // finds timer null.
        if (bannerList.size()==0){
            slide.setVisibility(View.GONE);
            return;
        }
        final BannerAdapter adapter = new BannerAdapter(bannerList,getActivity());
        slide.setAdapter(adapter);
        // Runs on the Timer thread, so the page change is posted to the pager's UI thread rather
        // than made here.
        final TimerTask task = new TimerTask() {
            public void run() {
                // Skips one tick while the user is dragging the pager, so auto-rotation does not
                // fight a swipe.
                if (!touchs) {
                    slide.post(new Runnable() {
                        public void run() {
                            // With 3 banners the else branch steps 0 to 1, 1 to 2, and 2 to (3 %
                            // 3) = 0, wrapping back to the first page.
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
        // The first advance comes 3000 ms after setup and repeats every 3000 ms. Here timer is
        // only started. onDestroyView cancels it.
        timer.schedule(task, 3000, 3000);
        // Only tracks whether a drag is in progress for the timer; returning false lets the pager
        // still handle the swipe itself.
        slide.setOnTouchListener(new View.OnTouchListener() {

            private int tolerance = 50;
            private float pointX;
            private float pointY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // MOVE sets touchs and both DOWN and UP clear it, so the pause lasts only while
                // the finger moves.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * URL-encodes a query value as UTF-8 (a space becomes "+"), and returns null if the encoding
     * fails, which string concatenation then writes as "null".
     */
    public String encode(String string){
        String encodedString = null;
        try {
            encodedString = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedString;
    }
    /**
     * Builds the live-posts URL from trade_type, NewHome.mobile and the filters, then replaces
     * currentList with the response and updates the count and list through setLayoutData.
     */
    private void fetch() {
        if (!loading.isShowing()){
            loading.show();
        }
        // Cleared before the request, so results from one response are not added to an older list.
        currentList.clear();
        String url="https://galviza.com/ws/getLivePosts.php?type="+trade_type+"&mobile="+NewHome.mobile;
        try {
            // Uses the NewHome preselection only while it is longer than one character, does not
            // contain "Select", and clear has not been set; otherwise the spinner choices are
            // used.
            if (NewHome.product_type!=null && NewHome.product_type.length()>1 && !NewHome.product_type.contains("Select") && !clear){
                url=url+ "&polytype="+encode(NewHome.item_type)+ "&product="+encode(NewHome.product_type);
            }else {
                // Each lookup indexes a list by its spinner's selected position. An empty list
                // throws IndexOutOfBoundsException, which the outer catch logs before closing the
                // loading dialog, so no request is sent.
                url = url + "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name")) +
                        "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name")) +
                        "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name")) +
                        "&product=" + encode(ItemList.get(productspin.getSelectedItemPosition()).get("name")) +
                        "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name")) +
                        "&category=" + encode(CategoryList.get(categoryspin.getSelectedItemPosition()).get("name"))+"&ids="+ids;
            }
            Log.d("url",url.toString());
            // Each array element becomes one map of its keys to getString values, so numbers and
            // booleans in the JSON are stored as text.
            JsonArrayRequest req=new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d("fav",response.toString());
                    if (response != null) {
                        try {
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject c = response.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<String, String>();

                                Iterator i2 = c.keys();
                                while (i2.hasNext()) {
                                    String n = (String) i2.next();

                                    contact.put(n, c.getString(n));
                                }
                                currentList.add(contact);
                            }
                            setLayoutData();
                        } catch (final JSONException e) {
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
                    loading.dismiss();
                }
            });
            // Cancelling every earlier "livePosts" request before adding this one means only the
            // newest fetch delivers its response, so quick filter changes do not append several
            // result sets into currentList.
            req.setTag("livePosts");
            requestQueue.cancelAll("livePosts");
            requestQueue.add(req);
        }catch (Exception e){
            e.printStackTrace();
            loading.dismiss();
        }
    }

    /**
     * Shows the count and refreshes the list; for example, 5 rows with trade_type "Buy" give "5
     * Buyers Requirements", and with "Sell" give "5 Sellers Offers".
     */
    private void setLayoutData() {
        // The match is case-sensitive, so trade_type must be "Buy" as set by the buy button; the
        // initial "BUY" would fall to the Offers branch.
        if (trade_type.contains("Buy")){
            counts.setText(currentList.size() + " "+trade_type+"ers" + " Requirements");
        }else {
            counts.setText(currentList.size() + " "+trade_type+"ers" + " Offers");
        }
        // Reset after each load, so the ids parameter that fetch sends is empty unless something
        // assigns it in between.
        ids="";
        List<String> list = new ArrayList<>();
        for(int i = 0; i < 50; i++){
            list.add("Item " + i);
        }
        // Needed because the response listener added the rows to currentList directly, and the
        // adapter does not see that change without a notify call.
        adapter.notifyDataSetChanged();
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows so it can sit inside a scrolling parent. For
     * example, 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Uses the list's current width as the size in an UNSPECIFIED spec, so each row is
        // measured without a width constraint.
        int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
        View view = null;
        // Passes the previous row back as convertView so the adapter can reuse one view for
        // measuring; only the first row gets layout params set.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at 0 for an empty adapter instead of -1, so an empty
        // list gets height 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Reloads every filter list from the server and rebuilds the spinners; it also creates the
     * loading dialog, so it must run before any fetch.
     */
    public void getchSpinner(){
        CategoryList.clear();
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        // While clear is unset, a preselected product and type from NewHome become the first
        // entries, so position 0 of those spinners shows them before the server entries are
        // appended.
        if (NewHome.product_type.length()>1 && !clear) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", NewHome.product_type);
            ItemList.add(map);
        }
        if (NewHome.item_type.length()>1 && !clear) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", NewHome.item_type);
            TypeList.add(map);
        }
        // The dialog can't be cancelled by the user, so it stays until a response or error handler
        // dismisses it.
        loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        String url = "https://galviza.com/ws/getFilters.php";
        // A POST with no parameters; the response is one JSON object holding six arrays, one per
        // filter.
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips parsing and setSpinner, so the spinners keep whatever
                // adapters they had, and only the dialog is dismissed.
                if (response.length() > 0) {
                    try {
                        // All six arrays are read before any loop runs, so a missing key throws
                        // before any list is filled, and setSpinner then sees only the seeded
                        // entries.
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray st_color = jsonObj.getJSONArray("st_color");
                        JSONArray st_grade = jsonObj.getJSONArray("st_grade");
                        JSONArray st_items = jsonObj.getJSONArray("st_items");
                        JSONArray st_location = jsonObj.getJSONArray("st_location");
                        JSONArray st_type = jsonObj.getJSONArray("st_type");
                        JSONArray st_category = jsonObj.getJSONArray("st_category");
                        // Each filter entry is flattened to a string map; the spinners show its
                        // "name" value, and fetch sends that value as the filter.
                        for (int i = 0; i < st_category.length(); i++) {

                            JSONObject c = st_category.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("log", n + "+" + b);
                            }
                            CategoryList.add(contact);
                        }
                        for (int i = 0; i < st_location.length(); i++) {

                            JSONObject c = st_location.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("log", n + "+" + b);
                            }
                            LocationList.add(contact);
                        }
                        for (int i = 0; i < st_type.length(); i++) {

                            JSONObject c = st_type.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("log", n + "+" + b);
                            }
                            TypeList.add(contact);
                        }
                        for (int i = 0; i < st_color.length(); i++) {

                            JSONObject c = st_color.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("log", n + "+" + b);
                            }
                            ColorList.add(contact);
                        }
                        for (int i = 0; i < st_grade.length(); i++) {

                            JSONObject c = st_grade.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("LOG", n + "-" + b);
                            }
                            GradeList.add(contact);
                        }
                        for (int i = 0; i < st_items.length(); i++) {

                            JSONObject c = st_items.getJSONObject(i);
                            HashMap<String, String> contact = new HashMap<String, String>();

                            Iterator i2 = c.keys();
                            while (i2.hasNext()) {
                                String n = (String) i2.next();
                                String b = null;
                                b = c.getString(n);
                                contact.put(n, b);
                                Log.d("LOGev", n + "-" + b);
                            }
                            ItemList.add(contact);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called even after a JSONException, so the spinners get whatever lists were
                    // filled before the failure.
                    setSpinner();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(strReq);
    }
    /*set to spinner*/
    public void setSpinner(){
        // Spinners are only rebuilt when the product list has entries; otherwise the old adapters
        // stay and no fetch starts from here.
        if (ItemList.size()>0) {
            sAdap1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap1);
            SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);
           SimpleAdapter sAdap3 = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);
             sAdap4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);
            SimpleAdapter sAdap5 = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
            SimpleAdapter sAdap6 = new SimpleAdapter(getActivity(), CategoryList, R.layout.spinneritem2, new String[]{"name"}, new int[]{R.id.textView1});
            categoryspin.setAdapter(sAdap6);
            // When the NewHome preselection is in use, the buy or sell click has already fetched
            // with it, so a second fetch is made only in the other case.
            if (NewHome.product_type==null || NewHome.product_type.length()<=1 || NewHome.product_type.contains("Select") || clear){
                fetch();
            }
        }
    }
    /**
     * Replaces the product list with the products for the selected type, then reloads posts
     * through spinnerProducts.
     */
    public void downloadProducts(){
        String urls = "";
        // Reads the selected type's name by spinner position, so it expects TypeList to match the
        // type spinner's current adapter.
        String name=TypeList.get(typespin.getSelectedItemPosition()).get("name");
        try {
            urls = "https://galviza.com/ws/getFilterProducts.php?product="+ URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", urls);
        // Replaced when the response arrives, so the product spinner keeps its old list until
        // then. Errors are ignored and leave the old list.
        JsonArrayRequest req = new JsonArrayRequest(urls,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clears and refills the same ItemList that sAdap1 was built on, so the
                        // product spinner shows the new entries once notified.
                        ItemList.clear();
                        Log.d("Country", response.toString());
                        try {
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject c = response.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<String, String>();
                                Iterator i2 = c.keys();
                                while (i2.hasNext()) {
                                    String n = (String) i2.next();
                                    String b = null;
                                    b = c.getString(n);
                                    contact.put(n, b);
                                    Log.d("LOGev", n + "-" + b);
                                }
                                ItemList.add(contact);
                            }
                            // Runs only if every element parsed; a failure part way leaves
                            // ItemList partly filled and not yet shown.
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
// Adding request to request queue
        requestQueue.add(req);
    }

    /**
     * Requires sAdap1 from setSpinner, and fetches with the product at the spinner's current
     * position in the refreshed list.
     */
    private void spinnerProducts() {
        sAdap1.notifyDataSetChanged();
        fetch();
    }
    /**
     * Same flow as downloadProducts, but keyed on the selected product and refilling GradeList for
     * the grade spinner.
     */
    public void downloadGrades(){
        String urls = "";
        // Reads the selected product's name by position, so ItemList must match the product
        // spinner's adapter.
        String name=ItemList.get(productspin.getSelectedItemPosition()).get("name");
        try {
            urls = "https://galviza.com/ws/getFilterGrades.php?product="+ URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", urls);
        JsonArrayRequest req = new JsonArrayRequest(urls,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // GradeList is the list sAdap4 shows, so refilling it in place and
                        // notifying sAdap4 updates the grade spinner.
                        GradeList.clear();
                        Log.d("Country", response.toString());
                        try {
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject c = response.getJSONObject(i);
                                HashMap<String, String> contact = new HashMap<String, String>();
                                Iterator i2 = c.keys();
                                while (i2.hasNext()) {
                                    String n = (String) i2.next();
                                    String b = null;
                                    b = c.getString(n);
                                    contact.put(n, b);
                                    Log.d("LOGev", n + "-" + b);
                                }
                                GradeList.add(contact);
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
        requestQueue.add(req);
    }
    /**
     * Requires sAdap4 from setSpinner; fetch then reads the grade at the spinner's current
     * position in the new list.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    /**
     * Checks only the GPS provider, so the prompt is shown even when network location is on.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog can't be dismissed by tapping outside it, so the user must open location settings
     * or leave the screen.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
        builder.setMessage("Kindly Allow Yes and ON Location to use it or you can On GPS directly from GPS button")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // Opens the system location settings screen; the dialog itself is not closed
                    // here.
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    // Backing out closes the dialog and finishes the host activity, not just this
                    // fragment.
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Stores the new position in NewHome as text and as an address, then asks NewHome.gpsdata to
     * sync; the toast is shown even if these steps throw.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            // Formatted as "latitude,longitude", for example 12.5 and 77.25 give "12.5,77.25".
            NewHome.latlong = location.getLatitude() + "," + location.getLongitude();
            NewHome.locs = getAddress(getActivity(), location.getLatitude(), location.getLongitude());
            if (NewHome.latlong != "") {
                NewHome.gpsdata(getActivity(), "0", "sync");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If getAddress failed, NewHome.locs is null and the toast reads "locs:null".
        Toast.makeText(getActivity(), "locs:" + NewHome.locs, Toast.LENGTH_SHORT).show();
    }
    private String address_loc;
    /**
     * Reverse-geocodes one address and joins its parts with line breaks; returns null if the
     * lookup throws or finds nothing.
     */
    private String getAddress(Context context, double latitude, double longitude) {
        String result = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // An empty result list makes get(0) throw IndexOutOfBoundsException, which the catch
            // turns into a toast and a null result.
            List addressList = geocoder.getFromLocation(latitude, longitude, 1);
            Address address = (Address) addressList.get(0);
            address_loc = address.getAddressLine(0);
            // The string starts with a line break, and the sub-thoroughfare has no separator
            // before the first address line; any null part is appended as the text "null".
            StringBuilder sb = new StringBuilder();
            sb.append("\n").append(address.getSubThoroughfare());
            sb.append(address_loc);
            sb.append("\n").append(address.getLocality());
            sb.append("\n").append(address.getPostalCode());
            sb.append("\n").append(address.getSubAdminArea());
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

        // Asks only for fine location and uses request code 0, so a result handler must match that
        // code.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    0);
        }
    }

    /**
     * Posts a bid for a trade as form fields, adding the user's mobile, name and id from NewHome;
     * the server's reply text is shown as a toast and errors are ignored.
     */
    public static void placeBid(String trade_ids, String amt, Activity activity){
        String url = "https://galviza.com/ws/place_bid.php";

        // The listeners capture the activity argument, so the toast is tied to that activity
        // rather than to any fragment.
        StringRequest jsonRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN",response);
                Toast.makeText(activity,response,Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            // Volley calls this when it builds the POST body, so the values are read from NewHome
            // at send time, not when placeBid is called.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("trade_id",trade_ids);
                params.put("mobile",NewHome.mobile);
                params.put("name",NewHome.name);
                params.put("customer_id",NewHome.id);
                params.put("amount",amt);
                return params;
            }
        };
        // Uses the static queue, which exists only after some TradeFrag has run initializeViews.
        requestQueue.add(jsonRequest);
    }
    /**
     * Shared by the six filter spinners; both flags stay true once set, since the code here never
     * resets them to false.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            filter=true;
            clear=true;
            return false;
        }
    }

    /**
     * Position 0 is ignored, so the selection a spinner reports when setSpinner gives it a new
     * adapter does not start a fetch by itself.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                                   View view, int pos, long id) {
            // A real choice reloads posts at once; all filters are read from their spinners inside
            // fetch, not from this position.
            if (pos > 0) {
                fetch();
            }
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }
}
