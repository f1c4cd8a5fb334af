// Stand-in for xUtils' IOUtils (com.lidroid.xutils.util), as used by the app's DefaultDownloader.
package com.android.xutils.util;

import java.io.Closeable;

public class IOUtils {

	private IOUtils() {
	}

	/** Closes the stream, ignoring null and any failure to close. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
				// nothing to do: the stream is finished with either way
			}
		}
	}
}
