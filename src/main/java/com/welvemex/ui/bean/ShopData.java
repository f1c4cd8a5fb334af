package com.welvemex.ui.bean;

import java.util.List;

/**
 * data of a storeSearch reply: {"total":"23","base":[shop,...]}
 */
public class ShopData {

	private String total;
	private List<ShopListBean> base;

	public String getTotal() {
		return total;
	}

	public List<ShopListBean> getBase() {
		return base;
	}
}
