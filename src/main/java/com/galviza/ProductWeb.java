/*
 * Opens a URL in a plain WebView while keeping the screen on, under a blue action bar with up
 * navigation. The URL is the "video_link" extra when any extras exist, otherwise the default, and
 * it is shown in a long toast before loading.
 */
package com.galviza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ProductWeb extends AppCompatActivity {

    private WebView wv1;

     String url="https://www.galviza.com/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.web);
        ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));

        wv1 = (WebView) findViewById(R.id.webview);
        // Page navigation callbacks go to Web.MyBrowser.
        wv1.setWebViewClient(new Web.MyBrowser());

        if(getIntent().getExtras() != null){
            // When extras exist but lack "video_link", `url` becomes null.
            url = getIntent().getStringExtra("video_link");

        }
        Toast.makeText(this, url, Toast.LENGTH_LONG).show();

        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv1.loadUrl(url);



    }
}
