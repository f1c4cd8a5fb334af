/*
 * Holds the sta and msg of the reply to a verification-code send; parse copies the two strings
 * from a JSONObject and accepts null input.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 短信验证码发送结果: {"sta":"1","msg":".."}
 */
public class AuthCodeBean implements Serializable {

	private static final long serialVersionUID = -1185463208373637126L;

	private String sta;
	private String msg;

	/**
	 * Never returns null; missing keys leave the fields null.
	 */
	public static AuthCodeBean parse(JSONObject object) {
		AuthCodeBean bean = new AuthCodeBean();
		if (object != null) {
			// optString with a null fallback gives null when a key is absent, so callers see null
			// rather than an empty string.
			bean.sta = object.optString("sta", null);
			bean.msg = object.optString("msg", null);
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
