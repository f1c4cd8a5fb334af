/*
 * Uses the display metrics of the context's resources to report the screen size in pixels and to
 * convert dp to px.
 */
package com.welvemex.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dp换算
 */
public class ScreenUtil {

	/** 屏幕宽高(像素) */
	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * dp转px(四舍五入)
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest, e.g. 7dp at density
		// 1.5 is 10.5, plus 0.5 gives 11.
		return (int) (dp * scale + 0.5f);
	}
}
