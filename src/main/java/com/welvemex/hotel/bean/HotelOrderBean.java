/*
 * Holds one row of the hotel order list and turns the server reply into a list of them. parse
 * walks the reply's "data" array and lets Gson fill one bean per JSON object, logging and skipping
 * any element that is not an object or fails to map. Unlike HotelOrdersDetailBean.parse it does
 * not look at the "sta" key, so it reads "data" whatever the status. The getters and setters only
 * move the field values.
 */
package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of my hotel orders (act=hotel&op=getHotelOrderList). Gson maps the keys of each item
 * of the reply's "data" array onto these field names.
 */
public class HotelOrderBean {

	/**
	 * Every field is a String, so Gson also takes numbers here as text, e.g. "orderNumber": 123
	 * gives "123"; a nested object or array for any field makes that whole row fail.
	 */
	private String orderNumber; // 订单id
	private String orderStatus; // 订单状态
	private String hotelName;
	private String roomName; // 房型
	private String count; // 房间数
	private String putInData; // 入住日期
	private String putOutData; // 离店日期
	private String allMoney; // 总价
	private String hotelPicture; // 酒店图片

	/**
	 * Reads the "data" array of the whole reply. Never returns null; rows that cannot be read are
	 * skipped.
	 */
	public static List<HotelOrderBean> parse(JSONObject response) {
		// The whole reply is logged before any check, including when it is null.
		LogUtils.i(HotelOrderBean.class.getName(), "response:  " + response);
		List<HotelOrderBean> mList = new ArrayList<HotelOrderBean>();
		if (response == null) {
			return mList;
		}
		// optJSONArray gives null both when "data" is absent and when it is not an array, so
		// either case returns the empty list.
		JSONArray array = response.optJSONArray("data");
		if (array == null) {
			return mList;
		}
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject gives null for elements that are not objects, so data [ {..}, "x",
			// {..} ] yields two beans.
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				// The try is inside the loop so one bad row costs only that row, not the rows
				// after it.
				try {
					mList.add(gson.fromJson(item.toString(), HotelOrderBean.class));
				} catch (Exception e) {
					LogUtils.e(HotelOrderBean.class.getSimpleName(), "parse error: " + e);
				}
			}
		}
		return mList;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPutInData() {
		return putInData;
	}

	public void setPutInData(String putInData) {
		this.putInData = putInData;
	}

	public String getPutOutData() {
		return putOutData;
	}

	public void setPutOutData(String putOutData) {
		this.putOutData = putOutData;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public String getHotelPicture() {
		return hotelPicture;
	}

	public void setHotelPicture(String hotelPicture) {
		this.hotelPicture = hotelPicture;
	}

	@Override
	public String toString() {
		// Includes every field, for logging only.
		return "HotelOrderBean [" + "orderNumber=" + orderNumber + ", " + "orderStatus=" + orderStatus + ", " + "hotelName=" + hotelName + ", " + "roomName=" + roomName + ", " + "count=" + count + ", " + "putInData=" + putInData + ", " + "putOutData=" + putOutData + ", " + "allMoney=" + allMoney + ", " + "hotelPicture=" + hotelPicture + "]";
	}
}
