package com.welvemex.hotel.bean;

import java.io.Serializable;

/**
 * Credit-card guarantee rule of a room plan. status "1" = the rule is active, noRule "1" = a
 * guarantee is always needed, rooms = most rooms without a guarantee (0 = no limit),
 * startTime/endTime = the arrival window (HH:mm) that needs a guarantee.
 */
public class HotelRoomCardRule implements Serializable {

	private static final long serialVersionUID = 2019645305740366745L;

	private String status;
	private String noRule;
	private int rooms;
	private String startTime;
	private String endTime;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNoRule() {
		return noRule;
	}

	public void setNoRule(String noRule) {
		this.noRule = noRule;
	}

	public int getRooms() {
		return rooms;
	}

	public void setRooms(int rooms) {
		this.rooms = rooms;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return "HotelRoomCardRule [status=" + status + ", noRule=" + noRule + ", rooms=" + rooms + ", startTime="
				+ startTime + ", endTime=" + endTime + "]";
	}
}
