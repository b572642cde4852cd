/*
 * RadioGroup that lays out its children in wrapping rows, like a flow layout. onMeasure adds child
 * widths plus margins row by row and starts a new row when the next child would not fit within the
 * parent width minus padding. onLayout repeats the same wrap test to place each child. Both
 * methods cast child layout params to MarginLayoutParams, which RadioGroup's own LayoutParams
 * extend through LinearLayout.LayoutParams.
 */
package com.hikvision.gis.fireMsgCustom.domain;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class RadioGroupEx extends RadioGroup {

    public RadioGroupEx(Context context) {
        super(context);
    }
    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // 父容器传过来尺寸
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        //设置子类的尺寸
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // lineWidth and lineHeight track the row being filled. width and height accumulate the
        // widest row and the sum of finished row heights.
        int lineHeight = 0;
        int lineWidth = 0;

        int height = 0;
        int width = 0;
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {

            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Wrap test. With sizeWidth 300, padding 10+10 and a row already 200 wide, a 90-wide
            // child gives 310 and starts a new row, while an 80-wide child gives exactly 300 and
            // stays.
            if (lineWidth + childWidth + getPaddingLeft()+getPaddingRight() > sizeWidth) {
                //换行将之前的高度加上
                width = Math.max(lineWidth, width);
                // The wrapped child opens the new row, so its own width and height seed the row
                // totals after the old row's height is banked.
                lineWidth = childWidth;

                height += lineHeight;
                lineHeight = childHeight;

            } else {

                // A row's height is its tallest child including vertical margins.
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }

            // The last row is never closed by a wrap, so its height and width are added here. With
            // zero children the loop never runs and the size is only the padding.
            if (i == cCount - 1) {
                height += lineHeight;
                width = Math.max(lineWidth, width);

            }
        }

        //宽高再加上内边距
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop()+getPaddingBottom();

        // In EXACTLY mode the parent's size is kept. In other modes the computed content size is
        // used as is, without clamping it to an AT_MOST limit.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = getChildCount();

        //父容器的宽度
        int width = r - l;

        // lineWidth is the x where the next child's margin box starts, beginning at the left
        // padding. height is the top of the current row.
        int lineWidth = getPaddingLeft();
        int lineHeight = 0;
        int height = getPaddingTop();

        for (int i = 0; i < cCount; i++) {
            // 仅对本次换行的子View生效
            boolean originLine = true;
            View child = getChildAt(i);
            MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // Same wrap test as onMeasure, but checked against the laid-out width r - l instead of
            // the measure spec size.
            if (lineWidth + child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + getPaddingRight() > width) {
                height += lineHeight;
                lineWidth = getPaddingLeft();
                //每次换行将子View的高度加上
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                //表明换行了
                originLine = false;
            } else {
                lineHeight =
                        Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            // A child that starts a wrapped row drops its left margin and sits flush at the left
            // padding. The first child of the first row keeps its margin.
            int leftTmp = lineWidth + lp.leftMargin;
            if (!originLine)
                leftTmp -= lp.leftMargin;
            int topTmp = height + lp.topMargin;

            int rightTmp = leftTmp + child.getMeasuredWidth();
            int bottomTmp = topTmp + child.getMeasuredHeight();

            child.layout(leftTmp, topTmp, rightTmp, bottomTmp);

            //View 的左边位置
            lineWidth = lineWidth+lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;

            // Advance past the child's margin box. A wrapped child's left margin was not applied,
            // so it is taken back out here.
            if (!originLine)
                lineWidth -= lp.leftMargin;

        }


    }



}
