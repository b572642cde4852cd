/*
 * Numeric wheel adapter that keeps its minimum so WheelView can convert between index and value;
 * for example, with minimum 1, index 0 is 1.
 */
package com.hikvision.gis.map.business.ui;

import com.hikvision.gis.live.ui.NumericWheelAdapter;

/**
 * minValue到maxValue的数字项, 滚轮的当前项即数值
 */
public class NumericAdapter extends NumericWheelAdapter {

    private int minValue;

    public NumericAdapter(int minValue, int maxValue) {
        super(null, minValue, maxValue);
        this.minValue = minValue;
    }

    public int getMinValue() {
        return minValue;
    }
}
