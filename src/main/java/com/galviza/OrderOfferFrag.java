/*
 * Shows the current user's trade offers, filtered by status tabs, in a list fetched from a web
 * service with Volley. Each tab click sets the static trade_type and calls getdeliverylist. That
 * method empties the shared movieList, requests a JSON array, and copies each object into a string
 * map; setListitem then binds a new ListViewAdapter over that list. Row buttons call statusupdate,
 * which posts a new status for a bid and then reloads the current tab. The static fields cc,
 * requestQueue, listview and movieList let the static methods and adapter callbacks reach this
 * state, so onCreateView must run before any of them is used.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOfferFrag extends Fragment {
    ListView cat;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView info;
    SharedPreferences pref;
    String name, mobile,id;
    TextView term;
    String urlStudentlist ="http://tradehub.example/ws/get.php";
   private ViewPager slide;
   private volatile boolean touchs;
    private Timer timer;
    private String TAG = "ITEM";
    Button btnRegister;
    private ArrayList<HashMap<String, String>> bannerList;
    private String gcmid;
   private String strStatus;
   private String strMsg;
   private String urls;
    /**
     * One queue shared by every instance of this fragment; it is created only when still null in
     * initializeViews.
     */
    static RequestQueue requestQueue;
    /**
     * Holds the hosting activity from the latest onCreateView. The progress dialogs, the new
     * adapter and the row intents all use it as their Context.
     */
    static Context cc;
    static ArrayList<HashMap<String, String>> movieList;
    static ListView listview;
    static ListViewAdapter adapter;
    /**
     * Sent as the types query parameter. It is overwritten by each tab click before its request,
     * and the first load replaces this default through the performClick at the end of
     * initializeViews.
     */
    static String trade_type="all";
    private AppCompatButton btnContact;
    private Button alloffers,rejectoffers;
    Button buyoffers,selloffers;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View viewGroup = inflater.inflate(R.layout.activity_offers, container, false);
        cc = getActivity();
        initializeViews(viewGroup);
        return viewGroup;
    }

    private void initializeViews(View view) {
        listview = (ListView) view.findViewById(R.id.listview);
        buyoffers=(Button)view.findViewById(R.id.buyoffers);
        alloffers=(Button)view.findViewById(R.id.alloffers);
        rejectoffers=(Button)view.findViewById(R.id.rejectoffers);
        slide=(ViewPager)view.findViewById(R.id.pager);
        selloffers=(Button)view.findViewById(R.id.selloffers);
        buyoffers.setText("Pending");
        selloffers.setText("Accepted");
        // Built from the application context so the shared queue is not tied to one activity
        // instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
       slide.setVisibility(View.GONE);
        // This local shadows the pref field, so the field is never assigned here. The name, mobile
        // and id read here are not used by getdeliverylist, which builds its URL from
        // NewHome.mobile and NewHome.id.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", 0);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        // A new list is made on each view creation. getdeliverylist clears it in place and
        // setListitem hands this same reference to the adapter, so rows added later show after
        // notifyDataSetChanged or a rebuild.
        movieList=new ArrayList<>();
        alloffers.setText("Delivery");
        // The Delivery tab only restyles the buttons and shows a toast. Its trade_type of "All" is
        // never requested from here, so the list keeps whatever rows the previous tab loaded.
        alloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="All";
                alloffers.setBackgroundResource(R.drawable.btn_sell);
                alloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                selloffers.setBackgroundResource(R.drawable.btn_buy);
                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
                buyoffers.setBackgroundResource(R.drawable.btn_buy);
               rejectoffers.setTextColor(getResources().getColor(R.color.colorBackground));
               rejectoffers.setBackgroundResource(R.drawable.btn_buy);
                Toast.makeText(getActivity(),"Work in Progress for Delivery Mechanism",Toast.LENGTH_SHORT).show();

            }
        });
        // Each status tab applies the same pattern: it highlights itself with btn_sell and white
        // text, and resets the other three to btn_buy and colorBackground. trade_type is set
        // before getdeliverylist because the URL reads it.
        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                trade_type="Pending";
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
            public void onClick(View v) {
                trade_type="Accepted";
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
            public void onClick(View v) {
                trade_type="Rejected";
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
        // performClick runs the Pending listener at once, so the first fetch uses trade_type
        // "Pending". The next two lines repeat the styling that the listener already applied.
        buyoffers.performClick();
        buyoffers.setBackgroundResource(R.drawable.btn_sell);
        buyoffers.setTextColor(getResources().getColor(R.color.white));


       NewHome.gAnalytics("Leads","Leads");
    }
    /**
     * Keeps only the NewHome.movieList entries whose "types" value contains "leads". Every entry
     * must carry a "types" key, or contains throws on null.
     */
    private void setBanners() {

        bannerList = new ArrayList<>();

        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if(NewHome.movieList.get(i).get("types").contains("leads"))
            {
                bannerList.add(NewHome.movieList.get(i));
            }

        }
        // 00 is an octal literal equal to 0, so an empty filter result hides the pager and no
        // timer is started.
        if( bannerList.size()==00)
        {
            slide.setVisibility(View.GONE);

        }
        else {
            BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList, getActivity());

            slide.setAdapter(viewPagerAdapter);

            // Auto start of viewpager
            TimerTask swipeTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The modulo wraps back to the first page. With 3 banners on page
                                // 2, (2 + 1) % 3 gives 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });

                    }
                }
            };
            timer = new Timer(); // This will create a new Thread
            // The first advance comes after 3000 ms, and the pager then advances every 3000 ms
            // until the timer is cancelled.
            timer.schedule(swipeTimerTask, 3000, 3000);

            //touch event on click of viewpager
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
                        default:
                            break;
                    }

                    return false;
                }
            });
        }
    }
    /**
     * Reloads the list for the current trade_type. The old rows are dropped first, so nothing from
     * the previous tab stays visible while the request is in flight.
     */
    static void getdeliverylist(){
        movieList.clear();
        // Tells an existing adapter about the now-empty list. It is skipped on the first load,
        // when setListitem has not yet created one.
        if (adapter != null) adapter.notifyDataSetChanged();
        // The values are joined into the query string without encoding. A null NewHome.mobile or
        // id becomes the text "null".
        final String url="https://tradehub.example/ws/myTradeoffers.php?mobile="+NewHome.mobile+"&user_id="+NewHome.id+"&types="+trade_type;

        // The last argument makes the dialog non-cancelable, so it stays up until one of the two
        // listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(cc, "", "loading", false, false);
        JsonArrayRequest req = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("AA",url);
                        if (response != null) {
                            // Hashmap for ListView
                            try {
                                // Every key is copied with getString, so numbers and booleans
                                // arrive as strings. A JSONException stops the loop and keeps the
                                // rows parsed so far.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject catObj = response.getJSONObject(i);
                                    HashMap<String, String> contact = new HashMap<String, String>();
                                    Iterator it = catObj.keys();

                                    while (it.hasNext()) {
                                        String n = (String) it.next();
                                        contact.put(n, catObj.getString(n));
                                    }
                                    movieList.add(contact);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        // setListitem runs even when the response was null, which binds an empty
                        // list. On the error path below, the list stays cleared and the existing
                        // adapter is not rebuilt.
                        loading.dismiss();
                        setListitem();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ERr", "Server Error: " + error.getMessage());
                        loading.dismiss();

                    }
                }
        );

        requestQueue.add(req);
    }
    /**
     * s is the row's bid_id and status is the literal "Accepted" or "Rejected" passed by the row
     * buttons. Both values go into the query without encoding.
     */
    public static void statusupdate(String s, final String status)
    {
        final String url="https://tradehub.example/ws/updateOffer.php?mobile="+NewHome.mobile+"&user_id="+NewHome.id+"&status="+status+"&orderid="+s;

        final ProgressDialog loading = ProgressDialog.show(cc, "", "loading", false, false);
        StringRequest req = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Log",url);
                        if (response == null) {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // After a successful reply the current tab is fetched again, so the
                        // changed row moves to its new status tab. On error nothing is reloaded.
                        getdeliverylist();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Log", "Server Error: " + error.getMessage());
                        loading.dismiss();

                    }
                }
        );
        requestQueue.add(req);

    }
    /**
     * Creates a fresh adapter over movieList on every load instead of reusing the old one, then
     * logs the row count.
     */
    static void setListitem()
    {

        adapter = new ListViewAdapter(cc, movieList);
        listview.setAdapter(adapter);

        Log.e("Log", String.valueOf(movieList.size()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row must hold "products" and "trade_id" keys, or toString throws on null.
                String titles = movieList.get(position).get("products").toString();
                String messages = movieList.get(position).get("products").toString();
                String urls= movieList.get(position).get("trade_id").toString();

            Intent intent=new Intent(cc, TradeDetailActivity.class);
               intent.putExtra("title", titles);
               intent.putExtra("message",messages);
               intent.putExtra("ids",urls);


            }
        });
    }
    /**
     * Shows a single-button alert with the given message; OK only dismisses it.
     */
    public void dialogBox(String str)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogTheme);
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(str);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Renders offer rows from the map list it is given. It keeps the caller's list reference, so
     * clearing or refilling movieList changes what it shows.
     */
    public static class ListViewAdapter extends BaseAdapter
    {
        public ArrayList<HashMap<String, String>> list;
        Context cc;
        TextView txtFirst;
        public ListViewAdapter(Context cc, ArrayList<HashMap<String, String>> list)
        {
            this.cc = cc;
            this.list = list;

        }
        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int i)
        {
            // Returns the boxed position itself rather than the row map, and getItemId returns
            // that same index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Uses the view-holder pattern: a row layout is inflated only when no recycled view is
         * given, and its child views are cached in the tag for reuse.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            LayoutInflater mInflater = (LayoutInflater) cc
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CountryHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.row_offer, null);
                holder = new CountryHolder();

                holder.sent_by= (TextView) convertView.findViewById(R.id.sent_by);
                holder.company = (TextView) convertView.findViewById(R.id.company);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.typess = (TextView)convertView.findViewById(R.id.typess);
                holder.bidprice = (TextView)convertView.findViewById(R.id.bidprice);
                holder.bidqty = (TextView)convertView.findViewById(R.id.bidqty);
                holder.payterm= (TextView)convertView.findViewById(R.id.payterm);
                holder.status= (TextView)convertView.findViewById(R.id.status);
                holder.comments= (TextView)convertView.findViewById(R.id.comments);
                holder.date= (TextView)convertView.findViewById(R.id.date);
                holder.desc= (TextView)convertView.findViewById(R.id.desc);
                holder.bidamt= (TextView)convertView.findViewById(R.id.bidamt);
                holder.txtoffer=(TextView) convertView.findViewById(R.id.txtoffer);
                holder.whatsapp=(TextView) convertView.findViewById(R.id.whatsapp);
                holder.viewdetails= (TextView)convertView.findViewById(R.id.viewdetails);
                holder.order_id= (TextView)convertView.findViewById(R.id.order_id);
                holder.post_by= (TextView)convertView.findViewById(R.id.post_by);
                convertView.setTag(holder);

            }
            else
            {
                holder = (CountryHolder) convertView.getTag();
            }

            // Every key read with toString below must be present in the row map, or the bind
            // throws a NullPointerException. The required keys include to_name, comments, post_by,
            // trade_id, status, payment_terms, status_date, products, quantity, rate and reason.
            holder.company.setText(""+(list.get(position).get("to_name").toString()));

            holder.comments.setText("Note: "+list.get(position).get("comments").toString());
            holder.post_by.setText((list.get(position).get("post_by").toString()));
            holder.order_id.setText("Order #"+(list.get(position).get("trade_id").toString()));
            holder.status.setText(""+(list.get(position).get("status").toString()));
            holder.payterm.setText("Payment: "+(list.get(position).get("payment_terms").toString()));
            holder.date.setText((list.get(position).get("status_date").toString()));
            // The string concatenation turns a missing amount, location, city or status_by into
            // the text "null" instead of throwing.
            holder.bidamt.setText("Offered Rate: "+(String) (list.get(position).get("amount"))+"/kg");
            holder.title.setText(list.get(position).get("products").toString());
            holder.bidqty.setText("Offered Qty: "+list.get(position).get("quantity").toString()+" kgs");
            holder.bidprice.setText("Price: "+list.get(position).get("rate").toString()+"/kg");
            holder.desc.setText((String) (list.get(position).get("location"))+" "+(String) (list.get(position).get("city")));
            holder.sent_by.setText((String) (list.get(position).get("status"))+" By "+(String) (list.get(position).get("status_by"))+"\nReason:"+list.get(position).get("reason").toString());
            // to_mobile containing the user's own mobile marks an offer sent to this user. The
            // three lines after this block then set these buttons, and the messaging button, to
            // GONE for every row.
            if(list.get(position).get("to_mobile").contains(NewHome.mobile))
            {
                holder.txtoffer.setVisibility(View.VISIBLE);
                holder.viewdetails.setVisibility(View.VISIBLE);

            }
            else {
                holder.txtoffer.setVisibility(View.GONE);
                holder.viewdetails.setVisibility(View.GONE);
            }

            holder.viewdetails.setVisibility(View.GONE);
            holder.whatsapp.setVisibility(View.GONE);
            holder.txtoffer.setVisibility(View.GONE);

            if(!NewHome.trade.equals("0") && !NewHome.strStatus.equalsIgnoreCase("fail"))
            {
                NewHome.strPaystatus.equalsIgnoreCase("0");
            }
            // A type containing "BUY" is shown with sell-offer wording in reddark. Any other type
            // gets buy-offer wording in green.
            if (list.get(position).get("type").contains("BUY")) {
                holder.typess.setText("You Given Sell Offer To");
                holder.typess.setTextColor(cc.getResources().getColor(R.color.reddark));
            }
            else
            {
                holder.typess.setText("You Given Buy Offer To ");
                holder.typess.setTextColor(cc.getResources().getColor(R.color.green));
            }
            // Uses contains, so "Accepted" or "Rejected" match as well. The Accept check comes
            // first, and any other status keeps colorBackground.
            if (list.get(position).get("status").contains("Accept")) {
                holder.status.setTextColor(cc.getResources().getColor(R.color.green));
            }
            else if (list.get(position).get("status").contains("Reject")) {
                holder.status.setTextColor(cc.getResources().getColor(R.color.reddark));
            }
            else
            {
                holder.status.setTextColor(cc.getResources().getColor(R.color.colorBackground));
            }

            // Opens the company details page in the Web activity. The URL is built from the user's
            // mobile, the row's bid_id and the row's trade_id.
            holder.typess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String titles = list.get(position).get("to_name").toString();
                    String messages = NewHome.mobile;
                    String url="https://tradehub.example/company_details.php?mobile="+messages+"&order_id="+list.get(position).get("bid_id").toString()+"&trade_id="+list.get(position).get("trade_id").toString();
                    Intent intent=new Intent(cc, Web.class);
                    intent.putExtra("title", titles);
                    intent.putExtra("message",messages);
                    intent.putExtra("url",url);
                    cc.startActivity(intent);
                }
            });
                // The button only acts when NewHome.trade is "1"; otherwise NewHome.Paylater shows
                // buysell_error. The recipient is the other party: from_mobile when this user is
                // the to_mobile side, to_mobile otherwise.
                holder.whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NewHome.trade.equals("1")) {
                                Intent i = new Intent(Intent.ACTION_VIEW);

                                try {
                                    String url="";
                                    if(list.get(position).get("to_mobile").contains(NewHome.mobile))
                                    url = "https://api.whatsapp.com/send?phone=" + "91"+list.get(position).get("from_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                                    else
                                       url = "https://api.whatsapp.com/send?phone=" + "91"+list.get(position).get("to_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                                        // The profile block is encoded separately and appended
                                        // right after the encoded product text, so it becomes part
                                        // of the same text parameter.
                                        url=url+URLEncoder.encode("\nFrom\nMy Profile is:-\nName:"+NewHome.name+"\nCompany Name:"+NewHome.company_name+"\nMobile:"+NewHome.mobile+"\nState:"+NewHome.state+"\nCity:"+NewHome.city, "UTF-8");
                                    i.setData(Uri.parse(url));

                                    cc.startActivity(i);
                                    // Runs only after startActivity returns without an exception,
                                    // and records the trade_id under "trade".
                                    NewHome.gpsdata(cc,list.get(position).get("trade_id"),"trade");

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }



                        }
                        else {
                            NewHome.Paylater(NewHome.buysell_error,cc);
                        }
                    }
                });

                // The two buttons differ only in the status they send for the row's bid_id:
                // "Rejected" here and "Accepted" below. Each one triggers a reload of the current
                // tab once the server replies.
                holder.viewdetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusupdate(list.get(position).get("bid_id").toString(),"Rejected");

                    }
                });
                holder.txtoffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusupdate(list.get(position).get("bid_id").toString(),"Accepted");

                    }
                });

            return convertView;

        }}

    /**
     * Caches one row's child views in the row's tag. getView fills only the public TextViews; the
     * other fields are not assigned there.
     */
    public static class CountryHolder
    {
        TextView type,title,date,desc;
        public TextView typess,sent_by,status,bidprice,bidqty,payterm,bidamt,company,comments;
        public TextView whatsapp,txtoffer,viewdetails,order_id,post_by;
        Button button2;
        ImageView NewsImage,cat_image;
    }


}
