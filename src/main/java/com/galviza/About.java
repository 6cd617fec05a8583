/*
 * Shows the app's about screen with the screen kept on, a banner ad, an action bar with an up
 * arrow, the title "ABOUT US" and a blue bar colour. A WebView first gets inline justified HTML
 * describing the app. The page named by the intent's "url" extra, or a fixed news address when
 * that is absent, is then loaded into the same WebView.
 */
package com.galviza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class About extends AppCompatActivity {
    /**
     * Set only in onCreate, from the "url" extra or the fallback address.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag lasts while this window is shown, so the display does not sleep while the text
        // is read.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_about);
        AdView ad = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle( ( ( "ABOUT US" ) ) );


        final WebView wv2 = (WebView)findViewById(R.id.textContent);
        String mime = "text/html";
        String encoding = "utf-8";
        // Inline HTML with a justified, bold paragraph; the encoding passed at the next line is
        // "utf-8".
        String timeline = "<html><body><p align=\"justify\"><b>"
                    +"GalviZa is an application which gives news and updates on PET recycling industry and makes observations on changes in demand and supply trends.<br/>It also gives updates on factors afftecting PET bottle bale prices and PET flakes prices to indicate pricing trends.<br/>Please note that GalviZa gives only current prices in the 'Price' section of its application.\n"
                    +"</b></p></body></html>";

        wv2.loadData(timeline, mime, encoding);
        WebSettings settings = wv2.getSettings();
        settings.setJavaScriptEnabled(true);
        // Font size 19 applies to whatever page the view shows, including the URL loaded below.
        settings.setDefaultFontSize(19);

        // getStringExtra yields null when "url" is missing, so the null check below covers both a
        // missing extra and an empty extras bundle.
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");

        }
        if (url == null) {
            url = "https://www.recyclenews.example/";
        }

        // Loading the URL navigates the same view that received the inline HTML above.
        wv2.loadUrl(url);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

    }





}
