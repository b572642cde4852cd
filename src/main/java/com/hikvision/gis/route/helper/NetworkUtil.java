/*
 * Reports whether an active network is available and offers a dialog that opens the system
 * wireless settings. The two static methods share no state, and both log and return early on a
 * null context.
 */
package com.hikvision.gis.route.helper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.hikvision.gis.base.util.Logger;

public class NetworkUtil {
    private static final String TAG = "NetUtil";

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            Logger.debug(TAG,"context is null");
            return false;
        }
        ConnectivityManager connectMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE );
        //获取当前活动的网络
        NetworkInfo netMgrMobile =
                connectMgr.getActiveNetworkInfo();

        // No active network means unavailable. Otherwise the result is that network's isAvailable
        // flag.
        if (netMgrMobile != null) {
            //若存在可连接网络返回true
            return netMgrMobile.isAvailable() ? true : false;
        }
        return false;
    }

    /**
     *弹出框提示设置WiFi或者移动网络链接
     * @param context 上下文
     */
    public static void showNetworkSettingDialog(final Context context) {
        if (context == null) {
            Logger.error(TAG, "context is  null");
            return;
        }
        // Only touch-outside is disabled here. The builder leaves the dialog cancelable, so the
        // back key can still close it, unlike the GpsUtil dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        //判断手机系统的版本　即API大于10 就是3.0或以上版本
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        context.startActivity(intent);
                        // The dialog closes only after the settings screen has been started.
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
