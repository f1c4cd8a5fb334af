package com.welvemex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;

import com.welvemex.coupon.activity.R;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 在html显示富文本中显示图片
 */
public class URLImageParser implements Html.ImageGetter {
	Context c;
	View container;

	/***
	 * Construct the URLImageParser which will execute AsyncTask and refresh the
	 * container
	 */
	public URLImageParser(View t, Context c) {
		this.c = c;
		this.container = t;
	}

	/**
	 * Returns a placeholder at once. The fetched image replaces it later on the UI thread.
	 */
	public Drawable getDrawable(String source) {
		URLDrawable urlDrawable = new URLDrawable(c);

		// get the actual source
		ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable);

		asyncTask.execute(source);

		// return reference to URLDrawable which will asynchronously load the
		// image specified in the src tag
		return urlDrawable;
	}

	/**
	 * @desc:设置图片显示大小
	 *
	 */
	public Rect getDefaultImageBounds() {
		// c must be an Activity, or this cast throws.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）

		// Example: 1080×1920 screen gives Rect(270, 0, 810, 480).
		Rect bounds = new Rect((screenWidth/4), 0, screenWidth * 3/4, (screenHeight/4));

		return bounds;
	}

	/**
	 * 异步加载图片，另开线程
	 */
	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		URLDrawable urlDrawable;

		public ImageGetterAsyncTask(URLDrawable d) {
			this.urlDrawable = d;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			String source = params[0];
			return fetchDrawable(source);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// set the correct bound according to the result from HTTP call
			urlDrawable.setBounds(getDefaultImageBounds());

			// change the reference of the current drawable to the result
			// from the HTTP call
			urlDrawable.drawable = result;

			// redraw the image by invalidating the container
			URLImageParser.this.container.invalidate();
		}

		/***
		 * Get the Drawable from URL, null on failure
		 */
		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			BufferedInputStream bis = null;
			try {
				URL aURL = new URL(urlString);
				LogUtils.i("aURL12121", "aURL=" + aURL + "---urlString="+urlString);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream());

				Rect bounds = getDefaultImageBounds();
				Bitmap bitmapOrg = BitmapFactory.decodeStream(bis);
				// Scales to the rect's width × height, which is 540×480 in that example.
				// A null decode throws and yields null.
				Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrg, bounds.width(), bounds.height(), true);
				drawable = new BitmapDrawable(bitmap);
				drawable.setBounds(bounds);

			} catch (Exception e) {
				drawable = null;
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception ignored) {
					}
				}
			}

			return drawable;
		}
	}

	/***
	 * The Drawable that will be used by the Html.fromHtml() method
	 */
	@SuppressWarnings("deprecation")
	public class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@SuppressWarnings("deprecation")
		public URLDrawable(Context context) {
			// Bounds come from getDefaultImageBounds, so this also needs an Activity context.
			this.setBounds(getDefaultImageBounds());
			Resources resources = context.getResources();
			Drawable drawable = resources
					.getDrawable(R.drawable.icon_dld_default);

			drawable.setBounds(getDefaultImageBounds());
			this.drawable = drawable;
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
