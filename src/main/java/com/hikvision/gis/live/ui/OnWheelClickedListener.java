package com.hikvision.gis.live.ui;

public interface OnWheelClickedListener {
    
    /**
     * Receives the wheel and the index of the item that was clicked.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
