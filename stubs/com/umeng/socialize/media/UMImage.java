// Stand-in for Umeng social's UMImage: a picture to share, from a bitmap or a url.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;
	private final String url;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.bitmap = null;
		this.url = url;
	}

	/** The thumbnail's address: the url of a url image, empty for a bitmap. */
	public String getThumb() {
		return url == null ? "" : url;
	}
}
