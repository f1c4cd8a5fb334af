/*
 * Holds a category id and name and offers two parsers, each of which puts a fixed "100" / "全部分类"
 * entry first. jsonParse returns a list of string maps: that entry, then the Gson map of the raw
 * JSON text. The static jsonNewParse returns a list of beans built from the objects in data.base,
 * headed by a bean with that same fixed pair.
 */
package com.welvemex.hsh.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型信息
 * 
 */
public class CategoryResBean {

	private String categoreId;

	private String categoreName;

	public CategoryResBean() {

	}

	public CategoryResBean(String categoreId, String categoreName) {
		this.categoreId = categoreId;
		this.categoreName = categoreName;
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

	/**
	 * Returns null for null input and an empty list for an empty string. If Gson throws, the empty
	 * catch returns a list holding only the fixed entry.
	 */
	public List<HashMap<String, String>> jsonParse(Object rawData) {

		if (rawData == null) {
			return null;
		}

		List<HashMap<String, String>> categoryList;

		String jsonStr = rawData.toString();

		categoryList = new ArrayList<HashMap<String, String>>();

		if (jsonStr != null) {
			try {
				if (jsonStr.length() > 0) {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("100", "全部分类");
					categoryList.add(hashMap);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, String>>() {
					}.getType();
					hashMap = gson.fromJson(jsonStr, type);
					categoryList.add(hashMap);
				}
			} catch (Exception e) {
			}
		}
		return categoryList;

	}

	/**
	 * The fixed bean is added before any parsing, so a missing data or base still returns a
	 * one-element list. For example, a base array of two objects gives three beans.
	 */
	public static List<CategoryResBean> jsonNewParse(JSONObject rawData) {
		if (rawData == null) {
			return null;
		}
		List<CategoryResBean> categoryList = new ArrayList<CategoryResBean>();
		categoryList.add(new CategoryResBean("100", "全部分类"));
		try {

			JSONObject dataObject = rawData.getJSONObject("data");
			JSONArray baseArray = dataObject.getJSONArray("base");
			for (int i = 0; i < baseArray.length(); i++) {
				CategoryResBean info = new CategoryResBean();
				// An element that is not a JSONObject makes this cast throw ClassCastException,
				// which the JSONException catch does not handle, so it reaches the caller.
				JSONObject categoryObject = (JSONObject) baseArray.opt(i);
				// A missing key throws JSONException, which ends the loop but keeps the beans
				// added so far.
				info.categoreId = categoryObject.getString("categoreId");
				info.categoreName = categoryObject.getString("categoreName");
				categoryList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return categoryList;
	}

	@Override
	public String toString() {
		return "CategoryResBean [categoreId=" + categoreId + ", categoreName="
				+ categoreName + "]";
	}
}
