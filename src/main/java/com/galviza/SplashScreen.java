/*
 * Shows the splash2 layout for half a second, then routes by whether a mobile number is saved in
 * the MyPref preferences: with none it opens CustomerActivity, otherwise NewHome.
 */
package com.galviza;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
	 private static int SPLASH_TIME_OUT = 500;

	 String mobile="0";
	 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash2);
        // The delayed task runs on the main thread through a Handler. finish then removes the
        // splash so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",
                        MODE_PRIVATE);
                mobile = sharedPreferences.getString("mobile", null);
                if(mobile==null)
                {
                Intent i = new Intent(SplashScreen.this, CustomerActivity.class);
                startActivity(i);
                }
                else
                {
                startActivity(new Intent(SplashScreen.this, NewHome.class));	
                }
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
