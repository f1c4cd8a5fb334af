// Stand-in for xUtils' LogUtils (com.lidroid.xutils.util), as used by the app's DefaultDownloader.
package com.android.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void e(String content, Throwable tr) {
		Log.e(TAG, String.valueOf(content), tr);
	}
}
