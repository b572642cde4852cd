/*
 * Collects the preference names, intent action names, extra keys and numeric codes shared by the
 * push code. AndroidpnReceiver and Notifier read the message-push flag from the same preference
 * file. NotificationPacketListener fills the notification extras, and NotificationReceiver reads
 * them back before handing them to Notifier. Notifier also takes its package check and its
 * status-bar notification id from here. Keys and codes with no reader in these files are kept as
 * plain values with no behaviour attached.
 */
package com.hikvision.gis.androidpn;

/**
 * androidpn 的常量类
 */
public class AndroidpnConstants {
    /**XMPP主机键**/
    public static final String XMPP_HOST_KEY = "XMPP_HOST";

    /**XMPP端口键**/
    public static final String XMPP_PORT_KEY = "XMPP_PORT";

    /**领导机的IP键**/
    public static final String LEADER_HOST_KEY = "LEADER_HOST";

    /**SIM卡号码对应键**/
    public static final String SIM_NUMBER_KEY = "SIM_NUMBER";

    /**XMPP用户名键**/
    public static final String XMPP_USERNAME_KEY = "XMPP_USERNAME";

    /**XMPP密码键**/
    public static final String XMPP_PASSWORD_KEY = "XMPP_PASSWORD";

    /**模拟器设备ID键**/
    public static final String EMULATOR_DEVICE_ID_KEY = "EMULATOR_DEVICE_ID";

    /**通知图标Id键**/
    public static final String NOTIFICATION_ICON_KEY = "NOTIFICATION_ICON";

    public static final String SETTINGS_NOTIFICATION_ENABLED_KEY = "SETTINGS_NOTIFICATION_ENABLED";

    public static final String SETTINGS_SOUND_ENABLED_KEY = "SETTINGS_SOUND_ENABLED";

    public static final String SETTINGS_VIBRATE_ENABLED_KEY = "SETTINGS_VIBRATE_ENABLED";

    public static final String SETTINGS_TOAST_ENABLED_KEY = "SETTINGS_TOAST_ENABLED";

    /**通知ID键**/
    public static final String NOTIFICATION_ID_KEY = "NOTIFICATION_ID";

    /**通知API键**/
    public static final String NOTIFICATION_API_KEY_KEY = "NOTIFICATION_API_KEY";

    /**通知信息键**/
    public static final String NOTIFICATION_MESSAGE_KEY = "NOTIFICATION_MESSAGE";

    /**通知的额外内容如公告类型、创建日期**/
    public static final String NOTIFICATION_EXT_KEY = "NOTIFICATION_EXT";

    /**通知时间key**/
    public static final String NOTIFICATION_TIME_KEY = "NOTIFICATION_TIME";

    /**通知报警位置key**/
    public static final String NOTIFICATION_ALARM_POSITION_KEY = "NOTIFICATION_ALARM_POSITION";

    /**广播接受通知**/
    public static final String ACTION_NOTIFICATION_NAME = "com.ivms.androidpn.ACTION_NOTIFICATION";

    /**广播显示通知**/
    public static final String ACTION_NOTIFICATION_SHOW_NAME = "com.ivms.androidpn.ACTION_NOTIFICATION_SHOW";

    /**公告创建时间键**/
    public static final String BULLETIN_CREATE_TIME_KEY = "bullentin_create_time";

    /**操作类型键**/
    public static final String ACTION_TYPE_KEY = "action_type";

    public static final int TYPE_CODE_1000000 = 1000000;
    public static final int TYPE_CODE_1000001 = 1000001;
    public static final int TYPE_CODE_1000002 = 1000002;
    public static final int TYPE_CODE_1000003 = 1000003;
    public static final int TYPE_CODE_1000004 = 1000004;

    /**SharedPreferences名称**/
    public static final String SHARED_PREFS_NAME = "sharePreferencesName";

    public static final String LOCATION_PREFS_KEY = "notification_location_gis";

    /**新公告数量键**/
    public static final String NEW_BULLETIN_NUM_KEY = "notification_new_bltn_num";

    public static final int ALT_TYPE_CODE_1000001 = 1000001;
    public static final int ALT_TYPE_CODE_1000002 = 1000002;
    public static final int ALT_TYPE_CODE_1000003 = 1000003;
    public static final int ALT_TYPE_CODE_1000004 = 1000004;
    /**
     * Notifier posts every background alarm under this id, so NotificationManager replaces the
     * previous alarm in the status bar instead of adding a second one.
     */
    public static final int ALT_TYPE_CODE_1000005 = 1000005;

    /**
     * Notifier passes this to SystemUtils.isTopPackage to choose between its foreground branch
     * (store and broadcast only) and its background branch (also post a status-bar notification).
     */
    public static final String PACKAGE_NAME = "com.hikvision.gis";
    public static final String PRODUCT_NAME = "iVMS-5060";

    public static final String PORT_5070 = "5070";
    public static final String PORT_5060 = "5060";

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;

    public static final String SESSION_ID_KEY = "session_id";
    public static final String PUSH_SERVER_IP_KEY = "push_server_ip";
    public static final String PUSH_SERVER_PORT_KEY = "push_server_port";
    public static final String PASSWORD_KEY = "password";
    public static final String USERNAME_KEY = "username";
    public static final String SERVER_IP_KEY = "serverip";
    public static final String MAC_ADDR_KEY = "mac_addr";
    /**
     * Boolean stored in SHARED_PREFS_NAME. AndroidpnReceiver reads a missing value as false, so it
     * starts nothing until push is switched on. Notifier reads a missing value as true, so alarms
     * still pass its check.
     */
    public static final String IS_MESSAGE_PUSH_KEY = "is_message_push";
    public static final String LINE_ID_KEY = "lineId";
    public static final String IS_LOGINED_KEY = "is_logined";
    public static final String DEVICE_ID_KEY = "deviceid";

    public static final int SERVER_PORT_SSL = 8443;

    public static final String CODE_100 = "100";
    public static final String CODE_101 = "101";

    public static final String CALLBACK_ACTIVITY_PACKAGE_KEY = "CALLBACK_ACTIVITY_PACKAGE_NAME";

    public static final String CALLBACK_ACTIVITY_CLASS_KEY = "CALLBACK_ACTIVITY_CLASS_NAME";

    public static final String API_KEY_NAME = "API_KEY";

    public static final String VERSION_KEY = "VERSION";

}
