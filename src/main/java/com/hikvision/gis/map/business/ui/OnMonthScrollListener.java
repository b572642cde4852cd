/*
 * Callbacks for touch down and release or cancel on a month wheel.
 */
package com.hikvision.gis.map.business.ui;

public interface OnMonthScrollListener {

    void onScrollingStarted(MonthWheelView wheel);

    void onScrollingFinished(MonthWheelView wheel);
}
