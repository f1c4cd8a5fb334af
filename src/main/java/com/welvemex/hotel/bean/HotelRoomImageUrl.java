/*
 * Serializable pair of small and large picture addresses of one room, filled by Gson.
 */
package com.welvemex.hotel.bean;

import java.io.Serializable;

/**
 * One room picture. Gson maps the JSON keys "smallUrl" and "bigUrl".
 */
public class HotelRoomImageUrl implements Serializable {

	/**
	 * Fixed so serialized rooms holding these pictures stay readable.
	 */
	private static final long serialVersionUID = 4725914005611960521L;

	private String smallUrl;
	private String bigUrl;

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	@Override
	public String toString() {
		return "HotelRoomImageUrl [smallUrl=" + smallUrl + ", bigUrl=" + bigUrl + "]";
	}
}
