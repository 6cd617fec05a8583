/*
 * Shows a web page in an AdvancedWebView: by default the news page with the user's phone number
 * appended, or a URL passed in the "url" extra. Above it, an auto-rotating banner pager shows the
 * NewHome.movieList entries whose "types" contains "index_news". onPageStarted watches every
 * navigation: it can raise a payment dialog, leave for post lists or the home screen on a
 * "thankyou" URL, or hand WhatsApp and tel: links to the system. Pages can use a JavaScript bridge
 * to speak text through TextToSpeech. A shared-preferences counter shows an info dialog on the
 * first five opens. Lifecycle calls are forwarded to the web view, and the timer and speech engine
 * are released in onDestroy.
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
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ForwardNewsActivity extends AppCompatActivity implements AdvancedWebView.Listener {

    /**
     * Shown at creation and again on every page start, and dismissed on page finish, page error
     * and destroy.
     */
    private ProgressDialog loading;
    String url = "https://www.tradehub.example/index_news.php";
    /**
     * The URL actually loaded; onPageStarted also checks it to pick where a "thankyou" page leads.
     */
    private String burl = "";
    /**
     * Payment page URL built from NewHome.id and NewHome.mobile and handed to
     * NewHome.paydialogBox2 when news viewing is blocked.
     */
    String urls ;
    private Timer timer;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Volatile because the touch listener writes it on the UI thread while the Timer task reads it
     * on the timer's own thread.
     */
    private volatile boolean touchs = false;
    private ViewPager slide;
    private TextToSpeech textToSpeech;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.web);

        loading = ProgressDialog.show(ForwardNewsActivity.this, "", "loading", false, false);

        slide = (ViewPager) findViewById(R.id.pager);
        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        wv1.setMixedContentAllowed(true);
        // Consuming long presses, together with setLongClickable(false), keeps the page from
        // showing a text-selection or context menu.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wv1.setLongClickable(false);

        WebSettings webSettings = wv1.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Exposes JavaScriptInterface to page scripts as the "AndroidFunction" object. It is
        // registered before loadUrl because WebView injects interfaces only into pages loaded
        // after registration.
        wv1.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        wv1.setListener(this, this);
        wv1.setCookiesEnabled(true);
        // The default URL; a "url" extra replaces it entirely, phone number included.
        burl = url + "?mobile=" + NewHome.mobile;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("url")) {
                burl = bundle.getString("url");
            }
        }

        // Reports the base news URL even when an extra overrides what is loaded.
        NewHome.gAnalytics("Web", url);
        setListitem();


        urls = "https://tradehub.example/payment.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile;
        SharedPreferences sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", 0);
        // Open counter under "dnews": with v from 0 to 4 it is bumped and the info dialog shown.
        // For example, on the fifth open v=4 is stored as 5 and the dialog shows; from the sixth
        // open on, v=5 skips this block.
        int v = 0;
        if (sharedpreferences.contains("dnews")) {
            v = sharedpreferences.getInt("dnews", 0);
        }
        if (v < 5) {
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("dnews", v + 1);
            editor.commit();
            NewHome.handleInfoButtonPressed("5ckSLu-8p1E", ForwardNewsActivity.this,  "SKIP");
        }
        wv1.loadUrl(burl);

        // Initialisation is asynchronous; the language is set only when init does not report
        // ERROR. A speak request that arrives before init finishes has no language set by this
        // code.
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
        // Cancelling the timer stops the banner task from posting page changes to a destroyed
        // pager, and shutdown releases the speech engine.
        wv1.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        textToSpeech.shutdown();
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
        if (!loading.isShowing()) {
            loading.show();
        }
        if (NewHome.index_news.equalsIgnoreCase("0")) {
            if (url.contains("news_view")) {
                NewHome.paydialogBox2(NewHome.index_error, ForwardNewsActivity.this, urls);
                wv1.setVisibility(View.INVISIBLE);
            }
        }
        if (url.contains("thankyou")) {
            Intent i;
            if (burl.contains("Recycle")) {
                i = new Intent(ForwardNewsActivity.this, MyRecyclePosts.class);
            } else {
                if (burl.contains("Machine")) {
                    i = new Intent(ForwardNewsActivity.this, MyMachinePosts.class);
                } else {
                    i = new Intent(ForwardNewsActivity.this, NewHome.class);
                }
            }
            startActivity(i);
            finish();
        }
        // WhatsApp and tel: links are handed to the system; if no app can handle them the
        // exception is swallowed, and the screen closes either way.
        if (url.contains("whatsapp") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Keeps only the list entries whose "types" contains "index_news". With none left, the pager
     * is hidden and no timer is created, so timer stays null.
     */
    private void setListitem() {
        bannerList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            String m = NewHome.movieList.get(i).get("types");
            if (m.contains("index_news")) {
                bannerList.add(NewHome.movieList.get(i));
            }

        }
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
        } else {
            slide = (ViewPager) findViewById(R.id.pager);
            BannerAdapter pa = new BannerAdapter(bannerList, ForwardNewsActivity.this);
            slide.setAdapter(pa);


            // Runs on the Timer's thread, so the page change is posted to the pager's UI thread.
            // The modulo wraps around: with 3 banners, page 2 advances to (2+1)%3 = 0.
            TimerTask paging = new TimerTask() {
                @Override
                public void run() {
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            timer = new Timer();
            // First advance after 3 s, then every 3 s until onDestroy cancels it.
            timer.schedule(paging, 3000, 3000);

            // Auto-paging pauses while the user drags the banner.
            slide.setOnTouchListener(new View.OnTouchListener() {
                private float pointX, pointY;
                private int tolerance = 50;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // MOVE pauses auto-paging, and DOWN or UP resumes it. Returning false in every
                    // case leaves the ViewPager free to handle the swipe itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchs = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs = true;
                            return false;
                        case MotionEvent.ACTION_UP:
                            touchs = false;
                            ;
                    }
                    return false;
                }
            });

        }


    }

    @Override
    public void onPageFinished(String url) {
        if (loading.isShowing()) {
            loading.dismiss();
        }
        System.out.println("urlsf " + url);

    }


    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Replaces the failed page with a plain "Error" text so no broken content stays visible.
        loading.dismiss();
        wv1.loadHtml("Error");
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
        getMenuInflater().inflate(R.menu.menu3, menu);
        return true;
    }

    /**
     * The web view handles back first; the activity closes only when the web view returns true to
     * say it had no page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (!wv1.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * "youtube" opens NewHome.forward_news in an external viewer and "contact" opens ContectusWeb
     * with a contact URL for this user; other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.youtube) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NewHome.forward_news));
            startActivity(intent);

        } else {

            if (id == R.id.contact) {
                Intent j = new Intent(getBaseContext(), ContectusWeb.class);
                j.putExtra("url", "https://tradehub.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile);
                startActivity(j);
            } else {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }


    /**
     * The bridge behind "AndroidFunction". Its methods run on a WebView background thread and use
     * the activity's textToSpeech.
     */
    public class JavaScriptInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // Speaks the text instead of showing a toast; QUEUE_FLUSH drops any speech still
            // playing so that only the newest text is heard.
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }

        @JavascriptInterface
        public void stopToast(String toast) {
            // The argument is ignored; any call stops the current speech.
            textToSpeech.stop();
        }
    }

    private static final String TEXT_FRAGMENT = "";
    /**
     * Assigned in onCreate before any other use; every callback and menu action assumes it is
     * non-null.
     */
    private AdvancedWebView wv1;
    private String url1;
}
