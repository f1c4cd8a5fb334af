/*
 * Declares a bitmap-to-bitmap transformation plus cloneNew, which returns another factory.
 */
package com.android.xutils.bitmap.factory;

import android.graphics.Bitmap;

public interface BitmapFactory {
    BitmapFactory cloneNew();
    Bitmap createBitmap(Bitmap bitmap);
}
