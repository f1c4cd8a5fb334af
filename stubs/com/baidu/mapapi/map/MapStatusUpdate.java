// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the camera.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	private final MapStatus status;
	private final float zoomBy;

	MapStatusUpdate(MapStatus status, float zoomBy) {
		this.status = status;
		this.zoomBy = zoomBy;
	}

	/** The camera after this change, within the zoom limits. */
	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		float zoom = current.zoom + zoomBy;
		if (status != null && !Float.isNaN(status.zoom)) {
			zoom = status.zoom;
		}
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		return new MapStatus(status != null && status.target != null ? status.target : current.target, zoom);
	}
}
