/*
 * A RelativeLayout whose height is its tallest visible child. It keeps the parent's height mode
 * and only replaces the size. For example, visible children 40 and 60 px tall with a GONE child
 * 100 px tall give a height of 60. With no visible children the height is 0.
 */
package com.hikvision.gis.uploadFire.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MyCustomRelativeLayout extends RelativeLayout {
	public MyCustomRelativeLayout(Context context) {
		super(context);
	}

	public MyCustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int   height   = getChildHeight();
		// Under EXACTLY the layout becomes exactly the tallest child's height, and under AT_MOST
		// that height becomes the cap.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
	}

	private int getChildHeight() {
		int childCount     = getChildCount();
		int hegithMax = 0;
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			// Only GONE children are left out; INVISIBLE ones still take space and are measured.
			if (childAt.getVisibility() != View.GONE) {
				// A spec of 0 is UNSPECIFIED with size 0, so each child reports its natural height
				// whatever the parent allows.
				measureChild(childAt, 0, 0);
				int height = childAt.getMeasuredHeight();
				if (hegithMax <= height)
					hegithMax = height;
			}
		}
		return hegithMax;
	}
}
