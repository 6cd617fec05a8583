/*
 * Lists trading parties fetched from a server for one item type, lets the user search and tick
 * parties, and posts the ticked parties' mobile numbers as one comma-separated order request.
 * onCreate reads item_type and price_group from the Intent, then getdeliverylist loads the rows
 * into movieList. Only after that response does setListitem create the UserAdapter and the banner
 * carousel. Ticks are kept in selectedUserIds by to_mobile value, so they outlast search
 * filtering, and SubmitParty reads them from there. The banner Timer pauses while the user drags
 * the pager, through the volatile touchs flag shared with the touch listener.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPartyListActivity extends AppCompatActivity {
    ListView cat;
    ArrayList<HashMap<String, String>> Studentlist;

    SharedPreferences pref;

    TextView info;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    String name, mobile, id;
    private ListView listview;
    private UserAdapter adapter;
    private RequestQueue requestQueue;
    private String TAG = "ITEM";
    /**
     * Written by the touch listener on the UI thread and read on the Timer thread, hence volatile;
     * true during a drag so the banner does not auto-advance.
     */
    private volatile boolean touchs = false;
    /**
     * Item type from the Intent; stays empty when the extra is absent, and the list query then
     * sends an empty poly value.
     */
    private String poly2 = "";
    private ViewPager slide;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;
    private EditText searchBar;
    private String strStatus;
    private String strMsg;
    /**
     * Party rows from the last server response, each a map of every JSON key to its string value;
     * the adapter's filter rebuilds from this list in both of its branches.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ArrayList<HashMap<String, String>> adsList;
    private AppCompatButton btnContact;
    TextView dis, term;

    /**
     * to_mobile values of ticked rows, with no duplicates; kept outside the adapter so a tick
     * stays set when filtering rebuilds the rows.
     */
    ArrayList<String> selectedUserIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.acitvity_party);
        dis = findViewById(R.id.disclaimer);
        listview = findViewById(R.id.listview);
        Button addPartyButton = findViewById(R.id.newpos);
        // Retrieve the 'item_type' from Intent
        Bundle extras = getIntent().getExtras();
        // The action bar title is set from price_group only when item_type is also present.
        if (extras != null && extras.containsKey("item_type")) {
            poly2 = extras.getString("item_type");
            String pricegroup = extras.getString("price_group");
            getSupportActionBar().setTitle(pricegroup);


        }
        searchBar = findViewById(R.id.searchBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // adapter stays null until the first party list response arrives, and after a
                // failed request, so typing before then is ignored.
                if (adapter != null) {
                    adapter.filter(query.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });





        requestQueue = Volley.newRequestQueue(this);
        // Reads the saved name, mobile and user_id; mobile goes into the party list query.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        name = sharedPreferences.getString("name", null);
        mobile = sharedPreferences.getString("mobile", null);
        id = sharedPreferences.getString("user_id", null);
        // Created here, before getdeliverylist, which clears it first.
        movieList = new ArrayList<HashMap<String, String>>();
        getdeliverylist();

        addPartyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                SubmitParty();
            }
        });
    }

    public void SubmitParty() {
        String tos_name = TextUtils.join(",", selectedUserIds);
        // Comma-joins the ticked numbers and rejects anything shorter than 8 characters: nothing
        // ticked gives length 0, and two short IDs ab and cde give ab,cde of length 6, so both are
        // refused.
        if (tos_name.length() < 8) {
            Toast.makeText(getApplicationContext(), "please Select Party otherwise will not show order", Toast.LENGTH_SHORT).show();
        } else {
            // A progress dialog the user cannot cancel; both the success and the error listener
            // dismiss it.
            final ProgressDialog loading = ProgressDialog.show(this, "Submitting", "Please wait...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/ws/set_party_order.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("RESPLOGIN", response);

                            loading.dismiss();
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The reply must be a JSON object with ErrorStatus and
                                // ErrorMessage; the message is toasted in every parsed case, and a
                                // missing key ends in the JSONException catch with the dialog
                                // already dismissed.
                                String ErrorStatus = obj.getString("ErrorStatus");
                                String ErrorMessage = obj.getString("ErrorMessage");
                                Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_LONG).show();

                                // On success, MyOrdersMenu opens with a url extra and this screen
                                // finishes, so Back does not return to the selection.
                                if (ErrorStatus.equalsIgnoreCase("success")) {
                                    Intent paramAnonymousView = new Intent(getBaseContext(), MyOrdersMenu.class);
                                    paramAnonymousView.putExtra("url", "https://service.example/disclaimer.php");
                                    startActivity(paramAnonymousView);
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loading.dismiss();
                            Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("parties", tos_name);
                    params.put("mobile", NewHome.mobile);
                    params.put("id", NewHome.id);

                    return params;
                }
            };
            //Adding request to the queue
            requestQueue.add(stringRequest);
        }
    }

    protected void onDestroy() {
        try {
            // timer is only created when banners exist, so this catch also covers the case where
            // it is null.
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stops the queue's dispatcher threads so queued requests are no longer processed once the
        // screen closes.
        requestQueue.stop();
        super.onDestroy();
    }

    private void getdeliverylist() {
        movieList.clear();
        String url = "";
        try {

            // Only poly2 is URL-encoded; the mobile value is appended as stored.
            url = "https://service.example/ws/getUserlist.php?mobile=" + mobile + "&poly=" + URLEncoder.encode(poly2, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (jsonArray != null) {
                            try {

                                // Each key of each object is copied with getString, so numbers and
                                // booleans arrive in their string form.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();

                                    Iterator<String> iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);
                                    }
                                    movieList.add(map);

                                }

                            } catch (JSONException e) {
                                // A malformed element stops parsing, but the rows added before it
                                // are kept and still shown below.
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        loading.dismiss();
                        // The list and banner are set up only after a successful response; the
                        // error path below leaves adapter null.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());

                loading.dismiss();
                Toast.makeText(SelectPartyListActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Adding request to request queue
        requestQueue.add(jsonArrReq);





    }

    private void setListitem() {
        // The adapter copies movieList into its own filteredList, so later searches never change
        // movieList.
        adapter = new UserAdapter(movieList);
        listview.setAdapter(adapter);



       listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int position, long param1Long) {
                // A price_status of 0 on NewHome shows a prompt instead of the price screen.
                if (NewHome.price_status.equalsIgnoreCase("0")) {
                    NewHome.dialogBox("Kindly Check Price in Watchlist", SelectPartyListActivity.this);
                } else {
                    Intent PriceIntent = new Intent(SelectPartyListActivity.this, PriceFragment.class);
                    Bundle itemDetails = new Bundle();
                    itemDetails.putString("item_type", poly2);
                    // Both the item and the price_group extras take the row's item value, next to
                    // the current item_type.
                    itemDetails.putString("item", movieList.get(position).get("item"));
                    itemDetails.putString("price_group", movieList.get(position).get("item"));
                    PriceIntent.putExtras(itemDetails);
                }
            }
        });
        slide = findViewById(R.id.pager);
        bannerList = new ArrayList<HashMap<String, String>>();
        // Banners come from the list NewHome has already loaded, keeping only entries whose types
        // value contains Domesticprice.
        if (NewHome.movieList!=null && NewHome.movieList.size()>0) {
            for (int i=0; i<NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }

        // With no matching banners the pager is hidden and no timer is created.
        if (bannerList != null && bannerList.size()==0) {
            slide.setVisibility(View.GONE);

        } else {
            BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList, SelectPartyListActivity.this);
            slide.setAdapter(viewPagerAdapter);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {

                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first banner: with 4 banners and the pager on index
                                // 3, (3 + 1) % 4 gives 0; posted so the change runs on the UI
                                // thread.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());

                            }
                        });
                    }
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_MOVE pauses auto-advance, and DOWN and UP clear the flag, so a
                    // plain tap never pauses it.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchs = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            touchs = false;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            touchs = true;
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning false leaves the gesture to the ViewPager, so swiping still works.
                    return false;
                }
            });

        }


    }

    /**
     * Two-button alert; the positive button only closes the dialog, since AlertDialog buttons
     * dismiss it by default.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Plastic-ScrapWala");
        dialog.setMessage(msg);

        dialog.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                // Finishes this activity, then ends the whole app process.
                System.exit(0);

            }
        });
        // display dialog
        dialog.create().show();
    }

    /**
     * Shows filteredList rather than the list passed to super, because getCount and getItem are
     * overridden to read it.
     */
    class UserAdapter extends ArrayAdapter<HashMap<String, String>> {
        ArrayList<HashMap<String, String>> filteredList;

        UserAdapter(ArrayList<HashMap<String, String>> list) {
            super(SelectPartyListActivity.this, R.layout.row_party, list);
            this.filteredList = new ArrayList<>(list);
        }

        @Override
        public int getCount() {
            return filteredList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return filteredList.get(position);
        }


        public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
            // A fresh row is inflated on every call, so each row gets its own checkbox and
            // listener.
            View item = getLayoutInflater().inflate(R.layout.row_party, null);
            TextView textView2 = (TextView) item.findViewById(R.id.textView2);
            CheckBox cbSelectUser = item.findViewById(R.id.checkBox);
            final HashMap<String, String> map = this.filteredList.get(position);
            // Row text is the company and to_name joined by a slash.
            textView2.setText((String)map.get("company")+"/"+(String)map.get("to_name"));
            // The tick is restored from selectedUserIds before the listener is attached, so
            // restoring it does not fire the listener.
            cbSelectUser.setChecked(selectedUserIds.contains((String)map.get("to_mobile")));

            cbSelectUser.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String userId = (String)map.get("to_mobile");
                if (isChecked) {
                    // Add the userId to the selected list if it's not already included
                    if (!selectedUserIds.contains(userId)) {
                        selectedUserIds.add(userId);
                    }
                } else {
                    // Remove the userId from the selected list
                    selectedUserIds.remove(userId);
                }
            });

            return item;
        }

        void filter(String query) {
            filteredList.clear();
            // An empty query restores every row; otherwise a row matches when its to_name or
            // company contains the query, ignoring case, and the else-if adds it at most once even
            // when both fields match.
            if (query.isEmpty()) {
                filteredList.addAll(movieList);
            } else {
                for (HashMap<String, String> name : movieList) {
                    if (name.get("to_name").toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(name);
                    } else if (name.get("company").toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(name);
                    }

                }
            }
            // Makes the ListView call getView again for the new filteredList contents.
            notifyDataSetChanged();
        }
    }

    public static class CountryHolder {
        public TextView trade_date;
        TextView txtFirst;

        public LinearLayout lay1;
    }

}
