/*
 * Builds the delete confirmation as an AlertDialog around the inflated custom layout and returns
 * it without showing it.
 */
package com.hikvision.gis.fireMsg.g;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.hikvision.gis.R;

/**
 * 火点消息删除Dialog创建
 */
public class FireMessageDialog {
    /**
     * 创建删除火点消息的对话框，确定和取消按钮共用同一个点击监听
     */
    public static AlertDialog createDeleteDialog(Context context, View.OnClickListener listener){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fire_message_delete, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        View sureTv = view.findViewById(R.id.fire_message_sure_tv);
        View cancelTv = view.findViewById(R.id.fire_message_cancel_tv);
        // Both views get the same listener, so it has to tell them apart, for example by view id,
        // and nothing here dismisses the dialog.
        sureTv.setOnClickListener(listener);
        cancelTv.setOnClickListener(listener);
        return dialog;
    }
}
