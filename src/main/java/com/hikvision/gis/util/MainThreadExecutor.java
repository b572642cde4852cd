package com.hikvision.gis.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs blocking work (network, files) off the main thread; results go back through MainThreadPoster.
 */
public class MainThreadExecutor {

    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
