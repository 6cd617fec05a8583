/*
 * Shows the international price list. On start it reads the stored mobile number and uses Volley
 * to fetch a JSON array of item rows from the price service. It turns each object into a string
 * map and shows each row's item and rate in a ListView. movieList is the one shared store: the
 * fetch clears and refills it, and both the adapter and the row click handler read that same list,
 * so a tapped position maps straight to a row. Tapping a row opens Inter_ItemDetailsActivity with
 * that row's item name, and the disclaimer text opens Web with a fixed page.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inter_ItemActivity_frament extends AppCompatActivity {
    ListView cat;
    String urlStudentlist = "http://catalog.example/ws/getCategories.php";
    ArrayList<HashMap<String, String>> Studentlist;
    private String TAG = "ITEM";
    private Timer timer;
    TextView dis;
    String name,mobile,id;
    SharedPreferences pref;
    private RequestQueue requestQueue;
    private ViewPager slide;
    private static final String TEXT_FRAGMENT = "";
    TextView info,term;
    private ListView listview;
    private ListViewAdapter adapter;
    private ArrayList<HashMap<String, String>> adsList;
    private ArrayList<HashMap<String, String>> movieList;
    private String strStatus, strMsg;
    private AppCompatButton btnContact;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acitvity_item2);
        // Keeps the display on for as long as this activity's window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dis= (TextView)findViewById(R.id.disclaimer);

        listview=(ListView)findViewById(R.id.listview);
        // One queue per activity instance, and every request this screen sends goes through it.
        requestQueue = Volley.newRequestQueue(this);

        // A value is null when nothing is stored under its key; mobile goes straight into the
        // request query.
        SharedPreferences pref=this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        name=pref.getString("name",null);
        mobile=pref.getString("mobile",null);
        id=pref.getString("user_id",null);
        // Must exist before getdeliverylist runs, because that method clears this list, refills it
        // and hands it to the adapter.
        movieList=new ArrayList<>();
        getdeliverylist();
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Web receives the page to open through the "url" extra.
                Intent i=new Intent(Inter_ItemActivity_frament.this,Web.class);
                i.putExtra("url","https://pricelist.example/disclaimer.php");
                startActivity(i);
            }
        });
        try{
            // Analytics errors are caught and printed so they cannot stop the screen from opening.
            NewHome.gAnalytics("Inter Price list","News");}catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    private void getdeliverylist()
    {
        movieList.clear();
        // The stored mobile number is appended unencoded as the userEmail query value.
        String url="https://pricelist.example/ws/getinterItem.php?userEmail="+mobile;
        // The user cannot cancel this dialog; only the success or error callback below dismisses
        // it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "loading", false, false);
        JsonArrayRequest movieReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Log.e(TAG, response.toString());

                if (response != null) {
                    // Parsing json array response
                    // loop through each json object
                    try {

                        // Each object becomes one row map, and getString turns numbers and
                        // booleans into text, so every value is a String. If an object fails to
                        // parse, the rows added before it stay and the rest are skipped.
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
                // Runs after any successful reply, even when parsing stopped early or the array
                // was empty, so the list shows whatever rows were collected.
                setListitem();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                // On failure setListitem is not called, so the list keeps its previous adapter, or
                // has none on the first load.
                loading.dismiss();
            }
        });
        requestQueue.add(movieReq);
    }
    private void setListitem() {
        // The adapter holds the same list object, so its positions match the movieList indexes
        // that the click handler reads.
        adapter = new ListViewAdapter(Inter_ItemActivity_frament.this, movieList);
        listview.setAdapter(adapter);
        Log.e(TAG,String.valueOf(movieList.size()));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Inter_ItemActivity_frament.this, Inter_ItemDetailsActivity.class);
                Bundle b=new Bundle();
                // Only the row's "item" value goes to the details screen, under the key "item",
                // where it names the item to load.
                b.putString("item",movieList.get(position).get("item"));
                i.putExtras(b);
                startActivity(i);
            }
        });}
    /**
     * Builds and shows a two-button alert: "Check Plan" only closes the dialog, and EXIT ends the
     * process with status 0.
     */
    public void dialogBox(String str){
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

            // local no-op; the activity itself is not finished here
            private void finish() {
            }
        });
        final AlertDialog dialog = builder.create();

        dialog.show();
    }
    /**
     * Binds each row map to a recycled row view that shows its "item" and "rate" values.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context context;
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {

            this.context = context;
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
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        /**
         * Stays null unless setLayoutInflater is called, in which case getView falls back to an
         * inflater built from the context.
         */
        private LayoutInflater layoutInflater;

        public LayoutInflater getLayoutInflater() {
            return layoutInflater;
        }

        public void setLayoutInflater(LayoutInflater layoutInflater) {
            this.layoutInflater = layoutInflater;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater1 = getLayoutInflater();
            if (mInflater1 == null) {
                mInflater1 = LayoutInflater.from(context);
            }
            CountryHolder holder;
            View vi = convertView;
            // A row view is inflated only when there is none to reuse; the holder stored as its
            // tag saves repeated findViewById calls on later binds.
            if (convertView == null) {
                holder = new CountryHolder();
                vi = mInflater1.inflate(R.layout.row_item, null);
                holder.txtFirst = (TextView) vi.findViewById(R.id.textView2);
                holder.textView3=(TextView)vi.findViewById(R.id.textView3);

                vi.setTag(holder);
            } else {
                holder = (CountryHolder) vi.getTag();
            }
            // Each row map must contain "item" and "rate", because a missing key returns null and
            // toString then throws.
            holder.txtFirst.setText(list.get(position).get("item").toString());
            holder.textView3.setText(list.get(position).get("rate").toString());
            return vi;

        }
    }

    /**
     * Holds the two text views of one row so getView can reuse them.
     */
    public static class CountryHolder {
        TextView txtFirst;
        public TextView textView3;
    }

}
