package com.welvemex.hsh.bean;

import java.io.Serializable;

/**
 * 适用店铺: one store where a Hi-life deal can be used. YiShengHuoDetail fills the fields directly
 * from "front_shops"; x is longitude, y latitude.
 */
public class YiShengHuoDetailEventStore implements Serializable {

	private static final long serialVersionUID = 4086527415379023011L;

	/** 适用店铺总数 */
	String storeCount;
	String area_name;
	String storeId;
	String storeName;
	String area_code;
	String tel;
	String address;
	/** 经度 */
	String x;
	/** 纬度 */
	String y;
	/** 距离 */
	String distance;

	public String getStoreName() {
		return storeName;
	}

	public String getArea_name() {
		return area_name;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getDistance() {
		return distance;
	}
}
