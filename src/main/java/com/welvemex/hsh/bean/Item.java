/*
 * Public-field holder for one list item: ad flag, image URL, loaded bitmap, card type and
 * discount.
 */
package com.welvemex.hsh.bean;

import android.graphics.Bitmap;

public class Item {
	// 是否是广告
	public String isAd;

	// 图片api
	public String imageURL = "";

	// 图片数据(从api获取返回的)
	public Bitmap bitmap;

	// 卡类型
	public String cooperate_card_type;

	// 折扣
	public String card_discount;
}
