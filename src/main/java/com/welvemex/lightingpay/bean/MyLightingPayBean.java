/*
 * Holds one row of the payment-record list and parses a list response into those rows. parse keeps
 * the response's sta and msg in static fields. It then maps each element of data.base to a bean,
 * taking store_name as shop_name and sta_txt as pay_state.
 */
package com.welvemex.lightingpay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLightingPayBean implements Serializable {

	private static final long serialVersionUID = 6447412643891626519L;
	private String shop_name;
	private String consume_time;
	private String consume_money;
	private String dis_amount;
	private String pay_state;
	private String order_id;
	/**
	 * Static, so shared by all instances and overwritten by every parse here and in
	 * MyLightingPayDetailBean.parse.
	 */
	public static String sta;
	public static String msg;
	public static List<MyLightingPayBean> parse(JSONObject response) {
		List<MyLightingPayBean> myLightingPayBeans = null;
		// Any exception is caught. If sta, msg, data or base is missing, the result is null. If an
		// element lacks a key, the list holds only the rows before it.
		try {
			 // sta and msg are stored before data is read, so they keep the new values even when
			 // the array is missing.
			 sta = response.getString("sta");
			 msg = response.getString("msg");
			JSONArray array = response.getJSONObject("data").getJSONArray("base");
			myLightingPayBeans = new ArrayList<MyLightingPayBean>();
			for (int i = 0; i < array.length(); i++) {  
				JSONObject object=new JSONObject();
				object=array.getJSONObject(i);
				MyLightingPayBean Bean = new MyLightingPayBean();
				Bean.setShop_name(object.getString("store_name"));
				Bean.setConsume_time(object.getString("consume_time"));
				Bean.setConsume_money(object.getString("consume_money"));
				Bean.setDis_amount(object.getString("dis_amount"));
				Bean.setPay_state(object.getString("sta_txt"));
				Bean.setOrder_id(object.getString("order_id"));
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

	public String getConsume_time() {
		return consume_time;
	}
	public void setConsume_time(String consume_time) {
		this.consume_time = consume_time;
	}
	public String getConsume_money() {
		return consume_money;
	}
	public void setConsume_money(String consume_money) {
		this.consume_money = consume_money;
	}
	public String getDis_amount() {
		return dis_amount;
	}
	public void setDis_amount(String dis_amount) {
		this.dis_amount = dis_amount;
	}
	public String getPay_state() {
		return pay_state;
	}
	public void setPay_state(String pay_state) {
		this.pay_state = pay_state;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	@Override
	public String toString() {
		return "MyLightingPayBean [shop_name=" + shop_name + ", order_id="
				+ order_id + ", consume_time=" + consume_time
				+ ", consume_money=" + consume_money + ", dis_amount="
				+ dis_amount + ", pay_state=" + pay_state + "]";
	}
	
}
