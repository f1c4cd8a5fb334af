/*
 * Plain holder for a coupon record: an int count, a string number, an int used flag and a Date,
 * each with a matching getter and setter that performs no checks.
 */
package com.welvemex.hsh.bean;

import java.util.Date;

public class TicketInfo {
	public int getCouponCount() {
		return CouponCount;
	}

	public void setCouponCount(int couponCount) {
		CouponCount = couponCount;
	}

	public String getCouponNum() {
		return CouponNum;
	}

	public void setCouponNum(String couponNum) {
		CouponNum = couponNum;
	}

	public int getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(int isUsed) {
		this.isUsed = isUsed;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that object show through getDate.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	private int CouponCount;
	
	private String CouponNum;
	
	private int isUsed;
	
	private Date date;

}
