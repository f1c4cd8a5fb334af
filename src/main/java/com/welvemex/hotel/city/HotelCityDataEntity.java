package com.welvemex.hotel.city;

/**
 * A hotel city row as the city screens list it (and the TASQLite table of HotelCityDAO: every
 * field is a column). auto is the id of the HotelCityData row it was read from; sortLetters is
 * the initial letter or a group title such as 热门城市 / 定位城市.
 */
public class HotelCityDataEntity {

	private int auto;
	private String cityName;
	private String cityCode;
	private String sortLetters;
	private String type;

	public void setAuto(int auto) {
		this.auto = auto;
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
		return "HotelCityDataEntity [auto=" + auto + ", cityName=" + cityName + ", cityCode=" + cityCode
				+ ", sortLetters=" + sortLetters + ", type=" + type + "]";
	}
}
