// Stand-in for xUtils' BitmapSize (a width and height), as returned by BitmapCommonUtils.getScreenSize.
package com.android.xutils.bitmap.core;

public class BitmapSize {

	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
