package com.welvemex.shop.bean;

import java.io.Serializable;

/**
 * One row of a shop's comment list (act=store&op=getStoreCommentsList, data.rows[]), filled by
 * Gson. score is a number as text ("0" when missing).
 */
public class ShopCommentBean implements Serializable {

	private static final long serialVersionUID = -2811806925410371513L;

	private String userName;
	private String date;
	private String comment;
	private String score = "0";

	public String getUserName() {
		return userName;
	}

	public String getDate() {
		return date;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}
}
