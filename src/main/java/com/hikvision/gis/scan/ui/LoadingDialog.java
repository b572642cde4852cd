/*
 * Dialog styled by the given theme, whose content is set to the loading layout at construction.
 */
package com.hikvision.gis.scan.ui;

import android.app.Dialog;
import android.content.Context;

import com.hikvision.gis.R;

/**
 * A dialog with a progress circle.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }
}
