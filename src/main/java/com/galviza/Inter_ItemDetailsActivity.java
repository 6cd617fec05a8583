/*
 * Shows the detail page of one international price list item, named by the "item" extra from the
 * list screen. onCreate reads the stored mobile number and builds the graph URL. Unless NewHome's
 * international and pay flags are both "0", it loads the graph into a WebView and fetches the
 * item's detail rows. The first row fills the header (rate, grade, date, trend and watch state)
 * and sets pricelist_id, and every row is listed by date and rate. The watch button posts
 * pricelist_id to the watchlist service, so it only works after the detail fetch has filled that
 * value. The full-graph button opens GraphViewActivity when NewHome.graph allows it.
 */
package com.galviza;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inter_ItemDetailsActivity extends AppCompatActivity {
    ListView cat;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    String name,mobile,id="";
    SharedPreferences pref;
    /**
     * Static and built from the application context, so one queue is created on first use and
     * every later instance of this activity shares it.
     */
    private static RequestQueue requestQueue;
    TextView info,term;
    /**
     * pricelist_id stays null until setListitem reads it from the first detail row, and the watch
     * click checks it before posting.
     */
    private String TAG = "LOCATION",item_type,pricelist_id;
    private ListView listview;
    private ListViewAdapter adapter;
    private ArrayList<HashMap<String, String>> movieList;
    private TextView rate,txtchange;
    private String  strMsg,strStatus,strStatusID,strError;
    private TextView location,date,grade;
    private String strgrade,strlocation,stritem;
    private String url2;
    private WebView graph;
    private Date date2;
    private String color;
    private ImageView arrow;
    private TextView watch;
    private AppCompatButton btnContact;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.acitvity_interitemdetail);
        listview=(ListView)findViewById(R.id.listview);


        rate=(TextView)findViewById(R.id.rate);

        location=(TextView)findViewById(R.id.location);
        txtchange=(TextView)findViewById(R.id.txtchange);

        date=(TextView)findViewById(R.id.date);
        grade=(TextView)findViewById(R.id.grade);
        arrow=(ImageView)findViewById(R.id.imageView2);

        watch=(TextView)findViewById(R.id.wathcher);
        watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers three cases: the time before the detail reply, an empty reply, and a
                // fetch that was never started.
                if (pricelist_id == null) {
                    Toast.makeText(Inter_ItemDetailsActivity.this, "Item details are not loaded yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This call only queues the request, so WatcherActivity opens at once, before the
                // watchlist reply or its toast arrives.
                getwathcher();
                Intent i=new Intent(Inter_ItemDetailsActivity.this,WatcherActivity.class);
                startActivity(i);
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent().getExtras() != null) {
            stritem = getIntent().getStringExtra("item");

        } graph=(WebView)findViewById(R.id.webview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The item name from the list screen sets the title and is used in the graph URL and the
        // detail request.
        stritem=getIntent().getExtras().getString("item");
        getSupportActionBar().setTitle(stritem);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        SharedPreferences pref=this.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        name=pref.getString("name",null);
        mobile=pref.getString("mobile",null);
        id=pref.getString("user_id",null);
        // Only the item name is percent-encoded; the mobile number is appended as stored.
        url2="https://pricelist.example/getinterItemGraph.php?userEmail="+mobile+"&itemname="+Uri.encode(stritem);
        // The item name is percent-encoded. For example, "Hot Wash" becomes "Hot%20Wash", and
        // reserved characters are escaped as well.
        url2 = url2.replaceAll(" ", "%20");

        movieList=new ArrayList<>();
        // JavaScript is turned on before any page is loaded into the graph view.
        graph.getSettings().setJavaScriptEnabled(true);
        // When both flags are "0", only NewHome's dialog is shown. There is no graph and no detail
        // fetch, so pricelist_id stays null and the header keeps its layout text.
        if(NewHome.strInternational.equalsIgnoreCase("0") && NewHome.strPaystatus.equalsIgnoreCase("0")){
            NewHome.dialogBox(NewHome.iprice_error,this);
        }else {
            graph.loadUrl(url2);
            getdeliverylist();
        }
        NewHome.gAnalytics("International Price list",strlocation);

        TextView full=(TextView)findViewById(R.id.fulls);
        full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)    {
                // The full graph is allowed only when NewHome.graph contains "1"; otherwise
                // NewHome's graph error dialog is shown.
                if(NewHome.graph.contains("1")){
                    url2="https://pricelist.example/getinterItemGraph2.php?userEmail="+mobile+"&itemname="+Uri.encode(stritem);

                    url2 = url2.replaceAll(" ", "%20");
                    // Example: for item "Hot Wash" the URL ends in
                    // "&itemname=Hot%20Wash&limit=50", and GraphViewActivity receives it in the
                    // "url" extra.
                    url2 = url2 +"&limit=" +50 ;

                    Intent i=new Intent(Inter_ItemDetailsActivity.this, GraphViewActivity.class);
                    i.putExtra("url",url2);
                    startActivity(i);}
                else {
                    NewHome.dialogBox(NewHome.graph_error,Inter_ItemDetailsActivity.this);
                }
            }
        });
    }

    // Adds the current price list item to the user's watchlist
    public void getwathcher() {
        // The user cannot dismiss this dialog; only the reply or the error callback closes it.
        final ProgressDialog loading = ProgressDialog.show(this, "watcher", "Please wait...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://pricelist.example/ws/addwatchlist.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("RESPLOGIN", response);
                loading.dismiss();
                Log.d("RSCNFM", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's ErrorMessage is shown as the toast. If parsing fails, the
                    // toast says the reply could not be read.
                    strError = jsonObject.getString("ErrorMessage");


                } catch (JSONException e) {
                    e.printStackTrace();
                    strError = "Could not read the watchlist reply";
                }
                Toast.makeText(getApplicationContext(),strError,Toast.LENGTH_SHORT).show();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Network and server errors show Volley's message as a long toast, and the
                // activity stays open.
                Toast.makeText(Inter_ItemDetailsActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            /**
             * POST form parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, and the three values are sent as
                // form fields, with type always "international".
                Map<String, String> params = new HashMap<String, String>();
                params.put("item_id", pricelist_id);
                params.put("type", "international");
                params.put("phone",mobile);
                return params;
            }
        };
        requestQueue.add(strReq);

    }

    private void getdeliverylist()
    {
        movieList.clear();
        // Same query shape as the graph URL: the mobile number as stored and the item name
        // percent-encoded.
        String url="https://pricelist.example/ws/getinterItemDetail.php?userEmail="+mobile+"&itemname="+Uri.encode(stritem);
        final String url1 = url.replaceAll(" ", "%20");
        // Prints the final request URL to standard output.
        System.out.println("itemss"+url1);
        // The user cannot cancel it; whichever callback runs dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest movieReq = new JsonArrayRequest(url1, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.e(TAG, response.toString());
                if (response != null) {

                    try {

                        // Turns each object into a string map, one per dated row; a parse error
                        // keeps the rows read so far and stops the loop.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject arrayObj = response.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<>();
                            Iterator iterator = arrayObj.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                hashMap.put(key, arrayObj.getString(key));
                            }
                            movieList.add(hashMap);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                loading.dismiss();
                // Called even for an empty or partly parsed reply, and setListitem handles the
                // empty case.
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                // On failure neither the list nor the header is filled, so pricelist_id stays
                // null.
                loading.dismiss();
            }

        });
        // Rows do nothing when tapped; the listener is attached before the request is queued.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        requestQueue.add(movieReq);
    }
    private void setListitem() {
        // The adapter is set before the empty check so that an empty reply still shows an empty
        // list.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        // Returns before any header field is touched, which leaves pricelist_id null.
        if (movieList.isEmpty()) {
            return;
        }
        // The first row is the only source for the header and for the id that the watch button
        // sends.
        pricelist_id=movieList.get(0).get("interpricelist_id");
        rate.setText(movieList.get(0).get("rate"));

        grade.setText(movieList.get(0).get("grade"));

        date.setText( "Date: "+movieList.get(0).get("list_date2"));

        location.setText(movieList.get(0).get("item"));
        // The first row must have a "trend" key, because toString on a missing one throws.
        String trend=movieList.get(0).get("trend").toString();
        // The change text comes from NewHome.changes; this row only decides its colour and arrow.
        txtchange.setText(NewHome.changes);
        // Example: "up" sets the up colour and up arrow, and "down" sets the down colour and
        // arrow. Any other value, such as "same", clears the arrow and keeps the current text
        // colour.
        if (movieList.get(0).get("trend").equals("up")){
            txtchange.setTextColor(Color.parseColor("#049f39"));

            txtchange.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.ic_baseline_arrow_drop_up_24, 0);
        }else  if (movieList.get(0).get("trend").equals("down")){
            txtchange.setTextColor(Color.parseColor("#ff0000"));
            txtchange.setCompoundDrawablesWithIntrinsicBounds( 0,0, R.drawable.ic_baseline_arrow_drop_down_24, 0);
        }else {
            txtchange.setCompoundDrawablesWithIntrinsicBounds( 0,0, 0, 0);
        }
        // Example: "0" leaves the button as laid out, while "1" marks it as already in the
        // watchlist, with white text and the green_curve background.
        if(!movieList.get(0).get("watch").contains("0")){
            watch.setText("Already Watchlist");
            watch.setTextColor(Color.WHITE);
            watch.setBackgroundResource(R.drawable.green_curve);
        }

    }
    /**
     * Two buttons: "Check Plan" only closes the dialog, and EXIT finishes this activity and then
     * ends the process with status 0.
     */
    public void dialogBox(String str) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Plastic-ScrapWala");

        builder.setMessage(str);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                finish();
                System.exit(0);
            }
        });
        final AlertDialog dialog = builder.create();

        dialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Two ids look alike: android.R.id.home is the action bar up arrow and goes back, while the
     * app's own R.id.home menu entry opens SplashScreen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        if (id == R.id.logout) {
            SharedPreferences settings = this.getSharedPreferences("MyPref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Removes every value in MyPref, including name, mobile and user_id, and commit writes
            // the change synchronously before the app restarts.
            editor.clear();
            editor.commit();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // Restarts at the app's launch activity, clearing any activities above it if it is
            // already in the task, and then finishes this one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();

            return true;
        }

        if (id == R.id.share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a fixed text through whatever app the user picks for plain text.
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "Hey check out GalviZa at: https://play.google.com/store/apps/details?id=com.galviza&hl=en");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);

            return true;
        }

        if (id == R.id.about) {
            Intent i = new Intent(this, About.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.contact) {
            Intent i = new Intent(this, Contact.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.web) {
            Intent i = new Intent(this, Web.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.badge) {
            Intent i = new Intent(this, NotificationsActivity.class);
            startActivity(i);
            return true;
        }

        if (id == R.id.home) {
            Intent i=new Intent(this,SplashScreen.class);
            startActivity(i);

            return true;
        }

        if (id == R.id.price) {
            Intent i=new Intent(this,Inter_ItemActivity.class);
            startActivity(i);

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the detail rows, each showing its list date and rate on alternating backgrounds.
     */
    public class ListViewAdapter extends BaseAdapter {


        public ArrayList<HashMap<String, String>> list;
        public ListViewAdapter(ArrayList<HashMap<String, String>> list)
        {
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row map, and getItemId does the same.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Calls the enclosing activity's getLayoutInflater, since this inner class does not
            // define one.
            LayoutInflater mInflater1 = getLayoutInflater();

            CountryHolder holder;
            View vi = convertView;
            if (convertView == null) {
                vi = mInflater1.inflate(R.layout.row_itemdetail, null);
                holder = new CountryHolder();
                holder.txtFirst = (TextView) vi.findViewById(R.id.textView1);
                holder.txtPrice = (TextView) vi.findViewById(R.id.textView2);
                holder.lay1 = (LinearLayout) vi.findViewById(R.id.lay1);
                vi.setTag(holder);
            } else {
                holder = (CountryHolder) vi.getTag();
            }
            // Set on every bind because a recycled view keeps the background of its previous
            // position; even positions 0, 2 and 4 get background1, and odd ones get background2.
            if(i % 2 == 0){
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            }else{
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background2);
            }
            // Every row must contain "list_date2" and "rate", because a missing key returns null
            // and toString then throws.
            holder.txtFirst.setText(list.get(i).get("list_date2").toString());
            holder.txtPrice.setText(list.get(i).get("rate").toString());

            return vi;
        }
    }
    /**
     * Holds one row's two text views and the layout that takes the alternating background.
     */
    public class CountryHolder {
        TextView txtFirst,txtPrice;
        public LinearLayout lay1;
    }

}
