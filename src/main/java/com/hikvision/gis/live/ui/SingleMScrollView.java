/*
 * Snaps a horizontal scroll strip to fifths of its width, reports which of three pages it rests
 * on, and lets the content stretch when dragged past either end. onTouchEvent passes each event to
 * handleDrag before the superclass sees it. On ACTION_MOVE, handleDrag notifies the listener and,
 * at an edge, shifts the content by half the finger movement, saving its original bounds first. On
 * ACTION_UP or ACTION_CANCEL, snapToPage rounds the scroll offset to the nearest fifth, maps it to
 * PAGE_LEFT, PAGE_MIDDLE or PAGE_RIGHT, reports that page and animates the content back. The next
 * computeScroll then issues one smooth scroll to the stored target.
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
 * 画面分割的滑动类
 */

public class SingleMScrollView extends HorizontalScrollView {
    public static final int PAGE_LEFT = 1;
    public static final int PAGE_MIDDLE = 2;
    public static final int PAGE_RIGHT = 3;
    private DisplayBackListener displayBackListener;
    private View contentView;
    private Rect contentBounds = new Rect();
    private int currentPage = PAGE_MIDDLE;
    private float lastTouchX = 0;
    /**
     * Read from VMSNetSDK at construction. It decides whether one fifth or two fifths of the width
     * counts as PAGE_LEFT.
     */
    private boolean newPlatform = false;

    public SingleMScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
        if (vmsNetSDK != null) {
            newPlatform = vmsNetSDK.isPlatformNew();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (getChildCount() > 0) {
            // The first child is the content that edge drags shift. Without children it stays null
            // and onTouchEvent skips handleDrag.
            contentView = getChildAt(0);
        }
        System.out.println("getChildCount():" + getChildCount());
    }

    public void setDisplayBack(DisplayBackListener displayBackListener) {
        this.displayBackListener = displayBackListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null)
            return super.onTouchEvent(ev);
        // 滑动事件的处理。
        handleDrag(ev);
        return super.onTouchEvent(ev);

    }

    public void handleDrag(MotionEvent event) {
        final float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (displayBackListener != null) {
                    // Fires on every move event, not once per gesture.
                    displayBackListener.onScrollStarted();
                }
                int deltaX = (int) (lastTouchX - x);

                scrollBy(0, deltaX);
                lastTouchX = x;

                // Bounds are saved only on the first shift, so the restore returns to the original
                // position. Example: a delta of 30 moves the content 15 px left. Integer division
                // turns a delta of 1 into no shift.
                if (isAtEdge()) {
                    if (contentBounds.isEmpty()) {
                        contentBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }
                    int halfDX = deltaX / 2;
                    contentView.layout(contentView.getLeft() - halfDX, contentView.getTop(),
                            contentView.getRight() - halfDX, contentView.getBottom());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToPage();

                break;

        }
    }

    private int smoothScrollTarget = 0;
    private boolean smoothScrollPending = false;

    @Override
    public void computeScroll() {
        // The target is set by snapToPage and used once, on the next frame.
        if (smoothScrollPending) {
            smoothScrollTo(smoothScrollTarget, 0);
            smoothScrollPending = false;
        }
        super.computeScroll();

    }

    private void snapToPage() {
        int width = getWidth();
        // Example: width 1000 gives 200 px slots. scrollX 330 gives slot 1 with remainder 130,
        // which is at least 100, so it snaps to 400. A width under 5 px makes the slot 0, and the
        // division throws.
        int singleWidth = width / 5;
        int currentPo = getScrollX() / (width / 5);
        if (getScrollX() % singleWidth >= singleWidth / 2) {
            smoothScrollPending = true;
            // Jumps to the target at once, and also queues a smooth scroll to the same target for
            // computeScroll.
            scrollTo((currentPo + 1) * singleWidth, 0);

            smoothScrollTarget = (currentPo + 1) * singleWidth;
        } else {
            smoothScrollPending = true;
            scrollTo(currentPo * singleWidth, 0);

            smoothScrollTarget = currentPo * singleWidth;
        }
        // Offset 0 is PAGE_MIDDLE. The new platform treats one slot as PAGE_LEFT and the older one
        // two slots. Any other offset is PAGE_RIGHT.
        if (newPlatform) {
            if (getScrollX() == 0) {
                currentPage = PAGE_MIDDLE;
            } else if (getScrollX() == singleWidth * 1) {
                currentPage = PAGE_LEFT;
            } else {
                currentPage = PAGE_RIGHT;
            }
        } else {
            if (getScrollX() == 0) {
                currentPage = PAGE_MIDDLE;
            } else if (getScrollX() == singleWidth * 2) {
                currentPage = PAGE_LEFT;
            } else {
                currentPage = PAGE_RIGHT;
            }
        }


        if (displayBackListener != null) {
            displayBackListener.onPageChanged(currentPage);
        }
        if (isContentMoved()) {
            restoreContentPosition();
        }

    }

    public void restoreContentPosition() {
        // Animates from the current left back to the saved left, then lays the content out at its
        // saved bounds.
        TranslateAnimation animation = new TranslateAnimation(contentView.getLeft() - contentBounds.left, 0, 0, 0);

        animation.setDuration(200);
        contentView.startAnimation(animation);
        contentView.layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
        // Clearing the bounds marks the content as unmoved, so the next edge drag captures fresh
        // bounds.
        contentBounds.setEmpty();
    }

    public boolean isContentMoved() {

        return !contentBounds.isEmpty();
    }

    public boolean isAtEdge() {
        // Example: content 1400 px wide in a 1000 px view gives a right edge at 400. An offset of
        // 0 or 400 counts as the edge.
        int rightEdge = contentView.getMeasuredWidth() - getWidth();
        int scrollX = getScrollX();
        return (scrollX == 0) || (scrollX == rightEdge);

    }

    public interface DisplayBackListener {
        void onScrollStarted();

        void onPageChanged(int currentPage);
    }

}
