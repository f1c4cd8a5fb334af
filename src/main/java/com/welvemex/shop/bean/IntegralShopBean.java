/*
 * Parses a paged integral-shop list response into one bean per row of data.rows. The response's
 * msg, sta and data.total go into static fields shared by every caller, so each parse overwrites
 * what the last call left; read them right after parse and before any other call. Callers get null
 * when the list could not be started, and possibly a partial list when a row fails.
 */
package com.welvemex.shop.bean;

import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralShopBean implements Serializable {

	/**
	 * 积分商城列表部分
	 */
	private static final long serialVersionUID = 6665878884359837459L;

	private String title;// 商品名称
	private String image;// 商品图片url
	private String giftId;// 商品ID
	private String integral;// 商品积分
	private String price;// 商品价格
	private String count;//商品剩余数量
	private String limitNum;//单次限购
	private String freight;//兑换运费


	/**
	 * Set from data.total before sta is checked, so it updates even when sta is not "1", as long
	 * as data and total are present.
	 */
	public static int total ;//积分商城总数量
	public static String msg;
	public static String sta;

	/**
	 * Returns null for a null response, when sta is not "1", or when msg, sta, data or data.total
	 * is missing. Once the list exists, a key missing from row n stops the loop and the first n
	 * rows are returned, e.g. rows 0 and 1 when row 2 lacks freight.
	 */
	public static List<IntegralShopBean> parse(JSONObject response){
		JSONObject obj,item;
		LogUtils.i(IntegralShopBean.class.getName(), "response:  " +response);
		List<IntegralShopBean> mList=null;
		if(response!=null){
			try {
				String msg=response.getString("msg");
				String sta = response.getString("sta");
				IntegralShopBean.msg = msg;
				IntegralShopBean.sta = sta;
				obj = response.getJSONObject("data");
				total = obj.getInt("total");
				if(sta.equals("1")){

					mList = new ArrayList<IntegralShopBean>();
					final JSONArray array = obj.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						item = array.getJSONObject(i);
						// Each row must carry all eight keys read below, since getString throws on
						// a missing one.
						if(item!=null){
							final IntegralShopBean beanIntegralShopBean=new IntegralShopBean();
							beanIntegralShopBean.setTitle(item.getString("title"));
							beanIntegralShopBean.setImage(item.getString("image"));
							beanIntegralShopBean.setGiftId(item.getString("giftId"));
							beanIntegralShopBean.setIntegral(item.getString("integral"));
							beanIntegralShopBean.setPrice(item.getString("price"));
							beanIntegralShopBean.setCount(item.getString("count"));
							beanIntegralShopBean.setLimitNum(item.getString("limitNum"));
							beanIntegralShopBean.setFreight(item.getString("freight"));
							mList.add(beanIntegralShopBean);
							
						}

					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return mList;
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

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	@Override
	public String toString() {
		return "IntegralShopBean [title=" + title + ", image=" + image
				+ ", giftId=" + giftId + ", integral=" + integral + ", price="
				+ price + ", count=" + count + ", freight=" + freight + "]";
	}

	

}
