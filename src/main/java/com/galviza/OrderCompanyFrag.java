/*
 * Fetches a list of companies for the mobile number stored in preferences from a web service and
 * shows them in a list with a photo, name and quantity, above an auto-advancing banner pager. The
 * flow is onCreateView, then initializeViews, which reads preferences and creates the Volley
 * queue, then getdeliverylist, which sends a JSON array request. On success each object is
 * flattened into a string map in movieList, and setListitem builds the adapter, the click handler,
 * the banner filter and the banner timer. The touchs flag is shared between the touch listener on
 * the UI thread and the timer thread. The timer is cancelled in onDestroyView and the queue is
 * stopped in onDestroy.
 */
package com.galviza;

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
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.galviza.adapters.BannerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCompanyFrag extends Fragment {
    private RequestQueue requestQueue;
    SharedPreferences pref;
    String id;
    private ListViewAdapter adapter;
    private ListView listview;
    private ArrayList<HashMap<String, String>> movieList;
    ArrayList<HashMap<String, String>> Studentlist;
    ListView cat;
    String name, mobile;
    private String strStatus, strMsg;
    private AppCompatButton btnContact;
    TextView info, term, dis;
    String urlStudentlist = "http://metalvendor.example/ws/getCategories.php";
    private String TAG = "ITEM";
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    private ArrayList<HashMap<String, String>> adsList;
    private Timer timer;
    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
     * it.
     */
    private volatile boolean touchs = false;

    private String poly2 = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ordercompany_frag, container, false);
        initializeViews(view);
        return view;
    }

    /**
     * Cancels the banner timer so the task stops posting page changes to a ViewPager whose view is
     * gone; nulling it marks that no timer is running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the Volley dispatchers once the fragment itself is destroyed. Nulling the field keeps
     * a stopped queue from being reused.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Reads preferences before calling getdeliverylist because the request URL is built from
     * mobile. movieList is created first because the request clears it and its callback appends to
     * it.
     */
    private void initializeViews(View view) {
        dis = view.findViewById(R.id.disclaimer);

        listview = view.findViewById(R.id.listview);

        Button neww = view.findViewById(R.id.newpos);
        slide = view.findViewById(R.id.pager);
        // The queue is created only once per fragment instance and is reused if the view is
        // inflated again.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // Missing keys yield null, and string concatenation later writes a null mobile into the
        // URL as the text "null".
        SharedPreferences prefs = getActivity().getSharedPreferences("MyPref", getActivity().MODE_PRIVATE);
        name = prefs.getString("name", null);


        mobile = prefs.getString("mobile", null);
        id = prefs.getString("user_id", null);

        movieList = new ArrayList<HashMap<String, String>>();


        getdeliverylist();

        // The button is hidden here, but it keeps a listener that opens OrderListActivity with a
        // url extra.
        neww.setText("Add Party");
        neww.setVisibility(View.GONE);
        neww.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), OrderListActivity.class);
                in.putExtra("url", "https://recyclehub.example/disclaimer.php");
                startActivity(in);
            }
        });
    }

    /**
     * Clears movieList, builds the URL, shows a blocking progress dialog and queues a GET request.
     * Both callbacks dismiss the dialog, but only the success callback calls setListitem.
     */
    private void getdeliverylist() {
        movieList.clear();

        String url = "";
        // Only poly2 is URL-encoded; mobile is inserted as it is. UTF-8 is a charset every Java
        // platform must support, and if the exception were raised, url would stay "".
        try {
            url = "https://recyclehub.example/ws/getOrderCompany.php?mobile=" + mobile + "&poly=" + java.net.URLEncoder.encode(poly2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The final false makes the dialog non-cancelable, so it stays on screen until a callback
        // dismisses it.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "loading", false, false);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element becomes one map, with every value read through
                        // getString. For example {"id":5,"company_name":"A"} becomes
                        // {"id":"5","company_name":"A"}.
                        if (response != null) {

                            try {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObj = response.getJSONObject(i);
                                    HashMap<String, String> categories = new HashMap<String, String>();
                                    Iterator<?> temp = jsonObj.keys();

                                    while (temp.hasNext()) {
                                        String key = (String) temp.next();

                                        String value = jsonObj.getString(key);
                                        categories.put(key, value);
                                    }
                                    movieList.add(categories);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");

                        }

                        // setListitem runs after a null response as well, in which case it shows
                        // an empty list.
                        loading.dismiss();

                        setListitem();
                    }
                },

                // The final parameter overrides the method onErrorResponse() and passes VolleyError
                //as a parameter
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the list and adapter are not rebuilt. The toast is shown only
                        // while the fragment is attached, because getActivity returns null after
                        // detach.
                        Log.e(TAG, "Server Error: " + error.getMessage());
                        loading.dismiss();
                        //Showing toast
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
        );

        // Adding request to the queue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Builds a new adapter over the same movieList reference, so list positions and movieList
     * indexes match.
     */
    private void setListitem() {

        adapter = new ListViewAdapter(movieList);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Stores the chosen row's "id" in the static NewHome.company_id before starting
                // OrderListActivity, so the started screen can read it from there.
                NewHome.company_id = movieList.get(position).get("id");
                Intent in = new Intent(getActivity(), OrderListActivity.class);
                in.putExtra("url", "https://recyclehub.example/disclaimer.php");
                startActivity(in);
            }
        });


        // Keeps only the entries of NewHome.movieList whose "types" value contains
        // "Domesticprice".
        bannerList = new ArrayList<HashMap<String, String>>();

        if (NewHome.movieList != null && NewHome.movieList.size() > 0) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticprice")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }

        // bannerList was just created, so only the size check matters. When it is empty the pager
        // is hidden and no timer is started.
        if (bannerList != null && bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {

            BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());

            slide.setAdapter(adapter);

            // Runs on the Timer thread and posts the page change to the UI thread with slide.post.
            // The modulo wraps the index, so with 3 banners page 2 advances to (2+1)%3 = 0.
            final Runnable update = new Runnable() {
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    update.run();
                }
            };

            // The first advance comes after 3000 ms and then repeats every 3000 ms until
            // onDestroyView cancels the timer.
            timer = new Timer();
            timer.schedule(task, 3000, 3000);

            // Dragging (ACTION_MOVE) pauses auto-advance, and pressing or lifting a finger resumes
            // it. Returning false leaves the event to the ViewPager so manual swiping still works.
            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX, pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        // finger touches the screen
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;

                        // finger moves on the screen
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            break;

                        // finger leaves the screen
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

    }

    /**
     * The positive button's listener is empty, so pressing it only closes the dialog. EXIT
     * finishes the activity and then ends the process with System.exit.
     */
    public void dialogBox(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Plastic-ScrapWala");
        builder.setMessage(s);
        builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
                System.exit(0);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Serves rows straight from the list passed in, so changes to that list show after the next
     * layout. Every row reports item id 0.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<HashMap<String, String>> list;
        TextView txtFirst;


        public ListViewAdapter(ArrayList<HashMap<String, String>> list) {
            super();
            this.list = list;
        }

        /**
         * Parses the text as a long and formats it with the en-IN number format. Text that is not
         * a whole number, such as "12.5" or "abc", is returned unchanged, while "0042" parses to
         * 42 and is returned as "42".
         */
        public String formatIndianNumber(String number) {
            try {
                long num = Long.parseLong(number);
                DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(new Locale("en", "IN"));
                return formatter.format(num);
            } catch (NumberFormatException e) {
                return number;
            }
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


        /**
         * Reuses recycled rows through the CountryHolder stored in the view's tag, so findViewById
         * and the background change run only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            CountryHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            if (convertView == null) {
                holder = new CountryHolder();

                // Inflated with a null parent, so layout parameters from the row's root are not
                // applied against the list.
                convertView = inflater.inflate(R.layout.row_order_company, null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.txtFirst = (TextView) convertView.findViewById(R.id.textView2);
                holder.trade_date = convertView.findViewById(R.id.textView3);
                holder.lay1 = convertView.findViewById(R.id.lay1);
                holder.lay1.setBackgroundResource(R.drawable.layer_card_background1);
                convertView.setTag(holder);
            } else {
                holder = (CountryHolder) convertView.getTag();
            }
            // Glide shows the upload drawable while the photo loads and also when loading fails.
            Glide.with(getActivity()).load(list.get(position).get("photo")).placeholder(R.drawable.upload).error(R.drawable.upload).fitCenter().into(holder.image);
            holder.txtFirst.setText(list.get(position).get("company_name").toString());

            holder.trade_date.setText("" + list.get(position).get("total_qty").toString());
            return convertView;
        }
    }

    /**
     * Caches a row's child views so that getView does not have to look them up again on reuse.
     */
    public static class CountryHolder {
        TextView txtFirst;
        public TextView trade_date;
        public ImageView image;

        public LinearLayout lay1;
    }
}
