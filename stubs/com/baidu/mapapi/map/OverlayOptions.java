// Stand-in for the Baidu map SDK's OverlayOptions: what to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** Makes the overlay these options describe, on the given map. */
	abstract Overlay createOverlay(BaiduMap map);
}
