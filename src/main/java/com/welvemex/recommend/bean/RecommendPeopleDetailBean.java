/*
 * Parses an invited-friends response into records of friend name, registration time and phone
 * string, one per element of data.list. Status and message are stored in static fields shared by
 * all callers.
 */
package com.welvemex.recommend.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友
 * 
 */
public class RecommendPeopleDetailBean implements Serializable {
	public static String sta;
	public static String msg;
	private String member_name;
	private String register_time;
	private String register_number;

	public static List<RecommendPeopleDetailBean> parse(JSONObject json) {
		List<RecommendPeopleDetailBean> beans = null;
		JSONObject subJson;
		JSONArray subArr;
		try {
			sta = json.getString("sta");
			msg = json.getString("msg");
			subJson = json.getJSONObject("data");
			subArr = subJson.getJSONArray("list");
			beans = new ArrayList<RecommendPeopleDetailBean>();
			for (int i = 0; i < subArr.length(); i++) {
				JSONObject object = new JSONObject();
				object = subArr.getJSONObject(i);
				RecommendPeopleDetailBean bean = new RecommendPeopleDetailBean();
				// The name comes from the "register_member" key, not "member_name". A missing key
				// throws and ends the loop, returning the records parsed so far.
				bean.setMember_name(object.getString("register_member"));
				bean.setRegister_time(object.getString("register_time"));
				// The phone is optional: optString gives "" when "register_phone" is absent, so a
				// missing phone never drops a record, and the check below keeps the field
				// non-null.
				bean.setRegister_number(object.optString("register_phone", ""));
				if (bean.getRegister_number() == null) {
					bean.setRegister_number("");
				}
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
		}
		// Null only when the failure happened before the list was created.
		return beans;
	}

	@Override
	public String toString() {
		return "RecommendPeopleDetailBean [member_name=" + member_name
				+ ", register_time=" + register_time + ", register_number="
				+ register_number + "]";
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public String getRegister_number() {
		return register_number;
	}

	public void setRegister_number(String register_number) {
		this.register_number = register_number;
	}

}
