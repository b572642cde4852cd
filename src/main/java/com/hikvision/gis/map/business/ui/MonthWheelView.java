/*
 * A WheelView whose change and scroll events also go to month-specific listeners that receive the
 * MonthWheelView itself. Each notify override calls the base version first, so generic listeners
 * run before the month ones, and then calls each month listener in the order it was added.
 */
package com.hikvision.gis.map.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 月份滚轮, 另有自己的变化与滚动侦听器
 */
public class MonthWheelView extends WheelView {

    /**
     * Plain lists: a listener added twice is called twice, and there is no removal method.
     */
    private final List<OnMonthChangedListener> monthChangingListeners = new ArrayList<OnMonthChangedListener>();
    private final List<OnMonthScrollListener> monthScrollingListeners = new ArrayList<OnMonthScrollListener>();

    public MonthWheelView(Context context) {
        super(context);
    }

    public MonthWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addChangingListener(OnMonthChangedListener listener) {
        monthChangingListeners.add(listener);
    }

    public void addScrollingListener(OnMonthScrollListener listener) {
        monthScrollingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base moveTo and touch handling call these hooks, so month listeners fire on the same
        // events as generic ones, with the same old and new values.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnMonthChangedListener listener : monthChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingStarted() {
        super.notifyScrollingStarted();
        for (OnMonthScrollListener listener : monthScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        super.notifyScrollingFinished();
        for (OnMonthScrollListener listener : monthScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
