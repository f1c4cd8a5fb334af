package com.welvemex.hsh.bean;

import java.io.Serializable;

/**
 * 券: one coupon ticket of an order. status: 0 unused, 1 used, 2 refunded, -1 void, -2 frozen or
 * waiting for refund. checked marks it for a refund request.
 */
public class Ticket implements Serializable {

	private static final long serialVersionUID = -5571203431512860125L;

	private String ticket_id;
	private String end_time;
	private String status;
	private String used_time;
	private String price;
	/** 状态说明 */
	private String sta_txt;
	/** 是否选中退款 */
	private boolean checked;

	public String getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsed_time() {
		return used_time;
	}

	public void setUsed_time(String used_time) {
		this.used_time = used_time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSta_txt() {
		return sta_txt;
	}

	public void setSta_txt(String sta_txt) {
		this.sta_txt = sta_txt;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
