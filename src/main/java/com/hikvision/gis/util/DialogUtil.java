/*
 * Builds a loading dialog in the translucent theme that the back key cannot dismiss; the first
 * varargs value, if given, replaces the default dialog_loading layout, and any later values are
 * ignored.
 */
package com.hikvision.gis.util;

import android.app.Dialog;
import android.content.Context;

import com.hikvision.gis.R;

public class DialogUtil {
    public static Dialog createLoadingDialog(Context ctx, int... layout) {
        Dialog loadingDialog = new Dialog(ctx, R.style.Theme_Translucent);
        int result;
        if (layout != null && layout.length != 0) {
            result = layout[0];
        } else {
            result = R.layout.dialog_loading;
        }
        loadingDialog.setContentView(result);
        // 设置不可用返回键取消
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }
}
