/*
 * Turns a server response into a list of friend-consumption gold records. parse stores the
 * response status and message in static fields, then maps each element of data.list to one bean
 * holding member id, name, gold amount and time as strings. Because sta and msg are static, every
 * parse call overwrites them for all callers, so read them right after the parse whose result they
 * describe.
 */
package com.welvemex.recommend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享好友获得福利 共享金币中的 好友消费获得金币 的bean
 */
public class RecommendConsumeBean {
	private String member_id;
	private String member_name;
	private String glog_goldnum;
	private String member_time;
	/**
	 * Set by parse before the list is read. If "msg" is missing, sta already holds the new value
	 * while msg keeps the value from the previous call.
	 */
	public static String sta;
	public static String msg;

	public static List<RecommendConsumeBean> parse(JSONObject json) {
		List<RecommendConsumeBean> beans = null;
		JSONObject subJson;
		JSONArray subArr;
		try {
			sta = json.getString("sta");
			msg = json.getString("msg");
			subJson = json.getJSONObject("data");
			subArr = subJson.getJSONArray("list");
			beans = new ArrayList<RecommendConsumeBean>();
			for (int i = 0; i < subArr.length(); i++) {
				JSONObject object = new JSONObject();
				object = subArr.getJSONObject(i);
				RecommendConsumeBean bean = new RecommendConsumeBean();
				bean.setMember_id(object.getString("member_id"));
				bean.setMember_name(object.getString("member_name"));
				bean.setGlog_goldnum(object.getString("glog_goldnum"));
				bean.setMember_time(object.getString("member_time"));
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
		}
		// Reached only after an exception. The result is null if sta, msg, data or list could not
		// be read; otherwise it holds the records parsed before the failing element.
		return beans;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getGlog_goldnum() {
		return glog_goldnum;
	}

	public void setGlog_goldnum(String glog_goldnum) {
		this.glog_goldnum = glog_goldnum;
	}

	public String getMember_time() {
		return member_time;
	}

	public void setMember_time(String member_time) {
		this.member_time = member_time;
	}

	@Override
	public String toString() {
		return "RecommendConsumeBean [member_id=" + member_id
				+ ", member_name=" + member_name + ", glog_goldnum="
				+ glog_goldnum + ", member_time=" + member_time + "]";
	}

}
