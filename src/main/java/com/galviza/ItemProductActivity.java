/*
 * Builds the price screen for one polymer. The intent extras are copied into a new Bundle and
 * price_group sets the action bar title. The category extra picks DanaPriceFrag or PriceFrag,
 * which receives that Bundle as its arguments on first creation.
 */
package com.galviza;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Domestic prices of one polymer. Extras "item_type" (polymer), "price_group" (its name, shown
 * as the title), optional "item" and "category": "dana" shows the Dana price list, anything else
 * the scrap price list. The extras are handed on to the list as its arguments.
 */
public class ItemProductActivity extends AppCompatActivity {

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

        // Only item_type, item and price_group are copied. category is used for the choice below
        // and is not passed on.
        Bundle bundle = new Bundle();
        // Starts as "", so missing extras or a missing category key select PriceFrag.
        String category = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bundle.putString("item_type", extras.getString("item_type"));
            bundle.putString("item", extras.getString("item"));
            bundle.putString("price_group", extras.getString("price_group"));
            if (extras.containsKey("category")) {
                category = extras.getString("category");
            }
            if (extras.getString("price_group") != null) {
                actionBar.setTitle(extras.getString("price_group") + " Price");
            }
        }

        // On re-creation the fragment manager restores the fragment with its arguments. Adding it
        // again would place a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment;
            // Called on the literal, so a null category is safe. "Dana" or "DANA" also select
            // DanaPriceFrag.
            if ("dana".equalsIgnoreCase(category)) {
                fragment = new DanaPriceFrag();
            } else {
                fragment = new PriceFrag();
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
