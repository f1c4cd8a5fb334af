/*
 * Draws the view's image as a filled circle, painting it through a BitmapShader. Each image setter
 * and each size change runs initBitmap, which turns the current drawable into a bitmap, wraps it
 * in a clamped shader and maps it center-crop into the padded content area. onDraw then only draws
 * the largest centred circle with that paint. With no image, or a drawable that cannot be
 * rendered, nothing is drawn.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 图片按centerCrop缩放后裁成控件内最大的圆
 */
public class CircleImageView extends ImageView {

	// ImageView的构造函数会调用setImageDrawable, 那时这些字段还没初始化(为null)
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix shaderMatrix = new Matrix();
	private Bitmap bitmap;
	private BitmapShader bitmapShader;

	public CircleImageView(Context context) {
		super(context);
		initBitmap();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ImageView在构造时可能已从android:src设置过图片
		initBitmap();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		initBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		initBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		initBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		float cx = getPaddingLeft() + contentWidth() / 2f;
		float cy = getPaddingTop() + contentHeight() / 2f;
		// The shorter side sets the radius: a 200 by 120 content area gives a 60 px circle centred
		// in it.
		float radius = Math.min(contentWidth(), contentHeight()) / 2f;
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
	}

	private int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int contentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void initBitmap() {
		// Skips the calls made from ImageView's constructor, which come before the field
		// initializers have run.
		if (bitmapPaint == null) {
			return;
		}
		bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			bitmapShader = null;
			bitmapPaint.setShader(null);
		} else {
			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			bitmapPaint.setShader(bitmapShader);
			updateShaderMatrix();
		}
		invalidate();
	}

	/** centerCrop: 按较大的缩放比铺满, 居中 */
	private void updateShaderMatrix() {
		if (shaderMatrix == null || bitmapShader == null || bitmap == null) {
			return;
		}
		int vw = contentWidth();
		int vh = contentHeight();
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Before the first layout the size is 0, so the matrix waits until onSizeChanged calls
		// initBitmap again.
		if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
			return;
		}
		float scale;
		float dx = 0;
		float dy = 0;
		// Compares aspect ratios without dividing: a 400x200 bitmap in a 100x100 area gives 40000
		// > 20000, so scale = 100/200 = 0.5, the bitmap becomes 200x100, and dx = (100 - 200)/2 =
		// -50 centres it.
		if (bw * vh > vw * bh) {
			scale = vh / (float) bh;
			dx = (vw - bw * scale) * 0.5f;
		} else {
			scale = vw / (float) bw;
			dy = (vh - bh * scale) * 0.5f;
		}
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		// The offsets are rounded to whole pixels and shifted by the padding, because onDraw
		// centres the circle inside the padded area.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + getPaddingLeft(),
				(int) (dy + 0.5f) + getPaddingTop());
		bitmapShader.setLocalMatrix(shaderMatrix);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// 颜色等没有固有尺寸的图按控件大小画
			w = Math.max(getWidth(), 1);
			h = Math.max(getHeight(), 1);
		}
		try {
			// Other drawables are drawn once into a new bitmap of their intrinsic size. Running
			// out of memory yields null, which leaves the view blank.
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bm;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
