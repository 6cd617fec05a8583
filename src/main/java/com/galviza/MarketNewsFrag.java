/*
 * Shows a web page inside a fragment, with an auto-rotating banner pager above it that is filled
 * from the shared NewHome.movieList. onCreateView reads the item_type, price_group and url
 * arguments and builds the advice and payment addresses from NewHome's user fields. It then loads
 * the advice page and, on the first five openings, shows an info prompt whose count is kept in
 * shared preferences. onPageStarted intercepts navigation: payment, thank-you, whatsapp and tel:
 * links go to other screens and the host activity is closed. Page script can call a text-to-speech
 * bridge, and onDestroyView releases the banner timer and the speech engine.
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

public class MarketNewsFrag extends Fragment implements AdvancedWebView.Listener {
    private AdvancedWebView wv1;
    /**
     * poly2 holds the item_type argument and is appended as polytype to both built addresses; urls
     * is the payment page passed to the pay dialog; burl is the page actually loaded.
     */
    private String poly2,urls,burl;
    private ProgressDialog loading;
    /**
     * Default address, replaced by a url argument when one is given; it is reported to analytics
     * and checked for payment in setUserVisibleHint, but it is not itself loaded.
     */
    private String url = "https://www.recyclemarket.example/news2.php?a=a";
    /**
     * Subset of NewHome.movieList shown in the banner pager; its size is the modulus for
     * auto-advance, and rotation is only started when it is non-empty.
     */
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written by the pager's touch listener on the UI thread and read by the timer thread, so
     * volatile makes the write visible there; it is true while a finger is dragging, which pauses
     * auto-advance.
     */
    private volatile boolean touchs;
    /**
     * Created only when there are banners, so it can stay null; onDestroyView checks for that
     * before cancelling.
     */
    private Timer timer;
    private TextToSpeech textToSpeech;
    private static final String TEXT_FRAGMENT = "";
    ViewPager slide;


    /**
     * burl starts empty rather than null, so the contains checks in onPageStarted have a string to
     * test.
     */
    public MarketNewsFrag() {
        burl="";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.web, container, false);
        loading = ProgressDialog.show( requireContext(), "", "loading", false, false);
        slide = (ViewPager) v.findViewById(R.id.pager);
        wv1 = (AdvancedWebView) v.findViewById(R.id.webview);
        wv1.setMixedContentAllowed(true);
        // Returning true consumes every long press, which suppresses the web view's default
        // long-press handling, such as text selection.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });

        wv1.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JavaScriptInterface as window.AndroidFunction; this only works
        // because JavaScript is enabled on the line above.
        wv1.addJavascriptInterface(new JavaScriptInterface(requireContext()), "AndroidFunction");
        Bundle bundle = getArguments();
        String price_group="";

        // Without arguments, poly2 stays null and is concatenated as the text null, and the
        // default url is kept.
        if (bundle != null) {
            poly2 = bundle.getString("item_type");
             price_group = bundle.getString("price_group");
            requireActivity().setTitle(price_group+" Recycle News");
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
        }

        // Routes the web view's page events to this fragment's Listener methods.
        wv1.setListener(getActivity(), this);
        wv1.setCookiesEnabled(true);
        // Example: with item_type Recycle, burl ends with polytype=Recycle, and that text is what
        // onPageStarted later matches to pick MyRecyclePosts.
        burl="https://recyclemarket.example/advise.php?type=android&mobile="+ NewHome.mobile+"&deviceno="+ NewHome.android_id+"&polytype="+poly2;
        loading.dismiss();
        NewHome.gAnalytics("Web",url);
         setListitem();
         urls ="https://recyclemarket.example/payment.php?id="+ NewHome.id+"&mobile="+ NewHome.mobile+"&polytype="+poly2;


        // The dnews key counts how often this screen has been opened, so the info prompt below
        // appears only on the first five openings.
        SharedPreferences sharedpreferences = requireContext().getApplicationContext().getSharedPreferences("MyPref", 0);
        int plans = 0;
        if (sharedpreferences.contains("dnews")) {
            plans = sharedpreferences.getInt("dnews", 0);
        }

            wv1.loadUrl(burl);
        // Example: a stored 4 shows the prompt and saves 5; on the next opening 5 fails the test,
        // so nothing is shown or written. apply writes in the background.
        if (plans < 5) {
            SharedPreferences.Editor edit = sharedpreferences.edit();
            edit.putInt("dnews", plans + 1);
            edit.apply();
              NewHome.handleInfoButtonPressed("5ckSLu-8p1E",requireActivity(),"SKIP");
        }
        // The engine initialises asynchronously, so the language is only set once onInit reports
        // success.
        textToSpeech = new TextToSpeech(requireContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.forLanguageTag("hin"));
                }
            }
        });

        if(NewHome.market_advise.equalsIgnoreCase("0")){
        }

        // The back key walks the web view's history first; when there is no history, returning
        // false lets the back press reach the activity.
        wv1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (wv1.canGoBack()) {
                        wv1.goBack();
                        return true;
                    }
                }
                return false; }});
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When market_advise is 0 and url is not a payment page, the payment dialog opens with
        // urls and the web view is hidden.
        if(isVisibleToUser && NewHome.market_advise.equalsIgnoreCase("0") && !url.contains("payment")) {
            NewHome.paydialogBox2(NewHome.market_error, requireActivity(), urls);
            wv1.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes after the fragment and pauses before it, mirroring the lifecycle
        // order.
        wv1.onResume();

    }
    @Override
    public void onPause() {
        wv1.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the banner rotation so no task posts to the pager after its view is gone, then
        // releases the speech engine.
        if (timer != null) {
            timer.cancel();
        }
        textToSpeech.shutdown();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The web view is released when the fragment itself is destroyed, not when its view is.
        wv1.onDestroy();
        super.onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes activity results on to the web view so it can handle results of activities it
        // started.
        wv1.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if(url.contains("payment")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            requireActivity().finish();
        }
        // A thank-you page returns the user to a screen chosen from burl's text: Recycle gives
        // MyRecyclePosts, otherwise Machine gives MyMachinePosts, otherwise NewHome.
        if(url.contains("thankyou")){
            Intent i1 = new Intent(requireActivity(),NewHome.class);
            if (burl.contains("Recycle")) {
                i1 = new Intent(requireActivity(), MyRecyclePosts.class);
            } else if (burl.contains("Machine")) {
                i1 = new Intent(requireActivity(), MyMachinePosts.class);
            }
            startActivity(i1);
            requireActivity().finish();
        }
        if(url.contains("payment")){
            String urls="https://recyclemarket.example/payment.php?id="+ NewHome.id+"&mobile="+ NewHome.mobile;
            Intent in = new Intent(getActivity(), WebViewFragment.class);
            in.putExtra("url", urls);
            startActivity(in);
            requireActivity().finish();
        }
        // whatsapp and tel: links go to whichever app handles them; if none exists, the exception
        // is only logged and the host activity still finishes.
        if(url.contains("whatsapp")||url.startsWith("tel:")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            requireActivity().finish();
        }
    }

    /**
     * Rebuilds bannerList from the NewHome.movieList entries whose types value contains
     * Domesticnews, then either hides the pager or attaches the adapter and starts auto-rotation.
     */
    private void  setListitem(){

        // loads new list
        bannerList = new ArrayList<>();
        for (int i = 0; i < NewHome. movieList.size(); i++) {
            {
                if(NewHome.movieList.get(i).get("types").contains("Domesticnews")){
                    bannerList.add(NewHome.movieList.get(i));
                }
            }
        }
        // With no banners, the pager is hidden and no timer is created.
        if (bannerList.size()==0){
            slide.setVisibility(View.GONE);
        }else {
            BannerAdapter adapter = new BannerAdapter(bannerList,getActivity());
            slide.setAdapter(adapter);

        // The task runs on the Timer's background thread, so the page change is posted to the
        // pager's UI thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!touchs) {
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps to the first page: with three banners, current 2 gives (2 + 1)
                            // % 3 = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });
                }
            }
        };
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms.
        timer.schedule(timerTask, 3000, 3000);
        // Returning false leaves the swipe itself to the pager; the listener only records whether
        // a drag is in progress, so the timer skips its tick.
        slide.setOnTouchListener(new View.OnTouchListener() {
            float pointX, pointY;
            int tolerance = 50;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        break;
                }
                return false;
            }
        });
     }
    }

    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // QUEUE_FLUSH drops any speech still queued or playing before speaking the new text.
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }


        @JavascriptInterface
        public void stopToast(String toast){
            textToSpeech.stop();
        }

    }
    @Override
    public void onPageFinished(String url) {
        System.out.println("urlsf "+url);


    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Replaces the failed page with the plain text Error.
        wv1.loadHtml("Error");

    }

    /**
     * Download requests from the page are ignored.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {}

    @Override

    public void onExternalPageRequest(String url) {
        System.out.println("urle "+url);
    }
}
