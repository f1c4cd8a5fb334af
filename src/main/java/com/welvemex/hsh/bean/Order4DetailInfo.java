/*
 * Order detail model holding order fields and a list of Ticket entries. jsonParse builds a new
 * instance from a response object: order fields come from its "order" object and tickets from its
 * "ticket_list" array. The instance it is called on is left unchanged, so callers must use the
 * returned object.
 */
package com.welvemex.hsh.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order4DetailInfo {
	private String order_id;
	private String activity_id;
	private String activity_name;
	private String price;
	private String sum;
	private String payable_price;

	/**
	 * Starts as an empty list so jsonParse can append without a null check; setTickeGroup replaces
	 * the whole list.
	 */
	private List<Ticket> tickeGroup = new ArrayList<Ticket>();

	public List<Ticket> getTickeGroup() {
		return tickeGroup;
	}

	public void setTickeGroup(List<Ticket> tickeGroup) {
		this.tickeGroup = tickeGroup;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getPayable_price() {
		return payable_price;
	}

	public void setPayable_price(String payable_price) {
		this.payable_price = payable_price;
	}

	/**
	 * Any exception is printed and swallowed, including a NullPointerException from a null
	 * dataObject. The returned object keeps whatever was filled before the failure. For example,
	 * an order present with ticket_list missing gives full order fields and an empty ticket list.
	 */
	public Order4DetailInfo jsonParse(JSONObject dataObject) {
		Order4DetailInfo order4DetailInfo = new Order4DetailInfo();

		try {
			JSONObject orderObject = dataObject.getJSONObject("order");

			order4DetailInfo.order_id = orderObject.getString("order_id");
			order4DetailInfo.activity_id = orderObject.getString("activity_id");
			order4DetailInfo.activity_name = orderObject
					.getString("activity_name");
			order4DetailInfo.price = orderObject.getString("price");
			order4DetailInfo.sum = orderObject.getString("sum");
			order4DetailInfo.payable_price = orderObject
					.getString("payable_price");

			// ticket_list is read from dataObject itself, beside "order" rather than inside it.
			JSONArray ticketGroup = dataObject.getJSONArray("ticket_list");
			// A failure on one ticket keeps the tickets already appended and drops the rest.
			for (int i = 0; i < ticketGroup.length(); i++) {
				JSONObject ticket = ticketGroup.getJSONObject(i);
				Ticket ticket2 = new Ticket();

				ticket2.setTicket_id(ticket.getString("ticket_id"));
				ticket2.setEnd_time(ticket.getString("end_time"));
				ticket2.setStatus(ticket.getString("status"));
				ticket2.setUsed_time(ticket.getString("used_time"));

				order4DetailInfo.tickeGroup.add(ticket2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return order4DetailInfo;
	}
}
