package com.welvemex.distribution.bean;

/**
 * A goods that can be shared for a commission (act=distribution&op=goods_list). Filled by Gson
 * from the items of data.data, so the field names are the JSON keys.
 */
public class GoodsInfo {

	private String id; // 商品id
	private String productName; // 商品名称
	private String price; // 价格
	private String highestCommissionRate; // 最高提成比例(%)
	private String recommendUrl; // 推广链接, already with a query string

	public String getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getHighestCommissionRate() {
		return highestCommissionRate;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	@Override
	public String toString() {
		return "GoodsInfo [" + "id=" + id + ", " + "productName=" + productName + ", " + "price=" + price + ", " + "highestCommissionRate=" + highestCommissionRate + ", " + "recommendUrl=" + recommendUrl + "]";
	}
}
