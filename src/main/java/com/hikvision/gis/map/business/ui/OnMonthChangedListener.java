/*
 * Callback with the month wheel plus its previous and new values.
 */
package com.hikvision.gis.map.business.ui;

public interface OnMonthChangedListener {

    void onChanged(MonthWheelView wheel, int oldValue, int newValue);
}
