package com.hikvision.gis.scan.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when its camera error dialog is cancelled.
 */
public final class CaptureCancelListener implements DialogInterface.OnCancelListener {

    private final Activity activity;

    public CaptureCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
