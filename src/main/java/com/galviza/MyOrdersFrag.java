/*
 * Shows the user's own buy or sell posts in a list, and offers dialogs to re-post, edit or delete
 * a post through form POSTs to a web service. On view creation, initializeViews binds the widgets,
 * creates the shared static Volley queue if it is absent, wires the buttons and spinners, and
 * finally clicks the buy button, which sets trade_type and calls fetch. fetch turns the JSON array
 * reply into string maps in currentList, and setLayoutData rebuilds the list adapter over them.
 * The static dialog helpers take any Context but send through the same static requestQueue, so a
 * fragment instance must have created it first. Filter spinners are filled by getchSpinner and
 * setSpinner, and a spinner selection reloads the list only after a spinner has been touched.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import androidx.recyclerview.widget.RecyclerView;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the order list. Its per-instance state is the fetched rows and filter lists;
 * its static members are the request queue and helpers that other screens can call with their own
 * Context.
 */
@SuppressLint("SimpleDateFormat")
public class MyOrdersFrag extends Fragment {

    /**
     * Filter spinners. All but cityspin get the selection and touch listeners in initializeViews,
     * and setSpinner fills the same five with adapters.
     */
    Spinner productspin,typespin,gradespin,colorspin,locationspin,cityspin;
    /**
     * Filter option rows, one map per JSON object, filled by getchSpinner and shown in the
     * spinners by setSpinner through each map's "name" key.
     */
    ArrayList<HashMap<String, String>> ItemList,GradeList,ColorList,LocationList,TypeList;
    /**
     * Sent as the type query parameter in fetch; the buy and sell buttons switch it between "BUY"
     * and "SELL" before reloading.
     */
    String trade_type="BUY";
    TextView message;
    private TextView date,counts;
    private RecyclerView listView;
    private MyOrderAdapter adapter;
    /**
     * Static, so one queue is shared by every instance and by the static register, edit and remove
     * methods. It is assigned only in initializeViews, so those methods rely on a fragment having
     * been created first.
     */
    static RequestQueue requestQueue;
    Button btnRegister,txtbooknow,txtoffer,buyoffers,selloffers;
    /**
     * Rows backing the order list. fetch clears and refills this list in place, and setLayoutData
     * hands the same list object to a new adapter.
     */
    private ArrayList<HashMap<String, String>> currentList;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.activity_myorders, container, false);
        // All setup, including the first network load, runs here, so any view-dependent state is
        // ready before the view is returned.
        initializeViews(view);
        return view;

    }

    /**
     * Gate for spinner-driven reloads. It starts false, so the selection callbacks fired when
     * adapters are first attached do not call fetch; TouchListener sets it true.
     */
    private boolean filter=false;
    private void initializeViews(View view) {
        date = view.findViewById(R.id.date);
        // Day, abbreviated month and four-digit year, formatted in the device's default locale.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd MMM yyyy");
        Calendar cal =Calendar.getInstance();
        String today = df.format(cal.getTime());
        // Shows today's date prefixed with "Dt.", taken once when the view is built.
        date.setText("Dt." + today);
        ItemList = new ArrayList<>();
        currentList = new ArrayList<>();
        GradeList = new ArrayList<>();
        ColorList = new ArrayList<>();
        LocationList = new ArrayList<>();
        TypeList = new ArrayList<>();
        buyoffers=view.findViewById(R.id.buyoffers);
        message=view.findViewById(R.id.message);
        selloffers=view.findViewById(R.id.selloffers);
        listView =view.findViewById(R.id.listview);
        productspin=view.findViewById(R.id.productspin);
        typespin=view.findViewById(R.id.typespin);
        gradespin=view.findViewById(R.id.gradespin);
        colorspin=view.findViewById(R.id.colorspin);
        counts=view.findViewById(R.id.counts);
        locationspin=view.findViewById(R.id.locationspin);
        cityspin=view.findViewById(R.id.cityspin);
        btnRegister = view.findViewById(R.id.btnRegister);
        Button party=view.findViewById(R.id.parties);
        Button neworder=view.findViewById(R.id.newpos);
        Button gotop=view.findViewById(R.id.gotop);
        ScrollView scrollView=view.findViewById(R.id.scroll);
        // Starts BuySellActivity, even though the button's id is gotop and a ScrollView is looked
        // up above.
        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(getActivity(),BuySellActivity.class);
                startActivity(i);
            }
        });

        // Created from the application context so the queue does not hold on to the hosting
        // activity; it must exist before the performClick at the end of this method triggers
        // fetch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }


        // Each spinner gets its own listener instance, but they all share the fragment's filter
        // flag and trigger the same fetch.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        // Touch listeners set the filter flag; without a touch, selections never reload the list.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());
        // Selecting buy highlights this button green, greys the other, and reloads with trade_type
        // set to "BUY".
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type="BUY";
                buyoffers.setBackgroundResource(R.color.green);
                selloffers.setBackgroundResource(R.color.back2);
                fetch();

            }
        });



        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the party list only when NewHome.post equals "1"; any other value passes a
                // subscription message to NewHome.Paylater instead.
                if (NewHome.post.equals("1")) {
                    Intent intent = new Intent(getActivity(), PartyListActivity.class);
                    startActivity(intent);
                } else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service", getActivity());
                }

            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trade_type="SELL";
                buyoffers.setBackgroundResource(R.color.back2);
                selloffers.setBackgroundResource(R.color.green);
                fetch();
            }
        });

        // Opens the same party list as the party button, but without the NewHome.post check.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),PartyListActivity.class);
                startActivity(intent);
            }
        });

        neworder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gated on NewHome.order_service being "1"; otherwise NewHome.order_error is
                // passed to NewHome.Paylater.
                if (NewHome.order_service.equals("1")) {

                    Intent i =new Intent(getActivity(),NewOrderActvity.class);
                    startActivity(i);

                }else {
                    NewHome.Paylater(NewHome.order_error, getActivity());

                }
            }
        });


        // Runs the buy click handler once so the screen opens on buy posts with that button
        // highlighted; it must come after the listener and queue setup above.
        buyoffers.performClick();

    }


    /**
     * Form-encodes a string as UTF-8, for example "a b&c" becomes "a+b%26c". It returns null only
     * if the encoding is unsupported.
     */
    public String encode(String s){
        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedUrl;
    }

    private void fetch() {

        // Indeterminate is false and cancelable is false, so the user cannot dismiss this dialog;
        // only the success or error callback below closes it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "Loading...", false, false);
        // Clearing before the request, and notifying an existing adapter, empties the visible list
        // while loading, so a failed request leaves it empty rather than stale.
        currentList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The type and mobile values are concatenated without encoding.
        String URL = "https://tradeportal.example/ws/myTradelist.php?type=" + trade_type +"&mobile=" + NewHome.mobile;
        Log.d("url",URL.toString());

        JsonArrayRequest request = new JsonArrayRequest(URL.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonStr) {
                        Log.d("fav",jsonStr.toString());
                        // Each array element becomes a map of its keys to getString values, so
                        // numbers and other JSON values are stored as their string form.
                        if (jsonStr != null) {
                            try {
                                for (int i = 0; i <  jsonStr.length(); i++) {
                                    JSONObject jo = jsonStr.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();

                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                    }
                                    currentList.add(data);

                                }
                                // Reached only if every element parsed. A JSONException partway
                                // leaves the rows added so far in currentList, but no new adapter
                                // is set.
                                setLayoutData();
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        // Dismissed on every successful response, whether parsing succeeded or
                        // not.
                        loading.dismiss();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        // Network or HTTP failures only log and close the dialog; currentList
                        // stays empty from the clear above.
                        loading.dismiss();
                    }
                }
        );

        requestQueue.add(request);



    }
    /**
     * Called after each successful parse. It updates the empty-state message and replaces the list
     * adapter with a new one over currentList.
     */
    private void setLayoutData() {
        // The message is made visible for an empty result and hidden for a non-empty one.
        if (currentList.size()==0){
            // Shown only when the parsed array had zero elements.
            message.setText("No Order PLaced");
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
        // The click listener is replaced on every call; it opens AddPartyActivity.
        counts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddPartyActivity.class);
                startActivity(intent);
            }
        });

        // A new adapter is built on every load instead of notifying the old one; fetch later
        // notifies whichever adapter was set last.
        adapter = new MyOrderAdapter(getActivity(), currentList,false,"BUY");
        listView.setAdapter(adapter);



    }

    /**
     * Shows a two-field dialog, quantity then price, for editing a post, and calls edit on submit.
     * Nothing is shown unless NewHome.post equals "1".
     */
    @SuppressLint("ResourceAsColor")
    public static void editDialog(final Context cc, final String ids)
    {

        if (NewHome.post.equals("1")) {
            LinearLayout layout = new LinearLayout(cc);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText txtUrl2 = new EditText(cc);
            txtUrl2.setHint("Type Quanity here");
            txtUrl2.setTextColor(cc.getResources().getColor(R.color.black));
            // Numeric keyboard with a decimal point, for example "12.5"; the field can still be
            // left empty.
            txtUrl2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(txtUrl2);
            final EditText txtUrl = new EditText(cc);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(txtUrl);


            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(layout)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The price field is the second one added to the layout and the
                            // quantity field the first.
                            String value = txtUrl.getText().toString();
                            String quanity=txtUrl2.getText().toString();
                            // The dialog closes before validation, so on bad input the error is
                            // set on a field that is no longer visible and only the toast reaches
                            // the user.
                            dialog.dismiss();
                            // The price must be longer than one character: "50" proceeds but "5"
                            // or an empty field is rejected. Quantity is sent as typed.
                            if (value.length() > 1) {
                                edit(cc, ids, value, quanity);
                            } else {
                                txtUrl.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })


                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
    /**
     * Same flow as editDialog but with a single price field, and it calls register to re-post the
     * item. It also shows nothing unless NewHome.post equals "1".
     */
    @SuppressLint("ResourceAsColor")
    public static void showDialog(final Context cc, final String ids)
    {

        if (NewHome.post.equals("1")) {

            final EditText txtUrl = new EditText(cc);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(cc.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


            new AlertDialog.Builder(cc)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(txtUrl)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = txtUrl.getText().toString();
                            dialog.dismiss();
                            // Same length rule as editDialog: at least two characters, so "9" is
                            // rejected.
                            if (value.length() > 1) {
                                register(cc, ids, value);
                            } else {
                                txtUrl.setError("Type");
                                Toast.makeText(cc, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })


                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Posts post_id, price and the user's mobile and id as form fields to the re-post endpoint.
     * The reply must be a JSON object with ErrorStatus and ErrorMessage strings.
     */
    public static void register(final Context context, final String ids, String prices) {

        // Not cancelable, so it stays until one of the two callbacks runs.
        final ProgressDialog loading = ProgressDialog.show(context, "Signing", "Please wait...", false, false);
        final String URL = "https://tradeportal.example/ws/rePost.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Log the response string.

                        Log.d("RESPLOGIN", response);
                        // Dismissed before parsing, so a malformed reply still closes the dialog
                        // and only logs the JSONException.
                        loading.dismiss();
                        try {

                            JSONObject inoculation_response_object = new JSONObject(response);
                            String errorstatus = inoculation_response_object.getString("ErrorStatus");
                            String errormessage = inoculation_response_object.getString("ErrorMessage");
                            // The server's message is shown whatever the status.
                            Toast.makeText(context, errormessage, Toast.LENGTH_SHORT).show();
                            // Only the exact status "success" navigates; the cast requires the
                            // passed Context to be an Activity, and that activity is finished
                            // after NewOrderActvity is started.
                            if (errorstatus.equals("success"))
                            {
                                Intent intent =new Intent(context,NewOrderActvity.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors handled here
                loading.dismiss();
                // The Volley error message is shown as a long toast; the calling screen stays
                // open.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // params to the server in key/value pair
                Map<String, String> params = new HashMap<>();
                params.put("post_id",ids);
                params.put("price",prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Like register, but posts to the edit endpoint, adds a quantity field, and on "success"
     * returns to MyOrdersMenu.
     */
    public static void edit(final Context context, final String ids, String prices,String quanity) {

        final ProgressDialog loading = ProgressDialog.show(context, "Editing", "Please wait...", false, false);
        final String URL = "https://tradeportal.example/ws/editPost.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Log the response string.

                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {

                            JSONObject inoculation_response_object = new JSONObject(response);
                            String errorstatus = inoculation_response_object.getString("ErrorStatus");
                            String errormessage = inoculation_response_object.getString("ErrorMessage");
                            Toast.makeText(context, errormessage, Toast.LENGTH_SHORT).show();
                            if (errorstatus.equals("success"))
                            {
                                // On success, the caller activity is replaced by MyOrdersMenu, so
                                // the list is rebuilt from the server rather than patched locally.
                                Intent intent =new Intent(context,MyOrdersMenu.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors handled here
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // params to the server in key/value pair
                Map<String, String> params = new HashMap<>();
                params.put("post_id",ids);
                // Sent under the key "quantity"; the parameter itself is spelled quanity.
                params.put("quantity",quanity);
                params.put("price",prices);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for confirmation and, on Yes, calls remove; unlike the edit dialogs it has no
     * NewHome.post check.
     */
    @SuppressLint("ResourceAsColor")
    public static void removeDialog(final Context cc, final String ids)
    {

        EditText txtUrl = new EditText(cc);
        new AlertDialog.Builder(cc)
                .setTitle("Remove")
                .setMessage("are you sure you want to remove?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        // The third argument is passed as the prices parameter of remove, which
                        // does not put it in the request.
                        remove(cc, ids, "yes");


                    }
                })


                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Posts post_id and the user's mobile and id to the delete endpoint.
     */
    public static void remove(final Context context, final String ids, String prices) {

        final ProgressDialog loading = ProgressDialog.show(context, "loading", "Please wait...", false, false);
        final String URL = "https://tradeportal.example/ws/deleteOrder.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Log the response string.

                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {

                            // Both keys must be present; if either is missing, the JSONException
                            // skips navigation and the dialog is already closed.
                            JSONObject inoculation_response_object = new JSONObject(response);
                            String errorstatus = inoculation_response_object.getString("ErrorStatus");
                            String errormessage = inoculation_response_object.getString("ErrorMessage");
                            // Unlike register and edit, navigation to MyOrdersMenu does not check
                            // ErrorStatus; any reply that parses leads back to the menu.
                            Intent intent =new Intent(context,MyOrdersMenu.class);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                            Toast.makeText(context, errormessage, Toast.LENGTH_SHORT).show();



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors handled here
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // params to the server in key/value pair
                Map<String, String> params = new HashMap<>();
                params.put("post_id",ids);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Sizes a ListView to the total height of its rows so it can sit inside a scrolling parent.
     * The row heights are summed, so three rows measuring 40, 60 and 50 pixels give a height of
     * 150.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the view's height is left unchanged.
        if (listAdapter == null)
            return;

        // Uses the list's current width with UNSPECIFIED mode, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so an adapter that
            // recycles views measures them one at a time.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first row; later rows reuse the same view when the
            // adapter recycles it.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With zero rows the loop adds nothing and the list is set to height 0.
        params.height = totalHeight ;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Loads the five filter option lists from the filter endpoint with an empty POST, then binds
     * them to the spinners.
     */
    public void getchSpinner() {

        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading...", false, false);


        StringRequest myReq = new StringRequest(Request.Method.POST,
                "https://tradeportal.example/ws/getFilters.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String jsonStr = response;
                        // An empty body skips parsing, setSpinner and the fetch it triggers; only
                        // the dialog is dismissed.
                        if (jsonStr.length() > 0) {
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                JSONArray st_color = jsonObj.getJSONArray("st_color");
                                JSONArray st_check = jsonObj.getJSONArray("st_grade");
                                JSONArray st_material = jsonObj.getJSONArray("st_items");
                                JSONArray st_location = jsonObj.getJSONArray("st_location");
                                // All five arrays are read before any is parsed, so a missing key
                                // aborts the whole fill and no list gets new rows.
                                JSONArray st_type = jsonObj.getJSONArray("st_type");

                                // Rows are appended to lists that are not cleared here, so a
                                // second call would add each option again.
                                for (int i = 0; i < st_location.length(); i++) {
                                    JSONObject jo = st_location.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                        Log.d("log", key + "+" + value);
                                    }

                                    LocationList.add(data);
                                }


                                for (int i = 0; i < st_type.length(); i++) {
                                    JSONObject jo = st_type.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                        Log.d("log",key+"+"+value);
                                    }

                                    TypeList.add(data);
                                }

                                for (int i = 0; i < st_color.length(); i++) {
                                    JSONObject jo = st_color.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                        Log.d("log",key+"+"+value);
                                    }

                                    ColorList.add(data);
                                }

                                for (int i = 0; i < st_check.length(); i++) {
                                    JSONObject jo = st_check.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                        Log.d("LOG",key+"-"+value);
                                    }

                                    GradeList.add(data);
                                }


                                for (int i = 0; i < st_material.length(); i++) {
                                    JSONObject jo = st_material.getJSONObject(i);
                                    HashMap<String, String> data = new HashMap<>();
                                    Iterator<String> iter = jo.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jo.getString(key);
                                        data.put(key, value);
                                        Log.d("LOGev",key+"-"+value);
                                    }

                                    ItemList.add(data);
                                }

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }




                            // Called even after a JSONException, with whatever rows were added
                            // before the failure.
                            setSpinner();

                        }

                        loading.dismiss();
                    }

                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });


        requestQueue.add(myReq);
    }

    /**
     * Binds each filter list to its spinner through the "name" key, then reloads orders. Nothing
     * happens unless ItemList has at least one row.
     */
    public void setSpinner() {
        if (ItemList.size()>0){
            // The check is on ItemList alone; the other four lists are bound even if they are
            // empty.
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), ItemList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            productspin.setAdapter(adapter);
            adapter = new SimpleAdapter(getActivity(), TypeList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            typespin.setAdapter(adapter);
            adapter = new SimpleAdapter(getActivity(), ColorList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            colorspin.setAdapter(adapter);
            adapter = new SimpleAdapter(getActivity(), GradeList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            gradespin.setAdapter(adapter);

            adapter = new SimpleAdapter(getActivity(), LocationList, R.layout.spinneritem2, new String[]{"name"},
                    new int[]{R.id.textView1});
            locationspin.setAdapter(adapter);
            // Reloads orders after the adapters are attached; the selection callbacks from
            // attaching do nothing while filter is still false.
            fetch();
        }
    }

    /**
     * Shared listener for the filter spinners; the selected position is not read, and each
     * selection only reloads with the current trade_type.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // False until a spinner has been touched, which keeps initial and programmatic
            // selections from reloading the list.
            if (filter) {
                fetch();
            }
        }


        /**
         * Clearing the selection does not reload.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    // Marks that the user touched a spinner, so later selections trigger a reload
    public class TouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Assigned nowhere else, so once any spinner is touched, every later selection on this
            // fragment instance reloads the list.
            filter=true;
            // Returning false leaves the event unconsumed, so the spinner still handles the touch
            // and opens its dropdown.
            return false;
        }
    }

}
