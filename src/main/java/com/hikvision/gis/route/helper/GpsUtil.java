/*
 * Checks whether device location is switched on and, if it is not, shows a dialog that sends the
 * user to the system location settings. isGpsEnabled and showGpsSettingDialog share no state and
 * can be called on their own. Both log and return early on a null context.
 */
package com.hikvision.gis.route.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.hikvision.gis.base.util.Logger;

public class GpsUtil {

    private static final String TAG = "GPSUtil";

    /**
     * 判断GPS是否开启
     * @return true 表示GPS和网络定位均已开启
     */
    public static boolean isGpsEnabled(Context activity) {
        // A null context counts as location being off.
        if(activity == null) {
            Logger.error(TAG, "activity_video_record is  null");
            return false;
        }
        LocationManager locationManager = (LocationManager)activity.
                getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断网络定位是否可用
        boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Returns true only when both the GPS provider and the network provider are enabled, so
        // GPS alone still yields false.
        return gps && net;
    }

    /**
     * 弹出提示框，引导用户打开GPS设置
     */
    public static void showGpsSettingDialog(final Context context) {
        if (context == null) {
            Logger.error(TAG,"activity_video_record is  null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Together with setCanceledOnTouchOutside(false) below, neither the back key nor an
        // outside tap closes the dialog, so one of the two buttons must be used.
        builder.setCancelable(false);
        AlertDialog dialog = builder
                .setTitle("定位设置提示")
                .setMessage("GPS没有打开,是否设置GPS?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //直接跳转到GPS设置页面
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The context must be able to start an activity. The dialog is dismissed
                        // only after the settings screen has been launched.
                        context.startActivity(gpsIntent);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
