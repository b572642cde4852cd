/*
 * Lays its children out as equal-width cells in a row and slides the whole row sideways by turning
 * an animation into scroll offsets. The constructor derives the cell width once: the display width
 * minus twice a margin dimension, divided by the column count. onLayout places child i in the cell
 * from cellWidth*i to cellWidth*(i+1). The slide methods start a TranslateAnimation subclass that
 * converts each frame's translation into scrollTo. The constructor casts its context to Activity,
 * so the view must be created with an Activity context.
 */
package com.hikvision.gis.live.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.hikvision.gis.R;

/**
 * @Description: 可滑动线性布局
 */

public class ScrollLinearLayout extends LinearLayout {

    /**
     * Slide duration in milliseconds, used by both slide methods.
     */
    private long animationDuration = 500;

    private int columnCount = 5;// 总列数

    private int contentWidth = 0;// 屏幕宽度 计算的前提

    private int cellWidth = 0;// 每部分宽度

    public ScrollLinearLayout(Context context) {
        this(context, null);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        contentWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth()
                - context.getResources().getDimensionPixelOffset(
                        R.dimen.live_ctrolBar_megin) * 2;
        // Example: a 1080 px display with a 20 px margin gives (1080 - 40) / 5 = 208 px per cell;
        // integer division drops any remainder.
        cellWidth = contentWidth / columnCount;
    }

    /**
     * Override - ViewGroup#onLayout
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int i = 0;
        for (i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child is forced to exactly one cell's width, with wrap-content height, before
            // it is positioned.
            child.setLayoutParams(new LayoutParams(cellWidth,
                    LayoutParams.WRAP_CONTENT));
            child.layout(cellWidth * i, 0, cellWidth * (i + 1),
                    child.getHeight());
        }
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Override - ViewGroup#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * @description 滑动到指定列
     */
    public void slideToColumn(Animation.AnimationListener listener, int column) {

        // The animation always starts from delta 0, so the slide begins at scroll 0 rather than
        // the current offset; column 2 with 208 px cells ends at scroll 416.
        ScrollTranslateAnimation translateAnimation = new ScrollTranslateAnimation(
                0, cellWidth * column, 0, 0);
        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(listener);

        startAnimation(translateAnimation);

    }

    /**
     * @description 滑动到指定列
     */
    public void slideToIndex(Animation.AnimationListener listener, int index) {
        ScrollTranslateAnimation translateAnimation = new ScrollTranslateAnimation(
                0, cellWidth * index, 0, 0);
        translateAnimation.setDuration(animationDuration);

        translateAnimation.setAnimationListener(listener);

        startAnimation(translateAnimation);
    }

    /**
     * Runs as a normal TranslateAnimation but moves the content through scrollTo. Index 2 of the
     * 3x3 matrix values is the X translation and index 5 is the Y translation. Clearing the
     * Transformation stops the view from also being drawn translated, so the movement appears only
     * once.
     */
    private class ScrollTranslateAnimation extends TranslateAnimation {

        public ScrollTranslateAnimation(float fromXDelta, float toXDelta,
                float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float[] mValues = new float[9];
            t.getMatrix().getValues(mValues);// 获取加了动画的位移

            t.clear();// 清除动画画过的痕迹。
            scrollTo((int) mValues[2], (int) mValues[5]);

        }
    }

}
