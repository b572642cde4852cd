/*
 * A ListView whose measured height is always the value in height, and which stops its ancestors
 * from intercepting its touch events so drags scroll the list rather than the enclosing
 * MyCustomScrollView.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 自定义ListView <br>
 * 类功能说明 -->高度固定为height,触摸时阻止父控件拦截事件.<br>
 */
public class MyCustomListView extends ListView {
    /**
     * Exact pixel height used in every measure pass; MyCustomScrollView sets it to its maxRange.
     */
    public int height;

    public MyCustomListView(Context context) {
        this(context, null);
    }

    public MyCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Repeated on every event so ancestors cannot take over the gesture.
        requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
