/*
 * A two-child container that slides a panel up from below its bottom edge. Child 0 fills the view
 * and child 1, a FrameLayout, sits just beneath it, revealed by the vertical scroll offset clamped
 * between 0 and maxRange. Vertical drags are intercepted from children and turned into scrolls,
 * while show and hide animate the offset through a Scroller that computeScroll drives.
 * addRelativeCamare puts a list into the panel after sizing maxRange from the adapter's items,
 * capped at half the screen height. A switch button is switched on while the panel is open and off
 * when closed.
 */
package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.hikvision.gis.R;
import com.hikvision.gis.base.ui.SwitchButton;

/**
 * 可以拖动展开View<br>
 * 类功能说明 -->可以拖动展开View<br>
 * 只可以上移,下移回归<br>
 */
public class MyCustomScrollView extends ViewGroup {
    public String TAG = "MyRL";
    public int maxRange;
    /**
     * Measured height of the list placed in the panel, refreshed on each measure pass once a list
     * is set.
     */
    public int mRelativeCamareHeight;
    private Scroller mScroller;
    private FrameLayout relativeCamare;
    private float onInterceptDownY = 0;
    private float onInterceptDownX = 0;
    private View main;
    private float downY = 0;
    /**
     * Scroll offset at the end of the last drag or animation frame; the next drag continues from
     * it.
     */
    private float currentY = 0;
    /**
     * Pixels by which vertical travel must exceed horizontal travel before a drag is taken from
     * the children.
     */
    private final int GAP = 20;
    private SwitchButton mSwitchButton;
    private ListView listView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Child order matters: child 1 must be a FrameLayout or the cast fails.
        main = getChildAt(0);
        relativeCamare = (FrameLayout) getChildAt(1);
        main.measure(widthMeasureSpec, heightMeasureSpec);
        relativeCamare.measure(widthMeasureSpec, maxRange);
        Log.e(TAG, "onMeasure:main.getMeasuredHeight()" + main.getMeasuredHeight());
        Log.e(TAG, "onMeasure:getMeasuredHeight " + getMeasuredHeight());
        Log.e(TAG, "onMeasure:maxRange " + maxRange);
        if (listView != null) {
            ((MyCustomListView) listView).height = maxRange;
            listView.measure(widthMeasureSpec, maxRange);
            mRelativeCamareHeight = listView.getMeasuredHeight();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        main.layout(0, 0, r - l, b - t);
        // The panel lies from the bottom edge down maxRange pixels, off screen until the view
        // scrolls.
        relativeCamare.layout(0, b - t, r - l, b - t + maxRange);
    }

    public void setMaxRange(int maxRange) {
        this.maxRange = maxRange;
    }

    public MyCustomScrollView(Context context) {
        this(context, null);
    }

    public MyCustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onInterceptDownY = ev.getY();
                onInterceptDownX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = Math.abs(ev.getX() - onInterceptDownX);
                float moveY = Math.abs(ev.getY() - onInterceptDownY);
                // Example: down at (100,200), move to (110,240) gives 10 and 40, and 40-10=30>20,
                // so it intercepts; a move to (110,225) gives 15 and does not.
                if (moveX < moveY && moveY - moveX > GAP) {
                    return true;//拦截子控件的事件，自己处理
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getScrollY() > 0) {
            if (mSwitchButton != null)
                mSwitchButton.switchOn();
        } else {
            if (mSwitchButton != null)
                mSwitchButton.switchOff();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the gesture was intercepted mid-way, this view never saw ACTION_DOWN, so
                // the first move becomes the anchor.
                if (downY == 0) downY = e.getY();
                float y = e.getY();
                // Example: currentY 50, downY 300, finger at 260 gives (260-300)*-1+50=90;
                // dragging up opens the panel.
                scrollTo(getFixedDis((y - downY) * -1 + currentY));
                break;
            case MotionEvent.ACTION_UP:
                currentY = getScrollY();
                downY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentY = getScrollY();
                downY = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clamps to [0, maxRange]; with maxRange 400, 450 becomes 400, -30 becomes 0 and 120 stays.
     */
    private float getFixedDis(float dis) {
        if (dis >= maxRange) {
            dis = maxRange;
        } else if (dis <= 0) {
            dis = 0;
        }
        return dis;
    }

    private void scrollTo(float dis) {
        scrollTo(0, (int) dis);
    }

    public void show() {
        int startY = getScrollY();
        int dy = maxRange - startY;
        // Animates 150 ms to fully open; invalidate leads to computeScroll calls that apply each
        // step.
        mScroller.startScroll(0, startY, 0, dy, 150);
        invalidate();
    }

    public void hide() {
        int startY = getScrollY();
        int dy = 0 - startY;
        mScroller.startScroll(0, startY, 0, dy, 150);
        invalidate();
    }


    /**
     * Called by a parent to request that a child update its values for mScrollX
     * and mScrollY if necessary. This will typically be done if the child is
     * animating a scroll using a {@link android.widget.Scroller Scroller}
     * object.
     */
    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and requests another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrY());
            invalidate();
            currentY = getScrollY();
        }
        if (getScrollY() > 0) {
            if (mSwitchButton != null)
                mSwitchButton.switchOn();
        } else {
            if (mSwitchButton != null)
                mSwitchButton.switchOff();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If no such button exists the field stays null and switching is skipped.
        mSwitchButton = (SwitchButton) findViewById(R.id.camera_unfold_btn);
    }

    public void addRelativeCamare(ListAdapter mAdapter, ListView listView) {
        // relativeCamare is set only in onMeasure, so before the first measure pass this does
        // nothing.
        if (relativeCamare != null) {
            setListViewHeightBasedOnChildren(mAdapter, listView);
            relativeCamare.addView(listView);
            invalidate();
        }
    }

    public void setListViewHeightBasedOnChildren(ListAdapter mAdapter, ListView listView) {
        // Example: screen height 1920 caps at 960; items of 300 px sum 300, 600, 900, then 1200,
        // cut to 960. An empty adapter gives maxRange 0, so the panel cannot open.
        int maxHeight = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        int viewHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View createInternerCameraItemView = mAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED, so each item reports its natural height.
            createInternerCameraItemView.measure(0, 0);
            viewHeight += createInternerCameraItemView.getMeasuredHeight();
            if(viewHeight >= maxHeight){
                viewHeight = maxHeight;
                break;
            }
        }
        maxRange = viewHeight;
        this.listView = listView;
    }


}
