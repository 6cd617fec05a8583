/*
 * Shows a screen with two buttons: one opens the Web screen on a fixed video channel page, and the
 * other opens EventActivity.
 */
package com.galviza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class MoreActivity extends AppCompatActivity {
    private ArrayList<HashMap<String, String>> bannerList;
    private volatile boolean touchs = false;
    private Timer timer;
    private Button iif,ce;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_event);
        iif = findViewById(R.id.iif);
        ce = findViewById(R.id.ce);
        iif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getBaseContext(),Web.class);
                // The page address travels to Web in the url extra.
                in.putExtra("url", "https://www.youtube.com/channel/UC0000000000000000000000/videos");
                startActivity(in);
            }
        });
        ce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MoreActivity.this, EventActivity.class);
                startActivity(in);
            }
        });
    }
}
