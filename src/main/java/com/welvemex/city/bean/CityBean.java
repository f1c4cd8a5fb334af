/*
 * Serializable holder for one city: its name, its code and a LocationBean with coordinates.
 * toString prints all three, including the nested LocationBean's own toString.
 */
package com.welvemex.city.bean;

import java.io.Serializable;

/**
 * 城市 (定位结果): 名称, 编码及定位坐标
 */
public class CityBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5106367290846712938L;

	private String cityName;
	private String cityCode;
	private LocationBean locationBean;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public LocationBean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}

	@Override
	public String toString() {
		return "CityBean [cityName=" + cityName + ", cityCode=" + cityCode + ", locationBean=" + locationBean + "]";
	}
}
