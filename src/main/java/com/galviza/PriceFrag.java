/*
 * Shows a list of scrap polymer market prices above an auto-advancing banner pager. The list is
 * filtered either by five spinners (product, type, grade, color, location) or by a row of
 * polymer-code buttons. onCreateView wires the views, calls getchSpinner to load the filter
 * choices that setSpinner binds, and clicks the PP button so fetch2 loads a first list. Later
 * spinner choices call fetch, and a type choice reloads products through getProducts first. fetch
 * and fetch2 both clear currentList, tag their request with priceRequestId so only the newest
 * reply is used, and pass the rows to setLayoutData. The filter lists and the Volley queue are
 * static, so every instance and the static helpers getwathcher and postTrade share them.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.core.content.ContextCompat;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner listeners ignore position 0. So the selection a Spinner makes when setSpinner gives
 * it an adapter does not start a request by itself, and neither does choosing the first entry.
 */
public class PriceFrag extends Fragment {
    private static final String TEXT_FRAGMENT = "";
    /**
     * Polymer type from the "item_type" argument, later replaced by getProducts with the chosen
     * type. When non-empty, fetch sends it as polytype2. When longer than one character,
     * getchSpinner puts it first in TypeList.
     */
    String poly2 = "";
    Button btnRegister;
    /**
     * Sent as the type parameter by fetch and fetch2 and passed to each PriceAdapter; nothing in
     * this class changes it from "BUY".
     */
    String trade_type = "BUY";
    Spinner productspin, typespin, gradespin, colorspin, locationspin, cityspin;
    private TextView counts;
    private ListView listView;
    private LinearLayout linearpoly;
    Button selloffers, txtoffer, txtbooknow, buyoffers;
    private PriceAdapter adapter;
    /**
     * Rows now shown, one map of string values per JSON object. setLayoutData hands this same list
     * object to PriceAdapter, and the item-click handler reads it by position, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<HashMap<String, String>> currentList;
    /**
     * Product name from the "item" argument. fetch sends it as an extra product parameter, and
     * getchSpinner puts it first in ItemList when it is longer than one character.
     */
    String item;
    /**
     * Drives the banner auto-advance started in setListitem; stays null when no banner was found,
     * and is cancelled in onDestroyView.
     */
    private Timer timer;
    /**
     * Static, so every PriceFrag shares them, and onCreateView swaps in new empty lists each time
     * a view is built. setSpinner shows each map's "name" value, and fetch sends the "name" of the
     * selected entry.
     */
    static ArrayList<HashMap<String, String>> ItemList, ColorList, GradeList, LocationList;
    /**
     * Choices for typespin; unlike the other four filter lists it belongs to the instance.
     */
    ArrayList<HashMap<String, String>> TypeList;
    private SimpleAdapter sAdap1, sAdap2, sAdap3, sAdap4;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written by the pager's touch listener on the UI thread and read by the Timer thread;
     * volatile makes each write visible to the timer task.
     */
    private volatile boolean touchs = false;
    private ViewPager slide;
    private boolean filter = false;
    /**
     * Made once, in onCreateView or, if no PriceFrag view was built yet, in postTrade. The static
     * helper getwathcher adds to this queue, so a PriceFrag view must have been created before
     * it is called.
     */
    static RequestQueue requestQueue;
    /**
     * Visit count read from the "dprice" preference; only the incremented value is written back,
     * this field keeps the value read.
     */
    private int bcounts = 0;
    private TextView date;
    /**
     * Position last reported by the grade, color or location listener, position 0 included.
     */
    private int filterpos;
    /**
     * Generation number of the newest price request. Example: fetch takes id 3, then a button
     * click makes fetch2 take id 4. When reply 3 arrives, 3 != 4, so it is dropped and reply 4
     * alone fills currentList.
     */
    private int priceRequestId;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_price, container, false);
        slide = rootView.findViewById(R.id.pager);
        Bundle b = getArguments();
        // The argument values are read only when "item_type" is present; otherwise poly2 keeps ""
        // and item stays null until the defaults below.
        if (b != null) {
            if (b.containsKey("item_type")) {
                poly2 = b.getString("item_type");
                item = b.getString("item");
                b.getString("price_group");
            }
        }

        // fetch and getchSpinner call length() on item and poly2, so neither may be left null.
        if (item == null)
            item = "";
        if (poly2 == null)
            poly2 = "";
        // Labels of the polymer buttons built below; fetch2 sends the clicked label as polytype.
        String poly[] = {"PP", "HD", "LD", "PET", "LLD", "PVC", "ABS", "HIPS", "Polyester"};
        // The fresh lists replace the static ones, so the spinners have no choices until
        // getchSpinner's reply reaches setSpinner.
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        listView = rootView.findViewById(R.id.listview);
        linearpoly = rootView.findViewById(R.id.linearpoly);
        // One LayoutParams object with 7 px side margins is shared by every polymer button.
        LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParam.setMargins(7, 0, 7, 0);
        productspin = rootView.findViewById(R.id.productspin);
        typespin = rootView.findViewById(R.id.typespin);
        gradespin = rootView.findViewById(R.id.gradespin);
        colorspin = rootView.findViewById(R.id.colorspin);
        counts = rootView.findViewById(R.id.counts);
        locationspin = rootView.findViewById(R.id.locationspin);
        cityspin = rootView.findViewById(R.id.cityspin);
        btnRegister = rootView.findViewById(R.id.btnRegister);
        counts.setText("  Market Price");
        Button gotop = rootView.findViewById(R.id.gotop);
        gotop.setVisibility(View.VISIBLE);
        // SEE PRICE VIDEOS
        gotop.setOnClickListener(v -> startActivity(new Intent(getActivity(), ItemActivity.class)));
        // GO TO MANAGE POST
        counts.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), PostedActivity.class);
            startActivity(intent);
        });
        //SERVER CALL
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());
        // A new product choice reloads prices through fetch.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position > 0) {
                    fetch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // A type choice reloads the product list for that type through getProducts, which then
        // calls fetch itself.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position > 0) {
                    getProducts();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Grade, color and location share one listener class, so each of them calls fetch on a
        // position above 0.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        // Each TouchListener only sets filter and lets the Spinner handle the touch; typespin gets
        // none.
        productspin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        //REGISTER CLICK
        btnRegister.setOnClickListener(v -> getchSpinner());
        // COUNT PRICE SCREEN VISITS
        SharedPreferences wmbPreference = requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Counts screen visits in "dprice" up to 5. With 4 stored, 5 is written; with 5 stored,
        // nothing is written again. commit writes synchronously before the view is returned.
        if (wmbPreference.contains("dprice")) {
            bcounts = wmbPreference.getInt("dprice", 0);
        }

        NewHome.strPaystatus.equalsIgnoreCase("0");
        if (bcounts < 5) {
            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putInt("dprice", bcounts + 1);
            editor.commit();
        }
        setListitem();

        //FETCH FROM SERVER
        if (ItemList != null && ItemList.size() == 0) {
            // Both branches reload the filter choices, so each view creation asks the server for
            // them.
            getchSpinner();
        } else {
            getchSpinner();
        }
        // One grey TextView is added to linearpoly per label, in array order.
        for (String i : poly) {
            TextView btn = new TextView(requireContext());
            btn.setLayoutParams(mParam);
            btn.setPadding(8, 8, 8, 8);
            btn.setText(i);
            btn.setTextSize(15);
            btn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            btn.setBackgroundResource(R.drawable.btn_grey);
            btn.setTextColor(getResources().getColor(R.color.colorBackground));
            btn.setIncludeFontPadding(true);
            btn.setOnClickListener(v ->
            {
                // A click loads that polymer's prices, then greys every TextView in linearpoly and
                // highlights this one, so only the last clicked button looks selected.
                String productID = btn.getText().toString();
                fetch2(productID);
                LinearLayout layout = rootView.findViewById(R.id.linearpoly);
                for (int count = 0; count < layout.getChildCount(); count++) {
                    View child = layout.getChildAt(count);
                    if (child instanceof TextView) {
                        (child).setBackgroundResource(R.drawable.btn_grey);
                    }
                }
                btn.setBackgroundResource(R.drawable.btn_price2);
            });
            linearpoly.addView(btn);
            // "PP" here and in the array are the same interned literal, so this identity check
            // matches the first button. Its click runs once while the view is built, loading PP
            // prices with the view.
            if (i == "PP") {
                btn.performClick();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the task from posting page changes to the pager of a destroyed view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Keeps only NewHome.movieList entries whose "types" value contains "Domesticprice". With none
     * of them, or with movieList null, the pager is hidden and no timer starts.
     */
    private void setListitem() {
        bannerList = new ArrayList<>();
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else {
                BannerAdapter slideviewpageradapter = new BannerAdapter(bannerList, getActivity());
                slide.setAdapter(slideviewpageradapter);
                // Runs every 3000 ms after a first 3000 ms delay. With 3 banners the page goes 0,
                // 1, 2, 0 and so on, the modulo wrapping the last page back to the first.
                timer = new Timer(); // This will create a new Thread
                timer.schedule(new TimerTask() { // task to be scheduled
                    @Override
                    public void run() {
                        if (!touchs) {
                            // TimerTask.run is on the Timer's own thread, so the page change is
                            // posted to the pager's UI thread.
                            slide.post(() ->
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size()));
                        }
                    }
                }, 3000, 3000);
                slide.setOnTouchListener(new View.OnTouchListener() {
                    private int tolerance = 50;
                    private float pointX;
                    private float pointY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // touchs is true only from a move until the next down or up, which pauses
                        // auto-advance while the user drags. Returning false leaves the swipe
                        // itself to the pager.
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
        } else {
            slide.setVisibility(View.GONE);
        }
    }

    /**
     * URL-encodes s as UTF-8, so "Red & Blue" becomes "Red+%26+Blue". Returns "" on
     * UnsupportedEncodingException. A null s makes URLEncoder throw, which fetch's try block
     * catches.
     */
    public String encode(String s) {
        System.out.println(s);
        String url = "";
        try {
            url = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Marks that the user touched a filter spinner; returning false lets the spinner still open
     * its list.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            return false;
        }
    }

    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * fetch runs only above position 0, but filterpos records every position.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (pos > 0)
                fetch();
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    private void fetch() {
        // Clearing and notifying first removes the old rows from the screen while the request is
        // in flight.
        currentList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        final int reqId = ++priceRequestId;
        String urlJsonArry = "https://pricehub.example/ws/getPricesNew.php?category=scrap&type="
                + trade_type + "&state=All"
                + "&gcmid=" + NewHome.gtoken + "&mobile=" + NewHome.mobile;
        // The five values are built in one expression before the assignment. If any lookup fails,
        // none of them is appended: an empty list, position -1 from a spinner with no adapter, or
        // a null "name" reaching encode. The request then carries only the base parameters.
        try {
            urlJsonArry = urlJsonArry + "&color=" + encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name"))
                    + "&grade=" + encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name"))
                    + "&polytype=" + encode(TypeList.get(typespin.getSelectedItemPosition()).get("name"))
                    + "&product=" + encode(ItemList.get(productspin.getSelectedItemPosition()).get("name"))
                    + "&location=" + encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // poly2 and item are encoded too. When item is set, a second product parameter follows
        // the one from the spinner.
        if (poly2.length() > 0)
            urlJsonArry += "&polytype2=" + encode(poly2);
        if (item.length() > 0)
            urlJsonArry += "&product=" + encode(item);

        Log.d("url", urlJsonArry.toString());


        // making fresh volley request and getting json
        JsonArrayRequest jsonReq = new JsonArrayRequest(urlJsonArry.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());

                        // A reply from a superseded request is dropped, so the newer request alone
                        // fills currentList.
                        if (reqId != priceRequestId)
                            return;
                        if (response != null) {
                            try {

                                // Each object's keys become entries holding the values as strings.
                                // If any row fails to parse, setLayoutData is skipped and the rows
                                // added so far stay in currentList.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        map.put(n, c.getString(n));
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the list stays cleared.
                Log.e("fav", "Server Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        requestQueue.add(jsonReq);
    }

    /**
     * Loads prices for one polymer code, sending empty color, grade, product and location.
     * Example: "PP" yields "...&color=&grade=&polytype=PP&product=&location=". Unlike fetch it
     * calls getPrices.php and sends no gcmid.
     */
    private void fetch2(String product) {

        // The dialog cannot be cancelled by the user, so every path of the reply below dismisses
        // it. Each request closes over its own dialog.
        final ProgressDialog loading = ProgressDialog.show(this.getActivity(), "", "loading...", false, false);
        currentList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        final int reqId = ++priceRequestId;
        String urlJsonArry = "https://pricehub.example/ws/getPrices.php?category=scrap&type="
                + trade_type + "&state=All"
                + "&mobile=" + NewHome.mobile;

        // making fresh volley request and getting json
        urlJsonArry = urlJsonArry + "&color=&grade=&polytype=" + encode(product) + "&product=&location=";
        Log.d("url", urlJsonArry.toString());
        JsonArrayRequest jsonReq = new JsonArrayRequest(urlJsonArry.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());

                        // A superseded reply still closes the dialog its own request opened.
                        if (reqId != priceRequestId) {
                            loading.dismiss();
                            return;
                        }
                        if (response != null) {
                            try {

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        map.put(n, c.getString(n));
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
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        // Adding request to request queue
        requestQueue.add(jsonReq);
    }

    /**
     * Adds a price row to the watchlist and shows the server's ErrorMessage. If the reply is not
     * JSON with that key, the toast says the update failed.
     */
    static void getwathcher(Context cc, String pricelist_id) {
        // The dialog is dismissed in both listeners; a network error closes it without any toast.
        final ProgressDialog loading = ProgressDialog.show(cc, "Watchlist", "Please wait...", false, false);
        String url = "https://pricehub.example/ws/addwatchlist.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("RESPLOGIN", result);
                        loading.dismiss();
                        Log.d("RSCNFM", result);
                        String strError = "";
                        try {
                            JSONObject json = new JSONObject(result);
                            strError = json.getString("ErrorMessage");
                            Log.d("LOG strError", strError);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            strError = "Watchlist update failed";
                        }
                        Toast.makeText(cc, strError, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields of the POST body: the row id, the fixed type
                // "domestic2" and the user's phone.
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", pricelist_id);
                params.put("type", "domestic2");
                params.put("phone", NewHome.mobile);
                return params;
            }
        };
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

    //LIST OF PRICES
    private void setLayoutData() {
        // A new PriceAdapter is built for every reply, always over the same currentList object.
        adapter = new PriceAdapter(getActivity(), currentList, false, trade_type);
        listView.setAdapter(adapter);
        // A tap opens ProductdetailActivity with the tapped row's "item", "grade" and "location"
        // values.
        listView.setOnItemClickListener((parent, view, position, id) ->
        {
            Intent intent = new Intent(getActivity(), ProductdetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("item", currentList.get(position).get("item"));
            bundle.putString("grade", currentList.get(position).get("grade"));
            bundle.putString("location", currentList.get(position).get("location"));
            intent.putExtras(bundle);
            startActivity(intent);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Once row index 5 or later is the first visible row, the banner pager is hidden;
                // nothing in this class shows it again.
                if (firstVisibleItem > 4) {
                    slide.setVisibility(View.GONE);
                }
            }
        });
    }

    //FOR LISTVIEW SCROLL
    public static void setListViewHeightBasedOnChildren(ListView lv) {
        // Sets lv's height to the sum of its rows' measured heights plus 80 px and the dividers
        // between rows. With no adapter it returns without changing anything.
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // The width is lv's current width but in UNSPECIFIED mode, so rows are not bound by it;
        // before layout getWidth is 0.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row's view is passed back as convertView, letting a recycling adapter
            // reuse one view for every row. Only the first call sets its layout params.
            view = listAdapter.getView(i, view, lv);
            if (i == 0)
                view.setLayoutParams(new
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        totalHeight += 80;
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // With 3 rows of 100 px and a 2 px divider, the height is 300 + 80 + 2 × 2 = 384. With no
        // rows the height is 80.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        lv.setLayoutParams(params);
        lv.requestLayout();

    }


    //GET SPINNER ITEMS
    public void getchSpinner() {
        // The lists are cleared at once, but the spinners get new adapters only when setSpinner
        // runs on the reply.
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        String urlJsonArry = "https://pricehub.example/ws/getFilters.php?category=scrap&type=price";
        StringRequest jsonReq = new StringRequest(Request.Method.POST, urlJsonArry,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored. A body missing any of the five arrays throws
                        // JSONException before any list is filled, so setSpinner is skipped.
                        if (response.length() > 0) {
                            try {
                                JSONObject jsonresponse = new JSONObject(response);
                                JSONArray color = jsonresponse.getJSONArray("st_color");
                                JSONArray grade = jsonresponse.getJSONArray("st_grade");
                                JSONArray items = jsonresponse.getJSONArray("st_items");
                                JSONArray citys = jsonresponse.getJSONArray("st_location");
                                JSONArray type = jsonresponse.getJSONArray("st_type");
                                // Argument values go first, so the passed type and product become
                                // position 0, the entry each spinner shows at start. Example:
                                // poly2 "PP" gives TypeList [{name=PP}, then server types]. A
                                // one-character value is not added.
                                if (poly2.length() > 1) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", poly2);
                                    TypeList.add(map);
                                }
                                if (item.length() > 1) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", item);
                                    ItemList.add(map);
                                }
                                // Arrays are copied key by key in the order location, type, color,
                                // grade, items. A parse failure midway leaves the earlier lists
                                // filled and skips setSpinner.
                                for (int i = 0; i < citys.length(); i++) {
                                    JSONObject c = citys.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        String s = c.getString(n);
                                        map.put(n, s);
                                        Log.d("log", n + "+" + s);
                                    }
                                    LocationList.add(map);
                                }
                                for (int i = 0; i < type.length(); i++) {
                                    JSONObject c = type.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        String s = c.getString(n);
                                        map.put(n, s);
                                        Log.d("log", n + "+" + s);
                                    }
                                    TypeList.add(map);
                                }
                                for (int i = 0; i < color.length(); i++) {
                                    JSONObject c = color.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        String s = c.getString(n);
                                        map.put(n, s);
                                        Log.d("log", n + "+" + s);
                                    }
                                    ColorList.add(map);
                                }
                                for (int i = 0; i < grade.length(); i++) {
                                    JSONObject c = grade.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        String s = c.getString(n);
                                        map.put(n, s);
                                        Log.d("LOG", n + "-" + s);
                                    }
                                    GradeList.add(map);
                                }
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject c = items.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    Iterator it = c.keys();
                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        String s = c.getString(n);
                                        map.put(n, s);
                                        Log.d("LOGev", n + "-" + s);
                                    }
                                    ItemList.add(map);
                                }

                                setSpinner();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
            }
        });
        // Adding request to request queue
        requestQueue.add(jsonReq);
    }
//POST TRADE DATA

    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context cc, final String id, final String type, String title) {
        // Asks for a price in a dialog and posts it as a trade offer for row id. type appears in
        // the title and is also sent as the type field.
        AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
        // Set up the title
        builder.setTitle("New " + type + " Offer");
        builder.setCancelable(true);
        final EditText txtUrl = new EditText(cc);
        builder.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(ContextCompat.getColor(cc, R.color.black));
        // The field starts with title and opens a numeric keyboard with a decimal point.
        txtUrl.setText(title);
        // Specify the type of input expected
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(txtUrl);
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("Yes", (dialog, which) -> {
            String today_date = txtUrl.getText().toString();
            dialog.dismiss();
            // Empty input sends nothing and shows "Type a price"; any other text, as typed,
            // becomes the price field.
            if (today_date.length() > 0) {
                final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                String url = "https://pricehub.example/ws/priceTrade.php";
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                Log.d("RESPLOGIN", result);
                                loading.dismiss();
                                try {
                                    JSONObject jsonres = new JSONObject(result);
                                    // The server's ErrorMessage is shown whatever the status, and
                                    // when ErrorStatus contains "fail", MyProfileActivity opens as
                                    // well. A reply that is not JSON or lacks either key shows the
                                    // generic message instead.
                                    String strERROR = jsonres.getString("ErrorStatus");
                                    String strFalg = jsonres.getString("ErrorMessage");
                                    Toast.makeText(cc, strFalg, Toast.LENGTH_LONG).show();
                                    if (strERROR.contains("fail")) {
                                        Intent details = new Intent(cc, MyProfileActivity.class);
                                        cc.startActivity(details);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(cc, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A network error or the 6000 ms timeout only closes the dialog.
                                loading.dismiss();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // pid carries the row id; txtQty is always "10000"; the profile fields
                        // come from NewHome.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("type", type);
                        params.put("pid", id);
                        params.put("verify_profile", NewHome.verify_profile);
                        params.put("mobile", NewHome.mobile);
                        params.put("id", NewHome.id);
                        params.put("price", today_date);
                        params.put("txtQty", "10000");
                        return params;
                    }
                };
                // The timeout is 6000 ms, with no retry, so the offer is sent once.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        6000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Add the request to the RequestQueue.
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(cc.getApplicationContext());
                requestQueue.add(stringRequest);
            } else {
                Toast.makeText(cc, "Type a price", Toast.LENGTH_SHORT).show();
            }
        });
        builder.create().show();
    }


    /**
     * Binds all five spinners, but only when ItemList has entries; each row shows the map's "name"
     * in textView1. sAdap1 and sAdap4 are kept in fields so setProductspin and spinnerGrades can
     * notify them after ItemList and GradeList are refilled in place. An exception is printed, and
     * spinners bound before it keep their new adapters.
     */
    public void setSpinner() {
        try {
            if (ItemList.size() > 0) {
                sAdap1 = new SimpleAdapter(getActivity(),
                        ItemList, R.layout.spinneritem2,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                productspin.setAdapter(sAdap1);
                sAdap2 = new SimpleAdapter(getActivity(),
                        TypeList, R.layout.spinneritem2,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                typespin.setAdapter(sAdap2);
                sAdap3 = new SimpleAdapter(getActivity(),
                        ColorList, R.layout.spinneritem2,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                colorspin.setAdapter(sAdap3);
                sAdap4 = new SimpleAdapter(getActivity(),
                        GradeList, R.layout.spinneritem2,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                gradespin.setAdapter(sAdap4);
                SimpleAdapter sAdap5 = new SimpleAdapter(getActivity(),
                        LocationList, R.layout.spinneritem2,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                locationspin.setAdapter(sAdap5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reloads GradeList for the selected product, then spinnerGrades refreshes the grade spinner
     * and calls fetch. GradeList is emptied before the request goes out, and request errors are
     * ignored.
     */
    public void downloadGrades() {
        // With no product selected the position is -1 and this lookup throws out of the method.
        String product = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        String productUrl = "";
        try {
            productUrl = "https://pricehub.example/ws/getFilterGrades.php?type=price&product=" + URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", productUrl);
        GradeList.clear();
        JsonArrayRequest jsonReq = new JsonArrayRequest(productUrl,
                response -> {
                    Log.d("Country", response.toString());
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject c = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            Iterator it = c.keys();
                            while (it.hasNext()) {
                                String n = (String) it.next();
                                String s = c.getString(n);
                                map.put(n, s);
                                Log.d("LOGev", n + "-" + s);
                            }
                            GradeList.add(map);
                        }
                        spinnerGrades();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
        });
        // Adding request to request queue
        requestQueue.add(jsonReq);
    }

    /**
     * Runs only for a typespin position above 0, which needs the adapter setSpinner gives
     * typespin; sAdap1 is set in that same call, so it exists when setProductspin runs.
     */
    private void getProducts() {
        ItemList.clear();
        // The chosen type replaces poly2, so later fetch calls send it both as polytype and as
        // polytype2.
        poly2 = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String country = "";
        try {
            // If encoding fails, country stays "" and the request goes to an empty URL.
            country = "https://pricehub.example/ws/getFilterItems.php?category=scrap&mobile=" + NewHome.mobile + "&poly=" + URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("lOg", country);
        // The dialog is closed on both the success and the error path below.
        final ProgressDialog loading = ProgressDialog.show(this.getActivity(), "", "loading", false, false);

        JsonArrayRequest jsonReq = new JsonArrayRequest(country,
                response -> {
                    // A null reply or a parse failure still reaches setProductspin, so prices are
                    // fetched with whatever ItemList holds.
                    if (null != response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject c = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                Iterator it = c.keys();
                                while (it.hasNext()) {
                                    String n = (String) it.next();
                                    map.put(n, c.getString(n));
                                }
                                ItemList.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }
                    setProductspin();
                    loading.dismiss();
                },
                error -> {
                    loading.dismiss();
                    // The toast is shown only while the fragment is attached, since getActivity
                    // returns null otherwise.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        // Adding request to request queue
        requestQueue.add(jsonReq);
    }

    private void setProductspin() {
        // fetch runs before the adapter is notified and reads ItemList at productspin's old
        // position. If that is past the refilled list's end, fetch sends no filter parameters.
        fetch();
        sAdap1.notifyDataSetChanged();
    }

    private void spinnerGrades() {
        // Here the grade adapter is notified before fetch, so the grade spinner already reflects
        // the new GradeList when the request is built.
        sAdap4.notifyDataSetChanged();
        fetch();
    }
}
