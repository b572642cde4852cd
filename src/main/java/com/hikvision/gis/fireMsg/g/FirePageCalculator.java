package com.hikvision.gis.fireMsg.g;

/**
 * 解析服务器返回的数字字段
 */
public class FirePageCalculator {

    /**
     * Null, empty or non-numeric text gives 0, so such a coordinate counts as missing.
     */
    public static Double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * The number of rows the server holds, read from the result's total; loadMore compares it
     * with the rows already shown. Null or non-numeric text gives 0.
     */
    public static int calculatePages(String total) {
        return parseDouble(total).intValue();
    }
}
