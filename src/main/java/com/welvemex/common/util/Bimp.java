/*
 * Holds the picked image paths and their decoded bitmaps in static shared collections. It also
 * offers a lazily created single instance whose decoder shrinks large images by a power-of-two
 * sample size before decoding.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 待上传图片: 选中的路径列表和对应的缩略位图
 */
public class Bimp {

	/** 图片最长边的上限(像素), 超过则按2的倍数缩小 */
	private static final int MAX_SIDE = 1000;

	/** 选中的图片路径, 按选择顺序 */
	public static List<String> selectedPaths = new Vector<String>();
	/** 路径对应的已解码位图 */
	public static Map<String, Bitmap> bmp = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	private static Bimp instance;

	/**
	 * Synchronized so two threads cannot both see null and create two instances.
	 */
	public static synchronized Bimp getBimpInstance() {
		if (instance == null) {
			instance = new Bimp();
		}
		return instance;
	}

	/**
	 * 按最长边不超过MAX_SIDE的采样率解码图片, 文件不存在或解码失败返回null
	 */
	public Bitmap revitionImageSize(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixel memory; a missing or
		// unreadable file leaves them non-positive, which the next check catches.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// Doubles the sample size until both sides fit, e.g. 3000×2000 tries 2 (1500 is still too
		// wide), then 4 (750×500).
		while ((options.outWidth / sampleSize) > MAX_SIDE
				|| (options.outHeight / sampleSize) > MAX_SIDE) {
			sampleSize *= 2;
		}
		// Fresh Options so the second pass decodes pixels rather than bounds only.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
