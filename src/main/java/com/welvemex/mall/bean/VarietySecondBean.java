/*
 * Flattens the second-level categories of every first-level entry in the response's data array
 * into one list. First-level ids and names are dropped, and no synthetic "全部" entries are added.
 * Example: two first-level entries with two and three children give a list of five beans in
 * response order.
 */
package com.welvemex.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城的二级类别
 */

public class VarietySecondBean implements Serializable {
	public static String sta;
	public static String msg;
	private String second_type_id; // 二级种类ID
	private String second_type_name; // 二级种类名

	public static List<VarietySecondBean> parse(JSONObject response) {
		// Null only if the data array itself is missing. A later failure returns the beans
		// collected up to that point.
		List<VarietySecondBean> list = null;
		JSONArray array;
		try {
			array = response.getJSONArray("data");
			list = new ArrayList<VarietySecondBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				// Entries without a data key, or with an empty array, contribute nothing.
				Boolean child_boolean = object.has("data");
				if (child_boolean) {
					if (object.getJSONArray("data").length() > 0) {
						JSONArray child_array = object.getJSONArray("data");
						for (int j = 0; j < child_array.length(); j++) {
							VarietySecondBean varietySecondBean = new VarietySecondBean();
							JSONObject child_object = (JSONObject) child_array.get(j);
							varietySecondBean.setSecond_type_id(child_object.getString("second_type_id"));
							varietySecondBean.setSecond_type_name(child_object.getString("second_type_name"));
							// A bean is added only after both fields are read, so a failing child
							// is left out entirely.
							list.add(varietySecondBean);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getSecond_type_id() {
		return second_type_id;
	}

	public void setSecond_type_id(String second_type_id) {
		this.second_type_id = second_type_id;
	}

	public String getSecond_type_name() {
		return second_type_name;
	}

	public void setSecond_type_name(String second_type_name) {
		this.second_type_name = second_type_name;
	}

	@Override
	public String toString() {
		return "ChildsBean [second_type_id=" + second_type_id + ", second_type_name=" + second_type_name + "]";
	}
}
