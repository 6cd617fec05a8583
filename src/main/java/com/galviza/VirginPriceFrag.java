/*
 * Shows a list of price rows loaded as JSON arrays from a web service, above it a row of material
 * chips that reload the list filtered by polytype, and above that a banner pager that advances on
 * a timer. Each reply is flattened into string maps in the static currentList, and setLayoutData
 * hands that list to a new IntPriceAdapter; tapping a row opens a detail screen with its item,
 * grade and location. A filter flow loads five spinner lists from one POST reply (getchSpinner,
 * then setSpinner), and picking a product reloads its grades and then the price list. The static
 * requestQueue serves the instance fetches and the static helpers getwathcher and postTrade, so
 * initializeViews must have created it before any of them runs.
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
import android.widget.ImageButton;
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

public class VirginPriceFrag extends Fragment {
    /**
     * Sent as the type query parameter by fetch and fetch2 and passed to IntPriceAdapter; the
     * shown code never changes it from "BUY".
     */
    String trade_type = "BUY";
    private static final String TEXT_FRAGMENT = "";
    private ListView listView;

    /**
     * Static, so it outlives any one fragment and can be reached from getwathcher and postTrade;
     * it stays null until initializeViews first runs.
     */
    static RequestQueue requestQueue;

    private TextView date,counts;
    private ViewPager slide;


    private int filterpos;
    /**
     * The five filter lists are filled by getchSpinner, one map per JSON object with every value
     * as a string, and the spinners show each map's "name" entry.
     */
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> ItemList;
    ArrayList<HashMap<String, String>> TypeList;

    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Static list behind the price list; initializeViews replaces it with an empty list, each
     * fetch clears it, and the row click handler reads it by position.
     */
    static ArrayList<HashMap<String, String>> currentList;
    Spinner  productspin, typespin, gradespin, colorspin, locationspin,cityspin;
    Button btnRegister,txtbooknow,buyoffers,selloffers,txtoffer;
    /**
     * Created in setListitem and cancelled in onDestroyView so its task stops posting to a pager
     * that is gone.
     */
    private Timer timer;
    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
     * it.
     */
    private volatile boolean touchs = false;

    private boolean filter = false;
    /**
     * Replaced by setLayoutData on every reply; fetch and fetch2 notify it after clearing
     * currentList so the old rows vanish at once.
     */
    private IntPriceAdapter adapter;
    private LinearLayout linearpoly;
    /**
     * Kept so spinnerGrades can notify the grade spinner after GradeList is refilled; it stays
     * null until setSpinner has run with a non-empty ItemList.
     */
    private SimpleAdapter sAdap4;
    /**
     * Count read from the "dprice" preference that limits how many builds call
     * NewHome.handleInfoButtonPressed.
     */
    private int bcounts = 0;
    /**
     * Label of a chip to select on build; a chip whose text equals it is clicked when no rows are
     * loaded.
     */
    private String poly2 = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, since the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.activity_intprice, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field lets a rebuilt view schedule a fresh timer in setListitem.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }



    private void initializeViews(View view) {
        // Each label becomes a clickable chip, and its exact text is sent as the polytype filter
        // by fetch2.
        String[] strArr = { "PP", "PS", "HD","LD", "PET", "LLD","PVC","Feedstock", "Polyester"};

        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        listView = view.findViewById(R.id.listview);
        TextView note = view.findViewById(R.id.note);
        note.setText("Virgin Price is List Price not Open Market Rate.");
        note.setVisibility(View.GONE);
        linearpoly =  view.findViewById(R.id.linearpoly);
        productspin = (Spinner) view.findViewById(R.id.productspin);
        typespin = (Spinner) view.findViewById(R.id.typespin);
        gradespin = (Spinner) view.findViewById(R.id.gradespin);
        colorspin = (Spinner) view.findViewById(R.id.colorspin);
        counts = (TextView) view.findViewById(R.id.counts);
        locationspin = (Spinner) view.findViewById(R.id.locationspin);
        cityspin = (Spinner) view.findViewById(R.id.cityspin);
        btnRegister = (Button) view.findViewById(R.id.btnRegister);
        slide = (ViewPager) view.findViewById(R.id.pager);
        counts.setText("  Market Watch");
        ImageButton gotop = view.findViewById(R.id.gotop);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent plans = new Intent(getActivity(), PostedActivity.class);
                startActivity(plans);
            }
        });
        // The shared queue is made the first time a view is built and reused afterwards; the
        // static methods use it too.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity().getApplicationContext());
        }
        productspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 loads nothing; any later choice loads grades for that product, and
                // the grade reply then reloads the price list through spinnerGrades.
                if(i> 0) {
                    downloadGrades();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each touch only sets the filter flag; the listener returns false so the spinner still
        // opens its dropdown.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Loads all five filter lists; the spinners get adapters only after that reply
                // arrives.
                getchSpinner();
            }
        });
        SharedPreferences sharedpreferences =requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Counts builds in "MyPref": below 5 the count is raised and the call is made, so from a
        // fresh count the call runs on the first five builds; a stored 4 becomes 5 and calls, and
        // the next build with 5 skips it.
        if (sharedpreferences.contains("dprice")) {
            bcounts = (sharedpreferences.getInt("dprice", 0));
        }

        NewHome.strPaystatus.equalsIgnoreCase("0");
        if(bcounts < 5){
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("dprice", bcounts+1);
            editor.apply();
            NewHome.handleInfoButtonPressed("96mkozZ5Uy8",getActivity(),"SKIP");
        }

        for (int i = 0; i < strArr.length; i++) {
            TextView textView = new TextView(requireActivity());
            LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(7, 0, 7, 0);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(12, 8, 12, 8);
            textView.setText(strArr[i]);
            textView.setTextSize(16);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setBackgroundResource(R.drawable.btn_grey);
            textView.setTextColor(getResources().getColor(R.color.colorBackground));
            textView.setIncludeFontPadding(true);
            // A click loads the rows for this chip, then resets every TextView child of the chip
            // row to grey and highlights only the clicked one, so one chip at a time shows as
            // selected.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    fetch2(textView.getText().toString());
                    // view here is the inflated root captured from initializeViews, not the
                    // clicked chip.
                    LinearLayout linearLayout =  view.findViewById(R.id.linearpoly);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View v = linearLayout.getChildAt(i);
                        if (v instanceof TextView) {
                            TextView b = (TextView) v;
                            b.setBackgroundResource(R.drawable.btn_grey);
                        }
                    }
                    textView.setBackgroundResource(R.drawable.btn_price2);
                }
            });
            // Chips are added in array order, so the row shows them left to right as listed.
            linearpoly.addView(textView);



            // performClick already calls fetch2 with this label; the second fetch2 cancels the
            // first request, as both carry this fragment's tag.
            if(poly2.equals(strArr[i]) && (currentList == null || currentList.size() == 0) ){
                textView.performClick();
                fetch2(poly2);
            }
        }

        if((currentList == null || currentList.size() == 0)  && poly2.length() > 1  ) {
            fetch2(poly2);
        }
        // Any fetch issued here cancels a still pending request tagged by this fragment, including
        // one started by the chip loop above.
        if(currentList != null && currentList.size() > 0){
            setLayoutData();
        }else{
            fetch();
        }
        linearpoly.setVisibility(View.VISIBLE);
        setListitem();
    }

    private void setListitem(){
        // Banners are the entries of NewHome.movieList whose "types" value contains
        // "Internationalprice"; with none, the pager is hidden and no timer starts.
        bannerList = new ArrayList<>();

        try {
            for (int i = 0; i <  NewHome.movieList.size(); i++) {
                if ( NewHome.movieList.get(i).get("types").contains("Internationalprice")) {
                    bannerList.add( NewHome.movieList.get(i));
                }
            }
            if (bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BannerAdapter madapter = new BannerAdapter(bannerList, getActivity());
        slide.setAdapter(madapter);
        try {
            // Runs on the Timer thread every 3 s after a first 3 s delay and posts the page change
            // to the pager's UI thread; the modulo wraps the last page back to the first, so with
            // 3 banners page 2 goes to (2+1)%3 = 0.
            TimerTask update = new TimerTask() {
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            public void run() {
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            timer = new Timer();
            timer.schedule(update, 3000, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Move events set touchs so the timer skips its step while a swipe is under way, and down
        // or up clears it; every branch returns false so the pager still handles the gesture.
        slide.setOnTouchListener(new View.OnTouchListener() {
            private int tolerance = 50;
            private float pointX, pointY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // pause the auto-scroll while the user is swiping
                        touchs = true;
                        return false;
                }
                return false;
            }

        });
    }




    private void fetch() {
        // The list is emptied when the request is sent, not when the reply arrives, so the screen
        // holds no rows until a reply comes. A request of this screen still pending is cancelled,
        // so only the latest reply appends its rows and rebuilds the adapter.
        requestQueue.cancelAll(this);
        currentList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // The trade type and NewHome.mobile are concatenated into the query as they are.
        String url = "https://pricedesk.example/ws/getIntPrices.php?type=" + trade_type + "&state=All&mobile=" + NewHome.mobile;
        Log.d("url", url.toString());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("fav", jsonArray.toString());
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // Every key of a row object becomes a map entry; getString converts
                            // non-string values, so a number such as 12.5 is stored as "12.5".
                            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                String value = jsonObject.getString(key);
                                map.put(key, value);
                            }
                            currentList.add(map);
                        }
                        // A new adapter is built only after all rows are added; a JSONException
                        // partway leaves the earlier rows in currentList without calling
                        // setLayoutData.
                        setLayoutData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            // On a network or server error only a log line is written, so the list stays empty
            // after the clear above.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fav", "Server Error: " + volleyError.getMessage());
            }
        });
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
    }

    private void fetch2(String tag) {
        // Same flow as fetch, with one polytype filter: the chip label is URL-encoded and the
        // other filter parameters are sent empty, so tapping "PP" adds polytype=PP.
        requestQueue.cancelAll(this);
        currentList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        String url1 = "https://pricedesk.example/ws/getIntPrices.php?type=" + trade_type + "&state=All&mobile=" + NewHome.mobile;
        String url = url1 + "&color=&grade=&polytype=" + encode(tag) + "&product=&location=";
        Log.d("url", url.toString());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.toString(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("fav", jsonArray.toString());
                if (jsonArray != null) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                                String key = iter.next();
                                String value = jsonObject.getString(key);
                                map.put(key, value);
                            }
                            currentList.add(map);
                        }
                        // The rows of the filtered reply replace the list by way of a fresh
                        // adapter, just as in fetch.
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
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("fav", "Server Error: " + volleyError.getMessage());
            }
        });
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
    }

    static void getwathcher(final Context cc, final String pricelist_id) {
        // The progress dialog cannot be cancelled by the user, so both the reply and the error
        // path dismiss it.
        final ProgressDialog loading = ProgressDialog.show(cc, "Watchlist", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricedesk.example/ws/addwatchlist.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                // The toast shows the service's ErrorMessage text when the reply parses, whatever
                // its status.
                String str = "";

                Log.d("RSCNFM", response);
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(response);
                    // If the reply isn't JSON or lacks ErrorMessage, the toast says the update
                    // failed.
                    str = jsonObject.getString("ErrorMessage");
                    Log.d("LOG strError", str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    str = "Watchlist update failed";
                }
                Toast.makeText(cc, str, Toast.LENGTH_SHORT).show();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path only closes the dialog and shows no message.
                loading.dismiss();
            }
        })
        {@Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Sent as form fields of the POST: the row id, the fixed list type "domestic2" and the
            // phone from NewHome.mobile.
            Map<String, String> params = new HashMap<>();
            params.put("item_id", pricelist_id);
            params.put("type", "domestic2");
            params.put("phone", NewHome.mobile);
            return params;
        }
        };
        requestQueue.add(stringRequest);
    }




    /**
     * Position 0 does not reload; any later position reloads the whole list, and the position is
     * stored in filterpos either way.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
            if(pos>0) {
                fetch();

            }
            filterpos = pos;
            Log.d("POS", String.valueOf(pos));

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }

    /**
     * Marks that the user has touched a filter spinner; returning false leaves the event to the
     * spinner.
     */
    public class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            filter = true;
            return false;
        }
    }

    private void setLayoutData() {
        // A new adapter over the same currentList is set each time, and the listeners are attached
        // again with it.
        adapter = new IntPriceAdapter(getActivity(), currentList,false,trade_type);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getActivity(), ProductdetailActivity.class);
                Bundle bi = new Bundle();
                // The row's "changes" value goes into NewHome.changes, while item, grade and
                // location travel as extras to the detail screen.
                NewHome.changes = currentList.get(position).get("changes");
                bi.putString("item", currentList.get(position).get("item"));
                bi.putString("grade", currentList.get(position).get("grade"));
                bi.putString("location", currentList.get(position).get("location"));
                i.putExtras(bi);
                startActivity(i);
            }


        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }
            @Override
            public void onScroll(AbsListView absListView, int first, int visibleItemCount, int totalItemCount) {
                // Once the first visible row index passes 2, the banner is hidden, and nothing
                // shown here makes it visible again.
                if(first > 2){
                    slide.setVisibility(View.GONE);
                }
            }
        });
    }


    /****** Sets listview height dynamically based on the children items.  ******/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums the measured height of every adapter row plus the dividers between them and sets
        // that as the list height; 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304. An
        // adapterless list is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The spec carries the list's width with mode UNSPECIFIED, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // One view is passed back as the convertView, so the adapter can reuse it for every
            // row while measuring.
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

    public void getchSpinner() {
        // All five lists are emptied before the request, so the spinners have no entries until the
        // reply arrives.
        LocationList.clear();
        TypeList.clear();
        ColorList.clear();
        GradeList.clear();
        ItemList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricedesk.example/ws/getFilters.php?type=price",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply skips setSpinner entirely, leaving the spinner adapters
                        // as they were.
                        if (response.length() > 0) {
                            JSONArray st_grade;
                            JSONArray st_color;
                            JSONArray st_items;
                            JSONArray st_location;
                            JSONArray st_type;

                            JSONObject mJsnObjArr;

                            try {
                                // All five arrays are read before any list is filled, so a missing
                                // key throws and leaves every list empty; an error inside a later
                                // loop leaves the earlier lists filled, and setSpinner still runs.
                                mJsnObjArr = new JSONObject(response);
                                st_color = mJsnObjArr.getJSONArray("st_color");
                                st_grade = mJsnObjArr.getJSONArray("st_grade");
                                st_items = mJsnObjArr.getJSONArray("st_items");
                                st_location = mJsnObjArr.getJSONArray("st_location");
                                st_type = mJsnObjArr.getJSONArray("st_type");


                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject json = st_location.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = json.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    LocationList.add(map);

                                }
                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject json = st_type.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = json.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    TypeList.add(map);
                                }

                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject json = st_color.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = json.getString(key);
                                        map.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }
                                    ColorList.add(map);
                                }
                                for (int i = 0; i < st_grade.length(); i++) {
                                    JSONObject json = st_grade.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = json.getString(key);
                                        map.put(key, value);
                                        Log.d("LOG", key + "-" + value);
                                    }
                                    GradeList.add(map);

                                }
                                for (int i = 0; i < st_items.length(); i++) {
                                    JSONObject json = st_items.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        String value = json.getString(key);
                                        map.put(key, value);
                                        Log.d("LOGev", key + "-" + value);
                                    }
                                    ItemList.add(map);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setSpinner();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only logs, and the lists stay empty.
                        Log.e("Trade", "Server Error: " + error.getMessage());
                    }
                });

        requestQueue.add(stringRequest);
    }

    @SuppressLint("ResourceAsColor")
    public static void postTrade(Context cc, final String id, final String type, String price) {
        // Builds a dialog with a numeric, decimal field prefilled with the given price; Yes posts
        // that price as a buy or sell offer for the row id, and No just closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(cc, R.style.MyAlertDialogTheme);
        builder.setTitle("New " + type + " Offer");
        builder.setCancelable(true);

        final EditText txtUrl = new EditText(cc);
        builder.setTitle("New " + type + " Offer");
        txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
        txtUrl.setText(price);
        txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(txtUrl);
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            int which) {
                        // This final local shadows the price parameter and holds the edited text
                        // read when Yes is pressed.
                        final String price = txtUrl.getText().toString();

                        dialog.dismiss();


                        // An empty field posts nothing and only asks for a price.
                        if (price.length() > 0) {
                            final ProgressDialog loading = ProgressDialog.show(cc, "Submitting", "Please wait...", false, false);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://pricedesk.example/ws/priceTrade.php", new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("RESPLOGIN", response);
                                    loading.dismiss();

                                    JSONObject jsonObject;
                                    try {
                                        String str = "";
                                        jsonObject = new JSONObject(response);
                                        String str1 = jsonObject.getString("ErrorStatus");
                                        str = jsonObject.getString("ErrorMessage");
                                        Toast.makeText(cc,str,Toast.LENGTH_LONG).show();
                                        // When ErrorStatus contains "fail", the profile screen
                                        // opens after the message toast.
                                        if (str1.contains("fail")) {
                                            Intent profile = new Intent(cc, MyProfileActivity.class);
                                            cc.startActivity(profile);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(cc, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    loading.dismiss();
                                    Toast.makeText(cc, volleyError.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // The quantity is always sent as "10000"; the user fields come
                                    // from static NewHome state.
                                    Map<String, String> params = new HashMap<>();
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
                            // No retry is made, so the offer is sent once; the single attempt
                            // waits 6 s.
                            int socketTimeout = 6000;// 6 seconds
                            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            stringRequest.setRetryPolicy(policy);
                            requestQueue.add(stringRequest);

                        } else Toast.makeText(cc, "Type a price", Toast.LENGTH_SHORT).show();
                    }
                });

        AlertDialog alert1 = builder.create();
        alert1.show();

    }

    public void setSpinner() {
        // Nothing is set up when the item list is empty, so a failed or partial filter load leaves
        // the spinners as they were.
        if (ItemList.size() > 0) {
            SimpleAdapter sAdap = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            productspin.setAdapter(sAdap);
            SimpleAdapter sAdap2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            typespin.setAdapter(sAdap2);
            SimpleAdapter sAdap3 = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            colorspin.setAdapter(sAdap3);
            // Kept in a field, unlike the others, because downloadGrades refills GradeList and
            // spinnerGrades must notify this adapter.
            sAdap4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            gradespin.setAdapter(sAdap4);

            SimpleAdapter sAdap5 = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2,
                    new String[]{"name"}, new int[]{R.id.textView1});
            locationspin.setAdapter(sAdap5);
        }
    }

    /**
     * URL-encodes with UTF-8, so "LLD" stays "LLD" and "a b" becomes "a+b"; UTF-8 is always
     * present in Java, so the null result from the catch does not occur in practice.
     */
    public String encode(String input) {
        String enV = null;
        try {
            enV = java.net.URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return enV;
    }

    public void downloadGrades() {
        // The spinner position indexes ItemList directly, since setSpinner builds the product
        // spinner on that list.
        String str ="", Item = ItemList.get(productspin.getSelectedItemPosition()).get("name");
        try {
            str = "https://pricedesk.example/ws/getFilterGrades.php?type=price&product=" +  URLEncoder.encode(Item, "UTF-8") ;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("Country", str);
        // The grade list is cleared before the reply arrives, so the grade spinner shows no
        // entries until spinnerGrades notifies it.
        GradeList.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(str, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("Country", jsonArray.toString());
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String value = json.getString(key);
                            map.put(key, value);
                            Log.d("LOGev", key + "-" + value);

                        }
                        GradeList.add(map);
                    }
                    // Runs after all grades are added; any exception in parsing is caught, so the
                    // price list is not reloaded then.
                    spinnerGrades();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    private void spinnerGrades() {
        // Redraws the grade spinner from the refilled GradeList and then reloads the full price
        // list.
        sAdap4.notifyDataSetChanged();
        fetch();
    }

}
