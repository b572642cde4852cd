/*
 * Rejects repeated actions for a time: markBusy starts the window and isBusy reports whether it is
 * still open.
 */
package com.hikvision.gis.base.util;

import android.os.SystemClock;

/**
 * 防抖：一次操作后的一段时间内拒绝重复操作
 */
public class ThrottleGate {
    /**
     * Zero means never marked, so isBusy starts out false.
     */
    private long busyUntil = 0L;

    public synchronized boolean isBusy() {
        return SystemClock.elapsedRealtime() < busyUntil;
    }

    public synchronized void markBusy(long millis) {
        // A later call replaces the deadline rather than adding to it.
        busyUntil = SystemClock.elapsedRealtime() + millis;
    }
}
