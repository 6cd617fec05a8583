/*
 * Contact screen that keeps the display on, loads a banner ad and opens the phone dialer when
 * either of its two contact labels is tapped.
 */
package com.galviza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Contact extends AppCompatActivity implements View.OnClickListener {
    TextView abhi,jay,nitin,nitin1,viren,meet,satish;
    private TextView meet1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-on flag applies only while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_contact);
        satish=(TextView) findViewById(R.id.satish);
        meet1=(TextView) findViewById(R.id.meet_s);
        AdView adView=(AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        satish.setOnClickListener(this);
        meet1.setOnClickListener(this);
        getSupportActionBar().setTitle("CONTACT US");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    public void callphone(String mno){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+ mno));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Both labels dial the same number; other views fall through to default and do nothing.
        switch (view.getId()){
            case R.id.satish:
                callphone("5550100100");
                break;
            case R.id.meet_s:
                callphone("5550100100");
                break;
            default:
                break;
        }
    }
}
