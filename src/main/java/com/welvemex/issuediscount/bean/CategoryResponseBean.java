/*
 * Turns a category response into status text plus a list of CityBean2 items, one per element of
 * the data array, with sc_id as the code and sc_name as the name. The status and message are kept
 * on the returned instance. The parsed list goes into a static field shared by every instance, so
 * callers read it through the static getLists after parse.
 */
package com.welvemex.issuediscount.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryResponseBean implements Serializable{
	private static final long serialVersionUID = -7870010188847561709L;
	/**上一次请求结果1正常，0有异常*/
	private String	sta;
	/**问题描述*/
	private String	msg;
	/**
	 * Replaced only by a parse whose sta is "1"; any other status leaves the previous list in
	 * place, and it stays null until the first such parse.
	 */
	private static List<CityBean2> lists;
	
	private static final String	TAG			= CategoryResponseBean.class.getSimpleName();
	
	public static CategoryResponseBean parse(JSONObject response) {
		CategoryResponseBean cbean = new CategoryResponseBean();
		try {
			if (response != null) {
				String sta = response.getString("sta");
				String msg = response.getString("msg");
				if ("1".equals(sta)) {
					JSONArray obj = response.getJSONArray("data");
					int len = obj.length();
					List<CityBean2> lists = new ArrayList<CityBean2>();
					
					for(int i=0;i<len;i++){
						JSONObject item = obj.getJSONObject(i);
						CityBean2 categoryBean = new CityBean2();
						categoryBean.setCityCode(item.getString("sc_id"));
						categoryBean.setCityName(item.getString("sc_name"));
						lists.add(categoryBean);
					}
					setLists(lists);
					
				}
				cbean.setSta(sta);
				cbean.setMsg(msg);
			}
			return cbean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 1	上一次请求结果正常，0	有异常
	 */
	public String getSta() {
		return sta;
	}
	
	/*请求返回结果*/
	public void setSta(String sta) {
		this.sta = sta;
	}
	/*请求返回描述*/
	public String getMsg() {
		return msg;
	}
	
	/*请求返回描述*/
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static List<CityBean2> getLists() {
		return lists;
	}

	public static void setLists(List<CityBean2> lists) {
		CategoryResponseBean.lists = lists;
	}
	
}
