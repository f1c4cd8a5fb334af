// Stand-in for the Sina Weibo SDK's LogUtil (the app uses it for plain logging).
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

	private LogUtil() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
