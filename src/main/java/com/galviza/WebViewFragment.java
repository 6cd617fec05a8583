package com.galviza;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Web screen for the plan and payment pages, opened with the "url" extra. Reaching a "thankyou"
 * page ends the payment and goes back home, where the profile and its plan are read again.
 */
public class WebViewFragment extends Web {

    @Override
    String screenName() {
        return "Payment";
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        if (url.contains("thankyou")) {
            Intent intent = new Intent(getBaseContext(), NewHome.class);
            startActivity(intent);
            finish();
            return;
        }
        super.onPageStarted(url, favicon);
    }
}
