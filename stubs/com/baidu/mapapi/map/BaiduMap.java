// Stand-in for the Baidu map SDK's BaiduMap: the camera, the overlays and the listeners of a MapView.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera (MapStatus), the markers and the info window. A camera change is applied at
 * once; its listeners are told on the main thread afterwards, as the SDK does after its animation.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	static final float MAX_ZOOM = 21f;
	static final float MIN_ZOOM = 3f;

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	// Tiananmen at zoom 12, where the SDK starts.
	private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private float mMaxZoom = MAX_ZOOM;
	private float mMinZoom = MIN_ZOOM;
	private InfoWindow mInfoWindow;
	private OnMapStatusChangeListener mStatusListener;
	private OnMapClickListener mClickListener;
	private OnMarkerClickListener mMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public float getMaxZoomLevel() {
		return mMaxZoom;
	}

	public float getMinZoomLevel() {
		return mMinZoom;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** Narrows the zoom range; values outside the SDK's 3..21 are cut to it. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		mMaxZoom = Math.min(MAX_ZOOM, Math.max(MIN_ZOOM, max));
		mMinZoom = Math.max(MIN_ZOOM, Math.min(mMaxZoom, min));
		if (mStatus.zoom > mMaxZoom || mStatus.zoom < mMinZoom) {
			mStatus = new MapStatus(mStatus.target, Math.max(mMinZoom, Math.min(mMaxZoom, mStatus.zoom)));
			mMapView.invalidateMap();
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus status = update.applyTo(mStatus, mMinZoom, mMaxZoom);
		notifyStart(status);
		setStatus(status);
		notifyChange(status);
		notifyFinish(status);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mStatusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		mOverlays.add(overlay);
		mMapView.invalidateMap();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		mOverlays.clear();
		hideInfoWindow();
		mMapView.invalidateMap();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.showInfoWindowView(infoWindow);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.hideInfoWindowView(mInfoWindow);
			mInfoWindow = null;
		}
	}

	// ---- used by MapView and the overlays ----

	InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	List<Overlay> getOverlays() {
		return mOverlays;
	}

	void bringToTop(Overlay overlay) {
		if (mOverlays.remove(overlay)) {
			mOverlays.add(overlay);
			mMapView.invalidateMap();
		}
	}

	void invalidate() {
		mMapView.invalidateMap();
	}

	void setStatus(MapStatus status) {
		mStatus = status;
		mMapView.invalidateMap();
	}

	void notifyStart(final MapStatus status) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusListener != null) {
					mStatusListener.onMapStatusChangeStart(status);
				}
			}
		});
	}

	void notifyChange(final MapStatus status) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusListener != null) {
					mStatusListener.onMapStatusChange(status);
				}
			}
		});
	}

	void notifyFinish(final MapStatus status) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mStatusListener != null) {
					mStatusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	/** A tap: the top marker under it, else the map itself. */
	void onTap(float x, float y) {
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			Overlay overlay = mOverlays.get(i);
			if (overlay instanceof Marker && mMapView.markerContains((Marker) overlay, x, y)) {
				if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick((Marker) overlay)) {
					return;
				}
				break;
			}
		}
		if (mClickListener != null) {
			mClickListener.onMapClick(mMapView.fromScreen(x, y));
		}
	}
}
