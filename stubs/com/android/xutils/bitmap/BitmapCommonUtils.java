// Stand-in for xUtils' BitmapCommonUtils (only getScreenSize is used by the app).
package com.android.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.android.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

	private BitmapCommonUtils() {
	}

	/** The screen size in pixels, used as the largest size an image is decoded at. */
	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
	}
}
