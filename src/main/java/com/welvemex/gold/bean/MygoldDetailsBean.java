/*
 * Parses the gold balance history, where "data" is itself the array rather than an object holding
 * a list and a total. Each entry keeps the balance, signed change, operation name and time as
 * strings, and the static sta and msg are overwritten by each parse call. MyGoldDetailsAdapter
 * colors rows by the leading sign of gold_change, so that key is needed in every entry.
 */
package com.welvemex.gold.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的金币/我的钱包--余额--金币明细
 */
public class MygoldDetailsBean implements Serializable{
	public static String sta;
	public static String msg;
	
	private String gold_balance;//账户余额
	private String gold_change;// 变动数量
	private String gold_operation;// 业务类型，如 消费
	private String gold_time;// 变动时间

	public static List<MygoldDetailsBean> parse(JSONObject response){
		// Null if the response is null or "data" is missing or not an array; a bad entry stops the
		// loop and returns the entries parsed before it.
		List<MygoldDetailsBean> list = null;
		JSONArray array;
		JSONObject object;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			
			array = response.getJSONArray("data");
			list = new ArrayList<MygoldDetailsBean>();
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				
				MygoldDetailsBean mygoldAllDocumentBean = new MygoldDetailsBean();
				mygoldAllDocumentBean.setGold_balance(object.getString("gold_balance"));
				mygoldAllDocumentBean.setGold_change(object.getString("gold_change"));
				mygoldAllDocumentBean.setGold_operation(object.getString("gold_operation"));
				mygoldAllDocumentBean.setGold_time(object.getString("gold_time"));
				
				list.add(mygoldAllDocumentBean);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	} 
	
	public String getGold_balance() {
		return gold_balance;
	}

	public void setGold_balance(String gold_balance) {
		this.gold_balance = gold_balance;
	}

	public String getGold_change() {
		return gold_change;
	}

	public void setGold_change(String gold_change) {
		this.gold_change = gold_change;
	}

	public String getGold_operation() {
		return gold_operation;
	}

	public void setGold_operation(String gold_operation) {
		this.gold_operation = gold_operation;
	}

	public String getGold_time() {
		return gold_time;
	}

	public void setGold_time(String gold_time) {
		this.gold_time = gold_time;
	}

	
}
