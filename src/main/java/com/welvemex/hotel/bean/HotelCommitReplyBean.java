package com.welvemex.hotel.bean;

import com.welvemex.common.util.LogUtils;

import org.json.JSONObject;

/**
 * Reply of act=hotel&op=newOrder: sta and msg at the top, data.orderId and data.orderSn on
 * success.
 */
public class HotelCommitReplyBean {

	private String sta;
	private String msg;
	private String orderId; // 订单id
	private String orderSn; // 订单号

	/**
	 * Never returns null; sta is "" when the reply has none, so callers can compare it directly.
	 */
	public static HotelCommitReplyBean parseHotelCommitReplyBean(JSONObject response) {
		HotelCommitReplyBean bean = new HotelCommitReplyBean();
		bean.sta = "";
		if (response == null) {
			return bean;
		}
		bean.sta = response.optString("sta");
		bean.msg = response.optString("msg");
		JSONObject data = response.optJSONObject("data");
		if (data != null) {
			bean.orderId = data.optString("orderId");
			bean.orderSn = data.optString("orderSn");
		}
		LogUtils.v(HotelCommitReplyBean.class.getSimpleName(), bean.toString());
		return bean;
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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	@Override
	public String toString() {
		return "HotelCommitReplyBean [" + "sta=" + sta + ", " + "msg=" + msg + ", " + "orderId=" + orderId + ", " + "orderSn=" + orderSn + "]";
	}
}
