/*
 * Parses a paged list of exchange orders, each holding order-level strings and a nested list of
 * GiftBean items built from its prodlist array. msg, sta and data.total are kept in static fields
 * that every parse overwrites, so they hold only the most recent call's values. Each order's gifts
 * also receive that order's prodlistNums string.
 */
package com.welvemex.shop.bean;

import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCashGiftBean implements Serializable {

	/**
	 * 功能描述：兑换礼品列表
	 */
	private static final long serialVersionUID = -2893040366108215508L;

	public static int total ;// 符合条件的总数量

	public static String msg;//请求返回信息
	public static String sta;  //标志位




	private String	orderId ;  //订单ID
	private String orderSn  ;  //订单编号
	private String integral   ;  //扣掉的积分
	private String state	 ;      //总状态，以后台为准
	private String freight ;       //总运费
	
	
	
    
	/**
	 * Starts as an empty list per instance so parse can append gifts directly; setGiftList
	 * replaces it with the caller's list.
	 */
	private List<GiftBean> giftList = new ArrayList<GiftBean>();
	
	/**
	 * Unlike IntegralShopBean.parse, total is read only after sta equals "1", so a failed response
	 * leaves total at its previous value. Returns null for a null response, any sta other than
	 * "1", or a missing msg, sta, data or total; a missing rows array gives an empty list. A row
	 * lacking a key ends the loop with the earlier complete orders kept, and the half-built order
	 * is dropped because it is added only after its gifts.
	 */
	public static List<MyCashGiftBean> parse(JSONObject response){
		JSONObject obj,item;
		LogUtils.i(MyCashGiftBean.class.getName(), "response:  " +response);
		List<MyCashGiftBean> mList=null;
		if(response!=null){
			try {
				String msg=response.getString("msg");
				String sta = response.getString("sta");
				MyCashGiftBean.msg = msg;
				MyCashGiftBean.sta = sta;
				if(sta.equals("1")){
					obj=response.getJSONObject("data");
					total = obj.getInt("total");
					mList = new ArrayList<MyCashGiftBean>();
					final JSONArray array = obj.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						item = array.getJSONObject(i);
						if(item!=null){
							MyCashGiftBean bean = new MyCashGiftBean();
							bean.setOrderId(item.getString("orderId"));
							bean.setOrderSn(item.getString("orderSn"));
							bean.setIntegral(item.getString("integral"));
							bean.setState(item.getString("state"));
							bean.setFreight(item.getString("freight"));

							// Read once per order and copied into each of its gifts below.
							String listCount = item.getString("prodlistNums");

							JSONArray array2 = item.getJSONArray("prodlist");
							
							for (int j = 0; j < array2.length(); j++) {
								final JSONObject item2 = array2.getJSONObject(j);
								GiftBean gift = new GiftBean();
								if(item2!=null){
									gift.prodlistNums = listCount;
									gift.title = (item2.getString("title"));
									gift.gifId=(item2.getString("gifId"));
									gift.image=(item2.getString("image"));
									gift.goodspoints=(item2.getString("goodspoints"));
									gift.goodsnum=(item2.getString("goodsnum"));
									gift.goodsfreight=(item2.getString("goodsfreight"));
								}
								bean.giftList.add(gift);
							}

							mList.add(bean);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return mList;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public List<GiftBean> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<GiftBean> giftList) {
		this.giftList = giftList;
	}

	@Override
	public String toString() {
		return "MyCashGiftBean [orderId=" + orderId + ", orderSn=" + orderSn
				+ ", integral=" + integral + ", state=" + state + ", freight="
				+ freight + ", giftList=" + giftList + "]";
	}

	

}
