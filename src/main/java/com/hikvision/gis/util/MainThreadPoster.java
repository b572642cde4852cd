package com.hikvision.gis.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread: the way results of background work reach the screens.
 */
public class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
