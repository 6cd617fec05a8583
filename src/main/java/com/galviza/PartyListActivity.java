/*
 * Lists the parties belonging to the signed-in mobile number for the item type passed in the
 * intent, with a search box and a rotating banner strip. onCreate reads the extras and the stored
 * mobile, then getdeliverylist fetches a JSON array, flattens each object into a string map in
 * movieList, and hands off to setListitem, which builds a fresh UserAdapter, the click handlers
 * and the banner pager with its timer. A row's remove control calls removes, whose response
 * triggers getdeliverylist again, so that cycle can repeat many times per activity. The touchs
 * flag is shared between the touch listener on the UI thread and the timer thread.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartyListActivity extends AppCompatActivity {
    public static class CountryHolder {
        public LinearLayout lay1;
        public TextView trade_date;
        TextView txtFirst;
    }

    ListView cat;
    Context cc;
    TextView dis;
    String id;
    TextView info;
    private RequestQueue requestQueue;
    ArrayList<HashMap<String, String>> Studentlist;
    private UserAdapter adapter;
    private ListView listview;
    String mobile;
    String name;

    private ArrayList<HashMap<String, String>> movieList;
    SharedPreferences pref;
    TextView term;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    String poly2 = "";
    private String TAG = "ITEM";
    private Timer timer;
    /**
     * Volatile because the touch listener writes it on the UI thread while the TimerTask reads it
     * on the Timer's own background thread.
     */
    private volatile boolean touchs = false;
    private EditText searchBar;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList, adsList;
    private AppCompatButton btnContact;
     /**
      * Party ids that SubmitParty joins with commas and posts as one field.
      */
     ArrayList<String> selectedUserIds = new ArrayList<>();
    private String strStatus,strMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_party);
        cc = this;
        dis = (TextView) findViewById(R.id.disclaimer);
        listview = (ListView) findViewById(R.id.listview);
        Button newpos=(Button)findViewById(R.id.newpos);

        Bundle extras = getIntent().getExtras();
        // The title and item type are set only when the intent carries item_type; otherwise poly2
        // stays empty and the action bar keeps its default title.
        if (extras != null && extras.containsKey("item_type")) {
            poly2 = extras.getString("item_type");
         String pricegroup =   extras.getString("price_group");

            getSupportActionBar().setTitle(pricegroup);
        }
        searchBar = (EditText) findViewById(R.id.searchBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The list may not have loaded yet
                if (adapter != null) {
                    // Each keystroke rebuilds the adapter's filtered copy from the full list, so
                    // deleting text widens the results again.
                    adapter.filter(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        requestQueue = Volley.newRequestQueue(this);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);

        id = pref.getString("user_id", null);

        movieList = new ArrayList<HashMap<String, String>>();

        // The request is asynchronous; the list and banners appear only once its callback runs
        // setListitem.
        getdeliverylist();
        newpos.setText("Add Party");
        newpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getBaseContext(), AddPartyActivity.class);
                startActivity(intent);
            }
        });
    }

    public void SubmitParty() {
        String joined;

            // With no selected ids the join gives an empty string, which the length check below
            // rejects.
            joined = TextUtils.join(",", selectedUserIds);

        // The test is on the joined text length, not the number of ids: a single id of 7
        // characters is refused, while "123,4567" (8 characters) passes.
        if(joined.length() < 8)
        {

            Toast.makeText(getApplicationContext(),"please Select Party otherwise will not show order",Toast.LENGTH_SHORT).show();
        }
        else{
            // The dialog cannot be cancelled by the user, so each of the two response listeners
            // must dismiss it.
            final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
            StringRequest stringRequest5 = new StringRequest(Request.Method.POST, "https://portal.example/ws/set_party_order.php"
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("RESPLOGIN", response);
                    loading.dismiss();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // These locals shadow the fields of the same name, so the fields are not
                        // updated here.
                        String strStatus = jsonObject.getString("ErrorStatus");
                        String strMsg = jsonObject.getString("ErrorMessage");
                        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_LONG).show();

                        // The server message is shown whatever the status; only a status of
                        // "success", in any letter case, moves on to MyOrders.
                        if (strStatus.equalsIgnoreCase("success")) {


                            Intent intent = new Intent(getBaseContext(), MyOrders.class);
                            intent.putExtra("url", "https://portal.example/disclaimer.php");
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged; the dialog has already
                        // been dismissed above.
                        e.printStackTrace();
                    }

                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Hiding the progress dialog after all task complete.
                    loading.dismiss();

                    // Showing error message if something goes wrong.
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                }

            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Creating Map String Params.
                    Map<String, String> params = new HashMap<String, String>();
                    // Volley sends these as a form-encoded POST body; mobile and id come from
                    // NewHome's static fields, not from the values read from preferences in
                    // onCreate.
                    params.put("parties", joined);

                    params.put("mobile", NewHome.mobile);
                    params.put("id", NewHome.id);

                    return params;
                }

            };
            requestQueue.add(stringRequest5);
        }

    }

    @Override
    protected void onDestroy() {
        try {
            // The timer is only created in setListitem once banners exist, so it can still be null
            // here; the catch absorbs the resulting exception.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping the queue halts its dispatcher threads, so no further requests are processed
        // once the activity is being destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    private void getdeliverylist() {

        String url = "";
        // Cleared up front so a reload replaces rows instead of appending; the current adapter
        // keeps its own copy, so the screen shows the old rows until the new adapter is set.
        movieList.clear();
        try {
            // Only poly2 is URL-encoded, e.g. "PP Film" becomes "PP+Film"; mobile is concatenated
            // as stored.
            url = "https://portal.example/ws/getUserlist.php?mobile=" + mobile + "&poly=" + URLEncoder.encode(poly2, "UTF-8");



        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);

       // Creating volley request obj
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response != null) {
                            try {
                                for (int i = 0; i < response.length(); i++) {

                                    // Each object is flattened into a map keyed by its field
                                    // names; getString turns non-string values into text, so
                                    // {"id":5} is stored as "id" → "5".
                                    JSONObject jsonObject = (JSONObject) response.getJSONObject(i);
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    JSONArray nameList = jsonObject.names();
                                    for (int o = 0; o < jsonObject.length(); o++) {
                                        String jsonKey = (String) nameList.get(o);
                                        String jsonValue = jsonObject.getString(jsonKey);
                                        hashMap.put(jsonKey, jsonValue);

                                    }
                                    movieList.add(hashMap);

                                }
                            } catch (JSONException e) {
                                // A parse failure stops the loop, but rows added before the bad
                                // element are kept and still shown.
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }
                        loading.dismiss();
                        // Runs even when the response was null or only partly parsed, so the
                        // screen is rebuilt with whatever movieList holds.
                        setListitem();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error setListitem is not called, so any adapter from an
                // earlier load stays on screen.
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(PartyListActivity.this, error.getMessage(), Toast.LENGTH_LONG)
                        .show();
            }
        });
        requestQueue.add(movieReq);
    }

    private void setListitem() {

        // A new adapter starts unfiltered; text already in the search box is not re-applied until
        // it changes.
        adapter = new UserAdapter(movieList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // A price status of "0" from NewHome blocks the price screen and shows a notice
                // instead.
                if (NewHome.price_status.equalsIgnoreCase("0")) {

                    NewHome.dialogBox("Kindly Check Price in Watchlist", PartyListActivity.this);
                } else {

                    Intent intent=new Intent(PartyListActivity.this, PriceFragment.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("item_type", poly2);
                    bundle.putString("item", movieList.get(position).get("item"));
                    bundle.putString("price_group", movieList.get(position).get("item"));
                    intent.putExtras(bundle);

                }

            }
        });

        slide = (ViewPager) findViewById(R.id.pager);

        bannerList = new ArrayList<>();
        // Banners are the rows of NewHome's list whose "types" value contains "Domesticprice".
        if (NewHome.movieList != null && NewHome.movieList.size() > 0) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }

        // With no matching banners the pager is hidden and the method returns before a timer or
        // touch listener is set up.
        if (bannerList != null && bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }

        BannerAdapter adapter = new BannerAdapter(bannerList, PartyListActivity.this);
        slide.setAdapter(adapter);
        // Advances the banner every three seconds unless the user is dragging it
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps to the first banner after the last: with 3 banners, item 2
                            // becomes (2 + 1) % 3 = 0. Posting is needed because the TimerTask
                            // runs off the UI thread.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }

            }
        };

        // setListitem runs again after every reload, for example after a removal, so the previous
        // timer is cancelled to keep a single one advancing the pager.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms.
        timer.schedule(task, 3 * 1000, 3 * 1000);

        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and UP clear the flag and MOVE sets it, so the timer skips ticks only while
                // a finger is dragging; returning false in every case leaves the ViewPager free to
                // handle the swipe itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        return false;
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;

                }
                return false;
            }
        });

    }
    /**
     * The positive button only closes the dialog; the negative one finishes this activity and then
     * System.exit(0) ends the whole app process.
     */
    public void dialogBox(String s) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(s);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PartyListActivity.this.finish();
                System.exit(0);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The base adapter is given the full list, but getCount and getItem are overridden to read
     * filteredList, so the ListView shows only the filtered copy; filter reads the outer movieList
     * field as its source.
     */
    class UserAdapter extends ArrayAdapter<HashMap<String, String>> {
        ArrayList<HashMap<String, String>> filteredList;

        UserAdapter(ArrayList<HashMap<String, String>> movieList) {
            super(PartyListActivity.this, R.layout.row_party, movieList);
            this.filteredList = new ArrayList<HashMap<String, String>>(movieList);
        }

        @Override
        public int getCount() {
            return filteredList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            // A new row_item_check view is inflated for every call and convertView is never
            // reused, so the row_party layout passed to the base class is not what is displayed.
            View row = inflater.inflate(R.layout.row_item_check, null);
            TextView textView2 = (TextView) row.findViewById(R.id.textView2);
            TextView remove = (TextView) row.findViewById(R.id.remove);
            TextView textView3 = (TextView) row.findViewById(R.id.textView3);
            final HashMap<String, String> msg_data = filteredList.get(position);

            // Each row reads as "company/to_name"; a missing key appears as the text "null".
            textView2.setText(msg_data.get("company") + "/" + msg_data.get("to_name"));


            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                String names=filteredList.get(position).get("to_name").toString();
                String mobiles=filteredList.get(position).get("to_mobile").toString();
                    String idp=filteredList.get(position).get("id").toString();
                    // Removal posts the row's id and to_mobile; the list reloads from the server
                    // once the response arrives.
                    removes(cc, idp,mobiles);
                }
            });



            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String names=filteredList.get(position).get("to_name").toString();
                    String id=NewHome.mobile;
                    // The details page URL carries NewHome's mobile and the row's id; the same
                    // mobile is also passed as the "message" extra.
                    String url = "https://portal.example/party_details.php?mobile="+ id + "&id="+filteredList.get(position).get("id").toString();
                    Intent intent = new Intent(getApplicationContext(),Web.class);
                    intent.putExtra("title",names);
                    intent.putExtra("message",id);
                    intent.putExtra("url",url);

                    startActivity(intent);
                }
            });
            return row;

        }

        /**
         * Empty text restores every row; otherwise the match is case-insensitive on to_name first,
         * then company, and the else-if adds each row at most once. For example, "steel" matches a
         * row whose company is "Steel Co".
         */
        void filter(String text) {
            filteredList.clear();
            if (text.isEmpty()) {
                filteredList.addAll(movieList);
            } else {
                text = text.toLowerCase();
                for (HashMap<String, String> item : movieList) {
                    if (item.get("to_name").toLowerCase().contains(text)) {
                        filteredList.add(item);
                    }
                    else if (item.get("company").toLowerCase().contains(text)) {
                        filteredList.add(item);
                    }
                }
            }
            // Without this notification the ListView would keep the old count and could index past
            // the shortened filtered list.
            notifyDataSetChanged();
        }


    }

    /**
     * Posts the party's id and mobile together with the signed-in user's mobile and id; on a
     * parsed reply it shows the server message and reloads the list.
     */
    public void removes(Context context, final String ids, final String to_mobile) {

        final ProgressDialog loading = ProgressDialog.show(this, "loading", "Please wait...", false, false);
        StringRequest stringRequest5 = new StringRequest(Request.Method.POST, "https://portal.example/ws/removeUser.php"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String  strStatus = jsonObject.getString("ErrorStatus");
                    String strMsg = jsonObject.getString("ErrorMessage");
                    Toast.makeText(PartyListActivity.this, strMsg, Toast.LENGTH_LONG).show();

                  // The reload happens whatever ErrorStatus says; if the reply cannot be parsed,
                  // the list is not reloaded.
                  getdeliverylist();
        }      catch (JSONException e) {
                e.printStackTrace();
            }

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hiding the progress dialog after all task complete.
                loading.dismiss();

                // Showing error message if something goes wrong.
                Toast.makeText(PartyListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Creating Map String Params.
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", ids);

                params.put("to_mobile", to_mobile);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);





                return params;
            }

        };
        requestQueue.add(stringRequest5);
    }
}
