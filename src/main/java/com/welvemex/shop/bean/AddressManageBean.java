package com.welvemex.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址: one address of the user's list (act=points&op=getUserAddressList, data.rows[]).
 * location is the area's name, areaCode its code, fullAddress the street address.
 */
public class AddressManageBean implements Serializable {

	private static final long serialVersionUID = 2948131659082946571L;

	/**
	 * These statics are shared by all callers and hold the latest response only.
	 */
	public static String sta;
	public static String msg;
	public static int total;

	private String addressId;
	private String trueName;
	private String phoneNumber;
	private String fullAddress;
	private String location;
	private String postCode;
	private String areaCode;

	/**
	 * Fills sta, msg and total. Returns the rows (an empty list when there are none) when sta is
	 * "1", otherwise null. A row without addressId ends the list there.
	 */
	public static List<AddressManageBean> parse(JSONObject response) {
		List<AddressManageBean> list = null;
		if (response != null) {
			try {
				sta = response.getString("sta");
				msg = response.optString("msg");
				total = 0;
				if ("1".equals(sta)) {
					list = new ArrayList<AddressManageBean>();
					JSONObject data = response.getJSONObject("data");
					total = data.optInt("total");
					JSONArray rows = data.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject item = rows.getJSONObject(i);
						AddressManageBean bean = new AddressManageBean();
						bean.addressId = item.getString("addressId");
						bean.trueName = item.optString("trueName");
						bean.phoneNumber = item.optString("phoneNumber");
						bean.fullAddress = item.optString("fullAddress");
						bean.location = item.optString("location");
						bean.postCode = item.optString("postCode");
						bean.areaCode = item.optString("areaCode");
						list.add(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getTrueName() {
		return trueName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public String getLocation() {
		return location;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
