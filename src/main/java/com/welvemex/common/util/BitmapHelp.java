/*
 * Lazily creates one shared BitmapUtils on the application context, so an Activity passed in is
 * never held by it.
 */
package com.welvemex.common.util;

import android.content.Context;

import com.android.xutils.BitmapUtils;

public class BitmapHelp {

	private BitmapHelp() {};

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context appContext) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext.getApplicationContext());
		}
		return bitmapUtils;
	}
}
