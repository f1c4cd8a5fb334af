/*
 * One row of the orders list. Gson fills it from keys named like its fields, and it is then only
 * read through getters. Every value, including counts, prices and status codes, is kept as text. A
 * key missing from the reply leaves its field null.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

/**
 * 我的订单 (预订商品 and 景区门票), filled by Gson: field names are the JSON keys.
 * status / sta: 10 待付款, 20 30 50 90 已付款类, 40 订单过期, 60 活动过期.
 */
public class MyOrderBean implements Serializable {

	private static final long serialVersionUID = -7915046230418375290L;

	private String order_id;
	private String status;
	private String sta;
	private String sta_txt;
	private String goods_name;
	private String goods_image;
	private String goods_num;
	private String goods_price;
	private String goods_amount;
	private String order_amount;
	private String ticket_num;

	public String getOrder_id() {
		return order_id;
	}

	public String getStatus() {
		return status;
	}

	public String getSta() {
		return sta;
	}

	public String getSta_txt() {
		return sta_txt;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	@Override
	public String toString() {
		// Lists only id, status, goods name, count and amount; images, prices, sta text and ticket
		// number are left out.
		return "MyOrderBean [order_id=" + order_id + ", status=" + status + ", goods_name=" + goods_name
				+ ", goods_num=" + goods_num + ", goods_amount=" + goods_amount + "]";
	}
}
