/*
 * Holds a cinema area as a key and a display name, both plain strings with no checks on null or
 * format.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;

public class MovieCityAreaBean implements Serializable {

	private static final long serialVersionUID = 1629721866437684556L;

	/** 影城区域标识 */
	private String areakey;

	/** 影城区域名称 */
	private String areaname;

	public String getAreaKey() {
		return areakey;
	}

	public void setAreaKey(String areakey) {
		this.areakey = areakey;
	}

	public String getAreaName() {
		return areaname;
	}

	public void setAreaName(String areaname) {
		this.areaname = areaname;
	}

	@Override
	public String toString() {
		// Null fields print as "null" in this text.
		return "MovieCityAreaBean [areakey=" + areakey + ", areaname=" + areaname + "]";
	}

}
