/*
 * Parses a shared-gold response into order records, each holding the order number, time, price and
 * gold as strings read from data.list. Status and message go into static fields with static
 * accessors, shared by all instances. Being static, they are not part of a bean's serialized form.
 */
package com.welvemex.recommend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 共享金币
 * 
 */
public class RecommendGoldDetailBean implements Serializable {
	public static String sta;
	public static String msg;
	private String order_number;
	private String order_time;
	private String order_price;
	private String order_gold;

	/**
	 * Each getString throws if its key is missing, and the catch swallows the exception. A
	 * response without sta, msg, data or list therefore yields null, while a bad third element
	 * yields a list holding only the first two records. An empty list array gives an empty list.
	 */
	public static List<RecommendGoldDetailBean> parse(JSONObject json) {
		List<RecommendGoldDetailBean> beans = null;
		JSONObject subJson;
		JSONArray subArr;
		try {
			sta = json.getString("sta");
			msg = json.getString("msg");
			subJson = json.getJSONObject("data");
			subArr = subJson.getJSONArray("list");
			beans = new ArrayList<RecommendGoldDetailBean>();
			for (int i = 0; i < subArr.length(); i++) {
				JSONObject object = new JSONObject();
				object = subArr.getJSONObject(i);
				RecommendGoldDetailBean bean = new RecommendGoldDetailBean();
				bean.setOrder_number(object.getString("order_number"));
				bean.setOrder_price(object.getString("order_price"));
				bean.setOrder_gold(object.getString("order_gold"));
				bean.setOrder_time(object.getString("order_time"));
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
		}
		return beans;
	}

	public static String getSta() {
		return sta;
	}

	/**
	 * Changes the status seen by every caller until the next parse overwrites it.
	 */
	public static void setSta(String sta) {
		RecommendGoldDetailBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		RecommendGoldDetailBean.msg = msg;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getOrder_gold() {
		return order_gold;
	}

	public void setOrder_gold(String order_gold) {
		this.order_gold = order_gold;
	}

	@Override
	public String toString() {
		return "RecommendGoldDetailBean [order_number=" + order_number
				+ ", order_time=" + order_time + ", order_price=" + order_price
				+ ", order_gold=" + order_gold + "]";
	}
}
