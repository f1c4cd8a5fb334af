package com.welvemex.distribution.bean;

/**
 * My commission on one goods. Filled by Gson from the items of data.data, so the field names are
 * the JSON keys.
 */
public class CommissionInfo {

	private String id; // 商品id
	private String productName; // 商品名称
	private String commission; // 提成(元)
	private String salesVolume; // 销量

	public String getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getCommission() {
		return commission;
	}

	public String getSalesVolume() {
		return salesVolume;
	}
}
