/*
 * Home screen activity. On create it reads the saved user from the "MyPref" preferences, starts a
 * Volley request for banner data and starts an AsyncTask that posts device details to the server.
 * Banner rows fill movieList and drive a ViewPager that a Timer advances every three seconds
 * unless the user is dragging it. The AsyncTask's reply fills the static profile fields and access
 * flags, picks which gate dialog to show, then builds the fixed menu grid through setMenu. Grid
 * clicks check those flags before opening a screen, and the static dialog helpers take a Context
 * so they work without an instance of this activity.
 */
package com.galviza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Two lists must be filled before their adapters read them: movieList before setListitem attaches
 * the pager adapter, and MyArrList before setMenu attaches the grid adapter.
 */
public class Home2 extends AppCompatActivity {
    /**
     * The grid shows the MyArrList menu through CountryAdapter. It is found in onCreate, but its
     * adapter and click listener are attached only in setMenu, after the server reply.
     */
    private GridView lisView1;
    private RequestQueue requestQueue;
    /**
     * Holds one map per banner object, with every JSON key copied as a string. CustomPagerAdapter
     * and the auto-advance runnable read it, and each getdeliverylist call replaces it.
     */
    private ArrayList<HashMap<String, String>> movieList;
    private ViewPager slide;
    /**
     * Created in setListitem and cancelled in onDestroy. It stays null until the banner response
     * arrives, which is why onDestroy wraps the cancel in a try.
     */
    private Timer timer;
    ArrayList<HashMap<String, String>> Studentlist;
    /**
     * Endpoint that GetStudentDetails posts the phone, token, device id, app version and
     * notification id to.
     */
    String urlStudentlist = "https://www.portal.example/ws/getCategories.php";

    ListView cat;
    SharedPreferences pref;
    TextView info;
    TextView term;
    /**
     * name, mobile and id come from preferences in onCreate, and the rest are parsed from the
     * server reply. Because they are static, the static dialogBox and Paylater can build payment
     * URLs from id and mobile.
     */
    static String
            name,
            mobile,
            id,
            company_name,
            verify_profile,
            trade,
            post,
            category,
            factory_address,
            company_email,
            gst_no;
    /**
     * Stays "" until the reply is parsed. A value of "0" makes grid positions 2 and 9 show
     * dialogBox instead of opening their screen, and makes onPostExecute show the plan dialog.
     */
    static String strPaystatus = "";
    private String strappcode;
    private String strStatus;
    private String strMsg;
    /**
     * These are null until the reply is parsed. strInternational "0" gates grid positions 3 and 4,
     * and strWatchlist must equal "1" for position 7 to open.
     */
    private String strUserStatus, strInternational, strWatchlist;
    private AppCompatButton btnContact;
    /**
     * Read from Settings.Secure in onCreate before GetStudentDetails starts, and sent as
     * "android_id".
     */
    static String android_id;
    /**
     * Starts as "" so a usable value is still posted when the token lookup in onCreate throws.
     */
    private String gcmid = "";
    /**
     * Keeps "0" unless the preferences contain a "not_id" key; sent with the device details.
     */
    static String not_id = "0";
    /**
     * Sent as "appver", and compared case-insensitively with the server's "appcode". Any
     * difference shows the update dialog.
     */
    String appcode = "40";
    static String standard = "0";
    /**
     * Badge count as text, parsed in setMenu. A null or non-numeric value throws there, the
     * exception is caught and the badge is left unchanged.
     */
    static String ncounts;
    static String filters;
    /**
     * Set to false by checkPlayServices whenever Play services are not available.
     */
    private boolean goahead;
    private ArrayList<HashMap<String, String>> MyArrList;
    /**
     * Assigned in onCreateOptionsMenu. If setMenu runs before the options menu exists, it is null,
     * and the try/catch around setBadgeValue absorbs the exception.
     */
    private ImageBadgeView notifCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Preferences are read before setText uses name and mobile. The
        // queue is created before getdeliverylist adds to it. android_id and gcmid are set before
        // GetStudentDetails runs, because its background step reads both.
        super.onCreate(savedInstanceState);

        // Keeps the screen from sleeping while this window is shown.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home);
        SharedPreferences sharedPreferences = getApplicationContext()
                .getSharedPreferences("MyPref", MODE_PRIVATE);
        name = sharedPreferences.getString("name", null);
        mobile = sharedPreferences.getString("mobile", null);
        id = sharedPreferences.getString("user_id", null);
        // The contains check keeps the default "0" when the key was never saved, rather than
        // overwriting it with null.
        if (sharedPreferences.contains("not_id")) {
            not_id = sharedPreferences.getString("not_id", null);
        }
        info = (TextView) findViewById(R.id.name);
        term = (TextView) findViewById(R.id.term);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(Home2.this, MyProfileActivity.class);
                startActivity(myIntent);

            }
        });
        lisView1 = (GridView) findViewById(R.id.listview);
        slide = findViewById(R.id.pager);
        // Request code 1 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(Home2.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        requestQueue = Volley.newRequestQueue(this);
        getdeliverylist();
        // String concatenation prints "null" for a missing name or mobile.
        info.setText("Welcome, " + name + "(" + mobile + ")"+"\n Edit My Profile");
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);


        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(getBaseContext(), Web.class);
                myIntent.putExtra("url","https://portal.example/terms.php");
                startActivity(myIntent);

            }
        });
        // If getToken returns null, toString throws a NullPointerException. The catch then shows a
        // toast, gcmid stays "", and neither service is started.
        try {
            Log.d("FCM", FirebaseInstanceId.getInstance().getToken()
                    .toString());
            gcmid = FirebaseInstanceId.getInstance().getToken().toString();

            Intent intent = new Intent(this, FirebaseIDService.class);
            startService(intent);
            //for receiving notification message
            Intent intent2 = new Intent(this, MyFirebaseMessagingService.class);
            startService(intent2);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Notifcation Problem",
                    Toast.LENGTH_SHORT).show();

        }

        try {
            // Runs on its own thread. Its result reaches the UI only through onPostExecute.
            new GetStudentDetails().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication application = (MyApplication) getApplication();

    }
    /**
     * Returns true only when the availability check reports SUCCESS. For a user-resolvable error
     * it returns false without any dialog. For any other error it shows a non-cancelable dialog
     * whose OK button finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability
                .getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            goahead = false;
            if (apiAvailability.isUserResolvableError(resultCode)) {

            } else {
                Log.i("Demo App", "This device is not supported.");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Home2.this);
                alertDialog.setTitle("Error");
                alertDialog.setMessage("This device is not supported..");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        });
                alertDialog.show();
            }
            return false;
        } else {

            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults array, as from an interrupted
        // request, counts as a denial and shows the toast.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }
    /**
     * Shows a progress dialog, then queues a GET for the banner JSON array. On success each
     * object's keys are copied into movieList, the dialog is dismissed and setListitem runs. On
     * error it only logs, so the pager gets no adapter and no timer starts.
     */
    private void getdeliverylist() {
        movieList = new ArrayList<>();
        movieList.clear();
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://portal.example/ws/getBanners.php?type=banner",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray json) {
                        Log.e("Log",json.toString());
                        if (json != null) {
                            try {
                                // Each entry must be a JSON object. If one is not, getJSONObject
                                // throws, the loop stops, and the maps collected so far are kept.
                                for (int i = 0; i < json.length(); i++) {
                                    final JSONObject e = json.getJSONObject(i);

                                    HashMap<String, String> map = new HashMap<>();

                                    @SuppressWarnings("unchecked")
                                    Iterator<String> iter = e.keys();
                                    while (iter.hasNext()) {
                                        String key = iter.next();
                                        // getString also returns numbers and booleans as text, so
                                        // every map value is a String.
                                        String value = e.getString(key);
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
                        loading.dismiss();
                        // Runs even when the array was empty or parsing stopped early.
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Log",
                                "Server Error: "+ volleyError.getMessage());

                    }

                });
        requestQueue.add(jsonArrayRequest);
        // add returns before the response arrives, so this dismiss runs first. The listener's
        // dismiss then acts on a dialog that is already closed.
        loading.dismiss();
    }
    /**
     * Attaches the banner adapter, then schedules the auto-advance: the first run comes after 3000
     * ms and then every 3000 ms on the Timer's own thread. The touch listener pauses it while the
     * user drags.
     */
    private void setListitem() {
        CustomPagerAdapter adapter = new CustomPagerAdapter(this);
        slide.setAdapter(adapter);

        // advance the banner unless the user is dragging it
        final Runnable Update = new Runnable() {
            public void run() {
                if (!touchs)
                    slide.post( new Runnable() {

                        public void run() {
                            // The modulo wraps the last page back to the first. With 4 banners,
                            // page 3 becomes (3 + 1) % 4 = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % movieList.size());
                        }
                    });
            }
        };
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Update.run();
            }
        }, 3000, 3000);
        // touchs is true after ACTION_MOVE and false after DOWN or UP, so paging pauses only
        // during a drag. Returning false leaves the event to the ViewPager, so manual swiping
        // still works.
        slide.setOnTouchListener(new View.OnTouchListener(){
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchs=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs=false;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs=true;

                }


                return false;
            }

        });
    }
    /**
     * Volatile because the touch listener writes it on the UI thread and the Timer thread reads
     * it.
     */
    private volatile boolean touchs=false;
    @Override
    protected void onDestroy() {
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets the notification badge, rebuilds the fixed 15-entry menu with IDs "0" to "14", and
     * attaches the grid adapter and click handler. Clicks dispatch on the grid position, not on
     * the "ID" or "Title" strings. For example, the third tile (position 2) opens Trade_Buyer
     * unless strPaystatus is "0". Positions 12 to 14 have no branch, so tapping them does nothing.
     */
    public void setMenu() {
        try {
            notifCount.setBadgeValue(Integer.parseInt((ncounts)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built again on every call, so a repeat call resets the grid's data.
        MyArrList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ID", "0");
        map.put("Title", "Domestic Price");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "1");
        map.put("Title", "International Price");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();
        map.put("ID", "2");
        map.put("Title", "Live! Buy Sell Offers");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "3");
        map.put("Title", "Domestic News");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "4");
        map.put("Title", "International News");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "5");
        map.put("Title", "Directory");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "6");
        map.put("Title", "My Watch List");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        map.put("Subtitle", "");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "7");
        map.put("Title", "Live Oil & Currency");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();
        map.put("ID", "8");
        map.put("Title", "Exibition Center");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "9");
        map.put("Title", "My Profile");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "10");
        map.put("Title", "Business Reports");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "11");
        map.put("Title", "Used Machinery");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "12");
        map.put("Title", "Subscription Plans");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "13");
        map.put("Title", "Experts Speak");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "14");
        map.put("Title", "More Updates");
        map.put("Subtitle", "");
        map.put("Icon", "https://portal.example/icons/domestic.png");
        MyArrList.add(map);

        lisView1.setAdapter(new CountryAdapter(this));
        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long rowId) {
                // The checks are separate ifs, but position has one value, so at most one branch
                // runs per tap.
                if (position == 0) {
                    Intent myIntent = new Intent(Home2.this, PostedActivity.class);
                    startActivity(myIntent);

                }
                if (position == 1) {
                    Intent myIntent = new Intent(Home2.this, Recycle_ED.class);
                    startActivity(myIntent);


                }
                if (position == 2) {

                    // Shows the server's message. Its Check Plan button opens the payment page and
                    // finishes this activity.
                    if (strPaystatus.equalsIgnoreCase("0")) {
                        dialogBox(strMsg, (Activity) Home2.this);
                    } else {
                        Intent myIntent = new Intent(Home2.this, Trade_Buyer.class);
                        startActivity(myIntent);
                    }


                }
                if (position == 3) {
                    // Positions 3 and 4 are both gated by the international flag, not by the pay
                    // status.
                    if (strInternational.equalsIgnoreCase("0")) {
                        dialogBox(strMsg, (Activity) Home2.this);
                    } else {
                        Intent myIntent = new Intent(Home2.this, International.class);
                        startActivity(myIntent);
                    }

                }
                if (position == 4) {

                    if (strInternational.equalsIgnoreCase("0")) {
                        dialogBox(strMsg, (Activity) Home2.this);
                    } else {
                        Intent myIntent = new Intent(getBaseContext(), Web.class);
                        // The id and mobile are appended to the query string as they are, with no
                        // URL encoding.
                        myIntent.putExtra("url","https://portal.example/reports.php?id="+id+"&mobile="+mobile);
                        startActivity(myIntent);


                    }
                }
                if (position == 5) {
                    Intent myIntent = new Intent(Home2.this, MachineListActivity.class);
                    startActivity(myIntent);
                }
                if (position == 6) {
                    Intent myIntent = new Intent(getBaseContext(), Web.class);
                    myIntent.putExtra("url","https://portal.example/about.php?id="+id+"&mobile="+mobile);
                    startActivity(myIntent);

                }

                if (position == 7) {
                    // Needs exactly "1". Any other value shows the upgrade toast instead.
                    if(strWatchlist.equals("1")){
                        Intent myIntent = new Intent(getBaseContext(), WatcherActivity.class);
                        startActivity(myIntent);
                    }else{
                        Toast.makeText(getApplicationContext(), "Please Upgrade Plan for this service",
                                Toast.LENGTH_LONG).show();
                    }

                }

                if (position == 8) {

                    Intent myIntent = new Intent(getBaseContext(), EventActivity.class);
                    startActivity(myIntent);
                }

                if (position == 9) {
                    if (strPaystatus.equalsIgnoreCase("0")) {
                        dialogBox(strMsg, (Activity) Home2.this);
                    } else {
                        Intent myIntent = new Intent(getBaseContext(), Web.class);
                        myIntent.putExtra("url", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos");
                        startActivity(myIntent);
                    }

                }

                if (position == 10) {
                    Intent myIntent = new Intent(Home2.this, CustomerSupportActivity.class);
                    startActivity(myIntent);
                }
                // Opens the same payment page as the Check Plan buttons in the dialogs.
                if (position == 11) {
                    Intent myIntent = new Intent(getBaseContext(), Web.class);
                    myIntent.putExtra("url","https://portal.example/payment.php?id="+id+"&mobile="+mobile);
                    startActivity(myIntent);

                }

            }
        });

    }

    /**
     * Builds one banner page per movieList entry. Each page's image is loaded with Glide from
     * "image_full". Tapping it opens a dialog: Call dials the entry's "mobile", and Website opens
     * its "url" with a referral parameter added.
     */
    class CustomPagerAdapter extends  PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads movieList's size on each call, and the pager's page count follows it.
            return movieList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Requires the slide_image layout root to be a LinearLayout, since the cast throws
            // otherwise. It matches because instantiateItem returns the same inflated view.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.slide_image, container, false);

            ImageView flagView = itemView.findViewById(R.id.flag1);
            // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so later
            // scrolls do not download the banner again.
            Glide.with(getApplicationContext()).load(movieList.get(position).get("image_full")).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(flagView);
            flagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                    alert.setIcon(R.drawable.logo);
                    alert.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            // ACTION_DIAL only opens the dialer with the number filled in. It
                            // places no call, so it does not depend on the CALL_PHONE grant.
                            Intent myIntent = new Intent(Intent.ACTION_DIAL);

                            myIntent.setData(Uri.parse("tel:"+movieList.get(position).get("mobile")));
                            startActivity(myIntent);
                            dialog.cancel();
                        }
                    });
                    alert.setNegativeButton("Website", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            Intent myIntent = new Intent(getBaseContext(), Web.class);
                            String url = movieList.get(position).get("url");
                            // The separator follows any existing query. "page?a=1" becomes
                            // "page?a=1&refer=galviza", and "page" becomes "page?refer=galviza".
                            // String.valueOf turns a missing url into "null", so contains does not
                            // throw.
                            myIntent.putExtra("url", url + (String.valueOf(url).contains("?") ? "&" : "?") + "refer=galviza");
                            startActivity(myIntent);
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }

            });
            // The pager needs the page added to the container here, and returns the same view as
            // the key that isViewFromObject compares.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called when a page leaves the pager's kept range, so its view is removed from the
            // container.
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Shows one grid cell per MyArrList entry. Cells inflated from row_menu are reused through the
     * holder kept in each view's tag.
     */
    public class CountryAdapter extends BaseAdapter {
        private Context context;

        public CountryAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return MyArrList.size();
        }

        /**
         * Returns the position itself, not the entry's map, and the grid listener dispatches on
         * that same position.
         */
        public Object getItem(int position) {

            return position;

        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            CountryHolder holder;

            // findViewById runs only when a new row is inflated. Reused rows get their TextViews
            // back from the tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row_menu, null);
                holder = new CountryHolder();
                holder.Code = (TextView) convertView.findViewById(R.id.title);
                holder.Country = (TextView) convertView.findViewById(R.id.type);

                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }
            // Code shows the entry's Title and Country shows its Subtitle, which is "" for every
            // fixed entry.
            holder.Code.setText(MyArrList.get(position).get("Title"));
            holder.Country.setText(MyArrList.get(position).get("Subtitle"));

            return convertView;
        }
    }


    /**
     * Caches a row's TextViews so getView does not look them up again for recycled views.
     */
    public class CountryHolder {
        TextView ID;
        TextView Country;
        TextView Code;
    }

    /**
     * Non-cancelable with a single Update button. That button opens the store listing and finishes
     * this activity, so the screen cannot be used past this dialog.
     */
    public void upadateAppDialog(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galviza"));
                startActivity(myIntent);
                finish();

            }
        });

        AlertDialog alertdialog = alert.create();
        alertdialog.show();

    }

    /**
     * context must be an Activity, because Check Plan and EXIT cast it to finish it. Check Plan
     * opens the payment page built from the static id and mobile, then finishes the caller. Back
     * only dismisses the dialog. EXIT finishes the caller and then ends the process with
     * System.exit(0).
     */
    public static void dialogBox(String msg, final Context context) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.MyAlertDialogTheme);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent myIntent = new Intent(context, Web.class);
                myIntent.putExtra("url", "https://portal.example/payment.php?id=" + id + "&mobile=" + mobile);
                context.startActivity(myIntent);

                ((Activity) context).finish();

            }
        });

        alert.setNeutralButton("Back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
                System.exit(0);

            }
        });
        AlertDialog alertdialog = alert.create();
        alertdialog.show();


    }

    /**
     * Same three buttons as dialogBox, bound to this activity. onPostExecute shows it when the
     * reply reports failure or an inactive user.
     */
    public void exitDialog(String msg) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getBaseContext(), Web.class);
                myIntent.putExtra("url", "https://portal.example/payment.php?id=" + id + "&mobile=" + mobile);
                startActivity(myIntent);
                finish();

            }
        });

        alert.setNeutralButton("BACk", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);


            }
        });
        AlertDialog alertdialog = alert.create();
        alertdialog.show();


    }

    /**
     * Cancelable, unlike the other dialogs. Check Plan opens the payment page but does not finish
     * the caller, so going back returns to it.
     */
    public static void Paylater(String msg, final Context context) {

        final Dialog dialog = new Dialog(context);
        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.MyAlertDialogTheme);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);
        alert.setCancelable(true);
        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent myIntent = new Intent(context, Web.class);
                myIntent.putExtra("url", "https://portal.example/payment.php?id=" + id + "&mobile=" + mobile);
                context.startActivity(myIntent);

            }
        });

        alert.setNeutralButton("BACK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertdialog = alert.create();
        alertdialog.show();


    }

    /**
     * Static entry point that takes a class name and an event name.
     */
    public static void gAnalytics(String class_name, String event_name) {


    }

    /**
     * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground posts the
     * device details and parses the reply into this activity's fields. onPostExecute then chooses
     * a dialog and builds the menu.
     */
    private class GetStudentDetails extends AsyncTask<Void, Void, Void> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Home2.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Replaced on every run of the task.
            Studentlist = new ArrayList<HashMap<String, String>>();
            WebRequest sh = new WebRequest();
            HashMap<String, String> params = new HashMap<String, String>();
            // String.valueOf sends a missing mobile or android_id as the text "null" instead of
            // failing.
            params.put("phone", String.valueOf(mobile));
            params.put("gcmid", gcmid);
            Log.d("gcmid", gcmid);
            params.put("android_id", String.valueOf(android_id));
            params.put("appver", appcode);
            params.put("not_id", not_id);

            String jsonStr = sh.makeWebServiceCall(urlStudentlist,
                    2, params);

            Log.d("Response: ", "> " + jsonStr);
            if (jsonStr != null) {
                try {

                    // Fields are read one by one in this order. The first missing key makes
                    // getString throw, so that field and every later one keep their old values.
                    // For example, with "watchlist" absent, strPaystatus, strappcode and ncounts
                    // are not updated.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    strStatus = jsonObj.getString("ErrorStatus");
                    strMsg = jsonObj.getString("ErrorMessage");
                    strUserStatus = jsonObj.getString("status");
                    company_name = jsonObj.getString("company_name");
                    verify_profile = jsonObj.getString("verify_profile");
                    trade = jsonObj.getString("trade");
                    post = jsonObj.getString("post");
                    category = jsonObj.getString("category");
                    factory_address = jsonObj.getString("factory_address");
                    company_email = jsonObj.getString("company_email");
                    gst_no = jsonObj.getString("gst_no");
                    strInternational = jsonObj.getString("international");
                    strWatchlist = jsonObj.getString("watchlist");
                    strPaystatus = jsonObj.getString("pay_status");
                    strappcode = jsonObj.getString("appcode");
                    standard = jsonObj.getString("standard");
                    ncounts = jsonObj.getString("ncounts");
                    filters = jsonObj.getString("filters");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the progress dialog before any gate dialog opens.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // onPostExecute runs on the UI thread, so this Handler posts the runnable to the same
            // thread after the current message.
            Handler handler = new Handler();
            // Now we call post

            handler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Checks run in order. A "fail" ErrorStatus or a user status of "0" shows
                        // exitDialog. Otherwise a pay status of "0" shows dialogBox. Otherwise a
                        // differing app code shows the update prompt. For example, status "1", pay
                        // status "1" and appcode "41" against "40" leads to the update dialog. A
                        // null field throws here, and setMenu is then skipped too.
                        if (strStatus.equalsIgnoreCase("fail")
                                || strUserStatus.equalsIgnoreCase("0")) {
                            exitDialog(strMsg);

                        } else {
                            // Check pay status
                            if (strPaystatus.equalsIgnoreCase("0")) {
                                dialogBox(strMsg, (Activity) Home2.this);
                            } else {

                                if (!strappcode.equalsIgnoreCase(appcode)) {
                                    upadateAppDialog("please update new version of app on playstore");

                                }
                            }
                        }

                        // Runs after whichever dialog was shown, so the grid is built behind it.
                        setMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first so that each time the menu is created it is inflated from scratch.
        menu.clear();
        getMenuInflater().inflate(R.menu.main_menu, menu);


        MenuItem item = menu.findItem(R.id.badge);

        // Replaces the badge item's view with a custom layout. The badge then takes taps itself,
        // so its click listener below is what opens the notifications.
        MenuItemCompat.setActionView(item, R.layout.feed_update_count);
        View view = MenuItemCompat.getActionView(item);

        notifCount = (ImageBadgeView) view.findViewById(R.id.notif_count);


        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(Home2.this, NotificationsActivity.class);
                startActivity(myIntent);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id shadows the static user id within this method.
        int id = item.getItemId();

        if (id == R.id.logout) {
            SharedPreferences pref = getSharedPreferences("MyPref",
                    MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            // Clears every key in MyPref, including not_id. commit writes synchronously, so the
            // preferences are empty before the launcher activity restarts.
            edit.clear();
            edit.commit();

            // restart the app from its launcher activity
            Intent launchIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP removes activities above the launcher activity if it is already in the
            // task, and finish closes this screen.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntent);
            finish();

            return true;
        }

        if (id == R.id.about) {

            Intent i = new Intent(this, About.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.badge) {

            Intent i = new Intent(Home2.this, NotificationsActivity.class);
            startActivity(i);
            return true;
        }
        if (id == R.id.web) {

            Intent i = new Intent(this, Web.class);
            startActivity(i);
            return true;
        }
        if (id == R.id.share) {
            // Plain-text share sent straight to startActivity without a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "Hey check out GalviZa app at: https://play.google.com/store/apps/details?id=com.galviza");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows one row per map from the given list, inflated from the category layout, with the text
     * taken from the "itemCategory" key. getItemId returns 0 for every row.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;

        public ListViewAdapter(ArrayList<HashMap<String, String>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View dt, ViewGroup parent) {
            View vi = dt;
            LayoutInflater inflater = getLayoutInflater();

            if (dt == null) {
                vi = inflater.inflate(R.layout.category, null);

                txtFirst = (TextView) vi.findViewById(R.id.cat);


            }

            txtFirst.setText(list.get(position).get("itemCategory").toString());


            return vi;
        }
    }

}
