/*
 * Debounces clicks through one shared static timestamp, so a fast second click on any view is
 * rejected.
 */
package com.welvemex.common.util;

/**
 * 防止连续快速点击
 */
public class CommonClickUtils {

	/** 两次点击的最小间隔(毫秒) */
	private static final long MIN_INTERVAL = 800;
	private static long lastClickTime;

	/**
	 * 距上次点击不足MIN_INTERVAL时返回true(这次点击应忽略)
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// A negative interval is not treated as fast and resets the timestamp; rejected clicks
		// leave it unchanged.
		if (interval >= 0 && interval < MIN_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
