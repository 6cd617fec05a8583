/*
 * A full-screen activity that shows one web page, given by the "url" extra, in an AdvancedWebView
 * and keeps the screen on meanwhile. Lifecycle, activity-result and back events are forwarded to
 * the web view. onPageStarted shows the loading dialog and routes thank-you pages to a posts
 * screen chosen from burl, and opens WhatsApp links in an outside app.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import im.delight.android.webview.AdvancedWebView;

public class GraphViewActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    private ProgressDialog loading;
    String url = "https://www.portal.example/";
    private AdvancedWebView wv1;

    private ViewPager slide;
    private String burl = "";
    private String url1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // Keeps the display awake while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loading = ProgressDialog.show(this, "", "loading", false, false);
        slide = findViewById(R.id.pager);
        // The web layout also holds a banner pager; it is hidden here because this screen has no
        // banners.
        slide.setVisibility(View.GONE);

        wv1 = findViewById(R.id.webview);
        wv1.setListener(this, this);
        // burl is set only when extras exist; otherwise it stays empty, and a thank-you page
        // always leads to NewHome.
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");

            burl = url;

        }
        wv1.loadUrl(url);


        NewHome.gAnalytics("Web", url);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv1.onResume();

    }


    @Override
    protected void onPause() {
        wv1.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        loading.dismiss();
        wv1.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        wv1.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onBackPressed() {
        // A false result means the web view went back in its own history, so the activity stays
        // open; only true lets the default back run.
        if (!wv1.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onPageStarted(String url, Bitmap favicon) {

        System.out.println("urls " + url);
        if (!loading.isShowing()) {
            loading.show();
        }


        if (url.contains("thankyou")) {
            Intent n;
            if (burl.contains("Recycle")) {
                n = new Intent(getBaseContext(), MyRecyclePosts.class);
            } else if (burl.contains("Machine")) {
                n = new Intent(getBaseContext(), MyMachinePosts.class);
            } else {
                n = new Intent(getBaseContext(), NewHome.class);
            }
            startActivity(n);
            finish();
        }

        // Unlike the news fragment, this screen stays open after handing the link off and does not
        // intercept tel: links.
        if (url.contains("whatsapp")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onPageFinished(String url) {
        loading.dismiss();

        System.out.println("urlsf " + url);

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // The failed page is left as it is; only the dialog is closed.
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
     * shouldOverrideUrlLoading loads every link in the same view and returns true so the system
     * does not open it elsewhere; onReceivedError is empty, so errors are ignored.
     */
    protected static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        }
    }
}
