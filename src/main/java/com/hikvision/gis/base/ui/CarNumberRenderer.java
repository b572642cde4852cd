/*
 * Writes a device code into a TextView, showing null as empty text and ignoring a null view.
 */
package com.hikvision.gis.base.ui;

import android.widget.TextView;

/**
 * 显示车载设备的车牌号 (设备编号).
 */
public class CarNumberRenderer {

    public void render(TextView textView, String indexCode) {
        if (textView != null) {
            textView.setText(indexCode == null ? "" : indexCode);
        }
    }
}
