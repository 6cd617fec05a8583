/*
 * Shows one web page in an AdvancedWebView, taken from the "url" extra or the default address,
 * with a progress dialog while pages load. The activity is the view's listener. onPageStarted
 * reshows the dialog and hands chat, phone and mail links to other apps, closing this screen,
 * while onPageFinished and onPageError dismiss it. Lifecycle calls, activity results and Back are
 * forwarded to the view, and the opening URL is logged under screenName.
 */
package com.galviza;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import im.delight.android.webview.AdvancedWebView;

/**
 * Generic web page screen. Extras: "url" (the page), "title" (action bar title, optional).
 * Without extras it shows the site home.
 */
public class Web extends AppCompatActivity implements AdvancedWebView.Listener {
    String url = "https://www.galviza.com/";
    ProgressDialog loading;
    AdvancedWebView wv1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // Shown before loading starts; onPageStarted shows it again when a later page starts after
        // it was dismissed.
        loading = ProgressDialog.show(this, "", "loading", false, false);

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        // This screen shows no banners.
        findViewById(R.id.pager).setVisibility(View.GONE);

        wv1 = (AdvancedWebView) findViewById(R.id.webview);
        // Registers this activity for the page callbacks below.
        wv1.setListener(this, this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each extra is applied only when present, so a title-only intent still loads the
            // default page.
            if (bundle.containsKey("url")) {
                url = getIntent().getStringExtra("url");
            }
            if (bundle.containsKey("title")) {
                actionBar.setTitle(getIntent().getStringExtra("title"));
            }
        }

        wv1.loadUrl(url);
        // Logs the starting URL only; later pages opened inside the view are not logged here.
        NewHome.gAnalytics(screenName(), url);
    }

    /** The name this screen's page is logged under. */
    String screenName() {
        return "Web";
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed after the activity and paused before it below, so the view follows the screen's
        // visibility.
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
        // The dialog is dismissed before the view is torn down so no window is left behind.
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
        // Back goes through the page history first; the screen closes when there is none left.
        if (!wv1.onBackPressed()) { return; }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // This check keeps a second page start, such as a redirect, from calling show on a dialog
        // that is already visible.
        if (!loading.isShowing()) {
            loading.show();
        }
        // Chat, phone and mail links are handed to the apps that open them.
        if (url.contains("whatsapp") || url.contains("wa.me") || url.startsWith("tel:") || url.startsWith("mailto:")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // Runs even when no app could open the link, since the catch only logs; the screen
            // closes in both cases.
            finish();
        }
    }

    @Override
    public void onPageFinished(String url) {
        loading.dismiss();
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.dismiss();
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    /**
     * Keeps every link inside the WebView it is set on.
     */
    public static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps navigation in this view instead of
            // passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
