/*
 * Builds one shared DisplayImageOptions for Universal Image Loader on first request and returns
 * the same object after that.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welvemex.coupon.activity.R;

/**
 * Universal Image Loader 的显示参数(加载器本身由BaseApplication初始化)
 */
public class UILimageUtil {

	private static DisplayImageOptions options;

	/**
	 * 列表图片共用的显示参数: 加载中/失败/空地址显示默认图, 内存和磁盘缓存
	 */
	public static synchronized DisplayImageOptions getUILoptions() {
		// The synchronized method with this null check makes sure the options are built only once.
		if (options == null) {
			// RGB_565 uses two bytes per pixel instead of four and drops alpha.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_dld_default)
					.showImageForEmptyUri(R.drawable.icon_dld_default)
					.showImageOnFail(R.drawable.icon_dld_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
