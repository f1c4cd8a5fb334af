/*
 * Turns a trade-list response into one GoldTransactionBean per entry of data.list, each holding
 * gd_id, coin count, unit price and total price as strings. sta, msg and total are static, so
 * every parse call overwrites them for all users of the class, and the latest response wins.
 * GoldTransactionAdapter shows these items and passes gd_id on to the buy screen.
 */
package com.welvemex.gold.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金币交易Bean
 */
public class GoldTransactionBean implements Serializable{
	public static String sta;
	public static String msg;
	public static String total;//列表总条数
	
	private String gd_id;//ID
	private String gold_num;//金币数量
	private String price;//单价
	private String total_money;//总价

	public static List<GoldTransactionBean> parse(JSONObject response){
		// Stays null if anything fails before the list is created, such as a null response or a
		// missing "data"; a failure inside the loop returns the entries parsed before it.
		List<GoldTransactionBean> goldTransactionBeans = null;
		JSONArray array;
		JSONObject object;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			
			JSONObject jsonObject = response.getJSONObject("data");
			total = jsonObject.getString("total");
			array = jsonObject.getJSONArray("list");
			
			goldTransactionBeans = new ArrayList<GoldTransactionBean>();
			for (int i = 0; i < array.length(); i++) {
				object = new JSONObject();
				object = array.getJSONObject(i);
				GoldTransactionBean goldTransactionBean = new GoldTransactionBean();
				goldTransactionBean.setGd_id(object.getString("gd_id"));
				goldTransactionBean.setGold_num(object.getString("gold_num"));
				goldTransactionBean.setPrice(object.getString("price"));
				goldTransactionBean.setTotal_money(object.getString("total_money"));
				
				goldTransactionBeans.add(goldTransactionBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return goldTransactionBeans;
	} 
	
	public String getGd_id() {
		return gd_id;
	}

	public void setGd_id(String gd_id) {
		this.gd_id = gd_id;
	}

	public String getGold_num() {
		return gold_num;
	}

	public void setGold_num(String gold_num) {
		this.gold_num = gold_num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	@Override
	public String toString() {
		return "GoldTransactionBean [gd_id=" + gd_id + ", gold_num=" + gold_num
				+ ", price=" + price + ", total_money=" + total_money + "]";
	}

	
}
