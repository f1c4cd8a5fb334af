/*
 * Builds the mall's first-level category list, each with its second-level categories, from a JSON
 * response. parse stores the response's sta and msg in static fields. It puts a synthetic "全部"
 * entry with id "0" first. Each category with a non-empty child array also gets a synthetic "全部"
 * child carrying the parent's id, placed ahead of the real children.
 */
package com.welvemex.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城的一级类别，每个类别带二级类别
 */

public class VarietyBean implements Serializable {
	/**
	 * Static, so each parse call overwrites these for every reader, and they hold the most recent
	 * response's values.
	 */
	public static String sta;
	public static String msg;
	private String first_type_name; // 种类名
	private String first_type_id; // 种类ID
	private List<ChildsBean> childs;

	public static List<VarietyBean> parse(JSONObject response) {
		// Stays null if sta, msg or data is missing, because those reads come before the list is
		// created.
		List<VarietyBean> list = null;
		List<ChildsBean> childsBeans;
		ChildsBean second_chaBean = null;
		JSONArray array;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			array = response.getJSONArray("data");
			list = new ArrayList<VarietyBean>();
			VarietyBean first_varietyBean = new VarietyBean();
			first_varietyBean.setFirst_type_id("0");
			first_varietyBean.setFirst_type_name("全部");
			// Example: data [{first_type_id:"5", first_type_name:"A", data:[{second_type_id:"51",
			// second_type_name:"B"}]}] yields [全部/0, A/5]. A's children are [全部/5, B/51].
			list.add(first_varietyBean);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				VarietyBean varietyBean = new VarietyBean();
				varietyBean.setFirst_type_id(object
						.getString("first_type_id"));
				varietyBean.setFirst_type_name(object
						.getString("first_type_name"));
				Boolean child_boolean = object.has("data");
				// Categories without a data key, or with an empty one, keep childs null instead of
				// an empty list.
				if (child_boolean) {
					if (object.getJSONArray("data").length() > 0) {
						JSONArray child_array = object.getJSONArray("data");
						childsBeans = new ArrayList<VarietyBean.ChildsBean>();
						// ChildsBean is an inner class, so each child is created through
						// varietyBean. Serializing a child also writes its enclosing VarietyBean.
						second_chaBean = varietyBean.new ChildsBean();
						second_chaBean.setSecond_type_id(object
								.getString("first_type_id"));
						// The synthetic child reuses the parent's first_type_id, so selecting it
						// refers to the whole parent category.
						second_chaBean.setSecond_type_name("全部");
						childsBeans.add(second_chaBean);
						for (int j = 0; j < child_array.length(); j++) {
							ChildsBean chaBean = Objects.requireNonNull(varietyBean)
									.new ChildsBean();
							JSONObject child_object = (JSONObject) child_array
									.get(j);
							chaBean.setSecond_type_id(child_object
									.getString("second_type_id"));
							chaBean.setSecond_type_name(child_object
									.getString("second_type_name"));
							childsBeans.add(chaBean);
						}
						varietyBean.setChilds(childsBeans);

					}
				}
				// A category is added only once fully read, so an exception drops it and every
				// later one, returning the entries already collected.
				list.add(varietyBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getFirst_type_name() {
		return first_type_name;
	}

	public void setFirst_type_name(String first_type_name) {
		this.first_type_name = first_type_name;
	}

	public String getFirst_type_id() {
		return first_type_id;
	}

	public void setFirst_type_id(String first_type_id) {
		this.first_type_id = first_type_id;
	}

	public List<ChildsBean> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildsBean> childs) {
		this.childs = childs;
	}

	@Override
	public String toString() {
		return "VarietyBean [first_type_name=" + first_type_name
				+ ", first_type_id=" + first_type_id + ", childs=" + childs
				+ "]";
	}

	// 二级类别的bean
	public class ChildsBean implements Serializable {
		private String second_type_id;
		private String second_type_name;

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
			return "ChildsBean [second_type_id=" + second_type_id
					+ ", second_type_name=" + second_type_name + "]";
		}

	}
}
