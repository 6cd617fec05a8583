/*
 * Loads a JSON array of products from a remote endpoint when the screen is created and copies each
 * object's fields into a string map. It then shows the maps in a list whose rows display the name,
 * seller and address, with an image loaded by Glide. Tapping a row opens product details with that
 * row's fields in a bundle. A row's call button opens an enquiry screen, and its web button opens
 * the seller's web address in a browser. The movieList is shared by the request callback, the
 * adapter and all click listeners, and the adapter is attached only after a successful response
 * has filled that list.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductdetailActivity extends AppCompatActivity{

    private static final int PHONE_CALL_REQUEST = 1;
    SharedPreferences pref;
    String name,id,mobile;
    TextView dis,info,term;
    ArrayList<HashMap<String, String>> Studentlist;
    String urlStudentlist = "http://catalog-one.example/ws/getCategories.php";
    ListView cat;
    private RequestQueue requestQueue;
    private ListView listview;
    private ArrayList<HashMap<String, String>> movieList;
    private ArrayList<HashMap<String, String>> adsList;
    private String TAG = "ITEM";
    private String strStatus;
    private String strMsg;
    private ListViewAdapter adapter;
    private AppCompatButton btnContact;
    private TextView know;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activityproduct);
        listview=findViewById(R.id.listview);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The queue must exist before getdeliverylist runs, because that method adds its request
        // to this queue.
        requestQueue = Volley.newRequestQueue(ProductdetailActivity.this);
        // Each of these reads returns null when the key was never stored in "MyPref".
        SharedPreferences preferences=getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
        name=preferences.getString("name",null);
        mobile=preferences.getString("mobile",null);
        id=preferences.getString("user_id",null);
        movieList = new ArrayList<HashMap<String, String>>();
        getdeliverylist();
        NewHome.gAnalytics("Product details","Recycle");
    }

    private void getdeliverylist() {
        // Clearing first means a repeated load replaces the rows instead of appending a second
        // copy of them.
        movieList.clear();
        // The dialog cannot be cancelled by the user, so it stays up until either the success or
        // the error callback dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest req = new JsonArrayRequest("https://shop-api.example/ws/getProductsData.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());
                        if (response != null) {
                            try {
                                // Every value is read with getString, so numbers become their
                                // text, e.g. {"item_id":7} gives "7". A JSONException stops the
                                // whole loop, and objects already added stay in the list.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    Iterator<?> keys = jsonObject.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = jsonObject.getString(key);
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
                        // Both steps run even when parsing failed part way, so the list shows
                        // whatever rows were parsed, possibly none.
                        loading.dismiss();
                        setListitem();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                // On this path setListitem is not called, so no adapter is attached and the list
                // stays empty.
                loading.dismiss();
            }
        });
        requestQueue.add(req);
    }
    private void setListitem() {
        // The adapter keeps the same list object it is given, so later changes to movieList are
        // what it reads.
        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in=new Intent(ProductdetailActivity.this,ProductDetails.class);
                Bundle b = new Bundle();
                // item_id must be present because toString is called on it. Any other key that is
                // absent goes into the bundle as null.
                b.putString("item_id", movieList.get(position).get("item_id").toString());
                b.putString("name", movieList.get(position).get("name"));
                // The first image is passed under the key "image", while the other images keep
                // their own key names.
                b.putString("image", movieList.get(position).get("image1"));
                b.putString("image2", movieList.get(position).get("image2"));
                b.putString("image3", movieList.get(position).get("image3"));
                b.putString("image4", movieList.get(position).get("image4"));
                b.putString("description", movieList.get(position).get("description"));
                b.putString("seller_name", movieList.get(position).get("seller_name"));
                b.putString("video_link", movieList.get(position).get("video_link"));
                b.putString("seller_address", movieList.get(position).get("seller_address"));
                b.putString("seller_email", movieList.get(position).get("seller_email"));
                b.putString("seller_contact", movieList.get(position).get("seller_contact"));
                b.putString("seller_web", movieList.get(position).get("seller_web"));
                in.putExtras(b);
                startActivity(in);
            }
        });
    }
    /**
     * Shows a two-button alert with the given message. The positive button has no action of its
     * own, so tapping it only closes the dialog.
     */
    public void dialogBox(String str){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(str);
        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProductdetailActivity.this.finish();
                // Ends the whole app process right after finishing this activity, not just this
                // one screen.
                System.exit(0);
            }
        });
        alert.create().show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    /**
     * Binds each map in the list to a row built from product_layout and wires that row's buttons
     * to the row's data.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String,String>> list;
        TextView txtFirst;
        public ListViewAdapter(ArrayList<HashMap<String,String>> list) {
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
            // Every row reports the same id, so callers must use the position rather than the id
            // to identify a row.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CountryHolder viewHolder = null;
            LayoutInflater inflater = getLayoutInflater();

            // A new view is inflated only when no recycled view is passed in. The holder is kept
            // in the view's tag so recycled rows skip the findViewById calls.
            if (view == null){
                viewHolder = new CountryHolder();
                view = inflater.inflate(R.layout.product_layout, null);
                viewHolder.txtFirst = (TextView)view.findViewById(R.id.textView2);
                viewHolder.txtFirst1 = (TextView)view.findViewById(R.id.textView3);
                viewHolder.txtFirst2 = (TextView)view.findViewById(R.id.textView4);
                viewHolder.image=view.findViewById(R.id.img);
                viewHolder.btncall=view.findViewById(R.id.callnow);
                viewHolder.btnweb=view.findViewById(R.id.web);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CountryHolder)view.getTag();
            }
            // Each row must have name, seller_name, seller_address, seller_contact and seller_web
            // present, since toString is called on every one of them.
            viewHolder.txtFirst.setText(list.get(position).get("name").toString());
            viewHolder.txtFirst1.setText(list.get(position).get("seller_name").toString());
            viewHolder.txtFirst2.setText(list.get(position).get("seller_address").toString());
            // The tags are reset on each bind because a recycled view still carries the previous
            // row's values.
            viewHolder.btncall.setTag(list.get(position).get("seller_contact").toString());
            viewHolder.btnweb.setTag(list.get(position).get("seller_web").toString());
            // The listener is replaced on each bind so that it captures this row's position rather
            // than that of the row the view last showed.
            viewHolder.btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(ProductdetailActivity.this,EnquiryActivity.class);
                    Bundle b = new Bundle();
                    // The enquiry screen receives only the item id, name and seller fields.
                    // Writing "name" twice stores the same value.
                    b.putString("item_id", list.get(position).get("item_id").toString());
                    b.putString("name", list.get(position).get("name").toString());
                    b.putString("name", list.get(position).get("name").toString());
                    b.putString("seller_name", list.get(position).get("seller_name").toString());
                    b.putString("seller_contact", list.get(position).get("seller_contact").toString());
                    in.putExtras(b);
                    startActivity(in);
                }
            });
            // viewHolder is assigned on two paths and so is not effectively final. This final copy
            // lets the anonymous listener below refer to it.
            final CountryHolder finalViewHolder = viewHolder;
            // The tag is read at click time, so the URL comes from whichever row the view is bound
            // to when it is tapped.
            viewHolder.btnweb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seller's web address is carried in the button's tag
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalViewHolder.btnweb.getTag().toString()));
                    startActivity(browserIntent);
                }
            });
            // The image is loaded with the application context, and the image1 field is used as
            // the source for the row.
            Glide.with(getApplicationContext()).load(list.get(position).get("image1")).into(viewHolder.image);

            return view;
        }
    }
    /**
     * Caches the views of one row so that getView can rebind a recycled row without looking its
     * views up again.
     */
    public static class CountryHolder {
        public Button btncall;
        public Button btnemail;
        public Button btnweb;
        TextView txtFirst,txtFirst1,txtFirst2,view;
        ImageView image;
    }

}
