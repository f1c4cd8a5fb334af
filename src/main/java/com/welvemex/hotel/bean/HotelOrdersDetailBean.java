/*
 * Holds the detail of one hotel order and builds it from the server reply. parse accepts the reply
 * only when "sta" is "1" and "data" is an object, and hands that object to Gson; every other
 * outcome, including a Gson failure, ends in a new bean whose fields are all null.
 */
package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import org.json.JSONObject;

/**
 * Detail of one hotel order (act=hotel&op=getOrderDetail). Gson maps the keys of the reply's
 * "data" object onto these field names.
 */
public class HotelOrdersDetailBean {

	private String orderNumber; // 订单id
	private String orderSn; // 订单号
	private String allMoney; // 总价
	private String prearrangeDate; // 预订日期
	private String putInData; // 入住日期
	private String putOutData; // 离店日期
	private String people; // 入住人
	private String phone; // 手机号(11位)
	private String preserving; // 保留时间
	private String vouchMoney; // 担保金额

	/**
	 * Never returns null: a failed or unreadable reply gives a bean with every field null.
	 */
	public static HotelOrdersDetailBean parse(JSONObject response) {
		LogUtils.i(HotelOrdersDetailBean.class.getName(), "response:  " + response);
		// optString turns a numeric status into text, so "sta": 1 and "sta": "1" both pass; a
		// missing key gives "" and falls through to the empty bean.
		if (response != null && "1".equals(response.optString("sta"))) {
			JSONObject data = response.optJSONObject("data");
			if (data != null) {
				try {
					// Returns at once on success; a mapping exception is logged and control drops
					// to the empty bean below.
					return new Gson().fromJson(data.toString(), HotelOrdersDetailBean.class);
				} catch (Exception e) {
					LogUtils.e(HotelOrdersDetailBean.class.getSimpleName(), "parse error: " + e);
				}
			}
		}
		// Callers can call the getters without a null check but must expect null values.
		return new HotelOrdersDetailBean();
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public String getPrearrangeDate() {
		return prearrangeDate;
	}

	public void setPrearrangeDate(String prearrangeDate) {
		this.prearrangeDate = prearrangeDate;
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

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPreserving() {
		return preserving;
	}

	public void setPreserving(String preserving) {
		this.preserving = preserving;
	}

	public String getVouchMoney() {
		return vouchMoney;
	}

	public void setVouchMoney(String vouchMoney) {
		this.vouchMoney = vouchMoney;
	}
}
