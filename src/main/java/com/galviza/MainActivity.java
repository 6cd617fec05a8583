package com.galviza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The company directory with its area/type filters and search: CompanyDireFrag, whose log tag is
 * this class's name. Opened from the hub's menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frag_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Company Directory");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag_container, new CompanyDireFrag())
                    .commit();
        }
    }
}
