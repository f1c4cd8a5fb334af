/*
 * Wraps a seat-booking search response. parseSearchOrderResponseData returns a bean holding only
 * sta and msg when sta is "0". In every other case it lets Gson fill sta, msg and the nested
 * SearchOrderData by field name from the whole JSON text.
 */
package com.welvemex.ui.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOrderResponseData implements Serializable {

	/*
	 * 搜索订座返回对象数据
	 */

	private static final long serialVersionUID = 5287781175422622367L;
	private String sta;// 0-获取失败, 1-调用成功,
	private String msg;
	private SearchOrderData data;
	

	/**
	 * A null result returns null. If "sta" is missing, the JSONException is printed and control
	 * falls through to the full Gson mapping.
	 */
	public static SearchOrderResponseData parseSearchOrderResponseData(
			JSONObject result) {
		SearchOrderResponseData searchOrderResponseData = null;
		if (result != null) {
			try {
				String sta = result.getString("sta");
				// Only the exact string "0" takes this short path. "1" or any other value goes to
				// the full mapping.
				if ("0".equals(sta)) {
					searchOrderResponseData = new SearchOrderResponseData();
					String errroMsg = result.getString("msg");
					searchOrderResponseData.setSta(sta);
					searchOrderResponseData.setMsg(errroMsg);
					return searchOrderResponseData;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Gson matches the JSON keys sta, msg and data to these field names, so renaming a
			// field stops it being filled.
			searchOrderResponseData = new Gson().fromJson(
					result.toString(), SearchOrderResponseData.class);
			if (searchOrderResponseData == null) {
				searchOrderResponseData = null;
			}

		}
		return searchOrderResponseData;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public SearchOrderData getData() {
		return data;
	}

	public void setData(SearchOrderData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchOrderResponseData [sta=" + sta + ", msg=" + msg
				+ ", data=" + data + ", getSta()=" + getSta() + ", getMsg()="
				+ getMsg() + ", getData()=" + getData() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}

}
