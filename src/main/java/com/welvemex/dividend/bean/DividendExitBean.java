/*
 * Maps a JSON response to a list of beans holding id, join_time and quite_time strings. It reads
 * "sta", "msg" and "data.total" into static fields that each parse call overwrites for all
 * instances.
 */
package com.welvemex.dividend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividendExitBean {
	
	private String id;
	
	private String join_time;
	
	private String quite_time;
	
	public static String sta;
	
	public static String msg;
	
	public static String total;

	public static List<DividendExitBean> parse(JSONObject jsonObj) {
		// Null is returned when the top-level keys or "data.list" are missing; a missing key in an
		// element stops the loop and returns the earlier elements.
		List<DividendExitBean> list = null;
		try {
			sta = jsonObj.getString("sta");
			msg = jsonObj.getString("msg");
			JSONObject dataobj = jsonObj.getJSONObject("data");
			total = dataobj.getString("total");
			JSONArray orderAyyay = dataobj.getJSONArray("list");
			list = new ArrayList<DividendExitBean>();
			// An empty "list" array gives an empty, non-null list, while "total" is still taken
			// from the server as sent.
			for (int i = 0; i < orderAyyay.length(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject = orderAyyay.getJSONObject(i);
				DividendExitBean bean = new DividendExitBean();
				bean.setId(jsonObject.getString("id"));
				bean.setJoin_time(jsonObject.getString("join_time"));
				bean.setQuite_time(jsonObject.getString("quite_time"));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getQuite_time() {
		return quite_time;
	}

	public void setQuite_time(String quite_time) {
		this.quite_time = quite_time;
	}
	
	@Override
	public String toString() {
		return "DividendExitBean [id=" + id + ", join_time=" + join_time
				+ ", quite_time=" + quite_time + "]";
	}
	
}
