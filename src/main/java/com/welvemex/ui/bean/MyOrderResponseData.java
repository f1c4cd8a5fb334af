/*
 * Builds the order-list response either by hand for an error status or by letting Gson map the
 * whole JSON onto sta, data and msg by field name.
 */
package com.welvemex.ui.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderResponseData implements Serializable {

	private static final long serialVersionUID = -9198572180363768714L;

	private String sta;
	private MyOrderData data;
	private String msg;

	public static MyOrderResponseData parseMyOrderResponseData(JSONObject object) {
		if (object == null)
			return null;
		try {
			String sta = object.getString("sta");
			// Status 0 skips Gson, so data stays null on errors; a missing sta is logged and Gson
			// still runs.
			if ("0".equals(sta)) {
				MyOrderResponseData errorORD = new MyOrderResponseData();
				String errroMsg = object.getString("msg");
				errorORD.setSta(sta);
				errorORD.setMsg(errroMsg);
				return errorORD;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Exceptions from Gson are not caught here and reach the caller.
		Gson gson = new Gson();
		MyOrderResponseData detail = gson.fromJson(object.toString(),
				MyOrderResponseData.class);
		if (detail == null)
			return null;
		return detail;
	}

	public MyOrderData getData() {
		return data;
	}

	public void setData(MyOrderData data) {
		this.data = data;
	}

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
	
	
	
}
