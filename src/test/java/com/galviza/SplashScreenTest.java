/*
 * Checks where SplashScreen sends the user by what MyPref holds under mobile: nothing leads to
 * CustomerActivity, a saved number to NewHome. nextScreen builds the splash, lets 600 ms of looper
 * time pass, requires the splash to be finishing and returns the class name of the activity it
 * started.
 */
package com.galviza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher opens sign-in without a saved mobile, the hub with one. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static String nextScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSavedMobileOpensSignIn() {
        assertEquals(CustomerActivity.class.getName(), nextScreen());
    }

    @Test
    public void withSavedMobileOpensHub() {
        // commit writes synchronously, so the value is in place before the splash is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putString("mobile", "9876543210").commit();
        assertEquals(NewHome.class.getName(), nextScreen());
    }
}
