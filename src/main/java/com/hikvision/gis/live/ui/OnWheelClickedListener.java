/*
 * Callback for a tap on a wheel item, given by its index.
 */
package com.hikvision.gis.live.ui;

import com.hikvision.gis.map.business.ui.WheelView;

public interface OnWheelClickedListener {
    
    void onItemClicked(WheelView wheel, int itemIndex);
}
