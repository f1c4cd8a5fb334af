package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门商圈. Also used for the distance choices of the area filter (name "1km", code "1000").
 * Stored by PreferencesUtils through Gson, so the field names are the stored keys.
 */
public class HotCbdBean implements Serializable {

	private static final long serialVersionUID = -2750135384617396651L;

	private String area_code;
	private String area_name;

	/**
	 * Reply of act=store&op=getHotCBD: {"sta":"1","msg":"","data":[{"area_code":"..","area_name":".."}]}.
	 * Returns null when sta is not "1" or the reply cannot be read.
	 */
	public static List<HotCbdBean> parse(JSONObject response) {
		try {
			String sta = response.getString("sta");
			if (!"1".equals(sta)) {
				return null;
			}
			List<HotCbdBean> list = new ArrayList<HotCbdBean>();
			JSONArray array = response.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				HotCbdBean bean = new HotCbdBean();
				bean.setArea_code(object.getString("area_code"));
				bean.setArea_name(object.getString("area_name"));
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getArea_code() {
		return area_code;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	@Override
	public String toString() {
		return "HotCbdBean [area_code=" + area_code + ", area_name=" + area_name + "]";
	}
}
