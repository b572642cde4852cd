/*
 * Adds nothing to ViewPager: both constructors pass straight through, so it acts as a plain
 * ViewPager that layouts can name.
 */
package com.hikvision.gis.fireMsgCustom.view2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图预览的ViewPager
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
