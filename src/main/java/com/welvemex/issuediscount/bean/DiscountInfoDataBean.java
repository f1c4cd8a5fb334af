package com.welvemex.issuediscount.bean;

import java.io.Serializable;

/**
 * One discount I published (act=discount&op=getDiscountList, data.base[]), filled by Gson, so the
 * field names are the JSON keys. startTime/endTime are epoch seconds as text; status -1 refused,
 * 0 waiting for review, 1 and 2 passed.
 */
public class DiscountInfoDataBean implements Serializable {

	private static final long serialVersionUID = 1953300829871862251L;

	private String id;
	private String title;
	private String address;
	private String tel;
	private String imgUrl;
	private String startTime;
	private String endTime;
	/** 最低折扣 */
	private String disLighest;
	/** 最高折扣 */
	private String disHighest;
	private String status;
	/** 获得积分 */
	private String addPoints;
	/** 详情页地址 */
	private String discountDetailUrl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDisLighest() {
		return disLighest;
	}

	public String getDisHighest() {
		return disHighest;
	}

	public String getStatus() {
		return status;
	}

	public String getAddPoints() {
		return addPoints;
	}

	public String getDiscountDetailUrl() {
		return discountDetailUrl;
	}

	@Override
	public String toString() {
		return "DiscountInfoDataBean [id=" + id + ", title=" + title + ", status=" + status
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", addPoints=" + addPoints
				+ ", discountDetailUrl=" + discountDetailUrl + "]";
	}
}
