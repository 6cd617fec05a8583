/*
 * Shows a table of market prices for the "dana" category, narrowed by five filter spinners and by
 * a row of polymer-type buttons. onCreate calls getchSpinner, which loads every filter list from
 * the server. setSpinner then binds those lists to the spinners and calls fetch, whose response
 * fills currentList and reaches the screen through setLayoutData. Changing a spinner sets off more
 * requests: type leads to getProducts then fetch, product leads to downloadGrades, spinnerGrades
 * then fetch, and grade, color or location call fetch directly. The filter lists are indexed by
 * spinner positions, and poly2 and item are cleared after the first completed fetch. The static
 * postTrade and getwathcher helpers use the same static requestQueue for trade offers and
 * watchlist posts.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galviza.adapters.BannerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Volley callback here runs on the main thread, so the lists and views are touched there.
 * The banner Timer is the only other thread, and it only reads touchs and posts work back to the
 * pager.
 */
public class DanaPriceActivity extends AppCompatActivity {

	/**
	 * Each list holds one map per row, built from all keys of one JSON object. Spinners show the
	 * "name" key, and fetch reads "name" at each spinner's selected position, so every list must
	 * have an entry at that position when fetch runs.
	 */
	ArrayList<HashMap<String, String>> ItemList,  GradeList, ColorList, LocationList, TypeList;
	/**
	 * Rows of the price table. fetch and fetch2 clear it before their request and refill it in
	 * their responses. The adapter and the row click handler read it by position.
	 */
	private ArrayList<HashMap<String, String>> currentList;
	private ListView listView;
	String item;
	Spinner productspin,  cityspin, locationspin, gradespin,  colorspin, typespin;
	Button btnRegister, buyoffers, selloffers, txtbooknow, txtoffer;
	private TextView counts, date;
	private LinearLayout linearpoly;
	private SimpleAdapter sAdap1, sAdap4;
	private ArrayList<HashMap<String, String>> bannerList;
	/**
	 * Sent as the type parameter to getPrices and passed to PriceDanaAdapter. Nothing in this
	 * class assigns it another value.
	 */
	String trade_type = "BUY";
	private ViewPager slide;
	private Timer timer;
	/**
	 * touchs is written by the pager's touch listener on the UI thread and read on the Timer
	 * thread, which is why it is volatile.
	 */
	private volatile boolean touchs = false, filter = false;
	private PriceDanaAdapter adapter;
	/**
	 * bcounts mirrors the "dprice" visit counter in preferences. filterpos holds the position from
	 * whichever of the three shared-listener spinners fired last.
	 */
	private int bcounts = 0, filterpos;
	/**
	 * The polymer type from the caller, later overwritten by getProducts. When it is non-empty,
	 * fetch adds it as polytype2 and getchSpinner puts it first in TypeList.
	 */
	String poly2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_price);
		final Bundle extras = getIntent().getExtras();

		// Extras are read only when item_type is present. Otherwise item stays null and poly2
		// stays "", and both are normalized below.
		if (extras != null) {
			if (extras.containsKey("item_type")) {

				poly2 = extras.getString("item_type");
				item = extras.getString("item");
				String price_group = extras.getString("price_group");

				getSupportActionBar().setTitle(poly2 + " " + price_group);

			}
		}
		// fetch and getchSpinner call length() on item and poly2, so a null here would throw
		// there.
		if(item==null)
		{
			item= "";
		}
		if(poly2==null)
		{
			poly2= "";
		}

		ItemList = new ArrayList<HashMap<String, String>>();
		currentList = new ArrayList<HashMap<String, String>>();

		GradeList = new ArrayList<HashMap<String, String>>();
		ColorList = new ArrayList<HashMap<String, String>>();
		LocationList = new ArrayList<HashMap<String, String>>();
		TypeList = new ArrayList<HashMap<String, String>>();

		listView = (ListView) findViewById(R.id.listview);
		// Each label becomes the polytype value sent by fetch2 when its button is tapped.
		String[] poly = { "PP", "HD", "LD", "PET", "LLD", "PVC", "ABS",
				"HIPS", "Polyester" };

		linearpoly = findViewById(R.id.linearpoly);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the gap between buttons does not scale with screen density.
		params.setMargins(7, 0, 7, 0);
		for (int i = 0; i < poly.length; i++) {
			// One selectable button per polymer type

			final TextView textView = new TextView(this);
			textView.setLayoutParams(params);
			textView.setPadding(8, 8, 8, 8);
			textView.setText(poly[i]);
			textView.setTextSize(15);
			textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

			textView.setBackgroundResource(R.drawable.btn_grey);
			textView.setTextColor(getResources().getColor(
					R.color.colorBackground));

			textView.setIncludeFontPadding(true);

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(DanaPriceActivity.this,
							textView.getText().toString(), Toast.LENGTH_LONG)
							.show();
					// The request starts before the highlight changes. Every TextView child is
					// reset to grey, and then only the tapped one gets btn_price2, so exactly one
					// button looks selected.
					fetch2(textView.getText().toString());
					final LinearLayout linearpoly = findViewById(R.id.linearpoly);

					for (int idx = 0; idx < linearpoly.getChildCount(); idx++) {

						final View child = linearpoly.getChildAt(idx);

						if (child instanceof TextView) {
							final TextView someTextView = (TextView) child;
							someTextView
									.setBackgroundResource(R.drawable.btn_grey);
						}
					}
					textView.setBackgroundResource(R.drawable.btn_price2);
				}

			});

			linearpoly.addView(textView);

		}

		productspin = findViewById(R.id.productspin);
		typespin = findViewById(R.id.typespin);
		gradespin = findViewById(R.id.gradespin);
		colorspin = findViewById(R.id.colorspin);
		counts = findViewById(R.id.counts);

		locationspin = findViewById(R.id.locationspin);
		cityspin = findViewById(R.id.cityspin);

		btnRegister = findViewById(R.id.btnRegister);

		counts.setText("  Market Price");
		final Button gotop = findViewById(R.id.gotop);
		final ScrollView scroll = findViewById(R.id.scroll);
		gotop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent callback = new Intent(DanaPriceActivity.this,
						ItemActivity.class);

				startActivity(callback);
			}
		});

		counts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent callback = new Intent(DanaPriceActivity.this,
						PostedActivity.class);
				startActivity(callback);
			}
		});

		// requestQueue is static and made only once, so the static helpers getwathcher and
		// postTrade share it. It must be set before the getchSpinner call at the end of onCreate.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		typespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 does nothing. After getchSpinner, index 0 holds either the caller's
				// preset type or the first server entry, and setSpinner has already fetched with
				// it.
				if (position > 0) {
					getProducts();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		gradespin.setOnItemSelectedListener(new myOnItemSelectedListener());
		colorspin.setOnItemSelectedListener(new myOnItemSelectedListener());
		locationspin.setOnItemSelectedListener(new myOnItemSelectedListener());

		productspin
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// As with the type spinner, only a real change away from index 0 reloads
						// the grades for the chosen product.
						if (position > 0) {

							downloadGrades();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// TouchListener returns false, so the spinners still open normally after it records the
		// touch.
		productspin.setOnTouchListener(new TouchListener());
		typespin.setOnTouchListener(new TouchListener());
		gradespin.setOnTouchListener(new TouchListener());
		colorspin.setOnTouchListener(new TouchListener());
		locationspin.setOnTouchListener(new TouchListener());

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getchSpinner();
			}

		});

		// Counts visits to this screen in the private "MyPref" file under the "dprice" key.
		final SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		if (settings.contains("dprice")) {
			bcounts = settings.getInt("dprice", 0);
		}

		if (NewHome.strPaystatus.equalsIgnoreCase("0")){

		}

		// Show the intro video for the first few visits only
		if (bcounts < 5) {

			// commit writes synchronously before the video starts. Stored counts 0 to 4 show the
			// video, so with a count of 4 it stores 5 and shows it once more, and on the next
			// visit it is skipped.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("dprice", bcounts + 1);
			editor.commit();
			NewHome.handleInfoButtonPressed("jb9v23UOQvM", this,
					"SKIP");
		}

		// slide and bannerList are assigned here, before any fetch response can reach
		// setLayoutData, whose scroll listener reads both.
		setListitem();

		getchSpinner();
	}


	/**
	 * Reloads the product list for the selected polymer type and then refreshes prices. ItemList
	 * is emptied before the request and refilled only when the response arrives.
	 */
	private void getProducts() {
		ItemList.clear();
		int typepos = typespin.getSelectedItemPosition();
		// This overwrites poly2 with the selected type name, so the fetch that follows also sends
		// it as polytype2.
		poly2 = TypeList.get(typepos).get("name");
		String url = "";
		try {
			url = "https://galviza.com/ws/getFilterItems.php?category=dana&mobile="
					+ NewHome.mobile + "&poly="
					+ URLEncoder.encode(poly2, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("lOg", url);
		JsonArrayRequest movieReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (response != null) {
							try {

								for (int i = 0; i < response.length(); i++) {
									JSONObject obj = response.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();

									for (Iterator<String> iter = obj.keys(); iter
											.hasNext();) {
										String key = iter.next();
										String value = obj.getString(key);
										mContractorsList.put(key, value);
									}
									ItemList.add(mContractorsList);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("ServiceHandler",
									"Couldn't get any data from the url");
						}

						// sAdap1 wraps ItemList itself, so notifying it shows the new products.
						// typespin only has rows after setSpinner, which also creates sAdap1.
						sAdap1.notifyDataSetChanged();

						if (ItemList.size() > 0) {
							// Keeps the product selection inside the new list before fetch indexes
							// ItemList. For example, a selection at 7 with 3 new products is reset
							// to 0.
							if (productspin.getSelectedItemPosition() >= ItemList.size()) {
								productspin.setSelection(0);
							}
							fetch();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(getApplicationContext(),
								error.getMessage(), Toast.LENGTH_LONG).show();

					}
				});

		// Adding request to volley request queue
		requestQueue.add(movieReq);

	}

	/**
	 * Builds the auto-advancing banner pager from the home screen's banner rows. The pager is
	 * hidden when there are no rows or no source list.
	 */
	private void setListitem() {
		slide = findViewById(R.id.pager);

		bannerList = new ArrayList<HashMap<String, String>>();
		if (NewHome.movieList != null) {

			for (int i = 0; i < NewHome.movieList.size(); i++) {
				// Only rows whose "types" value contains "Domesticprice" are kept. Each row must
				// have a "types" key.
				if (NewHome.movieList.get(i).get("types")
						.contains("Domesticprice")) {

					bannerList.add(NewHome.movieList.get(i));

				}
			}

			if (bannerList != null && bannerList.size() == 0) {
				slide.setVisibility(View.GONE);
			} else {
				BannerAdapter mAdapter = new BannerAdapter(bannerList, this);
				slide.setAdapter(mAdapter);

				// Advance the banner unless the user is dragging it
				final Runnable Update = new Runnable() {
					public void run() {
						if (!touchs) {
							slide.post(new Runnable() {
								@Override
								public void run() {
									// The modulo wraps the pager back to the start. With 3
									// banners, index 2 moves to 0.
									slide.setCurrentItem((slide
											.getCurrentItem() + 1)
											% (bannerList.size()));
								}
							});
						}
					}
				};

				// TimerTask runs on the Timer's own thread, so Update posts the page change to the
				// pager's UI thread.
				TimerTask tasknew = new TimerTask() {
					@Override
					public void run() {
						Update.run();
					}
				};
				timer = new Timer();

				// The first advance comes after 3000 ms, and then one every 3000 ms until
				// onDestroy cancels the timer.
				timer.schedule(tasknew, 3000, 3000);

				slide.setOnTouchListener(new View.OnTouchListener() {
					private int tolerance = 50;
					float pointX;
					float pointY;

					// Every branch returns false so the pager still handles the gesture. Only a
					// drag (ACTION_MOVE) pauses advancing, and it resumes on the next down or up
					// event.
					public boolean onTouch(View view, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
						case MotionEvent.ACTION_DOWN:
							touchs = false;
							return false;
						case MotionEvent.ACTION_UP:
							touchs = false;
							return false;
						case MotionEvent.ACTION_MOVE:
							touchs = true;
							return false;
						}
						return false;
					}
				});
			}
		} else {
			slide.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks that the user touched a filter spinner. It sets the filter field and consumes nothing.
	 */
	public class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			filter = true;
			return false;
		}
	}

	/**
	 * Shared by the grade, color and location spinners. Any position above 0 refetches prices with
	 * every current selection, not just the one that changed.
	 */
	public class myOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			if (pos > 0) {
				fetch();
			}
			filterpos = pos;
			Log.d("POS", String.valueOf(pos));

		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.

		}
	}

	/**
	 * Encodes a query value as UTF-8 form data, for example "PP Film" becomes "PP+Film". It
	 * returns null only if the encoding is rejected.
	 */
	public String encode(String input) {
		String url = null;
		try {

			url = URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Loads prices using all five spinner selections plus the caller's poly2 and item. Each list
	 * must have an entry at its spinner's current position, or the get calls throw before any
	 * request is sent.
	 */
	private void fetch() {
		// The dialog cannot be cancelled by the user. Both the success and error callbacks dismiss
		// it.
		final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
		currentList.clear();

		int colorpos = colorspin.getSelectedItemPosition();
		int grpos = gradespin.getSelectedItemPosition();
		int typepos = typespin.getSelectedItemPosition();
		int productpos = productspin.getSelectedItemPosition();
		int locationpos = locationspin.getSelectedItemPosition();

		String url = "https://galviza.com/ws/getPrices.php?category=dana" + "&type=" + trade_type
				+ "&state=All" + "&gcmid=" + NewHome.gtoken
				+ "&mobile=" + NewHome.mobile + "&color="
				+ encode(ColorList.get(colorpos).get("name")) + "&grade="
				+ encode(GradeList.get(grpos).get("name")) + "&polytype="
				+ encode(TypeList.get(typepos).get("name")) + "&product="
				+ encode(ItemList.get(productpos).get("name"))
				+ "&location="
				+ encode(LocationList.get(locationpos).get("name"));
		// poly2 and item are encoded like the spinner values. item adds a second product key
		// after the spinner's product.
		if (poly2.length() > 0) {

			url += "&polytype2=" + encode(poly2);
		}
		if (item.length() > 0) {

			url += "&product=" + encode(item);
		}

		Log.d("url", url.toString());
		// Making a request to url and getting response
		JsonArrayRequest movieReq = new JsonArrayRequest(url.toString(),
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						// response.toString() runs before the null check, so this line assumes a
						// non-null array.
						Log.d("fav", response.toString());
						if (response != null) {

							JSONObject obj;
							try {

								for (int i = 0; i < response.length(); i++) {
									obj = response.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();

									for (Iterator<String> iter = obj.keys(); iter
											.hasNext();) {
										String key = iter.next();
										String value = obj.getString(key);
										mContractorsList.put(key, value);
									}
									currentList.add(mContractorsList);
								}
								// A new PriceDanaAdapter is built for every response rather than
								// updating the old one.
								setLayoutData();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("ServiceHandler",
									"Couldn't get any data from the url");
						}
						// Both values are cleared on success and after a JSON error, so the
						// caller's preset filters only shape the first fetch that completes. A
						// failed request keeps them.
						poly2 = "";
						item="";
						loading.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("fav", "Server Error: " + error.getMessage());
						loading.dismiss();
					}
				});

		// Adding request to volley request queue
		requestQueue.add(movieReq);

	}

	/**
	 * Loads prices for one polymer type, with color, grade, product and location left empty and no
	 * gcmid. Unlike fetch, it leaves poly2 and item untouched.
	 */
	private void fetch2(String polytype) {
		final ProgressDialog loading = ProgressDialog.show(this, "", "loading...", false, false);
		currentList.clear();

		String url = "https://galviza.com/ws/getPrices.php?category=dana" + "&type=" + trade_type
				+ "&state=All" + "&mobile="
				+ NewHome.mobile + "&color=&grade=&polytype="
				+ encode(polytype)

				+ "&product=&location=";

		Log.d("url", url.toString());

		// Making a request to url and getting response
		JsonArrayRequest movieReq = new JsonArrayRequest(url.toString(),
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d("fav", response.toString());
						if (response != null) {

							JSONObject obj;
							try {

								for (int i = 0; i < response.length(); i++) {
									obj = response.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();

									for (Iterator<String> iter = obj.keys(); iter
											.hasNext();) {
										String key = iter.next();
										String value = obj.getString(key);
										mContractorsList.put(key, value);
									}
									currentList.add(mContractorsList);
								}
								setLayoutData();

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("ServiceHandler",
									"Couldn't get any data from the url");
						}

						loading.dismiss();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("fav", "Server Error: " + error.getMessage());
						loading.dismiss();

					}
				});

		// Adding request to volley request queue
		requestQueue.add(movieReq);

	}

	/**
	 * One queue is shared by every instance and by the static helpers. It is created in onCreate,
	 * so the static methods need an instance to have been created first.
	 */
	static RequestQueue requestQueue;

	/**
	 * Posts the price row to the watchlist with type "domestic2". The toast shows the server's
	 * ErrorMessage, or says the update failed if the body does not parse. A failed request only
	 * closes the dialog.
	 */
	static void getwathcher(final Context context, final String pricelist_id) {
		final ProgressDialog loading = ProgressDialog.show(context, "Watchlist", "Please wait...", false, false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://galviza.com/ws/addwatchlist.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("RESPLOGIN", response);
						loading.dismiss();

						Log.d("RSCNFM", response);

						// strError holds the server's ErrorMessage or the fallback text. Either
						// way it is shown as the toast.
						String strError = new String();
						try {
							JSONObject object = new JSONObject(response);

							strError = object.getString("ErrorMessage");
							Log.d("LOG strError", strError);
						} catch (JSONException e) {
							e.printStackTrace();
							strError = "Watchlist update failed";
						}

						Toast.makeText(context, strError,
								Toast.LENGTH_SHORT).show();

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loading.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams to build the form-encoded POST body, so these values are
				// read when the request is sent, not when it is created.
				Map<String, String> params = new HashMap<String, String>();
				params.put("item_id", pricelist_id);
				params.put("type", "domestic2");
				params.put("phone", NewHome.mobile);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Binds currentList to a fresh adapter and sets the row click and scroll handlers. It runs
	 * after each price response.
	 */
	private void setLayoutData() {

		adapter = new PriceDanaAdapter(DanaPriceActivity.this, currentList,
				false, trade_type);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View arg1, int arg2,
					long arg3) {


				Intent i10 = new Intent(DanaPriceActivity.this,
						ProductdetailActivity.class);

				Bundle bundle = new Bundle();
				// The detail screen receives the item, grade and location of the tapped row,
				// looked up by its position in currentList.
				bundle.putString("item", currentList.get(arg2).get("item"));
				bundle.putString("grade", currentList.get(arg2).get("grade"));
				bundle.putString("location", currentList.get(arg2).get("location"));

				i10.putExtras(bundle);


				startActivity(i10);
			}
		});
		// Hide the banner once the list is scrolled down
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
				// i is the first visible row. The banner hides once row 5 or later is at the top,
				// and it returns at row 4 or earlier if there are any banners.
				if (i > 4) {
					slide.setVisibility(View.GONE);
				} else if (bannerList.size() > 0) {
					slide.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Sets the list height to the sum of its rows plus the dividers, so every row is laid out at
	 * once. It does nothing if there is no adapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// The width is passed with UNSPECIFIED mode, so rows are measured without a width limit.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				View.MeasureSpec.UNSPECIFIED);
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// The previous row view is passed back as convertView, so the adapter can reuse one
			// view for measuring.
			view = listAdapter.getView(i, view, listView);
			if (i == 0) {
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(desiredWidth,
					View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Reloads every filter list from the server, then setSpinner rebinds the spinners and fetches
	 * prices. All five lists are emptied now and stay empty until a response arrives.
	 */
	public void getchSpinner() {
		LocationList.clear();
		TypeList.clear();
		ColorList.clear();
		GradeList.clear();

		ItemList.clear();

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"https://galviza.com/ws/getFilters.php?category=dana"
						+ "&type=" + "price", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body is ignored, which leaves all five lists empty and the
						// spinners unchanged.
						if (response.length() > 0) {

							try {
								JSONObject jsonObject = null;

								JSONObject jObj = new JSONObject(response);

								// All five arrays are read before any list is filled. If any key
								// is missing, the lists stay empty and setSpinner does nothing.
								JSONArray artColor = jObj
										.getJSONArray("st_color");
								JSONArray artGrade = jObj
										.getJSONArray("st_grade");
								JSONArray artitem = jObj
										.getJSONArray("st_items");
								JSONArray artlocation = jObj
										.getJSONArray("st_location");
								JSONArray arttype = jObj
										.getJSONArray("st_type");
								// Preselect the type and item passed in by the caller
								if(poly2.length()>1)
								{
									HashMap<String, String> mMovieList = new HashMap<String, String>();
									mMovieList.put("name",poly2);
									TypeList.add(mMovieList);
								}
								// Values of length 1 or 0 are skipped. A preset is added before
								// the server entries, so it sits at index 0, the position fetch
								// reads first.
								if(item.length()>1)
								{
									HashMap<String, String> mMovieList = new HashMap<String, String>();
									mMovieList.put("name",item);
									ItemList.add(mMovieList);
								}

								for (int i = 0; i < artlocation.length(); i++) {

									jsonObject = artlocation.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();
									for (Iterator<String> iter = jsonObject
											.keys(); iter.hasNext();) {
										String key = iter.next();
										String value = jsonObject.getString(key);
										mContractorsList.put(key, value);
										Log.d("log", key + "+" + value);
									}
									LocationList.add(mContractorsList);
								}

								for (int i = 0; i < arttype.length(); i++) {

									jsonObject = arttype.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();
									for (Iterator<String> iter = jsonObject
											.keys(); iter.hasNext();) {
										String key = iter.next();
										String value = jsonObject.getString(key);
										mContractorsList.put(key, value);
										Log.d("log", key + "+" + value);
									}
									TypeList.add(mContractorsList);
								}

								for (int i = 0; i < artColor.length(); i++) {
									jsonObject = artColor.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();
									for (Iterator<String> iter = jsonObject
											.keys(); iter.hasNext();) {
										String key = iter.next();
										String value = jsonObject.getString(key);
										mContractorsList.put(key, value);
										Log.d("log", key + "+" + value);
									}
									ColorList.add(mContractorsList);
								}

								for (int i = 0; i < artGrade.length(); i++) {
									jsonObject = artGrade.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();

									for (Iterator<String> iter = jsonObject
											.keys(); iter.hasNext();) {
										String key = iter.next();
										String value = jsonObject.getString(key);
										mContractorsList.put(key, value);
										Log.d("LOG", key + "-" + value);
									}
									GradeList.add(mContractorsList);
								}

								for (int i = 0; i < artitem.length(); i++) {
									jsonObject = artitem.getJSONObject(i);
									HashMap<String, String> mContractorsList = new HashMap<String, String>();

									for (Iterator<String> iter = jsonObject
											.keys(); iter.hasNext();) {
										String key = iter.next();
										String value = jsonObject.getString(key);
										mContractorsList.put(key, value);
										Log.d("LOGev", key + "-" + value);
									}
									ItemList.add(mContractorsList);
								}


							} catch (JSONException e) {
								e.printStackTrace();
							}
							// This runs even after a JSONException, using whatever rows were added
							// before the failure.
							setSpinner();

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("Trade", "Server Error: " + error.getMessage());
					}
				});

		requestQueue.add(stringRequest);

	}

	/**
	 * Asks for an offer price in a dialog and posts it as a trade. The url argument is the price
	 * shown when the dialog opens.
	 */
	@SuppressLint("ResourceAsColor") public static void postTrade(final Context context,
			final String pricelist_id, final String type, String url) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.MyAlertDialogTheme);
		alert.setTitle("New " + type + " Offer");
		alert.setCancelable(true);

		final EditText txtUrl = new EditText(context);
		alert.setTitle("New " + type + " Offer");
		txtUrl.setTextColor(context.getResources().getColor(R.color.black));
		txtUrl.setText(url);
		// Only digits and a decimal point can be typed. The text is still sent as a string.
		txtUrl.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		alert.setView(txtUrl);

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();

			}
		});
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The text is read before the dialog is dismissed. An empty entry sends nothing
				// and shows "Type a price".
				final String strurl = txtUrl.getText().toString();
				dialog.dismiss();

				if (strurl.length() > 0) {
					final ProgressDialog loading = ProgressDialog.show(
							context, "Submitting", "Please wait...", false,
							false);
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST,
							"https://galviza.com/ws/priceTrade.php",
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									Log.d("RESPLOGIN", response);
									loading.dismiss();
									try {

										String strError = new String();
										String strErrorMsg = new String();

										JSONObject object = new JSONObject(
												response);

										strError = object
												.getString("ErrorStatus");

										strErrorMsg = object
												.getString("ErrorMessage");

										Toast.makeText(context, strErrorMsg,
												Toast.LENGTH_LONG).show();
										// The message is always shown. An ErrorStatus containing
										// "fail" also opens MyProfileActivity.
										if (strError.contains("fail")) {
											Intent callback = new Intent(
													context,
													MyProfileActivity.class);

											context.startActivity(callback);
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(context, "Something went wrong. Please try again.",
												Toast.LENGTH_LONG).show();
									}

								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									loading.dismiss();
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", type);
							params.put("pid", pricelist_id);
							params.put("verify_profile", NewHome.verify_profile);
							params.put("mobile", NewHome.mobile);
							params.put("id", NewHome.id);
							params.put("price", strurl);
							// The quantity is fixed at 10000 for every offer.
							params.put("txtQty", "10000");
							return params;
						}
					};
					// A 6000 ms timeout with zero retries, so Volley never sends the same trade
					// POST twice.
					stringRequest
							.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					requestQueue.add(stringRequest);

				} else {
					Toast.makeText(context, "Type a price", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert.create().show();

	}

	/**
	 * Binds the five filter lists to their spinners by the "name" key and loads prices. Nothing
	 * happens unless ItemList has at least one row.
	 */
	public void setSpinner() {

		if (ItemList.size() > 0) {

			// sAdap1 and sAdap4 are kept in fields because getProducts and spinnerGrades refill
			// ItemList and GradeList in place and then notify these adapters.
			sAdap1 = new SimpleAdapter(this, ItemList,
					R.layout.spinneritem2, new String[] {
					"name" }, new int[] { R.id.textView1
			});


			productspin.setAdapter(sAdap1);



			SimpleAdapter sAdap2 = new SimpleAdapter(this, TypeList,
					R.layout.spinneritem2, new String[] {
					"name" }, new int[] { R.id.textView1
			});

			typespin.setAdapter(sAdap2);


			SimpleAdapter sAdap3 = new SimpleAdapter(this, ColorList,
					R.layout.spinneritem2, new String[] {
					"name" }, new int[] { R.id.textView1
			});

			colorspin.setAdapter(sAdap3);


			sAdap4 = new SimpleAdapter(this, GradeList,
					R.layout.spinneritem2, new String[] {
					"name" }, new int[] { R.id.textView1
			});

			gradespin.setAdapter(sAdap4);


			SimpleAdapter sAdap5 = new SimpleAdapter(this, LocationList,
					R.layout.spinneritem2, new String[] {
					"name" }, new int[] { R.id.textView1
			});

			locationspin.setAdapter(sAdap5);

			// fetch reads every spinner's position, so it is called only after all five adapters
			// are set.
			fetch();
		}

	}

	/**
	 * The local item shadows the field of the same name. GradeList is cleared when the response
	 * arrives and notified in spinnerGrades, and a failed request leaves it as it was.
	 */
	public void downloadGrades() {

		String url = "";
		String item = ItemList.get(productspin.getSelectedItemPosition())
				.get("name");

		try {
			// The product name comes from ItemList at productspin's current position.
			url = "https://galviza.com/ws/getFilterGrades.php?category=dana&type="
                    + "price" + "&product="
                    + URLEncoder.encode(item, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.d("Country", url);

		JsonArrayRequest movieReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Country", response.toString());
						GradeList.clear();

						try {
							for (int i = 0; i < response.length(); i++) {

								JSONObject obj = response.getJSONObject(i);

								HashMap<String, String> mContractorsList = new HashMap<String, String>();

								for (Iterator<String> iter = obj.keys(); iter
										.hasNext();) {
									String key = iter.next();
									String value = obj.getString(key);
									mContractorsList.put(key, value);
									Log.d("LOGev", key + "-" + value);
								}
								GradeList.add(mContractorsList);

							}

							spinnerGrades();

						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		requestQueue.add(movieReq);

	}

	private void spinnerGrades() {
		// gradespin keeps its position unless it is past the new list, and fetch then reads
		// GradeList at that position.
		sAdap4.notifyDataSetChanged();
		if (GradeList.size() > 0) {
			if (gradespin.getSelectedItemPosition() >= GradeList.size()) {
				gradespin.setSelection(0);
			}
			fetch();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops the banner task from posting page changes after the activity
		// is gone. timer is null when no banner was shown.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clearing first keeps items from appearing twice if the menu is built again.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu3, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The contact page URL carries the user's id and mobile number as query values.
		if (id == R.id.contact) {
			Intent intent = new Intent(getBaseContext(),
					ContectusWeb.class);
			// id here is the user's id.
			intent.putExtra("url", "https://galviza.com/contact.php?id="
					+ NewHome.id + "&mobile=" + NewHome.mobile);
			startActivity(intent);

			return true;
		}
		if (id == R.id.youtube) {
			// ACTION_VIEW hands the link to whatever app on the device handles it.
			Intent appIntentnew = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/jb9v23UOQvM"));
			startActivity(appIntentnew);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
