// Stand-in for xUtils' bitmap Downloader base class, as extended by the app's DefaultDownloader.
package com.android.xutils.bitmap.download;

import android.content.Context;

import com.android.xutils.BitmapUtils;

import java.io.OutputStream;

/** Fetches an image uri into a stream; the result is the expiry time to cache it for, or -1. */
public abstract class Downloader {

	private Context context;
	private long defaultExpiry = 1000L * 60 * 60 * 24 * 30; // 30 days
	private int defaultConnectTimeout = 1000 * 15;
	private int defaultReadTimeout = 1000 * 15;

	public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

	public Context getContext() {
		return context;
	}

	/** Needed for "assets/..." uris. */
	public void setContext(Context context) {
		this.context = context;
	}

	public long getDefaultExpiry() {
		return defaultExpiry;
	}

	public int getDefaultConnectTimeout() {
		return defaultConnectTimeout;
	}

	public int getDefaultReadTimeout() {
		return defaultReadTimeout;
	}
}
