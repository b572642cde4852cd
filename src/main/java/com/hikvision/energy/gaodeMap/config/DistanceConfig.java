/*
 * Holds how many decimal places distance text keeps; the default is one.
 */
package com.hikvision.energy.gaodeMap.config;

public class DistanceConfig {

    //保留小数几位
    private int precision = 1;

    private boolean enabled = false;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

}
