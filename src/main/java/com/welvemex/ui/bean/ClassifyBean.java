/*
 * Flattens a two-level category tree from the data.base array into one list of ClassifyBean, each
 * top-level entry followed by its children in source order. Top-level entries are filled by hand,
 * children by Gson through parseClassifyBean, which maps JSON keys to the fields by name. Errors
 * are logged and the list built so far is returned; for base [A with children B, C] and [D with
 * none], the list is A, B, C, D.
 */
package com.welvemex.ui.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClassifyBean {

	private String categoreId;
	private String categoreName;
	private String parentId;

	/**
	 * Logs the full response first; a null object yields an empty list, never null.
	 */
	public static List<ClassifyBean> parse(JSONObject object){
		LogUtils.i(ClassifyBean.class.getName(), "response:  "+object);
		List<ClassifyBean> mList =new ArrayList<ClassifyBean>();
		ClassifyBean mClassifyBean;
		try {
			if(null!=object){
				JSONObject dataJSONObject = object.getJSONObject("data");
				
				JSONArray baseJSONArray = dataJSONObject.getJSONArray("base");
				JSONObject baseJSONObject = null;
				
				for (int i = 0; i < baseJSONArray.length(); i++) {
					
					baseJSONObject = baseJSONArray.getJSONObject(i);
					
					if (null != baseJSONObject) {
						
						mClassifyBean = new ClassifyBean();
						mClassifyBean.setCategoreId(baseJSONObject.getString("categoreId"));
						mClassifyBean.setCategoreName(baseJSONObject.getString("categoreName"));
						// A top-level entry takes its own categoreId as parentId, so it carries
						// the same value in both fields.
						mClassifyBean.setParentId(baseJSONObject.getString("categoreId"));
						mList.add(mClassifyBean);

						//二级分类
						ClassifyBean mChildClassifyBean;
						// Every base entry must have a child array; without one the exception ends
						// the whole parse, after that parent was already added.
						JSONArray childJSONArray = baseJSONObject.getJSONArray("child");
						JSONObject childJSONObject = null;
						for (int j = 0; j < childJSONArray.length(); j++) {
							childJSONObject = childJSONArray.getJSONObject(j);
							if (null != childJSONObject) {
								mChildClassifyBean = parseClassifyBean(childJSONObject);
								mList.add(mChildClassifyBean);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public static ClassifyBean parseClassifyBean(JSONObject jsonObject) throws JSONException{
		if (jsonObject == null)
			return null;
		Gson gson = new Gson();
		ClassifyBean detail = gson.fromJson(jsonObject.toString(),
				ClassifyBean.class);
		if (detail == null)
			return null;
		return detail;
	}
	
	public String getCategoreId() {
		return categoreId;
	}
	public void setCategoreId(String categoreId) {
		this.categoreId = categoreId;
	}
	public String getCategoreName() {
		return categoreName;
	}
	public void setCategoreName(String categoreName) {
		this.categoreName = categoreName;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	@Override
	public String toString() {
		return "ClassifyBean [categoreId=" + categoreId + ", categoreName="
				+ categoreName + ", parentId=" + parentId + "]";
	}
	
	
}
