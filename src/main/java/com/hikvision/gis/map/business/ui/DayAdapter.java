/*
 * Day-of-month items from minValue to maxValue, fixed once constructed.
 */
package com.hikvision.gis.map.business.ui;

/**
 * 日期滚轮的数字项, 范围随年月变化
 */
public class DayAdapter extends NumericAdapter {

    public DayAdapter(int minValue, int maxValue) {
        super(minValue, maxValue);
    }
}
