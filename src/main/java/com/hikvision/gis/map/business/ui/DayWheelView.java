/*
 * A WheelView whose change and scroll events also go to day-specific listeners that receive the
 * DayWheelView itself. Each notify override calls the base version first, so generic listeners run
 * before the day ones, and then calls each day listener in the order it was added.
 */
package com.hikvision.gis.map.business.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期滚轮, 另有自己的变化与滚动侦听器
 */
public class DayWheelView extends WheelView {

    /**
     * Plain lists: a listener added twice is called twice, and there is no removal method.
     */
    private final List<OnDayChangedListener> dayChangingListeners = new ArrayList<OnDayChangedListener>();
    private final List<OnDayScrollListener> dayScrollingListeners = new ArrayList<OnDayScrollListener>();

    public DayWheelView(Context context) {
        super(context);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addChangingListener(OnDayChangedListener listener) {
        dayChangingListeners.add(listener);
    }

    public void addScrollingListener(OnDayScrollListener listener) {
        dayScrollingListeners.add(listener);
    }

    @Override
    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The base moveTo and touch handling call these hooks, so day listeners fire on the same
        // events as generic ones, with the same old and new values.
        super.notifyChangingListeners(oldValue, newValue);
        for (OnDayChangedListener listener : dayChangingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void notifyScrollingStarted() {
        super.notifyScrollingStarted();
        for (OnDayScrollListener listener : dayScrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void notifyScrollingFinished() {
        super.notifyScrollingFinished();
        for (OnDayScrollListener listener : dayScrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
