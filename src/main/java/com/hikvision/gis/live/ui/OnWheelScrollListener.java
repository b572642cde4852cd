/*
 * Callback pair for when a wheel starts and stops scrolling.
 */
package com.hikvision.gis.live.ui;

import com.hikvision.gis.map.business.ui.WheelView;

public interface OnWheelScrollListener {
    
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
