package com.welvemex.issuediscount.bean;

import java.io.Serializable;

/**
 * A code with its name: a province, city or district of the area picker, or a store category
 * (sc_id / sc_name) of the category picker.
 */
public class CityBean2 implements Serializable {

	private static final long serialVersionUID = 3725107348853371624L;

	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
