package com.galviza;

import android.os.Bundle;

/**
 * The industry chat page (industrynews.php for the signed-in user), opened with the "url" extra.
 */
public class IndustryChat extends Web {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Industry Chat");
        wv1.setCookiesEnabled(true);
    }

    @Override
    String screenName() {
        return "Industry Chat";
    }
}
