package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sellers' side of the exchange, opened from Polymer_Activity. The board is TradeSellFrag
 * (layout activity_posted), which starts on the "Sell" tab.
 */
public class Trade_Seller extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Seller Offers");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new TradeSellFrag())
                    .commit();
        }
        NewHome.gAnalytics("Exchange", "seller");
    }
}
