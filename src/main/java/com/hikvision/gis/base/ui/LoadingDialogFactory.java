/*
 * Takes DialogUtil's loading dialog and sets its tip text. It relies on that dialog's layout
 * holding a TextView with id textTip.
 */
package com.hikvision.gis.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.util.DialogUtil;

/**
 * 带提示文字的加载对话框 (未显示, 由调用者 show/dismiss).
 */
public class LoadingDialogFactory {

    public static Dialog createDialog(Context context, String message) {
        Dialog dialog = DialogUtil.createLoadingDialog(context);
        ((TextView) dialog.findViewById(R.id.textTip)).setText(message);
        return dialog;
    }
}
