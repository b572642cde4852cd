/*
 * Callback with the day wheel plus its previous and new values.
 */
package com.hikvision.gis.map.business.ui;

public interface OnDayChangedListener {

    void onChanged(DayWheelView wheel, int oldValue, int newValue);
}
