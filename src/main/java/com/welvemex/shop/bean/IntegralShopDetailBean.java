/*
 * Parses one gift's detail response into a bean of string fields read from the data object. msg
 * and sta go into static fields shared by all callers and overwritten on each parse, while the
 * returned bean itself is never null.
 */
package com.welvemex.shop.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class IntegralShopDetailBean implements Serializable {

	/**
	 * 功能描述：商品详情
	 */
	private static final long serialVersionUID = 5375737621674761203L;
	
	private String		title;				//礼品名称
	private String		image;				//商品图片地址
	private String		integral;			//兑换所需的积分数
	private String		price;				//所需金额
	private String		freight;			//运费
	private String		stock;				//库存数量
	private String		isGabalnara;		//是否可兑换该礼品
	private String		giftInfo;			//兑换说明
	private String		freightcharge;		//是否包邮，1表示现在不包邮，0表示包邮
	

	/**
	 * Static, so they describe only the most recent parse call; interleaved or concurrent calls
	 * see each other's values.
	 */
	public static String msg;
	public static String sta;
	
	/**
	 * Creates the bean first and returns it even on failure, so a null check cannot reveal a
	 * failed parse. When sta is "1", the eight data keys are read in order and a missing one stops
	 * the rest, e.g. a missing stock leaves stock, isGabalnara, giftInfo and freightcharge null
	 * while title through price are set.
	 */
	public static IntegralShopDetailBean parse(JSONObject response){
		IntegralShopDetailBean detailBean = new IntegralShopDetailBean();
		if(response!=null){
			try {
			String msg=response.getString("msg");
			String sta = response.getString("sta");
			IntegralShopDetailBean.msg = msg;
			IntegralShopDetailBean.sta = sta;
			
			// Any sta other than "1" skips data entirely, leaving every field null.
			if(sta.equals("1")){
				JSONObject obj= response.getJSONObject("data");
				if(obj!=null){
					
					detailBean.setTitle(obj.getString("title"));
					detailBean.setImage(obj.getString("image"));
					detailBean.setIntegral(obj.getString("integral"));
					detailBean.setPrice(obj.getString("price"));
					detailBean.setStock(obj.getString("stock"));
					detailBean.setIsGabalnara(obj.getString("isGabalnara"));
					detailBean.setGiftInfo(obj.getString("giftInfo"));
					detailBean.setFreightcharge(obj.getString("freightcharge"));
					
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return detailBean;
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

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getIsGabalnara() {
		return isGabalnara;
	}

	public void setIsGabalnara(String isGabalnara) {
		this.isGabalnara = isGabalnara;
	}

	public String getGiftInfo() {
		return giftInfo;
	}

	public void setGiftInfo(String giftInfo) {
		this.giftInfo = giftInfo;
	}

	public String getFreightcharge() {
		return freightcharge;
	}

	public void setFreightcharge(String freightcharge) {
		this.freightcharge = freightcharge;
	}

	@Override
	public String toString() {
		return "IntegralShopDetailBean [title=" + title + ", image=" + image
				+ ",integral=" + integral + ", price=" + price + ", stock="
				+ stock + ", isGabalnara=" + isGabalnara + ", giftInfo="
				+ giftInfo + ", freight=" + freight + ", freightcharge="
				+ freightcharge + "]";
	}

	

}
