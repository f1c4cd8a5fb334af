/*
 * Holds one red packet's id, title, expiry date, use conditions and status as strings, and builds
 * a list of them from a JSON reply. parseList is the entry point for server data, and
 * RedPacketListAdapter reads the title, conditions and expiry date for display.
 */
package com.welvemex.redpacket.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketInfoBean implements Serializable {

	private static final long serialVersionUID = 1468026278135657426L;
	private String id;//编号
	private String title;//红包标题
	private String expiryDate;//红包有效期
	private String useConditions;//使用条件
	private String status;//优惠券的可用状态

	
	/**
	 * Reads the "rows" array, where each element must carry id, title, expiryDate, useConditions
	 * and status. If "rows" or any key is missing, the JSONException is printed and the rows
	 * parsed so far are returned. For example, a failure at the third element returns the first
	 * two. The method never returns null.
	 */
	public static List<RedPacketInfoBean> parseList(JSONObject jsonObject){
		List<RedPacketInfoBean> mList = new ArrayList<RedPacketInfoBean>();
		try {
			JSONArray rows = jsonObject.getJSONArray("rows");
			int length = rows.length();
			for (int i = 0; i < length; i++) {
				JSONObject jb = rows.getJSONObject(i);
				RedPacketInfoBean redPackeyInfo = new RedPacketInfoBean(jb.getString("id"), jb.getString("title"), jb.getString("expiryDate"), jb.getString("useConditions"), jb.getString("status"));
				mList.add(redPackeyInfo);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getUseConditions() {
		return useConditions;
	}

	public void setUseConditions(String useConditions) {
		this.useConditions = useConditions;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}


	public RedPacketInfoBean() {
		super();
	}

	public RedPacketInfoBean(String id, String title, String expiryDate,
			String useConditions, String status) {
		super();
		this.id = id;
		this.title = title;
		this.expiryDate = expiryDate;
		this.useConditions = useConditions;
		this.status = status;
	}


	@Override
	public String toString() {
		return "RedPacketInfoBean [id=" + id + ", title=" + title
				+ ", expiryDate=" + expiryDate + ", useConditions="
				+ useConditions + ", status=" + status + "]";
	}
	
}
