package com.welvemex.book.bean;

import org.json.JSONObject;

/**
 * Reply of placing an order (act=order&op=addOrder): sta, msg and, on success, data.order_id.
 */
public class ConfirmOrderBean {

	private String sta;
	private String msg;
	/** 新订单id */
	private String order_id;

	/**
	 * Never returns null; fields the reply lacks stay null.
	 */
	public static ConfirmOrderBean parse(JSONObject response) {
		ConfirmOrderBean bean = new ConfirmOrderBean();
		if (response != null) {
			try {
				bean.sta = response.getString("sta");
				bean.msg = response.optString("msg");
				if ("1".equals(bean.sta)) {
					JSONObject data = response.getJSONObject("data");
					bean.order_id = data.getString("order_id");
				}
			} catch (Exception e) {
				e.printStackTrace();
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

	public String getOrder_id() {
		return order_id;
	}
}
