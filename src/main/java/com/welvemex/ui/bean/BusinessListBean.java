/*
 * Turns a list-response JSON object into a BusinessListBean holding the status, message, optional
 * total and one BusinessListItemBean per row. The static parse copies sta and msg first and reads
 * the data object only when sta is the string 1. It returns the bean even when parsing fails
 * partway, carrying whatever fields were already set.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessListBean implements Serializable{
	
	private static final long serialVersionUID = -4654512574795977109L;
	private String sta;
	private String msg;
	private String total;
	/**
	 * Stays null unless sta is 1 and every row parses, because rows are gathered in a local list
	 * and attached only after the loop ends.
	 */
	private List<BusinessListItemBean> lists;
	public static BusinessListBean parse(JSONObject object){
		BusinessListBean businessListBean=new BusinessListBean();
		 try {
			String sta=object.getString("sta");
			String msg=object.getString("msg");
			businessListBean.setMsg(msg);
			businessListBean.setSta(sta);
			// Any other status, such as 0, leaves total and lists null, so callers should check
			// sta before reading them.
			if("1".equals(sta)){
				BusinessListItemBean businessListItemBean;
				List<BusinessListItemBean> list=new ArrayList<BusinessListItemBean>();
				JSONObject dataJsonObject=object.getJSONObject("data");
				if(null!=dataJsonObject){
					if(dataJsonObject.has("total")){
						businessListBean.setTotal(dataJsonObject.getString("total"));
					}
					// A missing rows key throws here and the catch logs it; lists stays null while
					// total may already be set.
					JSONArray rowsJsonArray=dataJsonObject.getJSONArray("rows");
					if(null!=rowsJsonArray){
						JSONObject innerJsonObject;
						for(int i=0;i<rowsJsonArray.length();i++){
							innerJsonObject=rowsJsonArray.getJSONObject(i);
							if(null!=innerJsonObject){
								businessListItemBean=new BusinessListItemBean();
								businessListItemBean.setSc_name(innerJsonObject.getString("sc_name"));
								businessListItemBean.setShang_quan(innerJsonObject.getString("shang_quan"));
								businessListItemBean.setStore_id(innerJsonObject.getString("store_id"));
								businessListItemBean.setStore_logo(innerJsonObject.getString("store_logo"));
								businessListItemBean.setStore_name(innerJsonObject.getString("store_name"));
								list.add(businessListItemBean);
							}
						}
						businessListBean.setLists(list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return businessListBean;
	}
	public String getSta() {
		return sta;
	}
	public void setSta(String sta) {
		this.sta = sta;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<BusinessListItemBean> getLists() {
		return lists;
	}
	public void setLists(List<BusinessListItemBean> lists) {
		this.lists = lists;
	}
}
