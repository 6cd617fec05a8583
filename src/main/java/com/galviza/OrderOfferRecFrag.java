/*
 * Shows the offers the signed-in user has received, filtered by a status tab, with a rotating
 * banner strip above the list. onCreateView stores the activity in the static context, then
 * initializeViews wires four tab buttons and starts on Pending, which calls getdeliverylist to
 * fetch JSON rows into the static movieList; setListitem then binds them through ListViewAdapter.
 * Accept and reject taps on a row go through statusupdate, which posts the new status, opens the
 * chat link the row built, and refetches the selected tab. The context, list view, adapter, rows,
 * tab and request queue are static so these static methods and the adapter can reach the live
 * screen; onDestroyView clears them only while they still belong to this page's activity.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galviza.adapters.BannerAdapter;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOfferRecFrag extends Fragment {

    ListView cat;
    SharedPreferences pref;
    Button selloffers, buyoffers, btnRegister;
    private Button alloffers, rejectoffers;
    String mobile, name, id;
    private ViewPager slide;
    private Timer timer;
    /**
     * Written on the UI thread by the pager's touch listener and read on the Timer thread, so it
     * is volatile; while true, the auto-advance tick is skipped.
     */
    private volatile boolean touchs;
    /**
     * Banners from NewHome.movieList whose types value contains "leads"; the timer's modulo
     * divides by its size, so the list must stay non-empty while the timer runs.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    ArrayList<HashMap<String, String>> Studentlist;
    /**
     * Shared by every instance and created once, with the first activity seen; list fetches and
     * status updates both queue onto it.
     */
    static RequestQueue requestQueue;
    String urlStudentlist = "http://trade-portal.example/ws/get.php";
    TextView info, term;
    private String urls, strMsg, gcmid, strStatus;
    private String TAG = "ITEM";
    /**
     * Rows of the selected tab, each a flat key-to-string map of one JSON object; the adapter
     * holds this same list object, so clearing it empties the visible rows once the adapter is
     * notified.
     */
    static ArrayList<HashMap<String, String>> movieList;
    /**
     * listview, adapter and cc are static so the static getdeliverylist, setListitem and
     * statusupdate can reach the current screen; onDestroyView clears them.
     */
    static ListView listview;
    static ListViewAdapter adapter;
    static Context cc;
    /**
     * Status filter sent as the types query parameter; it starts as "all" but becomes "Pending" as
     * soon as the view is built.
     */
    static String trade_type = "all";
    private AppCompatButton btnContact;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_offers, container, false);
        cc = getActivity();
        // cc must be set before initializeViews, because the Pending click performed there calls
        // getdeliverylist, which returns at once while cc is null.
        initializeViews(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner task so it no longer posts page changes to a pager whose view is gone.
        if (timer != null) {
            timer.cancel();
        }
        // Another screen's page may already hold the statics.
        if (cc == getActivity()) {
            // Clearing these makes a getdeliverylist call that starts later return early, and
            // makes setListitem skip binding when a pending fetch completes.
            listview = null;
            adapter = null;
            cc = null;
        }
    }

    private void initializeViews(View view) {
        // Replaces the static list view with this screen's list, so the next setListitem binds
        // here rather than to an earlier instance.
        listview = (ListView) view.findViewById(R.id.listview);
        buyoffers = (Button) view.findViewById(R.id.buyoffers);
        alloffers = (Button) view.findViewById(R.id.alloffers);
        rejectoffers = (Button) view.findViewById(R.id.rejectoffers);
        slide = (ViewPager) view.findViewById(R.id.pager);
        selloffers = (Button) view.findViewById(R.id.selloffers);

        // The Pending and Accepted tabs are the buy and sell buttons, relabelled in code.
        buyoffers.setText("Pending");
        selloffers.setText("Accepted");
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // The banner strip needs only NewHome.movieList and the pager, so it is set up before the
        // preferences are read.
        setBanners();
        SharedPreferences msharedpreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // The request URLs below are built from NewHome.mobile and NewHome.id, not from these
        // three fields.
        name = msharedpreferences.getString("name", null);
        mobile = msharedpreferences.getString("mobile", null);
        id = msharedpreferences.getString("user_id", null);
        // A fresh list each time the view is built; getdeliverylist fills this one and setListitem
        // wraps it in a new adapter.
        movieList = new ArrayList<>();
        alloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // The Delivery tab only restyles the buttons and shows a notice; it sets
                // trade_type but fetches nothing, so the list keeps the rows of the previous tab.
                trade_type = "All";
                // Selected tab gets btn_sell with white text; the other three revert to btn_buy
                // with the background colour, the same pattern in all four listeners.
                alloffers.setBackgroundResource(R.drawable.btn_sell);
                alloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.drawable.btn_buy);

                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                buyoffers.setBackgroundResource(R.drawable.btn_buy);
                rejectoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                rejectoffers.setBackgroundResource(R.drawable.btn_buy);
                Toast.makeText(getActivity(), "Work in Progress for Delivery Mechanism", Toast.LENGTH_SHORT).show();

            }
        });
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // Pending, Accepted and Rejected each store their value in trade_type before
                // calling getdeliverylist, which reads it to build the query.
                trade_type = "Pending";
                buyoffers.setBackgroundResource(R.drawable.btn_sell);
                buyoffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.drawable.btn_buy);

                alloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                alloffers.setBackgroundResource(R.drawable.btn_buy);

                rejectoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                rejectoffers.setBackgroundResource(R.drawable.btn_buy);
                getdeliverylist();

            }
        });

        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                trade_type = "Accepted";
                selloffers.setBackgroundResource(R.drawable.btn_sell);
                selloffers.setTextColor(getResources().getColor(R.color.white));
                alloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                alloffers.setBackgroundResource(R.drawable.btn_buy);

                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                buyoffers.setBackgroundResource(R.drawable.btn_buy);
                rejectoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                rejectoffers.setBackgroundResource(R.drawable.btn_buy);
                getdeliverylist();

            }
        });

        rejectoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                trade_type = "Rejected";
                rejectoffers.setBackgroundResource(R.drawable.btn_sell);
                rejectoffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.drawable.btn_buy);

                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                buyoffers.setBackgroundResource(R.drawable.btn_buy);

                alloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                alloffers.setBackgroundResource(R.drawable.btn_buy);
                getdeliverylist();
            }
        });

        // The first tab is relabelled Delivery here, as Pending and Accepted were above.
        alloffers.setText("Delivery");
        // Running the Pending listener programmatically makes the first fetch happen during view
        // creation with trade_type set to Pending.
        buyoffers.performClick();
        buyoffers.setBackgroundResource(R.drawable.btn_sell);
        buyoffers.setTextColor(getResources().getColor(R.color.white));

        NewHome.gAnalytics("Leads", "Leads");
    }


    private void setBanners() {
        bannerList = new ArrayList<>();
        // Keeps only entries whose types string contains "leads"; the rest of NewHome.movieList is
        // ignored.
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("leads")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }

        // With no banners the pager is hidden and no timer is created, which is why onDestroyView
        // checks timer for null.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());

            slide.setAdapter(adapter);

            final Runnable Update = new Runnable() {
                public void run() {
                    if (!touchs) {
                        // The Timer thread must not touch views, so the page change is posted to
                        // the pager's UI thread; the modulo wraps to the first banner, e.g. with 3
                        // banners page 2 advances to (2+1)%3 = 0.
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % (bannerList.size()));
                            }
                        });
                    }
                }
            };
            TimerTask task = new TimerTask() {
                public void run() {
                    Update.run();
                }
            };
            timer = new Timer();
            // First advance after 3 seconds, then one every 3 seconds until onDestroyView cancels
            // the timer.
            timer.schedule(task, 3000, 3000);

            // Auto-scrolling pauses while the user drags the banner
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only a move marks a drag; down and up clear the flag, so auto-advance
                    // resumes after the finger lifts. Returning false leaves every event to the
                    // pager, so manual swiping still works.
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
    }

    /**
     * Reloads movieList for the current trade_type and rebinds the list. Old rows are cleared and
     * the adapter notified first, so stale rows vanish while the request runs, and a progress
     * dialog covers the screen until a callback dismisses it.
     */
    static void getdeliverylist() {
        // Returns without a request when no screen is attached, for example after onDestroyView
        // has cleared cc.
        if (cc == null) return;
        movieList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // The query carries NewHome.mobile, NewHome.id and trade_type; with the Accepted tab
        // selected it ends in types=Accepted.
        final String url = "https://trade-portal.example/ws/myTradeoffersRec.php?mobile=" + NewHome.mobile + "&user_id=" + NewHome.id + "&types=" + trade_type;
        // The two false arguments turn off indeterminate mode and make the dialog non-cancelable,
        // so the user cannot close it and each callback below has to dismiss it.
        final ProgressDialog loading = ProgressDialog.show(cc, "", "loading", false, false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.e("AA", url);
                        if (jsonArray != null) {
                            try {

                                // Parse every iteration of jsonArray
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each object becomes a map from its keys to getString values,
                                    // so numbers arrive in string form, e.g. 1500 becomes "1500".
                                    // A JSONException ends the loop, and rows added before it are
                                    // kept and still shown.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    HashMap<String, String> items = new HashMap<String, String>();
                                    Iterator<?> keys = jsonObject.keys();

                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jsonObject.getString(key);
                                        items.put(key, value);

                                    }
                                    movieList.add(items);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {

                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // Runs after both a null body and a parsed one, so an empty result still
                        // binds an empty list.
                        setListitem();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ERr", "Server Error: " + error.getMessage());
                        // On failure only the dialog is dismissed; the list stays empty from the
                        // clear at the start.
                        loading.dismiss();
                    }
                });

        // Volley delivers both callbacks on the main thread, so they can touch views and dialogs
        // directly.
        requestQueue.add(jsonArrayRequest);
    }

    @SuppressLint("ResourceAsColor")
    public static void statusupdate(final Context cc, final String orderid, final String status, final String url) {
        if (NewHome.offer_action.contains("0")){
            NewHome.messageBox("Sorry You dont have Permission",cc);
        }
        else if (status=="Accepted") {
            // For accepts the reason parameter is left empty; the server gets the user's mobile
            // and id, the status and the order id.
            String url2 = "https://trade-portal.example/ws/updateOffer.php?mobile=" + NewHome.mobile + "&user_id=" + NewHome.id + "&status=" + status + "&orderid=" + orderid + "&reason=";
            final ProgressDialog loading = ProgressDialog.show(cc, "", "loading", false, false);

            StringRequest strReq = new StringRequest(
                    url2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Log", url);
                    // Opens the message link built by the caller, not the request URL, and the
                    // fetch that follows refreshes whichever tab is selected.
                    cc.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                    loading.dismiss();
                    getdeliverylist();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Log", "Server Error: " + error.getMessage());
                    loading.dismiss();
                }
            });
            requestQueue.add(strReq);
        } else {
            // Statuses other than the accept path collect a comment first; nothing is sent until
            // OK is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(cc);
            builder.setTitle("Type Reason");

            final EditText input = new EditText(cc);
            input.setHint("Type Comment here");
            input.setTextColor(cc.getResources().getColor(R.color.black));
            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            builder.setView(input);

// Set up the buttons
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String comment = input.getText().toString();
                    // A reject needs at least two characters of comment: "ok" passes, while "x" or
                    // an empty box shows a toast and sends nothing; the dialog still closes, so
                    // the user has to tap reject again.
                    if (status.contains("Reject") && comment.length() < 2) {
                        Toast.makeText(cc, "Please Type Reason in Comment", Toast.LENGTH_SHORT).show();
                    } else {
                        // The comment is URI-encoded so spaces or an ampersand in it cannot split
                        // the query, e.g. "low rate" goes out as low%20rate.
                        String url2 = "https://trade-portal.example/ws/updateOffer.php?mobile=" + NewHome.mobile + "&user_id=" + NewHome.id + "&status=" + status + "&orderid=" + orderid + "&reason=" + Uri.encode(comment);
                        final ProgressDialog loading = ProgressDialog.show(cc, "", "loading", false, false);

                        StringRequest strReq = new StringRequest(
                                url2, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("Log", url);
                                if (response == null) {
                                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                                }
                                cc.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                                loading.dismiss();
                                getdeliverylist();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("Log", "Server Error: " + error.getMessage());
                                loading.dismiss();
                            }
                        });
                        requestQueue.add(strReq);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.show();

        }
    }

    /**
     * Builds a new adapter over the shared movieList after every fetch and attaches it; returns
     * early once the screen has been destroyed and listview cleared.
     */
    static void setListitem() {
        if (listview == null) return;

        adapter = new ListViewAdapter(cc, movieList);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.e("Log", String.valueOf(movieList.size()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long rowId) {
                String title = movieList.get(position).get("products").toString();
                String message = movieList.get(position).get("products").toString();
                String ids = movieList.get(position).get("trade_id").toString();
                Intent ii = new Intent(cc, TradeDetailActivity.class);
                ii.putExtra("title", title);
                ii.putExtra("message", message);
                ii.putExtra("ids", ids);

            }
        });
    }

    /**
     * Renders one received offer per row from the row maps and wires the row's actions: party
     * details, chat, accept, reject and order details.
     */
    public static class ListViewAdapter extends BaseAdapter {

        /**
         * The list object passed in is stored as is, so rows added to movieList appear after
         * notifyDataSetChanged.
         */
        public ArrayList<HashMap<String, String>> list;
        Context cc;
        TextView txtFirst;

        public ListViewAdapter(Context c, ArrayList<HashMap<String, String>> l) {
            cc = c;
            list = l;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself rather than the row map; the listeners below read rows
            // from list directly.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Formats a whole number with en-IN grouping, e.g. "1234567" becomes 12,34,567. Input that
         * Long.parseLong rejects, such as "12.5" or an empty string, comes back unchanged.
         */
        public String formatIndianNumber(String number) {
            try {
                long num = Long.parseLong(number);
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "IN"));
                return decimalFormat.format(num);
            } catch (NumberFormatException e) {
                return number;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final CountryHolder holder;
            LayoutInflater inflater = (LayoutInflater) cc
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated once and then reused, with the holder caching their child views.
            // Every field below is set again on each call because a reused view still shows the
            // previous row's values.
            if (view == null) {
                view = inflater.inflate(R.layout.row_offer, null);
                holder = new CountryHolder();

                holder.company = (TextView) view.findViewById(R.id.company);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.typess = (TextView) view.findViewById(R.id.typess);
                holder.bidprice = (TextView) view.findViewById(R.id.bidprice);
                holder.bidqty = (TextView) view.findViewById(R.id.bidqty);
                holder.payterm = (TextView) view.findViewById(R.id.payterm);
                holder.status = (TextView) view.findViewById(R.id.status);
                holder.comments = (TextView) view.findViewById(R.id.comments);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                holder.bidamt = (TextView) view.findViewById(R.id.bidamt);
                holder.txtoffer = (TextView) view.findViewById(R.id.txtoffer);
                holder.whatsapp = (TextView) view.findViewById(R.id.whatsapp);
                holder.viewdetails = (TextView) view.findViewById(R.id.viewdetails);
                holder.order_id = (TextView) view.findViewById(R.id.order_id);
                holder.sent_by = (TextView) view.findViewById(R.id.sent_by);
                holder.post_by = (TextView) view.findViewById(R.id.post_by);
                view.setTag(holder);
            } else {
                holder = (CountryHolder) view.getTag();
            }
            // A status_by longer than three characters means a decision was recorded, and the line
            // then reads like "Accepted By name on date" followed by the reason; shorter values
            // blank the line, which also clears text left over from a recycled row.
            if (list.get(position).get("status_by").length() > 3) {
                holder.sent_by.setText((String) (list.get(position).get("status") + " By " + list.get(position).get("status_by").toString() + " on " + list.get(position).get("status_date").toString() + "\nComment:" + list.get(position).get("reason").toString()));

            } else {
                holder.sent_by.setText("");

            }
            // These keys are read through toString, so each row map must contain them.
            holder.comments.setText("Comment: " + list.get(position).get("comments").toString());

            holder.post_by.setText(list.get(position).get("post_by").toString());
            holder.order_id.setText("Order #" + list.get(position).get("trade_id").toString());
            holder.status.setText("" + list.get(position).get("status").toString());
            holder.payterm.setText("Payment: " + list.get(position).get("payment_terms").toString());
            holder.date.setText(list.get(position).get("status_date").toString());
            // amount and quantity are labelled as the offer, rate as the posted price per kg.
            holder.bidamt.setText("Offer Rate: " + list.get(position).get("amount"));


            holder.title.setText((list).get(position).get("products").toString());
            holder.bidqty.setText("Offer Qty: " + formatIndianNumber(list.get(position).get("quantity")) + " kgs");
            holder.bidprice.setText("Price: " + list.get(position).get("rate").toString() + "/kg");


            // city and location are joined without toString, so a missing key shows as the text
            // null rather than failing.
            holder.desc.setText((String) list.get(position).get("city") + " " +
                    list.get(position).get("location"));

            holder.typess.setText(list.get(position).get("from_name").toString());


            // Shows accept and reject when the row's to_mobile contains the user's mobile, but the
            // Pending check further down sets the same two views again and decides what finally
            // shows.
            if (list.get(position).get("to_mobile").contains(NewHome.mobile)) {
                holder.txtoffer.setVisibility(View.VISIBLE);
                holder.viewdetails.setVisibility(View.VISIBLE);
            } else {
                holder.txtoffer.setVisibility(View.GONE);
                holder.viewdetails.setVisibility(View.GONE);
            }

            // Status colour, checked in this order: containing Accept gives green, containing
            // Reject gives dark red, anything else the background colour.
            if (list.get(position).get("status").contains("Accept")) {
                holder.status.setTextColor(cc.getResources().getColor(R.color.green));
            } else {
                if (list.get(position).get("status").contains("Reject")) {
                    holder.status.setTextColor(cc.getResources().getColor(R.color.reddark));
                } else {
                    holder.status.setTextColor(cc.getResources().getColor(R.color.colorBackground));

                }
            }
            // A type containing SELL is labelled as a received buy offer and any other as a
            // received sell offer, replacing the from_name text set above.
            if (list.get(position).get("type").contains("SELL")) {
                holder.typess.setText("You Received Buy Offer from ");
                holder.typess.setTextColor(cc.getResources().getColor(R.color.green));



            } else {
                holder.typess.setText("You Received Sell Offer from");
                holder.typess.setTextColor(cc.getResources().getColor(R.color.reddark));
            }
            holder.company.setText(list.get(position).get("from_name").toString());
            if(NewHome.trade.equals("0")  || NewHome.strStatus.equalsIgnoreCase("fail")  ||NewHome.strPaystatus.equalsIgnoreCase("0") ){

            }

            // Opens the counterparty page in Web, keyed by the user's mobile and the row's bid_id.
            holder.company.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = list.get(position).get("from_name").toString();
                    String message = NewHome.mobile;
                    String url = "https://trade-portal.example/party_details.php?mobile=" + message + "&order_id=" + list.get(position).get("bid_id").toString();

                    Intent ii = new Intent(cc, Web.class);
                    ii.putExtra("title", title);
                    ii.putExtra("message", message);
                    ii.putExtra("url", url);
                    cc.startActivity(ii);

                }
            });
            holder.whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat opens only when NewHome.trade is "1"; otherwise NewHome.Paylater
                    // shows NewHome.buysell_error.
                    if (NewHome.trade.equals("1")) {
                        PackageManager packageManager = cc.getPackageManager();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        try {
                            String url = "https://api.whatsapp.com/send?phone=91";
                            // The message goes to the other party: from_mobile when the user's
                            // mobile is in to_mobile, otherwise to_mobile. The products text is
                            // URL-encoded as the prefilled text.
                            if (list.get(position).get("to_mobile").contains(NewHome.mobile)) {
                                url = url + (String) list.get(position).get("from_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                            } else {
                                url = url + (String) list.get(position).get("to_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");

                            }
                            // The user's profile block is encoded separately and appended to the
                            // prefilled text.
                            url = url + URLEncoder.encode("\nFrom\nMy Profile is:-\n" +
                                    "Name:" + NewHome.name + "\n" +
                                    "Company Name:" + NewHome.company_name + "\n" +
                                    "Mobile:" + NewHome.mobile + "\n" +
                                    "State:" + NewHome.state + "\n" +
                                    "City:" + NewHome.city, "UTF-8");

                            cc.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            // Recorded after the chat is started; any exception, including no app
                            // being able to open the link, is caught and printed.
                            NewHome.gpsdata(cc, list.get(position).get("trade_id"), "trade");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        NewHome.Paylater(NewHome.buysell_error, cc);
                    }
                }
            });
            // Accept and reject stay visible only on rows whose status contains Pending, so
            // decided offers cannot be changed from the list.
            if (list.get(position).get("status").contains("Pending")) {
                holder.viewdetails.setVisibility(View.VISIBLE);
                holder.txtoffer.setVisibility(View.VISIBLE);

            } else {
                holder.viewdetails.setVisibility(View.GONE);
                holder.txtoffer.setVisibility(View.GONE);

            }
            // Reject builds a chat link to from_mobile with the products, rate and quantity, then
            // hands it to statusupdate with "Rejected" and the row's bid_id; the link opens only
            // after the comment dialog and a successful update.
            holder.viewdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://api.whatsapp.com/send?phone=91";
                        url = url + (String) list.get(position).get("from_mobile") + "&text=Order Rejected for " + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                        // The rate and quantity lines are appended after the encoded products text
                        // and before the encoded profile block.
                        url = url + "\nOffer Rate: " + (String) list.get(position).get("amount") + "/kg";
                        url = url + "\nOffer Qty: " + formatIndianNumber(list.get(position).get("quantity")) + " kgs";

                        url = url + URLEncoder.encode("\n\nFrom\nMy Profile is:-\n" +
                                "Name:" + NewHome.name + "\n" +
                                "Company Name:" + NewHome.company_name + "\n" +
                                "City:" + NewHome.city, "UTF-8");

                        statusupdate(cc, list.get(position).get("bid_id").toString(), "Rejected", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Accept builds the same kind of message headed Order Accepted, with the user's mobile
            // in the profile block, and statusupdate sends it without asking for a reason.
            holder.txtoffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = "https://api.whatsapp.com/send?phone=91";
                        url = url + (String) list.get(position).get("from_mobile") + "&text=Order Accepted for " + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                        url = url + "\nOffer Rate: " + (String) list.get(position).get("amount") + "/kg";
                        url = url + "\nOffer Qty: " + formatIndianNumber(list.get(position).get("quantity")) + " kgs";

                        url = url + URLEncoder.encode("\n\nFrom\nMy Profile is:-\n" +
                                "Name:" + NewHome.name + "\n" +
                                "Company Name:" + NewHome.company_name + "\n" +
                                "Mobile:" + NewHome.mobile + "\n" +
                                "City:" + NewHome.city, "UTF-8");

                        statusupdate(cc, list.get(position).get("bid_id").toString(), "Accepted", url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Tapping the rest of the row opens OrderDetails for its trade_id, with the products
            // text as both title and message.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = list.get(position).get("products").toString();
                    String message = list.get(position).get("products").toString();
                    String ids = list.get(position).get("trade_id").toString();

                    Intent ii = new Intent(cc, OrderDetails.class);
                    ii.putExtra("title", title);
                    ii.putExtra("message", message);
                    ii.putExtra("ids", ids);
                    cc.startActivity(ii);

                }
            });

            // The offer-type label opens the same party page as the company name.
            holder.typess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = list.get(position).get("from_name").toString();
                    String message = NewHome.mobile;
                    String url = "https://trade-portal.example/party_details.php?mobile=" + message + "&order_id=" + list.get(position).get("bid_id").toString();

                    Intent ii = new Intent(cc, Web.class);
                    ii.putExtra("title", title);
                    ii.putExtra("message", message);
                    ii.putExtra("url", url);
                    cc.startActivity(ii);

                }
            });


            return view;
        }

    }

    /**
     * Caches one row's child views in the row's tag; only the fields that getView looks up are
     * filled.
     */
    public static class CountryHolder {
        public TextView company, payterm, typess, bidprice, order_id, comments, status, bidqty,
                bidamt, sent_by, post_by, txtoffer, whatsapp, viewdetails;
        TextView type, date, title, desc;
        ImageView cat_image;
        ImageView NewsImage;
        Button button2;
    }

    /**
     * Shows data in a single-button alert on the fragment's activity, so the fragment must be
     * attached; OK only dismisses it.
     */
    public void dialogBox(String data) {

        AlertDialog.Builder myAlert = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogTheme);
        myAlert.setTitle("Plastic-ScrapWala");
        myAlert.setMessage(data);
        myAlert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                    }
                });
        myAlert.create().show();
    }
}
