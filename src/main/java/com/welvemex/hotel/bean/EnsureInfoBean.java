/*
 * Seven card and identity fields as strings with plain accessors. Being Serializable lets the bean
 * travel between screens in an Intent or a Bundle.
 */
package com.welvemex.hotel.bean;

import java.io.Serializable;

/**
 * Credit-card guarantee of a hotel order, filled by HotelCardEditActivity and sent with newOrder.
 */
public class EnsureInfoBean implements Serializable {

	/**
	 * Fixed so that a serialized copy still reads back after the class is recompiled, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 7776971726438436148L;

	private String creditCardNo; // 信用卡号
	private String creditCardCode; // CVV2
	/**
	 * Year and month are kept apart as entered; nothing here checks that they form a valid or
	 * future date.
	 */
	private String creditCardYear; // 有效期年
	private String creditCardMonth; // 有效期月
	private String creditCardUsername; // 持卡人姓名
	/**
	 * Holds whatever code the caller chose for the document type; no values are checked here.
	 */
	private String userCardType; // 证件类型
	private String userCardNo; // 证件号

	public String getCreditCardNo() {
		return creditCardNo;
	}

	public void setCreditCardNo(String creditCardNo) {
		this.creditCardNo = creditCardNo;
	}

	public String getCreditCardCode() {
		return creditCardCode;
	}

	public void setCreditCardCode(String creditCardCode) {
		this.creditCardCode = creditCardCode;
	}

	public String getCreditCardYear() {
		return creditCardYear;
	}

	public void setCreditCardYear(String creditCardYear) {
		this.creditCardYear = creditCardYear;
	}

	public String getCreditCardMonth() {
		return creditCardMonth;
	}

	public void setCreditCardMonth(String creditCardMonth) {
		this.creditCardMonth = creditCardMonth;
	}

	public String getCreditCardUsername() {
		return creditCardUsername;
	}

	public void setCreditCardUsername(String creditCardUsername) {
		this.creditCardUsername = creditCardUsername;
	}

	public String getUserCardType() {
		return userCardType;
	}

	public void setUserCardType(String userCardType) {
		this.userCardType = userCardType;
	}

	public String getUserCardNo() {
		return userCardNo;
	}

	public void setUserCardNo(String userCardNo) {
		this.userCardNo = userCardNo;
	}
}
