package com.welvemex.shop.bean;

import org.json.JSONObject;

/**
 * The {sta, msg} reply of the address save and delete calls. Success is sta "1" with an empty msg.
 */
public class CommonDataBean {

	private String sta = "";
	private String msg = "";

	/**
	 * Never returns null; a missing sta or msg reads as "".
	 */
	public static CommonDataBean parse(JSONObject response) {
		CommonDataBean bean = new CommonDataBean();
		if (response != null) {
			bean.sta = response.optString("sta");
			bean.msg = response.optString("msg");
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
