/*
 * A fragment that shows a web news page in an AdvancedWebView, with an auto-scrolling banner pager
 * above it. onCreateView reads the fragment arguments and static NewHome fields to build the start
 * page (burl) and a payment link (urls), then loads burl. It also counts visits in shared
 * preferences and prepares a text-to-speech engine, which page JavaScript drives through the
 * AndroidFunction bridge. onPageStarted inspects each navigation and hands thank-you, payment,
 * WhatsApp and tel links off to other activities. The banner timer thread and the pager's touch
 * listener share the volatile touchs flag.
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

public class ForwardNewsFrag extends Fragment implements AdvancedWebView.Listener {

    private String poly2 = "";
    /**
     * Replaced by the "url" argument when present; in this class the field is only passed to
     * analytics, while the page actually loaded is burl.
     */
    private String url = "https://www.portal.example/news2.php?a=a";
    private ProgressDialog loading;
    private AdvancedWebView wv1;
    /**
     * Payment link that onPageStarted passes to NewHome.paydialogBox2 when a news_view page is
     * blocked.
     */
    private String urls;
    /**
     * Start page, built in onCreateView; it is reloaded when a news view is blocked and is
     * searched for "Recycle" or "Machine" to pick where a thank-you page leads.
     */
    private String burl = "";
    ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written by the touch listener on the UI thread and read by the timer thread, so volatile
     * makes each write visible to the timer.
     */
    private volatile boolean touchs;
    private TextToSpeech textToSpeech;
    /**
     * Created only when at least one banner matches, so it can still be null in onDestroyView.
     */
    private Timer timer;
    private static final String TEXT_FRAGMENT = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.web, container, false);
        // The two false arguments make the dialog indeterminate and not cancelable by the user;
        // only the dismiss calls close it.
        loading = ProgressDialog.show(requireContext(), "", "loading", false, false);
        slide = rootView.findViewById(R.id.pager);

        wv1 = rootView.findViewById(R.id.webview);
        wv1.setMixedContentAllowed(true);

        // Returning true consumes the long press, so the web view's own long-press handling does
        // not run.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wv1.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the inner class's annotated methods as AndroidFunction.showToast and
        // AndroidFunction.stopToast.
        wv1.addJavascriptInterface(new JavaScriptInterface(requireContext()), "AndroidFunction");
        Bundle bundle = getArguments();
        if (bundle != null) {
            poly2 = bundle.getString("item_type");
            String gname = bundle.getString("price_group");
            requireActivity().setTitle(gname + " Recycle News");


            if (bundle.containsKey("url"))
                url = bundle.getString("url");
        }
        // Registers this fragment to receive the page callbacks defined below.
        wv1.setListener(getActivity(), this);
        wv1.setCookiesEnabled(true);
        burl = "https://portal.example/index_news.php?type=android&mobile=" + NewHome.mobile + "&deviceno=" + NewHome.android_id + "&polytype=" + poly2;
        loading.dismiss();
        NewHome.gAnalytics("Web", url);
        // Must run after slide is assigned above, because setListitem configures or hides that
        // pager.
        setListitem();
        urls = "https://portal.example/payment.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile + "&polytype=" + poly2;
        SharedPreferences sp = requireContext().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Stays 0 when the key has never been written, which counts as a first visit.
        int dnews = 0;
        if (sp.contains("dnews")) {
            dnews = sp.getInt("dnews", 0);
        }

        wv1.loadUrl(burl);

        // Show the info video only for the first few visits
        if (dnews < 5) {
            // The count is stored before the video opens, so the video shows while the stored
            // value is 0 to 4; for example, a stored 4 is saved as 5 and shown, and the next visit
            // reads 5 and skips it.
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("dnews", dnews + 1);
            editor.apply();
            NewHome.handleInfoButtonPressed("5ckSLu-8p1E", requireActivity(), "SKIP");
        }
        // Engine setup is asynchronous; the language is set only in onInit and only when status is
        // not ERROR.
        textToSpeech = new TextToSpeech(requireContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.forLanguageTag("hin"));


                }
            }
        });
        // Back goes one step back in web history while there is one; returning false otherwise
        // lets the activity handle back normally.
        wv1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && wv1.canGoBack()) {
                    wv1.goBack();
                    return true;
                }
                return false;
            }
        });
        return rootView;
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
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling the timer stops the banner task from posting to a pager whose view is being
        // destroyed, and shutdown releases the speech engine.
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
        // Forwarded so the web view receives results of activities it started.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * The checks below are separate ifs, so one URL that matches several patterns triggers each
     * matching action in turn.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        if (!loading.isShowing()) {
            loading.show();
        }
        // While NewHome.index_news is "0", any news_view page shows the pay dialog and sends the
        // view back to burl.
        if (NewHome.index_news.equalsIgnoreCase("0") && url.contains("news_view")) {
            NewHome.paydialogBox2(NewHome.index_error, getActivity(), urls);
            wv1.loadUrl(burl);
        }

        // The destination depends on words in burl, not in the finished page's URL; with neither
        // word present the user returns to NewHome.
        if (url.contains("thankyou")) {
            Intent n;
            if (burl.contains("Recycle")) {
                n = new Intent(requireActivity(), MyRecyclePosts.class);
            } else if (burl.contains("Machine")) {
                n = new Intent(requireActivity(), MyMachinePosts.class);
            } else {
                n = new Intent(requireActivity(), NewHome.class);
            }
            startActivity(n);
            requireActivity().finish();
        }
        if (url.contains("payment")) {


            // Unlike urls, this link carries no polytype parameter.
            final String paymentUrl = "https://portal.example/payment.php?id=" + NewHome.id + "&mobile=" + NewHome.mobile;
            Intent myIntent = new Intent(getActivity(), WebViewFragment.class);
            myIntent.putExtra("url", paymentUrl);

            startActivity(myIntent);
        }
        // These links are opened by an outside app; if none is installed, the exception is only
        // logged, and the activity is finished in both cases.
        if (url.contains("whatsapp") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            requireActivity().finish();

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
        // Replaces the failed page with the plain text "Error".
        wv1.loadHtml("Error");
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle " + url);

    }

    public class JavaScriptInterface {
        Context mContext;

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
            // The argument is ignored; any call stops speech.
            textToSpeech.stop();

        }
    }

    //Slide View
    private void setListitem() {
        // Copies the NewHome.movieList entries whose "types" value contains "Domesticnews" as a
        // substring; if none match, the pager is hidden and no timer is started.
        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome.movieList.size(); i++) {
            if (NewHome.movieList.get(i).get("types").contains("Domesticnews")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter bannerAdapter = new BannerAdapter(bannerList, getActivity());
        slide.setAdapter(bannerAdapter);
        // Runs on the timer thread, so the page change is posted to the pager's UI thread.
        final Runnable Update = new Runnable() {
            public void run() {
                if (!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // The modulo wraps from the last banner back to the first; with 3
                            // banners, position 2 becomes (2 + 1) % 3 = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }

            }
        };
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms until cancelled.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Update.run();
            }
        }, 3000, 3000);


        // Pause the auto-scroll while the user drags the slider
        slide.setOnTouchListener(new View.OnTouchListener() {
            float pointX;
            float pointY;
            int tolerance = 50;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scrolling is paused from the first MOVE until the finger lifts; DOWN and UP
                // clear the flag.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;

                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        break;
                }
                // Returning false leaves the event to the ViewPager so manual swiping still works.
                return false;
            }
        });

    }


}
