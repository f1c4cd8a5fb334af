/*
 * Holds twelve order parameters as strings, each with a getter and setter and no checks. Counts,
 * ids and dates are all kept as text, so whoever fills the bean chooses their format and whoever
 * sends it passes them on unchanged.
 */
package com.welvemex.hotel.bean;

/**
 * Parameters of a new hotel order (act=hotel&op=newOrder).
 */
public class CommitOrderbean {

	private String userId;
	private String orderFrom; // 订单来源
	private String dldHotelId; // 酒店id
	private String roomId;
	private String planId;
	/**
	 * A string, not a number, so a value such as "2" goes out exactly as it was set.
	 */
	private String roomNum; // 房间数
	private String guestName; // 入住人
	private String guestMobile; // 手机号
	private String comeDate; // 入住日期
	private String leaveDate; // 离店日期
	/**
	 * Set by the caller; nothing here creates or checks it.
	 */
	private String orderUuid;
	/**
	 * Free text like the two dates above; no format is enforced here.
	 */
	private String lastComeTime; // 最晚到店时间

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}

	public String getDldHotelId() {
		return dldHotelId;
	}

	public void setDldHotelId(String dldHotelId) {
		this.dldHotelId = dldHotelId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getGuestMobile() {
		return guestMobile;
	}

	public void setGuestMobile(String guestMobile) {
		this.guestMobile = guestMobile;
	}

	public String getComeDate() {
		return comeDate;
	}

	public void setComeDate(String comeDate) {
		this.comeDate = comeDate;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getOrderUuid() {
		return orderUuid;
	}

	public void setOrderUuid(String orderUuid) {
		this.orderUuid = orderUuid;
	}

	public String getLastComeTime() {
		return lastComeTime;
	}

	public void setLastComeTime(String lastComeTime) {
		this.lastComeTime = lastComeTime;
	}
}
