/*
 * Collects the string keys, service paths, method names, user-facing messages and numeric codes
 * shared by the fire message screens and requests. Fields of an interface are implicitly public,
 * static and final, so each one is a compile-time constant reached as FireMessageConstants.name.
 */
package com.hikvision.gis.fireMsg.constant;

public interface FireMessageConstants {
    final static String updateVersionKey = "update_version";
    /**
     * Chinese text for the user, covering a failed picture upload, a failed coordinate lookup,
     * empty feedback input and successful feedback.
     */
    final static String uploadPictureFailed = "上传图片失败";
    final static String getLocationFailed = "地址获取经纬度失败";
    final static String feedbackContentEmpty = "请输入火情反馈信息";
    final static String feedbackEmpty = "请输入反馈信息";
    final static String disposeStatusEmpty = "请输入处置完成信息";
    final static String feedbackSuccess = "火情反馈成功";
    final static String serviceHost = "http://impl.ws.energy.example";
    /**
     * These paths begin with a slash, so they join to a host that has no trailing slash.
     */
    final static String clientServicePath = "/ffpms/services/ClientService";
    final static String uploadPath = "/kms/services/rest/uploadService/httpFileUpload";
    /**
     * Method names start here and continue, with parameter keys mixed in, down to fireAlarmMethod.
     */
    final static String createAlarmMethod = "createAlarm";
    final static String getAlarmListMethod = "getAppAlarmList";
    final static String markDeleteMethod = "markAPPAlarmDelete";
    final static String markReadMethod = "markAPPAlarmRead";
    final static String getAlarmInfoMethod = "getAppAlarmInfo";
    final static String getAlarmInfoByUserMethod = "getAppAlarmInfoByUser";
    final static String submitFeedbackMethod = "submitFeedback";
    final static String getFeedbackStatusMethod = "getFeedbackStatus";
    final static String getFeedbackListMethod = "getFeedbackList";

    // 升级
    final static String appVersionPath = "/ffpms/hot-swap/app-version.json";
    final static String setAlarmLevelMethod = "setAlarmLevel";
    /**
     * Parameter keys follow; a field can be renamed freely, but its value is the key text itself.
     */
    final static String eventLogIdKey = "eventLogId";
    final static String platformCodeKey = "platformCode";
    final static String ipKey = "ip";
    final static String tokenKey = "token";
    final static String typeKey = "type";
    final static String emptyString = "";
    final static String strValuesKey = "strValues";
    final static String statusKey = "status";
    final static String fireReasonKey = "fireReason";
    final static String fireAreaKey = "fireArea";
    final static String levelKey = "level";
    final static String pageSizeKey = "pageSize";
    final static String pageNoKey = "pageNo";
    final static String userNameKey = "userName";
    final static String riverDetectionKey = "ifRevierDetection";
    final static String idsKey = "ids";
    final static String alarmSignKey = "alarmSign";
    final static String alarmHandleKey = "alarmHandle";
    final static String notifyFireDetailsMethod = "notifyfiredetails";
    final static String notifyFeedbackDetailsMethod = "notifyfeedbackdetails";
    final static String notifyMessageListMethod = "notifymessagelist";
    final static String getAlarmTypeListMethod = "getAlarmTypeList";
    final static String getAlarmListByHandleStatusMethod = "getAppAlarmListByHandleStatus";
    final static String getAlarmListDispatcherMethod = "getAppAlarmListDispatcher";
    final static String getAlarmListByStatusDispatcherMethod = "getAppAlarmListByHandleStatusDispatcher";

    final static String userRiverDetectionKey = "ifUserWithRiverDection";
    final static String handleStatusKey = "handleStatus";
    final static String hasRoleUnprocessAlarmMethod = "hasRoleWithUnprocessAlarm";
    final static String confirmAlarmsMethod = "confirmAlarms";
    final static String dealRepeatAlarmMethod = "dealRepeatALarm";
    final static String fireAlarmMethod = "ifFireAlarm";
    final static String fireLevelKey = "fireLevel";

    /**
     * Numbers kept as strings, such as the page size "10", can be passed straight to the String
     * page arguments of FireRequestApi.queryAlarmsPage.
     */
    final static String invalidValue = "-1";
    final static String defaultPageSize = "10";
    final static int sessionExpiredCode = 10002;
    final static int noPermissionCode = 10001;
    final static int duplicateCode = 10002;
    final static String zeroValue = "0";
    final static String zeroString = "0";

    /**
     * closeAction and updateAction are the two action values defined here alongside
     * updateActionKey.
     */
    final static String updateActionKey = "update_action";
    final static String closeAction = "close";
    final static String updateAction = "update";
    final static String eventSourceKey = "eventSource";
    /**
     * Each label carries its own padding: longitude 120 and latitude 30 join as "东经:  120  北纬:
     * 30", and the leading spaces of the latitude label separate the pair.
     */
    final static String longitudeLabel = "东经:  ";
    final static String latitudeLabel = "  北纬:  ";
    final static String disposeBatchAction = "fire_msg_batch_dispose";
    final static String disposeHint = "请选择需要处理的火情";
    /**
     * The keys below include intent extras: LookFeedBackActivity reads its parcelable under
     * fireMsgKey, and PreviewPictureActivity reads its path under picturePathKey.
     */
    final static String muteModeShockKey = "mute_mode_shock";
    final static String muteModeKey = "mute_mode";
    final static String diaboloModeShockKey = "diabolo_mode_shock";
    final static String riverPemsKey = "is_river_pems";
    final static String fireMsgKey = "fire_msg";
    final static String positionKey = "position";
    final static String picturePathKey = "picture_path";
    final static String titleKey = "title";

    final static String fireAlarmTitle = "火情告警";
    
    /**
     * Scheme prefix for forming an address from a bare host.
     */
    final static String httpPrefix = "http://";
}
