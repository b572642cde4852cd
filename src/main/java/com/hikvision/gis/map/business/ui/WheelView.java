/*
 * Draws a vertical list of adapter items and changes the selection as the user drags. The
 * selection is stored as a zero-based index; getCurrentItem and setCurrentItem shift it by the
 * adapter's minimum when the adapter is a NumericAdapter. Every index change goes through moveTo,
 * which wraps or ignores out-of-range targets and notifies change listeners only on a real change.
 * Touch handling adds up drag distance in scrollOffset, steps one item per row height, and
 * notifies scroll listeners at touch down and at release or cancel.
 */
package com.hikvision.gis.map.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.gis.base.ui.BaseWheelTextAdapter;
import com.hikvision.gis.live.ui.OnWheelChangedListener;
import com.hikvision.gis.live.ui.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 中间一行是当前项, 上下拖动一行高度切换一项, 循环时首尾相接, 标签画在右侧。
 * 数字适配器(NumericAdapter)的当前项就是数值本身(月份1-12、日1-31), 其它适配器为下标。
 */
public class WheelView extends View {

    /**
     * Five rows are drawn, two above and two below the centre row, and the preferred height is
     * five rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private BaseWheelTextAdapter adapter = null;
    /**
     * Zero-based index into the adapter; the value seen by callers is this index plus firstValue.
     */
    private int currentIndex = 0;
    private boolean cyclic = false;
    private String label = null;
    private float lastTouchY = 0;
    /**
     * Drag distance not yet turned into item steps. After each move it stays strictly between
     * minus and plus one row height, and it resets to 0 on touch down and release.
     */
    private float scrollOffset = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(BaseWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Clamps a selection the new adapter cannot hold without notifying listeners; for example,
        // index 30 (day 31) with a 28-item adapter becomes 27 (day 28), and an empty adapter gives
        // 0.
        if (adapter != null && currentIndex >= adapter.getItemsCount()) {
            currentIndex = Math.max(0, adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentIndex + firstValue();
    }

    public void setCurrentItem(int item) {
        // For example, a month wheel with minimum 1 turns setCurrentItem(12) into moveTo(11). On a
        // non-cyclic wheel an out-of-range value is ignored.
        moveTo(item - firstValue());
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int firstValue() {
        return adapter instanceof NumericAdapter ? ((NumericAdapter) adapter).getMinValue() : 0;
    }

    /**
     * 超出范围时循环滚轮取模, 非循环滚轮不动
     */
    private void moveTo(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative indexes too; with 12 items, -1 becomes 11 and 13 becomes 1.
            index = (index % count + count) % count;
        }
        if (index != currentIndex) {
            // The old value is read before currentIndex changes so listeners get both the old and
            // the new value.
            int oldValue = getCurrentItem();
            currentIndex = index;
            notifyChangingListeners(oldValue, getCurrentItem());
            invalidate();
        }
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    private int getItemHeight() {
        // One row is 36 dp, for example 72 px at density 2.
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            scrollOffset = 0;
            notifyScrollingStarted();
            break;
        case MotionEvent.ACTION_MOVE:
            // 向下拖动显示前一项, 向上拖动显示后一项
            scrollOffset += event.getY() - lastTouchY;
            lastTouchY = event.getY();
            // The loops handle fast drags that cross several rows; at 72 px a 150 px drag steps
            // back twice and leaves 6. At an end of a non-cyclic wheel moveTo does nothing, but
            // the offset is still used up.
            for (; scrollOffset >= itemHeight; scrollOffset -= itemHeight) {
                moveTo(currentIndex - 1);
            }
            for (; scrollOffset <= -itemHeight; scrollOffset += itemHeight) {
                moveTo(currentIndex + 1);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Dropping the leftover offset snaps the current row back to the centre.
            scrollOffset = 0;
            invalidate();
            notifyScrollingFinished();
            break;
        default:
            break;
        }
        // Consuming every event keeps MOVE and UP events coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height within the parent's constraint and takes the default width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(itemHeight / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The count guard skips drawing items for a missing or empty adapter; the lines and label
        // are still drawn.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2 && count > 0; i++) {
            int index = currentIndex + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.WHITE : Color.GRAY);
            // Adding itemHeight/6 to the y position roughly centres the half-row-high text
            // vertically in its row, and scrollOffset moves every row with the finger.
            canvas.drawText(adapter.getItem(index).toString(), getWidth() / 2f,
                    centerY + i * itemHeight + scrollOffset + itemHeight / 6f, paint);
        }
        paint.setColor(Color.GRAY);
        // These two lines frame the centre row, half a row above and below the middle.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        if (label != null) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.RIGHT);
            // The label is right-aligned at the view's right edge, on the centre row's baseline.
            canvas.drawText(label, getWidth(), centerY + itemHeight / 6f, paint);
        }
    }
}
