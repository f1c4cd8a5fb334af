// Stand-in for the GifView widget (com.ant.liao): shows an animated GIF resource.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that plays a GIF resource with android.graphics.Movie. When the resource cannot be
 * decoded as a GIF, its first frame (or the resource itself) is shown as a still image.
 */
@SuppressWarnings("deprecation")
public class GifView extends ImageView {

	/** How frames are shown while decoding; Movie decodes the whole GIF at once, so all show the same. */
	public enum GifImageType {
		COVER
	}

	private Movie mMovie;
	private long mMovieStart;
	private GifImageType mImageType = GifImageType.COVER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setGifImage(int resId) {
		byte[] data = readResource(resId);
		mMovie = null;
		if (data != null) {
			try {
				Movie movie = Movie.decodeByteArray(data, 0, data.length);
				if (movie != null && movie.width() > 0 && movie.height() > 0) {
					mMovie = movie;
				}
			} catch (LinkageError e) {
				// no native GIF decoder on this host: the still image below is shown
			}
		}
		if (mMovie != null) {
			// Movie draws only into a software canvas.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			setImageDrawable(null);
			mMovieStart = 0;
			requestLayout();
			invalidate();
			return;
		}
		Bitmap still = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (still != null) {
			setImageBitmap(still);
		} else {
			setImageResource(resId);
		}
	}

	public void setGifImageType(GifImageType type) {
		mImageType = type;
	}

	private byte[] readResource(int resId) {
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// already read
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int height = mMovie.height() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min((float) availableWidth / mMovie.width(), (float) availableHeight / mMovie.height());
		if (scale <= 0) {
			return;
		}
		canvas.save();
		canvas.translate(getPaddingLeft() + (availableWidth - mMovie.width() * scale) / 2f,
				getPaddingTop() + (availableHeight - mMovie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (duration > 0 && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
