/*
 * Date helpers built on Calendar and SimpleDateFormat cover a calendar-day difference,
 * reformatting text in one of three accepted layouts, formatting, and adding days. Each call
 * creates its own formatter, so no formatter is shared between threads.
 */
package com.welvemex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/** strDateToString能识别的日期文本格式, 依次尝试 */
	private static final String[] PARSE_FORMATS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * 两个日期相差的天数(date2 - date1), 按日历日计算
	 */
	public static long getBetweenDays(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		// Zeroing the time fields makes 23:59 on one day and 00:01 on the next differ by one day
		// rather than zero.
		clearTime(c1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		clearTime(c2);
		long diff = c2.getTimeInMillis() - c1.getTimeInMillis();
		// 四舍五入以抵消夏令时带来的一小时偏差
		return Math.round(diff / (24 * 60 * 60 * 1000d));
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 把日期文本(如 2015-06-30 23:59:59 或 2015-06-30)转成format格式, 无法解析时返回""
	 */
	public static String strDateToString(String strDate, String format) {
		if (strDate == null || strDate.trim().length() == 0) {
			return "";
		}
		String text = strDate.trim();
		// parse(String) ignores trailing text, so trying the short pattern first would accept a
		// full timestamp and drop its time; trying the longest first keeps it, and strict parsing
		// still rejects dates like 2015-02-30.
		for (String pattern : PARSE_FORMATS) {
			SimpleDateFormat parser = new SimpleDateFormat(pattern);
			parser.setLenient(false);
			try {
				Date date = parser.parse(text);
				return new SimpleDateFormat(format).format(date);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return "";
	}

	/**
	 * 按format格式化日期
	 */
	public static String getFormatDateTime(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 日期加减天数
	 */
	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add rolls over months and years, e.g. adding 1 day to Jan 31 gives Feb 1.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
