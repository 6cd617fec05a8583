/*
 * Builds the About activity through its whole start-up, then checks that the action bar reads
 * "ABOUT US" and that the textContent view is a WebView whose last loaded address is the expected
 * page.
 */
package com.galviza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsItsPageUnderTheActionBar() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("ABOUT US", about.getSupportActionBar().getTitle());
        WebView page = about.findViewById(R.id.textContent);
        assertEquals("https://www.recyclenews.example/", shadowOf(page).getLastLoadedUrl());
    }
}
