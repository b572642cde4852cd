/*
 * Scrolls its single content child horizontally, snapping to pages one fifth of the view width
 * wide when the finger lifts, and reports to DisplayBackListener whether the first, last or a
 * middle page is shown. Its own handleScrollTouch runs before the default scrolling on each event.
 * At either end it also drags the content by half the finger travel, saving the original bounds in
 * itemRect so the release can animate it back. snapToNearestPage hands its target to computeScroll
 * through pendingScroll and pendingScrollX.
 */
package com.hikvision.gis.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.hikvision.vmsnetsdk.VMSNetSDK;

/**
 * 按页对齐的横向滚动视图，滚动到边界时拖动内容并在抬起后复位
 */
public class MScrollView extends HorizontalScrollView {
    public static final int STATE_RIGHT = 1;
    public static final int STATE_LEFT = 2;
    public static final int STATE_MIDDLE = 3;

    private View contentView;
    private float lastX;
    private Rect itemRect = new Rect();
    /**
     * One of the STATE_ constants; starts at STATE_LEFT and is recomputed on every release.
     */
    private int displayState = STATE_LEFT;
    private DisplayBackListener displayBackListener;// 回调监听，得到分页滚动的状态
    /**
     * Set by snapToNearestPage and consumed once by the next computeScroll, which smooth-scrolls
     * to pendingScrollX.
     */
    private boolean pendingScroll = false;
    private int pendingScrollX = 0;
    /**
     * Chooses which offset counts as the last page: 3 page widths when set, 2 otherwise.
     */
    private boolean isNewPlatform = false;// 是否新平台

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag stays false when the SDK instance is null.
        VMSNetSDK sdkInstance = VMSNetSDK.getInstance();
        if (sdkInstance != null)
            isNewPlatform = sdkInstance.isPlatformNew();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child, onTouchEvent bypasses the custom handling entirely.
        if (getChildCount() > 0)
            contentView = getChildAt(0);
        System.out.println("getChildCount():" + getChildCount());
    }

    public void setDisplayBack(DisplayBackListener listener) {
        this.displayBackListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleScrollTouch(ev);
        return super.onTouchEvent(ev);
    }

    public void handleScrollTouch(MotionEvent event) { // 各个手势需要完成的需求事件
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToNearestPage();// 手指离开屏幕时，移动到最近的图标位置
                break;
            case MotionEvent.ACTION_MOVE:
                if (displayBackListener != null) {
                    // Called on every move event, not once per gesture.
                    displayBackListener.onScrollStart();
                }
                float curX = event.getX();
                int deltaX = (int) (lastX - curX);
                scrollBy(0, deltaX);// 手势滑动
                lastX = curX;
                // 判断手势是否移动到边界位置
                if (isAtEdge()) {
                    // Saves the resting bounds only on the first edge move, so later moves keep
                    // the original position to restore.
                    if (itemRect.isEmpty()) {
                        itemRect.set(contentView.getLeft(),
                                contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }
                    // Shifts the content by half the opposite of the step, e.g. a 40 px move to
                    // the right at the left edge gives deltaX -40 and moves the content 20 px
                    // right.
                    contentView.layout(
                            contentView.getLeft() - deltaX / 2,
                            contentView.getTop(),
                            contentView.getRight() - deltaX / 2,
                            contentView.getBottom());
                }
                break;
        }
    }

    // 执行待完成的平滑滚动
    @Override
    public void computeScroll() {
        // Runs the pending smooth scroll once, before the default scroll computation.
        if (pendingScroll) {
            smoothScrollTo(pendingScrollX, 0);
            pendingScroll = false;
        }
        super.computeScroll();
    }

    private void snapToNearestPage() {// 最近的界面
        // Example with width 1000, so pages of 200: scrollX 530 is page 2 with remainder 130 >=
        // 100, so it jumps to 600; scrollX 450 has remainder 50 and goes to 400. The offset jumps
        // at once, and computeScroll later smooth-scrolls to the same target.
        int pageWidth = getWidth() / 5;// 定义了屏幕的五页显示
        int currentPage = getScrollX() / (getWidth() / 5);
        if (getScrollX() % pageWidth >= pageWidth / 2) {

            pendingScroll = true;
            this.scrollTo((currentPage + 1) * pageWidth, 0);
            currentPage++;
            pendingScrollX = currentPage * pageWidth;

        } else {
            pendingScroll = true;
            this.scrollTo(currentPage * pageWidth, 0);
            pendingScrollX = currentPage * pageWidth;
        }

        // State is read from the offset actually applied, which HorizontalScrollView clamps to its
        // content range, and only exact matches count as the first or last page.
        if (isNewPlatform) {
            if (getScrollX() == 0) {// 页面偏移量
                displayState = STATE_LEFT;
            } else if (getScrollX() == pageWidth * 3) {
                displayState = STATE_RIGHT;
            } else {
                displayState = STATE_MIDDLE;
            }
        } else {// 不是新平台
            if (getScrollX() == 0) {
                displayState = STATE_LEFT;
            } else if (getScrollX() == pageWidth * 2) {
                displayState = STATE_RIGHT;
            } else {
                displayState = STATE_MIDDLE;
            }
        }

        if (displayBackListener != null) {
            displayBackListener.onDisplayStateChanged(displayState);
        }

        // Animates the content back only if an edge drag displaced it.
        if (isItemMoved()) {
            resetPosition();// 复位
        }
    }

    // 复位
    public void resetPosition() {
        // Animates from the current left to the saved left. The layout itself is restored at once
        // and the rect is emptied to mark no offset.
        TranslateAnimation anim = new TranslateAnimation(
                contentView.getLeft() - itemRect.left, 0, 0, 0);
        anim.setDuration(200);
        contentView.startAnimation(anim);

        contentView.layout(itemRect.left, itemRect.top, itemRect.right,
                itemRect.bottom);
        itemRect.setEmpty();
    }

    // 内容是否被拖离原位
    public boolean isItemMoved() {
        return !itemRect.isEmpty();
    }

    public boolean isAtEdge() {// 是否在最左和最右
        // Edges are offset 0 and the content's measured width minus the view width, e.g. 2000 -
        // 1000 gives 1000; only exact matches count.
        int width = contentView.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        return scrollX == 0 || scrollX == width;
    }

    public interface DisplayBackListener {
        void onDisplayStateChanged(int displayState);// 判断当前处于哪一页

        void onScrollStart();
    }
}
