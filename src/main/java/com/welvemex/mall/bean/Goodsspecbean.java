/*
 * Carries one stock entry for a specification combination, filled field by field from one
 * goods_spec_detail element in MallGoodsBean.parse.
 */
package com.welvemex.mall.bean;

/**
 * 规格库存详情bean
 */
public class Goodsspecbean {
	private String spec_detail_id;
	private String spec_detail_id_key; // 资源ID
	/**
	 * Price and quantity keep the raw text read with getString, with no numeric check. Callers
	 * parse them before any arithmetic.
	 */
	private String spec_detail_price; // 价格
	private String spec_detail_qty;// 数量
	/**
	 * Filled from the same-named key of the element and read back unchanged.
	 */
	private String spec_detail_value; // 规格描述

	public String getSpec_detail_id() {
		return spec_detail_id;
	}

	public void setSpec_detail_id(String spec_detail_id) {
		this.spec_detail_id = spec_detail_id;
	}

	public String getSpec_detail_id_key() {
		return spec_detail_id_key;
	}

	public void setSpec_detail_id_key(String spec_detail_id_key) {
		this.spec_detail_id_key = spec_detail_id_key;
	}

	public String getSpec_detail_price() {
		return spec_detail_price;
	}

	public void setSpec_detail_price(String spec_detail_price) {
		this.spec_detail_price = spec_detail_price;
	}

	public String getSpec_detail_qty() {
		return spec_detail_qty;
	}

	public void setSpec_detail_qty(String spec_detail_qty) {
		this.spec_detail_qty = spec_detail_qty;
	}

	public String getSpec_detail_value() {
		return spec_detail_value;
	}

	public void setSpec_detail_value(String spec_detail_value) {
		this.spec_detail_value = spec_detail_value;
	}

}
