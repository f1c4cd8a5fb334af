/*
 * Holds the reply to a payment request. parse copies sta and msg from the root and pay_url from
 * the nested data object. It then copies call_back_url, notify_url and payOrderInfo from data only
 * when those keys are present. Unlike a parser that gives null, it returns a bean even for a null
 * root, and every unset field stays null.
 */
package com.welvemex.book.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 支付请求返回
 */

public class PaymentOrderBean implements Serializable {
	private static final long serialVersionUID = 3308232240775920620L;
	/**
	 * 状态码
	 */
	private String sta;
	/**
	 * 消息
	 */
	private String msg;
	/**
	 * 支付地址
	 */
	private String pay_url;
	/**
	 * 支付完成同步返回跳转的地址
	 */
	private String callbackurl;
	/**
	 * 异步支付通知 地址
	 */
	private String notify_url;
	/**
	 * 支付宝支付订单信息
	 */
	private String payOrderInfo;

	public static PaymentOrderBean parse(JSONObject root) {
		PaymentOrderBean mBean = new PaymentOrderBean();
		if (root != null) {
			try {
				mBean.setSta(root.getString("sta"));
				mBean.setMsg(root.getString("msg"));
				// data and pay_url are required: a missing one throws. The catch takes any
				// exception, so fields set before the failing read keep their values and the later
				// ones stay null.
				JSONObject data = root.getJSONObject("data");
				mBean.setPay_url(data.getString("pay_url"));
				// The reply key call_back_url is stored in the callbackurl field. The other two
				// optional keys keep their own names.
				if (data.has("call_back_url")
						&& data.getString("call_back_url") != null) {
					mBean.setCallbackurl(data.getString("call_back_url"));
				}
				if (data.has("notify_url")
						&& data.getString("notify_url") != null) {
					mBean.setNotify_url(data.getString("notify_url"));
				}
				if (data.has("payOrderInfo")
						&& data.getString("payOrderInfo") != null) {
					mBean.setPayOrderInfo(data.getString("payOrderInfo"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mBean;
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

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getCallbackurl() {
		return callbackurl;
	}

	public void setCallbackurl(String callbackurl) {
		this.callbackurl = callbackurl;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPayOrderInfo() {
		return payOrderInfo;
	}

	public void setPayOrderInfo(String payOrderInfo) {
		this.payOrderInfo = payOrderInfo;
	}

	/**
	 * Prints every field, nulls included, so a partly parsed reply shows which reads succeeded.
	 */
	@Override
	public String toString() {
		return "PaymentOrderBean [sta=" + sta + ", msg=" + msg + ", pay_url="
				+ pay_url + ", callbackurl=" + callbackurl + ", notify_url="
				+ notify_url + ", payOrderInfo=" + payOrderInfo + "]";
	}
}
