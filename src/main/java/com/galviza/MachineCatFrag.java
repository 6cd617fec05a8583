/*
 * Fragment form of the machine category screen: it inflates machine_frag, wires a top button that
 * opens MachineCatActivity and a post button gated by NewHome.post, then fetches the categories
 * and binds the list and banner pager. initializeViews starts the Volley request during
 * onCreateView. On success, setListitem fills the adapter from movieList and picks home banners
 * from NewHome.movieList for a pager that a Timer advances. The request carries no tag; the queue
 * is stopped in onDestroyView, and the timer is cancelled before each replacement and in
 * onDestroy.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class MachineCatFrag extends Fragment {
    /**
     * Read from "MyPref" and sent as the userEmail query parameter; null concatenates as "null"
     * when the key is missing.
     */
    String mobile;


    private ViewPager slide;
    private AppCompatButton btnContact;
    /**
     * Recreated on each setListitem call, and the timer task reads its size for the wrap-around.
     */
    private ArrayList<HashMap<String, String>> adsList,bannerList;
    ArrayList<HashMap<String, String>> Studentlist;
    TextView term;
    String urlStudentlist = "http://vendorhost.example/ws/getCategories.php";
    SharedPreferences pref;
    String name,id;
    TextView info;
    private ListViewAdapter adapter;
    TextView dis;

    private String strStatus;
    private String strMsg;
    private ListView listview;
    /**
     * Null until banners are shown; setListitem cancels any earlier instance before replacing it.
     */
    private Timer timer;

    ListView cat;
    /**
     * A fresh queue is built in every initializeViews call, so a recreated view gets a working
     * queue after onDestroyView stopped the previous one.
     */
    private RequestQueue requestQueue;
    /**
     * Filled by the response listener and shared by index with the adapter and the row click
     * listener.
     */
    private ArrayList<HashMap<String, String>> movieList;


    private String TAG= "ITEM";


    /**
     * Volatile because the touch listener sets it on the UI thread while the Timer thread reads
     * it.
     */
    private volatile boolean touchs = false;
    private String polytype = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.machine_frag,container,false);
        // All setup, including the network request, runs here before the view is returned.
        initializeViews(view);
        return view;
    }

    private void initializeViews(View view) {


        dis=view.findViewById(R.id.disclaimer);
        listview= view.findViewById(R.id.listview);
        slide = view.findViewById(R.id.pager);

        ImageButton upper=view.findViewById(R.id.gotop);
        Button fab=view.findViewById(R.id.newpos);
        upper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top button opens the activity form of this same category screen.
                Intent intent=new Intent(getActivity(),MachineCatActivity.class);
                startActivity(intent);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting is allowed only when the shared NewHome.post equals "1"; any other value
                // shows the subscription message through NewHome.Paylater instead.
                if(NewHome.post.equals("1")) {
                    Intent intent = new Intent(getActivity(), PostMachineActivity.class);
                    startActivity(intent);
                }else{
                    NewHome.Paylater("Please Subscribe Our Plan for this service",getActivity());
                }
            }
        });

        requestQueue = Volley.newRequestQueue(getActivity());


        // Any of these values is null when its key was never stored.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPref", 0);
        name = pref.getString("name", null);
        mobile = pref.getString("mobile", null);
        id = pref.getString("user_id", null);

        movieList = new ArrayList<>();
        // movieList must exist first, because the request clears it and the listener appends to
        // it.
        getdeliverylist();



        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent readdress = new Intent(getActivity(), Web.class);
                readdress.putExtra("url", "https://scrapmarket.example/disclaimer.php");
                startActivity(readdress);
            }
        });
        NewHome.gAnalytics("Price list","News");

    }




    @Override
    public void onDestroy() {
        // The catch absorbs the NullPointerException raised when no banner timer was ever created.
        try {
            timer.cancel();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the dispatchers when the view goes away, so requests still queued are no longer
        // processed.
        requestQueue.stop();
    }


    /**
     * Clears movieList, shows a dialog that cannot be cancelled and queues the request. Success
     * parses and calls setListitem; an error only dismisses and toasts, leaving the list unbound.
     */
    private void getdeliverylist() {
        movieList.clear();


        String url = "https://scrapmarket.example/ws/getMachineCategory.php?userEmail=" + mobile+"&company="+2 ;




        // Held only in this local, so only the two listeners can dismiss it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);

        // making fresh volley request and getting json
        JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e(TAG, response.toString());


                        // A null response skips parsing but still falls through to setListitem,
                        // which binds an empty list.
                        if (response != null) {
                            try {
                                // Each object becomes a flat String map with getString turning
                                // numbers into text; a JSONException ends the loop and keeps the
                                // maps already added.
                                for (int j = 0; j < response.length(); j++) {
                                    JSONObject movie = response.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (Iterator<String> iter = movie.keys(); iter.hasNext(); ) {
                                        String key = iter.next();
                                        map.put(key, movie.getString(key));
                                    }
                                    movieList.add(map);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // hiding the progressbar

                        loading.dismiss();

                        // Reached after the parsed, null and partial cases alike.
                        setListitem();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Server Error: " + error.getMessage());
                loading.dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(jsonReq);


    }


    /**
     * Binds the adapter and click handler, then picks banners whose "types" contains "home" and
     * starts auto-advancing the pager. Only the success listener calls it.
     */
    private void setListitem() {

        bannerList = new ArrayList<>();



        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);
        Log.e(TAG, String.valueOf(movieList.size()));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent toDetail = new Intent(getActivity(), Machine_CompanyList.class);
                Bundle b = new Bundle();
                b.putString("product", movieList.get(pos).get("name"));
                b.putString("polytype", movieList.get(pos).get("name"));
                toDetail.putExtras(b);
                startActivity(toDetail);
            }
        });


        // Matching is by substring, so a value such as "home,top" qualifies; each entry needs a
        // "types" key.
        if (NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("home")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }

            // No matching banners hides the pager and starts no timer.
            if (bannerList != null && bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
            } else {
                if (bannerList.size() > 0) {
                    BannerAdapter viewPagerAdapter = new BannerAdapter(bannerList, getActivity());
                    slide.setAdapter(viewPagerAdapter);

                    TimerTask swipeTimer = new TimerTask() {
                        @Override
                        public void run() {
                            if (!touchs) {
                                // TimerTask runs on a background thread, so the page change is
                                // posted to the UI thread.
                                slide.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wraps around: with 3 banners, page 2 advances to (2 + 1)
                                        // % 3 = 0.
                                        slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                                    }
                                });
                            }
                        }
                    };
                    // Cancelling the old timer keeps repeated calls from leaving several timers
                    // advancing the same pager.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    // First advance after 3 s, then every 3 s until replaced or onDestroy.
                    timer.schedule(swipeTimer, 3000, 3000);
                    //To pause autoscroll when touch event
                    slide.setOnTouchListener(new View.OnTouchListener() {
                        private float pointX;
                        private float pointY;
                        private int tolerance = 50;

                        public boolean onTouch(View v, MotionEvent event) {
                            // A drag pauses auto-advance; DOWN and UP clear the flag, so advancing
                            // resumes on the next tick once the finger lifts.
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
                                default:
                                    break;
                            }
                            // Returning false keeps the ViewPager's own swipe handling.
                            return false;
                        }
                    });

                }
            }





        }



    }


    /**
     * Shows a two-button alert; the positive button only closes it, while the negative one
     * finishes the host activity and ends the process.
     */
    public void dialogBox(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Plastic-ScrapWala");
        alert.setMessage(msg);

        alert.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
                // Terminates the whole app process.
                System.exit(0);
            }
        });

        AlertDialog alert1 = alert.create();
        alert1.show();
    }

    /**
     * Reads rows directly from the list it is given, here movieList itself.
     */
    public class ListViewAdapter extends BaseAdapter {

        TextView txtFirst;
        public ArrayList<HashMap<String, String>> list;

        public ListViewAdapter(ArrayList<HashMap<String, String>> vector) {
            list = vector;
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

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            final MachineCatFrag.CountryHolder viewHolder;


            // Uses the host activity's inflater, so this runs only while the fragment is attached.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            if (convertView == null) {
                viewHolder = new MachineCatFrag.CountryHolder();

                rowView = inflater.inflate(R.layout.row_item2, null);

                viewHolder.txtFirst = (TextView) rowView.findViewById(R.id.textView2);
                viewHolder.trade_date = (TextView) rowView.findViewById(R.id.textView3);
                viewHolder.lay1 = rowView.findViewById(R.id.lay1);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (MachineCatFrag.CountryHolder) rowView.getTag();
            }

            // Alternates backgrounds: even positions such as 0 get background1, odd ones
            // background2.
            if(position%2==0){
                viewHolder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
            }
            else{
                viewHolder.lay1.setBackgroundResource(R.drawable.layer_card_background2);
            }


            viewHolder.trade_date.setVisibility(View.GONE);

            // Produces text such as "Extruders (4)" from name and count; a missing key makes
            // toString throw.
            viewHolder.txtFirst.setText(list.get(position).get("name").toString()+ " ("+list.get(position).get("count").toString()+")");


            return rowView;

        }
    }

    /**
     * Holds a row's looked-up views in its tag so recycled rows skip findViewById.
     */
    public static class CountryHolder {
        TextView txtFirst;
        public TextView trade_date;

        public LinearLayout lay1;
    }




}
