/*
 * Maps one page of a commodity list reply to a list of beans, one per entry in data.base. The
 * reply's msg, sta and total go into static fields shared by every instance, so each call to parse
 * overwrites them and readers see the values from the most recent reply. Beyond parse, the class
 * is plain accessors and a toString.
 */
package com.welvemex.book.bean;

import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDetailsListBean implements Serializable {
		
	private static final long serialVersionUID = -4662801160053252840L;
	private String commodityId;
	private String title;
	private String image;
	private String belongStore;
	private Boolean isSelfSell;
	private String price;
	private String pre_price;
	private String howbuy;
	private String anentName;
	private String isOverdue;
	private String discount;
	private String gold_give;
	/**
	 * Static, so the status, message and total belong to the last parsed reply rather than to any
	 * one item.
	 */
	public static String sta;
	public static String msg;
	public static int total;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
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

	public String getBelongStore() {
		return belongStore;
	}

	public void setBelongStore(String belongStore) {
		this.belongStore = belongStore;
	}

	public Boolean getIsSelfSell() {
		return isSelfSell;
	}

	/**
	 * Unlike the other setters, it returns the value it stores.
	 */
	public Boolean setIsSelfSell(Boolean b) {
		return isSelfSell = b;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPre_price() {
		return pre_price;
	}

	public void setPre_price(String pre_price) {
		this.pre_price = pre_price;
	}

	public String getHowbuy() {
		return howbuy;
	}

	public void setHowbuy(String howbuy) {
		this.howbuy = howbuy;
	}
		
	
	public String getAnentName() {
		return anentName;
	}

	public void setAnentName(String anentName) {
		this.anentName = anentName;
	}

	public String getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(String isOverdue) {
		this.isOverdue = isOverdue;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}	
	
	public String getGold_give() {
		return gold_give;
	}

	public void setGold_give(String gold_give) {
		this.gold_give = gold_give;
	}

	@Override
		public String toString() {
			return "BusinessDetailsListBean [commodityId=" + commodityId
					+ ", title=" + title + ", image=" + image + ", belongStore="
					+ belongStore + ", isSelfSell=" + isSelfSell + ", price="
					+ price + ", pre_price=" + pre_price + ", howbuy=" + howbuy
					+ ", anentName="+ anentName + ", isOverdue="+ isOverdue+
					", discount="+ discount + ", gold_give="+ gold_give + "]";
		}


		/**
		 * Returns null for a null response or when msg, sta, data or total is missing. It returns
		 * an empty list when base is missing, and otherwise a list of each entry parsed before the
		 * first failing one. For example, total 20 with a base of three entries, where the third
		 * lacks gold_give, gives a list of two while total reads 20.
		 */
		public static List<BusinessDetailsListBean> parse(JSONObject response) {
			LogUtils.i(BusinessDetailsListBean.class.getName(),"response:  "+response);
			JSONObject obj;
			JSONObject item;
			List<BusinessDetailsListBean> mList = null;
			BusinessDetailsListBean businessDetailsListBean;
			int count;
			if (response != null) {
				try {
					String msg = response.getString("msg");
					String sta = response.getString("sta");
					// The statics are set before data is read, so they change even when the rest
					// of the reply fails.
					BusinessDetailsListBean.msg=msg;
					BusinessDetailsListBean.sta=sta;
								obj = response.getJSONObject("data");
									 // total is taken from the reply rather than counted from
									 // base, so it can differ from the list size.
									 count = obj.getInt("total");
									 total=count;
									 mList = new ArrayList<BusinessDetailsListBean>();
									 JSONArray array = obj.getJSONArray("base");
									 for (int i = 0; i < array.length(); i++) {
										 item = array.getJSONObject(i);
										 if(item != null){
											businessDetailsListBean = new BusinessDetailsListBean();
											 businessDetailsListBean.setCommodityId(item.getString("commodityId"));
											 businessDetailsListBean.setTitle(item.getString("title"));
											 businessDetailsListBean.setImage(item.getString("image"));
											 businessDetailsListBean.setBelongStore(item.getString("belongStore"));
											 businessDetailsListBean.setIsSelfSell(item.getBoolean("isSelfSell"));
											 businessDetailsListBean.setPrice(item.getString("price"));
											 // The keys prePrice and agentName feed pre_price and
											 // anentName; every other key matches its field name.
											 businessDetailsListBean.setPre_price(item.getString("prePrice"));
											 businessDetailsListBean.setHowbuy(item.getString("howbuy"));
											 businessDetailsListBean.setDiscount(item.getString("discount"));
											 businessDetailsListBean.setAnentName(item.getString("agentName"));
											 businessDetailsListBean.setIsOverdue(item.getString("isOverdue"));
											 businessDetailsListBean.setGold_give(item.getString("gold_give"));
											 mList.add(businessDetailsListBean);
										 }
									 }																	
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						
			}
			return mList;
		}
	}
