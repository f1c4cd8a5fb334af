/*
 * Holds the detail of one payment record and parses a detail response into a list of them. Unlike
 * MyLightingPayBean.parse, the array sits directly under data, and each JSON key matches its field
 * name.
 */
package com.welvemex.lightingpay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLightingPayDetailBean implements Serializable {

	private String shop_name;
	private String shop_address;
	private String order_number;
	private String consume_money;
	private String favorable_money;
	private String handle_money;
	private String consume_time;
	/**
	 * parse stores the response status in MyLightingPayBean.sta and msg, not in these fields.
	 */
	public static String sta;
	public static String msg;
	public static List<MyLightingPayDetailBean> parse(JSONObject response) {
		List<MyLightingPayDetailBean> myLightingPayBeans = null;
		// A missing sta, msg or data array returns null; an element lacking a key stops the loop
		// and returns the rows already parsed.
		try {
			 // Status and message go into MyLightingPayBean's statics, so after a detail response
			 // those fields hold its values, not the last list response's.
			 MyLightingPayBean.sta = response.getString("sta");
			 MyLightingPayBean.msg = response.getString("msg");
			// getJSONArray throws if data is an object rather than an array, which also lands in
			// the catch and returns null.
			JSONArray array = response.getJSONArray("data");
			myLightingPayBeans = new ArrayList<MyLightingPayDetailBean>();
			for (int i = 0; i < array.length(); i++) {  
				JSONObject object=new JSONObject();
				object=array.getJSONObject(i);
				MyLightingPayDetailBean Bean = new MyLightingPayDetailBean();
				Bean.setShop_name(object.getString("shop_name"));
				Bean.setShop_address(object.getString("shop_address"));
				Bean.setOrder_number(object.getString("order_number"));
				Bean.setConsume_money(object.getString("consume_money"));
				Bean.setFavorable_money(object.getString("favorable_money"));
				Bean.setHandle_money(object.getString("handle_money"));
				Bean.setConsume_time(object.getString("consume_time"));			 
				myLightingPayBeans.add(Bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myLightingPayBeans;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getConsume_money() {
		return consume_money;
	}
	public void setConsume_money(String consume_money) {
		this.consume_money = consume_money;
	}
	public String getFavorable_money() {
		return favorable_money;
	}
	public void setFavorable_money(String favorable_money) {
		this.favorable_money = favorable_money;
	}
	public String getHandle_money() {
		return handle_money;
	}
	public void setHandle_money(String handle_money) {
		this.handle_money = handle_money;
	}
	public String getConsume_time() {
		return consume_time;
	}
	public void setConsume_time(String consume_time) {
		this.consume_time = consume_time;
	}
	@Override
	public String toString() {
		return "MyLightingPayDetailBean [shop_name=" + shop_name
				+ ", shop_address=" + shop_address + ", order_number="
				+ order_number + ", consume_money=" + consume_money
				+ ", favorable_money=" + favorable_money + ", handle_money="
				+ handle_money + ", consume_time=" + consume_time + "]";
	}
}
