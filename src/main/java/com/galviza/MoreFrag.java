/*
 * Shows a fixed menu of eight rows above a banner pager that advances by itself. onCreateView
 * inflates the layout and calls initializeViews. That method reads the stored user values and
 * calls getdeliverylist, which builds the rows and then calls setListitem to bind the list and set
 * up the banner. A tap on a row passes its position to openmenu, which starts an activity or opens
 * a link. The banner Timer runs on its own thread and reads the touchs flag, which the pager's
 * touch listener writes on the UI thread. onDestroy cancels that Timer.
 */
package com.galviza;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galviza.adapters.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MoreFrag extends Fragment {
	String urlStudentlist = "http://catalog.example/ws/getCategories.php";
	ListView cat;
	TextView  info;
	TextView term, dis;
	
	String name, id;
	SharedPreferences pref;
	String mobile;
	ArrayList<HashMap<String, String>> Studentlist;
	private ListView listview;
	private ViewPager slide;
	private ListViewAdapter adapter;
	private ArrayList<HashMap<String, String>> MyArrList;
	private ArrayList<HashMap<String, String>> adsList;
	private RequestQueue requestQueue;
	private String strMsg;
	private String strStatus;
	private Timer timer;
	private ArrayList<HashMap<String, String>> bannerList;
	private String TAG="ITEM";
	private AppCompatButton btnContact;
	/**
	 * The touch listener writes this on the UI thread and the timer thread reads it, so volatile
	 * is needed for the timer to see the latest value.
	 */
	private volatile boolean touchs=false;
	private String polytype="";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the Fragment adds the returned view to the container
		// itself.
		View view=inflater.inflate(R.layout.acitvity_item4,container,false);
		initializeViews(view);
		return view;
	}

	private void initializeViews(View view) {
		dis = (TextView) view.findViewById(R.id.disclaimer);

		listview = (ListView) view.findViewById(R.id.listview);
		slide = (ViewPager) view.findViewById(R.id.pager);

		requestQueue = Volley.newRequestQueue(getActivity());
		SharedPreferences pref = getActivity().getSharedPreferences("MyPref",
				Context.MODE_PRIVATE);
		// Each value defaults to null when nothing is stored, and string concatenation then puts
		// the text "null" into the id and mobile query parameters that openmenu builds.
		name = pref.getString("name", null);
		mobile = pref.getString("mobile", null);
		id = pref.getString("user_id", null);
		MyArrList = new ArrayList<HashMap<String, String>>();
		// This must run after listview and slide are looked up, because setListitem uses both.
		getdeliverylist();
		dis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Web.class);
				intent.putExtra("url", "https://portal.example/disclaimer.php" );
				startActivity(intent);
			}
		});

		NewHome.gAnalytics("Price list", "News");
	}

	@Override
	public void onDestroy() {
		// timer is only created when at least one banner exists, so in other cases cancel() throws
		// a NullPointerException that this catch absorbs.
		try {
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	/**
	 * Each row is a map with ID, Title, Subtitle and Icon, and the adapter shows only Title and
	 * Subtitle. Row order fixes the position that openmenu acts on, so reordering rows means
	 * changing openmenu too.
	 */
	private void getdeliverylist() {
		MyArrList.clear();
		// The field now points to a new list, and setListitem then builds a fresh adapter on it so
		// the ListView shows this list.
		MyArrList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("ID", "12");
		values.put("Title", "Check Subscription Plans");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Subscribptionn.png");
		MyArrList.add(values);

		values = new HashMap<String, String>();
		values.put("ID", "1");
		values.put("Title", "App Guidance");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Domestic_11.png");
		MyArrList.add(values);


		values = new HashMap<String, String>();
		values.put("ID", "9");
		values.put("Title", "My Profile");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/My_profilee.png");
		MyArrList.add(values);


		values = new HashMap<String, String>();
		values.put("ID", "15");
		values.put("Title", "Industry Chat");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/indus.png");
		MyArrList.add(values);

		values = new HashMap<String, String>();
		values.put("ID", "");
		values.put("Title", "About Us");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Sub_Menuu.png");
		MyArrList.add(values);


		values = new HashMap<String, String>();
		values.put("ID", "");
		values.put("Title", "Contact Us");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Sub_Menuu.png");
		MyArrList.add(values);


		values = new HashMap<String, String>();
		values.put("ID", "");
		values.put("Title", "My Parties");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Sub_Menuu.png");
		MyArrList.add(values);


		values = new HashMap<String, String>();
		values.put("ID", "");
		values.put("Title", "My Orders");
		values.put("Subtitle", "");
		values.put("Icon", "https://portal.example/iconss/Sub_Menuu.png");
		MyArrList.add(values);


		setListitem();
	}

	private void setListitem() {
		bannerList = new ArrayList<HashMap<String, String>>();
		// getView reads the MyArrList field directly rather than the adapter's own list, so both
		// must refer to the same list.
		adapter = new ListViewAdapter(MyArrList);
		listview.setAdapter(adapter);
		Log.e(TAG, String.valueOf(MyArrList.size()));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				openmenu(i);
			}
		});

		// Every entry in NewHome.movieList must have a "types" value, because contains() is called
		// on it without a null check.
		if (NewHome.movieList != null) {
			for (int i = 0; i < NewHome.movieList.size(); i++) {
				if (NewHome.movieList.get(i).get("types").contains("home")) {
					bannerList.add(NewHome.movieList.get(i));
				}
			}

			// When no entry matches, the pager is hidden and no Timer is started.
			if (bannerList != null && bannerList.size() == 0) {
				slide.setVisibility(View.GONE);

			} else if (bannerList.size() > 0) {
				BannerAdapter adapter = new BannerAdapter(bannerList, getActivity());
				slide.setAdapter(adapter);

				// advance the banner every 3 seconds unless the user is dragging it
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						if (!touchs) {
							// The TimerTask runs on the Timer's background thread, so the page
							// change is posted to run on the pager's UI thread.
							slide.post(new Runnable() {
								@Override
								public void run() {
									// The modulo wraps past the end: with 3 banners, item 2
									// becomes (2 + 1) % 3 = 0.
									slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
								}
							});
						}
					}
				};
				// Cancelling any earlier Timer keeps a repeated call from leaving two timers
				// advancing the same pager.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				// The first advance comes 3000 ms after scheduling, and each later one 3000 ms
				// after that.
				timer.schedule(task, 3000, 3000);

				slide.setOnTouchListener(new View.OnTouchListener() {
					private float pointX, pointY;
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
								break;
							}
						}
						// Returning false leaves the event unconsumed, so the ViewPager still
						// handles the swipe itself.
						return false;
					}
				});
			}
		}
	}
	public void dialogBox(String err) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle("Recycle Market");
		alertDialog.setMessage(err);
		// This listener has an empty body, so the button only closes the dialog.
		alertDialog.setPositiveButton("Check Plan", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The activity is finished and then System.exit ends the whole process.
				getActivity().finish();
				System.exit(0);
			}
		});
		alertDialog.create().show();
	}
	/**
	 * i is the zero-based row position, so i + 1 == n matches row n. For example, tapping "My
	 * Profile", the third row, gives i = 2, then i + 1 == 3, which starts MyProfileActivity.
	 */
	public void openmenu(int i) {
		if (i + 1 == 1) {



			// id and mobile are added to the URL without encoding.
			String gotopad = "https://portal.example/payment.php?id=" + id + "&mobile=" + mobile;

			Intent intent = new Intent(getActivity(), WebViewFragment.class);
			intent.putExtra("url", gotopad);
			startActivity(intent);



		}
		if (i + 1 == 2) {




			// ACTION_VIEW with a web URI lets the system choose the app that opens it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID"));
			startActivity(intent);

		}
		if (i + 1 == 3) {
			Intent intent = new Intent(getActivity(), MyProfileActivity.class);
			startActivity(intent);
		}
		if (i + 1 == 4) {



			Intent intent = new Intent(getActivity(), IndustryChat.class);
			intent.putExtra("url", "https://portal.example/industrynews.php?id=" + id + "&mobile=" + mobile);
			startActivity(intent);



		}
		if (i + 1 == 5) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://info.example/"));
			startActivity(intent);
		}
		if (i + 1 == 6) {
			Intent intent = new Intent(getActivity(), ContectusWeb.class);
			intent.putExtra("url", "https://portal.example/contact.php?id=" + id + "&mobile=" + mobile);
			startActivity(intent);
		}

		if (i + 1 == 7) {
			Intent intent = new Intent(getActivity(), PartyListActivity.class);
			intent.putExtra("url", "https://portal.example/contact.php?id=" + id + "&mobile=" + mobile);
			startActivity(intent);
		}
		if (i + 1 == 8) {
			Intent intent = new Intent(getActivity(), MyOrders.class);
			intent.putExtra("url", "https://portal.example/contact.php?id=" + id + "&mobile=" + mobile);
			startActivity(intent);
		}
		if (i + 1 == 9) {
			startActivity(new Intent(getActivity(), RecycleFragment.class));
		}
	}

	public class ListViewAdapter extends BaseAdapter {
		TextView txtFirst;

		public ArrayList<HashMap<String, String>> list;

		public ListViewAdapter(ArrayList<HashMap<String, String>> results) {
			list = results;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Every row reports ID 0, which is harmless because openmenu dispatches on position.
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = getActivity().getLayoutInflater();

			MoreFrag.CountryHolder holder = null;

			// New rows are inflated and their TextViews cached in a holder kept as the tag.
			// Recycled rows reuse that holder, so findViewById runs only once per row view.
			if (convertView == null) {
				holder = new MoreFrag.CountryHolder();

				// here we get the xml layout and add it to our convertView

				convertView = inflater.inflate(R.layout.row_menu, null);
				holder.Code = (TextView) convertView.findViewById(R.id.title);
				holder.Country = (TextView) convertView
						.findViewById(R.id.type);

				convertView.setTag(holder);
			} else {
				holder = (MoreFrag.CountryHolder) convertView.getTag();
			}
			holder.Code.setText(MyArrList.get(position).get("Title"));
			holder.Country.setText(MyArrList.get(position).get("Subtitle"));

			return convertView;
		}

	}

	/**
	 * Holds the title and subtitle TextViews of one menu row so they are found only once.
	 */
	public static class CountryHolder {
		public TextView Code;
		TextView Country;
		public LinearLayout lay1;


	}
}
