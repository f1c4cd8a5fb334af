package com.welvemex.hotel.bean;

import java.io.Serializable;

/**
 * One hotel photo. Gson maps the JSON key "photo500" (the 500px picture url).
 */
public class HotelDetailPhotoBean implements Serializable {

	private static final long serialVersionUID = -2403958457325766017L;

	private String photo500;

	public String getPhoto500() {
		return photo500;
	}

	public void setPhoto500(String photo500) {
		this.photo500 = photo500;
	}

	@Override
	public String toString() {
		return "HotelDetailPhotoBean [photo500=" + photo500 + "]";
	}
}
