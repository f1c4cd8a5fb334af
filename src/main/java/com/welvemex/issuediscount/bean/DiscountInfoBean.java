/*
 * Holds the draft of a discount as plain mutable fields, all text except the list of promotion
 * types, each written and read through its own accessor with no checks, so any field stays null
 * until its step sets it. userId can be set but not read back here, and toString prints every
 * field except favorableTermsString.
 */
package com.welvemex.issuediscount.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发布打折: the draft of a discount being published, filled step by step (category, terms, dates,
 * area, item and shop name, range and promotion types; then title, phone, address and details).
 */
public class DiscountInfoBean implements Serializable {

	/**
	 * Fixed stream version id: changing it, or changing the fields incompatibly, makes drafts
	 * serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = -4404846632016151358L;

	/** 商家分类id */
	private String storeClass;
	/**
	 * Display name paired with storeClass; the two are set separately, so nothing here keeps them
	 * in step.
	 */
	private String storeClassName;
	/** 优惠条件 */
	private String favorableTerms;
	/**
	 * Display text paired with favorableTerms, and the only field toString leaves out.
	 */
	private String favorableTermsString;
	/**
	 * Start and end are free text; no format, and no order between them, is checked here.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Area code and its display name, set separately like the category pair.
	 */
	private String areaCode;
	private String areaCodeName;
	/** 打折商品名称 */
	private String disName;
	private String shopName;
	/** 最低折扣 */
	private String disLowest;
	/** 最高折扣 */
	private String disHighest;
	/** 优惠方式: 1 减, 2 送, 4 免, 8 其他 */
	private List<String> disType;
	private String address;
	private String title;
	private String phone;
	/** 详细说明 */
	private String disDes;
	private String userId;

	public String getStoreClass() {
		return storeClass;
	}

	public void setStoreClass(String storeClass) {
		this.storeClass = storeClass;
	}

	public String getStoreClassName() {
		return storeClassName;
	}

	public void setStoreClassName(String storeClassName) {
		this.storeClassName = storeClassName;
	}

	public String getFavorableTerms() {
		return favorableTerms;
	}

	public void setFavorableTerms(String favorableTerms) {
		this.favorableTerms = favorableTerms;
	}

	public String getFavorableTermsString() {
		return favorableTermsString;
	}

	public void setFavorableTermsString(String favorableTermsString) {
		this.favorableTermsString = favorableTermsString;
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

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaCodeName() {
		return areaCodeName;
	}

	public void setAreaCodeName(String areaCodeName) {
		this.areaCodeName = areaCodeName;
	}

	public String getDisName() {
		return disName;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDisLowest() {
		return disLowest;
	}

	public void setDisLowest(String disLowest) {
		this.disLowest = disLowest;
	}

	public String getDisHighest() {
		return disHighest;
	}

	public void setDisHighest(String disHighest) {
		this.disHighest = disHighest;
	}

	public List<String> getDisType() {
		return disType;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show in the bean
	 * and in toString.
	 */
	public void setDisType(List<String> disType) {
		this.disType = disType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDisDes() {
		return disDes;
	}

	public void setDisDes(String disDes) {
		this.disDes = disDes;
	}

	/**
	 * Write-only here: no getter exists, yet the value still appears in toString.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// String concatenation prints unset fields as "null" and the disType list through its own
		// toString.
		return "DiscountInfoBean [storeClass=" + storeClass + ", storeClassName=" + storeClassName
				+ ", favorableTerms=" + favorableTerms + ", startTime=" + startTime + ", endTime="
				+ endTime + ", areaCode=" + areaCode + ", areaCodeName=" + areaCodeName
				+ ", disName=" + disName + ", shopName=" + shopName + ", disLowest=" + disLowest
				+ ", disHighest=" + disHighest + ", disType=" + disType + ", address=" + address
				+ ", title=" + title + ", phone=" + phone + ", disDes=" + disDes + ", userId="
				+ userId + "]";
	}
}
