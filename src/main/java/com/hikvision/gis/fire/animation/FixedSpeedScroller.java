/*
 * Scroller that ignores any requested scroll duration and runs every startScroll over its own
 * duration, which is 1500 ms unless setDuration changes it.
 */
package com.hikvision.gis.fire.animation;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 描述:控制滚动的速度
 * <p/>
 *
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 1500;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is discarded in favour of this.duration, so a 200 ms
        // request still takes 1500 ms by default.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Set the fixed scroll duration in milliseconds
     */
    public void setDuration(int scrollDuration) {
        duration = scrollDuration;
    }

    public int getScrollDuration() {
        return duration;
    }
}
