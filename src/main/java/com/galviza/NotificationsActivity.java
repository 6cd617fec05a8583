/*
 * Shows the signed-in user's notifications as a list fetched from a web service, with an
 * auto-advancing banner pager above it. onCreate reads the user's name, mobile and id from the
 * "MyPref" preferences, builds the pager from the shared NewHome.movieList entries whose "types"
 * contains "notification", then starts the fetch. The JSON array response fills movieList with one
 * string map per object, and setListitem binds that list and sends each row tap to another screen
 * based on its notificationType. The banner timer, the tagged request and the loading dialog are
 * released in onDestroy.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    /**
     * Rows of the notifications response, one key-to-string map per JSON object. The list is
     * cleared at the start of each fetch, and the adapter holds this same list by reference.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    private ListView listview;
    SharedPreferences pref;
    private String strStatus, strMsg;
    /**
     * Serves as both the log tag and the Volley request tag, so onDestroy can cancel every request
     * this screen queued with cancelAll(TAG).
     */
    private String TAG = "ITEM";
    /**
     * Filled from preferences in onCreate and null when a key is missing. mobile is sent as the
     * userEmail query value; id and mobile are also appended to the page URLs opened for some
     * notification types.
     */
    String name, mobile,id;
    private String gcmid;
    private RequestQueue requestQueue;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView info;
    TextView term;

    ListView cat;// url to make request
    String urlStudentlist = "http://tradeboard.example/ws/get.php";
    private ViewPager slide;
    private Timer timer;
    /**
     * Subset of NewHome.movieList shown in the pager; its size is the modulus the timer uses to
     * wrap back to the first banner.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Set by the pager's touch listener on the UI thread and read by the timer thread, hence
     * volatile; while true the auto-advance tick is skipped.
     */
    private volatile boolean touchs;
    private AppCompatButton btnContact;
    /**
     * Holds the last URL built for an index_news or domestic_news tap; it is overwritten on each
     * such tap.
     */
    private String urls;
    /**
     * Kept so onDestroy can dismiss the dialog that getdeliverylist creates.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_news);


        listview = (ListView) findViewById(R.id.listview);
        // Sets the static NewHome.ncounts to "0" each time this screen is created.
        NewHome.ncounts="0";
        // The queue must exist before getdeliverylist adds a request to it and before onDestroy
        // cancels by tag.
        requestQueue = Volley.newRequestQueue(this);
        setBanners();

        SharedPreferences prfs = getApplicationContext().getSharedPreferences(
                "MyPref", 0);
        // Preferences must be read before getdeliverylist, which puts mobile into the request URL;
        // a missing value is concatenated as the text "null".
        this.name = prfs.getString("name", null);
        this.mobile = prfs.getString("mobile", null);
        this.id = prfs.getString("user_id",null);
        // Must be created before getdeliverylist, which clears it as its first step.
        this.movieList = new ArrayList<HashMap<String, String>>();

        getdeliverylist();
        NewHome.gAnalytics("Notifications","Notifications");
    }

    @Override
    protected void onDestroy() {
        // The timer exists only when at least one banner matched in setBanners, so it can still be
        // null here.
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling by tag stops a response that is still in flight from reaching the listeners
        // after the activity is gone.
        requestQueue.cancelAll(TAG);
        // getdeliverylist, which onCreate always calls, sets this field before any destroy can
        // happen.
        loadingDialog.dismiss();
        super.onDestroy();
    }



    private void setBanners() {

        slide= (ViewPager) findViewById(R.id.pager);

        bannerList = new ArrayList<>();

        // With no shared list there is nothing to filter, so the else branch hides the pager and
        // no timer is started.
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                // A substring match, so any "types" value that contains "notification" anywhere
                // qualifies.
                if (NewHome.movieList.get(i).get("types").contains("notification")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }

            // When nothing matches, the pager is hidden and timer stays null.
            if (bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else {
                BannerAdapter ba = new BannerAdapter(bannerList, this);
                slide.setAdapter(ba);

                // Advance the banner pager every 3 seconds unless the user is swiping
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's background thread, so the page change
                        // is posted to the pager to run on the UI thread.
                        if (!touchs)
                            slide.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Wraps around using the banner count; for example, with 3
                                    // banners the pages go 0, 1, 2, then (2+1)%3 = 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                }
                            });
                    }
                };

                timer = new Timer();
                // The first advance comes 3000 ms after scheduling and then repeats every 3000 ms
                // until onDestroy cancels the timer.
                timer.schedule(timerTask, 3000, 3000);

                slide.setOnTouchListener(new View.OnTouchListener() {
                    private int tolerance = 50;
                    private float pointX;
                    private float pointY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A move sets the flag and both down and up clear it, so auto-advance
                        // pauses only from the first move until the finger lifts.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                touchs = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                touchs = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                touchs = true;
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the ViewPager still
                        // handles its own swiping.
                        return false;
                    }
                });


            }
        }else{
            slide.setVisibility(View.GONE);
        }
    }
    private void getdeliverylist() {
        // Clearing first means old rows from an earlier fetch are never mixed with the new
        // response.
        movieList.clear();
        String url="https://tradeboard.example/ws/getNotifications.php?userEmail="+mobile;
        // The dialog is not cancelable, so it stays up until one of the two Volley listeners
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        loadingDialog = loading;
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, url);
                        if (response != null) {
                            try {
                                // Each object's keys are copied with getString, so nested objects
                                // or arrays are stored as their JSON text and every value is a
                                // string.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObjectt = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator iter = jsonObjectt.keys();
                                    while (iter.hasNext()) {
                                        String key = (String)iter.next();
                                        String value = jsonObjectt.getString(key);
                                        map.put(key,value);
                                    }
                                    movieList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // On a successful response, the list is bound even when it is empty or was
                        // only partly parsed.
                        loading.dismiss();
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is closed; setListitem is not
                // called, so no adapter is set and the list stays blank.
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
            }
        });

        // The tag links this request to the cancelAll call in onDestroy.
        jsonObjectRequest.setTag(TAG);
        requestQueue.add(jsonObjectRequest);
    }

    private void setListitem() {
        // Getting adapter by passing the data ArrayList
        adapter = new ListViewAdapter(this, movieList);
        listview.setAdapter(adapter);

        Log.e(TAG, String.valueOf(movieList.size()));
        // Stores the notificationId of the first row in the order the server returned under
        // "not_id"; commit writes synchronously on the UI thread. Nothing is stored for an empty
        // list.
        if(movieList.size()>0)
        {
            SharedPreferences prfs = getApplicationContext().getSharedPreferences(
                    "MyPref", 0);
            SharedPreferences.Editor editor = prfs.edit();
            editor.putString("not_id",movieList.get(0).get("notificationId"));
            editor.commit();
        }

        // Each tap reads the tapped row's notificationType and checks substrings in a fixed order,
        // and the first match wins. For example, "international_price" fails every earlier check,
        // including "index_price", and opens PolymerIndexActivity. A type that matches none of the
        // checks does nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long rowId) {
                String ty= movieList.get(i).get("notificationType").toString();
                // buysell rows open the trade detail screen with the row's title, content and ids.
                if (movieList.get(i).get("notificationType").contains("buysell"))
                {
                    Log.d("Message", "Message received [231]");
                    String title = movieList.get(i).get("notificationTitle").toString();
                    String message = movieList.get(i).get("notificationContent").toString();
                    String ids = movieList.get(i).get("ids").toString();
                    Intent intent = new Intent(NotificationsActivity.this, TradeDetailActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
                 else if (ty.contains("domestic_price")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);

                    startActivity(intent);
                }else if (ty.contains("index_price")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), IndexGroupActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);

                    startActivity(intent);
                }else if (ty.contains("index_news")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    // The length of ids selects the target: more than one character uses the first
                    // URL form, and one character or empty uses the second. For example, "42"
                    // takes the first branch and "7" takes the second.
                    if(ids.length()>1) {
                         urls = "https://tradeboard.example/index_news_view.php?id=" + ids;
                    }else{
                        urls = "https://tradeboard.example/index_news.php?id=" + ids;
                    }
                    Intent intent = new Intent(getApplicationContext(), ForwardNewsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    intent.putExtra("url",urls);

                    startActivity(intent);
                }else if (ty.contains("domestic_news")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    // Uses the same ids-length rule as the index_news branch, with its own pair of
                    // pages.
                    if(ids.length()>1) {
                        urls = "https://tradeboard.example/news_view.php?id=" + ids;
                    }else{
                        urls = "https://tradeboard.example/news2.php?id=" + ids;
                    }
                    Intent intent = new Intent(getApplicationContext(), NewsWebFragment.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    intent.putExtra("url",urls);

                    startActivity(intent);
                }else if (ty.contains("international_price")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), PolymerIndexActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);

                    startActivity(intent);
                }
                else if (ty.contains("international_news")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), IntNewsFragment.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }else if (ty.contains("company")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), Trade_StandardBuyer.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }else if (ty.contains("machine")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), MachineListActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);

                    startActivity(intent);
                }else if (ty.contains("oil")) {
                    String title = movieList.get(i).get("notificationTitle");
                    String message = movieList.get(i).get("notificationContent");
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), OilWebFragment.class);
                    // For oil, market, breaking and industry, the opened URL carries the user's id
                    // and mobile from preferences, not the row's ids; ids is still passed as a
                    // separate extra.
                    intent.putExtra("url", "https://tradeboard.example/reports.php?id="+id+"&mobile="+mobile);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
                else if (ty.contains("market")) {

                    // market, breaking and industry pass only the URL and ids, with no title or
                    // message.
                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), AdviceWebFragment.class);
                    intent.putExtra("url", "https://tradeboard.example/advise.php?id="+id+"&mobile="+mobile);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
                else if (ty.contains("breaking")) {

                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), BreakingNewsActivity.class);
                    intent.putExtra("url", "https://tradeboard.example/breaking_news.php?id="+id+"&mobile="+mobile);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
                else if (ty.contains("industry")) {

                    String ids = movieList.get(i).get("ids");
                    Intent intent = new Intent(getApplicationContext(), IndustryChat.class);
                    intent.putExtra("url", "https://tradeboard.example/industrynews.php?id="+id+"&mobile="+mobile);
                    intent.putExtra("ids", ids);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Shows a modal alert with a fixed title, the given text as its message, and an OK button that
     * only dismisses the alert.
     */
    public void dialogBox(String title) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builderSingle.setTitle("Resin-TradeBoard");
        builderSingle.setMessage(title);
        builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.create().show();

    }
    /**
     * View holder stored in each row view's tag, so recycled rows skip findViewById; getView fills
     * only title, date and desc.
     */
    public class CountryHolder {
        TextView title;
        TextView date;
        TextView desc;
        TextView type;
        ImageView NewsImage;

        ImageView cat_image;
        Button button2;
    }

    /**
     * Binds each map in the list to a row showing notificationTitle, createDate and
     * notificationContent.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context cc;
        TextView txtFirst;
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(Context context,
                               ArrayList<HashMap<String, String>> arraylist) {
            this.cc = context;
            list = arraylist;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row map; the click listener reads
            // movieList directly instead of calling this.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final CountryHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            if (view == null) {
                // Inflated without a parent, and the holder is attached through setTag so later
                // recycled views can fetch it.
                view =inflater.inflate(R.layout.row_notification, null);
                holder = new CountryHolder();
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.desc = (TextView) view.findViewById(R.id.desc);

                view.setTag(holder);

            } else {
                holder = (CountryHolder) view.getTag();
            }
            // All three texts are set on every call because a recycled view still shows the
            // previous row's values.
            holder.title.setText(list.get(position).get("notificationTitle").toString());
            holder.date.setText(list.get(position).get("createDate").toString());

            holder.desc.setText(list.get(position).get("notificationContent").toString());

            return view;

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Logout clears every "MyPref" entry, including name, mobile, user_id and not_id. It then
        // restarts the app's launch activity with CLEAR_TOP and finishes this screen.
        if (id == R.id.logout) {
            SharedPreferences prfs = getSharedPreferences(
                    "MyPref", 0);
            SharedPreferences.Editor editor = prfs.edit();
            editor.clear();
            editor.commit();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
            return true;
        }else if (id == R.id.share) {
            // Sends a plain-text share intent containing the app's store listing address.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey check out TradeBoard at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            intent.setType("text/plain");
            startActivity(intent);
            return true;
        }else if (id == R.id.about) {

            startActivity(new Intent(this, About.class));
            return true;
        }else if (id == R.id.contact) {

            startActivity(new Intent(this, Contact.class));
            return true;
        }else if (id == R.id.web) {
            startActivity(new Intent(this, Web.class));
            return true;
        }else if (id == R.id.badge) {
            // Opening this same screen from its own menu fetches the list again in a new instance,
            // which replaces this one.
            startActivity(new Intent(this, NotificationsActivity.class));
            finish();
            return true;
        }else if (id == R.id.home) {
            // Opens the splash screen without finishing this one, so this screen remains on the
            // back stack.
            startActivity(new Intent(this, SplashScreen.class));
            return true;
        }else if (id == R.id.price) {
            // Opens the price screen without any extras.
            startActivity(new Intent(this, ItemActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
