/*
 * Shows the market-advice web page in an AdvancedWebView, with a banner pager above it. The page
 * address gets the user's mobile number as a query value and is only loaded when
 * NewHome.market_advise is not "0". Banners are the NewHome.movieList entries whose "types"
 * contain "MarketAdvise", and a timer moves to the next one every three seconds unless the user is
 * dragging the pager. The WebView listener callbacks drive a loading dialog, leave the page on a
 * "thankyou" URL and pass WhatsApp or "tel:" links to other apps. The options menu opens an
 * advisory link or a contact page.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

public class AdviceWebFragment extends AppCompatActivity implements AdvancedWebView.Listener {
    private static final String TEXT_FRAGMENT = "";
    String url = "https://www.recyclenews.example/advise.php";
    private AdvancedWebView wv1;
    private ViewPager slide;
    /**
     * burl is the page actually loaded: url plus "?mobile=" and the user's number.
     */
    private String url1, burl = "";
    private ArrayList<HashMap<String, String>> bannerList;
    private ProgressDialog loading;
    /**
     * Written by the touch listener on the UI thread and read on the Timer thread, so it is
     * volatile.
     */
    private volatile boolean touchs = false;
    /**
     * Only created when there are banners, hence the null check in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.web);
        //progress bar
        loading = ProgressDialog.show(this, "", "loading", false, false);

        slide = (ViewPager) findViewById(R.id.pager);


        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        wv1.setMixedContentAllowed(false);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wv1.setLongClickable(false);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setListener(this, this);
        wv1.setCookiesEnabled(true);
        burl = url + "?mobile=" + NewHome.mobile;
        // The dialog is dismissed before anything loads; onPageStarted shows it again for each
        // page.
        loading.dismiss();
        NewHome.gAnalytics("Web", url);
        setListitem();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        if (sharedPreferences.contains("dnews")) {
            sharedPreferences.getInt("dnews", 0);

        }

        // The comparison ignores case. When the flag is "0", NewHome.market_error is shown and the
        // WebView stays blank.
        if (NewHome.market_advise.equalsIgnoreCase("0")) {
            NewHome.messageBox(NewHome.market_error, this);
        } else {
            wv1.loadUrl(burl);

        }

    }


    @Override
    public void onDownloadRequested(final String url,
                                    final String suggestedFilename,
                                    final String mimeType,
                                    final long contentLength,
                                    final String contentDisposition,
                                    final String userAgent) {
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
        if (timer != null) {
            timer.cancel();
        }
        // The dialog can still be showing if the screen closes mid-load, so it is dismissed here.
        loading.dismiss();
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passed on so the web view can complete requests it started for a result.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        System.out.println("urls " + url);
        if (!loading.isShowing())
            loading.show();

        // The target is chosen from burl with case-sensitive checks: "Recycle" opens
        // MyRecyclePosts, "Machine" opens MyMachinePosts, and anything else opens NewHome. The
        // lowercase host "recyclenews" doesn't match "Recycle".
        if (url.contains("thankyou")) {
            startActivity(burl.contains("Recycle") ? new Intent(this, MyRecyclePosts.class)
                    : burl.contains("Machine") ? new Intent(this, MyMachinePosts.class)
                    : new Intent(this, NewHome.class));
            finish();
        }
        // The link goes to whatever app handles it; if none does, the error is only printed. The
        // screen finishes either way.
        if (url.contains("whatsapp") || url.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    private void setListitem() {
        bannerList = new ArrayList<HashMap<String, String>>();
        // Every entry is expected to have a "types" value, since contains is called on it
        // directly.
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("MarketAdvise")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }


        // With no banners the pager is hidden and no timer is started.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }
        slide = (ViewPager) findViewById(R.id.pager);
        BannerAdapter adapter = new BannerAdapter(bannerList, AdviceWebFragment.this);
        slide.setAdapter(adapter);

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if (!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {

                            // TimerTask runs off the UI thread, so the page change is posted to
                            // the pager. The modulo wraps around: with 3 banners, index 2 goes
                            // back to 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }



            }
        };


        timer = new Timer();
        // The first move comes after 3000 ms, then one every 3000 ms until onDestroy cancels the
        // timer.
        timer.schedule(task, 3000, 3000);

        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag pauses auto-advance, and a new press or release resumes it. Returning
                // false lets the pager still handle the swipe itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchs = false;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        touchs = true;
                        return false;
                    }
                }
                return false;
            }
        });


    }


    @Override
    public void onPageFinished(String url) {
        loading.dismiss();
        System.out.println("urlsf " + url);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.dismiss();
    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle " + url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.youtube) {
            // Opens NewHome.market_advisory in whichever app handles that link.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NewHome.market_advisory));
            startActivity(i);
            return true;
        } else if (itemId == R.id.contact) {
            // The contact page opens in ContectusWeb, which gets its address through the "url"
            // extra.
            Intent cacti = new Intent(getBaseContext(), ContectusWeb.class);
            // The user's id and mobile are passed as query values.
            cacti.putExtra("url", "https://recyclenews.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
            startActivity(cacti);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
