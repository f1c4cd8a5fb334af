package com.welvemex.shop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "data" block of the shop comment list: the rows of this page and the total count (text).
 */
public class ShopCommentDate {

	private String total = "0";
	private List<ShopCommentBean> rows = new ArrayList<ShopCommentBean>();

	public String getTotal() {
		return total;
	}

	public List<ShopCommentBean> getRows() {
		return rows;
	}
}
