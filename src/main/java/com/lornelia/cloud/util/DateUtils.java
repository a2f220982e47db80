/*
 * Converts between epoch milliseconds, date-time strings and Calendar fields, and turns time spans
 * into display text in Chinese units or Android string resources. Every method is static, and each
 * call builds its own SimpleDateFormat or Calendar; the only field is a constant. The difference
 * methods build on each other: minuteDifference adds 60 times hourDifference, which adds 24 times
 * dayOfYearDifference, and formatChatTime also uses dayOfYearDifference. isSameDay compares local
 * day numbers from getEpochDay. Parse failures are caught and printed, and the method then returns
 * a per-method fallback such as "", 0, null, false or the current time.
 */
package com.lornelia.cloud.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	
	/**
	 * Compares only the day-of-month numbers of now and endDate in the default zone, ignoring
	 * month and year. For example, now on the 3rd and endDate on the 28th of any month gives 3 -
	 * 28 = -25.
	 */
	public static int dayOfMonthDifference(boolean isLastDay_dayOfmonth1,long endDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Date date = new Date(System.currentTimeMillis());
		Date end = new Date(endDate);
		int bitExpireDay = Integer.parseInt(formatter.format(date));
		int dayOfMonth = Integer.parseInt(formatter.format(end));
		return bitExpireDay-dayOfMonth;
	}

	/**
	 * 计算两日期相差天数
	 * @param date2  较大日期
	 * @param date1  较小日期
	 * @return 相差天数
	 */
	public static int dayOfYearDifference(long date2,long date1){
		// Counts calendar days in the default zone, not 24-hour spans. So 23:59 and 00:01 of the
		// next day differ by 1, and the result is positive when date2 is the later time.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date2);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date1);
		int year1 = calendar1.get(Calendar.YEAR);
		int year2 = calendar2.get(Calendar.YEAR);
		int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
		int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
		
		int yearDiff = year1 - year2;
		if(yearDiff > 0){
			// calendar1 holds date2 and calendar2 holds date1. The length of every year from
			// date1's year up to the year before date2's is added. For 2024-01-02 against
			// 2023-12-31 this gives 2 - 365 + 365 = 2.
			int days = day1 - day2;
			for (int y = year2; y < year1; y++) {
				days += new GregorianCalendar().isLeapYear(y) ? 366 : 365;
			}
			return days;
		}else if(yearDiff < 0){
			// Mirror of the case above: the length of every year from date2's year up to the year
			// before date1's is subtracted.
			int days = day1 - day2;
			for (int y = year1; y < year2; y++) {
				days -= new GregorianCalendar().isLeapYear(y) ? 366 : 365;
			}
			return days;
		}else{
			return day1 - day2;
		}
	}
	
	/**
	 * Adds the hour-of-day gap to 24 per calendar day: 01:00 on one day against 23:00 the day
	 * before gives 1 - 23 + 24 = 2. Minutes are ignored, so 10:59 against 10:00 gives 0.
	 */
	public static int hourDifference(long date2,long date1){
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date2);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date1);
		int hour1 = calendar1.get(Calendar.HOUR_OF_DAY);
		int hour2 = calendar2.get(Calendar.HOUR_OF_DAY);
		return hour1-hour2+24*dayOfYearDifference(date2, date1);
	}
	
	/**
	 * Follows the same scheme one level down: 10:05 against 09:55 the same day gives 5 - 55 + 60 *
	 * 1 = 10. Seconds are not considered.
	 */
	public static int minuteDifference(long date2,long date1){
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date2);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date1);
		int minute1 = calendar1.get(Calendar.MINUTE);
		int minute2 = calendar2.get(Calendar.MINUTE);
		return minute1-minute2+60*hourDifference(date2, date1);
	}
	
	/**
	 * 将秒数转换为时分秒
	 * @param timeInSeconds
	 * @return
	 */
	public static String formatDuration(long timeInSeconds) {

		long hours, minutes, seconds;

		// Splits the seconds by integer division: 3725 gives 1 hour, 2 minutes and 5 seconds,
		// shown as 01, 02 and 05. Hours are not capped at 24, so 90000 gives 25.
		hours = timeInSeconds / 3600;
		timeInSeconds = timeInSeconds % 3600;
		minutes = timeInSeconds / 60;
		timeInSeconds = timeInSeconds % 60;
		seconds = timeInSeconds;

		// The unit labels are string resources read through the Context that AppInfo.getContext()
		// returns.
		return padTwoDigits(hours) + AppInfo.getContext().getString(R.string.hours) + padTwoDigits(minutes) + AppInfo.getContext().getString(R.string.minutes) + padTwoDigits(seconds) + AppInfo.getContext().getString(R.string.second);
	}

	private static String padTwoDigits(long number) {
		// Only values 0 through 9 get a leading zero; 123 stays "123" and -5 stays "-5".
		return (number >= 0 && number < 10) ? "0" + number : "" + number;
	}

	/**
	 * 获取当前时间 包括毫秒 
	 * @return
	 */
	public static String getNowWithMillis(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		Date date = new Date(System.currentTimeMillis());
		String nowTime = dateFormat.format(date);
		return nowTime;
	}
	
	
	/**
	 * 获取Gmt8时区时间
	 * @return
	 */
	public static String getGmt8DateTime(){
		try {
			// The fixed UTC+8 offset replaces the device zone for this formatter only. If any
			// exception occurs, the local-zone time from getNowDateTimeString is returned instead.
			TimeZone gmt8Time = TimeZone.getTimeZone("GMT+8:00");
			SimpleDateFormat gmt8Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			gmt8Format.setTimeZone(gmt8Time );
			return gmt8Format.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
			return getNowDateTimeString();
		}
	}
	
	/*获取本月1号 */
	public static String formatFirstDayOfMonth(String format) {
		try {
			Calendar cal = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Only the day field changes, so the time of day stays that of now. An invalid pattern
			// throws inside the try block, and the method then returns null.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			return sdf.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取Gmt8时区时间
	 * @return
	 */
	public static Long getGmt8Millis(){
		try {
			TimeZone gmt8Time = TimeZone.getTimeZone("GMT+8:00");
			SimpleDateFormat gmt8Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			gmt8Format.setTimeZone(gmt8Time );
			// Formats the current instant and parses it back with the same UTC+8 formatter. The
			// round trip keeps the instant but drops the milliseconds, giving the present time
			// truncated to whole seconds.
			return gmt8Format.parse(gmt8Format.format(new Date())).getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return System.currentTimeMillis();
		}
	}
	
	/**
	 * Gives the same output as getNowDateTimeString: the present time in the default zone.
	 */
	public static String getCurrentDateTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String nowTime = dateFormat.format(calendar.getTime());
		return nowTime;
	}
	
	public static String getNowDateTimeString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String nowTime = dateFormat.format(date);
		return nowTime;
	}
	
	/**
	 * 是否是同一天的时间。
	 *
	 * @param time1 A time in UTC milliseconds since epoch.
	 *            从纪元以来的UTC时间
	 * @param time2 Another time in UTC milliseconds since epoch.
	 * @return true if the two time values occur on the same calendar day.
	 * 如果这两个时间发生在同一个日历日期上，返回true
	 */
	public static boolean isSameDay(long time1, long time2) {
		// Pairs 24 hours or more apart are rejected before the day numbers are compared.
		// getEpochDay shifts each time by the default zone's offset, so the comparison uses local
		// dates. In UTC+8, for example, 15:59 UTC and 16:01 UTC fall on different local days
		// although they are two minutes apart.
		long delta = time1 - time2;
		TimeZone tz = TimeZone.getDefault();
		boolean sameDay = delta < 86400000 && delta > -86400000
			&& (getEpochDay(time1, tz) == getEpochDay(time2, tz));
		return sameDay;
	}
	
	/**
	 * 获取该日的日期名称
	 * @param day
	 * @return
	 */
	public static String getWeekdayName(Date day,Context c){
		String[] days = new String[]{
			c.getString(R.string.sunday),
			c.getString(R.string.monday),
			c.getString(R.string.tuesday),
			c.getString(R.string.wednesday),
			c.getString(R.string.thursday),
			c.getString(R.string.friday),
			c.getString(R.string.saturday)};
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
		// Sunday-first array. The guard maps any negative index to Sunday.
		int day_of_week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		
		return days[day_of_week >= 0 ? day_of_week : 0];
	}
	
	 /**
	 *返回两个日期的间隔秒
	 *
	 * @return int型数值
	 */
    public static int getSecondsDifference(long time1, long time2) {
        // Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1. The int
        // cast wraps for gaps beyond about 68 years.
        return (int)((time1 - time2)/1000);
    }

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"格式的时间转换为相对时间，
	 * 例如: 42分钟前, 3小时前, 2010-11-08
	 * @param formatDate  输入时间字符串，例如"2010-11-08 18:57:50"
	 * @return  
	 * 1. < 60 分钟 - X分钟前 2. < 24 小时 - X小时前 3. 其它 - yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getRelativeTime(String formatDate){
		String relativeTime = "";
		
		 SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		  long datetime;
		  try {
			  datetime = dateformat.parse(formatDate).getTime();
			  
			  //兼容时间戳输入 
			  if((datetime+"").length() < 13){
				  datetime = datetime * 1000;
			  }
			  long diff = System.currentTimeMillis() - datetime;
			  //毫秒为单位：1分钟=60*1000毫秒  时分秒毫秒
			  if (diff < 3600000) {
					  // diff / 60000 is long division, so the value is truncated before Math.ceil
					  // sees it: 150 seconds gives "2分钟前" and anything under a minute gives
					  // "0分钟前". A future time gives a negative diff and a negative count.
					  relativeTime = (int) Math.ceil(diff / (60 * 1000)) == 60 ? "1小时前" : ((int) Math.ceil(diff / (60 * 1000))) + "分钟前";
				  } else if (diff < 86400000){
					  // Hours are truncated the same way, so 5 hours 40 minutes gives "5小时前".
					  // Spans of 24 hours or more fall to the date-only branch below.
					  relativeTime = (int) Math.ceil(diff / (60 * 60 * 1000)) == 24 ? new SimpleDateFormat("yyyy-MM-dd").format(datetime) : ((int) Math.ceil(diff / (60 * 60 * 1000))) + "小时前";
				  }else{
					  relativeTime = new SimpleDateFormat("yyyy-MM-dd").format(datetime);
				  }
		  } catch (Exception e) {
			  // On a parse failure, relativeTime keeps its initial "" and that is returned.
			  e.printStackTrace();
		  }
		  return relativeTime;
	}

	/**
	 * 获取当前日期
	 * @return
	 */
	public static String getGmt8Date(){
		try {
			// Gives today's date at UTC+8, falling back to the local-zone date from getTodayDate
			// if anything throws.
			TimeZone gmt8Time = TimeZone.getTimeZone("GMT+8:00");
			SimpleDateFormat gmt8Format = new SimpleDateFormat("yyyy-MM-dd");
			gmt8Format.setTimeZone(gmt8Time );
			return gmt8Format.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
			return getTodayDate();
		}
	}

	// yyyy-MM-dd HH:mm:ss转yyyy-MM-dd HH:mm
	public static String formatToMinute(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat toMinuteSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			// Seconds are dropped, not rounded, so 18:57:59 becomes 18:57. A parse failure returns
			// "".
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return toMinuteSdf.format(date);
	}

	// 解析年月日时间格式得到毫秒
	public static long parseDateToMillis(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// ms stays 0 when parsing fails, which is the epoch instant. A successful parse gives
		// local midnight of that date.
		long ms = 0;
		try {
			ms = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ms;
	}

	// 解析年月日时分秒得到毫秒转字符串
	public static String dateTimeToMillisString(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Returns the epoch milliseconds of the local-zone time as a decimal string, or "" if
		// parsing fails.
		return String.valueOf(date.getTime());
	}

	// 获取今天日期
	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		return  sdf.format(date);
	}
	// 获取当前年月
	public static String getCurrentYearMonth(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Date date = new Date(System.currentTimeMillis());
		return  sdf.format(date);
	}

	// yyyy-MM-dd HH:mm:ss 转显示格式
	public static String formatChatTime(String queryDate) {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long queryLong = format.parse(queryDate).getTime();

			// Days are calendar days, not whole 24-hour spans. Three or more days return the input
			// unchanged, and a parse failure returns "".
			long days = dayOfYearDifference(System.currentTimeMillis(), queryLong);

			// A query time in the future gives a negative day count, so it also takes the first
			// branch and shows only HH:mm.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String strTime = sdf.format(queryLong);
			// 一天内
			if (days < 1) {
				queryDate = strTime;
			} else if (days == 1) {
				queryDate = "昨天 " + strTime;
			} else if (days == 2) {
				queryDate = "前天 " + strTime;
			}

		} catch (Exception e) {
			e.printStackTrace();
			queryDate = "";
		}
		return queryDate;
	}

	// 解析时间字符串得到毫秒
	public static long parseDateTimeMillis(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			// Returns 0 if parsing fails.
			return 0;
		}
		return date.getTime();
	}

	/**
	 * 格式化秒为天/小时/分钟
	 * @param totalSeconds 总秒数
	 * @return 格式化后的时间字符串，如 "1天2小时15分钟"
	 */
	public static String formatDurationChinese(long totalSeconds) {
		// 计算天、小时、分钟
		long days = totalSeconds / 86400;           // 86400 秒 = 1 天
		long remainingAfterDays = totalSeconds % 86400;
		long hours = remainingAfterDays / 3600;      // 3600 秒 = 1 小时
		long remainingAfterHours = remainingAfterDays % 3600;
		long minutes = remainingAfterHours / 60;     // 60 秒 = 1 分钟
		long seconds = remainingAfterHours % 60;

		// Day and hour parts are written only when nonzero, but a minute part always appears.
		// Seconds are dropped once there are whole minutes; a leftover under a minute with no
		// whole minutes shows as "1分钟". For example, 90061 gives 1天1小时1分钟, 3630 gives 1小时1分钟, and
		// 3600 gives 1小时0分钟.
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (minutes > 0) {
			sb.append(minutes).append("分钟");
		} else if (seconds > 0) {
			sb.append("1分钟");
		} else {
			sb.append("0分钟");
		}
		return sb.toString();
	}

	// 计算从开始到结束的时间（向上取整）
	public static int getMinutesCeil(long startTime,long stopTime){
		// Any leftover milliseconds add a minute: 61000 gives 2 and 60000 gives 1. A negative span
		// has a remainder of zero or below, so nothing is added and division truncates toward
		// zero: -61000 gives -1.
		long duration = stopTime - startTime;
		int minute = duration % (60 * 1000) > 0 ? 1 : 0;
		int minutes = (int) (duration / 60 / 1000) + minute;
		return minutes;
	}


	 /**
	 * @param format
	 * @param weekDay 目标星期  1--周日  2-- 周一
	 *
	 */
    private static String formatWeekDay(String format, int weekDay){
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // weekDay uses Calendar numbering, 1 for Sunday through 7 for Saturday. Other days
            // shift within the current Sunday-first week, so from Wednesday (4) a target of Monday
            // (2) moves back 2 days. A Sunday target counts as the week's end: from Wednesday the
            // interval is -3, so 7 - 3 = 4 days are added. The time of day is kept, and an invalid
            // pattern returns null.
            int curWeek = cal.get(Calendar.DAY_OF_WEEK);
            if(curWeek==weekDay){
				return  sdf.format(cal.getTime());
			}
			int interval = weekDay - curWeek;
            if (weekDay == 1) {
                cal.add(Calendar.DATE, 7 - Math.abs(interval));
            }else{
                cal.add(Calendar.DATE , interval);
            }
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
	

	// 解析时间戳精确到秒转化为时间
	public static String formatDate(long time){
		// 兼容时间戳输入
		if((time+"").length() < 13){
			time = time * 1000;
		}
		// Values with fewer than 13 characters were scaled to milliseconds above, so a 10-digit
		// seconds value such as 1700000000 is multiplied by 1000. A negative value's minus sign
		// counts as one character.
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	// yyyy-MM-dd HH:mm:ss转yyyy-MM-dd
	public static String toDateString(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;    
		try {
			// Only the date part is kept; "" is returned if parsing fails.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		String timeStr = sdf1.format(date);
		return timeStr;
	}
	public static boolean isSameMonth(Date date){
		Calendar todayCalendar = Calendar.getInstance();
		todayCalendar.setTimeInMillis(System.currentTimeMillis());
		Calendar orderCalendar = Calendar.getInstance();
		orderCalendar.setTime(date);
		// The year and month fields are both compared.
		return orderCalendar.get(Calendar.YEAR)==todayCalendar.get(Calendar.YEAR)
				&& orderCalendar.get(Calendar.MONTH)==todayCalendar.get(Calendar.MONTH);
	}
	/**
	 * 获取X小时前时间*/
	public static String getHoursAgo(int hour){
		Calendar calendar = Calendar.getInstance();
	    int nHour = calendar.get(Calendar.HOUR_OF_DAY);
		// Calendar is lenient by default, so a negative hour rolls back into earlier days: at
		// 03:00 with hour 5, HOUR_OF_DAY becomes -2 and the result is 22:00 the day before.
		// Minutes and seconds keep their current values.
		calendar.set(Calendar.HOUR_OF_DAY, nHour - hour);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}


	/**
	 * 判断两个字符串时间是否同一天
	 *
	 * @param start
	 * @param end
	 * @return
	 */
	public static boolean isSameDayStrings(String start,String end) {

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long starts = sdf.parse(start).getTime();
			long ends = sdf.parse(end).getTime();
			// Both strings are parsed in the default zone before the shared same-day check; if
			// either fails to parse, the result is false.
			return isSameDay(starts, ends);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return false;


	}
	/**
	 * 将yyyy-MM-dd HH:mm:ss格式的字符串按照指定格式处理
	 *
	 * @param pattern
	 * @return
	 */
	public static String formatTimeWithPattern(String pattern,String time) {
		// The input must match yyyy-MM-dd HH:mm:ss, while pattern sets only the output. The
		// constructor below throws IllegalArgumentException for an invalid pattern, outside the
		// try block.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long part = 0;
		try {
			part = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// On a parse failure an empty string is returned.
		return new SimpleDateFormat(pattern).format(new Date(part));
	}
	
	/**
	 *分钟转为  几小时-几天格式的字符串
	 */
	public static String formatMinutes(int minutes) {
		// Integer division keeps only the largest unit: 1500 gives 1天 and 125 gives 2小时. Zero and
		// negative input end in 分钟.
		if (minutes >= 60 * 24) {
			return minutes / 60 / 24 + "天";
		} else if (minutes >= 60) {
			return minutes / 60 + "小时";
		}
		return minutes + "分钟";
	}
	
	/**
	 * 获取当前时间的日历
	 */
	public static Calendar getCurrentCalendar(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return calendar;
	}

	public static String formatYearMonth(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		return sdf.format(date);
	}
	
	/**
	 * This is 30 days of 24 hours, or 2,592,000,000 ms. The long first factor keeps the product
	 * from overflowing int. getAdjustedMillis subtracts this fixed span, not a calendar month.
	 */
	private static final long CONSTANT = 30L * 24 * 60 * 60 * 1000;
	public static long getAdjustedMillis(){
		return System.currentTimeMillis() - CONSTANT ;
	}

	public static Date parseYearMonth(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

		try {
			Date mDate = sdf.parse(date);
			return mDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure returns the current instant, not null. A successful parse gives local
		// midnight on the 1st of that month.
		return new Date();
	}

	/**
	 *  根据时间戳  获取时间的展示格式
	 * @param value
	 * @return
	 */
	public static String formatSmartTime(long value) {
		long ms=value;
		// Uses the same digit-count rule as formatDate: fewer than 13 characters means seconds.
		if((value+"").length() < 13){
			ms = value * 1000;
		}
		String result  = "";
		Calendar today = Calendar.getInstance();
		today.setTime(new Date(System.currentTimeMillis()));
       try {
		   Calendar c = Calendar.getInstance();
		   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		   c.setTime(new Date(ms));
		   int year=c.get(Calendar.YEAR);
		   if(year==today.get(Calendar.YEAR)){
			   // day is the day-of-year gap within the current year. 0 shows HH:mm, -1 and -2 add
			   // prefixes, and any other gap, including future days, shows MM-dd by cutting
			   // "yyyy-" off the date. A time in another year, even the previous day across New
			   // Year, shows the full yyyy-MM-dd.
			   int day = c.get(Calendar.DAY_OF_YEAR)- today.get(Calendar.DAY_OF_YEAR);
			   SimpleDateFormat  fmt=   new SimpleDateFormat("HH:mm");
			   result = fmt.format(ms);
			   if(day!=0){
				   switch (day) {
					   case -1:
						   result="昨天  "+result;
						   break;
					   case -2:
						   result="前天  "+result;
						   break;
					   default:
						   result= format.format(ms).substring(5);
						   break;
				   }
			   }

		   }else{
			   result = format.format(ms);
		   }
	   }catch (Exception e){
		   e.printStackTrace();
	   }
		return result;
	}
	

	public static String formatHms(int s) {
	    long timeMs = (long) s;
	    // Splits whole seconds into h:m:s, with ms holding the leftover seconds. For example, 3725
	    // gives 01:02:05, and hours are not wrapped, so 90000 gives 25:00:00.
	    long ms = timeMs % 60;   
	    long minute = (timeMs / 60) % 60;
        long hour = timeMs / 3600;
        VoiceLog.logObject("timeMs="+timeMs);
        return new Formatter().format("%02d:%02d:%02d", hour, minute, ms).toString();   
    }
	
	
	/**
	 * 时间戳 转 "yyyy-MM-dd HH:mm:ss" 
	 * @return
	 */
	public static String formatDateTime(long ms){
		Date date = new Date(ms);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * 间隔秒数 
	 * @return
	 */
	public static int getSecondsSince(long ms,String depositDate){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		VoiceLog.logObject("---->间隔秒" +formatter.format(new Date(ms))+"___"+depositDate);
		 long depositDateS = 0;
	      try {
	    	  depositDateS = formatter.parse(depositDate).getTime();
	      } catch (ParseException e) {
	          e.printStackTrace();
	      }
	      // If depositDate fails to parse, depositDateS stays 0 and the span is measured from the
	      // epoch. The result truncates toward zero before the int cast.
	      return (int)((ms-depositDateS)/1000);
	}
	
	public static String formatMonthDayTime(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The year and the seconds are dropped; "" is returned if parsing fails.
		SimpleDateFormat toMinuteSdf = new SimpleDateFormat("MM-dd HH:mm");
		Date tempDate = null;
		try {
			tempDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return toMinuteSdf.format(tempDate);
	}

	public static Calendar getEpochCalendar() {
		Calendar calc = Calendar.getInstance();
		// Only the year changes, so month, day and time stay those of now. A Feb 29 rolls
		// leniently to Mar 1, since 1970 has no leap day.
		calc.set(Calendar.YEAR, 1970);
		return calc;
	}

	private static long getEpochDay(long time, TimeZone tz) {
		// Adds the zone's offset at that instant, including daylight saving, so dividing by
		// 86,400,000 counts local days. Division truncates toward zero, so local times of -1000 ms
		// and +1000 ms both give day 0.
		return (time + tz.getOffset(time)) / 86400000L;
	}
	/** 
     * 计算两个时间差，返回带小数的分钟数
     *  
     * @param date1 开始时间（毫秒）
     * @param date2 结束时间（毫秒）
     * @return 分钟
     */  
    public static float getHoursFloat( long date1, long date2) {   
        float result = 0;   
        try {   
            // The result is in minutes, with the seconds as a fraction: a 150-second span gives
            // 2.5. A span over Integer.MAX_VALUE seconds makes parseInt throw; the exception is
            // caught and 0 is returned.
            long diff = (date2 - date1) / 1000;   // 毫秒--秒    
            result = secondsToHoursFloat(Integer.parseInt(diff + ""));
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return result;   
    }   
      
    /** 
     * 秒转化为带小数的分钟数（如 2.5）
     * @param seconds 
     * @return 
     */  
    private static float secondsToHoursFloat(int seconds) {  
        int second = seconds; // 总秒数  
        int hour = 0;   // 时  
        int minutes = 0;  // 分  
          
        // Each branch ends with whole minutes (hour * 60 + minutes) and leftover seconds. Exactly
        // 3600 takes the else branch as 60 minutes. 3660 leaves hour 1 and second 60 with minutes
        // 0, giving 60 + 60/60 = 61.
        if (second > 60*60) {  
            hour = second / (60*60);          // 整数---小时  
            second = second% (60*60);         // 余数---秒  
            if (second == 0) {  
                minutes = 0;  
                second = 0;  
            } else if(second > 60){  
                minutes = second / 60;  
                second = second % 60;  
                if (second == 0) {  
                    second = 0;  
                }  
            } else{  
                minutes = 0;  
            }  
        } else{  
            hour = 0;  
            minutes = second / 60;  
            second = second % 60;  
            if (second == 0) {  
                second = 0;  
            }  
        }  
          
        // The seconds-over-60 quotient and the final sum pass through DecimalMath as decimal
        // strings with a scale argument of 2, and each result is parsed back to float.
        float secondFloat = Float.parseFloat(DecimalMath.divideDecimal( second +"", "60", 2)); // 秒 --0.05形式  
        float result = Float.parseFloat(DecimalMath.addDecimal( "" + (float) (hour * 60 + minutes), secondFloat +"", 2));//2种时间相加  
          
        return result;  
    }
}
