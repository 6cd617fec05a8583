/*
 * Shows a web page whose address is built from intent extras and shared static values on NewHome,
 * and reacts to each navigation the page makes. onCreate assembles burl, starts the load, sets up
 * an auto-scrolling banner pager from NewHome.movieList, and starts text-to-speech. onPageStarted
 * drives the rest: it shows a loader, can cover the page with a payment dialog, leaves for another
 * screen on thank-you pages, and hands whatsapp or tel: links to outside apps. Page script can
 * speak text through the AndroidFunction bridge. Lifecycle callbacks are forwarded to the web
 * view, and onDestroy stops the banner timer and the speech engine.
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
import android.view.MenuInflater;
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

public class NewsWebFragment extends AppCompatActivity implements AdvancedWebView.Listener {
    /**
     * Default base address, replaced by the "url" extra when one is given; it already carries a
     * query, so onCreate appends its parameters with '&'.
     */
    String url = "https://www.portal.example/news2.php?a=a";
    private AdvancedWebView wv1;
    private static final String TEXT_FRAGMENT = "";
    private TextToSpeech textToSpeech;
    String urls;
    private ArrayList<HashMap<String, String>> bannerList;
    private Timer timer;
    private ViewPager slide;
    private String poly2;
    private String price_group;
    private String url1;
    private ProgressDialog loading;
    /**
     * Full address that is loaded; onPageStarted also searches it for "Recycle" or "Machine" to
     * pick the screen opened after a thank-you page.
     */
    private String burl="";
    /**
     * Written by the pager's touch listener on the UI thread and read on the Timer thread, hence
     * volatile; while true the banner does not auto-advance.
     */
    private volatile boolean touchs=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.web);
        // This first loader is dismissed again before the load starts, and onPageStarted shows it
        // for each navigation.
        loading = ProgressDialog.show(this, "", "loading", false, false);
        slide=findViewById(R.id.pager);
        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        wv1.setMixedContentAllowed(true);
        // Returning true marks every long press as handled, so the web view gets no long-press
        // behaviour of its own.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // poly2 and price_group are only set when "item_type" is present; otherwise they stay
            // null and string concatenation writes the text null into burl and urls.
            if (b.containsKey("item_type")) {
                poly2 = b.getString("item_type");
                price_group = b.getString("price_group");
                getSupportActionBar().setTitle(price_group + " Recycle News");
            }
            if (b.containsKey("url")) {
                url = b.getString("url");
            }
        }
        wv1.setLongClickable(false);

        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.addJavascriptInterface(new JavaScriptInterface(this), "AndroidFunction");
        wv1.setListener(this, this);
        wv1.setCookiesEnabled(true);
        // With no extras this gives the default address followed by
        // &mobile=…&polymer=null&product=null&deviceno=…, the values coming from NewHome.
        burl=url+"&mobile="+NewHome.mobile+""+"&polymer="+poly2+"&product="+price_group+"&deviceno="+NewHome.android_id;
        loading.dismiss();
        NewHome.gAnalytics("Web",url);
        setListitem();
        // Address handed to NewHome.paydialogBox2 when a news_view page is opened while
        // news_status is "0".
        urls = "https://portal.example/payment.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile + "&polytype=" + poly2;
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int newsAdstatus = 0;
        // "dnews" counts how many times this screen has been opened; a missing key counts as 0.
        if (sharedPreferences.contains("dnews")) {
            newsAdstatus = sharedPreferences.getInt("dnews", 0);

        }
        wv1.loadUrl(burl);
        // Only the first five opens (stored values 0 to 4) reach this block; each one stores the
        // count plus one with a synchronous commit, so from the sixth open on
        // NewHome.handleInfoButtonPressed is no longer called.
        if (newsAdstatus<5) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("dnews", (newsAdstatus + 1));
            editor.commit();
            NewHome.handleInfoButtonPressed("5ckSLu-8p1E",this,"SKIP");
        }


        // The engine initialises asynchronously, and the language is set only when init did not
        // report ERROR.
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
        // The timer exists only when setListitem found banners, so it may be null here.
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
        // Shown on every navigation and hidden again by onPageFinished or onPageError.
        if (!loading.isShowing())
            loading.show();
        // The page still loads underneath; the web view is hidden and the payment dialog is shown
        // instead.
        if (NewHome.news_status.equalsIgnoreCase("0") && url.contains("news_view")) {
            NewHome.paydialogBox2(NewHome.dnews_error, NewsWebFragment.this, urls);
            wv1.setVisibility(View.INVISIBLE);
        }
        // A thank-you page ends this screen. burl is tested for "Recycle" before "Machine", so an
        // address containing both opens MyRecyclePosts, and one with neither opens NewHome.
        if (url.contains("thankyou")) {
            Intent intent;
            if (burl.contains("Recycle"))
                intent = new Intent(this, MyRecyclePosts.class);
            else if (burl.contains("Machine"))
                intent = new Intent(this, MyMachinePosts.class);
            else
                intent = new Intent(this, NewHome.class);
            startActivity(intent);
            finish();
        }
        // The link is passed to an outside app through ACTION_VIEW. The screen finishes even when
        // no app can take it, because the exception is only logged.
        if (url.contains("whatsapp")||url.startsWith("tel:")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        }
    }
    /**
     * Fills the banner pager with the NewHome.movieList entries whose "types" value contains
     * "Domesticnews", then advances it every three seconds unless the user is dragging it.
     */
    private void setListitem()
    {
        bannerList=new ArrayList<>();
        if(NewHome.movieList!=null)
        {
            for (int i=0;i<NewHome.movieList.size();i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticnews")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            // With no matching entries the pager is hidden and no timer is started.
            if (bannerList.size()==0) {
                slide.setVisibility(View.GONE);
                return;
            }
            slide=findViewById(R.id.pager);
            BannerAdapter bnAdapter=new BannerAdapter(bannerList,this);
            slide.setAdapter(bnAdapter);
            TimerTask timerTask=new TimerTask() {
                @Override
                public void run() {
                    if(!touchs){
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // The index wraps, so with three banners it runs 0, 1, 2, 0.
                                // post() is used because the Timer runs on its own thread, while
                                // the pager must be changed on the UI thread.
                                slide.setCurrentItem((slide.getCurrentItem()+1)%bannerList.size());
                            }
                        });
                    }
                }
            };
            timer=new Timer();
            // First advance after 3 s, then one every 3 s.
            timer.schedule(timerTask,3000,3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                private int tolerance = 50;
                private float pointX;
                private float pointY;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a move sets the flag, and both down and up clear it, so auto-advance is
                    // skipped just while a drag is in progress. Returning false leaves the swipe
                    // to the pager itself.
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            touchs=false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            touchs=true;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchs=false;
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onPageFinished(String url) {
        loading.dismiss();
        System.out.println("urlsf " + url);
    }

    @Override
    public void onPageError(int errorCode, String description,
                            String failingUrl) {
        loading.dismiss();
        // The failed page is replaced by a bare "Error" text.
        wv1.loadHtml("Error");
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename,
                                    String mimeType, long contentLength, String contentDisposition,
                                    String userAgent) {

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
    public void onBackPressed() {
        // When the web view's onBackPressed returns false, the press counts as handled and the
        // activity stays open; only a true result lets the default back close it.
        if (!wv1.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) { // Take appropriate action for each action item click
        int id = menuItem.getItemId();
        if (id == R.id.youtube) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NewHome.recycle_news)));
            return true;
        }
        if (id == R.id.contact) {
            // The contact page address is built from NewHome.id and mobile and given to
            // ContectusWeb through the "url" extra.
            String url = "https://portal.example/contact.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile;
            Intent intent = new Intent(getBaseContext(), ContectusWeb.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Bridge that page script reaches as AndroidFunction. showToast reads the given text aloud
     * with QUEUE_FLUSH, which cuts off anything still being spoken, and stopToast ignores its
     * argument and stops speech.
     */
    public class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }

        @JavascriptInterface
        public void stopToast(String toast) {
            textToSpeech.stop();
        }
    }
}
