/*
 * A fragment that shows a report page in an AdvancedWebView, with an auto-advancing banner pager
 * above it, and reacts to some navigations by handing the address to another app or screen.
 * onCreateView reads the item_type, price_group and url arguments and builds report and payment
 * addresses from them and from NewHome's static values. It loads the report address, counts
 * launches in shared preferences to show a help prompt at most five times, and may hide the page
 * behind a payment dialog. Page JavaScript can speak text through the fragment's TextToSpeech
 * engine. The timer and speech engine created here are released in onDestroyView, and the web view
 * receives the lifecycle and activity-result calls.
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

public class OilWebFrag extends Fragment implements AdvancedWebView.Listener {
    private static final String TEXT_FRAGMENT = "";
    private ProgressDialog loading;
    /**
     * Filled from the item_type argument and sent as the polytype query parameter of both the
     * report and payment addresses.
     */
    private String poly2="";
    ViewPager slide;
    private ArrayList<HashMap<String,String>> bannerList;
    private AdvancedWebView wv1;
    /**
     * url is only used for analytics and the payment check in onCreateView; the page actually
     * loaded is burl.
     */
    private String url="https://www.recyclehub.example/news2.php?a=a",burl="";
    private Timer timer;
    /**
     * Written by the pager's touch listener on the UI thread and read by the timer thread, so
     * volatile keeps each side seeing the latest value.
     */
    private volatile boolean touchs;
    private TextToSpeech textToSpeech;
    private String urls;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.web, container, false);


        // The dialog is not cancelable, so only the dismiss calls here and in the page callbacks
        // close it.
        loading = ProgressDialog.show(requireContext(), "", "loading", false, false);
        slide=(ViewPager)view.findViewById(R.id.pager);

        wv1 = (AdvancedWebView)view. findViewById(R.id.webview);
        wv1.setMixedContentAllowed(true);
        // Returning true consumes the long press, so the web view's own long-press handling never
        // runs.
        wv1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return  true;
            }
        });
        wv1.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach showToast and stopToast through the name AndroidFunction.
        wv1.addJavascriptInterface(new JavaScriptInterface(requireContext()), "AndroidFunction");

        Bundle bundle = getArguments();
        if (bundle != null) {
            poly2=bundle.getString("item_type");
            String slevel=bundle.getString("price_group");
            // For example, a price_group of "Plastic" gives the title "Plastic Recycle News".
            requireActivity().setTitle(slevel+" Recycle News");
            // The default address is kept unless the caller passes a url argument.
            if(bundle.containsKey("url")) url=bundle.getString("url");
        }

        // Registers this fragment so the onPage callbacks below are delivered.
        wv1.setListener(getActivity(), this);
        wv1.setCookiesEnabled(true);

        // The report address carries the user's mobile number and poly2; with no arguments poly2
        // stays empty and polytype is sent with no value.
        burl="https://recyclehub.example/reports.php?type=android&mobile="+ NewHome.mobile+"&polytype="+poly2;

        loading.dismiss();
        NewHome.gAnalytics("Web",url);
        setListitem();

        urls = "https://recyclehub.example/payment.php?id=" + NewHome.id+"&mobile="+NewHome.mobile+"&polytype="+poly2;
        SharedPreferences prefs = requireContext().getApplicationContext().getSharedPreferences("MyPref", 0);
        int oil =0;
        if (prefs.contains("oil"))
        {
            oil=prefs.getInt("oil",0);
        }
        // Both branches load the same report address.
        if(!NewHome.strInternational.equalsIgnoreCase("0") &&
                (!NewHome.strPaystatus.contains("0")) )
        {
            wv1.loadUrl(burl);

        }
        else
        {
            wv1.loadUrl(burl);
        }
        // The counter goes 0 to 4, then stops at 5, so the prompt is shown on the first five
        // creations only.
        if(oil<5)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("oil", oil+1);
            editor.apply();
            NewHome.handleInfoButtonPressed("5ckSLu-8p1E", requireActivity(), "SKIP");
        }
        // The engine initialises asynchronously; the language is only set once init reports
        // anything other than ERROR.
        textToSpeech=new TextToSpeech(requireContext().getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.forLanguageTag("hin"));
                }
            }
        });


        // With strInternational "0", any page other than a payment page is hidden behind the
        // payment dialog, which gets the payment address.
        if(NewHome.strInternational.equalsIgnoreCase("0")&&(!url.contains("payment")))
        {
            NewHome.paydialogBox2(NewHome.iprice_error, requireActivity(),urls);
            wv1.setVisibility(View.GONE);
        }
        return view;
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
        // Pairs with the engine created in onCreateView, so each view gets its own engine and
        // releases it.
        textToSpeech.shutdown();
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
        wv1.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The three checks are independent ifs, so an address that matches more than one triggers
        // each matching branch.
        if(url.contains("payment"))
        {
            // Payment pages are handed to an outside viewer and the host activity is closed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            requireActivity().finish();
        }
        if(url.contains("thankyou"))
        {
            startActivity(new Intent(requireActivity(), NewHome.class));
            requireActivity().finish();
        }
        // A missing handler app is caught and only logged; the activity is finished either way.
        if(url.contains("whatsapp") || url.startsWith("tel:"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            requireActivity().finish();
        }
    }

    private void setListitem() {
        // Keeps only NewHome.movieList entries whose types value contains "Domesticnews".
        bannerList = new  ArrayList<HashMap<String,String>>();



        for(int k=0;k<NewHome.movieList.size();k++) {
            if (NewHome.movieList.get(k).get("types").contains("Domesticnews")) {

                bannerList.add(NewHome.movieList.get(k));

            }
        }
        // With no banners the pager is hidden and no timer is made, which is why onDestroyView
        // checks timer for null.
        if (bannerList.size()==0)
        {
            slide.setVisibility(View.GONE);
            return;
        }
        BannerAdapter adapter = new BannerAdapter(bannerList,getActivity());
        slide.setAdapter(adapter);

        // Advances the banner every 3 seconds unless the user is swiping it
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                if(!touchs) {
                    // The timer runs on its own thread, so the page change is posted to the
                    // pager's UI thread.
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps to the start; with 3 banners and item 2 showing, (2 + 1) % 3
                            // gives 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1) % bannerList.size());
                        }
                    });

                }
            }
        };
        timer = new Timer();
        // First advance after 3000 ms, then every 3000 ms.
        timer.schedule(timerTask, 3000, 3000);


        slide.setOnTouchListener(new View.OnTouchListener() {
            private int tolerance = 50;
            private float pointX;
            private float pointY;

            @Override public boolean onTouch(View v, MotionEvent event) {
                // A drag sets touchs and pauses advancing; a press or release clears it. Returning
                // false leaves the swipe to the pager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:touchs=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs=false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs=true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPageFinished(String url) {
        loading.dismiss();
        System.out.println("urlsf "+url);
    }



    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.dismiss();
        // Replaces the failed page with the plain text Error.
        wv1.loadHtml("Error");
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        System.out.println("urle "+url);
    }

    public class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            // QUEUE_FLUSH drops anything still queued or speaking and speaks the new text at once.
            textToSpeech.speak(toast, TextToSpeech.QUEUE_FLUSH, null);
        }

        @JavascriptInterface
        public void stopToast(String toast) {

            // Stops speech; the argument is ignored.
            textToSpeech.stop();
        }
    }

}
