/*
 * Turns a city-list response into CityBean objects that hold an id and a name. It also copies the
 * response's status and message into static fields, which every caller shares and each parse
 * overwrites.
 */
package com.welvemex.dizhi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityResponseBean implements Serializable {

	private static final long serialVersionUID = 7170576904741408461L;
	public static String sta;
	public static String msg;

	/**
	 * A null response gives null, a status other than "1" gives an empty list, and a missing key
	 * or any JSON error gives null; sta "1" with two data entries gives two beans in array order.
	 */
	public static List<CityBean> parse(JSONObject response) {
		List<CityBean> lists = null;
		try {
			if (response != null) {
				sta = response.getString("sta");
				msg = response.getString("msg");
				lists = new ArrayList<CityBean>();
				if ("1".equals(sta)) {
					JSONArray array = response.getJSONArray("data");
					lists = new ArrayList<CityBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject data = array.getJSONObject(i);
						CityBean bean = new CityBean();
						bean.setId(data.getString("id"));
						bean.setName(data.getString("name"));
						lists.add(bean);
					}
				}

			}
			return lists;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
