/*
 * Holds one gift line of an exchange order as plain strings; MyCashGiftBean.parse fills its public
 * fields directly rather than through the setters, and adds each one to an order's gift list.
 */
package com.welvemex.shop.bean;

import java.io.Serializable;

/**
 * 礼品列表Bean
 */
public class GiftBean implements Serializable{

	private static final long serialVersionUID = -8467202918735871021L;

	/**
	 * The fields are public and written directly by MyCashGiftBean.parse; the getters and setters
	 * reach the same values, so either path may be used.
	 */
	public String		gifId;				//礼品id
	public String		title;				//名称
	public String		image;				//图片
	public String		goodspoints;		//积分
	public String		goodsnum;		//数量


	public String goodsfreight;  //兑换运费
	/**
	 * MyCashGiftBean.parse fills this with the order-level prodlistNums value, so every gift of
	 * one order carries the same string.
	 */
	public String prodlistNums;   //这个订单中有多个商品的数量

	public String getProdlistNums() {
		return prodlistNums;
	}

	public void setProdlistNums(String prodlistNums) {
		this.prodlistNums = prodlistNums;
	}

	public String getGifId() {
		return gifId;
	}


	public void setGifId(String gifId) {
		this.gifId = gifId;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getGoodspoints() {
		return goodspoints;
	}


	public void setGoodspoints(String goodspoints) {
		this.goodspoints = goodspoints;
	}


	public String getGoodsnum() {
		return goodsnum;
	}


	public void setGoodsnum(String goodsnum) {
		this.goodsnum = goodsnum;
	}


	public String getGoodsfreight() {
		return goodsfreight;
	}


	public void setGoodsfreight(String goodsfreight) {
		this.goodsfreight = goodsfreight;
	}


	@Override
	public String toString() {
		return "GiftBean [prodlistNums=" + prodlistNums + ", gifId=" + gifId
				+ ", title=" + title + ", image=" + image + ", goodspoints="
				+ goodspoints + ", goodsnum=" + goodsnum + ", goodsfreight="
				+ goodsfreight + "]";
	}
	

}
