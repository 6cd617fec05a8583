/*
 * Opens the "seller_web" address from the intent in a WebView that keeps the screen on, under a
 * blue action bar with up navigation. MyBrowser keeps every clicked link inside this view and
 * shows the loading dialog while each page loads. The address is also logged and reported through
 * `NewHome.gAnalytics`.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ProductWeblink extends AppCompatActivity {

    String url;
    private ProgressDialog loading;
    private WebView wv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.web);
        // Shown right away; MyBrowser shows it again for each page start and dismisses it when the
        // page finishes.
        loading = ProgressDialog.show(this, "", "loading", false, false);
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));
        wv1 = (WebView) findViewById(R.id.webview);
        wv1.setWebViewClient(new MyBrowser());
        if (getIntent().getExtras() != null) {
            // Without extras `url` stays null.
            url = getIntent().getStringExtra("seller_web");
        }
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv1.loadUrl(url);
        Log.d("Log", url);

        NewHome.gAnalytics("Web", url);
    }


    protected class MyBrowser extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every clicked link in this same view; returning true tells the WebView the
            // navigation was handled, so no other app is asked to open it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loading.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loading.dismiss();
        }

    }

}
