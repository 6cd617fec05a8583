package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Machine makers and dealers of one machine category, opened from MachineCatActivity and
 * MachineCatFrag with the category name under "product" and "polytype". The list is
 * Machine_CompanyFrag (layout activity_machinecomp: state and category filters, search), which
 * reads both extras from this screen's intent.
 */
public class Machine_CompanyList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("product"));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new Machine_CompanyFrag())
                    .commit();
        }
        NewHome.gAnalytics("Machine Company", getIntent().getStringExtra("product"));
    }
}
