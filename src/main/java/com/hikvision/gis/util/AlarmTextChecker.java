/*
 * Treats a message as an alarm when it is non-null and contains a '#' or any of a fixed set of
 * alarm-type suffixes; null yields false.
 */
package com.hikvision.gis.util;

/**
 * 用以判断消息是否是告警消息
 */

public class AlarmTextChecker {
    public static boolean isAlarmMessage(String alarmMessage) {
        return alarmMessage != null &&
                (alarmMessage.contains("#")
                        || alarmMessage.contains("_可见光烟雾识别_告警")
                        || alarmMessage.contains("_热成像火点识别_告警")
                        || alarmMessage.contains("_烟火告警")
                        || alarmMessage.contains("_可见光烟雾识别_告警"));
    }

}
