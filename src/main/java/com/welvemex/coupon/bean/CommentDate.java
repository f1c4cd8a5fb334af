package com.welvemex.coupon.bean;

import com.welvemex.shop.bean.MyDiscountCommentBean;

import java.util.List;

/**
 * The "data" block of a discount's comment list (act=discount&op=getDiscountComment): this page's
 * rows and the total count (text). The rows have the same keys as MyDiscountCommentBean.
 */
public class CommentDate {

	private String total;
	private List<MyDiscountCommentBean> rows;

	public String getTotal() {
		return total;
	}

	public List<MyDiscountCommentBean> getRows() {
		return rows;
	}
}
