/*
 * Shows a web page, tagged with the user's mobile number, in an AdvancedWebView. The page loads
 * only when neither NewHome.strInternational nor NewHome.strPaystatus is "0"; otherwise
 * NewHome.dialogBox shows an error. A ViewPager above the page shows the NewHome.movieList entries
 * tagged "Internationalnews", and a Timer advances it every three seconds until onDestroy cancels
 * it. The page callbacks show and hide a shared progress dialog, open "whatsapp" links through
 * ACTION_VIEW, and leave the activity for another screen when a "thankyou" address starts loading.
 * A visit counter under "inews" in the "MyPref" preferences controls the
 * NewHome.handleInfoButtonPressed call on the first visits.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IntNewsFragment extends AppCompatActivity implements AdvancedWebView.Listener {

	/**
	 * Base page address; onCreate appends the mobile query parameter to it to build burl.
	 */
	String url = "https://www.tradeportal.example/intnews.php";
	private ProgressDialog loading;
	private AdvancedWebView wv1;
	/**
	 * Full address handed to the web view; onPageStarted also checks it to choose where to go
	 * after a "thankyou" page.
	 */
	private String burl = "";

	private static final String TEXT_FRAGMENT = "";
	private String url1;
	/**
	 * Volatile because the touch listener writes it on the UI thread while the Timer thread reads
	 * it.
	 */
	private volatile boolean touchs = false;
	private ViewPager slide;
	private ArrayList<HashMap<String, String>> bannerList;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		// Keeps the display awake while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The dialog cannot be cancelled by the user; it is dismissed a few lines below and shown
		// again by onPageStarted for each navigation.
		loading = ProgressDialog.show(IntNewsFragment.this, "", "loading",
				false, false);
		wv1 = (AdvancedWebView) findViewById(R.id.webview);
		// Returning true consumes the long press, so the web view's default long-press handling
		// does not run.
		wv1.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return true;
			}
		});
		wv1.setLongClickable(false);
		// Registers this activity for the page callbacks implemented below.
		wv1.setListener(this, this);
		// For example, with NewHome.mobile equal to "123" the loaded address is url followed by
		// "?mobile=123".
		burl = url + "?mobile=" + NewHome.mobile;
		loading.dismiss();
		NewHome.gAnalytics("Web", url);
		setListitem();
		// The same "MyPref" file is read by Inter_ItemActivity, which keeps its own counter under
		// "iprice".
		SharedPreferences pref1 = getSharedPreferences("MyPref", MODE_PRIVATE);
		int dg = 0;
		if(pref1.contains("inews"))
		{
			dg=pref1.getInt("inews", 0);
		}

		// The comparison ignores case, and both flags must differ from "0". With strInternational
		// "1" and strPaystatus "0", the error dialog appears and no page is loaded.
		if(!NewHome.strInternational.equalsIgnoreCase("0") &&!NewHome.strPaystatus.equalsIgnoreCase("0")) {
			wv1.loadUrl(burl);
		}else
		{
			NewHome.dialogBox(NewHome.inews_error,this);

		}
		// the intro video is shown on the first five visits only
		if(dg<5)
		{
			SharedPreferences.Editor editor = pref1.edit();
			dg=dg+1;
			editor.putInt("inews", dg);
			// commit writes the incremented count synchronously before the call below runs.
			editor.commit();
			NewHome.handleInfoButtonPressed("96mkozZ5Uy8",IntNewsFragment.this,"SKIP");
		}
	}
	/**
	 * Each NewHome.movieList entry needs a "types" value, because contains is called on it; the
	 * test is a substring match.
	 */
	private void setListitem() {
		slide=findViewById(R.id.pager);
		bannerList = new ArrayList<>();

		for (int i = 0; i < NewHome.movieList.size(); i++)
		{

			if (NewHome.movieList.get(i).get("types").contains("Internationalnews"))
			{
				bannerList.add(NewHome.movieList.get(i));

			}

		}

		// With no matching banners the pager is hidden and no Timer is created, so timer stays
		// null; onDestroy checks for that.
		if(bannerList.size()==0)
		{
			slide.setVisibility(View.GONE);
		}else {

			BannerAdapter adapter = new BannerAdapter(bannerList, IntNewsFragment.this);
			slide.setAdapter(adapter);

			// advance the banner every three seconds unless the user is swiping
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					if (!touchs) {
						slide.post(new Runnable() {
							public void run() {
								// Wraps to the first banner: with 3 banners and item 2 showing, (2
								// + 1) % 3 = 0.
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

	@Override
	public void onResume() {
		super.onResume();
		wv1.onResume();
	}

	@Override
	public void onPause() {
		wv1.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops the task from posting to a destroyed pager. Dismissing the
		// dialog keeps its window from outliving the activity.
		wv1.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		loading.dismiss();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		wv1.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon) {
		System.out.println("urls " + url);
		// Shown again for each page start; onPageFinished or onPageError hides it.
		if (!loading.isShowing())
			loading.show();

		// finish removes this screen, so Back does not return to the thank-you page. The check
		// does not return, so the "whatsapp" test below still runs for the same address.
		if (url.contains("thankyou")) {
			Intent i;

			if (burl.contains("Recycle")) {
				i = new Intent(IntNewsFragment.this, MyRecyclePosts.class);
			} else if (burl.contains("Machine")) {
				i = new Intent(IntNewsFragment.this, MyMachinePosts.class);
			} else {
				i = new Intent(IntNewsFragment.this, NewHome.class);
			}
			startActivity(i);
			finish();
		}

		if (url.contains("whatsapp")) {
			// Hands the address to whichever app handles ACTION_VIEW; if none exists, the
			// exception is caught and only logged.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(sendIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPageFinished(String url) {
		loading.dismiss();
		System.out.println("urlsf " + url);
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		// Replaces the failed page with a plain text body.
		wv1.loadHtml("Error");
		loading.dismiss();
	}

	@Override
	public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

	}

	@Override
	public void onExternalPageRequest(String url) {
		System.out.println("urle " + url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		// The menu is cleared first so that repeated calls do not add the items twice.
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
					Uri.parse(NewHome.virgin_news));
			// Opens NewHome.virgin_news in whatever app handles ACTION_VIEW for it.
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
