/*
 * Shows the signed-in user's own trade posts in a list fetched from a web service, narrowed by
 * post state (active or deleted) and by five filter spinners. initializeViews wires every control
 * and then clicks buyoffers, which runs fetch. fetch builds a query from trade_type, where2 and
 * the spinner choices, flattens each JSON object of the reply into a String map in currentList,
 * and hands off to setLayoutData, which binds a fresh adapter. btnRegister runs getchSpinner,
 * which fills the five filter lists, binds them in setSpinner and then fetches again. The static
 * dialog and POST helpers re-post, edit or remove a post by id through the shared static
 * requestQueue.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTradePostsFrag  extends Fragment {

    private TextView date;
    private TextView counts;
    /**
     * Rows for the product spinner, filled by getchSpinner; setSpinner binds the spinners only
     * when this list is non-empty.
     */
    ArrayList<HashMap<String, String>> ItemList;
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> TypeList;
    /**
     * Rows shown in the list view, one map per post, keyed by the JSON field names the server
     * returns; fetch empties and refills it on each call.
     */
    private ArrayList<HashMap<String, String>> currentList;

    Spinner productspin;
    Spinner typespin;
    Spinner gradespin;
    Spinner colorspin;
    Spinner cityspin;
    Spinner locationspin;
    TextView message;
    /**
     * Sent as the type query parameter and shown in the counts text, for example "12 all
     * inquiries".
     */
    String trade_type = "all";
    private MyTradeListAdapter2 adapter;
    private ListView listView;
    /**
     * Stays false until the first touch on a filter spinner, so selections fired by setAdapter do
     * not start extra fetches; once set it is never cleared.
     */
    private boolean filter = false;
    Button txtoffer;
    Button txtbooknow;
    /**
     * Query suffix selecting active ("no") or deleted ("yes") posts; the activepost and
     * deletedpost labels switch it.
     */
    String where2 = "&deleted=no";
    /**
     * Static so the static edit method can click it to reload the list after a successful edit.
     */
    static Button buyoffers;
    /**
     * Built once from the application context and shared by this fragment and all the static POST
     * helpers, which call add on it directly and so depend on initializeViews having run first.
     */
    static RequestQueue requestQueue;
    Button selloffers;
    Button btnRegister;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myposted, container, false);
        initializeViews(view);
        return view;
    }
    /**
     * Finds the views, attaches listeners, creates the shared request queue if needed, and ends by
     * clicking buyoffers to load the first page of posts.
     */
    private void initializeViews(View view) {
        date = (TextView)view.findViewById(R.id.date);
        // Today's date in "dd MMM yyyy" form, shown after a "Dt." prefix; the pattern's month name
        // follows the device's default locale.
        String date1 = new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        date.setText("Dt."+date1);
        ItemList = new ArrayList<HashMap<String, String>>();
        currentList = new ArrayList<HashMap<String, String>>();
        GradeList= new ArrayList<HashMap<String, String>>();
        ColorList= new ArrayList<HashMap<String, String>>();
        LocationList= new ArrayList<HashMap<String, String>>();
        TypeList= new ArrayList<HashMap<String, String>>();
        buyoffers=(Button)view.findViewById(R.id.buyoffers);
        LinearLayout offerbtn=(LinearLayout)view.findViewById(R.id.offerbtn);
        // The offer button row from the shared layout is hidden on this screen.
        offerbtn.setVisibility(View.GONE);
        message = (TextView)view. findViewById(R.id.message);
        selloffers = (Button)view.findViewById(R.id.selloffers);
        listView = (ListView)view. findViewById(R.id.listview);
        productspin = (Spinner)view. findViewById(R.id.productspin);
        typespin = (Spinner) view.findViewById(R.id.typespin);
        gradespin = (Spinner)view. findViewById(R.id.gradespin);
        colorspin = (Spinner)view. findViewById(R.id.colorspin);
        counts = (TextView) view.findViewById(R.id.counts);
        locationspin = (Spinner) view.findViewById(R.id.locationspin);
        cityspin = (Spinner)view. findViewById(R.id.cityspin);
        btnRegister = (Button)view. findViewById(R.id.btnRegister);
        TextView mypost=(TextView)view.findViewById(R.id.mypost);
        TextView profile=(TextView)view.findViewById(R.id.profile);
        activepost = (TextView)view. findViewById(R.id.activepost);
        deletedpost = (TextView)view. findViewById(R.id.deletedpost);
        TextView contactlist = (TextView) view.findViewById(R.id.contactlist);
        // Switching to active posts changes both the server filter and which label fetch
        // underlines, then reloads.
        activepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                where2 = "&deleted=no";
                posttype = "activepost";
                fetch();
            }
        });
        deletedpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                where2 = "&deleted=yes";
                posttype = "deletedpost";
                fetch();
            }
        });
        contactlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( getActivity(),ContactsListActivity.class);
                startActivity(intent);

            }
        });
        // Underlines the profile label through its paint flags rather than a span.
        profile.setPaintFlags(profile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView newpost=(TextView)view.findViewById(R.id.newpost);
        Button gotop = (Button)view. findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scroll);
        Button newpos = (Button)view. findViewById(R.id.newpos);
        newpos.setVisibility(View.VISIBLE);
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BuySellActivity.class);
                startActivity(intent);

            }
        });
        // Kept across fragment instances, so a second instance reuses the first queue instead of
        // creating another.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        // Each filter spinner gets its own selection listener and touch listener; the touch
        // listener sets filter, and the selection listener refetches only after that.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // Both buy and sell buttons set trade_type to "all"; they differ only in which one is
        // drawn with the highlighted background.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "all";
                buyoffers.setBackgroundResource(R.color.colorBackground);
                selloffers.setBackgroundResource(R.color.back2);
                fetch();
            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type = "all";
                buyoffers.setBackgroundResource(R.color.back2);
                selloffers.setBackgroundResource(R.color.colorBackground);
                fetch();


            }
        });
        // Loads the filter options from the server; that request's reply then binds the spinners
        // and refetches.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getchSpinner();

            }
        });
        newpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the new-post screen is gated on NewHome.post being "1"; any other value
                // shows the subscription prompt instead.
                if (NewHome.post.equals("1")) {

                    Intent intent = new Intent(getActivity(), PostdetailActivity.class);
                    startActivity(intent);
                }
                else
                {
                    NewHome.Paylater("Please Subscribe Our Plan for getActivity() service",getActivity());
                }

            }
        });

        // Must come after the listeners and the request queue are set up, because the click calls
        // fetch, which adds a request to requestQueue.
        buyoffers.performClick();
    }

    /**
     * Percent-encodes a query value as UTF-8, for example "New Delhi" becomes "New+Delhi"; it
     * would return null only if UTF-8 were unsupported, which the Java platform guarantees it is
     * not.
     */
    public String encode(String value) {
        String encode = null;
        try {
            encode = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    TextView activepost;
    String posttype = "activepost";
    TextView deletedpost;
    /**
     * Reloads the list: restyles the two post-state labels, shows a blocking progress dialog,
     * clears the current rows, then issues a GET whose reply rebuilds currentList and the adapter.
     */
    private void fetch() {
        // Both labels are first reset to plain text so that only the one matching posttype ends up
        // underlined.
        activepost.setText("Active Post");
        deletedpost.setText("in-Active Post");
        if (posttype == "activepost"){
        SpannableString content = new SpannableString("Active Post");
        content.setSpan(new UnderlineSpan(), 0, "Active Post".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activepost.setText(content);
        }
        if (posttype == "deletedpost") {
            SpannableString content1 = new SpannableString("in-Active Post");
            content1.setSpan(new UnderlineSpan(), 0, "in-Active Post".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            deletedpost.setText(content1);
        }


        // Not cancelable by the user; each response path dismisses it, including the success path
        // after a JSONException.
        final ProgressDialog pDialog = ProgressDialog.show(getActivity(),"", "Loading...", false, false);
        currentList.clear();
        // The shown list reads currentList, so it hears of the emptying before it lays out again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // For example, with trade_type "all" and the active filter this starts
        // "?type=all&mobile=<NewHome.mobile>&deleted=no".
        String params = "?type="+trade_type+"&mobile="+NewHome.mobile+where2;
        // Each filter spinner's choice goes along; before getchSpinner has filled them, none.
        params += "&polytype=" + encode(NewHome.picked(typespin, TypeList)) + "&product=" + encode(NewHome.picked(productspin, ItemList))
                + "&grade=" + encode(NewHome.picked(gradespin, GradeList)) + "&color=" + encode(NewHome.picked(colorspin, ColorList))
                + "&location=" + encode(NewHome.picked(locationspin, LocationList));
        String url = "https://trade-portal.example/ws/getMyPosts.php"+params;
        Log.d("url",url.toString());

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {
                                // Every key of each object is copied with getString, so numbers
                                // and booleans arrive in the map as their text form.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> maps = new HashMap<String, String>();
                                    Iterator iter = c.keys();
                                    while(iter.hasNext()){
                                        String key = (String)iter.next();
                                        String value = c.getString(key);
                                        maps.put(key,value);
                                    }
                                    currentList.add(maps);

                                }
                                // Only reached if every object parsed; on a JSONException the rows
                                // added so far stay in currentList, but no new adapter is bound.
                                setLayoutData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("fav", "Server Error: " + error.getMessage());
                pDialog.dismiss();
            }
        });
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Shows the empty-state message when there are no rows, sets the count text, and replaces the
     * list adapter with a new one over currentList.
     */
    private void setLayoutData() {
        if(currentList.size() == 0){
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        // For example, 7 rows with trade_type "all" read "7 all inquiries".
        counts.setText(currentList.size()+" "+trade_type+" inquiries");
        adapter = new MyTradeListAdapter2(getActivity(), currentList, false, "BUY");
        listView.setAdapter(adapter);

    }

    /**
     * Asks for a new quantity and price for post ids and sends them with edit; nothing is shown
     * unless NewHome.post is "1".
     */
    @SuppressLint("ResourceAsColor")
    public static void editDialog(final Context cc, final String ids){
        if (NewHome.post.equals("1")) {
            LinearLayout lila1= new LinearLayout(cc);
            lila1.setOrientation(LinearLayout.VERTICAL);
            final EditText quantity= new EditText(cc);
            quantity.setHint("Type Quanity here");
            quantity.setTextColor(cc.getResources().getColor(R.color.black));
            // Numeric keyboard with a decimal point allowed, for both fields.
            quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            lila1.addView(quantity);
            final EditText price= new EditText(cc);
            price.setHint("Type Price here");
            price.setTextColor(cc.getResources().getColor(R.color.black));
            price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            lila1.addView(price);
            AlertDialog dialog = new AlertDialog.Builder(cc).setTitle("Re Post").setMessage("Type Your Price").setView(lila1).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = price.getText().toString();
                    String quantity1 = quantity.getText().toString();
                    dialog.dismiss();
                    // Only the price must be non-empty; the quantity is sent as typed, even when
                    // blank. With no price, a toast asks for it and no request is made.
                    if(str.length() > 0){
                        edit(cc, ids, str, quantity1);
                    }else{
                        price.setError("Type");
                        Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @SuppressLint("ResourceAsColor")
    public static void showDialog(final Context cc, final String ids){
        if (NewHome.post.equals("1")) {
            final EditText edittext = new EditText(cc);
            edittext.setHint("Type Price here");
            edittext.setTextColor(cc.getResources().getColor(R.color.black));
            edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            AlertDialog dialog = new AlertDialog.Builder(cc).setTitle("Re Post").setMessage("Type Your Price").setView(edittext).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String str = edittext.getText().toString();
                    dialog.dismiss();
                    // An empty price sends nothing and only shows a toast, because the dialog has
                    // already been dismissed.
                    if (str.length() > 0) {
                        register(cc, ids, str);
                    } else {
                        edittext.setError("Type");
                        Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
    /**
     * Posts post_id, price and the user's mobile and id to the re-post endpoint; the reply must be
     * a JSON object with ErrorStatus and ErrorMessage.
     */
    public static void register(final Context cc, final String ids, final String str) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Signing", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/rePost.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                    String ErrorStatus = jsonObj.getString("ErrorStatus");
                    final String ErrorMessage = jsonObj.getString("ErrorMessage");
                    // The server's message is toasted whatever the status; only "success" moves
                    // on.
                    Toast.makeText(cc, ErrorMessage, Toast.LENGTH_SHORT).show();
                    if(ErrorStatus.equals("success")) {
                        // Opens the posted-items screen and finishes the caller, so cc must be an
                        // Activity or the cast throws.
                        Intent intent = new Intent(cc, PostedActivity.class);
                        cc.startActivity(intent);
                        ((Activity)cc).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        },
                new Response.ErrorListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Network and HTTP failures show Volley's error message as a long toast.
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", ids);
                params.put("price", str);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Posts post_id, quantity, price and the user's mobile and id to the edit endpoint, toasts the
     * server's message, and on "success" reloads through the static buyoffers button.
     */
    public static void edit(final Context cc, final String ids, final String str, final String quanity) {
        final ProgressDialog loading = ProgressDialog.show(cc, "Editing", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/editPost.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                    String ErrorStatus = jsonObj.getString("ErrorStatus");
                    final String ErrorMessage = jsonObj.getString("ErrorMessage");
                    Toast.makeText(cc, ErrorMessage, Toast.LENGTH_SHORT).show();
                    if(ErrorStatus.equals("success")) {
                        // reload the list
                        buyoffers.performClick();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", ids);
                params.put("quantity", quanity);
                params.put("price", str);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @SuppressLint("ResourceAsColor")
    public static void removeDialog(final Context cc, final String ids){
        final EditText edittext = new EditText(cc);
        AlertDialog dialog = new AlertDialog.Builder(cc).setTitle("Remove").setMessage("are you sure you want to remove?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                remove(cc, ids, "yes");
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Posts post_id and the user's mobile and id to the remove endpoint and, once the reply
     * parses, toasts its message.
     */
    public static void remove(final Context cc, final String ids, final String str) {
        final ProgressDialog loading = ProgressDialog.show(cc, "loading", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://trade-portal.example/ws/removePost.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response);
                    String ErrorStatus = jsonObj.getString("ErrorStatus");
                    final String ErrorMessage = jsonObj.getString("ErrorMessage");
                        // Runs once both keys are read, whatever ErrorStatus holds:
                        // MyPostsActivity is opened and the caller finished, so cc must be an
                        // Activity.
                        Intent intent = new Intent(cc, MyPostsActivity.class);
                        cc.startActivity(intent);
                        ((Activity)cc).finish();
                    Toast.makeText(cc, ErrorMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(cc, error.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", ids);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Sets a list view's height to the sum of its rows' measured heights, so it can sit inside a
     * scroll view without scrolling itself; with no adapter it changes nothing.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Rows are measured with the list's current width but unspecified height, so each reports
        // its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        int i=0;
        for (i = 0; i < listAdapter.getCount(); i++) {
            // Reuses the previous row as the convert view, so an adapter that recycles views
            // builds one view and rebinds it for each position.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // For example, rows of 120, 80 and 100 pixels give a list height of 300.
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight ;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }
    /**
     * Loads the filter options with a POST that carries no parameters; the reply must hold five
     * arrays: st_color, st_grade, st_items, st_location and st_type.
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://trade-portal.example/ws/getFilters.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply skips parsing and setSpinner, leaving the spinners as they were.
                if (response.length() > 0) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray cast = jsonObject.getJSONArray("st_color");
                        JSONArray st_grade = jsonObject.getJSONArray("st_grade");
                        JSONArray st_items = jsonObject.getJSONArray("st_items");
                        JSONArray st_location = jsonObject.getJSONArray("st_location");
                        JSONArray st_type = jsonObject.getJSONArray("st_type");
                        // The lists are cleared only after all five arrays were found, so a reply
                        // missing any of them leaves the old options in place.
                        LocationList.clear();
                        TypeList.clear();
                        ColorList.clear();
                        GradeList.clear();
                        ItemList.clear();


                        // Each array is turned into a list of String maps in the same way;
                        // setSpinner reads the "name" key of every map.
                        for (int i = 0; i < st_location.length(); i++) {

                            JSONObject c = st_location.getJSONObject(i);

                            HashMap<String, String> maps = new HashMap<String, String>();
                            Iterator iter = c.keys();
                            while(iter.hasNext()){
                                String key = (String)iter.next();
                                String value = c.getString(key);
                                maps.put(key,value);
                                Log.d("log",key+"+"+value);
                            }
                            LocationList.add(maps);
                        }


                        for (int i = 0; i < st_type.length(); i++) {

                            JSONObject c = st_type.getJSONObject(i);

                            HashMap<String, String> maps = new HashMap<String, String>();
                            Iterator iter = c.keys();
                            while(iter.hasNext()){
                                String key = (String)iter.next();
                                String value = c.getString(key);
                                maps.put(key,value);
                                Log.d("log",key+"+"+value);

                            }
                            TypeList.add(maps);
                        }
                        for (int i = 0; i < cast.length(); i++) {

                            JSONObject c = cast.getJSONObject(i);

                            HashMap<String, String> maps = new HashMap<String, String>();
                            Iterator iter = c.keys();
                            while(iter.hasNext()){
                                String key = (String)iter.next();
                                String value = c.getString(key);
                                maps.put(key,value);
                                Log.d("log",key+"+"+value);

                            }
                            ColorList.add(maps);
                        }
                        for (int i = 0; i < st_grade.length(); i++) {
                            JSONObject c = st_grade.getJSONObject(i);

                            HashMap<String, String> maps = new HashMap<String, String>();
                            Iterator iter = c.keys();
                            while(iter.hasNext()){
                                String key = (String)iter.next();
                                String value = c.getString(key);
                                maps.put(key,value);
                                Log.d("LOG",key+"-"+value);
                            }
                            GradeList.add(maps);
                        }
                        for (int i = 0; i < st_items.length(); i++) {
                            JSONObject c = st_items.getJSONObject(i);

                            HashMap<String, String> maps = new HashMap<String, String>();
                            Iterator iter = c.keys();
                            while(iter.hasNext()){
                                String key = (String)iter.next();
                                String value = c.getString(key);
                                maps.put(key,value);
                                Log.d("LOGev",key+"-"+value);
                            }
                            ItemList.add(maps);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so lists filled before the error may still
                    // be bound.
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
        requestQueue.add(stringRequest);
    }
    /**
     * Binds each filter list to its spinner, showing each map's "name" value, then refetches with
     * the new choices; nothing happens when the product list is empty.
     */
    public void setSpinner() {


        if (ItemList.size() > 0) {
            String[] from1 = {"name"};
            int[] to1 = {R.id.textView1};
            SimpleAdapter dataAdapter1 = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, from1, to1);
            productspin.setAdapter(dataAdapter1);
            String[] from2 = {"name"};
            int[] to2 = {R.id.textView1};
            SimpleAdapter dataAdapter2 = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, from2, to2);
            typespin.setAdapter(dataAdapter2);
            String[] from3 = {"name"};
            int[] to3 = {R.id.textView1};
            SimpleAdapter dataAdapter3 = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, from3, to3);
            colorspin.setAdapter(dataAdapter3);
            String[] from4 = {"name"};
            int[] to4 = {R.id.textView1};
            SimpleAdapter dataAdapter4 = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, from4, to4);
            gradespin.setAdapter(dataAdapter4);

            String[] from5 = {"name"};
            int[] to5 = {R.id.textView1};
            SimpleAdapter dataAdapter5 = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, from5, to5);
            locationspin.setAdapter(dataAdapter5);
            // Called once here rather than from each selection event, since filter may still be
            // false and the listeners would then skip fetching.
            fetch();
        }
    }
    // marks that the user has touched a spinner, so selections start refetching
    public class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            return false;
        }
    }

    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (filter) {
                fetch();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
