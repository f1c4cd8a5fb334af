// Stand-in for the Baidu map SDK's MapView: a plain view that keeps and draws markers and the camera.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * No base map is drawn: a plain background with the markers placed by Web Mercator projection
 * around the camera's centre, and the info window's view above its point. A tap reaches the
 * marker or map click listener; a drag moves the camera and reports the change.
 */
public class MapView extends FrameLayout {

	private static final double TILE_SIZE = 256.0;

	private final BaiduMap mMap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final int mTouchSlop;
	private boolean mZoomControlsShown = true;
	private boolean mScaleControlShown = true;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Kept only: no zoom buttons are drawn. */
	public void showZoomControls(boolean show) {
		mZoomControlsShown = show;
	}

	/** Kept only: no scale bar is drawn. */
	public void showScaleControl(boolean show) {
		mScaleControlShown = show;
	}

	public void onResume() {
		invalidate();
	}

	/**
	 * Empty in this stub, unlike the Baidu MapView, which pauses its map rendering here.
	 */
	public void onPause() {
	}

	/**
	 * Only clears the overlays and the info window, whereas the Baidu MapView also releases its
	 * map engine here.
	 */
	public void onDestroy() {
		mMap.clear();
	}

	// ---- projection ----

	private double worldSize(float zoom) {
		return TILE_SIZE * Math.pow(2, zoom) * getResources().getDisplayMetrics().density;
	}

	private static double mercatorX(double longitude, double world) {
		return (longitude + 180.0) / 360.0 * world;
	}

	private static double mercatorY(double latitude, double world) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	PointF toScreen(LatLng point) {
		MapStatus status = mMap.getMapStatus();
		double world = worldSize(status.zoom);
		float x = (float) (mercatorX(point.longitude, world) - mercatorX(status.target.longitude, world)) + getWidth() / 2f;
		float y = (float) (mercatorY(point.latitude, world) - mercatorY(status.target.latitude, world)) + getHeight() / 2f;
		return new PointF(x, y);
	}

	LatLng fromScreen(float x, float y) {
		MapStatus status = mMap.getMapStatus();
		double world = worldSize(status.zoom);
		double mx = mercatorX(status.target.longitude, world) + (x - getWidth() / 2f);
		double my = mercatorY(status.target.latitude, world) + (y - getHeight() / 2f);
		double longitude = mx / world * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my / world))));
		return new LatLng(latitude, longitude);
	}

	boolean markerContains(Marker marker, float x, float y) {
		Bitmap icon = marker.getIcon().getBitmap(getResources());
		if (icon == null) {
			return false;
		}
		PointF p = toScreen(marker.getPosition());
		// The icon stands on its point: bottom centre.
		return x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
				&& y >= p.y - icon.getHeight() && y <= p.y;
	}

	// ---- drawing ----

	void invalidateMap() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : mMap.getOverlays()) {
			if (overlay instanceof Marker) {
				Marker marker = (Marker) overlay;
				Bitmap icon = marker.getIcon().getBitmap(getResources());
				if (icon != null) {
					PointF p = toScreen(marker.getPosition());
					canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), mPaint);
				}
			}
		}
	}

	void showInfoWindowView(InfoWindow infoWindow) {
		if (infoWindow.view.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) infoWindow.view.getParent()).removeView(infoWindow.view);
		}
		addView(infoWindow.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideInfoWindowView(InfoWindow infoWindow) {
		removeView(infoWindow.view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		InfoWindow infoWindow = mMap.getInfoWindow();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (infoWindow != null && child == infoWindow.view) {
				// The window's bottom centre sits on its point, moved by yOffset.
				PointF p = toScreen(infoWindow.position);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int l = Math.round(p.x - w / 2f);
				int t = Math.round(p.y + infoWindow.yOffset - h);
				child.layout(l, t, l + w, t + h);
			} else {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles only a one-finger drag and a tap, whereas the Baidu MapView also zooms on a
		// pinch and on a double tap.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDownY = mLastY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
					|| Math.abs(event.getY() - mDownY) > mTouchSlop)) {
				mDragging = true;
				mMap.notifyStart(mMap.getMapStatus());
			}
			if (mDragging) {
				MapStatus status = mMap.getMapStatus();
				// Moving the finger moves the map, so the centre goes the other way.
				LatLng target = fromScreen(getWidth() / 2f - (event.getX() - mLastX),
						getHeight() / 2f - (event.getY() - mLastY));
				MapStatus moved = new MapStatus(target, status.zoom);
				mMap.setStatus(moved);
				mMap.notifyChange(moved);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mMap.notifyFinish(mMap.getMapStatus());
			} else {
				mMap.onTap(event.getX(), event.getY());
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mMap.notifyFinish(mMap.getMapStatus());
			}
			mDragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
