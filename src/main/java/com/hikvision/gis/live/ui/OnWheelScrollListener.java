package com.hikvision.gis.live.ui;

/**
 * Start and finish of a scroll arrive as two separate calls.
 */
public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
