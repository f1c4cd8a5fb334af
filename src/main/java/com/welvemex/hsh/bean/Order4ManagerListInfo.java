/*
 * Holds one row of an order list and turns a JSON payload into such rows. jsonParsePaymentList
 * reads the top-level "count" into a static field, then builds a new instance for each object of
 * the "data" array, using direct field writes and setters. Because count and error_msg are static,
 * every instance shares them, and each parse overwrites the value that all other instances see.
 */
package com.welvemex.hsh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order4ManagerListInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance and starts as "0"; getCount and setCount reach it through any
	 * instance.
	 */
	public static String count = "0"; 

	private String activity_id;
	
	private String activity_name;
	
	private String pay_time;
	
	private String activity_price;
	
	private String provide_name;
	
	private String activity_sta;
	
	private String img;
	
	private String order_id;
	
	private String status;
	
 	private String payable_price;
 	
 	/**
 	 * Static like count, so setError_msg on any instance changes the one value behind all
 	 * instances; this class offers no getter for it.
 	 */
 	public  static String error_msg;
 	
 	private String sum;
 	
 	private String ticket_nonused;
 	
 	private String stock;
 	
 	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTicket_nonused() {
		return ticket_nonused;
	}

	public void setTicket_nonused(String ticket_nonused) {
		this.ticket_nonused = ticket_nonused;
	}

	/**
	 * jsonParsePaymentList does not fill this list; it returns a separate local one. This field
	 * stays the constructor's empty list unless setManagerListInfo replaces it.
	 */
	private List<Order4ManagerListInfo> managerListInfo ;
	
	public List<Order4ManagerListInfo> getManagerListInfo() {
		return managerListInfo;
	}

	public void setManagerListInfo(List<Order4ManagerListInfo> managerListInfo) {
		this.managerListInfo = managerListInfo;
	}

	/**
	 * Runs for every row built during parsing too, so each parsed row carries its own empty list.
	 */
	public Order4ManagerListInfo(){
		managerListInfo = new ArrayList<Order4ManagerListInfo>();
	}
 	
	public String getPayable_price() {
		return payable_price;
	}

	public void setPayable_price(String payable_price) {
		this.payable_price = payable_price;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public void setActivity_price(String activity_price) {
		this.activity_price = activity_price;
	}

	public String getProvide_name() {
		return provide_name;
	}

	public void setProvide_name(String provide_name) {
		this.provide_name = provide_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getActivity_sta() {
		return activity_sta;
	}

	public void setActivity_sta(String activity_sta) {
		this.activity_sta = activity_sta;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
	
	public void setError_msg(String error_msg) {
		Order4ManagerListInfo.error_msg = error_msg;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		Order4ManagerListInfo.count = count;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns a new list and changes nothing on this instance except the shared count. "count" is
	 * read before "data", so it is updated even when the array fails. One outer try covers the
	 * whole loop, so the first missing key stops it: rows parsed earlier are kept and the rest are
	 * dropped. For example, with five items where the third lacks "stock", the result holds two
	 * rows. A missing "count" or "data" gives an empty list, never null.
	 */
	public List<Order4ManagerListInfo> jsonParsePaymentList(JSONObject content) {	
		List<Order4ManagerListInfo> managerListInfo = new ArrayList<Order4ManagerListInfo>();
		try {
			count = content.getString("count");
			JSONArray jsonArray = content.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject detailObject = jsonArray.getJSONObject(i);
				Order4ManagerListInfo order4ManagerListInfo = new Order4ManagerListInfo();
				order4ManagerListInfo.activity_id = detailObject.getString("activity_id");
				order4ManagerListInfo.activity_name = detailObject.getString("activity_name");
				order4ManagerListInfo.activity_price = detailObject.getString("activity_price");
				order4ManagerListInfo.activity_sta = detailObject.getString("activity_sta");
				order4ManagerListInfo.img = detailObject.getString("img");
				order4ManagerListInfo.order_id = detailObject.getString("order_id");
				order4ManagerListInfo.pay_time = detailObject.getString("pay_time");
				order4ManagerListInfo.payable_price = detailObject.getString("payable_price");
				order4ManagerListInfo.status = detailObject.getString("status");
				order4ManagerListInfo.setSum(detailObject.getString("sum"));
				// The JSON key read here is "ticket_noused", spelled differently from the field it
				// fills.
				order4ManagerListInfo.setTicket_nonused(detailObject.getString("ticket_noused"));
				order4ManagerListInfo.setStock(detailObject.getString("stock"));
				managerListInfo.add(order4ManagerListInfo);

			}
		} catch (Exception e) {
			// The exception is only printed, so the caller gets the rows built so far with no sign
			// that parsing stopped early.
			e.printStackTrace();
		}
		return managerListInfo;
		
	}
	
}
