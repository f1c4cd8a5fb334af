// Stand-in for xUtils' DefaultBitmapLoadCallBack: shows the loaded bitmap, or the failure drawable.
package com.android.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

	@Override
	@SuppressWarnings("deprecation")
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
		}
		Animation animation = config == null ? null : config.getAnimation();
		// Only bitmaps loaded from the uri are animated here, while xUtils animates a memory-cache
		// hit as well.
		if (animation != null && from == BitmapLoadFrom.URI) {
			container.startAnimation(animation);
		}
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		setDrawable(container, drawable);
	}
}
