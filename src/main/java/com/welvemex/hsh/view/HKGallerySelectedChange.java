/*
 * Declares a one-method callback taking an int position; YiShengHuoDetailGallery calls it once its
 * selection has settled.
 */
package com.welvemex.hsh.view;

public interface HKGallerySelectedChange {
	public void onSelectedChange(int position);
}
