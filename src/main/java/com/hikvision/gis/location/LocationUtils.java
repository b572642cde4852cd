/*
 * Reads and checks the degree, minute and second text fields and turns them into a single decimal
 * coordinate.
 */
package com.hikvision.gis.location;

import android.text.TextUtils;
import android.widget.TextView;

import com.hikvision.gis.location.coordinate.CoordinateConverter2;

/**
 * 经纬度输入框相关工具方法
 */
public class LocationUtils {
    /**
     * Stops at the first blank view; with no views passed it returns false, and a null view counts
     * as blank.
     */
    public static boolean isAnyEmpty(TextView... textViews) {
        boolean anyEmpty = false;
        for (TextView textView : textViews) {
            if (isEmpty(textView)) {
                anyEmpty = true;
                break;
            }
        }
        return anyEmpty;
    }

    public static boolean isEmpty(TextView textView) {
        if (textView == null) {
            return true;
        }
        return TextUtils.isEmpty(getTrimmedText(textView));
    }

    public static String getTrimmedText(TextView textView) {
        // A null view yields an empty string, so callers never receive null.
        return textView == null ? "" : textView.getText().toString().trim();
    }

    public static double parseCoordinate(TextView limitView, TextView minuteView, TextView secondView) {
        String limitStr = getTrimmedText(limitView);
        String minuteStr = getTrimmedText(minuteView);
        String secondStr = getTrimmedText(secondView);
        // Each part goes through Double.parseDouble, which throws NumberFormatException on blank
        // or non-numeric text. For example "12", " 30 " and "15.5" become 12.0, 30.0 and 15.5
        // before conversion.
        return CoordinateConverter2.dmsToDegrees(Double.parseDouble(limitStr), Double.parseDouble(minuteStr), Double.parseDouble(secondStr));
    }
}
