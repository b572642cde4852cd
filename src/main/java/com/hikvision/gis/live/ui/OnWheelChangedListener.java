/*
 * Callback for a wheel's value moving from oldValue to newValue.
 */
package com.hikvision.gis.live.ui;

import com.hikvision.gis.map.business.ui.WheelView;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
