package com.galviza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The domestic price screen: hosts MenuItemFrag, whose tabs hold the Scrap, Dana, Virgin, Fair,
 * Live Oil and Watchlist pages. A price notification may carry "title", "message" and "ids"
 * extras; its title is shown in the action bar.
 */
public class ItemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.item_frag_host);

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0087c1")));
        actionBar.setTitle("Market Price");
        if (getIntent().hasExtra("title") && getIntent().getStringExtra("title") != null) {
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }

        // Added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_container, new MenuItemFrag())
                    .commit();
        }
        NewHome.gAnalytics("Price list", "Domestic");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
