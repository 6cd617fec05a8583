/*
 * Shows a web page in an AdvancedWebView, taking the URL and an optional action bar title from the
 * starting intent. Above the page sits a ViewPager of banners that swipes by itself. The banners
 * are the NewHome.movieList entries whose types contain "Subscriptionplan", and a Timer advances
 * them every three seconds unless the user is dragging. As the web view's listener, the activity
 * shows the loading dialog on each page start and dismisses it when a page finishes or fails. A
 * page address holding "thankyou" ends the activity and opens a screen chosen from the starting
 * URL. Addresses holding "whatsapp" are also handed to an outside app.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SubscripitionplanWeb extends AppCompatActivity implements im.delight.android.webview.AdvancedWebView.Listener {
/**
 * The default page, replaced when the intent carries extras.
 */
String url="https://www.scrap-market.example/";
    private String url1;
    private AdvancedWebView wv1;
    private ProgressDialog loading;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    private String burl="";
    /**
     * Marked volatile because the Timer thread reads it while the touch listener writes it on the
     * UI thread.
     */
    private volatile boolean touchs=false;
    private Timer timer;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {	
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
    	// This dialog cannot be cancelled. It is dismissed in onPageFinished, onPageError or onDestroy
    	// and is re-shown on every page start.
    	loading = ProgressDialog.show(SubscripitionplanWeb.this, "", "loading", false, false);
        ActionBar actionBar=getSupportActionBar();
    	getSupportActionBar().setDisplayShowHomeEnabled(true);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));
    	wv1=(AdvancedWebView) findViewById(R.id.webview);
        wv1.setListener(this, this);
    	Bundle bundle =getIntent().getExtras();
		if(bundle!=null) {
           url=getIntent().getStringExtra("url");
            // burl keeps the starting address, which later picks the screen to open after a
            // thank-you page. Without extras it stays empty.
            burl=url;
            if(bundle.containsKey("title")){
                String title = getIntent().getStringExtra("title");
                actionBar.setTitle(title);
            }

        }
    	wv1.loadUrl(url);
		NewHome.gAnalytics("Web", url);
setListitem();
	}
    private void setListitem() {
        slide = (ViewPager)findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if(NewHome.movieList.get(i).get("types").contains("Subscriptionplan"))
                bannerList.add(NewHome.movieList.get(i));
        }
        // With no matching banners, the pager is hidden and no timer starts, so timer stays null.
        // onDestroy checks for that.
        if(bannerList.size()==0){
            slide.setVisibility(View.GONE);
        }else {
            BannerAdapter adapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(adapter);
            TimerTask swipeTimerTask = new TimerTask() {

                @Override
                public void run() {
                    if (!touchs) {
                        // The timer runs on its own thread, so the page change is posted to the
                        // pager's UI thread.
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The modulo wraps around: with three banners, item 2 goes to (2 +
                                // 1) % 3 = 0. The list is not empty on this branch, so the divisor
                                // is never zero.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            timer.schedule(swipeTimerTask, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag sets touchs, so the timer skips its steps, and a new press or a lift
                    // clears it. Every path returns false, so the pager still gets the events and
                    // can be swiped by hand.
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
                            return false;

                        }
                    }
                    return false;
                }
            });
        }
	}

    @Override
	public boolean onSupportNavigateUp() {
    	finish();
		return true;
	}
	
	protected static class MyBrowser extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request,
				WebResourceError error) {
		}
	   
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The web view is resumed after the activity and paused before it, so its lifecycle stays
		// inside the activity's.
		wv1.onResume();
	}

	@Override
	protected void onPause() {
		wv1.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		wv1.onDestroy();
		if (timer != null) {
			// Cancelling the timer stops the banner task. The dialog is dismissed here so it is
			// not left showing after the activity ends.
			timer.cancel();
		}
		loading.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwarded so the web view receives the results of activities it started.
		wv1.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed() {
		// AdvancedWebView returns false when it has stepped back through its own history. So Back
		// leaves the activity only when there is no earlier page.
		if (!wv1.onBackPressed()) { return; }
		super.onBackPressed();
	}

	@Override
	public void onPageStarted(final String url, Bitmap favicon) {
		System.out.println("urls " + url);
		// Each new page start brings back the dialog if an earlier finish or error dismissed it.
		if (!loading.isShowing()){
			loading.show();
		}
        // The loading URL is matched by substring. The next screen depends on the starting URL:
        // "Recycle" opens MyRecyclePosts, "Machine" opens MyMachinePosts, and anything else opens
        // NewHome. finish closes this page so Back does not return to it.
        if(url.contains("thankyou")){
            Intent intent;
            if(burl.contains("Recycle")) {
                intent = new Intent(getBaseContext(), MyRecyclePosts.class);
            }else if(burl.contains("Machine")){
                intent = new Intent(getBaseContext(), MyMachinePosts.class);
            }else{
                intent = new Intent(getBaseContext(), NewHome.class);
            }
            startActivity(intent);
            finish();
        }
        // The address is also handed to an outside app. If none can handle it, the exception is
        // only printed.
        if(url.contains("whatsapp")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	public void onPageFinished(String url) {
		// Dismissing is safe to repeat, so several finish calls for one page cause no error.
		loading.dismiss();
		System.out.println("urlsf " + url);
	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {
		loading.dismiss();

	}

	@Override
	public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

	}

	@Override
	public void onExternalPageRequest(String url) {
		// Only logs the requested address and loads nothing itself.
		System.out.println("urle " + url);
	}

}
