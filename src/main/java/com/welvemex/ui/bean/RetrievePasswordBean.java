/*
 * Holds the sta and msg returned by each step of password recovery or change. parse copies both
 * strings and never returns null, so a null object yields a bean with both fields null.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 找回/修改密码各步骤的结果: {"sta":"1","msg":".."}
 */
public class RetrievePasswordBean implements Serializable {

	private static final long serialVersionUID = 7793102594217361862L;

	private String sta;
	private String msg;

	/**
	 * Never returns null; missing keys leave the fields null.
	 */
	public static RetrievePasswordBean parse(JSONObject object) {
		RetrievePasswordBean bean = new RetrievePasswordBean();
		if (object != null) {
			// Because of the null fallback, an absent key reads back as null, not as an empty
			// string.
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
