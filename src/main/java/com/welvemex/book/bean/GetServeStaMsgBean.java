package com.welvemex.book.bean;

import org.json.JSONObject;

/**
 * The plain {sta, msg} part of a server reply.
 */
public class GetServeStaMsgBean {

	private String sta;
	private String msg;

	/**
	 * Never returns null; a missing key stays null.
	 */
	public static GetServeStaMsgBean parse(JSONObject response) {
		GetServeStaMsgBean bean = new GetServeStaMsgBean();
		if (response != null) {
			if (response.has("sta")) {
				bean.sta = response.optString("sta");
			}
			if (response.has("msg")) {
				bean.msg = response.optString("msg");
			}
		}
		return bean;
	}

	public String getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}
}
