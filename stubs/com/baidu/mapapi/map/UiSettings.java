// Stand-in for the Baidu map SDK's UiSettings.
package com.baidu.mapapi.map;

import android.graphics.Point;

/** Kept settings only: the stand-in map draws no compass. */
public final class UiSettings {

	private boolean compassEnabled = true;
	private Point compassPosition;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setCompassPosition(Point point) {
		compassPosition = point;
	}
}
