/*
 * Turns a JSON response into a CommentListResponseDate. A status of "0" yields a bean holding only
 * status and message. Any other status is mapped whole by Gson after an empty parentCategory is
 * rewritten. A null input or a JSONException gives null.
 */
package com.welvemex.coupon.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListResponseDate {
	
	private String sta;
	private String msg;
	private CommentDate data;
	
	public String getSta() {
		return sta;
	}
	public void setSta(String sta) {
		this.sta = sta;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public CommentDate getData() {
		return data;
	}
	public void setData(CommentDate data) {
		this.data = data;
	}
	
	public static CommentListResponseDate parseCommentListResponseData(JSONObject response) {
		CommentListResponseDate commentListResponsedata = null;
		if (response == null) {
			return null;
		}
		try {
			String sta = response.getString("sta");
			if ("0".equals(sta)) {
				CommentListResponseDate bean = new CommentListResponseDate();
				String errroMsg = response.getString("msg");
				bean.setSta(sta);
				bean.setMsg(errroMsg);
				return bean;
			}
			// 处理parentCategory为空
			String replace = "\"parentCategory\":\"\",";
			String replacement = "\"parentCategory\":{\"id\":\"\",\"name\":\"\"},";
			// 数据转换
			Gson gson = new Gson();
			commentListResponsedata = gson.fromJson(response.toString().replace(replace,replacement), CommentListResponseDate.class);
			if (commentListResponsedata != null) {
				return commentListResponsedata;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
