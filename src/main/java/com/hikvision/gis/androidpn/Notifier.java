/*
 * Decides whether a pushed message becomes an alarm and, if so, alerts the user. notify rejects
 * empty input, disabled push, an ext that parseExt can't turn into a Bulletin, and a message
 * AlarmTextChecker doesn't accept. An accepted alarm triggers the app's own vibrate or ring mode,
 * is stored in BulletinManager unless already present, and is announced with an
 * ACTION_NOTIFICATION_SHOW broadcast. When the app isn't the top package, notify also posts a
 * status-bar notification that opens LoadingActivity and raises the static notificationCount.
 */
package com.hikvision.gis.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Log;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.fireMsg.g.AlarmRingPlayer;
import com.hikvision.gis.fireMsg.g.TextSplitUtil;
import com.hikvision.gis.login.LoadingActivity;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.util.AlarmTextChecker;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.ResumeTracker;

import java.util.Calendar;

/**
 * 通告类.
 * <br>
 * Notification 通告管理
 */
public class Notifier {

    private static final String TAG = "Notifier";

    private Context context;

    private NotificationManager notificationManager;

    //消息提醒计数
    public static int notificationCount = 0;

    private BulletinManager bulletinManager;

    public Notifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.bulletinManager = BulletinManager.getInstance();
    }

    /**
     * 创建通告
     *
     * @param notificationId     ID
     * @param notificationApiKey API KEY
     * @param message            消息
     * @param ext                扩展内容
     */
    public boolean notify(String notificationId, String notificationApiKey,
                           String message, String ext) {
        Logger.debug(TAG, "notify() message:" + message + " ext:" + ext);

        // Empty strings count as missing, so a message with no ext never produces an alert.
        if (message == null || ext == null || message.equals("") || ext.equals("")) {
            Logger.debug(TAG, "notify() message == null || ext == null");
            return false;
        }

        //页面设置中设置的消息推送开关
        if (!isPushEnabled()) {
            Log.e(TAG, "notify() Notification disabled");
            return false;
        }
        //接受到的消息信息 解析成 bulletin 对象
        Bulletin bulletin = new Bulletin();
        // The ext is parsed before the alarm text check, so a malformed ext rejects a message even
        // when its text would count as an alarm.
        if (!parseExt(ext, bulletin)) {
            Logger.error(TAG, "notify() parseExt fail");
            return false;
        }

        //设置推送信息的内容
        bulletin.setChecked(false);
        bulletin.setTitle(message);

        // A non-alarm message stops here, after parsing, and nothing is stored, broadcast or
        // sounded for it.
        if (!AlarmTextChecker.isAlarmMessage(message)) {
            return false;
        }

        // Logging and handleAlertMode run before the duplicate check, so a repeated alarm still
        // vibrates or rings even though containsBulletin then skips storing it.
        LogUtil.writeLog("推送火情信息 : " + message);

        //处理 模式
        handleAlertMode(message);

        //当前应用是否在前台
        if (SystemUtils.isTopPackage(AndroidpnConstants.PACKAGE_NAME, context)) {
            //判断是否 重复！存储到 公告管理中！
            if (bulletinManager != null && !bulletinManager.containsBulletin(bulletin)) {
                // If bulletinManager is null, nothing is stored or broadcast in either branch, yet
                // the foreground branch still returns true.
                bulletinManager.insertBulletin(bulletin);
                //发送广播、会被 接受来更新界面
                Intent intent = new Intent(AndroidpnConstants.ACTION_NOTIFICATION_SHOW_NAME);
                intent.putExtra("bulletinId", bulletin.getId());
                // Each broadcast reports exactly one new bulletin.
                intent.putExtra(AndroidpnConstants.NEW_BULLETIN_NUM_KEY, 1);
                context.sendBroadcast(intent);
            }
            // In the foreground, no status-bar notification is posted and the ringer-mode settings
            // aren't applied.
            return true;
        } else {
            //同上
            if (bulletinManager != null && !bulletinManager.containsBulletin(bulletin)) {
                bulletinManager.insertBulletin(bulletin);
                Intent intent = new Intent(AndroidpnConstants.ACTION_NOTIFICATION_SHOW_NAME);
                intent.putExtra("bulletinId", bulletin.getId());
                intent.putExtra(AndroidpnConstants.NEW_BULLETIN_NUM_KEY, 1);
                context.sendBroadcast(intent);
            }

            //消息的内容 （信息）
            String contentText = bulletin.getTitle();
            //如果标题包含了 # 则只取 # 前面的部分！
            if (bulletin.getTitle().contains("#")) {
                contentText = TextSplitUtil.stripHashSuffix(bulletin.getTitle());
            }

            //内容标题，消息的类型信息！
            String contentTitle = bulletin.getTypeDescribe();
            //同类型公告的序号，为 0 时不附加序号
            int tpSeqId = bulletinManager
                    .nextTypeSequence(bulletin);
            // For example, description "Fire" with sequence 3 gives the title "Fire(3)". With
            // sequence 0 the plain description is kept.
            if (tpSeqId != 0) {
                //添加 序列型！
                contentTitle += "(" + tpSeqId + ")";
            }
            Intent intentNotification = new Intent(context,
                    LoadingActivity.class);
            // ACTION_MAIN with CATEGORY_LAUNCHER makes a tap start LoadingActivity the way the
            // launcher would. SINGLE_TOP reuses that activity if it is already on top.
            intentNotification.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intentNotification.setAction(Intent.ACTION_MAIN);
            intentNotification.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent pendingIntent = PendingIntent
                    .getActivity(context,
                            0, intentNotification, 0);

            //初始化 Notification 的信息。
            Notification.Builder builder = new Notification.Builder(context)
                    .setContentText(contentText).setContentTitle(contentTitle)
                    .setContentIntent(pendingIntent);

            Notification notification = builder.build();
            // The builder sets no icon, so the icon, ticker, time, defaults and flags are written
            // to the public fields of the built Notification.
            notification.icon = R.drawable.notification_icon;
            notification.tickerText = message;
            //when是指通知被创建的时间，以毫秒为单位
            notification.when = System.currentTimeMillis();
            // defaults is a bit mask: lights are set here, and applyRingerMode ORs in sound and
            // vibration. FLAG_AUTO_CANCEL removes the notification when it is tapped.
            notification.defaults |= android.app.Notification.DEFAULT_LIGHTS;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // applyRingerMode returns false only for a null notification or context.
            if (!applyRingerMode(context, notification)) {
                Logger.error(TAG, "notify() setNotificationAlarm fail");
                return false;
            }
            // Reusing one fixed id means a new background alarm replaces the previous notification
            // instead of stacking beside it.
            notificationManager.notify(AndroidpnConstants.ALT_TYPE_CODE_1000005,
                    notification);

            // Pre-increment, so the first background alarm reports 1 and the second reports 2. The
            // counter is static and shared by all Notifier instances in the process.
            ResumeTracker.updateNotificationCount(context, ++Notifier.notificationCount);
        }

        return true;
    }

    /**
     * 根据静音、振动、响铃设置处理提醒
     *
     * @param message
     */
    private void handleAlertMode(String message) {
        //非静音模式
        if (!PrefUtils.getBoolean(context, "mute_mode", false)) {
            //振动模式
            if (PrefUtils.getBoolean(context, "mute_mode_shock", false)) {
                // mute_mode true silences this step. Otherwise mute_mode_shock alone vibrates, and
                // only when it is false does diabolo_mode_shock ring and vibrate. With all three
                // false, nothing happens here.
                vibrate();
            }
            else {
                //响铃加振动模式
                if (PrefUtils.getBoolean(context, "diabolo_mode_shock", false)) {
                    //播放音乐
                    playAlarmTone();
                    //震动
                    vibrate();
                }
            }
        }
    }

    /**
     * Playback goes through the AlarmRingPlayer singleton, separate from any DEFAULT_SOUND the
     * status-bar notification gets.
     */
    private void playAlarmTone() {
        LogUtil.writeLog("推送告警信息,响铃模式");
        AlarmRingPlayer.getInstance().play();
    }

    private void vibrate() {
        // A single fixed 1000 ms pulse, given regardless of the system ringer mode.
        LogUtil.writeLog("推送告警信息,震动模式");
        //拿到震动的 服务
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //单位是毫秒
        vibrator.vibrate(1000L);
    }


    /**
     * 设置通告警报
     *
     * @param notification
     * @param context
     * @return
     */
    private boolean applyRingerMode(Context context, Notification notification) {
        if (notification == null) {
            Logger.error(TAG, "setNotificationAlarm notification == null");
            return false;
        }
        if (context == null) {
            Logger.error(TAG, "setNotificationAlarm context == null");
            return false;
        }

        // The AudioManager comes from the field this.context; the context parameter is only
        // null-checked.
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode leaves defaults as they are, so only lights remain. Vibrate mode adds
        // vibration. Normal mode adds sound, plus vibration unless the ringer vibrate setting is
        // off.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_VIBRATE:
                // 震动模式
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // 普通模式
                notification.defaults |= Notification.DEFAULT_SOUND;
                if (audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_OFF) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 获取本地 是否支持消息推送
     *
     * @return
     */
    private boolean isPushEnabled() {
        String preferName = AndroidpnConstants.SHARED_PREFS_NAME;
        SharedPreferences preferences = context.getSharedPreferences(preferName,
                Context.MODE_PRIVATE);
        // A missing value counts as enabled here, unlike in AndroidpnReceiver.
        if (preferences != null) {
            return preferences.getBoolean(
                    AndroidpnConstants.IS_MESSAGE_PUSH_KEY, true);
        }
        return false;
    }


    /**
     * 解析服务器推送来的消息，填充公告对象
     * 格式：ID,类型,类型描述,创建时间
     *
     * @param ext
     * @param bulletin
     * @return 是否解析成功
     */
    private boolean parseExt(String ext, Bulletin bulletin) {
        //参数校验
        if (ext == null || ext.equals("")) {
            Logger.error(TAG, "parseExt ext == null");
            return false;
        }
        if (bulletin == null) {
            Logger.error(TAG, "parseExt bullentin == null");
            return false;
        }

        // For example, "42,A,Fire,123" gives id 42, type A, description Fire and time 123. split
        // drops trailing empty fields, so "42,A," has length 2 and fails at the description, and
        // ",,," has length 0.
        String[] pushMsgInfo = ext.split(",");
        //校验
        if (pushMsgInfo == null || pushMsgInfo.length == 0) {
            Logger.error(TAG, "parseExt pushMsgInfo == null");
            return false;
        }

        // 消息记录的ID
        if (pushMsgInfo[0] == null || pushMsgInfo[0].equals("")) {
            Logger.error(TAG, "parseExt fields[0](消息ID) == null");
            return false;
        }
        bulletin.setId(pushMsgInfo[0]);
        // 消息类型
        if (pushMsgInfo.length < 2 || pushMsgInfo[1] == null || pushMsgInfo[1].equals("")) {
            Logger.error(TAG, "parseExt fields[1](消息类型) == null");
            return false;
        }
        bulletin.setType(pushMsgInfo[1]);
        // 消息的描述
        if (pushMsgInfo.length < 3 || pushMsgInfo[2] == null || pushMsgInfo[2].equals("")) {
            Logger.error(TAG, "parseExt fields[2](typeDescribe) == null");
            return false;
        }
        bulletin.setTypeDescribe(pushMsgInfo[2]);
        // 消息创建时间，缺失时只记录日志
        if (pushMsgInfo.length < 4 || pushMsgInfo[3] == null || pushMsgInfo[3].equals("")) {
            Logger.error(TAG, "parseExt fields[3](消息创建时间) == null");
        } else {
            // A non-numeric time such as "abc" falls back to the current time. A missing time
            // leaves createTime at whatever Bulletin holds by default.
            try {
                bulletin.setCreateTime(Long.valueOf(pushMsgInfo[3]));
            } catch (NumberFormatException e) {
                bulletin.setCreateTime(Calendar.getInstance().getTimeInMillis());
            }
        }
        // Fields after the fourth are ignored.
        return true;
    }

}
