/*
 * Shows a web page in an AdvancedWebView, either the site root or the "url" extra, above the same
 * rotating banner, here filtered by "Contactus". As the view's listener, the activity shows the
 * progress dialog when a page starts and closes it when the page finishes or fails. It also checks
 * each starting URL: a "thankyou" page opens a follow-up screen chosen from the launch URL, while
 * WhatsApp, tel: and mailto: links go to outside apps through ACTION_VIEW, and in each of these
 * cases the activity finishes. Resume, pause, destroy, activity results and back presses are
 * passed on to the web view.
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

public class ContectusWeb extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Default page, replaced in onCreate when the launching intent has extras.
     */
    String url = "https://www.galviza.com/";
    private ProgressDialog loading;
    private AdvancedWebView wv1;
    /**
     * burl keeps the launch URL for routing after "thankyou". It stays "" when there are no
     * extras, which sends that case to NewHome.
     */
    private String url1,burl="";
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    private Timer timer;
    private volatile boolean touchs=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // Shown before the first load, so onPageStarted finds it already showing and does not show
        // it again.
        loading = ProgressDialog.show(ContectusWeb.this, "", "loading", false, false);

        ActionBar actionBar=getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        // Registers this activity so the page events below reach onPageStarted, onPageFinished and
        // the other callbacks.
        wv1.setListener(this, this);
        if(getIntent().getExtras()!=null){
           url =getIntent().getStringExtra("url");
           burl=url;
        }

        wv1.loadUrl(url);
        NewHome.gAnalytics("Web",url);
        setListitem();

    }

    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();
        for(int i=0;i< NewHome.movieList.size();i++)
        {
            // Substring match, so any "types" value containing "Contactus" selects the entry.
            if(NewHome.movieList.get(i).get("types").contains("Contactus"))
            {
                bannerList.add(NewHome.movieList.get(i));

            }
        }

        if(bannerList.size()==0)
        {
           slide.setVisibility(View.GONE);
        }
        else {
            BannerAdapter adapter = new BannerAdapter(bannerList, this);
            slide.setAdapter(adapter);

            // Advances the banner every 3 seconds unless the user is dragging it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first page, for example (2+1)%3 = 0 with 3 banners,
                                // and is safe because this branch has at least one banner.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            timer.schedule(task, 3000, 3000);

            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX, pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only a drag (ACTION_MOVE) pauses the timer's advance, and ACTION_DOWN and
                    // ACTION_UP resume it.
                    switch (event.getAction()) {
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
    protected void onResume(){
        super.onResume();
        wv1.onResume();
    }

    @Override
    protected void onPause(){
        // The web view is paused before the activity and resumed after it.
        wv1.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        if (timer != null) {
            timer.cancel();
        }
        // Closes the dialog in case the activity ends mid-load with it still on screen.
        loading.dismiss();
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes results on so the web view can handle intents it started.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // A false reply means the web view took the back press itself, so the activity stays open.
        // Only true lets it close.
        if (!wv1.onBackPressed()) { return; }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        System.out.println("urls " + url);
        if (!loading.isShowing()) {
            loading.show();
        }
        if(url.contains("thankyou")){
            Intent intent;
            // "Recycle" is checked before "Machine", so a launch URL containing both goes to
            // MyRecyclePosts.
            if(burl.contains("Recycle")){
                intent = new Intent(getBaseContext(), MyRecyclePosts.class);
            }else if(burl.contains("Machine")){
                intent = new Intent(getBaseContext(), MyMachinePosts.class);
            }else{
                intent = new Intent(getBaseContext(), NewHome.class);
            }
            startActivity(intent);
            finish();
        }
        // The activity finishes even when no app can open the link and ActivityNotFoundException
        // is caught.
        if(url.contains("whatsapp") || url.contains("wa.me")){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
        // Matched anywhere in the URL, and like the block above it finishes whether or not an app
        // handled the link.
        if(url.contains("tel:") || url.contains("mailto:")){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }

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
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle " + url);
    }


    /**
     * Keeps every link inside the WebView it belongs to by loading the URL itself and returning
     * true. Load errors are ignored.
     */
    protected static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
        }


    }
}
