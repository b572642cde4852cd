package com.hikvision.gis.fire.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that asks a TouchImageView whether it can still scroll
 * horizontally before scrolling itself.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean arg1, int arg2, int arg3,
			int arg4) {
		if (v instanceof TouchImageView) {
			// dx is the finger movement, so the image is asked about the opposite scroll
			// direction. Returning true leaves the drag to the image instead of changing pages.
			return ((TouchImageView) v).canScrollHorizontallyFroyo(-arg2);
		} else {
			return super.canScroll(v, arg1, arg2, arg3, arg4);
		}
	}

}
