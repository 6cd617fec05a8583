/*
 * Shows a web page in an AdvancedWebView, with an auto-advancing banner pager above it. The page
 * address defaults to a profile URL built from NewHome.mobile, and any intent extras replace it
 * with the "url" extra. The lifecycle callbacks forward to the web view so it can pause, resume,
 * release itself and receive activity results, and back presses go to the web view first. Banners
 * are the NewHome.movieList entries whose "types" value contains "Myprofile". A Timer moves them
 * forward every 3 seconds, skips its ticks while a drag is under way, and is cancelled when the
 * activity is destroyed.
 */
package com.galviza;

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

public class MyProfileActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    /**
     * Built once, when the instance is created, so it uses whatever NewHome.mobile holds at that
     * moment.
     */
    String url = "https://galviza.com/profile.php?mobile="+NewHome.mobile;

    private AdvancedWebView wv1;
    private String url1;
    private ViewPager slide;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written by the touch listener on the UI thread and read by the timer thread; volatile makes
     * each write visible to the timer's next tick.
     */
    private volatile boolean touchs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        wv1 = (AdvancedWebView) findViewById(R.id.wv);

        if (getIntent().getExtras() != null){
            url = getIntent().getStringExtra("url");
        }
        // The listener is set before loadUrl so the first page's callbacks already reach this
        // activity.
        wv1.setListener(this, this);
        wv1.loadUrl(url);
        NewHome.gAnalytics("Web",url);
        setListitem();
    }

    private void setListitem() {
        slide = (ViewPager)findViewById(R.id.pager);
        bannerList = new ArrayList<>();

        for (int n=0;n<NewHome.movieList.size();n++){
            String banner_name = NewHome.movieList.get(n).get("types");
            if (banner_name.contains("Myprofile")){
                bannerList.add(NewHome.movieList.get(n));
            }
        }
        // With no matching banner the pager is hidden and no timer is created, so timer stays
        // null, which onDestroy checks for.
        if(bannerList.size() == 0){
            slide.setVisibility(View.GONE);
        }else {
            BannerAdapter sliderAdapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(sliderAdapter);

            // Advance the banner every 3 seconds unless the user is dragging it
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the page change is posted to
                    // the pager's UI thread. The modulo wraps back to the first banner: with 4
                    // banners, item 3 moves to (3 + 1) % 4 = 0.
                    if (touchs == false) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                slide.setCurrentItem(
                                        (slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            timer = new Timer();
            // The first advance comes 3000 ms after scheduling, then every 3000 ms after that.
            timer.schedule(tt, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX;
                private float pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A move sets touchs so the timer skips its ticks, and the next down or up
                    // clears it, so the slideshow resumes once the finger lifts. Returning false
                    // in every case leaves the pager free to handle the swipe itself.
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;

                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv1.onResume();
    }

    @Override
    protected void onPause() {
        wv1.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from posting page changes to a view that is being
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The web view returns false when it handled the press itself, for example by going back
        // in its history; the activity only closes when it returns true.
        if (!wv1.onBackPressed()) { return; }
        super.onBackPressed();
    }

    protected static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every followed link inside the same web view instead of passing it to another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Any URL containing this text is handed to whichever app handles ACTION_VIEW for it. If
        // no app can, the exception is printed and the web view carries on.
        if(url.contains("whatsapp")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
