// Stand-in for the BitmapCache the app's copy of Volley carried (stock Volley has none): ImageLoader's memory cache.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Keeps decoded bitmaps in memory, up to an eighth of the heap, for Volley's ImageLoader. */
public class BitmapCache implements ImageLoader.ImageCache {

	private final LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		mCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
