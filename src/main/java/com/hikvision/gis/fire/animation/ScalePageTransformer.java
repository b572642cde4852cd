/*
 * Scales each ViewPager page by its offset from center, from 1.0 at center down to 0.8 at one page
 * away or more.
 */
package com.hikvision.gis.fire.animation;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 *
 * ViewPager左右两边的图片缩放
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.8f;
    public static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // Distance from center, inverted: position -0.25 or 0.25 gives 0.75, so the scale is 0.8 +
        // 0.75 × 0.2 = 0.95.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
        if (Build.VERSION.SDK_INT < 19) {
            page.getParent().requestLayout();
        }
    }
}
