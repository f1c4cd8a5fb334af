/*
 * Formats a timestamp given in seconds as a yyyy-MM-dd date in the device's default time zone.
 */
package com.welvemex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳格式化
 */
public class TimeUtils {

	/**
	 * 服务器时间戳(秒)转为 yyyy-MM-dd
	 */
	public static String getStandardTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Multiplying by 1000 turns seconds into the milliseconds Date expects; the long type
		// keeps this from overflowing.
		return sdf.format(new Date(timestamp * 1000));
	}
}
