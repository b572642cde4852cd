/*
 * Supplies wheel items for a contiguous integer range: each index maps to minValue plus that
 * index, shown as text and optionally formatted.
 */
package com.hikvision.gis.live.ui;

import android.content.Context;

import com.hikvision.gis.base.ui.BaseWheelTextAdapter;

public class NumericWheelAdapter extends BaseWheelTextAdapter {
    
    public static final int DEFAULT_MAX_VALUE = 9;
    
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;
    private int maxValue;
    
    private String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With format "%02d" and minValue 0, index 3 gives "03"; with no format it gives "3".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        // Indices outside the range fall back to minValue, never formatted.
        return String.valueOf(minValue);
    }

    @Override
    public int getItemsCount() {
        // Count is inclusive, so 0..9 gives 10 items; a maxValue below minValue gives zero or
        // fewer.
        return maxValue - minValue + 1;
    }

    @Override
    protected void init() {
        super.init();
    }
}
