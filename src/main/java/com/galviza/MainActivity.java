package com.galviza;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Entry point kept for its class name, which CompanyDireFrag uses as its log tag. Opening it
 * goes on to the launcher screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(MainActivity.this, SplashScreen.class));
        finish();
    }
}
