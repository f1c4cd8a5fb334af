/*
 * Holds the reply to a bonus-lock request. parse copies sta and msg from the JSON root, and reads
 * order_amount and bonus_price from the nested data object only when sta is the string "1".
 */
package com.welvemex.book.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 锁定红利
 */

public class LockBonusBean implements Serializable {

	private static final long serialVersionUID = 1371582488257202662L;
	/**
	 * 请求标识：成功1 其他失败
	 */
	private String sta;

	private String msg;
	/**
	 * 消费金额
	 */
	private String order_amount;
	/**
	 * 锁定先包金额
	 */
	private String bonus_price;

	/**
	 * 解析处理
	 */
	public static LockBonusBean parse(JSONObject root) {
		// A null root returns null. A missing sta, msg or data key, or a missing amount key inside
		// data, throws JSONException, which is printed and also gives null. When sta is not "1",
		// the bean is returned with both amounts null.
		if (root != null) {
			LockBonusBean bean = new LockBonusBean();
			try {
				String sta = root.getString("sta");
				bean.setSta(sta);
				bean.setMsg(root.getString("msg"));
				if ("1".equals(sta)) {
					JSONObject data = root.getJSONObject("data");
					if (data != null) {
						bean.setOrder_amount(data.getString("order_amount"));
						bean.setBonus_price(data.getString("bonus_price"));
					}
				}

				return bean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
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

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getBonus_price() {
		return bonus_price;
	}

	public void setBonus_price(String bonus_price) {
		this.bonus_price = bonus_price;
	}

}
