/*
 * Serializable row of the city table: name, code, a type string and sort letters. CityAdapter
 * groups rows by the upper-cased first character of sortLetters.
 */
package com.welvemex.common.db;

import java.io.Serializable;

/**
 * 城市数据表实体 (CityDAO), 每个字段一列
 */
public class CityDataEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed copies readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2318410513972960613L;

	private String cityName;
	private String cityCode;
	/** city_normal、city_hot或not_opened **/
	private String type;
	/** 首字母(分组用) **/
	private String sortLetters;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
