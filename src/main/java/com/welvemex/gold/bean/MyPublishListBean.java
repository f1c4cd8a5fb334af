/*
 * Parses the user's own published trades from data.list into beans holding publish time, gd_id,
 * coin count, status text and total, all as strings. sta, msg and total are static and keep the
 * values from the latest parse call. In MyPublishListAdapter, status_text decides whether a row
 * can be cancelled, and gd_id is the value the cancel request sends.
 */
package com.welvemex.gold.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金币交易--我的发布--列表Bean
 */
public class MyPublishListBean implements Serializable{
	private static final long serialVersionUID = -8864591802952626817L;

	public static String sta;
	public static String msg;
	public static String total;//列表总条数
	
	private String add_time;//发布时间
	private String gd_id;//ID
	private String gold_num;//金币数量
	private String status_text;//状态
	private String total_money;//总价

	public static List<MyPublishListBean> parse(JSONObject response){
		// Any exception, including a missing key in one entry, is caught and printed. If it
		// happens before the list exists the result is null; otherwise it holds the entries parsed
		// before the failure.
		List<MyPublishListBean> myPublishListBean = null;
		JSONArray array;
		JSONObject object;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			
			JSONObject jsonObject = response.getJSONObject("data");
			total = jsonObject.getString("total");
			array = jsonObject.getJSONArray("list");
			
			myPublishListBean = new ArrayList<MyPublishListBean>();
			for (int i = 0; i < array.length(); i++) {
				object = new JSONObject();
				object = array.getJSONObject(i);
				MyPublishListBean mypubishlistbean = new MyPublishListBean();
				mypubishlistbean.setAdd_time(object.getString("add_time"));
				mypubishlistbean.setGd_id(object.getString("gd_id"));
				mypubishlistbean.setGold_num(object.getString("gold_num"));
				mypubishlistbean.setStatus_text(object.getString("status_text"));
				mypubishlistbean.setTotal_money(object.getString("total_money"));
				
				myPublishListBean.add(mypubishlistbean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return myPublishListBean;
	} 

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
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

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	
}
