/*
 * Holds one entry's image, keyed by its unchanging source URL, plus ad flag and card discount
 * strings.
 */
package com.welvemex.common.util;

import android.graphics.Bitmap;

public class Item {
	
	/**
	 * 图片原始URL不会发生变化，所以用原始URL作为缓存KEY
	 */
	public String imageURL = "";
	
	/**
	 * 图片本身实体
	 */
	public Bitmap bitmap;
	
	/**
	 * 是否是广告
	 */
	public String isAd; //是否是广告
	
	/**
	 * 店铺折扣打折
	 */
	public String card_discount;

	/**
	 * 合作卡类型
	 */
	public String cooperate_card_type;
	
}
