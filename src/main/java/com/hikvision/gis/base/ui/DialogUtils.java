package com.hikvision.gis.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.hikvision.gis.R;

/**
 * 确认对话框: 确定/取消两个按钮, 结果交给 ConfirmListener.
 */
public class DialogUtils {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Shows the dialog at once; iconId 0 means no icon. Shown from a Service it becomes a system
     * alert window. The back key does not close it, only the two buttons do.
     */
    public static Dialog showConfirmDialog(Context context, int iconId, String title, String message,
            final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.base_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.base_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                });
        Dialog dialog = builder.create();
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        return dialog;
    }
}
