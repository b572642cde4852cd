/*
 * Checks a fetched alarm detail for success, picks the text to show, and starts one of three
 * detail screens for an alarm description. isSuccess and getResultMessage read the FireResult
 * inside a FireAlarmDetail, and getDisplayTitle chooses between the description's title and event
 * name. All three open methods build the same bulletin id through buildBulletinId and pass it,
 * with the description itself, as intent extras. They differ in which activity they start and
 * whether a list position is sent. openFireDetail chooses its activity from the application's
 * token and the description's platform code.
 */
package com.hikvision.gis.fireMsg.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.activity.FireActivity;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsgCustom.activity.FireCustomActivity;
import com.hikvision.gis.fireMsgCustom.activity.RiverCustomActivity;

/**
 * Description: 检查告警信息，打开告警的详细页面
 */
public class FireActivityLauncher {


    /**
     * Success requires a non-null detail, a non-null result and a result code of exactly "0", so a
     * code of " 0" or null counts as failure.
     */
    public static boolean isSuccess(FireAlarmDetail alarmDetail) {
        return null != alarmDetail
                && null != alarmDetail.getResult()
                && "0".equals(alarmDetail.getResult().getResult_code());
    }

    /**
     * Falls back to the fixed retry message only when the detail or its result is null. Otherwise
     * it returns the result's message even if that is null or empty.
     */
    public static String getResultMessage(FireAlarmDetail alarmDetail) {
        String message = "获取告警失败，请重试";
        if (null != alarmDetail
                && null != alarmDetail.getResult()) {
            message = alarmDetail.getResult().getMessage();
        }
        return message;
    }

    /**
     * 标题中含有上报人时使用标题，否则使用事件名
     */
    public static String getDisplayTitle(FireMessageResult.FireDescrible describle) {
        String displayTitle = "";
        // Any exception, such as one from a null description, is swallowed and the empty string is
        // returned.
        try {
            String title = describle.getTitle();
            // The title wins only when it is non-empty and contains the reporter marker. Otherwise
            // the event name is used, which may itself be null.
            if (!TextUtils.isEmpty(title) && title.contains("上报人")) {
                displayTitle = describle.getTitle();
            } else {
                displayTitle = describle.getEventName();
            }
        } catch (Exception e) {

        }

        return displayTitle;
    }

    /**
     * 打开原有的告警详细页面
     */
    public static void openFireDetail(Context context, FireMessageResult.FireDescrible describle) {

        String bulletinId = buildBulletinId(describle);
        // The token is the first decision, and any non-empty token opens FireActivity whatever the
        // platform code.
        String host = GlobalApplication.getInstance().getToken();
        Intent intent = null;
        if (!TextUtils.isEmpty(host)) {
            intent = new Intent(context, FireActivity.class);
        } else {
            // 没有平台编码时打开自定义页面
            if (TextUtils.isEmpty(describle.getPlatformCode())) {
                // Only reached with an empty token, so the "version" extra carries that empty or
                // null value.
                intent = new Intent(context, FireCustomActivity.class);
                intent.putExtra("version", host);
            } else {
                // 常规的场景
                intent = new Intent(context, FireActivity.class);
            }
        }

        // Every branch assigns intent, so these extras are added to whichever activity was chosen.
        intent.putExtra("bulletinId", bulletinId);
        intent.putExtra("fire_msg", describle);
        context.startActivity(intent);
    }

    /**
     * 打开自定义的告警详细页面1
     */
    public static void openCustomFireDetail(Context context, int currentPosition, FireMessageResult.FireDescrible describle) {
        String bulletinId = buildBulletinId(describle);
        Intent intent = new Intent(context, FireCustomActivity.class);
        intent.putExtra("bulletinId", bulletinId);
        intent.putExtra("fire_msg", describle);
        // The position is sent only to the custom screens; openFireDetail sends none.
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
    }

    /**
     * 打开自定义的告警详细页面2
     */
    public static void openRiverCustomDetail(Context context, int currentPosition, FireMessageResult.FireDescrible describle) {
        String bulletinId = buildBulletinId(describle);

        Intent intent = new Intent(context, RiverCustomActivity.class);
        intent.putExtra("bulletinId", bulletinId);
        intent.putExtra("fire_msg", describle);
        intent.putExtra("position", currentPosition);
        context.startActivity(intent);
    }

    /**
     * Only the exact suffix "-AutoReport" is kept, and any other or null suffix is replaced. With
     * log id 42, suffix "-AutoReport" gives "42-AutoReport", while suffix "-X" gives
     * "42-BsReport".
     */
    private static String buildBulletinId(FireMessageResult.FireDescrible describle) {
        String bulletinId = "";
        if ("-AutoReport".equals(describle.getIdSuffix())) {
            bulletinId = describle.getLogId() + describle.getIdSuffix();
        } else {
            bulletinId = describle.getLogId() + "-BsReport";
        }
        return bulletinId;
    }

}
