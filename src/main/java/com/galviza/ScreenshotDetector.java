/*
 * Watches the public Pictures/Screenshots directory for newly created files and logs each new file
 * name; startScreenshotDetection must run first for stopScreenshotDetection to have anything to
 * stop.
 */
package com.galviza;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

public class ScreenshotDetector {
    private static final String TAG = "ScreenshotDetector";

    /**
     * Kept in a field because a FileObserver that is garbage collected stops delivering events.
     */
    private FileObserver fileObserver;

    public void startScreenshotDetection() {
        String screenshotDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/Screenshots";

        fileObserver = new FileObserver(screenshotDir, FileObserver.CREATE) {
            @Override
            public void onEvent(int event, String path) {
                // path is the new file's name relative to the watched directory.
                if (event == FileObserver.CREATE && path != null) {
                    // Screenshot detected
                    Log.d(TAG, "Screenshot detected: " + path);
                }
            }
        };

        fileObserver.startWatching();
    }

    public void stopScreenshotDetection() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
    }
}
