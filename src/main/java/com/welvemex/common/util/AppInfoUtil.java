/*
 * Reads the running app's own package record from PackageManager. getVersionCode and
 * getVersionName share one lookup helper and fall back to 0 or an empty string when the lookup
 * fails. getPackageName needs no lookup at all.
 */
package com.welvemex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息(版本号、版本名、包名)
 */
public class AppInfoUtil {

	/**
	 * Looks the package up by the context's own name with no extra flags. A missing package is
	 * only logged and null is returned, so both callers null-check.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 当前版本号(versionCode), 取不到时为0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * 当前版本名(versionName), 取不到时为""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return (info != null && info.versionName != null) ? info.versionName : "";
	}

	/**
	 * 应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
