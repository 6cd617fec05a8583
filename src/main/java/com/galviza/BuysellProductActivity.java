/*
 * Shows a one-column list of products fetched from a web service, filtered by the item type and
 * buy/sell mode held in static fields of NewHome, and opens a posting screen for the product the
 * user taps. onCreate reads the stored user fields and starts getdeliverylist. Its Volley response
 * fills movieList with one string map per JSON object and then calls setListitem. setListitem
 * picks banners from NewHome.movieList, runs an auto-advancing pager when any match, and binds
 * movieList to the grid through ListViewAdapter. onDestroy cancels tagged requests and the banner
 * timer, and the options menu handles logout, sharing and navigation.
 */
package com.galviza;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuysellProductActivity extends AppCompatActivity {


    //List View
    private ListViewAdapter adapter;
    /**
     * Filled from the "MyPref" preferences in onCreate and null when a key is absent; mobile is
     * sent as the userEmail query parameter.
     */
    String mobile, name, id;
    TextView info, dis, term;
    private GridView listview;
    private AppCompatButton btnContact;
    /**
     * Serves both as the Volley request tag, so onDestroy can cancel pending loads, and as the log
     * tag.
     */
    private String TAG = "ITEM";
    private String strStatus, strMsg;
    private RequestQueue requestQueue;
    SharedPreferences pref;

    //Banner
    private ViewPager slide;
    /**
     * movieList holds the fetched products, each a map of JSON key to string value; bannerList is
     * the subset of NewHome.movieList shown in the pager.
     */
    private ArrayList<HashMap<String, String>> movieList, adsList, bannerList;
    private Timer timer;
    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
     * it.
     */
    private volatile boolean touchs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_bsgroup);

        dis = (TextView) findViewById(R.id.disclaimer);
        TextView textv=(TextView) findViewById(R.id.textView22);
        textv.setText("Select Product");
        //Adapter Reference
        listview = (GridView) findViewById(R.id.listview);
        // A single column makes the grid lay out like a plain vertical list.
        listview.setNumColumns(1);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        requestQueue = Volley.newRequestQueue(this);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);
        movieList = new ArrayList<>();
       // Runs only after movieList exists, since getdeliverylist clears it and its response
       // appends to it.
       getdeliverylist();
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getBaseContext(), Web.class);
                in.putExtra("url", "https://app.example/disclaimer.php");
                startActivity(in);
            }
        });

        NewHome.gAnalytics("Price list", "News");
    }

    @Override
    protected void onDestroy() {

        requestQueue.cancelAll(TAG);
        // The timer is created only when setListitem finds banners; otherwise it is null here, and
        // the resulting exception is absorbed by the catch so super.onDestroy still runs.
        try {
            timer.cancel();
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onDestroy();
    }

    ArrayList<HashMap<String, String>> Studentlist;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    ListView cat;


    /**
     * Binds a list of product maps to rows showing name and count; tapping a row opens
     * PostedActivity for that product.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;


        public ListViewAdapter(ArrayList<HashMap<String, String>> list) {

            super();
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // The row and its holder are built only for a new view; recycled views reuse the
            // holder stored as the view's tag, skipping findViewById.
            CountryHolder holder = null;
            LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                holder = new CountryHolder();
                vi = inflater.inflate(R.layout.bsrow_item, null);


                holder.txtFirst = (TextView) vi.findViewById(R.id.textView2);

                vi.setTag(holder);
            } else {
                holder = (CountryHolder) vi.getTag();
            }


            // For a map with name "PVC" and counts "12" the row reads "PVC (12)"; a missing key is
            // printed as "null".
            holder.txtFirst.setText(list.get(position).get("name") + " (" + list.get(position).get("counts") + ")");

            vi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(BuysellProductActivity.this, PostedActivity.class);
                     Bundle bundle=new Bundle();
                    // Also stores the tapped name in the static NewHome.product_type before the
                    // activity starts.
                    NewHome.product_type = list.get(position).get("name").toString();

                    // movieList is the same list handed to this adapter in setListitem, so
                    // position selects the tapped row; both extras carry its name.
                    bundle.putString("item_type" ,movieList.get(position).get("name"));
                     bundle.putString("price_groupprice_group" ,movieList.get(position).get("name"));


                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return vi;

        }

    }


    /**
     * Caches row views so getView can skip lookups on recycled rows.
     */
    public static class CountryHolder {
        public TextView trade_date;
        TextView txtFirst;


    }

    private void getdeliverylist() {

        // Clearing first keeps a repeated call from appending a second copy of every product.
        movieList.clear();

        String url = null;
        try {
            // Only the item type is URL-encoded, so a value like "HD PE" becomes "HD+PE"; mobile
            // and the buy/sell mode are appended as they are. If encoding throws, url stays null.
            url = "https://app.example/ws/getFilterProducts.php?product=" + URLEncoder.encode(NewHome.item_type, "UTF-8") + "&userEmail=" + mobile + "&types=" + NewHome.buysell;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System.out.println(url);
        JsonArrayRequest req = new JsonArrayRequest(url,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("Country", response.toString());

                        try {
                            // Every key of each object is copied through getString, so numbers and
                            // booleans arrive as their text. An exception stops the loop, keeping
                            // rows added so far but skipping setListitem.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject c = response.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                Iterator<?> key = c.keys();

                                while (key.hasNext()) {
                                    String keyValue = (String) key.next();
                                    String value = c.getString(keyValue);
                                    map.put(keyValue, value);
                                    Log.d("LOGev", keyValue + "-" + value);
                                }
                                movieList.add(map);
                            }
                            setListitem();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the toast appears; setListitem is not called, so neither
                        // the pager nor the list adapter is set.
                        Toast.makeText(BuysellProductActivity.this, "Could not load products", Toast.LENGTH_SHORT).show();
                    }
                });
        req.setTag(TAG);

        // Adding request to request queue
        requestQueue.add(req);
    }

    private void setListitem() {
        // Runs only from the response handler, so the pager and list are wired after data arrives.
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            // Keeps entries whose "types" value contains "Domesticprice"; each entry must carry a
            // "types" key for this test.
            if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }


        // With no banners the pager is hidden; the product list below is set either way.
        if (bannerList != null && bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else if (bannerList.size() > 0) {
            BannerAdapter adapter1 = new BannerAdapter(bannerList, this);

            slide.setAdapter(adapter1);

            // Advances the banner every 3 seconds unless the user is swiping it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The timer thread posts the change to the pager's UI thread. The
                                // modulo wraps around, so with 3 banners index 2 moves to (2 + 1)
                                // % 3 = 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            // Kept in the field so onDestroy can cancel it; the first advance comes after the
            // initial 3000 ms delay.
            timer = new Timer();
            timer.schedule(task, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // A move sets touchs, which pauses auto-advance until the next down or up
                    // clears it. Returning false leaves every event to the pager so manual swipes
                    // still work.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;
                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // Built even when the response was empty, which leaves the grid with no rows.
        adapter = new ListViewAdapter(movieList);

        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));
    }


    /**
     * Shows a message with two buttons. "Check Plan" only dismisses the dialog because its handler
     * is empty, while "EXIT" finishes this activity and ends the process through System.exit.
     */
    public void dialogBox(String msg) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Plastic-ScrapWala");
        alertDialogBuilder.setMessage(msg);

        alertDialogBuilder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);

            }
        });

        alertDialogBuilder.create().show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each matching branch returns true to mark the item handled; unmatched ids fall through
        // to the superclass.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement

        if (id == R.id.logout) {


            SharedPreferences pref = getSharedPreferences("MyPref", 0);// 0 - for private mode

            SharedPreferences.Editor editor = pref.edit();

            // Removes every stored key, including name, mobile and user_id. commit writes
            // synchronously, so the values are gone before the app relaunches.
            editor.clear();//clear() - to clear any data in file.

            editor.commit();//commit the changes
            // Relaunch the app from its launcher activity
            Intent launchIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP removes activities stacked above an existing instance of the launcher
            // activity instead of adding another on top.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            finish();
            return true;
        }

        if (id == R.id.share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Sends the store link as plain text through ACTION_SEND, letting the user pick the
            // receiving app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.about) {

            Intent sendIntent = new Intent(this, About.class);
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.contact) {
            Intent sendIntent = new Intent(this, Contact.class);
            startActivity(sendIntent);
            return true;
        }


        if (id == R.id.web) {
            Intent sendIntent = new Intent(this, Web.class);
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.badge) {
            Intent sendIntent = new Intent(this, NotificationsActivity.class);
            startActivity(sendIntent);
            return true;
        }

        if (id == R.id.home) {
            // The home item goes back to SplashScreen rather than to NewHome.
            Intent sendIntent = new Intent(this, SplashScreen.class);
            startActivity(sendIntent);
            return true;
        }
        if (id == R.id.price) {
            // finish() makes this replace the current instance rather than stack a second one.
            Intent sendIntent = new Intent(this, BuysellProductActivity.class);
            startActivity(sendIntent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
