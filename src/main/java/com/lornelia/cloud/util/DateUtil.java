/*
 * Wraps one mutable Calendar in the default time zone together with a format pattern. An instance
 * without its own pattern uses the static defaultPattern, which setDefaultPattern changes for
 * every such instance at once. String inputs to compareTo, isBefore, isAfter and the diff methods
 * are parsed with the instance's pattern into a fresh DateUtil, so results see only the fields
 * that pattern holds. The add, next and previous methods change the calendar in place, and the add
 * methods return this for chaining. computeDiff builds a field-by-field DateDiff, and formatDiff
 * prints one by filling a pattern's letter runs with zero-padded numbers.
 */
package com.lornelia.cloud.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil implements Cloneable {
    public static final String FORMAT_MILLIS = "yyyy/MM/dd HH:mm:ss.SSS";
    public static final String FORMAT_SECONDS_SLASH = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_SECONDS_DASH = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_COMPACT = "yyyyMMddHHmmss";
    public static final String FORMAT_DATE_SLASH = "yyyy/MM/dd";
    public static final String FORMAT_DATE_DASH = "yyyy-MM-dd";
    public static final String FORMAT_DATE_COMPACT = "yyyyMMdd";

    private Calendar calendar = null;
    private String pattern = null;
    /**
     * Shared by all instances whose pattern is null, clones of them included, so changing it
     * changes their toString output and their parsing.
     */
    private static String defaultPattern = FORMAT_MILLIS;

    public static String today() {
        return new DateUtil(DateUtil.FORMAT_DATE_SLASH, System.currentTimeMillis()).toString();
    }

    /**
     * Returns true when date, read as yyyy/MM/dd, is today or a later day, and false for null or
     * empty input. compareTo reformats today without its time of day, so any time on the same day
     * compares equal.
     */
    public static boolean isNotAfterToday(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }

        DateUtil dateUtil = new DateUtil(FORMAT_DATE_SLASH, System.currentTimeMillis());
        return dateUtil.compareTo(date) <= 0;
    }

    public static void setDefaultPattern(String pattern) {
        if (pattern != null) {
            defaultPattern = pattern;
        }
    }

    public DateUtil(String pattern) {
        calendar = Calendar.getInstance();
        this.pattern = pattern;
    }

    public DateUtil(String pattern, long timeInMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        this.pattern = pattern;
    }

    /**
     * parse runs after the pattern is set because it reads getPattern(). On a failed parse the
     * calendar keeps the current time from Calendar.getInstance.
     */
    public DateUtil(String pattern, String dateString) {
        calendar = Calendar.getInstance();
        this.pattern = pattern;
        parse(dateString);
    }

    public DateUtil(long timeInMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
    }

    public DateUtil() {
        calendar = Calendar.getInstance();
    }

    /**
     * Both sides are parsed from text in getPattern(), so fields the pattern lacks are dropped:
     * with yyyy/MM/dd, this at 18:30 and a dateString for the same day give 0. The result is the
     * sign from Calendar.compareTo (-1, 0 or 1) widened to long. If dateString does not parse,
     * date2 keeps the current instant, so the comparison is made against now.
     */
    public long compareTo(String dateString) {
        DateUtil date = new DateUtil(getPattern(), toString());
        DateUtil date2 = new DateUtil(getPattern(), dateString);
        return date.calendar.compareTo(date2.calendar);
    }

    /**
     * 增加分钟
     *
     * @param minute
     */
    public DateUtil addMinutes(int minute) {
        // Calendar.add carries into larger fields, so adding 50 minutes to 10:30 gives 11:20.
        calendar.add(Calendar.MINUTE, minute);
        return this;
    }

    public void setMillis(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    /**
     * 增加月
     *
     * @param month
     */
    public DateUtil addMonths(int month) {
        // Calendar.add clamps the day to the new month's length, so adding one month to the 31st
        // lands on the 30th of a 30-day month.
        calendar.add(Calendar.MONTH, month);
        return this;
    }

    /**
     * 增加秒
     *
     * @param second
     */
    public DateUtil addSeconds(int second) {
        calendar.add(Calendar.SECOND, second);
        return this;
    }

    /**
     * 增加天
     *
     * @param day
     */
    public DateUtil addDays(int day) {
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return this;
    }

    /**
     * 增加小时
     *
     * @param hour
     */
    public DateUtil addHours(int hour) {
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return this;
    }

    /**
     * 增加年
     *
     * @param year
     */
    public DateUtil addYears(int year) {
        calendar.add(Calendar.YEAR, year);
        return this;
    }

    /**
     * 设置格式化日期格式.
     * 例如：yyyy/MM/dd HH:mm:ss
     *
     * @param pattern
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 获取格式化日期格式,未设置时返回默认格式.
     *
     * @return
     */
    public String getPattern() {
        if (pattern == null) {
            return defaultPattern;
        } else {
            return pattern;
        }
    }

    /**
     * 返回毫秒
     *
     * @return 日期的毫秒
     */
    public long getMillis() {
        return calendar.getTimeInMillis();
    }

    /**
     * 获取年
     *
     * @return
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取月 (1-12)
     *
     * @return
     */
    public int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获取日
     *
     * @return
     */
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取当月天数
     *
     * @return
     */
    public int getDaysOfMonth() {
        // Gives 28 to 31, depending on the calendar's current month and year.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取小时
     *
     * @return
     */
    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 设置日期和时间，month 为 1-12
     */
    public final void setDateTime(int year, int month, int day, int hour, int minute, int second, int millis) {
        // This set overload leaves milliseconds alone, hence the separate set below. The calendar
        // is lenient by default, so out-of-range values roll over into the next field instead of
        // failing.
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
    }

    /**
     * 返回上一天
     */
    public void previousDay() {
        calendar.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * 返回上一月
     */
    public void previousMonth() {
        calendar.add(Calendar.MONTH, -1);
    }

    /**
     * 返回上一年
     */
    public void previousYear() {
        calendar.add(Calendar.YEAR, -1);
    }

    /**
     * 日期设置为当月月末
     */
    public void setToMonthEnd() {
        // Uses the actual last day of the current month, for example 29 in a leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 日期设置为当月月初
     */
    public void setToMonthStart() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 返回次日
     */
    public void nextDay() {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * 返回下个月
     */
    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
    }

    /**
     * 返回下一年
     */
    public void nextYear() {
        calendar.add(Calendar.YEAR, 1);
    }

    /**
     * 格式化日期
     *
     * @return 日期字符串
     */
    @Override
    public String toString() {
        // Formats with this instance's pattern or, when that is null, with the static default at
        // the moment of the call.
        return format(getPattern());
    }

    /**
     * 判断是否为之前日期
     *
     * @param dateString 日期字符串，符合getPattern()样式
     * @return
     */
    public boolean isBefore(String dateString) {
        // Compares at the pattern's precision, so a dateString equal at that precision makes both
        // isBefore and isAfter false.
        return compareTo(dateString) < 0;
    }

    /**
     * 判断是否为之后日期
     *
     * @param dateString 日期字符串，符合getPattern()样式
     * @return
     */
    public boolean isAfter(String dateString) {
        return compareTo(dateString) > 0;
    }

    /**
     * 增加毫秒
     *
     * @param millis
     */
    public DateUtil addMillis(int millis) {
        calendar.add(Calendar.MILLISECOND, millis);
        return this;
    }

    /**
     * 返回一个克隆对象
     *
     * @return DateUtil
     */
    @Override
    public DateUtil clone() {
        DateUtil clone = new DateUtil();
        // Calendar.clone gives the copy its own calendar, so adding to the clone leaves this one
        // unchanged. A null pattern is copied as null and keeps following the default.
        clone.calendar = (Calendar) this.calendar.clone();
        clone.pattern = this.pattern;
        return clone;
    }

    /**
     * Inner rather than static, so format can reach the outer formatDiff. computeDiff sets sign to
     * -1 when this date is later than the other, 1 when earlier and 0 when equal. toString shows
     * "超过" only for -1.
     */
    public class DateDiff {
        public int sign = 1;
        public int years;
        public int months;
        public int days;
        public int hours;
        public int minutes;
        public int seconds;
        public int millis;

        public String format(String pattern) {
            return formatDiff(pattern, this);
        }

        @Override
        public String toString() {
            return (sign < 0 ? "超过" : "还有") + "" + years + "年" + months + "月" + days + "天" + hours + "时" + minutes
                    + "分" + seconds + "秒" + millis + "毫";
        }
    }

    private DateDiff computeDiff(Calendar a, Calendar b) {
        DateDiff diff = new DateDiff();
        // swapState holds the -1, 0 or 1 from Calendar.compareTo. The swap below only changes
        // which local reference is subtracted from which; the Calendars themselves are untouched.
        int swapState = a.compareTo(b);
        diff.sign = -swapState;

        if (swapState < 0) {
            // if a < b, swap a and b
            // in order to facilitate subtraction operation
            Calendar t = a;
            a = b;
            b = t;
        }

        // Each field is subtracted on its own. The checks below then borrow one unit from the next
        // larger field for every negative value, from milliseconds up to years.
        diff.years = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        diff.months = a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        diff.days = a.get(Calendar.DATE) - b.get(Calendar.DATE);
        diff.hours = a.get(Calendar.HOUR_OF_DAY) - b.get(Calendar.HOUR_OF_DAY);
        diff.minutes = a.get(Calendar.MINUTE) - b.get(Calendar.MINUTE);
        diff.seconds = a.get(Calendar.SECOND) - b.get(Calendar.SECOND);
        diff.millis = a.get(Calendar.MILLISECOND) - b.get(Calendar.MILLISECOND);

        if (diff.millis < 0) {
            diff.millis += 1000;
            diff.seconds--;
        }
        if (diff.seconds < 0) {
            diff.seconds += 60;
            diff.minutes--;
        }
        if (diff.minutes < 0) {
            diff.minutes += 60;
            diff.hours--;
        }
        if (diff.hours < 0) {
            diff.hours += 24;
            diff.days--;
        }
        if (diff.days < 0) {
            // A day borrow uses the length of b's month, b being the earlier date. Example: b is
            // the 28th of a 30-day month at 23:00 and a is the 3rd of the next month at 01:00.
            // Hours 1-23 = -22 become 2, leaving days at 3-28-1 = -26. Those become 4, leaving
            // months at 1-1 = 0, so the result is 4 days 2 hours.
            diff.days += b.getActualMaximum(Calendar.DAY_OF_MONTH);
            diff.months--;
        }
        if (diff.months < 0) {
            diff.months += 12;
            diff.years--;
        }

        return diff;
    }

    /**
     * 获取时间差
     *
     * @param dateString
     * @return 返回时间差
     */
    public DateDiff diffFrom(String dateString) {
        DateUtil date2 = new DateUtil(getPattern(), dateString);
        // this calendar goes in as a, so the DateDiff sign is -1 when this date is later than
        // dateString.
        return computeDiff(calendar, date2.calendar);
    }

    /**
     * 获取相差天数，忽略小时、分钟、秒和毫秒 (负数表示 dateString 在之前)
     *
     * @param dateString
     * @return long
     */
    public long diffDays(String dateString) {
        // Copies this time of day onto date2 so only whole days differ; the division rounds to
        // the nearest day. Example: this is the 5th at 18:00 and dateString is the 8th, giving 3.
        DateUtil date2 = new DateUtil(getPattern(), dateString);
        date2.calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        date2.calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        date2.calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        date2.calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));

        // The negation makes the count positive when dateString is later. Copying the time of day
        // can still leave 23- or 25-hour gaps across a daylight-saving change, and the rounding
        // counts each of those as one day.
        return -Math.round((this.getMillis() - date2.getMillis()) / 86400000.0);
    }

    /**
     * 获取相差秒数，忽略毫秒 (负数表示 dateString 在之前)
     *
     * @param dateString
     * @return long
     */
    public long diffSeconds(String dateString) {
        DateUtil date2 = new DateUtil(getPattern(), dateString);
        // Copying this calendar's milliseconds leaves only whole-second gaps. The result is
        // positive when dateString is later: this at 10:00:00 and dateString at 10:01:30 give 90.
        date2.calendar.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));

        return -(this.getMillis() - date2.getMillis()) / 1000;
    }

    /**
     * 获取分钟
     *
     * @return
     */
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * 获取秒
     *
     * @return
     */
    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * 获取毫秒
     *
     * @return 日期的毫秒
     */
    public int getMillisOfSecond() {
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * 格式化日期
     *
     * @param pattern
     * @return 日期字符串
     */
    public String format(String pattern) {
        // A new SimpleDateFormat is made on each call, since SimpleDateFormat instances are not
        // thread-safe and this one is never shared.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(calendar.getTime());
    }

    /**
     * 格式化当前时间
     *
     * @return 日期字符串
     */
    public String formatNow() {
        // Formats the current time with this instance's pattern, without changing this calendar.
        return new DateUtil(System.currentTimeMillis()).format(getPattern());
    }

    /**
     * 将日期格式化输出
     *
     * @param timeInMillis
     * @return 日期字符串
     */
    public String formatMillis(long timeInMillis) {
        return new DateUtil(getPattern(), timeInMillis).toString();
    }

    /**
     * 用指定的模式解析字符串日期
     * <p>
     * 解析失败返回 null
     *
     * @param pattern patten string, e.g year = yyyy, month = MM, day = dd, hour = H or HH,
     *                minute = mm, second = ss e.g yyyy/MM/dd H:mm:ss, yyyy/MM/dd HH:mm:ss, yyyy/MM/dd and so
     *                on
     * @param s       要解析的字符串日期
     * @return DateDiff
     */
    private DateDiff parseWithPattern(String pattern, String s) {
        // Walks each run of pattern letters. A value runs from obegin to the pattern's next
        // literal text as found in s, or spans the run's own width when no run follows. For "H:mm"
        // and "7:05", run H ends at the ':' at index 1, giving hours 7 and obegin 2. Run mm has no
        // run after it, so it takes 2 characters, "05", giving minutes 5. A non-numeric value or
        // an out-of-range index returns null.
        DateDiff diff = new DateDiff();

        Pattern p = Pattern.compile("[yMdHmsS]+");
        Matcher m = p.matcher(pattern);
        int ostart = 0;
        boolean is_first = true;
        int obegin = 0;
        while (m.find(ostart)) {
            ostart = m.end();
            if (is_first) {
                is_first = false;
                // Literal text before the first run is assumed to have the same length in s as in
                // the pattern.
                obegin += m.start();
            }
            char c = m.group().charAt(0);
            int begin = obegin;
            int end = obegin + m.group().length();
            if (m.find()) {
                String nexttag = pattern.substring(ostart, m.start());
                if (nexttag.length() != 0) {
                    end = s.indexOf(nexttag, obegin);
                }
            }
            try {
                int num = Integer.parseInt(s.substring(begin, end));
                // Exactly one character is skipped after each value, so separators are expected to
                // be a single character.
                obegin = end + 1;
                switch (c) {
                    case 'y':
                        diff.years = num;
                        break;
                    case 'M':
                        diff.months = num;
                        break;
                    case 'd':
                        diff.days = num;
                        break;
                    case 'H':
                        diff.hours = num;
                        break;
                    case 'm':
                        diff.minutes = num;
                        break;
                    case 's':
                        diff.seconds = num;
                        break;
                    case 'S':
                        diff.millis = num;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                return null;
            }

        }

        return diff;
    }

    /**
     * 解析字符串日期(转换时间溢出时，比如 2013-02-29 自动转化为 2013-03-01）
     *
     * @param s 要转换的字符串
     * @return 解析失败返回 false
     */
    public boolean parse(String s) {
        // The formatter is lenient, as the Javadoc notes. Any exception returns false and leaves
        // the calendar unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat(getPattern(), Locale.getDefault());
        Date date;
        try {
            date = formatter.parse(s);
        } catch (Exception e) {
            return false;
        }
        calendar.setTime(date);
        return true;
    }

    /**
     * 格式化差异值
     *
     * @param pattern
     * @param diff
     * @return 差异值
     */
    private String formatDiff(String pattern, DateDiff diff) {
        // Each letter class is handled in turn, and every run of that letter is replaced by its
        // field zero-padded to the run's width. With "HH时mm分", 5 hours and 7 minutes print as
        // "05时07分". Widths are minimums: 123 hours under "H" print as "123".
        String patterns[] = {"y+", "M+", "d+", "H+", "m+", "s+", "S+"};

        StringBuilder cpattern = new StringBuilder(pattern);
        int diff_pattern = 0;
        try {
            for (int i = 0; i < patterns.length; i++) {
                String p = patterns[i];
                Pattern pt = Pattern.compile(p);
                Matcher m = pt.matcher(cpattern.toString());
                diff_pattern = 0;
                while (m.find()) {
                    String rpl = null;
                    char c = p.charAt(0);
                    switch (c) {
                        case 'y':
                            rpl = String.format("%0" + m.group().length() + "d", diff.years);
                            break;
                        case 'M':
                            rpl = String.format("%0" + m.group().length() + "d", diff.months);
                            break;
                        case 'd':
                            rpl = String.format("%0" + m.group().length() + "d", diff.days);
                            break;
                        case 'H':
                            rpl = String.format("%0" + m.group().length() + "d", diff.hours);
                            break;
                        case 'm':
                            rpl = String.format("%0" + m.group().length() + "d", diff.minutes);
                            break;
                        case 's':
                            rpl = String.format("%0" + m.group().length() + "d", diff.seconds);
                            break;
                        case 'S':
                            rpl = String.format("%0" + m.group().length() + "d", diff.millis);
                            break;
                        default:
                            break;
                    }

                    // Match offsets refer to the text as it was before this pass's edits.
                    // diff_pattern holds the total length change from earlier replacements in the
                    // pass and shifts the offsets onto the builder: after "H" becomes "123", later
                    // H runs sit 2 characters further right.
                    cpattern.delete(m.start() + diff_pattern, m.end() + diff_pattern);
                    cpattern.insert(m.start() + diff_pattern, rpl);

                    diff_pattern += -m.group().length() + rpl.length();
                }
            }
        } catch (Exception e) {
            // Any formatting error returns an empty string rather than a partly replaced pattern.
            return "";
        }

        return cpattern.toString();
    }

    /**
     * 判断 timeString 加七天后是否晚于 serviceTime
     *
     * @param timeString
     * @param serviceTime
     * @return
     */
    public static boolean isWithinSevenDays(String timeString, long serviceTime) {

        if (TextUtils.isEmpty(timeString)) {
            return false;
        }

        try {
            Calendar validCal = Calendar.getInstance();
            // Date(String) uses the legacy Date.parse rules and throws IllegalArgumentException on
            // text it cannot read, which the catch turns into false.
            Date date = new Date(timeString);
            validCal.setTime(date);
            validCal.add(Calendar.DAY_OF_MONTH, 7);
            // True when timeString plus seven calendar days is still later than serviceTime, with
            // both compared as epoch milliseconds.
            return validCal.getTime().getTime() > new Date(serviceTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
