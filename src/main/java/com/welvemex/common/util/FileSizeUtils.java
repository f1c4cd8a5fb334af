/*
 * Sums a file's length, or a directory tree's lengths by recursion, and formats the byte total
 * with two decimals in the largest unit it reaches.
 */
package com.welvemex.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtils {

	/**
	 * 文件或文件夹(含子目录)的总大小, 格式化为B/KB/MB/GB, 如"1.50MB"
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		File file = new File(filePath);
		long size = file.isDirectory() ? getFilesSize(file) : getFileSize(file);
		return formatFileSize(size);
	}

	private static long getFileSize(File file) {
		return file.exists() ? file.length() : 0;
	}

	private static long getFilesSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for an unreadable directory, which is counted as 0 instead of
		// failing.
		if (files == null) {
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFilesSize(f) : f.length();
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024, e.g. 1572864 bytes is at least 1048576 and prints as 1.50MB.
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}
}
