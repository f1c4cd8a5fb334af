/*
 * Caches downloaded bitmaps as files under a relative sdcard folder, each named by flattening its
 * image URL. getImageWithSdcardCache first reads the cached file through getImage. When that
 * yields null, getImageNoCache downloads and decodes the image, then writes it back through
 * saveImage under the same formatted name.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

	/**
	 * sdcard路径
	 */
	public static String sdcardDir = ".dld/imgCache";

	/**
	 * 根据URL路径保存图片
	 * 
	 * @param imageURL
	 * @param bmp
	 */
	public static void saveImage(String imageURL, Bitmap bmp) {
		FileUtil.saveImageInSdcard(sdcardDir,
				formatImageURL(imageURL), bmp);
	}
	
	/**
	 * 根据URL获取图片
	 * 
	 * @param imageURL
	 * @return
	 */
	public static Bitmap getImage(String imageURL) {
		String imageCachePath = new StringBuilder(sdcardDir).append("/")
				.append(formatImageURL(imageURL)).toString();
		return FileUtil.getImageInSdcard(imageCachePath);
	}
	
	/**
	 * 格式化图片URL，替换图片URL中的特殊字符
	 * @param imageURL
	 * @return
	 */
	public static String formatImageURL(String imageURL) {
		String format = imageURL.replace("/", "-").replace("\\", "-")
				.replace(":", "-");
		// Names that FileUtil.isImage rejects get .jpg appended, so saving and reading both derive
		// the identical file name.
		if (!FileUtil.isImage(format)) {
			format = new StringBuilder(format).append(".jpg").toString();
		}
		return format;
	}

	/**
	 * 根据URL获取图片，sdcard上有缓存则直接返回，否则下载图片
	 */
	private static  Bitmap getImageWithSdcardCache(final String imageURL) {
		Bitmap bitmap = getImage(imageURL);
		if(bitmap == null){	
			bitmap = getImageNoCache(imageURL);
		}
		return bitmap;
	}

	/**
	 * 根据URL，直接下载图片
	 */
	private static Bitmap getImageNoCache(final String imageURL) {
		Bitmap ret = null;
		try {
			URL url = new URL(imageURL);
			URLConnection cn = url.openConnection();
			// Connecting may take at most 3 s and each read 5 s; a timeout surfaces as an
			// IOException, which makes this method return null.
			cn.setConnectTimeout(3000);
			cn.setReadTimeout(5000);
			InputStream is = (InputStream) cn.getContent();
			ret = BitmapFactory.decodeStream(is);
			saveImage(imageURL, ret);
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}
	
}
