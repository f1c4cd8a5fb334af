/*
 * Thin wrappers over android.util.Log that print only while the public static DEBUG flag is true,
 * and any caller can change that flag at runtime.
 */
package com.welvemex.common.util;

import android.util.Log;

/**
 * 日志工具类, DEBUG为false时不输出
 */
public class LogUtils {

	public static boolean DEBUG = true;

	private LogUtils() {
	}

	public static void v(String tag, String msg) {
		// String.valueOf makes a null msg print as the text null.
		if (DEBUG)
			Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg), tr);
	}
}
