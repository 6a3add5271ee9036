/*
 * Counts five minutes on the main thread, from construction or from the latest onActivity call,
 * and then finishes the activity; shutdown cancels the pending finish.
 */
package com.mr.ui.view.zbar.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, so the camera is not left running.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    /** Starts the five minutes again. */
    public void onActivity() {
        // Removing the callback first keeps at most one finish pending, so each call moves the
        // deadline instead of adding a second one.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /** Stops the timer for good. */
    public void shutdown() {
        // A later onActivity call would start the count again.
        handler.removeCallbacks(finishTask);
    }
}
