/*
 * Shows a list of events fetched from a remote JSON endpoint. Each row has two images, a title, a
 * date, a type and a description, plus share, call and web buttons. onCreate loads a banner ad,
 * reads the saved mobile number from the "MyPref" preferences and starts getdeliverylist(). That
 * method copies each object of the returned array into a string map in movieList, then calls
 * setListitem() to bind the list to ListViewAdapter. The options menu either clears the stored
 * preferences and relaunches the app, or opens another screen.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {
    ListView cat;
    private String TAG = "ITEM";
    SharedPreferences pref;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    String id, name, mobile;
    private RequestQueue requestQueue;
    private String strStatus, strMsg,gcmid;
    private ListView listview;
    private ArrayList<HashMap<String, String>> movieList;
    private ListViewAdapter adapter;
    TextView info, term;
    private AppCompatButton btnContact;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_news);

        listview = (ListView) findViewById(R.id.listview);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        requestQueue = Volley.newRequestQueue(this);



        // Mode 0 is MODE_PRIVATE. Each value is null when its key was never saved, and string
        // concatenation turns a null mobile into the text "null" in the request query.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);


        // Created before the request so the response listener and the adapter share this one list
        // instance.
        movieList = new ArrayList<>();
        getdeliverylist();

        //Google Analytics

        NewHome.gAnalytics("News List","News");

    }

    @Override
    protected void onDestroy() {
        // getdeliverylist(), which onCreate always calls, sets this reference. Dismissing it keeps
        // the dialog window from outliving the activity.
        loadingDialog.dismiss();
        super.onDestroy();
    }


    private void getdeliverylist() {
        // Clearing first means a repeat call replaces the rows instead of appending to them.
        movieList.clear();
        String serviceurl = "https://portal.example/ws/getEvent.php?userEmail=" + mobile;
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        // Kept in a field so onDestroy can dismiss it if the activity ends before a reply arrives.
        loadingDialog = loading;
        // With no method argument this JsonArrayRequest is a GET, and Volley delivers both
        // listeners on the main thread, so the UI can be touched directly in them.
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(serviceurl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());

                        // Process the JSON
                        try {
                            if (response != null) {

                                // Loop through the array elements
                                for (int i = 0; i < response.length(); i++) {
                                    // Get current json object
                                    JSONObject c = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Every key of the object is copied with getString, which
                                    // turns numbers and booleans into their text, so the adapter
                                    // can treat all fields as strings. For example,
                                    // {"title":"Expo","id":7} becomes the map {title=Expo, id=7}.
                                    Iterator iter = c.keys();
                                    while (iter.hasNext()) {
                                        String key = (String) iter.next();
                                        String value = c.getString(key);
                                        map.put(key, value);
                                    }
                                    movieList.add(map);
                                }
                            } else {
                                Log.e("ServiceHandler", "Couldn't get any data from the url");
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        setListitem();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Server Error: " + error.getMessage());
                        // On a network or server error the dialog is closed but setListitem() is
                        // not called, so no adapter is attached and the list stays empty.
                        loading.dismiss();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private void setListitem() {
        // The adapter holds this same movieList instance, not a copy.
        adapter = new ListViewAdapter(this, movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));

        // Row taps are handled in getView, where each row view gets its own click listener that
        // opens the row's url; this list-level handler does nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

            }
        });
    }


    /**
     * Shows a one-button alert with the given message, closed by OK.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme);
        // set title
        alertDialogBuilder.setTitle("Plastic-ScrapWala");

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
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
     * Caches the child views of one row_events layout so a recycled row skips the findViewById
     * lookups.
     */
    public class CountryHolder {
        ImageView cat_image,NewsImage;
        public Button call,website;

        TextView title, type, date,desc;
        Button button2;
    }



    /**
     * Adapts the list of string maps built by getdeliverylist(); each row reads the keys photo,
     * title, date, type, description, url and phone.
     */
    public class ListViewAdapter extends BaseAdapter {
        Context cc;
        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;


        public ListViewAdapter(Context cc, ArrayList<HashMap<String, String>> list) {
            this.cc = cc;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row's map, so callers that want the data
            // must index list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            CountryHolder holder;
            LayoutInflater inflater = getLayoutInflater();
            // A null child means no view is offered for reuse, so one is inflated and its holder
            // stored as the tag; otherwise the stored holder is read back.
            if (child == null) {
                child = inflater.inflate(R.layout.row_events,null);
                holder = new CountryHolder();
                holder.title = (TextView) child.findViewById(R.id.title);
                holder.date = (TextView) child.findViewById(R.id.date);
                holder.type = (TextView) child.findViewById(R.id.type);
                holder.desc = (TextView) child.findViewById(R.id.desc);
                holder.cat_image = (ImageView) child.findViewById(R.id.image);
                holder.NewsImage = (ImageView) child.findViewById(R.id.tradesimage);
                holder.button2 = (Button) child.findViewById(R.id.button2);
                holder.call = (Button) child.findViewById(R.id.call);
                holder.website = (Button) child.findViewById(R.id.website);


                child.setTag(holder);
            } else {
                holder = (CountryHolder) child.getTag();

            }

            // Every row gets the bundled logo passed through CircleTransform in the first image
            // view, then the row's photo URL loaded into the second.
            Glide.with(cc)
                    .load(R.drawable.logo)
                    .bitmapTransform(new CircleTransform(cc))
                    .into(holder.cat_image);
            Glide.with(cc)
                    .load(list.get(position).get("photo").toString())
                    .into(holder.NewsImage);
            // Each of these keys must be present in every row's map: get() returns null for a
            // missing key, and calling toString() on that throws a NullPointerException.
            holder.title.setText(list.get(position).get("title").toString());
            holder.date.setText(list.get(position).get("date").toString());
            holder.type.setText(list.get(position).get("type").toString());
            holder.desc.setText(list.get(position).get("description").toString());
            // position is final, so these listeners, created anew on each bind, capture the row
            // they were bound for; a recycled view gets fresh listeners for its new position.
            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Only the subject varies by row; the shared text is a fixed store link.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, list.get(position).get("title").toString());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out GalviZa app at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
                    startActivity(Intent.createChooser(sendIntent, "Share using"));

                }
            });

            holder.website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Web receives the row's url under the "url" extra.
                    startActivity(new Intent(EventActivity.this, Web.class)
                            .putExtra("url", list.get(position).get("url").toString()));
                }
            });
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).get("phone").toString()));
                    startActivity(i);
                }
            });

            // Tapping anywhere else on the row does the same as the website button.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    startActivity(new Intent(EventActivity.this, Web.class)
                            .putExtra("url", list.get(position).get("url").toString()));

                }
            });

            return child;


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.logout) {
            // Clearing MyPref removes the name, mobile and user_id read in onCreate. commit()
            // writes synchronously, so the values are gone before the launch activity starts.
            SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
            Intent mStartActivity = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above the launch activity if it is
            // already in the task, and finish() closes this one.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);
            finish();

            return true;


        } else if (id == R.id.share) {
            // Unlike the row share button, this starts ACTION_SEND directly without wrapping it in
            // a chooser.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            return true;

        } else if (id == R.id.about) {
            startActivity(new Intent(EventActivity.this, About.class));
            return true;
        } else if (id == R.id.contact) {
            startActivity(new Intent(EventActivity.this, Contact.class));
            return true;
        } else if (id == R.id.web) {
            startActivity(new Intent(EventActivity.this, Web.class));
            return true;
        } else if (id == R.id.badge) {
            startActivity(new Intent(EventActivity.this, NotificationsActivity.class));
            return true;
        } else if (id == R.id.home) {
            startActivity(new Intent(EventActivity.this, SplashScreen.class));
            return true;
        } else if (id == R.id.price) {
            startActivity(new Intent(EventActivity.this, ItemActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
