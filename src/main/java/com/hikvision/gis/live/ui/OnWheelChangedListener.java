package com.hikvision.gis.live.ui;

public interface OnWheelChangedListener {

    /**
     * Receives the wheel whose value moved, with its old and new values.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
