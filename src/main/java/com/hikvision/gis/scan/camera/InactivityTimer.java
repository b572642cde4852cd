/*
 * Posts one delayed finisher on the main looper. onActivity removes any pending finisher before
 * posting again, so each call restarts the full five-minute wait. onResume only restarts it, while
 * cancel and shutdown only remove it.
 */
package com.hikvision.gis.scan.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanning activity after five minutes without a scan.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    public void onActivity() {
        cancel();
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void cancel() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        cancel();
    }
}
