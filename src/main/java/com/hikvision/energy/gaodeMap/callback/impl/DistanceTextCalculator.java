/*
 * Turns two map points into text giving their straight-line distance in kilometres, rounded to the
 * decimal places set in GaodeMapManager's config.
 */
package com.hikvision.energy.gaodeMap.callback.impl;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.callback.DistanceTextProvider;
import com.hikvision.energy.gaodeMap.core.GaodeMapManager;

import java.text.DecimalFormat;

public class DistanceTextCalculator implements DistanceTextProvider {

    @Override
    public String getDistanceText(LatLng start, LatLng end) {
        // AMapUtils returns metres, so dividing by 1000 gives kilometres; for example, 1234 m
        // becomes 1.234.
        float distance = AMapUtils.calculateLineDistance(start, end) / 1000;
        return formatDistance(distance, getPrecision());
    }

    private int getPrecision() {
        return GaodeMapManager.getInstance().getConfig().getPrecision();
    }

    /**
     * 格式化距离数字
     *
     * @param distance 距离
     * @param precision 精度
     * @return 格式化后的距离
     */
    private String formatDistance(double distance, int precision) {
        // Adds one '0' per decimal place, so the default precision 1 gives "##0.0" and 1.234 is
        // formatted as "1.2"; precision 3 gives "##0.000".
        StringBuilder format = new StringBuilder("##0.");
        for (int i = 0; i < precision; i++) {
            format.append("0");
        }
        DecimalFormat decimalFormat = new DecimalFormat(format.toString());
        return decimalFormat.format(distance);
    }
}
