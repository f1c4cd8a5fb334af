// Stand-in for xUtils' BitmapLoadFrom: where a shown bitmap came from.
package com.android.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
