/*
 * Runs the app's home screen and holds the session state that other screens read through static
 * fields. onCreate resets those fields to defaults and reads the saved login from the MyPref
 * preferences; a missing mobile sends the user to CustomerActivity. It then asks for permissions,
 * creates the shared Volley queue and starts GetStudentDetails, which posts the phone, FCM token,
 * device id, app code and last notification id, and copies the JSON answer's plan flags and
 * messages into the statics. Its onPostExecute then does one of three things: it closes the screen
 * on a block flag, demands an update on an app code mismatch, or calls getdeliverylist.
 * getdeliverylist fills the tile grid, checks location, loads the banner pager and routes a
 * notification's "types" extra to its screen. The static dialog and GPS helpers depend on id,
 * mobile, preverify, gps_perm and requestQueue having been set here first.
 */
package com.galviza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Most data sits in static fields so other screens can read plan flags, error texts and the user's
 * identity without a reference to this instance. They last as long as the process, not the
 * activity, which is why onCreate resets many of them.
 */
public class NewHome extends AppCompatActivity {
    /**
     * Taken from the application context in onCreate, so the analytics instance does not hold this
     * activity.
     */
    static FirebaseAnalytics firebaseAnalytics;
    private static final String TAG = "ScreenshotDetection";
    /**
     * Read from MyPref only when the key exists; otherwise it keeps its last value, 0 at first
     * load.
     */
    static int bcounts;
    /**
     * Profile details copied from the server's answer in doInBackground; they stay null until that
     * answer parses this far.
     */
    static String factory_address, gst_no, company_email;
    ListView cat;
    static double latitude;
    static double longitude;

    /**
     * Rebuilt as an empty list at each run of doInBackground.
     */
    ArrayList<HashMap<String, String>> Studentlist;
    /**
     * Web page address picked by the news branches of the notification routing before it is passed
     * on as the "url" extra.
     */
    private String urls;
    private Button breaking;
    /**
     * Profile endpoint posted to by GetStudentDetails; its JSON answer decides which features and
     * messages this screen and the others show.
     */
    String urlStudentlist = "https://www.tradehub.example/ws/getCategories.php";
    /**
     * Sent as "appver" and compared, ignoring case, with the server's "appcode"; any difference
     * shows the update dialog instead of building the menu.
     */
    String appcode = "121";
    /**
     * Created in onCreate and shared by the static location helpers gpsdata and getGPS, so those
     * must not run before a NewHome has been created in this process.
     */
    static RequestQueue requestQueue;
    TextView info;
    TextView term;
    /**
     * Banner rows from the banner request, each JSON object flattened to string keys and values;
     * setListitem keeps only those whose "types" contains "Home".
     */
    static ArrayList<HashMap<String, String>> movieList;
    /**
     * Plan and profile values from the server's answer; post holds "1" when the user may open the
     * posting screen, and the error strings are the texts the plan prompts show.
     */
    static String name, id, mobile,verify_profile, post, trade, category, strStatus, company_name,strInternational,
            item_type, ncounts, dnews_error;
    /**
     * gtoken starts empty and is filled only when the FCM token task succeeds; the profile request
     * sends whatever it holds at that moment. not_id is read from MyPref and sent with the same
     * request.
     */
    static String gcmid="", android_id,gtoken="",standard="0",buysell_error,news_status,not_id ="0",oil_error,directory_error,
            buysell_setting = "";
    SharedPreferences pref;
    /**
     * Banner pager, filled by setListitem and advanced by a Timer every three seconds.
     */
    private ViewPager slide;
    /**
     * Created only once banners arrive; onDestroy cancels it so its background thread stops
     * posting page changes.
     */
    private Timer timer;
    private boolean goahead;
    /**
     * Grid of menu tiles whose positions, not their "ID" values, decide which screen openmenu
     * starts.
     */
    private GridView lisView1;
    /**
     * MyArrList holds the twenty menu tiles built by setMenu in display order; bannerList is the
     * "Home" subset of movieList shown in the pager.
     */
    private ArrayList<HashMap<String, String>> MyArrList, bannerList;

    /**
     * gps_perm starts at "1" and is replaced by the server's "gps" value; any value containing "1"
     * turns on the location checks and the gating of tiles. A preverify containing "1" makes the
     * plan prompts show the verification dialog instead. locs holds the geocoded address text sent
     * with location logs.
     */
    static String gps_perm,dprice_error,inews_error,iprice_error,breaking_news_error = "",price_status ,locs,buysell = "",
            preverify ,machine_status,machine_error,breaking_news = "",market_error, machine_directory = "", machine_directory_error = "";
    static boolean nsetting = true;
    private AppCompatButton btnContact;

    /**
     * Written by the pager's touch listener on the main thread and read by the Timer's own thread.
     * volatile makes each write visible to the other thread without a lock. It is true during a
     * drag, so the auto-advance skips that tick.
     */
    private volatile boolean touchs=false;

    /**
     * Set from the profile answer. A strblock containing "1" closes the screen, strappcode is
     * checked against appcode, and a strWatchlist of "1" unlocks the WatchList tile. All stay null
     * until the answer parses.
     */
    private String strappcode, strMsg, strblock, strUserStatus,strWatchlist;
    /**
     * Per-feature values from the profile answer, read by other screens; the empty-string defaults
     * hold until then.
     */
    static String filters ,index_price,index_news,forward_news = "",forward_price = "",index_error,
            scrap_dana = "",recycle_news = "",buyer_seller = "",directory = "",virgin_price = "",
            virgin_news = "",oil_currency = "",exhibition_center = "",used_machinery = "",market_advisory = "",offer_market = "";
    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    private static final int NOTIFICATION_PERMISSION_CODE = 123;
    private NotificationManager notificationManager;
    /**
     * Payment status and market advice flag from the profile answer; market_advise is reset to "0"
     * in onCreate.
     */
    static  String strPaystatus ="", market_advise;
    public static String product_type = "";
   /**
    * Badge in the action bar, set only in onCreateOptionsMenu; setMenu writes the unread count
    * into it.
    */
   private ImageBadgeView notifCount;
   /**
    * graph is reset to "0" in onCreate and replaced by the server's "graph" value.
    */
   public static  String changes="", graph = "";
   static String graph_error = "";
   /**
    * The user's state and city as the profile answer gives them.
    */
   public static String  state,city;
   /**
    * The "lat,lng" text of the last fix, reset to "" in onCreate. Lengths under 6 make the GPS
    * helpers read a fix, and lengths up to 8 make a tile tap ask for location instead of opening
    * the tile.
    */
   static String latlong;
    /**
     * Tracker shared by the location helpers; gpscheck and gpsdata replace it, while getGPS only
     * reads it.
     */
    private static GPSTracker gps;
    // Plan flags from the profile answer ("0" until it arrives); company_id, lead_message and
    // buymacine are written by the screens that read them next.
    public static String dana_status = "0", order_service = "0", order_error = "", offer_post = "0",
            offer_action = "0", company_id = "", lead_message = "", buymacine = "";

    /**
     * Order matters here. The statics are reset before anything reads them, and the queue is
     * created before any request or location helper can use it. The profile request starts last,
     * so its answer finds the views already bound.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // These statics outlive the previous NewHome, so they go back to their defaults here; a
        // missing profile answer leaves these defaults in place.
        latlong="";
        locs="";
        gps_perm ="1";
        price_status ="1";
        buysell ="buy";
        preverify ="0";
        breaking_news ="0";
        graph ="0";
        machine_directory = "0";
        // Uses the application context so the analytics instance does not keep this activity
        // alive.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        setContentView(R.layout.activity_home2);

        // Any exception from starting the messaging service is printed, and onCreate goes on
        // without the service.
        try {
            startService(new Intent(this, MyFirebaseMessagingService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Register the content observer
        getContentResolver().registerContentObserver(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                new ScreenshotObserver(new android.os.Handler()));

        // The token arrives later through this listener. A failure is logged and leaves gtoken
        // unchanged, so the profile request may send "" as gcmid.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        gtoken= task.getResult();
                        Log.d("FCM", "FCM registration token received");

                    }


                });

        // This local button takes the name of the static post field, so code inside this method
        // must write NewHome.post to reach the server flag.
        Button post = (Button) findViewById(R.id.newpost);
        // Plan flags are set to "0" until the profile answer arrives, so each feature stays locked
        // while the request is running.
        market_advise = "0";
        trade = "0";
        strInternational="0";
        index_price ="0";
        index_news ="0";
        news_status ="0";




        post.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // NewHome.post is the static String filled from the server's "post" value, not the
                // local Button named post declared above. "1" opens the posting screen. Any other
                // value shows the plan prompt with buysell_error as its text.
                if(NewHome.post.equals("1"))
                {
                Intent sq = new Intent(NewHome.this, PostdetailActivity.class);
                startActivity(sq);
                }
                else
                {
                 Paylater(buysell_error, NewHome.this);
                }

            }

        });


        pref = getApplicationContext().getSharedPreferences("MyPref", 0); // 0 - for private mode
        // Missing keys read as null; name and mobile are shown in the welcome line and sent with
        // every request.
        name = pref.getString("name", null); // getting String
        mobile = pref.getString("mobile", null); // getting String
        id = pref.getString("user_id", null);
        // With no saved mobile, the customer screen is started and this screen finished. finish()
        // only marks the activity to close, so the rest of onCreate still runs in this call.
        if(mobile== null){
            Intent k = new Intent(NewHome.this, CustomerActivity.class);
            startActivity(k);
            finish();
        }
        // A not_id absent from MyPref reads as "0"; an absent bcounts leaves it at 0.
        not_id = pref.getString("not_id", "0");
        if (pref.contains("bcounts")) {
            bcounts = pref.getInt("bcounts", 0);
        }


        // Shows the welcome line; tapping it opens the profile screen.
        info = (TextView) findViewById(R.id.name);


        info.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent sq = new Intent(NewHome.this, MyProfileActivity.class);
                startActivity(sq);


            }

        });

        term = (TextView) findViewById(R.id.term);

        // Bound here and filled by setMenu once the profile answer allows the menu.
        lisView1 = (GridView) findViewById(R.id.listview);

        slide = (ViewPager) findViewById(R.id.pager);


        // All four are requested together under code 1. onRequestPermissionsResult checks only the
        // first result, which belongs to CALL_PHONE because it is first in this array.
        String[] PERMISSIONS = {Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        ActivityCompat.requestPermissions(this,
                PERMISSIONS, 1);


        // Must exist before gpscheck, getdeliverylist or the static helpers queue any request.
        requestQueue = Volley.newRequestQueue(NewHome.this);

        // A missing name or mobile shows as the text "null" in the welcome line.
        info.setText("Welcome, " + name + "(" + mobile + ")");
        // Sent with the profile request as "android_id".
        android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        ImageView video = (ImageView) findViewById(R.id.what);
        // Opens a chat link with ACTION_VIEW, leaving the choice of app to the system.
        video.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                Intent send = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://wa.me/910000000001"));
                startActivity(send);
            }
        });
        ImageView contact = (ImageView) findViewById(R.id.contact);
        // Opens the contact web page with the user's id and mobile as query values.
        contact.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ContectusWeb.class);
                intent.putExtra("url", "https://tradehub.example/contact.php?id=" + id + "&mobile=" + mobile);

                startActivity(intent);
            }
        });

        MyApplication application = ((MyApplication) getApplication());
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {

        // Everything else on the screen, including the menu, banners and notification routing,
        // waits for this task's onPostExecute. An exception while starting it is printed, and the
        // screen stays without a menu.
        new NewHome.GetStudentDetails().execute();
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * Queries external images whose display name contains "screenshot", newest first by date
     * added, and returns true when at least one row exists. SQLite's LIKE ignores case for ASCII
     * letters, so "Screenshot_1.png" matches too.
     */
    private boolean isScreenshotTaken() {
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA},
                MediaStore.Images.Media.DISPLAY_NAME + " LIKE '%screenshot%'",
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        // A null cursor counts as no screenshot; the finally block closes the cursor on both
        // return paths.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Screenshot found, log details
                    String screenshotPath = cursor.getString(
                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    // Logs the file path of the newest matching image, read from the DATA column.
                    Log.d(TAG, "Screenshot file path: " + screenshotPath);

                    return true;
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        try {
            Thread.sleep(3000);
            // When the server's gps flag contains "1", each state save also runs gpscheck, which
            // may queue a location log or show the enable-location dialog.
            if(gps_perm.contains("1")) {
                gpscheck();
            }
        }
        catch (InterruptedException e) {

            e.printStackTrace();
        }

    }
    private void request_notification_api13_permission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
        }
    }





    /**
     * Creates a new tracker. When the tracker reports a usable location and the latitude is not
     * exactly 0.0, it posts the user's mobile, name, id, the "lat,lng" text and the address text
     * to the user log endpoint. Any other case shows the enable-location dialog. The response is
     * only logged, and a network error appears as a toast.
     */
    public void gpscheck() {

        try {
            // If the tracker constructor throws, the exception is printed and gps keeps the
            // tracker from an earlier call.
            gps = new GPSTracker(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // A fix at 12.5, 77.25 gives "12.5,77.25", the text that the length checks elsewhere
            // test.
            latlong = gps.getLatitude() + "," + gps.getLongitude();

            // String.valueOf of a double never gives null, so this test comes down to the latitude
            // not being exactly 0.0, which reads as no fix.
            if (String.valueOf(latitude) != null && !String.valueOf(latitude).equals("0.0")) {
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        "https://tradehub.example/ws/userlog.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Shows the VolleyError's text, for example a timeout or no-connection
                        // error, as a short toast.
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley sends these as form fields of the POST body. "latitude" carries
                        // the full "lat,lng" pair, and locs is whatever address text the last
                        // gpsdata call left.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mobile",mobile);
                        params.put("name",name );
                        params.put("customer_id", id);
                        params.put("latitude", latlong);
                        params.put("locs", locs);


                        return params;
                    }

                };
                // Adding request to request queue
                requestQueue.add(strReq);

            }
            else
            {
                NewHome.gpsenable(this);
            }
        } else {
            // GPS or Network is not enabled
            NewHome.gpsenable(this);
        }
    }
    /**
     * Shows a dialog that neither back nor a touch outside can close. Its only button opens the
     * system location settings from the given context, so the dialog goes away only through that
     * button.
     */
    public static void gpsenable(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.MyAlertDialogTheme);
        builder.setCancelable(false);
        builder.setMessage(
                "GPS is Compulsory Kindly Enable Location Service to use it or you can On GPS directly from GPS button");
        builder.setPositiveButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Returns true only when Play services report SUCCESS; otherwise it sets goahead to false and
     * returns false. For an error the user cannot resolve, it first shows a dialog whose OK button
     * closes this screen. A resolvable error returns false with no dialog.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            goahead = false;
            if (!googleAPI.isUserResolvableError(result)) {
                Log.i("Demo App", "This device is not supported.");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("This device is not supported..");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                alertDialogBuilder.show();

            }

            return false;
        }
        return true;
    }
    public static void gAnalytics(String name,String constats) {
        try {

            Bundle params = new Bundle();
            params.putString("category", name);
            params.putString("action", constats);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Code 123 gets a granted or denied toast. Code 1, the batch asked for in onCreate, toasts
     * only when its first result, CALL_PHONE, was not granted. Any other code falls through with
     * nothing done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

        switch (requestCode) {
            case 1: {
                // An empty result array counts as denied, just like an explicit denial of the
                // first permission.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission denied to phone call", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Runs only after the profile answer passed the block and version checks. It asks for
     * notification permission, builds the tile grid, logs location when allowed and queues the
     * banner request, whose answer fills the pager. When the launching intent carries a "types"
     * extra, it then opens the screen that extra names.
     */
    private void getdeliverylist() {



        request_notification_api13_permission();


        // setMenu writes the unread badge into notifCount, which onCreateOptionsMenu created.
        setMenu();

        movieList = new ArrayList<HashMap<String, String>>();
        movieList.clear();
        // Only a gps flag containing "1" triggers the location check and log here.
        if(gps_perm.contains("1")) {
            gpscheck();
        }
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // Each array element becomes one string map. Volley runs the response listener on the main
        // thread, so setListitem can touch the pager directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://tradehub.example/ws/getBanners.php?type=banner",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Log", response.toString());
                        if (response != null) {

                            JSONObject jsonObject = null;

                            try {
                                for (int j = 0; j < response.length(); j++) {
                                    jsonObject = response.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // getString turns numbers and booleans into text, so every map
                                    // value is a string; a JSON 5 becomes "5".
                                    Iterator<String> keys = jsonObject.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jsonObject.getString(key);
                                        map.put(key, value);

                                    }
                                    movieList.add(map);


                                }

                            } catch (JSONException e) {
                                // A bad element stops the loop there; elements already added stay
                                // in movieList and still reach the pager.
                                e.printStackTrace();
                            }

                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                        loading.dismiss();
                        // Runs for a null or partial answer too, so the pager shows whatever
                        // banners were collected. On a network error, only the log line below is
                        // written and the pager gets no adapter.
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Log", "Server Error: " + error.getMessage());

                    }
                });
        requestQueue.add(jsonArrayRequest);
        loading.dismiss();

        // A notification that opened this screen carries types, title, message and ids extras. The
        // branches below test types with contains, in order, and only the first match runs.
        if (getIntent().hasExtra("types")) {

            Log.d("Message", "Message received [" + 23 + "]");

            String types = getIntent().getStringExtra("types");
            String title = getIntent().getStringExtra("title");
            String message = getIntent().getStringExtra("message");
            String ids = getIntent().getStringExtra("ids");

            // Because contains also matches longer names, the order decides ties:
            // "domestic_price_detail" is tested before "domestic_price", "breaking_news" before
            // "breaking", and "companylist" before "company". For types "domestic_price_detail",
            // the detail screen opens; if that test came after "domestic_price", ItemActivity
            // would open instead.
            if (types.contains("buysell")) {

                Intent intent = new Intent(NewHome.this, TradeDetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);

            }
            else if (types.contains("buyerseller")) {

                Intent intent = new Intent(NewHome.this, BuySellActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);

            }
            else if (types.contains("lead")) {

                // The lead screen gets the same ids value under item_type, price_group and ids.
                Intent intent = new Intent(NewHome.this, LeadsActivity.class);
                intent.putExtra("item_type", ids);
                intent.putExtra("price_group", ids);
                intent.putExtra("ids", ids);
                startActivity(intent);

            }
            else if (types.contains("domestic_price_detail")) {

                System.out.println(title+":"+ids);
                // The detail screen receives ids in every extra; title is only printed to standard
                // output.
                Intent intent = new Intent(NewHome.this, ItemProductActivity.class);
                intent.putExtra("title", ids);
                intent.putExtra("message", ids);
                intent.putExtra("item_type", ids);
                intent.putExtra("price_group", ids);
                startActivity(intent);

            }
            else if (types.contains("domestic_price")) {

                Intent intent = new Intent(NewHome.this, ItemActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);

            }
            else if (types.contains("index_price")) {

                Intent intent = new Intent(NewHome.this, IndexGroupActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);

            }
            else if (types.contains("index_news")) {
                // An ids longer than one character names a single article, so the view page is
                // used; otherwise the list page is used. For ids "42" the view page opens, and for
                // "7" the list page opens.
                if (ids.length() > 1) {
                    urls = "https://tradehub.example/index_news_view.php?id="
                            + ids + "&mobile=" + mobile;
                } else {
                    urls = "https://tradehub.example/index_news.php?id="
                            + ids + "&mobile=" + mobile;
                }
                Intent intent = new Intent(NewHome.this, ForwardNewsActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                intent.putExtra("url", urls);
                startActivity(intent);


            }
            else if (types.contains("domestic_news")) {
                // Same one-character rule as for index news, with the user's mobile appended.
                if (ids.length() > 1) {
                    urls = "https://tradehub.example/news_view.php?id=" + ids + "&mobile=" + mobile;


                } else {
                    urls = "https://tradehub.example/news2.php?id=" + ids + "&mobile=" + mobile;
                }
                Intent intent = new Intent(NewHome.this, NewsWebFragment.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                intent.putExtra("url", urls);
                startActivity(intent);


            }
            else if (types.contains("international_price")) {

                Intent intent = new Intent(NewHome.this, PolymerIndexActivity.class);
                intent.putExtra("title",title );
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);


            }
            else if (types.contains("international_news")) {

                // Same rule again, without a mobile parameter; the intent below carries title,
                // message and ids.
                if (ids.length() > 1) {
                    urls = "https://tradehub.example/news_view.php?id=" + ids;

                } else {
                    urls = "https://tradehub.example/news2.php?id=" + ids;
                }
                Intent intent = new Intent(NewHome.this, IntNewsFragment.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);


            }
            else if (types.contains("breaking_news")) {

                // The page address carries the user's own id, not the notification's ids; ids
                // travels separately as an extra.
                Intent intents = new Intent(getApplicationContext(), BreakingNewsActivity.class);
                intents.putExtra("url", "https://tradehub.example/breaking_news.php?id=" + id + "&mobile=" + mobile);
                intents.putExtra("ids", ids);

                startActivity(intents);
            }
            else if (types.contains("prime_news")) {
                Intent intents = new Intent(getApplicationContext(), BreakingNewsActivity.class);
                // Unlike breaking_news, this address uses the notification's ids, so a single
                // article opens.
                intents.putExtra("url", "https://tradehub.example/breaking_news_view.php?id=" + ids + "&mobile=" + mobile);
                intents.putExtra("ids", ids);

                startActivity(intents);

            }
            else if (types.contains("companylist")) {


                // The company list screen gets ids both as ids and as polytype.
                Intent intent = new Intent(NewHome.this, CompanyProducyActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                intent.putExtra("polytype", ids);
                startActivity(intent);


            }
            else if (types.contains("company")) {


                // Reached only for types that contain "company" but not "companylist", since that
                // name is tested first.
                Intent intent = new Intent(NewHome.this, Trade_StandardBuyer.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                intent.putExtra("polytype", ids);
                startActivity(intent);


            }


            else if (types.contains("post")) {

                // From a notification, the posting screen also gets title, message and ids. The
                // post button in onCreate opens it without them, and only when the plan allows.
                Intent intent = new Intent(NewHome.this, PostdetailActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                intent.putExtra("polytype", ids);
                startActivity(intent);


            }


            else if (types.contains("directory")) {


                // Opens the company groups screen, the same one the directory tile opens.
                Intent intent = new Intent(NewHome.this, CompanyGroupActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);


            }
            else if (types.contains("machinery")) {

                // Opens the used machinery list, as the Used Machinery tile does.
                Intent intent = new Intent(NewHome.this, MachineListActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("ids", ids);
                startActivity(intent);


            }
            else if (types.contains("oil")) {

                // Opens the oil and currency reports page for the user's id and mobile, along with
                // the notification's texts.
                Intent intents = new Intent(getApplicationContext(), OilWebFragment.class);
                intents.putExtra("url", "https://tradehub.example/reports.php?id=" + id + "&mobile=" + mobile);
                intents.putExtra("title", title);
                intents.putExtra("message", message);
                intents.putExtra("ids", ids);
                startActivity(intents);


            }
            else if (types.contains("market")) {

                // Opens the market advisory page for the user's id and mobile.
                Intent intents = new Intent(getApplicationContext(), AdviceWebFragment.class);
                intents.putExtra("url", "https://tradehub.example/advise.php?id=" + id + "&mobile=" + mobile);
                intents.putExtra("ids", ids);
                startActivity(intents);

            }
            else if (types.contains("breaking")) {

                // Reached only for types that contain "breaking" but not "breaking_news"; both
                // open the same page.
                Intent intents = new Intent(getApplicationContext(), BreakingNewsActivity.class);
                intents.putExtra("url", "https://tradehub.example/breaking_news.php?id=" + id + "&mobile=" + mobile);
                intents.putExtra("ids", ids);
                startActivity(intents);

            }

            else if (types.contains("industry")) {

                Intent intents = new Intent(getApplicationContext(), IndustryChat.class);
                intents.putExtra("url", "https://tradehub.example/industrynews.php?id=" + id + "&mobile=" + mobile);
                intents.putExtra("ids", ids);
                startActivity(intents);
            }
            else if (types.contains("payment")) {

                // Opens the payment page inside the app's web view screen.
                String urlss = "https://tradehub.example/payment.php?id=" + id + "&mobile=" + mobile;
                Intent intents = new Intent(getApplicationContext(), WebViewFragment.class);
                intents.putExtra("url", urlss);
                intents.putExtra("ids", ids);
                startActivity(intents);
            }


            else {

                // Any other types opens a web view at the site's base address followed by the
                // notification's title, so a title of "faq.php" opens that page of the site.
                String urls = "https://tradehub.example/" + title;
                Intent intents = new Intent(getApplicationContext(), WebViewFragment.class);
                intents.putExtra("url", urls);
                intents.putExtra("ids", ids);
                startActivity(intents);
            }

        }


    }

    /**
     * Keeps the banners whose "types" contains "Home" and binds them to the pager. It then starts
     * a Timer that advances one page every three seconds, after a first wait of three seconds. The
     * pager's touch listener pauses the advance while the user drags.
     */
    private void setListitem() {
        bannerList = new ArrayList<HashMap<String, String>>();
        if (movieList != null) {

            for (int i = 0; i < movieList.size(); i++) {


                if (movieList.get(i).get("types").contains("Home")) {

                    bannerList.add(movieList.get(i));

                }


            }
            CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(bannerList, this);

            slide.setAdapter(mCustomPagerAdapter);

            // Auto-advance the banner pager while the user is not dragging it
            TimerTask tts = new TimerTask() {
                @Override
                public void run() {

                    // The Timer calls run on its own thread, so the page change is posted to the
                    // pager and runs on the main thread. A tick during a drag is skipped.
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {

                                if(slide.getCurrentItem() == bannerList.size()){
                                    slide.setCurrentItem(1);
                                }else {
                                    // Wraps to the first page after the last: with three banners
                                    // the pages go 0, 1, 2, 0.
                                    slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());

                                }
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            // First tick after 3000 ms, then a fixed delay of 3000 ms between runs.
            timer.schedule(tts, 3000, 3000);

            // The listener sets touchs only for move events and clears it on down and up.
            // Returning false leaves each event to the pager, so swipes still work.
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;


                public boolean onTouch(View v, MotionEvent event) {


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

                        }

                    }
                    return false;
                }


            });

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // timer is null until banners arrive, so the exception from calling cancel on it is
            // caught. When a timer exists, cancel stops further ticks once this screen is gone.
            timer.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sets the badge from ncounts, builds the twenty tiles in display order and binds them to the
     * grid. A tap passes its position to openmenu. When the gps flag contains "1" and no usable
     * fix is stored, getGPS runs instead.
     */
    public void setMenu() {

try {
                // An ncounts that is not an integer, such as null or "abc", throws here, and the
                // badge shows 1 instead.
                notifCount.setBadgeValue(Integer.parseInt(ncounts));
        }
        catch (Exception e) {
                notifCount.setBadgeValue(1);
            e.printStackTrace();
        }
        // Tile order is the contract with openmenu: position p opens screen p + 1, so inserting a
        // tile shifts the screen of every later tile. The "ID" and "Subtitle" entries are read by
        // neither the adapter nor openmenu.
        MyArrList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ID", "0");
        map.put("Title", "Scrap & N2V Dana Price");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Domesticc.png");

        MyArrList.add(map);


        map = new HashMap<String, String>();

        map.put("ID", "1");
        map.put("Title", "Virgin & Recycle News");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Domestic_11.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "1");
        map.put("Title", "App Guidance");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Domestic_11.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "2");
        map.put("Title", "Buyer Seller Contact");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Offerr.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();
        map.put("ID", "4");
        map.put("Title", "Virgin Price");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Internationall.png");

        MyArrList.add(map);
        map = new HashMap<String, String>();


        map.put("ID", "5");
        map.put("Title", "Prime News");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/International_i.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();
        map.put("ID", "9");
        map.put("Title", "My Profile");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/My_profilee.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "3");
        map.put("Title", "Companies Directory Contact");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Directoryy.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();

        map.put("ID", "18");
        map.put("Title", "Fair Value");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/index_price.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();

        map.put("ID", "19");
        map.put("Title", "Forward   Analysis");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/index_news.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();

        map.put("ID", "10");
        map.put("Title", "Business Reports");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Reportt.png");
        MyArrList.add(map);

          map = new HashMap<String, String>();

        map.put("ID", "7");
        map.put("Title", "Exhibition Center");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Expoo.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "8");
        map.put("Title", "WatchList");
        map.put("Icon", "https://tradehub.example/iconss/Watchlistt.png");
        map.put("Subtitle", "");
        MyArrList.add(map);

        map = new HashMap<String, String>();

        map.put("ID", "13");
        map.put("Title", "Market Advisory");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/advise.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "15");
        map.put("Title", "Industry Chat");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/indus.png");
        MyArrList.add(map);

        map = new HashMap<String, String>();
        map.put("ID", "11");
        map.put("Title", "Used Machinery");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Used_Machineryy.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "6");
        map.put("Title", "Live! Oil & Currency");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/LIve_Offerr.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();
        map.put("ID", "12");
        map.put("Title", "Check Subscription Plans");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Subscribptionn.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "");
        map.put("Title", "About Us");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Sub_Menuu.png");
        MyArrList.add(map);
        map = new HashMap<String, String>();

        map.put("ID", "");
        map.put("Title", "Machine Directory");
        map.put("Subtitle", "");
        map.put("Icon", "https://tradehub.example/iconss/Sub_Menuu.png");
        MyArrList.add(map);

        lisView1.setAdapter(new NewHome.CountryAdapter(this));
        lisView1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                try {
                    // With a flag containing neither "1" nor "0", a tap does nothing.
                    if(gps_perm.contains("1")) {

                        // A stored fix of 8 characters or fewer counts as missing. "" or "0.0,0.0"
                        // (7 characters) calls getGPS, while "12.5,77.25" (10 characters) opens
                        // the tile.
                        if (latlong == null || latlong.length() == 0 || latlong.length() <= 8) {
                            getGPS(NewHome.this, mobile, "price");

                        } else {
                            openmenu(position);


                        }
                    }
                    if(gps_perm.contains("0")) {
                        openmenu(position);

                    }
                } catch (Exception e) {
                    // Any exception from opening a screen appears as a long toast with its
                    // message, instead of ending the app.
                    Toast.makeText(getApplicationContext(),
                            e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Turns a tile position into a number starting at 1 and starts the matching screen. The values
     * are tested one by one, so exactly one block runs for any number from 1 to 21. Positions 0 to
     * 19 give 1 to 20; position 12, WatchList, gives 13.
     */
    public void openmenu(int position) {
        int val = position + 1;
        if (val == 1) {
            Intent k = new Intent(NewHome.this, ItemActivity.class);
            startActivity(k);
        }
        if (val == 2) {
            Intent k = new Intent(NewHome.this, NewsWebFragment.class);
            startActivity(k);
        }
        if (val == 3) {
            // App Guidance opens an external video channel page through ACTION_VIEW.
            Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://www.youtube.com/channel/CHANNEL_ID"));
            startActivity(send);
        }
        if (val == 4) {
            if (bcounts > 7) {
                Intent k = new Intent(NewHome.this, BuySellActivity.class);
                startActivity(k);
            } else {
                Intent k = new Intent(NewHome.this, BuySellActivity.class);
                startActivity(k);
            }
        }
        if (val == 5) {
            Intent k = new Intent(NewHome.this, PolymerIndexActivity.class);
            startActivity(k);
        }
        if (val == 6) {
            // Prime News opens the breaking news page for the user's id and mobile.
            Intent intents = new Intent(NewHome.this, BreakingNewsActivity.class);
            intents.putExtra("url", "https://tradehub.example/breaking_news.php?id=" + id + "&mobile=" + mobile);

            startActivity(intents);

        }
        if (val == 7) {

            Intent k = new Intent(NewHome.this, MyProfileActivity.class);
            startActivity(k);

        }

        if (val == 8) {
            Intent k = new Intent(NewHome.this, CompanyGroupActivity.class);
            startActivity(k);

        }
        if (val == 9) {
            Intent k = new Intent(NewHome.this, IndexGroupActivity.class);
            startActivity(k);
        }
        if (val == 10) {

            Intent k = new Intent(NewHome.this, ForwardNewsActivity.class);
            startActivity(k);

        }
        if (val == 11) {
            // Business Reports opens the web page screen on a site page that carries the user's id
            // and mobile.
            Intent k = new Intent(getBaseContext(), BusinessReportWeb.class);

            k.putExtra("url", "https://tradehub.example/about.php?id=" + id + "&mobile=" + mobile);
            startActivity(k);
        }
        if (val == 12) {
            // The Exhibition Center tile, value 12, starts RecycleFragment.
            Intent k = new Intent(NewHome.this, RecycleFragment.class);

            startActivity(k);
        }

        if (val == 13) {
            // WatchList opens only when the profile answer set watchlist to "1"; otherwise a toast
            // asks for a plan upgrade.
            if (strWatchlist.equals("1")) {
                Intent k = new Intent(getBaseContext(), WatcherActivity.class);
                startActivity(k);
            }
            else
            {
               Toast.makeText(getApplicationContext(), "Please Upgrade Plan for this service", Toast.LENGTH_LONG).show();
            }
        }
        if (val == 14) {
            Intent k = new Intent(getBaseContext(), AdviceWebFragment.class);

            k.putExtra("url", "https://tradehub.example/advise.php?id=" + id + "&mobile=" + mobile);
            startActivity(k);
        }
        if (val == 15) {
            Intent k = new Intent(getBaseContext(), IndustryChat.class);

            k.putExtra("url", "https://tradehub.example/industrynews.php?id=" + id + "&mobile=" + mobile);
            startActivity(k);
        }
        if (val == 16) {
                  Intent k = new Intent(NewHome.this, MachineListActivity.class);
                  startActivity(k);

        }
        if (val == 17) {



            Intent k = new Intent(getBaseContext(), OilWebFragment.class);

            k.putExtra("url", "https://tradehub.example/reports.php?id=" + id + "&mobile=" + mobile);
            startActivity(k);

        }
        if (val == 18) {
            // Check Subscription Plans opens the payment page inside the app's web view screen.
            String urls = "https://tradehub.example/payment.php?id=" + id + "&mobile=" + mobile;
            Intent intents = new Intent(getApplicationContext(), WebViewFragment.class);
            intents.putExtra("url", urls);

            startActivity(intents);

        }

        if (val == 19) {
            // About Us opens an external site in the browser.
            Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://tradedesk.example/"));
            startActivity(send);
        }
        if (val == 20) {
            // Machine Directory opens the machine categories screen and passes it the directory
            // page address.
            Intent k = new Intent(getBaseContext(), MachineCatActivity.class);
            k.putExtra("url", "https://tradehub.example/machinedir.php?id=" + id + "&mobile=" + mobile);
            startActivity(k);
        }
        if (val == 21) {
                Intent intents = new Intent(getBaseContext(), BreakingNewsActivity.class);
                intents.putExtra("url", "https://tradehub.example/machinedir.php?id=" + id + "&mobile=" + mobile);
            startActivity(intents);

        }
    }
    /**
     * Blocks the screen with a dialog that back cannot close. Its single Update button opens the
     * app's Play Store listing and finishes this screen. On a version mismatch the menu is
     * therefore not built.
     */
    public  void upadateAppDialog(String  mesg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme);

        // set title
        alertDialogBuilder.setTitle("TradeDesk");

        // set dialog message
        alertDialogBuilder
                .setMessage(mesg)
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_VIEW on the store page lets the store app or a browser handle it.
                        Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galviza"));
                        startActivity(send);
                        finish();

                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    /**
     * Shows a message that only its buttons can close. Back just dismisses it, while EXIT finishes
     * the given screen and then ends the whole process. con must be an Activity, since EXIT casts
     * it.
     */
    public static  void messageBox(String  mesg, final Context con) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

        // set title
        alertDialogBuilder.setTitle("TradeDesk");

        // set dialog message
        alertDialogBuilder
                .setMessage(mesg)
                .setCancelable(false)
                .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {


                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) con).finish();
                        // Ends the process, so every static field here, session data included, is
                        // lost, and the next launch starts again from onCreate.
                        System.exit(0);


                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Prompt for a feature the user's plan lacks; an unverified profile (preverify containing "1")
     * gets the verification dialog instead of mesg. Otherwise Check Plan opens the payment page
     * for NewHome.id and mobile in the web view screen. Back dismisses the prompt, and EXIT
     * finishes con, which must be an Activity.
     */
    public static  void dialogBox(String  mesg, final Context con) {
        if(preverify.contains("1")){
            NewHome.exitDialog(con,"Verify Your Profile & Get 15 Days Free Trial for Price News\n Pan Card, Aadhar Card, GST Certificate, Cancel Cheque\nPlz Call here 09000000002\n\nNote:- Verification is most important to maintain this app Trust Worthy.");

        }
        else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con, R.style.MyAlertDialogTheme);

            // set title
            alertDialogBuilder.setTitle("TradeDesk");

            // set dialog message
            alertDialogBuilder
                    .setMessage(mesg)
                    .setCancelable(false)
                    .setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            String urls = "https://tradehub.example/payment.php?id=" + NewHome.id + "&mobile=" + mobile;

                            Intent intents = new Intent(con, WebViewFragment.class);
                            intents.putExtra("url", urls);
                            intents.putExtra("ids", mobile);
                            con.startActivity(intents);

                        }
                    })
                    .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {


                        }
                    })
                    .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            ((Activity) con).finish();


                        }
                    });


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }
    /**
     * Verification prompt. Verify opens the profile form page in the browser and finishes con, and
     * EXIT finishes con and ends the process. Unlike the plan prompts, it does not check
     * preverify.
     */
    public static  void dialogBox3(String  mesg, final Context con) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

        // set title
        alertDialogBuilder.setTitle("TradeDesk");

        // set dialog message
        alertDialogBuilder
                .setMessage(mesg)
                .setCancelable(false)
                .setPositiveButton("Verify", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        String urls = "https://tradehub.example/form.php?id=" + NewHome.id + "&mobile=" + mobile;
                        Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                        ((Activity) con).startActivity(send);
                        ((Activity) con).finish();


                    }
                })
                .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {


                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) con).finish();
                        System.exit(0);


                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }




    /**
     * Same as dialogBox, except that Check Plan opens the caller's urls in the browser and
     * finishes con, and EXIT also ends the process.
     */
    public static  void paydialogBox2(String  mesg, final Context con, final String urls) {

        if(preverify.contains("1")){
            NewHome.exitDialog(con,"Verify Your Profile & Get 15 Days Free Trial for Price News\n Pan Card, Aadhar Card, GST Certificate, Cancel Cheque\nPlz Call here 09000000002\n\nNote:- Verification is most important to maintain this app Trust Worthy.");

        }

        else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

            // set title
            alertDialogBuilder.setTitle("TradeDesk");

            // set dialog message
            alertDialogBuilder
                    .setMessage(mesg)
                    .setCancelable(false)
                    .setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {


                            ((Activity) con).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls)));
                            ((Activity) con).finish();


                        }
                    })
                    .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {


                        }
                    })
                    .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            ((Activity) con).finish();
                            System.exit(0);


                        }
                    });


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }
    /**
     * Verification dialog shared by the plan prompts. Verify Online opens the verification page in
     * SubscripitionplanWeb, Call Now opens the dialer with a support number through a tel: URI,
     * and EXIT only dismisses the dialog, leaving the screen open.
     */
    public static  void exitDialog(final Context con, final String mesg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

        // set title
        alertDialogBuilder.setTitle("TradeDesk");

        // set dialog message
        alertDialogBuilder
                .setMessage(mesg)
                .setCancelable(false)
                .setPositiveButton("Verify Online", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {


                        Intent send = new Intent(con, SubscripitionplanWeb.class);
                        send.putExtra("url", "https://tradehub.example/verification.php?id=" + NewHome.id + "&mobile=" + mobile);
                        send.putExtra("title", "Verification");

                        con.startActivity(send);


                    }
                })
                .setNeutralButton("Call Now", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_VIEW with a tel: URI shows the number in the dialer without
                        // placing a call, so CALL_PHONE is not needed.
                        con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:09000000003")));



                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();


                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Plan prompt used by the post button. It works like dialogBox, but back can close it and it
     * has no EXIT button; an unverified profile again gets the verification dialog.
     */
    public static  void Paylater(String  mesg, final Context con) {
        if(preverify.contains("1")){
            NewHome.exitDialog(con,"Verify Your Profile & Get 15 Days Free Trial for Price News\n Pan Card, Aadhar Card, GST Certificate, Cancel Cheque\nPlz Call here 09000000002\n\nNote:- Verification is most important to maintain this app Trust Worthy.");

        }


        else {
            final Dialog dialog = new Dialog(con);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

            // set title
            alertDialogBuilder.setTitle("TradeDesk");

            // set dialog message
            alertDialogBuilder
                    .setMessage(mesg)
                    .setCancelable(true)
                    .setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            String urls = "https://tradehub.example/payment.php?id=" + NewHome.id + "&mobile=" + mobile;

                            Intent intents = new Intent(con, WebViewFragment.class);
                            intents.putExtra("url", urls);
                            intents.putExtra("ids", mobile);
                            con.startActivity(intents);

                        }
                    })
                    .setNeutralButton("BACK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });


            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

    }

    /**
     * Like messageBox, for a screen the user may not use: its only button closes that screen.
     */
    public static  void messageBox2(String  mesg, final Context con) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con,R.style.MyAlertDialogTheme);

        // set title
        alertDialogBuilder.setTitle("TradeDesk");

        // set dialog message
        alertDialogBuilder
                .setMessage(mesg)
                .setCancelable(false)
                .setNeutralButton("Back", new DialogInterface.OnClickListener() {

                    // Since back cannot dismiss this dialog, closing the screen through this
                    // button is the only way out.
                    public void onClick(DialogInterface dialog, int id) {

                        ((Activity) con).finish();

                    }
                });


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * The name of the entry a filter spinner shows from list, the list its adapter was built from,
     * or "" while it shows none of them (the list screens' requests send it).
     */
    public static String picked(Spinner spin, ArrayList<HashMap<String, String>> list) {
        int pos = spin.getSelectedItemPosition();
        // getSelectedItemPosition gives -1 when nothing is selected, which yields "" here; a
        // position past the end does the same, so with two entries position 2 also gives "".
        return pos >= 0 && pos < list.size() ? list.get(pos).get("name") : "";
    }

    /**
     * The bid dialog of a trade post, as the board's own rows show it (PostedActivity).
     */
    public static void showDialog(final Activity cc, final String ids) {
        PostedActivity.showDialog(cc, ids);
    }

    /**
     * The Re Post, Edit and Remove dialogs of the user's own posts, as the my-posts screen
     * (MyTradePostsFrag in MyPostsActivity) has them.
     */
    public static void showDialog2(final Activity cc, final String ids) {
        MyTradePostsFrag.showDialog(cc, ids);
    }

    /**
     * Hands the edit dialog for a post on to the my-posts fragment.
     */
    public static void editDialog(final Activity cc, final String ids) {
        MyTradePostsFrag.editDialog(cc, ids);
    }

    /**
     * Hands the remove dialog for a post on to the my-posts fragment.
     */
    public static void removeDialog(final Activity cc, final String ids) {
        MyTradePostsFrag.removeDialog(cc, ids);
    }

    /**
     * Clears the menu and inflates both menus on each call. It then gives the badge item a custom
     * action view and keeps its ImageBadgeView in notifCount, which setMenu needs. Tapping the
     * badge opens the notifications screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        inflater.inflate(R.menu.hub_menu, menu);
        MenuItem badge = menu.findItem(R.id.badge);
        MenuItemCompat.setActionView(badge, R.layout.feed_update_count);
        notifCount =  (ImageBadgeView) MenuItemCompat.getActionView(badge).findViewById(R.id.notif_count);
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewHome.this, NotificationsActivity.class));
            }
        });




        return true;
    }

    /**
     * Logout is handled first, then a lookup from menu id to screen, then the items that need
     * extras; an unknown id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Logout wipes the saved login and starts the app's launch activity again; CLEAR_TOP
        // closes any activities above that activity when it is already in the task.
        if (itemId == R.id.logout) {

                SharedPreferences preferences = getSharedPreferences("MyPref", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Clearing every key in MyPref removes "mobile". The next time NewHome is created,
                // the null mobile sends the user to CustomerActivity.
                editor.clear();
                // commit writes synchronously, so the restarted launch activity already sees the
                // empty preferences.
                editor.commit();
                PackageManager pm = getBaseContext().getPackageManager();

                Intent mStartActivity = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());

                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
                finish();

                return true;
        }
        // Each id maps to at most one screen. A match starts that screen and returns true, while
        // null falls through to the checks below.
        Class<?> screen = itemId == R.id.my_orders ? MyOrdersMenu.class
                : itemId == R.id.company_orders ? OrdersActivity.class
                : itemId == R.id.directory ? MainActivity.class
                : itemId == R.id.events ? MoreActivity.class
                : itemId == R.id.experts ? Expert2Activity.class
                : itemId == R.id.news_poly ? NewsPolyActivity.class
                : itemId == R.id.feedback ? Feedback.class : null;
        if (screen != null) {
                startActivity(new Intent(NewHome.this, screen));
                return true;
        }
        if (itemId == R.id.about) {
                Intent k3 = new Intent(NewHome.this, About.class);
                startActivity(k3);
                return true;
        }
        if (itemId == R.id.notification) {
                Intent k4 = new Intent(NewHome.this, NotificationSettingActivity.class);
                startActivity(k4);
                return true;
        }
        if (itemId == R.id.web) {
                // Opens the site's home page with the user's id and mobile inside the contact web
                // screen.
                Intent k = new Intent(getBaseContext(), ContectusWeb.class);
                k.putExtra("url", "https://tradehub.example/index.php?id=" + id + "&mobile=" + mobile);
                startActivity(k);
                return true;
        }
        if (itemId == R.id.terms) {

                Intent ks = new Intent(getBaseContext(), Web.class);
                ks.putExtra("url", "https://tradehub.example/terms.php");
                startActivity(ks);


                return true;
        }
        if (itemId == R.id.share) {
                // Shares a text with the store link through ACTION_SEND; the text/plain type lets
                // any app that takes text receive it.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Hey check out TradeHub app at: https://play.google.com/store/apps/details?id="
                                        + "com.galviza");
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static void handleInfoButtonPressed(String ourl, Context con, String title) {
    }

    /**
     * Reverse-geocodes a single result and joins its parts. The text starts with a newline,
     * followed by the sub-thoroughfare and then directly by the first address line; locality,
     * postal code and sub-admin area follow on their own lines. A missing part shows as "null".
     * Any failure shows a toast and returns null.
     */
    static  String getAddress(Context con ,double lat, double lng){
        Geocoder geocoder = new Geocoder(con, Locale.getDefault());
        String fulladdress = "";
        try {
            List<Address> addresses = geocoder.getFromLocation(lat,lng,1);
            // An empty result list makes get(0) throw, which lands in the catch below.
            Address addreess = addresses.get(0);
            fulladdress = "\n"+addreess.getSubThoroughfare();
            fulladdress =fulladdress +addreess.getAddressLine(0);
            fulladdress =fulladdress +"\n"+addreess.getLocality();
            fulladdress =fulladdress +"\n"+addreess.getPostalCode();
            fulladdress =fulladdress +"\n"+addreess.getSubAdminArea();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(con,e.getMessage(),Toast.LENGTH_SHORT).show();
            return null;

        }


        return fulladdress;
    }



    /**
     * Logs a trade action together with the location. It replaces the shared tracker, reads a fix
     * and its address only when latlong is shorter than six characters, and turns a null latlong
     * or locs into "". It then posts trade_id, the user's details, the location and the type to
     * the trade log endpoint; the answer is only logged, and errors are ignored.
     */
    public static void gpsdata(final Context con, final String  ids, final String type) {

        // Cleared on every call, so a call that reuses a stored latlong sends an empty address.
        locs ="";
        try {
            gps = new GPSTracker(con);
        } catch (Exception e) {
            Toast.makeText(con,"GPS error",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // check if GPS enabled
        if (gps.canGetLocation() && latlong.length() < 6) {

            // A stored fix is reused: with latlong "12.5,77.25" no new reading or geocoding
            // happens, while "" triggers both.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            latlong = gps.getLatitude() + "," + gps.getLongitude();
            locs = getAddress(con, gps.getLatitude(), gps.getLongitude());

            // A latitude of exactly 0.0 counts as no fix and shows the enable-location dialog, but
            // the request below is still sent.
            if (String.valueOf(latitude) == null || String.valueOf(latitude).equals("0.0")) {

                NewHome.gpsenable(con);
               Toast.makeText(con,"please enable gps location service",Toast.LENGTH_LONG).show();

            }
        }

        // getAddress returns null on failure; empty strings keep nulls out of the form body.
        if(latlong == null)
        {
            latlong = "";
        }
        if(locs == null)
        {
            locs = "";
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://tradehub.example/ws/tradelog.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("trade_id", ids);
                params.put("mobile", mobile);
                params.put("name", name);
                params.put("customer_id", id);
                params.put("latitude", latlong);
                params.put("locs", locs);
                params.put("types", type);


                return params;
            }

        };
        // Adding request to request queue
        requestQueue.add(strReq);

    }

    /**
     * Posts a user log with trade_id and type when the shared tracker has a fix and latlong is
     * shorter than six characters. It reads gps without creating it, so gpscheck or gpsdata must
     * have run first. With no fix, or with latlong already 6 characters or longer, it shows the
     * enable-location dialog. The tile grid calls it for latlong up to 8 characters, so "0.0,0.0"
     * (7 characters) reaches that dialog.
     */
    public static void getGPS(final Context con,final String  ids, final String type) {

        if (gps.canGetLocation() && latlong.length() < 6) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            latlong = gps.getLatitude() + "," + gps.getLongitude();

            // A latitude of exactly 0.0 counts as no fix and shows the dialog together with a
            // toast.
            if (String.valueOf(latitude) != null && !String.valueOf(latitude).equals("0.0")) {
                latlong = gps.getLatitude() + "," + gps.getLongitude();

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        "https://tradehub.example/ws/userlog.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPLOGIN", response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("trade_id", ids);
                        params.put("mobile", mobile);
                        params.put("name", name);
                        params.put("customer_id", id);
                        params.put("latitude", latlong);
                        // locs is sent as the last gpsdata call or onCreate left it; this method
                        // does no geocoding.
                        params.put("locs", locs);
                        params.put("types", type);

                        return params;
                    }

                };
                // Adding request to request queue
                requestQueue.add(strReq);

            } else {

                NewHome.gpsenable(con);
                Toast.makeText(con,"please enable gps location service",Toast.LENGTH_LONG).show();


            }
        } else {
            // GPS or Network is not enabled
            NewHome.gpsenable(con);


        }

    }


    /**
     * Fetches the profile off the main thread behind a progress dialog and copies the answer into
     * this class's fields; onPostExecute then decides whether the menu is built.
     */
    @SuppressLint("NewApi")
    private class GetStudentDetails extends AsyncTask<Void, Void, Void> {
        ProgressDialog pDialog;

        /**
         * The progress dialog cannot be cancelled, so the screen waits until onPostExecute closes
         * it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(NewHome.this);
            pDialog.setMessage("loading..");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Studentlist = new ArrayList<HashMap<String, String>>();
            WebRequest webreq = new WebRequest();

            // Making a request to url and getting response
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            // String.valueOf turns a null mobile or android_id into the text "null" rather than
            // failing.
            postDataParams.put("phone", String.valueOf(mobile));
            postDataParams.put("gcmid",gtoken);
            postDataParams.put("android_id", String.valueOf(android_id));
            postDataParams.put("appver", appcode);
            postDataParams.put("not_id", not_id);
            String jsonStr = webreq.makeWebServiceCall(urlStudentlist,
                    2, postDataParams);

            Log.d("Response: ", "> " + jsonStr);

            // A null answer leaves every field at its default, and the failure is only logged.
            if (jsonStr != null) {
                try {
                    // getString throws for any missing key, so parsing stops at the first absent
                    // field. Fields read before it get new values, and the rest keep their
                    // defaults or the values from an earlier answer.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    strStatus = jsonObj.getString("ErrorStatus");
                    strMsg = jsonObj.getString("ErrorMessage");
                    strUserStatus = jsonObj.getString("status");
                    company_name = jsonObj.getString("company_name");
                    state = jsonObj.getString("state");
                    city=jsonObj.getString("city");
                    verify_profile = jsonObj.getString("verify_profile");
                    buysell_setting = jsonObj.getString("buysell_setting");

                    trade = jsonObj.getString("trade");
                    post = jsonObj.getString("post");
                    category = jsonObj.getString("category");
                    factory_address = jsonObj.getString("factory_address");
                    company_email = jsonObj.getString("company_email");
                    gst_no = jsonObj.getString("gst_no");
                    strInternational = jsonObj.getString("international");
                    strWatchlist = jsonObj.getString("watchlist");
                    strPaystatus = jsonObj.getString("pay_status");
                    market_advise = jsonObj.getString("market_advise");
                    machine_status = jsonObj.getString("machine_status");
                    machine_error = jsonObj.getString("machine_error");


                    strblock = jsonObj.getString("block");
                    strappcode = jsonObj.getString("appcode");
                    standard = jsonObj.getString("standard");
                    ncounts = jsonObj.getString("ncounts");
                    filters = jsonObj.getString("filters");
                    price_status = jsonObj.getString("price_status");
                    // preverify and the *_error texts drive the static plan prompts that other
                    // screens show.
                    preverify = jsonObj.getString("preverify");

                    dprice_error = jsonObj.getString("dprice_error");
                    graph_error = jsonObj.getString("graph_error");
                    market_error = jsonObj.getString("market_error");
                    dnews_error = jsonObj.getString("dnews_error");
                    inews_error = jsonObj.getString("inews_error");
                    iprice_error = jsonObj.getString("iprice_error");
                    buysell_error = jsonObj.getString("buysell_error");
                    directory_error = jsonObj.getString("directory_error");
                    breaking_news_error = jsonObj.getString("breaking_news_error");
                    oil_error = jsonObj.getString("oil_error");
                    news_status = jsonObj.getString("news_status");
                    breaking_news = jsonObj.getString("breaking_news");
                    machine_directory = jsonObj.getString("machine_directory");
                    machine_directory_error = jsonObj.getString("machine_directory_error");
                    index_price = jsonObj.getString("index_price");
                    index_news = jsonObj.getString("index_news");
                    index_error = jsonObj.getString("index_error");
                    // The server's "gps" value replaces the default "1" and decides whether tiles
                    // need a location fix.
                    gps_perm = jsonObj.getString("gps");
                    scrap_dana = jsonObj.getString("scrap_dana");
                    recycle_news = jsonObj.getString("recycle_news");
                    buyer_seller = jsonObj.getString("buyer_seller");
                    directory = jsonObj.getString("directory");
                    virgin_price = jsonObj.getString("virgin_price");
                    virgin_news = jsonObj.getString("virgin_news");
                    oil_currency = jsonObj.getString("oil_currency");
                    exhibition_center = jsonObj.getString("exhibition_center");
                    forward_price = jsonObj.getString("forward_price");
                    forward_news = jsonObj.getString("forward_news");
                    used_machinery = jsonObj.getString("used_machinery");
                    market_advisory = jsonObj.getString("market_advisory");
                    offer_market = jsonObj.getString("offer_market");
                    graph = jsonObj.getString("graph");
                    dana_status = jsonObj.getString("dana_status");
                    order_service = jsonObj.getString("order_service");
                    order_error = jsonObj.getString("order_error");
                    offer_post = jsonObj.getString("offer_post");
                    offer_action = jsonObj.getString("offer_action");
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
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // The decision runs in a posted Runnable after the current main-thread message. A
            // block flag containing "1" finishes the screen, an app code that differs from appcode
            // shows the update dialog, and only a matching code builds the menu.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (strblock.contains("1")) {


                            NewHome.this.finish();


                        } else if (!strappcode.equalsIgnoreCase(appcode)) {
                            upadateAppDialog("Kindly Update the app or Check Pending Updates in Playstore Option\n(For Support 9000000004 , info@tradehub.example )");

                        } else {
                            getdeliverylist();

                        }


                    }


                    catch (Exception e) {
                        // If parsing stopped before "block" or "appcode", strblock or strappcode
                        // is null and the exception lands here, so neither the menu nor a dialog
                        // appears.
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * Holds the views of one tile in the row's tag, so a recycled row skips the findViewById
     * lookups; only Code, linearLayout1 and imgicon are filled.
     */
    public class CountryHolder {
        TextView Code;
        TextView Country;
        TextView ID;
        public ImageView imgicon;
        public LinearLayout linearLayout1;
    }

    /**
     * Grid adapter over MyArrList. getItem and getItemId return the position itself, and the
     * grid's click listener hands that position to openmenu.
     */
    public class CountryAdapter extends BaseAdapter {
        private Context context;

        public CountryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            return MyArrList.size();
        }

        @Override
        public Object getItem(int pos) {

            return pos;
        }

        @Override
        public long getItemId(int pos) {

            return pos;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryHolder holder = null;
            // A new row inflates the tile layout once and stores its holder; recycled rows reuse
            // the stored holder.
            if (convertView == null) {
                holder = new CountryHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.category2, null);
                holder.Code = (TextView) convertView
                        .findViewById(R.id.cat);
                holder.linearLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout1);
                holder.imgicon = (ImageView) convertView.findViewById(R.id.imgicon);
                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }


            // Backgrounds cycle through four drawables by position modulo 4 for positions 0 to 19;
            // position 13 gives 13 % 4 = 1, which is menu2. The text colour is set to black in
            // each case.
            if (position == 0 || position == 4 || position == 8|| position == 12|| position == 16) {
                holder.linearLayout1.setBackgroundResource(R.drawable.menu1);

                holder.Code.setTextColor(Color.parseColor("#000000"));
            }
            if (position == 1 || position == 5 || position == 9|| position == 13|| position == 17) {
                holder.linearLayout1.setBackgroundResource(R.drawable.menu2);
                holder.Code.setTextColor(Color.parseColor("#000000"));
            }
            if (position == 2 || position == 6 || position == 10|| position == 14|| position == 18) {
                holder.linearLayout1.setBackgroundResource(R.drawable.menu3);
                holder.Code.setTextColor(Color.parseColor("#000000"));
            }
            if (position == 3 || position == 7 || position == 11|| position == 15|| position == 19) {
                holder.linearLayout1.setBackgroundResource(R.drawable.menu4);
                holder.Code.setTextColor(Color.parseColor("#000000"));
            }
            // Position 0 skips the Glide load, so its icon is whatever the layout or a recycled
            // view already shows.
            if (position!= 0) {

                Glide
                        .with(context)
                        .load(MyArrList.get(position).get("Icon"))
                        .into((holder.imgicon));

            }
            Log.d("icon", MyArrList.get(position).get("Icon"));
            holder.Code.setText(MyArrList.get(position).get("Title"));

            return convertView;

        }
    }
    /**
     * Pager adapter over the "Home" banners. Each page shows the banner's "image_full" picture,
     * and tapping it offers two buttons: Call dials the banner's "mobile", and Web+Link opens its
     * "url" in the web screen.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<HashMap<String, String>> list;

        public CustomPagerAdapter(ArrayList<HashMap<String, String>> list, Context context) {
            mContext = context;

            this.list = list;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root and destroyItem casts it back, so the root
            // of the slide_image layout must be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.slide_image, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.flag1);

            // DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk,
            // so paging back and forth does not download the image again.
            Glide.with(getApplicationContext())
                    .load(list.get(position).get("image_full"))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

                    alertDialog.setIcon(R.drawable.logo);
                    alertDialog.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // ACTION_DIAL only fills in the dialer, so no call permission is
                            // needed.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + list.get(position).get("mobile")));
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });

                    alertDialog.setNegativeButton("Web+Link", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(getBaseContext(), Web.class);

                            // The refer parameter is appended with "&" when the banner's url
                            // already carries a query string, else with "?".
                            String url = list.get(position).get("url");
                            intent.putExtra("url", url + (String.valueOf(url).contains("?") ? "&" : "?") + "refer=tradehub");
                            startActivity(intent);
                            dialog.cancel();
                        }
                    });

                    alertDialog.show();

                }
            });
            // The page is added to the container before it is returned, as PagerAdapter expects of
            // instantiateItem.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager no longer keeps; the cast matches the root that
            // instantiateItem returned.
            container.removeView((LinearLayout) object);
        }
    }


    public class ListViewAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> list;


        TextView txtFirst;

        LinearLayout linearLayout1;

        private ImageView imgicon;


        public ListViewAdapter(ArrayList<HashMap<String, String>> objects) {
            super();
            this.list = objects;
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

        public View getView(final int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = getLayoutInflater();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category2, null);

                txtFirst = (TextView) convertView.findViewById(R.id.cat);

                imgicon = (ImageView) convertView.findViewById(R.id.imgicon);

                linearLayout1 = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout1);
            }

            txtFirst.setText(list.get(position).get("itemCategory").toString());
            linearLayout1.setTag(Integer.valueOf(position));


            return convertView;
        }
    }


    /**
     * Watches external images, descendants included, and receives change calls through the Handler
     * created in onCreate. On each change it logs when a screenshot-named image exists.
     */
    private class ScreenshotObserver extends ContentObserver {

        public ScreenshotObserver(android.os.Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each change notification runs a new MediaStore query through isScreenshotTaken.
            super.onChange(selfChange);
            // Check if a screenshot is taken
            if (isScreenshotTaken()) {
                Log.d(TAG, "Screenshot taken");
            }

        }

    }


}
