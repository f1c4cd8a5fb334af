package com.welvemex.distribution.bean;

/**
 * One sale that earned me a commission. Filled by Gson from the items of data.data, so the field
 * names are the JSON keys.
 */
public class CommissionDetailInfo {

	private String commission; // 提成(元)
	private String price; // 消费金额(元)
	private String consumption; // 消费时间

	public String getCommission() {
		return commission;
	}

	public String getPrice() {
		return price;
	}

	public String getConsumption() {
		return consumption;
	}
}
