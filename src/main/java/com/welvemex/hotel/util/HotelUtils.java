/*
 * Static helpers for the hotel screens: date arithmetic and formatting for stay dates, plus lists
 * of localized labels for filter pop-ups and order states. Display dates take the shape
 * "yyyy/MM/dd (周X)" or "yyyy-MM-dd (周X)". getSplitString, getParamString and getDateCount cut off
 * the " (" suffix to turn them back into parts or dash dates, and getDateCount then counts nights
 * with getDateInterval. The formatting methods take a zero-based month as Calendar.MONTH gives it.
 * The getNextDay variants with arguments take a one-based month and pass the zero-based month on.
 * getWeek builds the weekday suffix for both labelled formats.
 */
package com.welvemex.hotel.util;

import android.content.Context;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelOrderBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HotelUtils {
	/**
	 * Shared formatter, used only in getDateInterval to render each day as yyyyMMdd.
	 */
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.CHINA);
	public static final int HOTEL_PAGE_SIZE = 10;

	/**
	 * 酒店列表获取时间间隔
	 * 
	 * @param pBeginDate 格式如2012-09-08
	 * @param pEndDate 格式如2012-09-08
	 */
	public static int getDateInterval(String pBeginDate, String pEndDate) {
		// Gives the number of nights between two dash dates. cal1 and cal3 both start at the begin
		// date. The first loop walks cal3 to one day past the end to size the table, and the
		// second walks cal1 across the same days. For 2012-09-08 to 2012-09-10, both loops run
		// three times, so dayCount is 3 and the result is 2. An end before the begin runs neither
		// loop and returns -1. A non-numeric part throws NumberFormatException, and fewer than
		// three parts throws ArrayIndexOutOfBoundsException.
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();
		String[] beginDate = pBeginDate.trim().split("-");
		String[] endDate = pEndDate.trim().split("-");

		int year = Integer.parseInt(beginDate[0]); // 获取年份
		int month = Integer.parseInt(beginDate[1]); // 获取月份
		int day = Integer.parseInt(beginDate[2]); // 获取日期

		// Calendar months are zero-based, so the parsed month is reduced by one.
		cal1.set(year, month - 1, day);
		cal3.set(year, month - 1, day);

		year = Integer.parseInt(endDate[0]); // 获取年份
		month = Integer.parseInt(endDate[1]); // 获取月份
		day = Integer.parseInt(endDate[2]); // 获取日期

		cal2.set(year, month - 1, day);

		int days = 0;
		while (!(cal2.before(cal3))) {
			days++;
			cal3.add(Calendar.DATE, 1);
		}

		days = days + 1;
		// The table gets one row more than the days counted, so the second loop, which runs the
		// same number of times as the first, stays inside it.
		String timeData[][] = new String[days][3];

		int i = 0;
		while (!(cal2.before(cal1))) {
			System.out.println("==" + cal1.getTime());
			timeData[i][0] = sDateFormat.format(cal1.getTime());

			i++;
			cal1.add(Calendar.DATE, 1);
		}

		int dayCount = i;
		for (int j = 0; j < dayCount; j++) {
			timeData[j][1] = "0";
			timeData[j][2] = "0";
		}

		return dayCount - 1;
	}

	/**
	 * 根据年月日获得星期
	 * 
	 * @param pTime
	 *            格式如2012-09-08
	 */
	public static String getWeek(String pTime) {
		// Parses a dash date and appends the weekday character after "周", mapping DAY_OF_WEEK 1
		// (Sunday) through 7 (Saturday). If parsing fails, the exception is printed and c keeps
		// the current time, so today's weekday is returned. The parser also accepts unpadded parts
		// such as 2012-9-8, which the formatting methods pass in.
		String Week = "周";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}
	
	/**
	 * Splits a display date into its parts, so "2012/09/12 (周三)" gives {"2012", "09", "12"}. Input
	 * without " (" makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
	 */
	public static String[] getSplitString(String data) {
		String reData = data.substring(0, data.indexOf(" ("));
		return reData.split("/");
	}

	public static String getParamString(String data) {
		// "2012/09/12 (周三)" becomes "2012-09-12", the dash form getDateInterval parses; the same "
		// (" requirement applies.
		String reData = data.substring(0, data.indexOf(" ("));
		return reData.replace("/", "-");
	}

	/**
	 * Counts nights between two display dates by cutting both at " (" and switching to dashes. For
	 * example, "2012/09/12 (周三)" and "2012/09/14 (周五)" give 2.
	 */
	public static int getDateCount(String start, String end) {
		String reStart = start.substring(0, start.indexOf(" ("));
		String reEnd = end.substring(0, end.indexOf(" ("));
		reStart = reStart.replace("/", "-");
		reEnd = reEnd.replace("/", "-");
		return getDateInterval(reStart, reEnd);
	}

	/**
	 * 获取第二天时间格式化
	 * 
	 * @return 格式如：2012/09/12 (周三)
	 */
	public static String getNextDayDateFormatString(int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is one-based here. The calendar stores it zero-based and adds a day so month
		// and year roll over, then hands the zero-based month on. (2012, 9, 30) moves to 1 October
		// and yields "2012/10/01 (周一)".
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear - 1, dayOfMonth);
		calendar.add(Calendar.DATE, 1);
		return getCurrentDateFormatString(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	/**
	 * 获取第二天时间格式化
	 * 
	 * @return 格式如：2012-09-12 (周三)
	 */
	public static String getNextDayDateFormatString1(int year, int monthOfYear,
			int dayOfMonth) {
		// Dash form of the same next-day step, so (2012, 12, 31) rolls into the next year and
		// gives "2013-01-01 (周二)".
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear - 1, dayOfMonth);
		calendar.add(Calendar.DATE, 1);
		return getCurrentDateFormatString1(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	/**
	 * 获取第二天时间格式化
	 * 
	 * @return 格式如：2012/09/12 (周三)
	 */
	public static String getNextDayDateFormatString() {
		// Tomorrow is taken from the device clock and formatted in the slash form.
		Calendar mNextdDayCalendar = Calendar.getInstance();
		mNextdDayCalendar.add(Calendar.DATE, 1);
		return getCurrentDateFormatString(mNextdDayCalendar.get(Calendar.YEAR),
				mNextdDayCalendar.get(Calendar.MONTH),
				mNextdDayCalendar.get(Calendar.DATE));
	}

	/**
	 * 获取当天时间格式化
	 * 
	 * @return 格式如：2012/09/12 (周三)
	 */
	public static String getCurrentDateFormatString() {
		Calendar mCurrentCalendar = Calendar.getInstance();
		return getCurrentDateFormatString(mCurrentCalendar.get(Calendar.YEAR),
				mCurrentCalendar.get(Calendar.MONTH),
				mCurrentCalendar.get(Calendar.DATE));
	}

	/**
	 * 获取时间格式化
	 * 
	 * @return 格式如：2012/09/12 (周三)
	 */
	public static String getCurrentDateFormatString(int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so 8 means September. Month and day are zero-padded to two
		// digits while getWeek gets them unpadded, so (2012, 8, 12) gives "2012/09/12 (周三)".
		String m = String.valueOf((monthOfYear + 1));
		String d = String.valueOf((dayOfMonth));
		if ((monthOfYear + 1) < 10) {
			m = "0" + (monthOfYear + 1);
		}
		if ((dayOfMonth) < 10) {
			d = "0" + (dayOfMonth);
		}
		String str = year + "/" + m + "/" + d
				+ " ("
				+ getWeek(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
				+ ")";
		return str;
	}

	/**
	 * 获取时间格式化
	 * 
	 * @return 格式如：2012/09/12
	 */
	public static String getCurrentDateString(int year, int monthOfYear,
			int dayOfMonth) {
		// Same padding without the weekday, so (2012, 0, 5) gives "2012/01/05".
		String m = String.valueOf((monthOfYear + 1));
		String d = String.valueOf((dayOfMonth));
		if ((monthOfYear + 1) < 10) {
			m = "0" + (monthOfYear + 1);
		}
		if ((dayOfMonth) < 10) {
			d = "0" + (dayOfMonth);
		}
		return year + "/" + m + "/" + d;
	}

	/**
	 * 获取时间格式化
	 * 
	 * @return 格式如：2012-09-12 (周三)
	 */
	public static String getCurrentDateFormatString1(int year,
			int monthOfYear, int dayOfMonth) {
		// Dash variant of the labelled format, so (2012, 8, 12) gives "2012-09-12 (周三)".
		String m = String.valueOf((monthOfYear + 1));
		String d = String.valueOf((dayOfMonth));
		if ((monthOfYear + 1) < 10) {
			m = "0" + (monthOfYear + 1);
		}
		if ((dayOfMonth) < 10) {
			d = "0" + (dayOfMonth);
		}
		String str = year + "-" + m + "-" + d
				+ " ("
				+ getWeek(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
				+ ")";
		return str;
	}

	/**
	 * 生成 距离弹出列表
	 */
	public static List<String> getDistancePopList(Context mContext) {
		// The entries come in a fixed order, so a selected position always names the same sort
		// entry.
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.distance_sort));
		typeList.add(mContext.getString(R.string.price_sort));
		typeList.add(mContext.getString(R.string.good_comment_sort));
		return typeList;
	}

	/**
	 * 生成 酒店价格区间弹出列表
	 */
	public static List<String> getHotelPriceList(Context mContext) {
		// Five entries: the "all" choice first, then the price-range resources in the order added
		// here.
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.hotel_all));
		typeList.add(mContext.getString(R.string.hotel_0_200));
		typeList.add(mContext.getString(R.string.hotel_200_500));
		typeList.add(mContext.getString(R.string.hotel_500_800));
		typeList.add(mContext.getString(R.string.hotel_more_800));
		return typeList;
	}
	
	/**
	 * 生成 酒店星级弹出列表
	 */
	public static List<String> getHotelStarList(Context mContext) {
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.hotel_all));
		typeList.add(mContext.getString(R.string.hotel_two_star));
		typeList.add(mContext.getString(R.string.hotel_three_star));
		typeList.add(mContext.getString(R.string.hotel_four_star));
		typeList.add(mContext.getString(R.string.hotel_five_star));
		return typeList;
	}
	
	/**
	 * 生成 价格 星级 弹出列表
	 */
	public static List<String> getHotelPriceStarList(Context mContext) {
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.hotel_all));
		typeList.add(mContext.getString(R.string.hotel_price));
		typeList.add(mContext.getString(R.string.hotel_star));
		return typeList;
	}
	
	/**
	 * 格式化 酒店订单状态
	 * 
	 * @param mContext Context
	 * @param status String
	 */
	public static String getHotelListStatus(Context mContext, String status) {	
		// Maps status codes "1" to "10" to their resource strings. Any other code comes back
		// unchanged, and a null status throws NullPointerException.
		if (status.equals("1")) {
			status = mContext.getResources().getString(R.string.new_order);
		} else if (status.equals("2")) {
			status = mContext.getResources().getString(R.string.dealing);
		} else if (status.equals("3")) {
			status = mContext.getResources().getString(R.string.have_deal);
		} else if (status.equals("4")) {
			status = mContext.getResources().getString(R.string.already_in);
		} else if (status.equals("5")) {
			status = mContext.getResources().getString(R.string.have_vouch);
		} else if (status.equals("6")) {
			status = mContext.getResources().getString(R.string.canceling);
		} else if (status.equals("7")) {
			status = mContext.getResources().getString(R.string.have_discuss);
		} else if (status.equals("8")) {
			status = mContext.getResources().getString(R.string.had_cancel);
		}else if (status.equals("9")) {
			status = mContext.getResources().getString(R.string.delay);
		}else if (status.equals("10")) {
			status = mContext.getResources().getString(R.string.special);
		}
		return status;
	}
	
	/**
	 * 格式化 酒店订单状态，状态取自订单对象
	 * 
	 * @param mContext Context
	 * @param status String
	 */
	public static String getHotelListStatus(Context mContext, String status,HotelOrderBean mHotelOrderBean) {	
		// The status argument is overwritten by the order's own status after
		// StringUtils.checkIsNull, so only the bean decides the result. Codes outside "1" to "10"
		// come back as that value.
		status = StringUtils.checkIsNull(mHotelOrderBean
				.getOrderStatus());
		if (status.equals("1")) {
			status = mContext.getResources().getString(R.string.new_order);
		} else if (status.equals("2")) {
			status = mContext.getResources().getString(R.string.dealing);
		} else if (status.equals("3")) {
			status = mContext.getResources().getString(R.string.have_deal);
		} else if (status.equals("4")) {
			status = mContext.getResources().getString(R.string.already_in);
		} else if (status.equals("5")) {
			status = mContext.getResources().getString(R.string.have_vouch);
		} else if (status.equals("6")) {
			status = mContext.getResources().getString(R.string.canceling);
		} else if (status.equals("7")) {
			status = mContext.getResources().getString(R.string.have_discuss);
		} else if (status.equals("8")) {
			status = mContext.getResources().getString(R.string.have_cancel);
		}else if (status.equals("9")) {
			status = mContext.getResources().getString(R.string.delay);
		}else if (status.equals("10")) {
			status = mContext.getResources().getString(R.string.special);
		}
		return status;
	}
	
	/**
	 * 生成 不限/距离/品牌 弹出列表
	 */
	public static List<String> getHotelSynList(Context mContext) {
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.unlimit));
		typeList.add(mContext.getString(R.string.hotel_distance));
		typeList.add(mContext.getString(R.string.hotel_brand));
		return typeList;
	}
	
	/**
	 * 生成 酒店距离弹出列表
	 */
	public static List<String> getHotelDistanceList(Context mContext) {
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.unlimit));
		// Each distance label is a number joined to the km unit string, so getDigitFromString
		// recovers the number and getDistanceFromString turns a 5 km label into "5000".
		typeList.add(1 + mContext.getString(R.string.km));
		typeList.add(2 + mContext.getString(R.string.km));
		typeList.add(5 + mContext.getString(R.string.km));
		typeList.add(10 + mContext.getString(R.string.km));
		typeList.add(20 + mContext.getString(R.string.km));
		return typeList;
	}
	
	/**
	 * 从字符串里面提取出number
	 */
	public static String getDigitFromString(String distanceStr) {
		// Removes every non-digit character, so "10km" gives "10" and a label with no digits gives
		// an empty string.
		String regEx="[^0-9]";   
		Pattern p = Pattern.compile(regEx);   
		return p.matcher(distanceStr).replaceAll("").trim();  
	}

	/**
	 * 单位由km改成m
	 */
	public static String getDistanceFromString(String distanceStr) {
		// Appends three zeros to turn kilometres into metres: "2km" gives "2000", and a label with
		// no digits gives "000".
		return getDigitFromString(distanceStr) + "000";
	}

}
