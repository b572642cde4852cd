/*
 * Rounds doubles to two decimals by formatting and parsing back, e.g. 3.14159 becomes 3.14;
 * parseRounded returns 0 for null, empty or unparsable text.
 */
package com.hikvision.gis.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtil {
    public static double round2(double num) {
        // 这里还是格式化了达到了四舍五入得效果还是得到了一个String类型，最后还是转成了double
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(decimalFormat.format(num));
    }

    public static double parseRounded(String str) {
        double rtn = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                rtn = Double.parseDouble(str);
                rtn = round2(rtn);//四舍五入
            } catch (Exception e) {
            }
        }
        return rtn;
    }
}
