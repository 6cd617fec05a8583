package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Company orders and my bids, opened from the hub's menu. The tabs are OrdersFrag's
 * (OrderCompanyFrag leading on to OrderListActivity, and OrderOfferFrag).
 */
public class OrdersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Company Orders");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new OrdersFrag())
                    .commit();
        }
    }
}
