/*
 * Holds the sta and msg of the logout reply. parse copies both strings from a JSONObject, and a
 * null object gives a bean with both fields null.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 退出登录结果 (act=member&op=logout): {"sta":"1","msg":".."}
 */
public class LoginOutResBean implements Serializable {

	private static final long serialVersionUID = -4471580025315873940L;

	private String sta;
	private String msg;

	/**
	 * Never returns null; missing keys leave the fields null.
	 */
	public static LoginOutResBean parse(JSONObject object) {
		LoginOutResBean bean = new LoginOutResBean();
		if (object != null) {
			// The null fallback means an absent key reads back as null, not as an empty string.
			bean.sta = object.optString("sta", null);
			bean.msg = object.optString("msg", null);
		}
		return bean;
	}

	public String getSta() {
		return sta;
	}
}
