/*
 * Counts elapsed recording seconds from zero, adding one for each tick call.
 */
package com.hikvision.gis.base.util;

/**
 * 录像计时：每次 tick 计一秒
 */
public class TimeTicker {
    private long seconds = 0L;

    public void tick() {
        seconds++;
    }
}
