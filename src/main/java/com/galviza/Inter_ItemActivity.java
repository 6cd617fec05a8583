/*
 * Lists international items fetched as a JSON array from the server, through a static Volley
 * queue. Each JSON object's keys are copied into a string map in movieList, and the ListView
 * adapter is attached only after the response arrives. A ViewPager shows the NewHome.movieList
 * entries tagged "Internationalprice" and auto-advances on a Timer while the user is not swiping;
 * onDestroy cancels it. Rates and item details are gated on NewHome.strInternational being "1",
 * and an "iprice" visit counter in "MyPref" controls the NewHome.handleInfoButtonPressed call on
 * the first visits.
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
import android.view.MotionEvent;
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
import com.galviza.adapters.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inter_ItemActivity extends AppCompatActivity {
	ListView cat;
	String urlStudentlist ="http://supplier.example/ws/getCategories.php";
	ArrayList<HashMap<String, String>> Studentlist;
	SharedPreferences pref;
	String name,mobile,id;
	TextView term,dis,info;
	private AppCompatButton btnContact;
	private ViewPager slide;


	/**
	 * Static, so one queue is shared by every instance; it is built once from the application
	 * context, which it then holds instead of an activity.
	 */
	private static RequestQueue requestQueue;
	/**
	 * Filled by the network response and handed straight to the list adapter, which reads the same
	 * list.
	 */
	private ArrayList<HashMap<String, String>> movieList;
	private ListView listview;
	private ListViewAdapter adapter;
	private String TAG ="ITEM";
	private String strMsg;
	private String strStatus;
	private ArrayList<HashMap<String, String>> bannerList;
	private ArrayList<HashMap<String, String>> adsList;
	/**
	 * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
	 * it.
	 */
	private volatile boolean touchs = false;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.acitvity_item);
		dis=findViewById(R.id.disclaimer);

		listview=(ListView)findViewById(R.id.listview);


		getSupportActionBar().setDisplayShowHomeEnabled(true);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// Each getString returns null when its key is absent. A null mobile ends up as the text
		// "null" in the request address, through string concatenation.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		name = pref.getString("name", null);
		mobile = pref.getString("mobile", null);
		id = pref.getString("user_id", null);
		// The list must exist before getdeliverylist runs, because that method clears it first.
		movieList=new ArrayList<>();
		getdeliverylist();
		dis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intwb= new Intent(getBaseContext(),Web.class);
				intwb.putExtra("url","https://tradeportal.example/disclaimer.php");
				startActivity(intwb);
			}
		});
		try {
			// Wrapped so that a failure in the analytics call only prints a stack trace instead of
			// stopping onCreate.
			NewHome.gAnalytics("Inter Price list", "News");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		setListitem2();

		int dg=0;
		if (pref.contains("iprice")) {
			dg = pref.getInt("iprice", 0);
		}
		if(NewHome.strInternational.equalsIgnoreCase("0"))
		{
			NewHome.strPaystatus.equalsIgnoreCase("0");
		}

		// the intro video is shown on the first five visits only
		if(dg<5)
		{
			// commit writes the incremented count synchronously before the call below runs.
			SharedPreferences.Editor editor = pref.edit();
			dg=dg+1;
			editor.putInt("iprice", dg);
			editor.commit();
			NewHome.handleInfoButtonPressed("96mkozZ5Uy8", Inter_ItemActivity.this,"SKIP");

		}


	}

	@Override
	protected void onDestroy() {
		// The timer exists only when banners were found, hence the null check; cancelling it stops
		// posts to a destroyed pager.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void setListitem2() {
		slide=findViewById(R.id.pager);
		bannerList = new ArrayList<>();

		for (int i = 0; i < NewHome.movieList.size(); i++)
		{

			// Each NewHome.movieList entry needs a "types" value, because contains is called on
			// it; the test is a substring match.
			if (NewHome.movieList.get(i).get("types").contains("Internationalprice"))
			{
				bannerList.add(NewHome.movieList.get(i));

			}

		}

		if(bannerList.size()==0)
		{
			// With no matching banners the pager is hidden and no Timer is created.
			slide.setVisibility(View.GONE);
		}else {

			BannerAdapter adapter = new BannerAdapter(bannerList, Inter_ItemActivity.this);
			slide.setAdapter(adapter);

			// advance the banner every three seconds unless the user is swiping
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (!touchs) {
						slide.post(new Runnable() {
							public void run() {
								slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
							}
						});
					}
				}
			};
			timer = new Timer();
			// First tick after 3000 ms, then every 3000 ms.
			timer.schedule(task, 3000, 3000);

			// A move pauses the auto-advance, and a down or up resumes it. Returning false lets
			// the pager still handle the swipe itself.
			slide.setOnTouchListener(new View.OnTouchListener() {

				private float pointX;
				private float pointY;
				private int tolerance = 50;

				public boolean onTouch(View v, MotionEvent event) {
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
					return false;
				}
			});
		}

	}

	/**
	 * Caches the two TextViews of a row_item view in its tag, so recycled rows skip findViewById.
	 */
	public static class CountryHolder{
		TextView txtFirst;
		public TextView textView3;
	}
	/**
	 * Declared as an inner class so that getView can call the activity's getLayoutInflater.
	 */
	public class ListViewAdapter extends BaseAdapter {
		// Declare Variables
		TextView txtFirst;
		public ArrayList<HashMap<String, String>> list;
		public ListViewAdapter(ArrayList<HashMap<String, String>> l) {
			this.list = l;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the id passed to the click listener carries no
			// information; the listener uses position instead.
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			CountryHolder holder;
			LayoutInflater inflater = getLayoutInflater();
			// A new row view is inflated only when no recycled view is passed in.
			if(convertView == null){

				holder = new CountryHolder();

				convertView = inflater.inflate(R.layout.row_item, null);

				holder.txtFirst = (TextView) convertView
						.findViewById(R.id.textView2);

				holder.textView3 = (TextView) convertView
						.findViewById(R.id.textView3);
				convertView.setTag(holder);

			}
			else
			{
				holder  =(CountryHolder) convertView.getTag();
			}
			// The rate is set only when the flag equals "1", ignoring case; otherwise textView3
			// keeps the text the layout or a recycled row left there. Rows need "rate" and "item"
			// values, since toString is called on each.
			if (NewHome.strInternational.equalsIgnoreCase("1")) {
				holder.textView3
						.setText(list.get(position).get("rate").toString());
			}
			holder.txtFirst
					.setText(list.get(position).get("item").toString());

			return convertView;

		}
	}// list  view end

	/**
	 * Runs once from onCreate. It shows a blocking dialog and queues an asynchronous GET; the
	 * callbacks below run later on the main thread.
	 */
	private void getdeliverylist() {
			movieList.clear();

		final String url = "https://tradeportal.example/ws/getinterItem.php?userEmail="+mobile;
		final ProgressDialog loading = ProgressDialog.show(Inter_ItemActivity.this, "", "loading", false, false);
		// Creating volley request obj
		JsonArrayRequest movieReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.e(TAG, response.toString());

				if (response != null) {

					try {


						// Parsing json
						for (int i = 0; i < response.length(); i++) {
							JSONObject obj = response.getJSONObject(i);
							HashMap<String,String> movie = new HashMap<>();

							Iterator<String> keysItr = obj.keys();
							while(keysItr.hasNext()) {
								String key = keysItr.next();
								String value = obj.getString(key);
								movie.put(key,value);
							}
							movieList.add(movie);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
				}
				loading.dismiss();
				// The adapter is built only here, after a response. On a network error the dialog
				// closes and the list stays without an adapter.
				setListitem();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {


				Log.e(TAG, "Server Error: " + error.getMessage());
				loading.dismiss();
			}
		});
		// Adding request to request queue
		requestQueue.add(movieReq);
	}

	private void setListitem() {
		// Each call builds a new adapter over the same movieList.
		adapter = new ListViewAdapter(movieList);
		listview.setAdapter(adapter);
		Log.e(TAG, String.valueOf(movieList.size()));


		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(Inter_ItemActivity.this,Inter_ItemDetailsActivity.class);

				// The bundle is built for every tap, but the activity starts only when
				// strInternational is "1"; otherwise NewHome's error dialog is shown.
				Bundle bundle1 = new Bundle();
					bundle1.putString("item", movieList.get(position).get("item"));
					i.putExtras(bundle1);

				if(NewHome.strInternational.equalsIgnoreCase("1")) {
					startActivity(i);
				}else
				{


					NewHome.dialogBox(NewHome.iprice_error, Inter_ItemActivity.this);

				}
			}
		});
	}

	public void dialogBox(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("Polymer-TradeHub");
		builder.setMessage(str);

		// The positive button's handler is empty, so tapping it only closes the dialog.
		builder.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// finish ends this screen, and System.exit then terminates the whole app process.
				Inter_ItemActivity.this.finish();
				System.exit(0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu3, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.youtube) {
			// video


			Intent sendIntent1 = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://youtu.be/96mkozZ5Uy8"));
			startActivity(sendIntent1);

			return true;
		} else if (id == R.id.contact) {
			// contact us

			Intent intwb = new Intent(getBaseContext(), ContectusWeb.class);
			// The contact page gets the user's id and mobile number as query parameters.
			intwb.putExtra("url", "https://tradeportal.example/contact.php?id="
					+ NewHome.id + "&mobile=" + NewHome.mobile);
			startActivity(intwb);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
