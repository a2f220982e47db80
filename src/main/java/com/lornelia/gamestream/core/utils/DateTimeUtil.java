/*
 * Formats the current local time as text, and tests whether a millisecond timestamp falls on
 * today's calendar date in the default time zone.
 */
package com.lornelia.gamestream.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * 毫秒时间戳是否落在今天
     */
    public static boolean isToday(long timeMillis) {
        // Both calendars use the default zone; year plus day-of-year identifies a date, so 23:59
        // yesterday and 00:01 today count as different days.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
