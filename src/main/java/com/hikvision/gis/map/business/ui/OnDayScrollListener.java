/*
 * Callbacks for touch down and release or cancel on a day wheel.
 */
package com.hikvision.gis.map.business.ui;

public interface OnDayScrollListener {

    void onScrollingStarted(DayWheelView wheel);

    void onScrollingFinished(DayWheelView wheel);
}
