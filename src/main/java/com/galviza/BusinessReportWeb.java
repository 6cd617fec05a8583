/*
 * Opens the page given by the launching intent's "url" extra in an AdvancedWebView, under a blue
 * action bar with an Up button. A banner pager above it is filled from NewHome.movieList entries
 * tagged "Businessreport". onCreate loads the page and starts the banner Timer. Page callbacks
 * show or dismiss the loading dialog, send "thankyou" pages to a post list chosen from burl, and
 * pass WhatsApp links to an external app. The Timer thread and the pager's touch listener share
 * the volatile touchs flag, and onDestroy cancels that timer before tearing down the WebView.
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

public class BusinessReportWeb extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Used only when the activity starts with no extras.
     */
    String url = "https://www.tradehub.example/";
    private AdvancedWebView wv1;
    private ProgressDialog loading;
    private String url1;
    /**
     * Stays empty when no extras were passed, so a "thankyou" page then always leads to NewHome.
     */
    private String burl = "";
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    private volatile boolean touchs = false;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        // The last argument makes the dialog non-cancelable; it reappears on each page start and
        // closes on finish, error or destroy.
        loading = ProgressDialog.show(this, "", "loading", false, false);
        ActionBar ab = getSupportActionBar();
        // Shows the Up arrow, whose tap reaches onSupportNavigateUp and finishes the activity.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        wv1 = (AdvancedWebView) findViewById(R.id.webview);


        wv1.setListener(this, this);
        // Any extras at all switch to the "url" extra, and burl copies it for the "thankyou"
        // routing.
        if ((getIntent().getExtras() != null))
        {
            url = getIntent().getStringExtra("url");
            burl=url;

        }
        wv1.loadUrl(url);
        NewHome.gAnalytics("Web",url);
        setListitem();
    }
    private void setListitem() {
        // Items whose "types" contains "Businessreport" become banners; with none, the pager is
        // hidden and no timer is created.
        slide=(ViewPager)findViewById(R.id.pager);
        bannerList = new ArrayList<HashMap<String,String>>();
        for (int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Businessreport")){
                bannerList.add(NewHome.movieList.get(i));
            }}
        if(bannerList.size() == 0){

            slide.setVisibility(View.GONE);
        }else {

            BannerAdapter adapter = new BannerAdapter(bannerList, BusinessReportWeb.this);
            slide.setAdapter(adapter);
            // Auto-advance the banner every 3 seconds unless the user is dragging it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread through post and wraps to the first
                                // banner, e.g. 4 banners at item 3 gives (3+1)%4 = 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };
            timer = new Timer();
            // First advance after 3 seconds, then every 3 seconds.
            timer.schedule(task, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {

                private int tolerance = 50;

                private float pointX, pointY;
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // A move pauses auto-advance and down or up clears the flag; returning false
                    // still lets the ViewPager handle the swipe.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            touchs = true;

                            break;

                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            break;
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
        // Cancelled first so no more page changes are posted after teardown.
        if (timer != null) {
            timer.cancel();
        }
        loading.dismiss();
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed()
    {
        // Goes back in page history when possible; only with no history does Back close the
        // screen.
        if(!wv1.onBackPressed()) { return; }


        super.onBackPressed();
    }
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        System.out.println("urls " + url);
        if(!loading.isShowing())
        {
            loading.show();
        }
        // For example, if the activity was launched with a url containing "Machine", a later
        // "thankyou" page opens MyMachinePosts and finishes this screen.
        if (url.contains("thankyou")) {
            Intent dashboard;
            if(burl.contains("Recycle")) {
                dashboard = new Intent(getBaseContext(), MyRecyclePosts.class);
            }  else if (burl.contains("Machine")) {
                dashboard = new Intent(getBaseContext(), MyMachinePosts.class);
            } else {
                dashboard = new Intent(getBaseContext(), NewHome.class);
            }

            startActivity(dashboard);
            finish();
        }
        // Unlike the "thankyou" case, this screen stays open after handing the link to an external
        // app; a missing app only prints the exception.
        if (url.contains("whatsapp")) {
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
            loading.dismiss();
            System.out.println("urlsf " + url);
        }




    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Only the dialog is dismissed, so the WebView keeps whatever it shows for the failed
        // page.
        loading.dismiss();
    }

    @Override
    public void onDownloadRequested(String s, String s1, String s2, long l, String s3, String s4) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle " +url);
    }
    /**
     * WebViewClient that loads each requested URL in the same WebView and returns true to mark it
     * handled; its error callback ignores load errors.
     */
    protected static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        }
    }
}
