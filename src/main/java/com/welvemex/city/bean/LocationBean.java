/*
 * Serializable latitude/longitude pair. The fields are public and also have getters and setters,
 * so either path reads the same values. Both are 0.0 until set.
 */
package com.welvemex.city.bean;

import java.io.Serializable;

/**
 * 经纬度. LocationUtil writes the public fields directly.
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 2305468329117385046L;

	/** 纬度 **/
	public double latitude;
	/** 经度 **/
	public double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "LocationBean [latitude=" + latitude + ", longitude=" + longitude + "]";
	}
}
