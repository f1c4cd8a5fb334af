/*
 * Parses a balance-history JSON response into a list of records. Each record holds an add time, a
 * balance stage and an amount, all as strings. parse reads msg and sta from the top level and
 * total from the data object into static fields. It then builds one bean per element of data.base,
 * filling the bean through its setters.
 */
package com.welvemex.balance.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户余额明细实体
 * 
 *
 */
public class BalanceDetailsBean implements Serializable{
	private static final long serialVersionUID = 4192568047925847820L;
	
	/**
	 * These are static, so each call to parse overwrites them for every caller. Read them right
	 * after the parse whose result you need.
	 */
	public static String msg;
	public static String sta;
	public static int total;
	
	private String addtime;//	string			添加时间
	private String stage;//	string			余额状况
	private String price;//	string			处理金额
	
	/**
	 * 解析json串
	 */
	public static List<BalanceDetailsBean> parse(JSONObject json) {
		// This stays null if parsing fails before the list is created. A failure partway through
		// base returns the beans added so far, because the exception is only printed.
		List<BalanceDetailsBean> mList = null;
		try {
			msg = json.getString("msg");
			sta = json.getString("sta");
			
			JSONObject data = json.getJSONObject("data");
			total = data.getInt("total");
			
			mList = new ArrayList<BalanceDetailsBean>();
			
			JSONArray objects = data.getJSONArray("base");
			for(int i=0; i<objects.length(); i++){
				JSONObject jso = new JSONObject();
				jso = objects.getJSONObject(i);
				
				BalanceDetailsBean mBean = new BalanceDetailsBean();
				mBean.setAddtime(jso.getString("addtime"));
				mBean.setStage(jso.getString("stage"));
				mBean.setPrice(jso.getString("price"));
				mList.add(mBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mList;
	}
	
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getStage() {
		return stage;
	}
	public void setStage(String stage) {
		this.stage = stage;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	@Override
	public String toString() {
		return "BalanceDetailsBean [addtime=" + addtime + ", stage=" + stage
				+ ", price=" + price + "]";
	}
}
