/*
 * Shows a disclaimer web page inside an AdvancedWebView and sends the user on from it. onCreate
 * adds one to the shared NewHome.bcounts counter and saves it to the "MyPref" preferences, and on
 * early visits it opens notification settings. The incoming "url" extra is kept only in burl, and
 * the view loads a fixed disclaimer address. This activity is the web view's listener: a progress
 * dialog shows when a page starts and is dismissed when it finishes or fails. A finished page
 * whose address contains "thankyou" leads to a posts or home screen chosen from burl, and the next
 * button goes straight to PostedActivity.
 */
package com.galviza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BuysellDisclaimer extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Web view registered with this activity as its listener in onCreate, and sent this activity's
     * lifecycle calls below so it can follow them.
     */
    private AdvancedWebView wv1;
    /**
     * Shared progress dialog: onPageStarted shows it again for each page load, and onPageFinished
     * and onPageError dismiss it.
     */
    private ProgressDialog loading;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    private Button nextbtn;
    private Timer timer;
    /**
     * Overwritten in onCreate with the fixed disclaimer address before anything loads, so this
     * starting value only matters until then.
     */
    String url = "https://www.tradeportal.example/";
    private String url1;
    /**
     * Copy of the caller's "url" extra, used only by onPageFinished to pick the next screen. It
     * stays empty when no extras arrive, and then neither "Recycle" nor "Machine" matches.
     */
    private String burl="";
    /**
     * Written on the UI thread by the touch listener and read on the Timer thread, so volatile
     * makes each read see the latest write.
     */
    private volatile boolean touchs = false;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyselldisc);
        final Window window = getWindow();
        // Keeps the screen awake for as long as this window is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The last argument makes the dialog non-cancelable, so only the page callbacks close it.
        loading = ProgressDialog.show(this, "", "loading",
                false, false);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));
        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        nextbtn=(Button)findViewById(R.id.nextbtn);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised again here, on top of the rise in onCreate, and saved
                // before leaving. For example, a stored 1 becomes 2 on create and 3 after this
                // click.
                NewHome.bcounts++;
                startActivity(new Intent(BuysellDisclaimer.this,PostedActivity.class));
                SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("bcounts", NewHome.bcounts);
                // commit writes synchronously, so the new count is stored before finish() tears
                // the screen down.
                editor.commit();
                finish();
            }
        });
        wv1.setListener(this, this);
        if (getIntent().getExtras() != null) {

            // The caller's address is kept in burl for routing only. The assignment just below
            // replaces url before it is loaded.
            url = getIntent().getStringExtra("url");
            burl=url;

        }
        url="https://www.tradeportal.example/buyselldisc.php";
        wv1.loadUrl(url);
        NewHome.gAnalytics("Web",url);

        slide=(ViewPager)findViewById(R.id.pager);
        // The banner pager starts hidden. setListitem shows it only when there are matching
        // banners.
        slide.setVisibility(View.GONE);

        NewHome.bcounts++;
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("bcounts", NewHome.bcounts);
        editor.commit();
        // The counter has already been raised above, so this opens the settings screen while the
        // count is 1 or 2. For example, a stored 1 becomes 2 and the settings screen opens, while
        // a stored 2 becomes 3 and it does not.
        if (NewHome.bcounts<3) {
            NewHome.nsetting=false;
            Toast.makeText(getApplicationContext(), String.valueOf(NewHome.bcounts)+"Selet Type of Polymer Type to get relevent Notification ", Toast.LENGTH_SHORT).show();
            Intent in = new Intent(BuysellDisclaimer.this, NotificationSettingActivity.class);
            startActivity(in);
        }
    }

    /**
     * Fills the banner pager with the NewHome.movieList entries whose "types" value contains
     * "Liveoil". With no match the pager stays hidden and no timer starts. Otherwise a Timer moves
     * the pager forward every three seconds, wrapping to the first page after the last.
     */
    private void setListitem() {
        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("Liveoil")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {

            BannerAdapter bannerAdapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(bannerAdapter);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        // TimerTask runs on the Timer's background thread, so the page change is
                        // posted to the pager to run on the UI thread.
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around the banners: with 3 banners and page 2 showing, (2
                                // + 1) % 3 gives 0.
                                slide.setCurrentItem(
                                        (slide.getCurrentItem() + 1) % bannerList.size());

                            }
                        });
                    }
                }
            };

            timer = new Timer();
            // The first advance comes 3000 ms after scheduling, then one every 3000 ms.
            timer.schedule(timerTask, 3000, 3000);
            // auto-scrolling is paused while the user drags the banner
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX;
                private float pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every branch returns false, so the ViewPager still gets the event and
                    // handles the swipe itself. The listener only records the drag state.
                    switch (event.getAction()) {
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
    }    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow just closes this screen and returns to whatever activity is
        // below it.
        finish();
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // AdvancedWebView needs these lifecycle calls from its host activity to pause, resume and
        // release its own state.
        wv1.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        // The web view is paused before the activity's own pause handling.
        wv1.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is released before the activity is destroyed.
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from activities the web view started are handed back to it.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When the web view returns false it has dealt with the back press itself, so the activity
        // stays. Only a true result lets the default back handling close the screen.
        if (!wv1.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageStarted(final String url, final Bitmap favicon) {
        System.out.println("urls " + url);
       // onPageStarted can fire again for redirects and later pages, so the dialog is shown again
       // only when it is hidden.
       if (!loading.isShowing())
       {
           loading.show();
       }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageFinished(final String url) {
        loading.dismiss();
        System.out.println("urlsf " + url);

        // A page address containing "thankyou" sends the user on, with the caller's burl choosing
        // where: "Recycle" opens MyRecyclePosts, "Machine" opens MyMachinePosts, and anything else
        // opens NewHome. This screen then closes.
        if (url.contains("thankyou")) {
            Intent in=null;
            if (burl.contains("Recycle"))
            {
                 in=new Intent(getBaseContext(),MyRecyclePosts.class);
            }
            else if (burl.contains("Machine"))
            {
                in=new Intent(getBaseContext(),MyMachinePosts.class);
            }
            else {
                 in=new Intent(getBaseContext(),NewHome.class);

            }
            startActivity(in);
            finish();
        }
        // Chat and phone links are handed to another app through ACTION_VIEW, and this screen
        // closes.
        if (url.contains("whatsapp")||url.startsWith("tel:"))
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // When no installed app can open the link, the exception is only printed. The
                // screen still closes on the next line.
                e.printStackTrace();
            }
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageError(final int errorCode, final String description, final String failingUrl) {
        // On a load error the dialog is dismissed, so the user is not stuck behind a
        // non-cancelable dialog.
        loading.dismiss();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDownloadRequested(final String url, final String suggestedFilename, final String mimeType, final long contentLength, final String contentDisposition, final String userAgent) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onExternalPageRequest(final String url) {
        // Requests for external pages are only logged here.
        System.out.println("urle " + url);
    }

    /**
     * WebViewClient that loads every requested address in the same view and reports that it
     * handled it. Its error callback does nothing.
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
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops menu3's items from being added twice if the menu is built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.youtube) {
            // Opens the NewHome.buyer_seller address in whichever app handles ACTION_VIEW for it.
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(NewHome.buyer_seller));
            startActivity(myIntent);
            return true;
        }
        if (id == R.id.contact) {
            Intent in=new Intent(getBaseContext(), ContectusWeb.class);
            // The contact page address carries NewHome.id and NewHome.mobile as its "id" and
            // "mobile" query parameters.
            in.putExtra("url", "https://tradeportal.example/contact.php?id="+NewHome.id+"&mobile="+NewHome.mobile);
            startActivity(in);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    }
