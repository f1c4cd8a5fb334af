/*
 * Serializable price plan of one room, filled by Gson inside HotelRoomBean, with its card
 * guarantee rule and nightly prices.
 */
package com.welvemex.hotel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Price plan of a room. status 0 = bookable; totalPirce (sic, the JSON key) is the price of the
 * whole stay for one room as an integer string.
 */
public class HotelRoomPlanBean implements Serializable {

	private static final long serialVersionUID = -1950146712693546212L;

	private String planId;
	private String planName;
	/**
	 * An int, so a non-numeric value in the JSON makes the enclosing room row fail to map.
	 */
	private int status;
	/**
	 * Kept as text; a caller needing arithmetic must parse it and handle a null or non-numeric
	 * value.
	 */
	private String totalPirce;
	private String cardDesc; // 担保说明
	/**
	 * Null when the JSON has no rule; HotelRoomListBean replaces null with an empty rule.
	 */
	private HotelRoomCardRule cardRule;
	/**
	 * Starts empty, but a JSON null still sets it to null, which HotelRoomListBean also replaces.
	 */
	private List<HotelRoomDailyPrice> dailyPrices = new ArrayList<HotelRoomDailyPrice>();

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTotalPirce() {
		return totalPirce;
	}

	public void setTotalPirce(String totalPirce) {
		this.totalPirce = totalPirce;
	}

	public String getCardDesc() {
		return cardDesc;
	}

	public void setCardDesc(String cardDesc) {
		this.cardDesc = cardDesc;
	}

	public HotelRoomCardRule getCardRule() {
		return cardRule;
	}

	public void setCardRule(HotelRoomCardRule cardRule) {
		this.cardRule = cardRule;
	}

	public List<HotelRoomDailyPrice> getDailyPrices() {
		return dailyPrices;
	}

	public void setDailyPrices(List<HotelRoomDailyPrice> dailyPrices) {
		this.dailyPrices = dailyPrices;
	}

	@Override
	public String toString() {
		// Also prints the card rule and every daily price through their own toString.
		return "HotelRoomPlanBean [planId=" + planId + ", planName=" + planName + ", status=" + status
				+ ", totalPirce=" + totalPirce + ", cardDesc=" + cardDesc + ", cardRule=" + cardRule
				+ ", dailyPrices=" + dailyPrices + "]";
	}
}
