/*
 * One hotel row of the search list. Gson fills the string fields by key name from each object in
 * data.list, so renaming a field breaks its mapping. The three service flags and the price and
 * distance stay as text; the screens that show them read and format them.
 */
package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店列表实体. Gson maps the JSON keys of one row in data.list onto these field names.
 */
public class HotelListBean implements Serializable {

	private static final long serialVersionUID = 3316453826717020615L;

	private String id; // 酒店id
	private String name; // 酒店名称
	private String imageUrl; // 图片
	/**
	 * Text, not a boolean: "1" means the hotel has the service, and any other value or a missing
	 * key (null) means it does not.
	 */
	private String wifi; // "1" 有wifi
	private String airportPickup; // "1" 接机服务
	private String stopDriving; // "1" 停车场
	private String price; // 最低价
	private String distance; // 距离
	private String address; // 地址

	/**
	 * Reads the "list" array of the reply's data object (data.total is read by the caller). A
	 * missing list gives an empty list.
	 */
	public static List<HotelListBean> parse(JSONObject data) {
		// Logs the whole data object on every call, before the null check.
		LogUtils.i(HotelListBean.class.getName(), "data:  " + data);
		List<HotelListBean> mList = new ArrayList<HotelListBean>();
		if (data == null) {
			return mList;
		}
		JSONArray array = data.optJSONArray("list");
		if (array == null) {
			return mList;
		}
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			// Entries that are not JSON objects give null here and are skipped, so the result can
			// be shorter than the array.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// Gson reads a JSON number into a String field as its text, but a nested object or
				// array under one of these keys makes fromJson throw; nothing here catches it, so
				// the caller gets the exception and no partial list.
				mList.add(gson.fromJson(item.toString(), HotelListBean.class));
			}
		}
		return mList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getAirportPickup() {
		return airportPickup;
	}

	public void setAirportPickup(String airportPickup) {
		this.airportPickup = airportPickup;
	}

	public String getStopDriving() {
		return stopDriving;
	}

	public void setStopDriving(String stopDriving) {
		this.stopDriving = stopDriving;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Prints only the row's key details; the image url and the service flags are omitted.
		return "HotelListBean [id=" + id + ", name=" + name + ", price=" + price + ", distance=" + distance
				+ ", address=" + address + "]";
	}
}
