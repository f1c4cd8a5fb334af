/*
 * Static helpers for the movie screens that turn raw values into localized display text and filter
 * theater data. getTypeList builds the labels that changeTypeToSellFlag maps back to numeric sell
 * flags, and getTheaterList uses that mapping after filtering by area. getShortDistance produces
 * meter distances such as those ComparatorDistance sorts on.
 */
package com.welvemex.movie.util;

import android.content.Context;

import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.TheaterAddDistanceBean;
import com.welvemex.movie.bean.TheaterListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 工具类
 * 
 */
public class MovieUtils {
	/**
	 * Seat lock period in seconds: 15 minutes = 900. The field is public and not final, so any
	 * caller can change it.
	 */
	public static long SEAT_LOCK_TIME = 15 * 60;

	/**
	 * 
	 * 得到计时器时间字符串
	 * 
	 * @param mContext
	 *            上下文
	 * @param time
	 *            总秒数
	 * @return 计时器时间字符串
	 */
	public static String getTime(Context mContext, long time) {
		// Whole minutes and remaining seconds with no zero padding; for example 905 gives 15
		// minutes and 5 seconds.
		int min = (int) (time / 60);
		int sec = (int) (time % 60);
		return min + mContext.getString(R.string.minute) + sec
				+ mContext.getString(R.string.second);
	}

	/**
	 * 
	 * 是否是手机号
	 * 
	 * @param mobiles
	 *            手机号
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// matches() checks the whole string against the anchored pattern, so any extra characters
		// make it fail, and a null argument throws.
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	public static String getSeats(String str, Context mContext) {

		String seats = "";
		if (str != null)
			str = str;
		else
			str = "";
		if (str.length() == 0)
			return seats;
		// Entries are separated by '|' and fields by '_'. Fields 1 and 2 are the row and seat, so
		// every entry needs at least three fields or the indexing throws. For example
		// "a_3_5|a_3_6" gives row 3 seat 5, then ", ", then row 3 seat 6.
		String[] strs = str.split("\\|");
		for (int i = 0; i < strs.length; i++) {
			String[] string = strs[i].split("_");
			// 最后一个座位后不加分隔符
			if (i == strs.length - 1) {
				seats = seats + (string[1] + mContext.getString(R.string.row)
						+ string[2] + mContext.getString(R.string.seat));
			} else {
				seats = seats + (string[1] + mContext.getString(R.string.row)
						+ string[2] + mContext.getString(R.string.seat) + ", ");
			}
		}

		return seats;
	}

	/**
	 * 地区集合去重
	 * 
	 * @param mTheaterListBean 剧院集合
	 * @return
	 */

	public static List<String> getStringList(List<TheaterListBean> mTheaterListBean) {
		List<String> list = new ArrayList<String>();
		Iterator<TheaterListBean> iter = mTheaterListBean.iterator();
		while (iter.hasNext()) {
			list.add(iter.next().getAreaName());
		}
		// Going through a HashSet drops duplicate area names but leaves them in no set order after
		// the leading all-areas label.
		HashSet<String> hashSet = new HashSet<String>(list);
		list.clear();
		list.add("全部地区");
		list.addAll(hashSet);
		return list;
	}
	/**
	 * 类型集合去重
	 * 
	 * @param mTheaterListBean 剧院集合
	 * @return
	 */

	public static List<String> getStringTicketList(List<TheaterListBean> mTheaterListBean) {
		List<String> list = new ArrayList<String>();
		Iterator<TheaterListBean> iter = mTheaterListBean.iterator();
		while (iter.hasNext()) {
			list.add(iter.next().getSellFlag().toString());
		}
		// Duplicate flags are removed through a HashSet, so the result has no set order and no
		// all-types entry.
		HashSet<String> hashSet = new HashSet<String>(list);
		list.clear();
		list.addAll(hashSet);
		return list;
	}
	/**
	 * 删选(包括根据订票类型，地区)
	 * 
	 * @param mContext 上下文
	 * @param mTheaterListBean 剧院集合(包括距离)
	 * @param type 类型
	 * @param area 地区
	 * @return
	 */

	public static List<TheaterAddDistanceBean> getTheaterList(Context mContext,List<TheaterAddDistanceBean> mTheaterListBean,
			String type, String area) {
		List<TheaterAddDistanceBean> areaList = new ArrayList<TheaterAddDistanceBean>();
		if (mContext.getString(R.string.all_movie_area).equals(area)) { // 选择所有地区省去查找的时间
			// The input list itself is reused, not copied, so when both area and type mean all,
			// the caller receives its own list back.
			areaList = mTheaterListBean;
		} else {// 查找符合地区的剧院
			Iterator<TheaterAddDistanceBean> iter = mTheaterListBean.iterator();
			while (iter.hasNext()) {
				TheaterAddDistanceBean mTheaterListItem = iter.next();
				if ((area.equals(mTheaterListItem.getTheaterBean().getAreaName())))
					areaList.add(mTheaterListItem);
			}
		}
		List<TheaterAddDistanceBean> list = new ArrayList<TheaterAddDistanceBean>();
		int sellType = changeTypeToSellFlag(mContext,type);
		if (3 == sellType) { // 选择所有类型
			list = areaList;
		} else { // 选择分类
			Iterator<TheaterAddDistanceBean> typeIter = areaList.iterator();
			while (typeIter.hasNext()) {
				TheaterAddDistanceBean areaTheaterListItem = typeIter.next();
				// Theaters with flag 3 match any chosen type. For example, choosing seat order
				// gives flag 1 and keeps theaters flagged 1 or 3.
				if ((sellType == areaTheaterListItem.getTheaterBean().getSellFlag())
						|| (3 == areaTheaterListItem.getTheaterBean().getSellFlag()))
					list.add(areaTheaterListItem);
			}
		}
		return list;
	}
	
	/**
	 * 获取类型列表
	 * 
	 * @param mContext 上下文
	 * @return
	 */
	public static List<String > getTypeList(Context mContext){
		List<String> typeList = new ArrayList<String>();
		typeList.add(mContext.getString(R.string.all_type));
		typeList.add(mContext.getString(R.string.group_ticket));
		typeList.add(mContext.getString(R.string.seat_order));
		return typeList;
	}
	/**
	 * 根据类型名称判断所选择的是哪一类
	 * 
	 * @param mContext 上下文
	 * @param typeName 类型名称
	 * @return
	 */
	
	public static int changeTypeToSellFlag(Context mContext,String typeName){
		// Any name that matches none of the three labels also falls back to 3, which turns off
		// type filtering.
		int sellFlag = 3; //选择全部类型
		if(mContext.getString(R.string.all_type).equals(typeName)){
			sellFlag = 3;
		}else if(mContext.getString(R.string.seat_order).equals(typeName)){
			sellFlag = 1;
		}else if(mContext.getString(R.string.group_ticket).equals(typeName)){
			sellFlag = 2;
		}
		return sellFlag;
	}
	/**
	 * Earth's equatorial radius in meters, so distances come out in meters.
	 */
	private static double EARTH_RADIUS = 6378137.0;
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	/**
	 * 
	 * 计算两点间的距离（米）
	 * 
	 * @param lat1
	 *            纬度1
	 * @param lng1
	 *            经度1
	 * @param lat2
	 *            纬度2
	 * @param lng2
	 *            经度2
	 * @return 保留4位小数的距离
	 */
	public static double getShortDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: the central angle between the two points, from the latitude and
		// longitude differences in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals; for example 1234.56789 becomes 12345678.9, then 12345679, then
		// 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

}
