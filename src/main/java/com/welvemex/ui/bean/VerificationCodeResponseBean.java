/*
 * Reads the registration reply into one flat bean: sta as an int and msg, plus the new user's id
 * and name from the nested data object when sta is 1.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 注册 (act=api&op=fastRegister) reply: {"sta":1,"msg":"..","data":{"userId":"..","userName":".."}}
 */
public class VerificationCodeResponseBean implements Serializable {

	private static final long serialVersionUID = -8342775130615474093L;

	private int sta;
	private String msg;
	private String userId;
	private String userName;

	/**
	 * Returns null for null input or a reply without sta. The user fields are read only when sta is 1.
	 */
	public static VerificationCodeResponseBean parse(JSONObject object) {
		if (object == null) {
			return null;
		}
		try {
			VerificationCodeResponseBean bean = new VerificationCodeResponseBean();
			// getInt throws when sta is absent, which jumps to the catch and returns null.
			bean.sta = object.getInt("sta");
			// optString gives an empty string when msg is missing.
			bean.msg = object.optString("msg");
			// For any other sta, userId and userName stay null.
			if (bean.sta == 1) {
				// If sta is 1 but there is no data object, or it lacks userId or userName, this
				// block throws and parse returns null rather than a half-filled bean.
				JSONObject data = object.getJSONObject("data");
				bean.userId = data.getString("userId");
				bean.userName = data.getString("userName");
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public String toString() {
		return "VerificationCodeResponseBean [sta=" + sta + ", msg=" + msg + ", userId=" + userId
				+ ", userName=" + userName + "]";
	}
}
