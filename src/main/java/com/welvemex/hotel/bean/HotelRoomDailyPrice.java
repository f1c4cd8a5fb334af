package com.welvemex.hotel.bean;

import java.io.Serializable;

/**
 * Price of one night of a room plan. Gson maps the JSON keys "date" (yyyy-MM-dd) and "price".
 */
public class HotelRoomDailyPrice implements Serializable {

	private static final long serialVersionUID = -5385315960244516338L;

	private String date;
	private String price;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "HotelRoomDailyPrice [date=" + date + ", price=" + price + "]";
	}
}
