/*
 * Maps a JSON response to a list of beans with id, join_time, gold_number and join_person strings.
 * The parse method reads "sta", "msg" and "data.total" into static fields, which every parse call
 * overwrites for all instances. It then builds one bean per element of "data.list".
 */
package com.welvemex.dividend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividendWaitBean {

	private String id;
	
	private String join_time;
	
	private String gold_number;
	
	private String join_person;
	
	public static String sta;
	
	public static String msg;
	
	public static String total;

	public static List<DividendWaitBean> parse(JSONObject jsonObj) {
		// Returned as null when "sta", "msg", "data", "total" or "list" is missing, since the
		// exception skips list creation.
		List<DividendWaitBean> list = null;
		try {
			sta = jsonObj.getString("sta");
			msg = jsonObj.getString("msg");
			JSONObject dataobj = jsonObj.getJSONObject("data");
			total = dataobj.getString("total");
			JSONArray orderAyyay = dataobj.getJSONArray("list");
			list = new ArrayList<DividendWaitBean>();
			// Elements are added in array order; an element missing any of its four keys ends the
			// loop, keeping earlier beans.
			for (int i = 0; i < orderAyyay.length(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject = orderAyyay.getJSONObject(i);
				DividendWaitBean bean = new DividendWaitBean();
				bean.setId(jsonObject.getString("id"));
				bean.setJoin_time(jsonObject.getString("join_time"));
				bean.setGold_number(jsonObject.getString("gold_number"));
				bean.setJoin_person(jsonObject.getString("join_person"));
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

	public String getJoin_person() {
		return join_person;
	}

	public void setJoin_person(String join_person) {
		this.join_person = join_person;
	}

	/**
	 * Leaves out the static sta, msg and total, showing only this entry's fields.
	 */
	@Override
	public String toString() {
		return "DividendWaitBean [id=" + id + ", join_time=" + join_time
				+ ", gold_number=" + gold_number + ", join_person="
				+ join_person + "]";
	}
	
}
