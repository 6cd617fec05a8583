/*
 * Shows the saved user's trade bids in a list that switches between bids received and bids given,
 * above a banner pager that advances on its own. onCreate wires the views, reads the user's mobile
 * from preferences and builds the banners from NewHome.movieList, then simulates a tap on the
 * received tab so the first fetch runs. Each tab tap sets trade_type and calls getdeliverylist.
 * That method clears movieList, fetches a JSON array with Volley, turns each object into a string
 * map and passes the list to setListitem, which binds a new ListViewAdapter. Row buttons open a
 * chat, the dialer or TradeDetailActivity for the other party of the bid, gated by flags read from
 * NewHome. A Timer thread moves the banner every three seconds until onDestroy cancels it.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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

public class LeadsActivity extends AppCompatActivity {
    ArrayList<HashMap<String, String>> Studentlist;
    TextView info;
    TextView term;
    String name, mobile,id;
    Button selloffers, buyoffers;
    Button btnRegister;
    ListView cat;
    String urlStudentlist = "http://recyclemart.example/ws/get.php";
    SharedPreferences pref;
    private ListViewAdapter adapter;
    private ListView listview;
    /**
     * Rows of the current tab, one map per trade. The same list object is given to each
     * ListViewAdapter, so clearing it here also empties the adapter's data.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private RequestQueue requestQueue;
    private String TAG = "ITEM";
    /**
     * Either "receive" or "given", set by the two tab buttons and sent as the types query
     * parameter. It starts as "receive" to match the tab selected on launch.
     */
    private String trade_type = "receive";
    private String gcmid;
    private String strMsg;
    private String strStatus;
    private String urls;
    private ViewPager slide;
    private Timer timer;
    private AppCompatButton btnContact;
    /**
     * Written on the UI thread by the banner touch listener and read on the Timer thread, hence
     * volatile. It is true while a finger drags the pager, which pauses auto-advance.
     */
    private volatile boolean touchs;
private ArrayList<HashMap<String, String>> bannerList;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_leads);

        listview = findViewById(R.id.listview);
        buyoffers=findViewById(R.id.buyoffers);
        selloffers=findViewById(R.id.selloffers);

        // The queue must exist before the performClick below, because that call sends a request at
        // once. onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        setBanners();
        // Loads the saved profile. mobile goes into the request URL and also decides whether a row
        // counts as a received bid.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        name = (pref.getString("name", null));
        mobile = (pref.getString("mobile", null));
        id = (pref.getString("user_id", null));
        movieList = new ArrayList<>();


        buyoffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                // Choosing the received tab swaps both buttons' backgrounds and text colors so the
                // active tab stands out, then reloads the list.
                trade_type = "receive";
                buyoffers.setBackgroundResource(R.drawable.btn_sell);
               buyoffers.setTextColor(getResources().getColor(R.color.white));
               selloffers.setTextColor(getResources().getColor(R.color.colorBackground));
                  selloffers.setBackgroundResource(R.drawable.btn_buy);
                getdeliverylist();

            }
        });
        selloffers.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                // The given tab mirrors the received tab with the styles reversed and sends
                // "given" as the type.
                trade_type = "given";
                buyoffers.setBackgroundResource(R.drawable.btn_buy);
                buyoffers.setTextColor(getResources().getColor(R.color.colorBackground));
              selloffers.setTextColor(getResources().getColor(R.color.white));
                selloffers.setBackgroundResource(R.drawable.btn_sell);
                getdeliverylist();
            }
        });
        // Runs the received-tab listener once, so the first load and the tab highlight use the
        // same code path as a user tap.
        buyoffers.performClick();

        // ga analytics
        NewHome.gAnalytics("Leads","Leads");
    }
    /**
     * Shows only banner entries whose "types" value contains "leads". If none match, the pager is
     * hidden and no Timer is created, which is why onDestroy checks timer for null.
     */
    private void setBanners() {
        slide = findViewById(R.id.pager);

        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("leads")) {
              bannerList.add(NewHome.movieList.get(i));

            }
        }
        if (bannerList.size()==0){
            slide.setVisibility(View.GONE);
        }
        else {
            BannerAdapter adapter = new BannerAdapter(bannerList, this);

            slide.setAdapter(adapter);

            // Runs on the Timer thread, so the page change is posted to the pager to run on the UI
            // thread. The step is skipped while touchs is true.
            final Runnable update = new Runnable() {
                public void run() {
                    if (!touchs)

                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around at the end: with 3 banners on page 2, (2 + 1) % 3 =
                                // 0 returns to the first banner.
                                slide.setCurrentItem(((slide.getCurrentItem() + 1)) % bannerList.size());
                            }
                        });
                }
            };
            TimerTask Task = new TimerTask() {
                @Override
                public void run() {
                    update.run();
                }
            };
            //code for banner auto slide
            timer = new Timer(); // This will create a new Thread
            // The first advance comes after 3000 ms, then one every 3000 ms.
            timer.schedule(Task, 3000, 3000);


            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener only flips touchs. Every branch returns false, so the ViewPager
                    // still gets the events and handles swipes itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new touch or a release clears the pause, so auto-advance resumes
                            // on the next tick.
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchs = false;

                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;
                    }


                    return false;
                }
            });
        }
    }
    /**
     * Clears the old rows and notifies any existing adapter first, so the previous tab's rows
     * vanish while the request is pending. If the server returns an error, the list stays empty.
     */
    private void getdeliverylist() {
        movieList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        // The request is keyed on the stored mobile, NewHome.id and the selected trade_type,
        // joined into the query string without URL encoding.
        String url = "https://recyclemart.example/ws/getMyLeads.php?mobile=" +mobile +
                "&user_id="+NewHome.id+"&types="+trade_type;
        // The progress dialog cannot be cancelled, so it blocks the screen until one of the two
        // listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(TAG, url);
                if (response != null) {
                    try {
                        // Each JSON object becomes a map of its keys to string values via
                        // getString. A JSONException stops the loop but keeps the rows already
                        // added.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                String value = obj.getString(key);
                                map.put(key, value);
                            }
                            movieList.add(map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // Dismissal and rebinding happen even when the response was null or parsing
                // stopped midway, so partial data is still shown.
                loading.dismiss();
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();

            }
        });
        // Adding request to request queue
        requestQueue.add(req);




    }

    /**
     * Builds a new adapter over movieList on every load instead of reusing the old one, and sets
     * the item click listener again.
     */
    private void setListitem() {
        adapter = new ListViewAdapter(this, movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));
        // list item on click listener
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Title and message both carry the row's "products" value, while "trade_id" tells
                // TradeDetailActivity which trade to show.
                final String tytlefromcat = movieList.get(position).get("products").toString();
                final String desc = movieList.get(position).get("products").toString();
                final String idc = movieList.get(position).get("trade_id").toString();

                Intent intent = new Intent(LeadsActivity.this, TradeDetailActivity.class);
                intent.putExtra("title", tytlefromcat);
                intent.putExtra("message", desc);
                intent.putExtra("ids", idc);
                startActivity(intent);

            }
        });


    }

    /**
     * Shows an alert with the given message and a single OK button that closes it.
     */
    public void dialogBox(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setTitle("Polymer-RecycleMart");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // close
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // timer is null when no banner matched. Cancelling it stops the background thread from
        // posting page changes to a destroyed view.
        if (timer != null) timer.cancel();
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_menu = item.getItemId();
        if (id_menu == R.id.logout) {
            // Logout wipes every key in MyPref. commit writes synchronously, so the data is gone
            // before the app is relaunched from its launch intent with CLEAR_TOP and this screen
            // finishes.
            SharedPreferences pref = getSharedPreferences("MyPref", 0); // 0 - for private mode
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        } else if (id_menu == R.id.share) {

            String text="Hey check out RecycleMart at: https://play.google.com/store/apps/details?id=com.galviza&hl=en";
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
            return true;

        } else if (id_menu == R.id.about) {
            Intent i = new Intent(this, About.class);
            startActivity(i);
            return true;

        } else if (id_menu == R.id.contact) {
            Intent i = new Intent(this, Contact.class);
            startActivity(i);
            return true;

        } else if (id_menu == R.id.web) {
            Intent i = new Intent(this, Web.class);
            startActivity(i);
            return true;

        } else if (id_menu ==  R.id.badge) {
            // Opening this same screen from the menu starts a fresh instance and finishes the
            // current one, so leads reload from scratch.
            Intent i = new Intent(this, LeadsActivity.class);
            startActivity(i);
            finish();
            return true;
        } else if (id_menu == R.id.home) {
            Intent i = new Intent(this, SplashScreen.class);
            startActivity(i);
            return true;
        } else if (id_menu == R.id.price) {
            Intent i = new Intent(this, ItemActivity.class);
            startActivity(i);
            return true;}
        return super.onOptionsItemSelected(item);
    }


    /**
     * Holds one row_lead row's views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public class CountryHolder {

        TextView title;
        TextView typess;
        TextView date;
        TextView desc;
        ImageView cat_image;
        TextView type;
        ImageView NewsImage;
        Button button2;
        public TextView bidamt;
        public TextView txtoffer;
        public TextView whatsapp;
        public TextView viewdetails;
    }

    /**
     * Binds maps into row_lead rows. list is the same object as movieList, so changes to one show
     * in the other.
     */
    public class ListViewAdapter extends BaseAdapter {
        TextView txtFirst;
        Context context;
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(Context context,
                               ArrayList<HashMap<String, String>> list) {

            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row map. Row data is always read from list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CountryHolder imageView;
            LayoutInflater inflater = getLayoutInflater();

            // Views are inflated and looked up only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.row_lead, null);
                imageView = new CountryHolder();
                imageView.title = convertView.findViewById(R.id.title);
                imageView.typess = convertView.findViewById(R.id.typess);
                imageView.date = convertView.findViewById(R.id.date);
                imageView.desc = convertView.findViewById(R.id.desc);
                imageView.bidamt = convertView.findViewById(R.id.bidamt);
                imageView.txtoffer = convertView.findViewById(R.id.txtoffer);
                imageView.whatsapp = convertView.findViewById(R.id.whatsapp);
                imageView.viewdetails = convertView.findViewById(R.id.viewdetails);
                convertView.setTag(imageView);
            } else {

                imageView = (CountryHolder) convertView.getTag();
            }
            imageView.date.setText(list.get(position).get("createDate").toString());
            imageView.bidamt.setText("Bid Amount: Rs."+list.get(position).get("amount"));
            imageView.title.setText(list.get(position).get("products").toString());
            // A row is a received bid when its to_mobile contains the user's mobile. It then shows
            // the sender's name in green; otherwise it shows the recipient's name in red.
            if (list.get(position).get("to_mobile").contains(mobile))
            {
                imageView.desc.setText(list.get(position).get("from_name").toString());
                imageView.typess.setText("Bid Received");
                imageView.typess.setTextColor(
                        Color.parseColor("#53ba00"));
            }
            else {
                imageView.desc.setText(list.get(position).get("to_name").toString());
                imageView.typess.setText("Bid Given by You");
                imageView.typess.setTextColor(
                        Color.parseColor("#ba0000"));
            }

            // Runs after the name is set, so the masked text replaces it whenever any of the three
            // NewHome flags blocks contact details.
            if (NewHome.trade.equals("0") || NewHome.strStatus.equalsIgnoreCase("fail") || NewHome.strPaystatus.equalsIgnoreCase("0"))
            {
                imageView.desc.setText("Contact:  ******");
            }

            // Listeners are reattached on every bind because a recycled row would otherwise keep
            // the click handler of an earlier position.
            imageView.whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opens only when NewHome.trade is "1"; for any other value,
                    // NewHome.buysell_error is passed to NewHome.Paylater instead.
                    if (NewHome.trade.equals("1")) {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        try {
                            String url = "";
                            // The message goes to the other party: from_mobile for a received bid,
                            // to_mobile otherwise, with 91 prefixed to the number.
                            if (list.get(position).get("to_mobile").contains(mobile))
                                url = "https://api.whatsapp.com/send?phone=" + "91" + list.get(position).get("from_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");
                            else
                                url = "https://api.whatsapp.com/send?phone=" + "91" + list.get(position).get("to_mobile") + "&text=" + URLEncoder.encode(list.get(position).get("products").toString(), "UTF-8");

                            // The encoded profile block is appended directly after the encoded
                            // product text, so it continues the same text query value. Its
                            // newlines encode as %0A.
                            url = url + URLEncoder.encode("\nFrom\nMy Profile is:-\nName:" + NewHome.name +
                                    "\nCompany Name:" + NewHome.company_name +
                                    "\nMobile:" + NewHome.mobile +
                                    "\nState:" + NewHome.state +
                                    "\nCity:" + NewHome.city, "UTF-8");
                            i.setData(Uri.parse(url));
                            context.startActivity(i);
                            // gpsdata is called only after startActivity returns. An exception
                            // from encoding or from starting the activity skips it and is only
                            // printed.
                            NewHome.gpsdata(context, list.get(position).get("trade_id"), "trade");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else NewHome.Paylater(NewHome.buysell_error,context);
                }
            });

            imageView.viewdetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        // The detail view uses fixed titles and is not gated by NewHome.trade,
                        // unlike the chat and call buttons.
                        final String idc = list.get(position).get("trade_id").toString();

                        Intent intent = new Intent(context, TradeDetailActivity.class);
                        intent.putExtra("title", "Offer Details");
                        intent.putExtra("message", "Offer Details");
                        intent.putExtra("ids", idc);
                        context.startActivity(intent);

                }
            });

            imageView.txtoffer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NewHome.trade.equals("1")) {
                        try {
                            // Unlike the chat button, gpsdata runs before the dial intent is
                            // built, so it is recorded even if starting the dialer then fails.
                            NewHome.gpsdata(context, list.get(position).get("trade_id"), "trade");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // Uses the same counterpart rule as the chat button: from_mobile when
                            // the bid was received, to_mobile otherwise.
                            if (list.get(position).get("to_mobile").contains(mobile))
                                intent.setData(Uri.parse("tel:" + list.get(position).get("from_mobile")));
                            else
                                intent.setData(Uri.parse("tel:" + list.get(position).get("to_mobile")));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        NewHome.Paylater(NewHome.buysell_error,context);
                    }
                }
            });

            return convertView;
        }

    }


}
