/*
 * Static helpers that cut or format time text and read hours from dates; each method catches its
 * own exceptions and returns a fallback instead of throwing.
 */
package com.hikvision.gis.fireMsg.g;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * 1970-01-01 00:00:00.0
     * 截取字符串 00:00，失败时返回原字符串
     */
    public static String getHourMinute(String str){
        String date = str;
        try {
            // Keeps what lies between the first space and the last colon after it; without a space
            // the index is out of range and the input comes back whole.
            String time = str.split(" ")[1];
            int i = time.lastIndexOf(":");
            date = time.substring(0, i);
        } catch (Exception e) {
        }
        return date;
    }

    public static String getMonthDayHourMinute(String str){
        String date = "";
        try {
            // Cuts from after the first '-' to before the last ':': "1970-01-01 00:00:00.0" gives
            // "01-01 00:00". With no '-' the cut starts at index 0; with no ':' it throws and ""
            // is returned.
            int first = str.indexOf("-");
            int last = str.lastIndexOf(":");
            date = str.substring(first+1, last);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将长整形表示的时间转换成格式化字符串 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(String time) {
        String date = time;
        try {
            // Reads the input as epoch milliseconds and formats it in the device's default time
            // zone; non-numeric input makes parseLong throw and comes back unchanged.
            long l = Long.parseLong(time);
            Date d = new Date(l);
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(d);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 时间的Hour值的范围是 0-23
     */
    public static int getHourOfDay(Calendar calendar){
        int hour;
        try {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            hour = 0;
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 时间的Hour值的范围是 0-23
     */
    public static int getHourOfDay(long time){
        int hour = 0;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(time));
            hour = cal.get(Calendar.HOUR_OF_DAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 返回时钟时间格式 hh:mm:ss
     */
    public static String formatClock(Calendar calendar){
        String time = "00:00:00";
        try {
            // Calendar.HOUR_OF_DAY is the 24-hour field (0-23), and every field is zero-padded:
            // 13:05:09 stays "13:05:09".
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            time = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        } catch (Exception e) {
        }
        return time;
    }
}
