/*
 * Maps a reply that lists commodities others also bought with a package into a list of beans.
 * parse fills one bean per entry and adds it only when the next entry starts or the loop ends, and
 * it copies the reply's errorMsg onto every bean. total is static and shared by all instances, so
 * it holds the value from the latest reply.
 */
package com.welvemex.book.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTogetherBean implements Serializable{
	/**
	 * 
	 * 套餐别人还买的对象实体
	 * 
	 */

	private static final long serialVersionUID = -7859530479721295518L;
	
	private String commodityId;
	private String title;
	private String image;
	private String belongStore;
	private Boolean isSelfSell;
	private String price;
	private String pre_price;
	private String howbuy;
	private String errorMsg;
	/**
	 * Static: setTotal writes the class field, so getTotal on any instance returns the last parsed
	 * total.
	 */
	public static Integer total;
	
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
	public void setIsSelfSell(Boolean isSelfSell) {
		this.isSelfSell = isSelfSell;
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
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public Integer getTotal() {
		return total;
	}
	public void setTotal(Integer total) {
		BusinessTogetherBean.total = total;
	}
	
	@Override
	public String toString() {
		return "BusinessTogetherBean [commodityId=" + commodityId + ", title="
				+ title + ", image=" + image + ", belongStore=" + belongStore
				+ ", isSelfSell=" + isSelfSell + ", price=" + price
				+ ", pre_price=" + pre_price + ", howbuy=" + howbuy
				+ ", errorMsg=" + errorMsg + ", total=" + total + "]";
	}

	/**
	 * Returns null only for a null response. Otherwise a list is returned, which is empty when
	 * total, errorMsg or base is missing, and holds only the items parsed before it when an item
	 * fails.
	 */
	public static List<BusinessTogetherBean> parse(JSONObject response) {
		List<BusinessTogetherBean> list = null;
		BusinessTogetherBean businessTogetherBean= new BusinessTogetherBean();
		if (response != null) {
			try {
				 list = new ArrayList<BusinessTogetherBean>();
				 // total and errorMsg are read before base; if either is missing, the work ends
				 // with the list still empty.
				 businessTogetherBean.setTotal(response.getInt("total"));
				 businessTogetherBean.setErrorMsg(response.getString("errorMsg"));
				 JSONArray array = response.getJSONArray("base");
				 int length = array.length();

				 // For three entries: entry 0 fills bean A; at entry 1, A is added and bean B
				 // starts with A's errorMsg; at entry 2, B is added and C starts; after the loop,
				 // C is added, giving three beans. An entry that throws is never added, but every
				 // bean before it already has been.
				 for(int i = 0; i < length; i++) {
					 if (i > 0) {
						 list.add(businessTogetherBean);
						 String errorMsg = businessTogetherBean.getErrorMsg();
						 businessTogetherBean = new BusinessTogetherBean();
						 businessTogetherBean.setErrorMsg(errorMsg);
					 }
					 JSONObject item = array.getJSONObject(i);
					 if (item != null){						 					
						 businessTogetherBean.setCommodityId(item.getString("commodityId"));
						 businessTogetherBean.setTitle(item.getString("title"));
						 businessTogetherBean.setImage(item.getString("image"));
						 businessTogetherBean.setBelongStore(item.getString("belongStore"));
						 businessTogetherBean.setIsSelfSell(item.getBoolean("isSelfSell"));
						 businessTogetherBean.setPrice(item.getString("price"));
						 businessTogetherBean.setPre_price(item.getString("pre_price"));
						 businessTogetherBean.setHowbuy(item.getString("howbuy"));
					 }
				 }
				 // Adds the last bean. With an empty base array this still adds one bean that
				 // carries only errorMsg.
				 list.add(businessTogetherBean);
			} catch (Exception e) {
				e.printStackTrace();
		}	
		}
		return list;
	}
}
