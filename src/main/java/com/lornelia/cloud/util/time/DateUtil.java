/*
 * Converts between epoch milliseconds and calendar fields in the device's default time zone, and
 * formats timestamps in several layouts. It also converts minute counts to and from days, hours
 * and minutes. The format methods share padLeft for zero padding, and each returns an empty string
 * for a timestamp of exactly zero.
 */
package com.lornelia.cloud.util.time;

import java.util.Calendar;

/**
 *
 * 时间戳
 */
public class DateUtil {

    /**
     * Calendar months are zero-based, so month 0 is January. The millisecond field is not set and
     * keeps the current time's value, so two calls with the same arguments can differ by under a
     * second.
     */
    public static long toTimestamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minute, second);
        return cal.getTimeInMillis();    }
    /**
     * 格式化日期
     *
     * @param milliseconds
     * @return
     */
    public static String formatDateTime(long milliseconds) {
        String format = "";
        if (milliseconds == 0) {
            return format;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        format += cal.get(Calendar.YEAR);
        // MONTH is zero-based, hence the +1 before padding: index 2 becomes 03.
        format += "-"
                + padLeft(String.valueOf(cal.get(Calendar.MONTH) + 1), 2);
        format += "-" + padLeft(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), 2)+ " ";

        format += String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
        format += ":";
        format += String.format("%02d", cal.get(Calendar.MINUTE));
        format += ":";
        format += String.format("%02d", cal.get(Calendar.SECOND));

        return format;
    }

    /**
     * 格式化日期（周.日）
     *
     * @param milliseconds
     * @return
     */
    public static String formatWeekDay(long milliseconds)
    {
        String format = "";
        if (milliseconds == 0)
        {
            return format;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        // Week of year follows the default locale's rules. Week 5 and day 7 give 05.07.
        format += padLeft(String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)), 2);
        format += ".";
        format += padLeft(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), 2);

        return format;
    }


    /**
     * 由年、月、日计算出的数值（年 - 月 + 日）
     *
     * @param milliseconds
     * @return
     */
    public static String formatDateCompact(long milliseconds) {
        String format = "";
        if (milliseconds == 0) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        // Integer arithmetic, not concatenation: for a year Y, March and day 10, this gives Y - 3
        // + 10 = Y + 7.
        format += (cal.get(Calendar.YEAR) - (cal.get(Calendar.MONTH) + 1) + (cal.get(Calendar.DAY_OF_MONTH)));

        return format;
    }

    /**
     * 格式化日期
     *
     * @param milliseconds
     * @return
     */
    public static String formatDate(long milliseconds) {
        String format = "";
        if (milliseconds == 0) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        format += cal.get(Calendar.YEAR);
        format += "-"
                + padLeft(String.valueOf(cal.get(Calendar.MONTH) + 1), 2);
        format += "." + padLeft(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), 2);

        return format;
    }

    /**
     * Prepends '0' until the string reaches the given length. Longer strings and null come back
     * unchanged, and "7" with length 2 becomes "07".
     */
    private static String padLeft(String value, int length) {
        if (value != null && value.length() < length) {
            char c = '0';
            StringBuilder sb = new StringBuilder(value);
            for (int i = 0; i < length - value.length(); i++) {
                sb.insert(0, c);
            }
            return sb.toString();
        } else {
            return value;
        }
    }

    /**
     * 分钟数转友好的时间表示，比如 "1时23分"
     *
     * @param minutes
     * @return
     */
    public static String formatDuration(Double minutes) {
        String display = "0分";
        if (minutes != null) {
            // Each unit is truncated. 1500.9 gives 1 day, then 1500.9/60 - 24 = 1.015 gives 1
            // hour, then 1500.9 - 60 - 1440 = 0.9 gives 0 minutes, shown as 1天1时0分. A null input
            // keeps the default.
            Integer days = (int) (minutes / 1440.0);
            Integer hours = (int) (minutes / 60 - days * 24);
            Integer mins = (int) (minutes - hours * 60 - days * 24 * 60);
            if (days > 0)
                display = String.format("%1$,d天%2$,d时%3$,d分", days, hours, mins);
            else if (hours > 0)
                display = String.format("%1$,d时%2$,d分", hours, mins);
            else
                display = String.format("%1$,d分", mins);
        }
        return display;
    }

    /**
     * 天、时、分转换为分钟数
     *
     * @param days
     * @param hours
     * @param minutes
     * @return
     */
    public static int toMinutes(int days, int hours, int minutes) {
        // Inverse of the split in formatDuration: 1, 2 and 3 give 1440 + 120 + 3 = 1563.
        return days * 24 * 60 + hours * 60 + minutes;
    }

}
