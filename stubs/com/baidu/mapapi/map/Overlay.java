// Stand-in for the Baidu map SDK's Overlay: something drawn on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

	final BaiduMap map;
	private Bundle extraInfo;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}
}
