/*
 * Caches the display density and pixel width and height in static fields, filled from an
 * Activity's default display the first time a getter finds its value still 0. Each load refreshes
 * all three fields and logs them.
 */
package com.hikvision.gis.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfoUtil {
    private static String TAG = "ScreenInfoUtil";
    private static float density = 0.0f;
    private static float screenHeight = 0.0f;
    private static float screenWidth = 0.0f;

    private ScreenInfoUtil() {
    }

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    private static void loadScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = (float) dm.heightPixels;
        screenWidth = (float) dm.widthPixels;
        Logger.error(TAG, "density: " + dm.density + "height: " + dm.heightPixels + "width: " + dm.widthPixels);
    }

    public static float getDensity(Context context) {
        // 0 marks "not loaded yet", so later calls reuse the cached value.
        if (0.0f == density) {
            loadScreenMetrics(context);
        }
        return density;
    }

    public static float getScreenHeight(Context context) {
        if (0.0f == screenHeight) {
            loadScreenMetrics(context);
        }
        return screenHeight;
    }

    public static float getScreenWidth(Context context) {
        if (0.0f == screenWidth) {
            loadScreenMetrics(context);
        }
        return screenWidth;
    }
}
