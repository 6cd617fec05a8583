/*
 * Shows the buy or sell orders listed for NewHome.mobile and lets the list be narrowed by product,
 * type, grade, color and location. onCreate wires the views and ends by clicking the buy button,
 * which runs fetch(); fetch() fills currentList and setLayoutData() binds it to the RecyclerView.
 * Pressing btnRegister runs getchSpinner(), which loads the filter lists; setSpinner() binds them
 * to the spinners and fetches again with the chosen values. The static dialog helpers re-post,
 * edit or close one order by post id from any Context, and send through the static requestQueue
 * that this activity shares with them.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import androidx.appcompat.app.AppCompatActivity;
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

public class MyOrders extends AppCompatActivity {

    /**
     * Static so the static dialog helpers can send requests. It is created once, in onCreate or
     * remove(), so register() and edit() need a MyOrders or a close to have happened in this
     * process first.
     */
    static RequestQueue requestQueue;
    Button btnRegister;
    private MyOrderAdapter adapter;
    private RecyclerView listView;
    private TextView counts;
    Button buyoffers;
    Button txtbooknow;
    Button txtoffer;
    TextView message;
    Button selloffers;
    Spinner productspin, gradespin, cityspin, locationspin;
    private TextView date;

    Spinner typespin, colorspin;
    /**
     * Each filter list holds one map per server entry, with every JSON key as a string;
     * getchSpinner fills them, setSpinner binds them and fetch reads the chosen entry.
     */
    ArrayList<HashMap<String, String>> LocationList;
    ArrayList<HashMap<String, String>> TypeList;
    ArrayList<HashMap<String, String>> ColorList;
    ArrayList<HashMap<String, String>> GradeList;
    ArrayList<HashMap<String, String>> ItemList;
    /**
     * Rows from the latest fetch response; setLayoutData hands this list to a new MyOrderAdapter.
     */
    private ArrayList<HashMap<String, String>> currentList;

    /**
     * Either "BUY" or "SELL", set by the two offer buttons and sent as the type parameter.
     */
    String trade_type = "BUY";
    /**
     * Starts false and is set true by the first touch on any filter spinner; nothing resets it, so
     * from then on every selection callback refetches.
     */
    private boolean filter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders);
        date = (TextView) findViewById(R.id.date);

        // The flag keeps the screen awake for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Calendar cal = Calendar.getInstance();
        String s = dateFormat.format(cal.getTime());
        // The header shows "Dt." then the day, short month name and four-digit year, using the
        // device's default locale.
        date.setText("Dt." + s);

        // All six lists must exist before any request: fetch reads the filter lists and clears
        // currentList even before getchSpinner has run.
        ItemList = new ArrayList<HashMap<String,String>>();
        currentList = new ArrayList<HashMap<String,String>>();

        GradeList = new ArrayList<HashMap<String,String>>();
        ColorList = new ArrayList<HashMap<String,String>>();
        LocationList = new ArrayList<HashMap<String,String>>();
        TypeList = new ArrayList<HashMap<String,String>>();

        buyoffers = (Button)findViewById(R.id.buyoffers);
        message = (TextView)findViewById(R.id.message);
        selloffers = (Button)findViewById(R.id.selloffers);

        listView = (RecyclerView) findViewById(R.id.listview);

        productspin = (Spinner)findViewById(R.id.productspin);

        typespin = (Spinner)findViewById(R.id.typespin);
        gradespin = (Spinner)findViewById(R.id.gradespin);
        colorspin = (Spinner)findViewById(R.id.colorspin);
        counts = (TextView)findViewById(R.id.counts);
        locationspin = (Spinner)findViewById(R.id.locationspin);
        cityspin = (Spinner)findViewById(R.id.cityspin);
        btnRegister = (Button)findViewById(R.id.btnRegister);
        Button parties = (Button)findViewById(R.id.parties);
        Button newpos = (Button)findViewById(R.id.newpos);
        Button gotop = (Button)findViewById(R.id.gotop);
        ScrollView scroll = (ScrollView)findViewById(R.id.scroll);

        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button named gotop opens BuySellActivity rather than scrolling; the scroll
                // view found above is not used.
                Intent intent = new Intent(MyOrders.this, BuySellActivity.class);
                startActivity(intent);

            }
        });

        // The application context is used because the queue is static and would otherwise keep
        // this activity alive; the check keeps one queue for the whole process.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // The five filter spinners share the same listener and touch behavior; cityspin gets
        // neither, so its selection never triggers a fetch.
        productspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        typespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
        colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
        locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());


        // Touch listeners set the filter flag so that selection callbacks arriving before the user
        // touches a spinner do not start extra fetches.
        productspin.setOnTouchListener(new TouchListener());
        typespin.setOnTouchListener(new TouchListener());
        gradespin.setOnTouchListener(new TouchListener());
        colorspin.setOnTouchListener(new TouchListener());
        locationspin.setOnTouchListener(new TouchListener());

        buyoffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the trade type before fetch() so the request carries it, and swaps the two
                // button backgrounds to mark the active side.
                trade_type = "BUY";
                buyoffers.setBackgroundResource(R.color.new_blue);
                selloffers.setBackgroundResource(R.color.back2);
                fetch();
            }
        });


        selloffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trade_type = "SELL";
                buyoffers.setBackgroundResource(R.color.back2);
                selloffers.setBackgroundResource(R.color.new_blue);

                fetch();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Loads filter values from the server; the refreshed list comes later from
               // setSpinner(), not from this click.
               getchSpinner();
            }
        });
newpos.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Creating a post needs NewHome.post to be exactly "1"; any other value shows the
        // subscription prompt instead.
        if (NewHome.post.equals("1")) {
            Intent intent = new Intent(MyOrders.this, NewOrderActvity.class);
            startActivity(intent);
        } else {
            NewHome.Paylater("Please Subscribe Our Plan for this service", MyOrders.this);
        }
    }
});

        parties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same "1" subscription check guards the party list.
                if (NewHome.post.equals("1")) {
                    Intent intent = new Intent(MyOrders.this, PartyListActivity.class);
                    startActivity(intent);
                } else {
                    NewHome.Paylater("Please Subscribe Our Plan for this service", MyOrders.this);

                }
            }
        });

        // Runs the buy branch once on start, so the first list shown is BUY orders; it must come
        // after the queue and listeners are set up.
        buyoffers.performClick();
    }



    /**
     * URL-encodes one query value as UTF-8, so for example "PP Film" becomes "PP+Film" and "&"
     * becomes "%26" and cannot split the query string; null is returned only if the encoding
     * throws.
     */
    public String encode(String string) {
        String rawParam = null;
        try {
            rawParam = URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rawParam;
    }


    private void fetch() {
        // The dialog cannot be cancelled (last argument false), so it stays up until one of the
        // two callbacks below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(MyOrders.this, "", "Loading...", false, false);
        // Empties the rows before the request; the adapter check is needed because adapter stays
        // null until the first setLayoutData.
        currentList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The trade type and NewHome.mobile go into the query string unencoded; only the filter
        // values below pass through encode().
        String url =  "https://orders-api.example/ws/myTradelist.php?type=" + trade_type + "&mobile=" + NewHome.mobile;
        // Each filter spinner's choice goes along; before getchSpinner has filled them, none.
        url += "&polytype=" + encode(NewHome.picked(typespin, TypeList)) + "&product=" + encode(NewHome.picked(productspin, ItemList))
                + "&grade=" + encode(NewHome.picked(gradespin, GradeList)) + "&color=" + encode(NewHome.picked(colorspin, ColorList))
                + "&location=" + encode(NewHome.picked(locationspin, LocationList));
        Log.d("url", url.toString());
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url.toString(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        if (response != null) {
                            try {


                                // Cleared again here so that when two fetches overlap, each
                                // response replaces the rows instead of appending to the other's;
                                // the last response to arrive wins.
                                currentList.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject k = response.getJSONObject(i);
                                    HashMap<String, String> arraylist = new HashMap<>();
                                    Iterator<?> keys = k.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        // getString turns every value into a string, so numbers
                                        // and nested JSON reach the adapter as text.
                                        arraylist.put(key, k.getString(key));
                                    }
                                    currentList.add(arraylist);
                                }


                                // Runs only when the whole array parsed; a JSONException leaves
                                // the partially filled currentList unbound to a new adapter.
                                setLayoutData();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }
                        // Dismissed after both branches and after a parse failure, so the dialog
                        // never outlives a response.
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("fav", "Server Error: " + error.getMessage());
                        // On a network or server error the list stays empty from the clear at the
                        // top of fetch.
                        loading.dismiss();
                    }
                }
        );

        requestQueue.add(jsonObjReq);
    }

    private void setLayoutData() {

        // An empty response shows the "No Order PLaced" text; any row hides it again.
        if (currentList.size() == 0) {
            message.setText("No Order PLaced");
            message.setVisibility(View.VISIBLE);

        } else {
            message.setVisibility(View.GONE);
        }
        // The count reads, for example, "3 Orders" for three rows and "0 Orders" when empty.
        counts.setText(currentList.size() + " Orders");
        // A new adapter is built on each call rather than updating the old one.
        adapter=new MyOrderAdapter(MyOrders.this,currentList, false,"BUY");
        listView.setAdapter(adapter);
    }

    /**
     * Shared by every filter spinner. The selected position is not read here; fetch() reads each
     * spinner's choice.
     */
    public class myOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // Before any spinner has been touched, selections are ignored, so adapter binding on
            // start does not send a request.
            if (filter) {

                fetch();

            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.

        }
    }

    /**
     * Asks for a new quantity and price for one post; does nothing at all unless NewHome.post
     * equals "1".
     */
    @SuppressLint("ResourceAsColor")
    public static void editDialog(final Context context, final String post_id) {
        if (NewHome.post.equals("1")) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText txtUrl2 = new EditText(context);
            txtUrl2.setHint("Type Quanity here");
            txtUrl2.setTextColor(context.getResources().getColor(R.color.black));
            // Both fields accept digits with a decimal point.
            txtUrl2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(txtUrl2);
            final EditText txtUrl = new EditText(context);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(context.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            layout.addView(txtUrl);

            new AlertDialog.Builder(context)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(layout)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String url = txtUrl.getText().toString();
                            String quanity = txtUrl2.getText().toString();
                            dialog.dismiss();
                            // Only the price is checked: it needs at least two characters, so "5"
                            // is rejected and "50" passes; the quantity is sent as typed, even
                            // empty.
                            if (url.length() > 1) {
                                edit(context, post_id, url,quanity);

                            } else {
                                // The dialog has already been dismissed above, so the error mark
                                // is set on a field no longer shown; the toast is what the user
                                // sees.
                                txtUrl.setError("Type");
                                Toast.makeText(context, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }


    }
    /**
     * Asks for a new price and re-posts the order through register(); shown only when NewHome.post
     * equals "1".
     */
    @SuppressLint("ResourceAsColor")
    public static void showDialog(final Context context, final String post_id) {
        if (NewHome.post.equals("1")) {
            final EditText txtUrl = new EditText(context);
            txtUrl.setHint("Type Price here");
            txtUrl.setTextColor(context.getResources().getColor(R.color.black));
            txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            new AlertDialog.Builder(context)
                    .setTitle("Re Post")
                    .setMessage("Type Your Price")
                    .setView(txtUrl)
                    .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String url = txtUrl.getText().toString();

                            dialog.dismiss();
                            // Same two-character rule as editDialog: "9" is refused, "99" is sent.
                            if (url.length() > 1) {
                                register(context, post_id, url);

                            } else {
                                txtUrl.setError("Type");
                                Toast.makeText(context, "Type Your Price", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
.show();
        }


    }
    /**
     * Posts post_id, price, NewHome.mobile and NewHome.id as form fields and shows the server's
     * ErrorMessage as a toast.
     */
    public static void register(final Context context, final String post_id, final String price) {
        // Not cancellable, so it blocks the screen until the response or error arrives.
        final ProgressDialog loading = ProgressDialog.show(context,"Signing","Please wait...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orders-api.example/ws/rePost.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);
                    // Both ErrorStatus and ErrorMessage must be present; if either is missing, a
                    // JSONException is printed and no toast or navigation happens.
                    String ErrorStatus = jObj.getString("ErrorStatus");
                    String ErrorMessage = jObj.getString("ErrorMessage");
                    Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();
                    // Only the exact string "success" opens NewOrderActvity and finishes the
                    // calling activity, so context must be an Activity on this path.
                    if (ErrorStatus.equals("success")) {
                        Intent intent = new Intent(context, NewOrderActvity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", post_id);
                params.put("price", price);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }

        };

        requestQueue.add(stringRequest);
    }

    /**
     * Sends a new price and quantity for one post; on "success" it opens a fresh MyOrders and
     * finishes the caller so the edited order appears in a new list.
     */
    public static void edit(final Context context, final String post_id, final String price, final String quanity) {
        final ProgressDialog loading = ProgressDialog.show(context,"Editing","Please wait...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orders-api.example/ws/editPost.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);
                    String ErrorStatus = jObj.getString("ErrorStatus");
                    String ErrorMessage = jObj.getString("ErrorMessage");
                    Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();
                    // Any status other than "success" leaves the caller open with only the toast
                    // shown.
                    if (ErrorStatus.equals("success")) {
                        Intent intent = new Intent(context, MyOrders.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", post_id);
                // The server field is spelled "quantity" though the parameter is named quanity.
                params.put("quantity", quanity);

                params.put("price", price);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);

                return params;
            }

        };

        requestQueue.add(stringRequest);
    }



    /**
     * Confirms before closing an order; unlike the other two dialogs it is not gated by
     * NewHome.post.
     */
    @SuppressLint("ResourceAsColor")
    public static void removeDialog(final Context context, final String post_id) {


        final EditText txtUrl = new EditText(context);

        new AlertDialog.Builder(context)
                .setTitle("Close")
                .setMessage("are you sure you want to Close?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The third argument is passed through to remove(), where the response
                        // listener's own parameter hides it.
                        remove(context, post_id,  "yes");

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })

                .show();
    }

    /**
     * Closes one order by post id; the server's message is shown as a toast, and the status is
     * read but does not change the screen or reload the list.
     */
    public static void  remove(final Context context, final String post_id, final String response) {
        // Builds the shared static queue from context only if none exists yet. Later register()
        // and edit() calls use this queue.
        if (requestQueue == null) {
            requestQueue= Volley.newRequestQueue(context.getApplicationContext());
        }
        // Not cancellable, like the other progress dialogs here.
        final ProgressDialog loading = ProgressDialog.show(context,"loading","Please wait...",false,false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orders-api.example/ws/deleteOrder.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                Log.d("RESPLOGIN", responce);
                loading.dismiss();
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(responce);
                    String ErrorStatus = jObj.getString("ErrorStatus");
                    String ErrorMessage = jObj.getString("ErrorMessage");
                    Toast.makeText(context, ErrorMessage, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the post id and the two NewHome identifiers are sent; no price or quantity.
                params.put("post_id", post_id);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);

                return params;
            }

        };

        requestQueue.add(stringRequest);
    }






    /**** Sets the height of the ListView to the sum of its children's heights. ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns early when no adapter is set, leaving the height unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // The list's current width is wrapped in an UNSPECIFIED spec, so children measure as if
        // width were unbounded.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Reuses the previous row view as the convert view, so one view is recycled through
            // the whole loop.
            view = listAdapter.getView(i, view, listView);
            // Only the first view needs layout params before measuring; later iterations reuse
            // that same view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            // Heights are summed row by row, so rows of 40, 50 and 60 pixels give 150; divider
            // heights and list padding are not added.
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Writes the sum into the list's own layout params and asks for a new layout so the change
        // takes effect.
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Fetches every filter list in one POST with no body parameters, then binds them through
     * setSpinner().
     */
    public void getchSpinner() {
        final ProgressDialog loading = ProgressDialog.show(MyOrders.this, "", "loading...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://orders-api.example/ws/getFilters.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                JSONObject jObj = null;
                // An empty body skips parsing and setSpinner(), leaving the previous lists and
                // spinners in place.
                if (response.length() > 0) {
                    try {
                        jObj = new JSONObject(response);
                        // All five arrays are read before any list is cleared, so a missing key
                        // throws here and the old lists stay as they were.
                        JSONArray st_color = jObj.getJSONArray("st_color");
                        JSONArray st_grade = jObj.getJSONArray("st_grade");
                        JSONArray st_items = jObj.getJSONArray("st_items");
                        JSONArray st_location = jObj.getJSONArray("st_location");

                        JSONArray st_type = jObj.getJSONArray("st_type");
                        // Each call clears the lists first, so entries from earlier calls do not
                        // stay in the lists.
                        LocationList.clear();
                        TypeList.clear();
                        ColorList.clear();
                        GradeList.clear();
                        ItemList.clear();
                        // Each entry becomes a map of its keys to string values; setSpinner shows
                        // the "name" key of each.
                        for (int i = 0; i < st_location.length(); i++) {
                            JSONObject jsonObject = st_location.getJSONObject(i);
                            HashMap<String, String> arraylist = new HashMap<>();
                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                String value = jsonObject.getString(key);
                                arraylist.put(key, value);
                                Log.d("log",key+"+"+value);

                            }

                            LocationList.add(arraylist);

                        }
                        for (int i = 0; i < st_type.length(); i++) {
                            JSONObject jsonObject = st_type.getJSONObject(i);
                            HashMap<String, String> arraylist = new HashMap<>();
                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                String value = jsonObject.getString(key);
                                arraylist.put(key, value);
                                Log.d("log",key+"+"+value);
                            }
                            TypeList.add(arraylist);
                        }

                        for (int i = 0; i < st_color.length(); i++) {
                            JSONObject jsonObject = st_color.getJSONObject(i);
                            HashMap<String, String> arraylist = new HashMap<>();
                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                String value = jsonObject.getString(key);
                                arraylist.put(key, value);
                                Log.d("log",key+"+"+value);
                            }
                            ColorList.add(arraylist);
                        }
                        for (int i = 0; i < st_grade.length(); i++) {
                            JSONObject jsonObject = st_grade.getJSONObject(i);
                            HashMap<String, String> arraylist = new HashMap<>();
                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                String value = jsonObject.getString(key);
                                arraylist.put(key, value);
                                Log.d("LOG",key+"-"+value);
                            }
                            GradeList.add(arraylist);
                        }
                        for (int i = 0; i < st_items.length(); i++) {
                            JSONObject jsonObject= st_items.getJSONObject(i);
                            HashMap<String, String> arraylist = new HashMap<>();
                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = (String)keys.next();
                                String value = jsonObject.getString(key);
                                arraylist.put(key, value);
                                Log.d("LOGev",key+"-"+value);
                            }
                            ItemList.add(arraylist);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so it may bind lists that were only partly
                    // refilled.
                    setSpinner();

                }
                // Dismissed whether or not the body was empty or parsed.
                loading.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Trade", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });

        // Sent on the static queue created in onCreate, so this instance method works whenever the
        // activity exists.
        requestQueue.add(stringRequest);
    }


    /**
     * Binds each filter list to its spinner through a SimpleAdapter and then refetches the orders
     * with the new choices.
     */
    public void setSpinner() {

        // The item list is the gate: if it is empty, no spinner is rebound and no fetch runs, even
        // when the other lists have entries.
        if (ItemList.size() > 0) {
            // Each row shows the map's "name" value in textView1; entries without that key show
            // blank.
            SimpleAdapter spinnerArrayAdapter5 = new SimpleAdapter(this, ItemList, R.layout.spinneritem2,
                    new String[] { "name" }, new int[] { R.id.textView1 });
            productspin.setAdapter(spinnerArrayAdapter5);

            SimpleAdapter spinnerArrayAdapter3 = new SimpleAdapter(this, TypeList, R.layout.spinneritem2,
                    new String[] { "name" }, new int[] { R.id.textView1 });
            typespin.setAdapter(spinnerArrayAdapter3);

            SimpleAdapter spinnerArrayAdapter4 = new SimpleAdapter(this, ColorList, R.layout.spinneritem2,
                    new String[] { "name" }, new int[] { R.id.textView1 });
            colorspin.setAdapter(spinnerArrayAdapter4);

            SimpleAdapter spinnerArrayAdapter6 = new SimpleAdapter(this, GradeList, R.layout.spinneritem2,
                    new String[] { "name" }, new int[] { R.id.textView1 });
            gradespin.setAdapter(spinnerArrayAdapter6);

            SimpleAdapter spinnerArrayAdapter = new SimpleAdapter(this, LocationList, R.layout.spinneritem2,
                    new String[] { "name" }, new int[] { R.id.textView1 });
            locationspin.setAdapter(spinnerArrayAdapter);

            // Fetches after binding so the list reflects the spinners' current selections.
            fetch();
        }
    }


    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities above an existing NewHome in the task, and finish()
        // drops this one, so back always lands on NewHome.
        Intent in = new Intent(MyOrders.this, NewHome.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();

    }
    /**
     * Attached to each filter spinner; it only marks that the user has touched one.
     */
    public class TouchListener implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent event) {
            filter = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // drop-down.
            return false;
        }
    }

}
