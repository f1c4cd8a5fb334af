package com.welvemex.movie.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 影院详情 (act=movie&op=get_city_detail): the cinema in the reply's data object, keys as the
 * field names. SellFlag 1 = seats, 2 = group tickets, 3 = both.
 */
public class CinemaBean implements Serializable {

	private static final long serialVersionUID = -6217713624101693117L;

	private String CinemaName;
	private String SellFlag;
	private String Address;
	private String Traffic;
	private String PhoneNo;
	private String Introduction;

	/**
	 * Returns null unless sta is "1" and data is an object.
	 */
	public static CinemaBean parseCinemaDetail(JSONObject response) {
		if (response == null || !"1".equals(response.optString("sta"))) {
			return null;
		}
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			return null;
		}
		CinemaBean bean = new CinemaBean();
		bean.CinemaName = data.optString("CinemaName");
		bean.SellFlag = data.optString("SellFlag");
		bean.Address = data.optString("Address");
		bean.Traffic = data.optString("Traffic");
		bean.PhoneNo = data.optString("PhoneNo");
		bean.Introduction = data.optString("Introduction");
		return bean;
	}

	public String getCinemaName() {
		return CinemaName;
	}

	public String getSellFlag() {
		return SellFlag;
	}

	public String getAddress() {
		return Address;
	}

	public String getTraffic() {
		return Traffic;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public String getIntroduction() {
		return Introduction;
	}

	@Override
	public String toString() {
		return "CinemaBean [CinemaName=" + CinemaName + ", SellFlag=" + SellFlag + ", Address=" + Address + "]";
	}
}
