/*
 * Loads the signed-in user's parties from a web service and shows them in a searchable list, with
 * a banner pager above it that advances on a timer. onCreateView calls initializeViews, which
 * reads the stored mobile number and starts getdeliverylist; its response fills movieList and then
 * calls setListitem, which builds the list adapter and the banner. The search box filters through
 * the adapter, and a row's remove action posts to the server and then reloads the whole list
 * through getdeliverylist. movieList, timer, touchs and requestQueue are shared across these
 * paths, and onDestroyView stops the timer and the queue.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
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

public class PartyListFrag extends Fragment {
    ListView cat;
    TextView info, dis, term;
    /**
     * Unfiltered rows from the last load, each one JSON object flattened to key-to-string pairs;
     * it is cleared and refilled on every load and is also the source that UserAdapter.filter
     * searches.
     */
    private ArrayList<HashMap<String, String>> movieList;
    ArrayList<HashMap<String, String>> Studentlist;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    String name, mobile, id;
    private ListView listview;
    SharedPreferences pref;
    private UserAdapter adapter;
    private RequestQueue requestQueue;   public static class CountryHolder {
        TextView txtFirst;
        public TextView trade_date;
        public LinearLayout lay1;
    }
    private String strMsg, strStatus;
    private AppCompatButton btnContact;
    private EditText searchBar;
    private String TAG = "ITEM";
    private ViewPager slide;
    private Timer timer;
    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
     * it to decide whether to advance the banner.
     */
    private volatile boolean touchs = false;
    /**
     * Sent URL-encoded as the poly query parameter and passed as item_type when a row is chosen;
     * nothing in this class changes it.
     */
    private String poly2 = "";
    /**
     * bannerList holds the NewHome.movieList entries picked for the pager; its size is the modulus
     * for wrapping the current page.
     */
    private ArrayList<HashMap<String, String>> bannerList,adsList;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated first because initializeViews looks up every child view on it.
        View view = inflater.inflate(R.layout.acitvity_party, container, false);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {
        dis = view.findViewById(R.id.disclaimer);
        listview = view.findViewById(R.id.listview);
        Button btnpos = view.findViewById(R.id.newpos);
        slide = view.findViewById(R.id.pager);
        // A new queue is made each time the view is built, and onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(getActivity());
        // This local shadows the pref field, and the three values are read once per view; if a key
        // was never stored the value is null, and string concatenation then puts the text "null"
        // into the request URL.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);


        // Must exist before getdeliverylist runs, because that method clears it first.
        movieList = new ArrayList<HashMap<String, String>>();
        getdeliverylist();
        btnpos.setText("Add Party");
        btnpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contains is a substring test, so a value such as "10" also allows adding a
                // party.
                if (NewHome.order_service.contains("1"))
                {
                    Intent intent = new Intent(getActivity(), AddPartyActivity.class);
                    intent.putExtra("url", "https://recyclehub.example/disclaimer.php");
                    startActivity(intent);
                }
                else
                {
                    NewHome.Paylater(NewHome.order_error,getActivity());
                }

            }
        });
        searchBar = (EditText) view.findViewById(R.id.searchBar);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until the first response arrives, so typing before then
                // filters nothing.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private void getdeliverylist() {
        // Clearing does not empty the visible rows, because the current adapter shows its own copy
        // until setListitem replaces it.
        movieList.clear();


        String url = "";
        try {
            // Only poly2 is encoded; mobile goes in as is. UTF-8 is supported on every Java
            // platform, so the catch branch leaves url empty only in theory.
            url = "https://recyclehub.example/ws/getUserlist.php?mobile="+mobile+"&poly="+URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled by the user, so both the success and the error listener
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        if (jsonArray != null) {
                            try {
                                // Each object is flattened with getString, so numbers and nested
                                // values become their JSON text; for example
                                // {"id":5,"to_name":"X"} becomes id="5", to_name="X". A
                                // JSONException stops the loop but keeps the rows already added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<String> iter = jsonObject.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        map.put(key, jsonObject.getString(key));
                                    }
                                    movieList.add(map);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // Runs even after a parse failure or a null array, so the list and banner
                        // are rebuilt from whatever rows were collected.
                        setListitem();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "Server Error: " + volleyError.getMessage());
                        loading.dismiss();
                        // getActivity is null once the fragment is detached, so the toast is
                        // skipped when the error arrives after the user has left.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        requestQueue.add(jsonObjReq);

    }




    private void setListitem() {
        // A fresh adapter is made on every load, so text already in the search box is not applied
        // again until it changes.
        adapter = new UserAdapter(getActivity(),movieList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A price_status of "0" only shows the dialog; any other value goes to the branch
                // below.
                if (NewHome.price_status.equalsIgnoreCase("0"))
                {
                    NewHome.dialogBox("Kindly Check Price in Watchlist",getActivity());
                }
                else
                {
                    // The intent is prepared but never started
                    Intent intent = new Intent(getActivity(), PriceFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("item_type", poly2);
                    bundle.putString("item", movieList.get(position).get("item"));
                    bundle.putString("price_group", movieList.get(position).get("item"));
                    intent.putExtras(bundle);
                }

            }
        });


        // The banner list is rebuilt on every load from the entries whose "types" value contains
        // "Domesticprice".
        bannerList = new ArrayList<HashMap<String, String>>();
        if (NewHome.movieList != null && NewHome.movieList.size() > 0) {
            for (int z = 0; z < NewHome.movieList.size(); z++) {
                if (NewHome.movieList.get(z).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(z));
                }
            }
        }
        // With no matching entries the pager is hidden and no timer is started.
        if (bannerList != null && bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(adapter);

            // Advances the banner every 3 seconds unless the user is dragging it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The index wraps to the first page; with 4 banners, page 3 moves
                                // to (3 + 1) % 4 = 0. It is posted to the view because the Timer
                                // thread must not touch views.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };


            // A reload, for example after a removal, reaches this point again, so the old timer is
            // cancelled first to stop two timers advancing the same pager.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The first advance comes 3 seconds after scheduling, then one every 3 seconds.
            timer.schedule(task, 3000L, 3000L);


            // Each branch returns false so the pager still handles the swipe itself; MOVE pauses
            // auto-advance, while DOWN and UP resume it.
            slide.setOnTouchListener(new View.OnTouchListener() {

                private int tolerance = 50;
                private float pointX;
                private float pointY;

                @Override
                public boolean onTouch(View v, MotionEvent evt) {
                    switch (evt.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;

                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            return false;

                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            return false;

                        default:
                            break;
                    }

                    return false;
                }


            });
        }



    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the Timer thread from posting page changes to a destroyed view,
        // and stopping the queue ends requests tied to this view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        requestQueue.stop();
        super.onDestroyView();
    }

    /**
     * The positive button has an empty handler, so it only closes the dialog; EXIT finishes the
     * activity and then ends the whole process.
     */
    public void dialogBox(String reason) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Recycle Hub");
        builder.setMessage(reason);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
                System.exit(0);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Shows filteredList rather than the list given to the superclass; getCount and getItem both
     * read it, so positions in getView and the click handlers refer to filtered rows.
     */
    class UserAdapter extends ArrayAdapter<HashMap<String, String>> {
        ArrayList<HashMap<String, String>> filteredList;

        UserAdapter(Context context, ArrayList<HashMap<String, String>> c) {
            super(context, R.layout.row_party, c);
            // A copy, so clearing it during filtering leaves movieList intact, and clearing
            // movieList for a reload leaves the shown rows in place.
            filteredList = new ArrayList<HashMap<String, String>>(c);
        }

        @Override
        public int getCount() {
            return filteredList.size();

        }

        public HashMap<String, String> getItem(int position) {
            return filteredList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row_item_check view is inflated on every call and convertView is ignored; the
            // row_party layout given to the superclass is not used for display.
            View view = getLayoutInflater().inflate(R.layout.row_item_check, null);
            TextView txtlocal = (TextView) view.findViewById(R.id.textView2);
            TextView remove = (TextView) view.findViewById(R.id.remove);
            TextView txtaddress = (TextView) view.findViewById(R.id.textView3);
            HashMap<String, String> hashMap = filteredList.get(position);
            // Shows "company/to_name", for example "X/Y"; a missing key prints as "null".
            txtlocal.setText(hashMap.get("company") + "/" + hashMap.get("to_name"));


            // The final position is captured, so the handler removes the row that was shown at
            // that filtered index.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String to_name = filteredList.get(position).get("to_name").toString();
                    String to_mobile = filteredList.get(position).get("to_mobile").toString();
                    String post_id = filteredList.get(position).get("id").toString();
                    removes(getActivity(),post_id,to_mobile);




                }
            });


            // Opens Web with a details URL built from NewHome.mobile and the row's id, using the
            // party name as the title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String to_name = filteredList.get(position).get("to_name").toString();
                    String mobile = NewHome.mobile;
                    String url = "https://recyclehub.example/party_details.php?mobile=" + mobile + "&id=" + filteredList.get(position).get("id").toString();
                    Intent intent = new Intent(getActivity(), Web.class);
                    intent.putExtra("title", to_name);
                    intent.putExtra("message", mobile);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
            return view;
        }

        // Matches the search text against party name or company, case-insensitively
        void filter(String text) {
            // Empty text restores every row from movieList; otherwise a row is kept when either
            // field matches, and the else-if adds it only once even if both match. For example,
            // "ab" keeps a row whose to_name is "Cabin".
            filteredList.clear();
            if (text.isEmpty()) {
                filteredList.addAll(movieList);
            } else {
                for (HashMap<String, String> item : movieList) {
                    if (item.get("to_name").toString().toLowerCase().contains(text.toLowerCase())) {
                        filteredList.add(item);
                         }else if(item.get("company").toString().toLowerCase().contains(text.toLowerCase())) {
                        filteredList.add(item);
                    }

                }
            }

            notifyDataSetChanged();
        }

    }


    /**
     * Posts the removal as form fields from getParams. A JSON reply shows its ErrorMessage and
     * reloads the list whatever its ErrorStatus is; a reply that is not JSON is only logged, so no
     * reload happens.
     */
    public void removes(Context context,String ids,String to_mobile) {
        final ProgressDialog pDialog = ProgressDialog.show(getActivity(), "loading", "Please wait...", false, false);
        String urls = "https://recyclehub.example/ws/removeUser.php";
        StringRequest postrequest = new StringRequest(Request.Method.POST, urls,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                        pDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("ErrorStatus");
                            String message = obj.getString("ErrorMessage");
                            Toast.makeText(getActivity(),message, Toast.LENGTH_LONG).show();
                            getdeliverylist();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // post_id is the row's id and to_mobile is the party's number, while mobile and id
                // come from NewHome rather than from this fragment's stored preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("post_id", ids);
                params.put("to_mobile",to_mobile);
                params.put("mobile", NewHome.mobile);
                params.put("id", NewHome.id);

                return params;
            }

        };

        requestQueue.add(postrequest);
    }
}
