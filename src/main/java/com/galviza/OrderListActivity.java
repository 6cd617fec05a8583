package com.galviza;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Bulk orders of one company, opened from OrderCompanyFrag after it stored the company in
 * NewHome.company_id. The list is OrderListFrag (layout activity_orderlist); its OfferlistAdapter
 * rows send their offers through this class's static queue and open showDialog.
 */
public class OrderListActivity extends AppCompatActivity {
    static RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Bulk Orders");
        }
        // Created before the fragment, so every row button finds the queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new OrderListFrag())
                    .commit();
        }
    }

    /**
     * The offer dialog of the list: price and quantity, sent with OrderListFrag.placeBid.
     */
    public static void showDialog(final Activity activity, final String trade_id) {
        OrderListFrag.showDialog(activity, trade_id);
    }
}
