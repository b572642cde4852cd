/*
 * Formats times for display. One form uses a fixed full pattern in the default locale; the list
 * form picks the device's time or date format by whether the time falls on today.
 */
package com.hikvision.gis.base.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatUtils {
    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String format(long millis) {
        // A new SimpleDateFormat on each call, since that class is not thread-safe and cannot be
        // shared as a static.
        return new SimpleDateFormat(FULL_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatCalendar(Calendar calendar) {
        return calendar == null ? "" : format(calendar.getTimeInMillis());
    }

    /**
     * The time of day for today's items and the date for older ones, in the device's formats.
     */
    public static String formatListTime(long millis, Context context) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        // Compares year and day of year, so an item from 23:59 yesterday shows its date even when
        // it is only minutes old.
        boolean today = now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
        java.text.DateFormat format = today ? DateFormat.getTimeFormat(context) : DateFormat.getDateFormat(context);
        return format.format(time.getTime());
    }
}
