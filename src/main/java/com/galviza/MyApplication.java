/*
 * Sets up the Application at process start. attachBaseContext installs MultiDex, and onCreate
 * stores the static instance and registers an observer on external images. On each change to those
 * images, the observer queries for the newest image whose display name contains "screenshot" and
 * logs its path when one is found.
 */
package com.galviza;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    public static final String TAG = "MyApplication";

    /**
     * This is set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication mInstance;
    private static final String TAGS = "ScreenshotDetection";
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;


    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // notifyForDescendants is true, so a change to any single image's URI under this
        // collection also triggers onChange. The Handler is created on the main thread, so
        // callbacks run on the main looper.
        getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true,
                new ScreenshotObserver(new Handler())
        );
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, the earliest hook, so secondary dex classes can be
        // loaded before onCreate uses them.
        MultiDex.install(this);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    synchronized public Tracker getDefaultTracker() {
        return sTracker;
    }
    private boolean isScreenshotTaken() {
        // looks for the newest image whose name contains "screenshot"
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        // The % wildcards match the word anywhere in the name, and SQLite's LIKE ignores ASCII
        // case, so "Screenshot_1.png" also matches.
        String selection = MediaStore.Images.Media.DISPLAY_NAME + " LIKE '%screenshot%'";
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        // query can return null, for example when the provider is unavailable.
        if (cursor != null) {
            try {
                // The sort is newest first, so the first row is the latest match. The method
                // returns true whenever any matching image is stored, whatever its age.
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Log.d(TAG, "Screenshot file path: " + path);
                    return true;
                }
            } finally {
                // The finally block closes the cursor on the early return and also if
                // getColumnIndexOrThrow throws.
                cursor.close();
            }
        }
        return false;
    }

    private class ScreenshotObserver extends ContentObserver {
        public ScreenshotObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (isScreenshotTaken()) {
                Log.d(TAG, "Screenshot taken");
            }
        }
    }
}
