/*
 * Maps a JSON response to a list of beans, each with id, join_time, share_time and share_money
 * kept as strings. Before reading "data.list", parse stores "sta", "msg" and "data.total" in
 * static fields. Those fields are shared across every instance and replaced by each later call, so
 * they must be read before the next parse.
 */
package com.welvemex.dividend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividendShareBean {

	private String id;
	
	private String join_time;
	
	private String share_time;
	
	private String share_money;
	
	public static String sta;
	
	public static String msg;
	
	public static String total;

	public static List<DividendShareBean> parse(JSONObject jsonObj) {
		// Null when the top-level keys or the list are missing; a failure on one element returns
		// only the elements before it.
		List<DividendShareBean> list = null;
		try {
			sta = jsonObj.getString("sta");
			msg = jsonObj.getString("msg");
			JSONObject dataobj = jsonObj.getJSONObject("data");
			total = dataobj.getString("total");
			JSONArray orderAyyay = dataobj.getJSONArray("list");
			list = new ArrayList<DividendShareBean>();
			for (int i = 0; i < orderAyyay.length(); i++) {
				// The fresh object is replaced at once by the array element; a non-object element
				// throws and ends parsing.
				JSONObject jsonObject = new JSONObject();
				jsonObject = orderAyyay.getJSONObject(i);
				DividendShareBean bean = new DividendShareBean();
				bean.setId(jsonObject.getString("id"));
				bean.setJoin_time(jsonObject.getString("join_time"));
				bean.setShare_time(jsonObject.getString("share_time"));
				bean.setShare_money(jsonObject.getString("share_money"));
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

	public String getShare_time() {
		return share_time;
	}

	public void setShare_time(String share_time) {
		this.share_time = share_time;
	}

	public String getShare_money() {
		return share_money;
	}

	public void setShare_money(String share_money) {
		this.share_money = share_money;
	}

	/**
	 * Prints only instance fields; the static status, message and total are left out.
	 */
	@Override
	public String toString() {
		return "DividendShareBean [id=" + id + ", join_time=" + join_time
				+ ", share_time=" + share_time + ", share_money=" + share_money
				+ "]";
	}
	
}
