/*
 * Shows toasts either as separate new toasts or through one shared Toast that each showOnce call
 * cancels and replaces.
 */
package com.welvemex.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类. showOnce*复用同一个Toast, 连续调用时只显示最后一条
 */
public class ToastUtils {

	/**
	 * The last toast shown by showOnce, kept so the next call can cancel it before showing
	 * another.
	 */
	private static Toast mToast;

	private ToastUtils() {
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showOnceToast(Context context, String msg) {
		showOnce(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showOnceToast(Context context, int resId) {
		showOnce(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showOnceLongToast(Context context, String msg) {
		showOnce(context, msg, Toast.LENGTH_LONG);
	}

	private static void showOnce(Context context, String msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		// Using the application context keeps this static field from holding on to an Activity
		// after it closes.
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		mToast.show();
	}
}
