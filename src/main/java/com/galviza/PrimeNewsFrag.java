/*
 * Shows a news page in an AdvancedWebView under a banner pager that moves to the next slide every
 * 3 seconds, and lets page scripts speak text aloud through a JavaScript bridge. onCreateView
 * builds the start URL `burl` from `NewHome` values and the `item_type` argument, loads it, and
 * sets up the dialog, text-to-speech engine, banner timer and back-key handling. onPageStarted
 * then watches each navigation and sends some URLs to other activities or apps, or back to `burl`.
 * The `touchs` flag is shared between the pager's touch listener and the timer thread. The timer
 * and speech engine made in onCreateView are released in onDestroyView.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PrimeNewsFrag extends Fragment implements AdvancedWebView.Listener {

    private ProgressDialog loading;
    private String urls;
    private String poly2 = "";
    private AdvancedWebView wv1;
    private String url = "https://www.galviza.com/news2.php?a=a";
    /**
     * Written by the touch listener on the UI thread and read on the Timer thread, hence volatile;
     * true while a finger is moving on the pager, so the auto-advance skips that tick.
     */
    private volatile boolean touchs;
    ViewPager slide;
    private TextToSpeech textToSpeech;
    private String burl = "";
    /**
     * Holds only the `NewHome.movieList` entries whose "types" value contains "Domesticnews"; the
     * pager adapter and the wrap-around in the timer both use its size.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    private Timer timer;
    private static final String TEXT_FRAGMENT = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.web, container, false);
        // Non-cancelable; it is dismissed again before the first load, and onPageStarted shows it
        // for each later navigation.
        loading = ProgressDialog.show(requireContext(), TEXT_FRAGMENT, "loading", false, false);

        slide = root.findViewById(R.id.pager);
        wv1 = root.findViewById(R.id.webview);

        wv1.setMixedContentAllowed(true);

        // Returning true marks every long press as handled, so the web view's own long-press
        // handling never runs.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wv1.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JavaScriptInterface as `AndroidFunction`, which needs JavaScript
        // enabled on the line above.
        wv1.addJavascriptInterface(new JavaScriptInterface(requireContext()), "AndroidFunction");

        // `item_type` becomes `poly2`, the `polytype` parameter of both `burl` and `urls`;
        // `price_group` only sets the title, and an optional `url` replaces the default that is
        // reported to analytics.
        Bundle b = getArguments();
        if (b != null) {
            poly2 = b.getString("item_type");
            String price_group = b.getString("price_group");
            requireActivity().setTitle(price_group + " Recycle News");

            if (b.containsKey("url"))
                url = b.getString("url");
        }
        // Registers this fragment for the onPage* and request callbacks implemented below.
        wv1.setListener(getActivity(), this);

        wv1.setCookiesEnabled(true);
        // The page actually loaded; it is also reloaded by onPageStarted and its text decides
        // where the "thankyou" case navigates.
        burl = "https://galviza.com/breaking_news.php?" +
                "type=android&mobile="+NewHome.mobile +"&deviceno="+NewHome.android_id +"&polytype="+poly2;

        loading.dismiss();
        NewHome.gAnalytics("Web", url);
        // Must run after `slide` is found, since it sets the pager's adapter or hides it.
        setListitem();

        // Only used as the payment URL handed to `NewHome.paydialogBox2` when a news_view page is
        // blocked.
        urls = "https://galviza.com/payment.php?" +
                "page=prime_news&id="+ NewHome.id +"&mobile="+NewHome.mobile+"&polytype="+poly2;

        // "dnews" counts opens of this screen; a missing key counts as 0.
        SharedPreferences prefe = requireContext().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int newsOpens = 0;
        if (prefe.contains("dnews")) {
            newsOpens = prefe.getInt("dnews", 0);
        }
        wv1.loadUrl(burl);

        // For the first five opens the counter is raised and the info prompt shown; e.g. a stored
        // 4 is written as 5 and the prompt appears, while on the next open 5 fails the test and
        // nothing happens.
        if (newsOpens < 5) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putInt("dnews", newsOpens+1);
            editor.apply();

            NewHome.handleInfoButtonPressed("5ckSLu-8p1E", requireActivity(),"SKIP");
        }

        // The engine starts up asynchronously; the language is set in the callback only when
        // startup did not report ERROR.
        textToSpeech = new TextToSpeech(requireContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.forLanguageTag("hin"));
                }
            }
        });
        // Only receives keys while the web view has focus; Back steps back in the page history
        // when possible, otherwise false lets the host activity handle it.
        wv1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (wv1.canGoBack()) {
                        wv1.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AdvancedWebView needs the host's lifecycle forwarded to it.
        wv1.onResume();
    }

    @Override
    public void onPause() {
        wv1.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // `timer` stays null when setListitem found no list or no matching banners.
        if (timer != null) {
            timer.cancel();
        }
        // Releases the speech engine created in onCreateView.
        textToSpeech.shutdown();
        loading.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        wv1.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so the web view can receive results of activities it started.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The dialog may already be up when a load starts from onCreateView or after a redirect,
        // so it is shown only if hidden.
        if(!loading.isShowing()) {
            loading.show();
        }

        // With `strInternational` equal to "0", opening an article shows the payment dialog and
        // starts loading `burl` again in place of the article.
        if (NewHome.strInternational.equalsIgnoreCase("0") && url.contains("news_view")) {
            NewHome.paydialogBox2(NewHome.inews_error, getActivity(), urls);
            wv1.loadUrl(burl);
        }

        // A completed flow leaves this screen: `burl` containing "Recycle" opens MyRecyclePosts,
        // "Machine" opens MyMachinePosts, anything else opens NewHome, and the host activity is
        // finished.
        if (url.contains("thankyou")) {
            Intent page;
            if(burl.contains("Recycle")) {
                page = new Intent(requireActivity(), MyRecyclePosts.class);
            }else if(burl.contains("Machine")) {
                page = new Intent(requireActivity(), MyMachinePosts.class);
            }else {
                page = new Intent(requireActivity(), NewHome.class);
            }
            startActivity(page);
            requireActivity().finish();
        }
        if (url.contains("payment")) {
            // This local `urls` hides the field and carries only `id` and `mobile`, with no
            // `polytype`.
            String urls = "https://galviza.com/payment.php?id="+NewHome.id+"&mobile="+NewHome.mobile;
            Intent page = new Intent(getActivity(), WebViewFragment.class);
            page.putExtra("url", urls);
            startActivity(page);
        }
        // WhatsApp and `tel:` links go to whatever app handles them; the host activity is finished
        // even when no such app exists and the exception is only printed.
        if (url.contains("whatsapp") || url.startsWith("tel:")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            requireActivity().finish();
        }
    }

    @Override
    public void onPageFinished(String url) {
        loading.dismiss();
        System.out.println("urlsf "+url);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.dismiss();
        // Replaces the failed page with the bare text "Error".
        wv1.loadHtml("Error");
    }

    /**
     * Download requests are ignored.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                    long contentLength, String contentDisposition, String userAgent) {
    }


    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle "+url);
    }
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
            // QUEUE_FLUSH drops whatever is being spoken or queued, so each call replaces the
            // previous speech.
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }

        @JavascriptInterface
        public void stopToast(String toast) {
            // The argument is ignored; any current speech is stopped.
            textToSpeech.stop();
        }
    }

    private void setListitem() {
        bannerList = new ArrayList<>();

        // With a null list the pager is left as is and no timer is started.
        if(NewHome.movieList != null) {
            for (int i = 0; i < NewHome.movieList.size(); i++) {
                if (NewHome.movieList.get(i).get("types").contains("Domesticnews")) {
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
            // No matching banners hides the pager and returns before any timer exists.
            if(bannerList.size() == 0) {
                slide.setVisibility(View.GONE);
                return;
            }
            BannerAdapter jArrat = new BannerAdapter(bannerList, getActivity());
            slide.setAdapter(jArrat);

            final Runnable Update = new Runnable() {
                public void run() {
                    // Runs on the Timer thread, so the page change is posted to run on the pager's
                    // UI thread.
                    if (!touchs) {
                        slide.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps to the first slide; e.g. with 3 banners and current item
                                // 2, (2+1)%3 = 0.
                                slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                            }
                        });
                    }
                }
            };

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Update.run();
                }
            };
            timer = new Timer();
            // First advance after 3000 ms, then every 3000 ms.
            timer.schedule(task, 3000, 3000);
            slide.setOnTouchListener(new View.OnTouchListener() {
                final int tolerance = 50;
                private float pointX;
                private float pointY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN and UP clear the flag and MOVE sets it; every case returns false so the
                    // ViewPager still handles the swipe itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            touchs =false;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            touchs = false;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            touchs =true;
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }
}
