/*
 * Saves and loads bitmaps under the external storage root and checks file names for image
 * suffixes. Both storage methods first require mounted external storage and otherwise do nothing
 * or return null.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上的图片缓存文件
 */
public class FileUtil {

	/**
	 * Matched against the lower-cased name, so case does not matter.
	 */
	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png",
			".gif", ".bmp", ".webp" };

	private static boolean isSdcardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 把图片存到 SD卡/dir/fileName, png后缀存PNG, 其余存JPEG。无SD卡或bmp为null时不存。
	 */
	public static void saveImageInSdcard(String dir, String fileName, Bitmap bmp) {
		if (bmp == null || !isSdcardMounted()) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// If a missing folder cannot be created, the save stops without writing.
		if (!folder.exists() && !folder.mkdirs()) {
			return;
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The format is chosen from the file name only; quality 100 matters for JPEG, since
			// PNG is lossless and ignores it.
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bmp.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs from finally, so the stream is closed even if compress or flush throws.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取 SD卡/path 的图片, 不存在时返回null
	 */
	public static Bitmap getImageInSdcard(String path) {
		if (!isSdcardMounted()) {
			return null;
		}
		// path is relative to the external storage root, matching the dir/fileName layout used
		// when saving.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 文件名是否带图片后缀(不区分大小写)
	 */
	public static boolean isImage(String fileName) {
		if (fileName == null) {
			return false;
		}
		String lower = fileName.toLowerCase();
		for (String suffix : IMAGE_SUFFIXES) {
			if (lower.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
