// Stand-in for the Baidu map SDK's Marker: an icon standing on a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private BitmapDescriptor icon;
	private final boolean draggable;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, boolean draggable) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.invalidate();
	}

	public boolean isDraggable() {
		return draggable;
	}

	/** Draws this marker above all the others. */
	public void setToTop() {
		map.bringToTop(this);
	}
}
