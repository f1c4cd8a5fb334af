/*
 * Keeps the screen size in pixels in a lazily created singleton; initDisplay must run before
 * getScreenWidth, since until then the width stays 0.
 */
package com.welvemex.ui.guide.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, read once by initDisplay
 */
public class DisplayUtil {

	private static DisplayUtil sInstance;

	private int screenWidth;
	private int screenHeight;

	public static synchronized DisplayUtil getInstance() {
		if (sInstance == null) {
			sInstance = new DisplayUtil();
		}
		return sInstance;
	}

	public void initDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
}
