/*
 * Adds two floats by way of their decimal string forms, so the result is the exact decimal sum
 * rounded once to float.
 */
package com.hikvision.gis.util;

import java.math.BigDecimal;

public class FloatUtil {
    public static float add2(float f0, float f1) {
        BigDecimal b1 = new BigDecimal(Float.toString(f0));
        BigDecimal b2 = new BigDecimal(Float.toString(f1));
        return b1.add(b2).floatValue();
    }
}
