/*
 * Month items from minValue to maxValue, fixed once constructed.
 */
package com.hikvision.gis.map.business.ui;

/**
 * 月份滚轮的数字项
 */
public class MonthAdapter extends NumericAdapter {

    public MonthAdapter(int minValue, int maxValue) {
        super(minValue, maxValue);
    }
}
