/*
 * Shows market prices for one product category in a list, filtered by five spinners (product,
 * type, grade, color and location) and by a row of polymer labels, with an auto-advancing banner
 * above the list. onCreateView wires the views, creates the shared Volley queue, calls
 * getchSpinner to load the filter options into the static lists, and clicks the PP label, whose
 * fetch2 loads the first prices. Choosing a spinner entry past the first calls fetch, or
 * getProducts for the type spinner. Each accepted price reply refills currentList and rebuilds the
 * list through setLayoutData, and fetchSeq makes sure only the newest reply is shown. The static
 * getwathcher and postTrade send watchlist and offer requests through the same static queue.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class DanaPriceFrag extends Fragment {

    /**
     * Trade side sent as the type parameter of both price requests and passed to the list adapter.
     * Nothing in this class changes it from BUY.
     */
    String trade_type = "BUY";
    private ListView listView;
    Spinner productspin, typespin, gradespin, colorspin, cityspin, locationspin;
    private TextView counts, date;
    private static final String TEXT_FRAGMENT = "";
    private PriceDanaAdapter adapter;
    Button selloffers, buyoffers, btnRegister, txtoffer, txtbooknow;
    private LinearLayout linearpoly;
    /**
     * Product options for productspin. This list and the three static lists below are shared by
     * every instance, and onCreateView replaces them with new empty lists each time it runs.
     */
    static   ArrayList<HashMap<String, String>> ItemList;
    /**
     * Price rows of the latest accepted reply. The adapter built in setLayoutData holds this same
     * list and the row click handler reads it by position, so replies clear and refill it in place
     * rather than replacing it.
     */
    private ArrayList<HashMap<String, String>> currentList;
    static ArrayList<HashMap<String, String>> GradeList, ColorList, LocationList;
    /**
     * Type options for typespin. When poly2 is set, getchSpinner puts it first.
     */
    ArrayList<HashMap<String, String>> TypeList;
    private SimpleAdapter sAdap1, sAdap2, sAdap3, sAdap4;
    static RequestQueue requestQueue;
    String item;
    /**
     * Number of times this screen has been opened, read from preferences in onCreateView and
     * stored up to a cap of 5.
     */
    private int bcounts = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_price, container, false);
        slide = rootView.findViewById(R.id.pager);
        Bundle bundle = getArguments();
        // Arguments are read only when item_type is present. poly2 and item then hold a
        // preselected type and product, which getchSpinner places first in their spinners and
        // fetch adds to the price request.
        if (bundle != null) {
            if (bundle.containsKey("item_type")) {
                poly2 = bundle.getString("item_type");
                item = bundle.getString("item");
                bundle.getString("price_group");
            }
        }
        // Both are turned from null into empty strings, so the length checks in fetch and
        // getchSpinner need no null tests.
        if (item == null) item = "";
        if (poly2 == null) poly2 = "";
        // Labels for the polymer row built at the end of this method. Each label's text is sent as
        // the polytype of fetch2.
        final String[] txtpoly = new String[]{"PP", "HD", "LD", "PET", "LLD", "PVC", "ABS", "HIPS", "Polyester"};

        // The static lists are replaced here, so from now on every instance, including earlier
        // ones, reads and fills these new lists.
        ItemList = new ArrayList<HashMap<String, String>>();

        currentList = new ArrayList<HashMap<String, String>>();
        GradeList = new ArrayList<HashMap<String, String>>();
        ColorList = new ArrayList<HashMap<String, String>>();
        LocationList = new ArrayList<HashMap<String, String>>();
        TypeList = new ArrayList<HashMap<String, String>>();
        listView = (ListView) rootView.findViewById(R.id.listview);

        linearpoly = (LinearLayout) rootView.findViewById(R.id.linearpoly);

        // One layout shared by every polymer label: wrap content with 7 px margins on the left and
        // right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 0, 7, 0);

        productspin = (Spinner) rootView.findViewById(R.id.productspin);
        typespin = (Spinner) rootView.findViewById(R.id.typespin);
        gradespin = (Spinner) rootView.findViewById(R.id.gradespin);
        colorspin = (Spinner) rootView.findViewById(R.id.colorspin);
        counts = (TextView) rootView.findViewById(R.id.counts);
        locationspin = (Spinner) rootView.findViewById(R.id.locationspin);
        cityspin = (Spinner) rootView.findViewById(R.id.cityspin);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);


        counts.setText("  Market Price");
        Button gotop = (Button) rootView.findViewById(R.id.gotop);
        gotop.setVisibility(View.VISIBLE);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DanaPolymerActivity.class);
                startActivity(intent);
            }
        });

        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), PostedActivity.class);
                startActivity(intent);
            }
        });


        // This queue is static and is also used by the static getwathcher and postTrade. Those
        // methods can only be called after some instance has run onCreateView. The first instance
        // makes the queue and later ones reuse it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(requireContext().getApplicationContext());

        // A product choice reloads prices. Position 0 is skipped, and that includes the selection
        // a spinner reports once setSpinner gives it an adapter.
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) fetch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Choosing a type past the first entry reloads the product options for that type through
        // getProducts, which then fetches prices.
        typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position > 0) {
                    getProducts();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These three spinners share one listener class, which refetches prices for any position
        // past 0.
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

        // Each of these four spinners gets its own TouchListener; typespin gets none.
        productspin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // The register button reloads all filter options, which empties the five lists and
        // rebuilds every spinner from the reply.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getchSpinner();
            }
        });


        // Open counter: the stored dprice value goes up by one each time the view is created,
        // until it reaches 5. For example, a stored 4 is read and written back as 5; on the next
        // open, 5 is read and nothing is written.
        final SharedPreferences sharedpreferences = requireContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dprice")) bcounts = sharedpreferences.getInt("dprice", 0);

        NewHome.strPaystatus.equalsIgnoreCase("0");
        if (bcounts < 5) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("dprice", bcounts + 1);
            editor.commit();
        }

        // Must run after slide is found above, because setListitem sets up or hides that pager.
        setListitem();


        // Filter options are requested in either case. The queue created above must already exist
        // for this request and for the PP click below.
        if (ItemList != null && ItemList.size() == 0) {
            getchSpinner();
        } else {
            getchSpinner();
        }

        // Builds one clickable label per polymer name in the horizontal row.
        for (final String s : txtpoly) {

            final TextView textView = new TextView(requireContext());
            textView.setLayoutParams(params);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(s);
            textView.setTextSize(15);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackgroundResource(R.drawable.btn_grey);
            textView.setTextColor(getResources().getColor(R.color.colorBackground));
            textView.setIncludeFontPadding(true);
            // A click loads prices for that polymer, resets every label in the row to the grey
            // background, and then highlights only the clicked one.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetch2(textView.getText().toString());
                    LinearLayout lnlayout = (LinearLayout) rootView.findViewById(R.id.linearpoly);
                    for (int i = 0; i < lnlayout.getChildCount(); i++) {
                        View tf = lnlayout.getChildAt(i);
                        if (tf instanceof TextView)
                            ((TextView) tf).setBackgroundResource(R.drawable.btn_grey);
                    }
                    textView.setBackgroundResource(R.drawable.btn_price2);
                }
            });
            linearpoly.addView(textView);
            // The PP label clicks itself once as it is added, so the screen starts with PP prices
            // and PP highlighted. The == test holds because s and the literal are the same string
            // constant.
            if (s == "PP") textView.performClick();

        }
        return rootView;

    }

    /**
     * Written by the banner's touch listener on the UI thread and read by the timer thread. It is
     * volatile so the timer sees the latest value.
     */
    private volatile boolean touchs = false;






    /**
     * Fills bannerList with the entries of NewHome.movieList whose types value contains
     * Domesticprice. It hides the pager when no entry matches or when movieList is null; otherwise
     * it attaches a BannerAdapter and starts the auto-advance timer.
     */
    private void setListitem() {
        bannerList = new ArrayList<>();
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {

                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));


                }


            }
            if (bannerList == null || bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
                return;
            }
            BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(adapter);


            // Advances the banner every 3 seconds unless the user is dragging it
            final TimerTask update = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps from the last page back to the first: with 4 banners, page
                                // 3 goes to (3 + 1) % 4 = 0. The change runs on the UI thread
                                // through post, because the timer thread must not touch views.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());

                            }
                        });
                    }

                }
            };

            // Kept in a field so onDestroyView can cancel it. The first run comes after 3000 ms
            // and then every 3000 ms.
            timer = new Timer();
            // This will create a new Thread
            timer.schedule(update, 3000, 3000);

            // Dragging pauses the auto-advance: ACTION_MOVE sets touchs, and a press or release
            // clears it. Every case returns false, so the ViewPager still receives the events and
            // swipes as usual.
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


        } else {

            // With no banner data at all, the pager is hidden the same way as when no entry
            // matches.
            slide.setVisibility(View.GONE);
        }
    }

    private Timer timer;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;

    @Override
    public void onDestroyView() {
        // Cancelling the timer ends the posts to slide once the view is gone. Clearing the field
        // makes a repeated call skip the cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }


    /**
     * URL-encodes one query value as UTF-8; for example, HD 50 becomes HD+50. The input is printed
     * to standard output first, and an empty string is returned if encoding throws.
     */
    public String encode(String url) {
        System.out.println(url);
        String surl = "";
        try {
            surl = URLEncoder.encode(url, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return surl;
    }

    /**
     * Type sent as polytype2 by fetch. It comes from the fragment arguments or from the type
     * chosen in getProducts, and getchSpinner places it first in TypeList.
     */
    String poly2 = "";
    /**
     * Requests prices for the current spinner choices. The five filter values are read from the
     * lists at each spinner's selected position. If any lookup throws, for example because a list
     * is empty, none of the five is added and the request goes out with only the base parameters.
     */
    private void fetch() {
        // Taking a new sequence number marks every earlier price request as stale, so its reply is
        // ignored at the seq check.
        final int seq = ++fetchSeq;
        String url = "https://pricefeed.example/ws/getPricesNew.php?category=dana&type=" + trade_type + "&state=All" + "&gcmid=" + NewHome.gtoken + "&mobile=" + NewHome.mobile;
        try {
            String color = encode(ColorList.get(colorspin.getSelectedItemPosition()).get("name"));
            String grade = encode(GradeList.get(gradespin.getSelectedItemPosition()).get("name"));
            String poly = encode(TypeList.get(typespin.getSelectedItemPosition()).get("name"));
            String product = encode(ItemList.get(productspin.getSelectedItemPosition()).get("name"));
            String location = encode(LocationList.get(locationspin.getSelectedItemPosition()).get("name"));
            url = url + "&color=" + color + "&grade=" + grade + "&polytype=" + poly + "&product=" + product + "&location=" + location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // polytype2 and a further product value are appended whenever poly2 or item is set, after
        // the spinner values if those were added.
        if (poly2.length() > 0) url = url + "&polytype2=" + encode(poly2);
        if (item.length() > 0) url = url + "&product=" + encode(item);
        Log.d("url", url.toString());
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        Log.d("fav", jsonArray.toString());
                        // A later fetch or fetch2 has already started, so this older reply must
                        // not overwrite currentList.
                        if (seq != fetchSeq) return;
                        if (jsonArray != null) {
                            try {
                                // Each JSON object becomes one map from its keys to string values.
                                // currentList is cleared in place because the current adapter and
                                // the click handler hold this same list.
                                currentList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> post = new HashMap<String, String>();
                                    @SuppressWarnings("rawtypes")
                                    Iterator iter = jsonobject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonobject.getString(key);
                                        post.put(key, value);

                                    }
                                    currentList.add(post);

                                }

                                // The adapter is rebuilt even when the reply has zero rows, and
                                // the list then shows empty.
                                setLayoutData();

                            } catch (JSONException e) {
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
                    }
                });

        // Adding request to request queue
        requestQueue.add(jsonArrayRequest1);
    }

    /**
     * Last position chosen in the grade, color or location spinner, including 0.
     */
    private int filterpos;
    /**
     * Incremented by both fetch and fetch2. A reply whose captured number is older than this value
     * is dropped.
     */
    private int fetchSeq;

    /**
     * Loads prices for one polymer label only. Color, grade, product and location are sent empty,
     * and the request goes to a separate endpoint without the gcmid value. A progress dialog that
     * cannot be cancelled stays up until the reply or the error arrives.
     */
    private void fetch2(String poly) {
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);
        final int seq = ++fetchSeq;
        String url = "https://pricefeed.example/ws/getPrices.php?category=dana&type=" + trade_type + "&state=All" + "&mobile=" + NewHome.mobile;
        String color = "";
        String grade = "";
        String product = "";
        String location = "";

        url = url + "&color=" + color + "&grade=" + grade + "&polytype=" + encode(poly) + "&product=" + product + "&location=" + location;
        Log.d("url", url.toString());
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        Log.d("fav", jsonArray.toString());
                        // A stale reply still closes its own dialog, because each call shows a
                        // separate dialog.
                        if (seq != fetchSeq) {
                            loading.dismiss();
                            return;
                        }
                        if (jsonArray != null) {
                            try {
                                currentList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> post = new HashMap<String, String>();

                                    @SuppressWarnings("rawtypes")
                                    Iterator iter = jsonobject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonobject.getString(key);
                                        post.put(key, value);
                                    }
                                    currentList.add(post);

                                }
                                setLayoutData();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // Also reached after a JSON parse failure, because the catch above does
                        // not return.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        loading.dismiss();
                    }
                });

        // Adding request to request queue
        requestQueue.add(jsonArrayRequest1);
    }

    /**
     * Adds a price row to the watchlist with the fixed type domestic2. The server's ErrorMessage
     * is shown as a toast; if the reply does not parse, the toast says the update failed.
     */
    static void getwathcher(final Context cc, final String pricelist_id) {
        // The dialog closes on both success and network error. A network error shows no message.
        final ProgressDialog loading = ProgressDialog.show(cc, "Watchlist", "Please wait...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://pricefeed.example/ws/addwatchlist.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response.toString());
                loading.dismiss();
                Log.d("RSCNFM", response);
                String strError = "";
                try {
                    JSONObject jsonResp = new JSONObject(response);
                    strError = jsonResp.getString("ErrorMessage");
                    Log.d("LOG strError", strError);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    strError = "Watchlist update failed";
                }

                Toast.makeText(cc, strError, Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as the form body of the POST. The phone value is taken from NewHome.mobile.
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", pricelist_id);
                params.put("type", "domestic2");
                params.put("phone", NewHome.mobile);


                return params;
            }

        };

        // Adding request to request queue
        requestQueue.add(strReq);
    }


    /**
     * Creates a new PriceDanaAdapter over currentList for every accepted price reply and sets the
     * list's listeners again. A row click opens ProductdetailActivity with that row's item, grade
     * and location values.
     */
    private void setLayoutData() {

        adapter = new PriceDanaAdapter(getActivity(), currentList, false, trade_type);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(),
                        ProductdetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("item", currentList.get(position).get("item"));
                bundle.putString("grade", currentList.get(position).get("grade"));
                bundle.putString("location", currentList.get(position).get("location"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the list is scrolled past its fifth row, the banner is hidden. Nothing in
                // this class shows it again until the view is rebuilt.
                if (firstVisibleItem > 4) {
                    slide.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets a ListView's height so it shows every row at once. Each row is built through the
     * adapter, with the previous row view passed back for reuse, then measured and summed; 80 px
     * and the dividers are added at the end. For example, 3 rows of 100 px with a 2 px divider
     * give 300 + 80 + 2 × 2 = 384.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        // The list's width with the UNSPECIFIED mode, used as the width spec when each row is
        // measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        totalHeight = totalHeight + 80;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Reloads every filter option. The five lists are emptied at once, before the reply arrives,
     * then filled from the st_location, st_type, st_color, st_grade and st_items arrays of one
     * JSON object and shown by setSpinner. All five arrays are looked up first, so a reply missing
     * any of them adds nothing and setSpinner is not called.
     */
    public void getchSpinner() {

        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        String url = "https://pricefeed.example/ws/getFilters.php?category=dana" + "&" + "type=price";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body skips parsing and leaves all five lists empty.
                if (response.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArrayColor = jsonObject.getJSONArray("st_color");
                        JSONArray jsonArrayGrade = jsonObject.getJSONArray("st_grade");
                        JSONArray jsonArrayItem = jsonObject.getJSONArray("st_items");
                        JSONArray jsonArrayLocation = jsonObject.getJSONArray("st_location");
                        JSONArray jsonArrayType = jsonObject.getJSONArray("st_type");
                        // A preset type or product longer than one character becomes the first
                        // option, at position 0, which the selection listeners never act on. The
                        // server's options follow it.
                        if (poly2.length() > 1) {
                            HashMap<String, String> post = new HashMap<String, String>();
                            post.put("name", poly2);
                            TypeList.add(post);

                        }
                        if (item.length() > 1) {
                            HashMap<String, String> post = new HashMap<String, String>();
                            post.put("name", item);
                            ItemList.add(post);

                        }

                        // Each server option is copied key by key into a map. The spinners show
                        // its name value.
                        for (int i = 0; i < jsonArrayLocation.length(); i++) {
                            JSONObject jsonobject = jsonArrayLocation.getJSONObject(i);
                            HashMap<String, String> post = new HashMap<String, String>();
                            @SuppressWarnings("rawtypes")
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {

                                String key = (String) iter.next();
                                String value = jsonobject.getString(key);
                                post.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            LocationList.add(post);

                        }
                        for (int i = 0; i < jsonArrayType.length(); i++) {
                            JSONObject jsonobject = jsonArrayType.getJSONObject(i);
                            HashMap<String, String> post = new HashMap<String, String>();
                            @SuppressWarnings("rawtypes")
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {

                                String key = (String) iter.next();
                                String value = jsonobject.getString(key);
                                post.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            TypeList.add(post);

                        }
                        for (int i = 0; i < jsonArrayColor.length(); i++) {
                            JSONObject jsonobject = jsonArrayColor.getJSONObject(i);
                            HashMap<String, String> post = new HashMap<String, String>();
                            @SuppressWarnings("rawtypes")
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {

                                String key = (String) iter.next();
                                String value = jsonobject.getString(key);
                                post.put(key, value);
                                Log.d("log", key + "+" + value);
                            }
                            ColorList.add(post);

                        }
                        for (int i = 0; i < jsonArrayGrade.length(); i++) {
                            JSONObject jsonobject = jsonArrayGrade.getJSONObject(i);
                            HashMap<String, String> post = new HashMap<String, String>();
                            @SuppressWarnings("rawtypes")
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {

                                String key = (String) iter.next();
                                String value = jsonobject.getString(key);
                                post.put(key, value);
                                Log.d("LOG", key + "-" + value);
                            }
                            GradeList.add(post);
                        }
                        for (int i = 0; i < jsonArrayItem.length(); i++) {
                            JSONObject jsonobject = jsonArrayItem.getJSONObject(i);
                            HashMap<String, String> post = new HashMap<String, String>();
                            @SuppressWarnings("rawtypes")
                            Iterator iter = jsonobject.keys();
                            while (iter.hasNext()) {

                                String key = (String) iter.next();
                                String value = jsonobject.getString(key);
                                post.put(key, value);
                                Log.d("LOGev", key + "-" + value);
                            }
                            ItemList.add(post);
                        }
                        // The adapters are built only now, so each spinner's positions line up
                        // with its filled list.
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


        requestQueue.add(strReq);
    }

    /**
     * Asks for a price in a dialog prefilled with amount and, on Yes, posts an offer of the given
     * type for the item id. An empty price only shows a toast and sends nothing. This method uses
     * the static requestQueue, so an instance must have created it first.
     */
    @SuppressLint("ResourceAsColor")
    public static void postTrade(final Context cc, final String id, final String type, final String amount) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
        builder.setTitle("New " + type + " Offer");
        builder.setCancelable(true);
        final EditText txtUrl = new EditText(cc);
        builder.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
        txtUrl.setText(amount);
        txtUrl.setInputType(8194);
        builder.setView(txtUrl);

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // getParams below captures this local, so the value sent is the text at the moment
                // Yes was pressed.
                String price = txtUrl.getText().toString();
                dialog.dismiss();
                if (price.length() > 0) {
                    final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                    StringRequest strReq = new StringRequest(Request.Method.POST,
                            "https://pricefeed.example/ws/priceTrade.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("RESPLOGIN", response.toString());
                            loading.dismiss();

                            try {

                                JSONObject jsonResp = new JSONObject(response);
                                String strStatus = jsonResp.getString("ErrorStatus");
                                String strError = jsonResp.getString("ErrorMessage");

                                Toast.makeText(cc, strError, Toast.LENGTH_LONG).show();

                                // The server message is shown for every reply that parses. Only a
                                // status containing fail also opens the profile screen.
                                if (strStatus.contains("fail")) {
                                    Intent endIntent = new Intent(cc, MyProfileActivity.class);
                                    cc.startActivity(endIntent);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(cc, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Quantity is always sent as 10000, and the price is sent exactly as
                            // typed, without being parsed.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("type", type);
                            params.put("pid", id);
                            params.put("verify_profile", NewHome.verify_profile);
                            params.put("mobile", NewHome.mobile);
                            params.put("id", NewHome.id);
                            params.put("price", price);
                            params.put("txtQty", "10000");
                            return params;
                        }
                    };
                    // The attempt times out after 6000 ms and is not retried, so the offer is sent
                    // once.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Adding request to request queue
                    requestQueue.add(strReq);

                } else {
                    Toast.makeText(cc, "Type a price", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AlertDialog dlg = builder.create();
        dlg.show();

    }


    /**
     * Builds a SimpleAdapter for each spinner that maps each option's name value to textView1.
     * When ItemList is empty nothing is set, and every spinner keeps its old adapter. sAdap1 and
     * sAdap4 are kept in fields for the notify calls in setProductspin and spinnerGrades.
     */
    public void setSpinner() {

        try {
            if (ItemList.size() > 0) {
                sAdap1 = new SimpleAdapter(getActivity(), ItemList,
                        R.layout.spinneritem2, new String[]{"name"},
                        new int[]{R.id.textView1});

                productspin.setAdapter(sAdap1);

                sAdap2 = new SimpleAdapter(getActivity(), TypeList,
                        R.layout.spinneritem2, new String[]{"name"},
                        new int[]{R.id.textView1});
                typespin.setAdapter(sAdap2);

                sAdap3 = new SimpleAdapter(getActivity(), ColorList,
                        R.layout.spinneritem2, new String[]{"name"},
                        new int[]{R.id.textView1});
                colorspin.setAdapter(sAdap3);
                sAdap4 = new SimpleAdapter(getActivity(), GradeList,
                        R.layout.spinneritem2, new String[]{"name"},
                        new int[]{R.id.textView1});
                gradespin.setAdapter(sAdap4);

                SimpleAdapter adapter = new SimpleAdapter(getActivity(), LocationList,
                        R.layout.spinneritem2, new String[]{"name"},
                        new int[]{R.id.textView1});
                locationspin.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reloads the grade options for the product selected in productspin, then refreshes the grade
     * spinner and prices through spinnerGrades. GradeList is emptied before the request. If
     * encoding throws, the url stays empty.
     */
    public void downloadGrades() {
        String url = "";
        String item = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        try {
            url = "https://pricefeed.example/ws/getFilterGrades.php?category=dana" + "&" + "type=price" + "&product=" + URLEncoder.encode(item, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", url);
        GradeList.clear();

        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("Country", jsonArray.toString());

                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                HashMap<String, String> post = new HashMap<String, String>();
                                @SuppressWarnings("rawtypes")
                                Iterator iter = jsonobject.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();

                                    String value = jsonobject.getString(key);
                                    post.put(key, value);

                                    Log.d("LOGev", key + "-" + value);
                                }
                                GradeList.add(post);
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

        // Adding request to request queue
        requestQueue.add(jsonArrayRequest1);
    }

    /**
     * Stores the chosen type in poly2, empties ItemList and loads the products for that type. The
     * reply is appended to ItemList, then setProductspin fetches prices and refreshes the product
     * spinner. On error the dialog closes, and a toast appears only if the fragment is still
     * attached.
     */
    private void getProducts() {
        ItemList.clear();
        poly2 = TypeList.get(typespin.getSelectedItemPosition()).get("name");
        String url = "";
        try {
            url = "https://pricefeed.example/ws/getFilterItems.php?category=dana&mobile=" + NewHome.mobile + "&poly=" + URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("lOg", url);
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (jsonArray != null) {

                            try {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> post = new HashMap<String, String>();
                                    @SuppressWarnings("rawtypes")
                                    Iterator iter = jsonobject.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = jsonobject.getString(key);
                                        post.put(key, value);
                                    }
                                    ItemList.add(post);

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");


                        }
                        // Called even when the reply is null or fails to parse, so prices are
                        // still refetched with whatever ItemList holds.
                        setProductspin();

                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        requestQueue.add(jsonArrayRequest1);
    }

    /**
     * fetch runs before the notify, so it reads ItemList at productspin's current position. sAdap1
     * exists whenever this runs from the type listener, because typespin only gets an adapter in
     * setSpinner, which creates sAdap1 in the same step.
     */
    private void setProductspin() {
        fetch();
        sAdap1.notifyDataSetChanged();
    }

    /**
     * Refreshes the grade spinner with the reloaded GradeList, then requests prices.
     */
    private void spinnerGrades() {
        sAdap4.notifyDataSetChanged();
        fetch();
    }

    /**
     * Touch listener for the product, grade, color and location spinners. It sets filter and
     * returns false, so the touch still reaches the spinner and opens it.
     */
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent me) {
            filter = true;

            return false;
        }

    }

    /**
     * Shared by the grade, color and location spinners. Positions past 0 refetch prices, and every
     * position, including 0, is stored in filterpos.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            if (pos > 0) fetch();
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * TouchListener sets this to true on any touch of a filter spinner, and nothing in this class
     * sets it back to false.
     */
    private boolean filter = false;



}
