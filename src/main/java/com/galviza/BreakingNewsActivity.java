/*
 * Shows a web news page in an AdvancedWebView with a banner carousel above it, and lets the page's
 * scripts speak text aloud through a TextToSpeech engine. onCreate builds the URL from an optional
 * "url" extra plus NewHome.mobile, starts the load, fills the banner pager from NewHome.movieList
 * and counts visits in shared preferences. The page callbacks show and hide the loading dialog.
 * They also send the user to other screens or external apps, depending on substrings found in each
 * URL that starts loading. A Timer thread and the pager's touch listener share the volatile touchs
 * flag, and onDestroy cancels that timer and shuts down speech.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BreakingNewsActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Default page, replaced when the launching intent carries a "url" extra; it already has a
     * query string, so later parameters are appended with "&".
     */
    String url = "https://www.tradehub.example/news2.php?a=a";
    private AdvancedWebView wv1;
    private ProgressDialog loading;
    private String url1;
    /**
     * URL actually loaded, which is url plus the mobile parameter; onPageStarted checks it for
     * "Recycle" or "Machine" to choose where a "thankyou" page leads.
     */
    private String burl = "";
    private ViewPager slide;
    private TextToSpeech textToSpeech;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written on the UI thread by the pager's touch listener and read on the Timer thread, hence
     * volatile; true pauses auto-advance while a finger moves.
     */
    private volatile boolean touchs = false;
    /**
     * Created only when at least one banner exists, so onDestroy checks it for null.
     */
    private Timer timer;
    private static final String TEXT_FRAGMENT = "";
    private String poly2;
    /**
     * Payment page URL built from NewHome.id and NewHome.mobile, handed to the payment dialog when
     * a news_view page opens while breaking news is off.
     */
    String urls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.web);
        // The last argument makes the dialog non-cancelable, so only the page callbacks and
        // onDestroy can close it.
        loading = ProgressDialog.show(this, "", "loading", false, false);

        slide = (ViewPager) findViewById(R.id.pager);
        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        // Lets an https page load http resources.
        wv1.setMixedContentAllowed(true);
        // Returning true consumes every long press, so the WebView shows no selection or context
        // menu.
        wv1.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("url")) {
                url = extras.getString("url");
            }
        }

        wv1.setLongClickable(false);
        wv1.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JavaScriptInterface methods below as AndroidFunction.showToast
        // and AndroidFunction.stopToast.
        wv1.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        wv1.setListener(this, this);
        wv1.setCookiesEnabled(true);
        // For example, the default url with mobile 9000 gives ...news2.php?a=a&mobile=9000.
        burl = url + "&mobile=" + NewHome.mobile;
        NewHome.gAnalytics("Web", url);
        setListitem();
        urls = "https://tradehub.example/payment.php?id=" + NewHome.id +"&mobile="+NewHome.mobile;
        // Number of earlier opens counted under "dnews" in "MyPref"; stays 0 when the key is
        // absent.
        int dnewsCount=0;
        SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if(sharedPreferences.contains("dnews"))
        {
            dnewsCount=sharedPreferences.getInt("dnews",0);
        }

        wv1.loadUrl(burl);
        // Only the first five opens trigger the info call: a stored 4 becomes 5 and the call runs,
        // then a stored 5 skips both the write and the call. commit() writes synchronously before
        // the call is made.
        if(dnewsCount<5){
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("dnews", dnewsCount + 1);
            editor.commit();
            NewHome.handleInfoButtonPressed("5ckSLu-8p1E", BreakingNewsActivity.this, "SKIP");
        }
        // onInit runs later, and the language is set only if the engine did not report ERROR.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.forLanguageTag("hin"));
                }
            }
        });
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
        wv1.onDestroy();
        // Stopping the timer keeps its thread from posting page changes to a destroyed pager.
        if (timer != null) {
            timer.cancel();
        }
        // Releases the speech engine created in onCreate.
        textToSpeech.shutdown();
        loading.dismiss();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards results so the WebView receives the outcome of activities it launched.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        System.out.println("urls " + url);
        if(!loading.isShowing())
        {
            loading.show();
        }
        // When NewHome.breaking_news is "0", a news_view page shows the payment dialog and hides
        // the WebView instead of showing the article.
        if(NewHome.breaking_news.equalsIgnoreCase("0") && url.contains("news_view")){
            NewHome.paydialogBox2(NewHome.breaking_news_error, BreakingNewsActivity.this,urls);
            wv1.setVisibility(View.INVISIBLE);
        }if (url.contains("thankyou")) {
            Intent dashboard;
            if(burl.contains("Recycle")) {
                dashboard = new Intent(this, MyRecyclePosts.class);
            }  else if (burl.contains("Machine")) {
            dashboard = new Intent(this, MyMachinePosts.class);
            } else {
                dashboard = new Intent(this, NewHome.class);
            }

            startActivity(dashboard);
            finish();
        }if (url.contains("whatsapp") || url.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }
    /**
     * Keeps the NewHome.movieList entries whose "types" value contains "Domesticnews"; with none,
     * the pager is hidden and no timer starts.
     */
    private void setListitem() {
        bannerList = new ArrayList<HashMap<String,String>>();
        for (int i=0;i<NewHome.movieList.size();i++){
            if(NewHome.movieList.get(i).get("types").contains("Domesticnews")){
                bannerList.add(NewHome.movieList.get(i));
            }}
        if(bannerList.size() == 0){

            slide.setVisibility(View.GONE);
        }else {

            slide = findViewById(R.id.pager);
            BannerAdapter adapter = new BannerAdapter(bannerList, BreakingNewsActivity.this);
            slide.setAdapter(adapter);
            // Auto-advance the banner every 3 seconds unless the user is dragging it
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The timer runs off the UI thread, so the page change is posted
                                // to the pager; the modulo wraps around, e.g. with 3 banners item
                                // 2 goes to (2+1)%3 = 0.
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

                    // A move sets touchs so timer ticks are skipped mid-drag; down and up clear
                    // it, so auto-advance resumes after release.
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
                    // Returning false leaves the event to the ViewPager, so manual swiping still
                    // works.
                    return false;
                }
            });

        }
    }
    @Override
    public void onPageFinished(String url) {

            if (loading.isShowing()){
                loading.dismiss();
            }
            System.out.println("urlsf " + url);




    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.dismiss();
        // Replaces the failed page with the plain text "Error".
        wv1.loadHtml("Error");
    }

    @Override
    public void onDownloadRequested(String s, String s1, String s2, long l, String s3, String s4) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle " +url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from being added twice if the menu is rebuilt.
        menu.clear();

        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }
    @Override
    public void onBackPressed()
    {
        // AdvancedWebView returns false when it went back in its own history; only when there is
        // no history does Back close the activity.
        if(!wv1.onBackPressed()) { return; }


        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.youtube) {
            // Opens the NewHome.recycle_news link in an external app.
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(NewHome.recycle_news));
            startActivity(in);
            return true;
        }else if (id == R.id.contact) {
            Intent in = new Intent(getBaseContext(), ContectusWeb.class);
            // The contact URL carries the same id and mobile parameters as the payment URL.
            in.putExtra("url", "https://tradehub.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
            startActivity(in);
            return  true;

        }


        return super.onOptionsItemSelected(item);
    }
    public class JavaScriptInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Speak the given text from the web page aloud */
        @JavascriptInterface
        public void showToast(String toast) {
            // QUEUE_FLUSH drops anything still queued or speaking, so each call replaces the
            // previous speech.
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }
        @JavascriptInterface
        public void stopToast(String toast) {
            // The argument is ignored; any call stops the current speech.
            textToSpeech.stop();
        }
    }
}
