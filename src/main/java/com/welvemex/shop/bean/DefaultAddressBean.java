/*
 * Holds the user's default delivery address read from a JSON object. The parse method is an
 * instance method but fills a fresh bean, so the receiver stays unchanged and any instance can be
 * used to call it.
 */
package com.welvemex.shop.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 默认地址: the user's default delivery address (act=points&op=getDefaultAddress, "data").
 */
public class DefaultAddressBean implements Serializable {

	private static final long serialVersionUID = -7001523178263518473L;

	private String addressId;
	private String name;
	/** 手机 */
	private String mobPhone;
	/** 电话 */
	private String telPhone;
	private String fullAddress;
	private String location;

	/**
	 * Returns a new bean read from the "data" object; a key the reply lacks stays null.
	 */
	public DefaultAddressBean parseDefaultAddressBean(JSONObject data) {
		// A new object is filled rather than this one; with null data every field of the returned
		// bean stays null.
		DefaultAddressBean bean = new DefaultAddressBean();
		if (data != null) {
			bean.addressId = optNull(data, "addressId");
			bean.name = optNull(data, "name");
			bean.mobPhone = optNull(data, "mobPhone");
			bean.telPhone = optNull(data, "telPhone");
			bean.fullAddress = optNull(data, "fullAddress");
			bean.location = optNull(data, "location");
		}
		return bean;
	}

	/**
	 * isNull is true both for an absent key and for JSON null, so both give null instead of
	 * optString's empty string; any other value comes back as text, e.g. 5 becomes "5".
	 */
	private static String optNull(JSONObject object, String key) {
		return object.isNull(key) ? null : object.optString(key);
	}

	public String getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public String getLocation() {
		return location;
	}
}
