/*
 * Plain holder for one promotion record, with every value kept as a String and set only through
 * setters; no parsing happens in this class.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

//"favorable_info":{"active_name":"同店满30元送10元礼券","ori_price":"-1","active_price":"-1",
//"active_desc":"同店铺满30元立享抵扣10元","discount":"-1"}},
public class FavorableInfoBean implements Serializable{
	/*active_name	String	优惠券名称
	ori_price	String	商品价格
	active_price	String	优惠券价格（默认为-1）
	active_desc	String	优惠内容（描述）
	discount	String	优惠券折扣（默认为-1）*/
	
private String active_name;
	
	/**
	 * Prices and discount stay strings, so the -1 marker passes through unchanged and callers must
	 * parse them before any arithmetic.
	 */
	private String ori_price;
	
	private String active_price;
	
	private String active_desc;
	
	/**
	 * Kept separate from active_price; nothing here derives one from the other.
	 */
	private String discount;

	public String getActive_name() {
		return active_name;
	}

	public void setActive_name(String active_name) {
		this.active_name = active_name;
	}

	public String getOri_price() {
		return ori_price;
	}

	public void setOri_price(String ori_price) {
		this.ori_price = ori_price;
	}

	public String getActive_price() {
		return active_price;
	}

	public void setActive_price(String active_price) {
		this.active_price = active_price;
	}

	public String getActive_desc() {
		return active_desc;
	}

	public void setActive_desc(String active_desc) {
		this.active_desc = active_desc;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	/**
	 * Lists all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "FavorableInfoBean [active_name=" + active_name + ", ori_price="
				+ ori_price + ", active_price=" + active_price
				+ ", active_desc=" + active_desc + ", discount=" + discount
				+ "]";
	}
}
