/*
 * ORMLite row of the hotel city table; each annotated field maps to the column of the same name.
 */
package com.welvemex.hotel.city;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the hotel city table in hotelCity.db (HotelCityDBHelper). type is "city_hot" or
 * "city_normal" and is queried by that column name.
 */
@DatabaseTable(tableName = "HotelCityData")
public class HotelCityData {

	/**
	 * ORMLite fills this id on insert; there is no setter, so only the database sets it.
	 */
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField(columnName = "cityName")
	public String cityName;
	@DatabaseField(columnName = "cityCode")
	public String cityCode;
	@DatabaseField(columnName = "sortLetters")
	public String sortLetters;
	/**
	 * Free text as stored, matched by queries on this column.
	 */
	@DatabaseField(columnName = "type")
	public String type;

	/**
	 * ORMLite creates rows through this no-argument constructor before setting the fields.
	 */
	public HotelCityData() {
		// needed by ormlite
	}

	public int getId() {
		return id;
	}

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Shows the generated id as well, which helps tell rows apart in logs.
		return "HotelCityData [id=" + id + ", cityName=" + cityName + ", cityCode=" + cityCode + ", sortLetters="
				+ sortLetters + ", type=" + type + "]";
	}
}
