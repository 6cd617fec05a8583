/*
 * Shows the machine posts of the user identified by NewHome.mobile and NewHome.id. onCreate wires
 * the scroll-to-top and new-post buttons, creates the shared static request queue if needed, opens
 * a payment link passed under "url", and calls fetch. fetch loads getMyMachines.php into
 * currentList, and setLayoutData binds a MachineListAdapter and stretches the ListView to fit its
 * rows. The static removeDialog and remove confirm and post a removal, then restart this screen so
 * the list reloads.
 */
package com.galviza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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
 * Lists the user's own used-machine posts, each with a remove button. PostMachineActivity opens it
 * after a post with the reply's payment link under "url"; the web screens open it without extras.
 */
public class MyMachinePosts extends AppCompatActivity {
    private ListView listView;
    private ArrayList<HashMap<String, String>> currentList;
    private MachineListAdapter adapter;
    /**
     * Static so that removeDialog and remove, which have no instance, can send through it. It is
     * built from the application context, so it outlives this activity.
     */
    static RequestQueue requestQueue;
    String trade_type = "SELL";
    private TextView counts, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymachines);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        date = (TextView) findViewById(R.id.date);
        // Two-digit day, short month name and four-digit year in the default locale, shown after
        // "Dt.".
        String currentDateTimeString = new SimpleDateFormat("dd MMM yyyy").format(Calendar.getInstance().getTime());
        date.setText("Dt." + currentDateTimeString);
        currentList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listview);
        counts = (TextView) findViewById(R.id.counts);
        Button newpost = (Button) findViewById(R.id.newpost);
        ImageButton gotop = (ImageButton) findViewById(R.id.gotop);
        final ScrollView scroll = (ScrollView) findViewById(R.id.scroll);

        gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll.fullScroll(View.FOCUS_UP);
            }
        });
        newpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyMachinePosts.this, PostMachineActivity.class);
                startActivity(i);
            }
        });

        // removeDialog is static and sends through this queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        // A new post's reply carries the page where its listing fee is paid.
        String payurl = getIntent().getStringExtra("url");
        // Any string containing "http" is treated as a link. The payment page opens on top, and
        // fetch still runs so the list is ready when the user returns.
        if (payurl != null && payurl.contains("http")) {
            Intent in = new Intent(MyMachinePosts.this, Web.class);
            in.putExtra("url", payurl);
            startActivity(in);
        }
        fetch();
    }

    private void fetch() {
        // The dialog cannot be cancelled. The success path dismisses it after parsing, and the
        // error path dismisses it directly.
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading...", false, false);
        // Cleared so that a fetch never appends to rows from an earlier one.
        currentList.clear();

        String url = "https://galviza.com/ws/getMyMachines.php?mobile=" + NewHome.mobile + "&id=" + NewHome.id;
        Log.d("url", url);
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("fav", response.toString());
                        try {
                            // Every key of each object is copied with getString, so numbers become
                            // strings. A JSONException skips setLayoutData and leaves the list
                            // unbound, but the dialog is still dismissed.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject result = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                for (Iterator iter = result.keys(); iter.hasNext(); ) {
                                    String key = (String) iter.next();
                                    map.put(key, result.getString(key));
                                }
                                currentList.add(map);
                            }
                            setLayoutData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // setLayoutData is not called on failure.
                Log.e("fav", "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });
        requestQueue.add(movieReq);
    }

    private void setLayoutData() {
        // For example, three posts show "3 Machines Posted". Zero posts also show the count, plus
        // a toast.
        counts.setText(currentList.size() + " Machines Posted");
        // show=false: own posts, so each row offers remove instead of the contact buttons.
        adapter = new MachineListAdapter(this, currentList, false, trade_type);
        listView.setAdapter(adapter);
        // Runs after setAdapter, because the helper reads the adapter and returns early when there
        // is none.
        setListViewHeightBasedOnChildren(listView);
        if (currentList.size() == 0) {
            Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus one divider between
     * each pair of rows, so every row shows at once. For example, three rows of 120 px with 2 px
     * dividers give 360 + 2*2 = 364.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // UNSPECIFIED mode means the rows are measured without a limit on their width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous row view as convertView lets the adapter reuse one view for
            // every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider term at zero for an empty list, so the height becomes 0
        // rather than negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Yes dismisses the dialog and calls remove. Cancel only dismisses it.
     */
    public static void removeDialog(final Activity activity, final String machine_id) {
        new AlertDialog.Builder(activity)
                .setTitle("Remove")
                .setMessage("are you sure you want to remove?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        remove(activity, machine_id);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * On a parsed reply the list is reopened (so a removed post is gone) and ErrorMessage is
     * toasted.
     */
    public static void remove(final Activity activity, final String machine_id) {
        // Shown on the given activity, and dismissed first in both callbacks.
        final ProgressDialog loading = ProgressDialog.show(activity, "loading", "Please wait...", false, false);
        String url = "https://galviza.com/ws/removeMachine.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String errorstatus = object.getString("ErrorStatus");
                            String errormsg = object.getString("ErrorMessage");
                            // On success a new MyMachinePosts starts, which reruns fetch, and the
                            // calling activity is finished. The ErrorMessage toast shows in either
                            // case.
                            if (errorstatus.equalsIgnoreCase("success")) {
                                activity.startActivity(new Intent(activity, MyMachinePosts.class));
                                activity.finish();
                            }
                            Toast.makeText(activity, errormsg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks either key, ends here with no
                            // toast.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("machine_id", machine_id);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);
                return params;
            }
        };
        // Depends on requestQueue having been created by an onCreate of this class earlier in the
        // process.
        requestQueue.add(stringRequest);
    }
}
