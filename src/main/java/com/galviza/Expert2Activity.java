/*
 * Shows an auto-advancing banner pager of the entries in the shared NewHome.movieList whose
 * "types" value contains "Expertspeaks". setListitem() filters the list and hides the pager when
 * nothing matches. Otherwise it starts a Timer that, every 3 seconds, posts a one-page step to the
 * UI thread, wrapping to the first page after the last. A touch listener holds the volatile touchs
 * flag true while the finger moves, so the timer skips advancing during a drag; onDestroy cancels
 * the timer.
 */
package com.galviza;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galviza.adapters.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Expert2Activity extends AppCompatActivity {
    private Timer timer;
    private ViewPager slide;
    private ArrayList<HashMap<String, String>> bannerList;
    /**
     * Written on the UI thread by the touch listener and read on the Timer thread, hence volatile.
     */
    private volatile boolean touchs=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert);
        setListitem();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    private void setListitem() {
        slide = (ViewPager) findViewById(R.id.pager);
        bannerList = new ArrayList<>();

        for (int i = 0; i < NewHome.movieList.size(); i++) {
            // A map without a "types" key makes get() return null and contains() throw, so every
            // entry must carry it.
            if (NewHome.movieList.get(i).get("types").contains("Expertspeaks")) {
                bannerList.add(NewHome.movieList.get(i));
            }
        }

        // With no banners the timer is never created, which the null check in onDestroy covers.
        if (bannerList.size() == 0) {
            slide.setVisibility(View.GONE);
            return;
        }
        final BannerAdapter adapter = new BannerAdapter(bannerList, this);
        slide.setAdapter(adapter);

        final TimerTask timerTask= new TimerTask() {
            @Override
            public void run() {
                // only slide if user is not touching the slide area
                if (!touchs) {
                    // The Timer runs on its own thread, so the page change is posted to run on the
                    // pager's UI thread.
                    slide.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, with 3 banners, page 2 becomes (2 + 1) % 3 = 0.
                            slide.setCurrentItem((slide.getCurrentItem() + 1)
                                    % bannerList.size());
                        }
                    });

                }

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 3000, 3000);
        slide.setOnTouchListener(new View.OnTouchListener() {
            private float pointX;
            private float pointY;
            private int tolerance = 50;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A new press clears the flag, so a tap without movement never pauses sliding;
                    // only a move sets it, and lifting the finger clears it.
                    case MotionEvent.ACTION_DOWN:
                        touchs = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchs = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchs = false;
                        break;
                }


                // Returning false leaves the event to the ViewPager, so manual swipes still work.
                return false;
            }
        });
    }
}
