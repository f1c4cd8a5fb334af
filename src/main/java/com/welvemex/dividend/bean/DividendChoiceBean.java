/*
 * Turns a JSON response into a list of beans, each holding one entry's id, join_time, gold_number
 * and auto_time as strings. The static parse method first reads the top-level "sta" and "msg" and
 * the "data" object's "total" into static fields. It then maps each element of "data.list" to a
 * new instance. The static fields are shared by all instances, so each parse call overwrites the
 * values left by the previous one, and callers read them after parsing.
 */
package com.welvemex.dividend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividendChoiceBean {

	private String id;
	
	private String join_time;
	
	private String gold_number;
	
	private String auto_time;
	
	public static String sta;
	
	public static String msg;
	
	public static String total;

	public static List<DividendChoiceBean> parse(JSONObject jsonObj) {
		// Stays null if a top-level key or "data.list" is missing, so callers receive null rather
		// than an empty list; a missing key inside the loop returns the entries parsed before it.
		List<DividendChoiceBean> list = null;
		try {
			sta = jsonObj.getString("sta");
			msg = jsonObj.getString("msg");
			JSONObject dataobj = jsonObj.getJSONObject("data");
			total = dataobj.getString("total");
			JSONArray orderAyyay = dataobj.getJSONArray("list");
			list = new ArrayList<DividendChoiceBean>();
			for (int i = 0; i < orderAyyay.length(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject = orderAyyay.getJSONObject(i);
				DividendChoiceBean bean = new DividendChoiceBean();
				bean.setId(jsonObject.getString("id"));
				bean.setJoin_time(jsonObject.getString("join_time"));
				bean.setGold_number(jsonObject.getString("gold_number"));
				bean.setAuto_time(jsonObject.getString("auto_time"));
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

	public String getGold_number() {
		return gold_number;
	}

	public void setGold_number(String gold_number) {
		this.gold_number = gold_number;
	}

	public String getAuto_time() {
		return auto_time;
	}

	public void setAuto_time(String auto_time) {
		this.auto_time = auto_time;
	}
	
	@Override
	public String toString() {
		// Includes the static total, so every instance prints the value from the latest parse
		// rather than its own.
		return "DividendChoiceBean [id=" + id + ", join_time=" + join_time
				+ ", gold_number=" + gold_number + ", auto_time=" + auto_time
				+ ", total=" + total + "]";
	}
	
}
