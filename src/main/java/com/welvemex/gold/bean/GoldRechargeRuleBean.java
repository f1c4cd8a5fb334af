/*
 * Holds the recharge rules returned by the server: a status, a message and three values from the
 * "data" object, all kept as strings. A null response makes parse return null. Keys are read in
 * the order sta, msg, then the data values. A JSONException stops filling at the first missing key
 * but still returns the partly filled bean, so a response without "data" gives a bean with only
 * sta and msg set.
 */
package com.welvemex.gold.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用币规则
 */
public class GoldRechargeRuleBean {
	private String sta;
	private String msg;
	private String recharge_gold_oneday;
	private String recharge_gold_proportion;
	private String recharge_gold_single;
	
	/**
	 * Callers must check for null before using the getters, because a null response returns null
	 * instead of an empty bean.
	 */
	public static GoldRechargeRuleBean parse(JSONObject response) {
		GoldRechargeRuleBean goldRechargeRuleBean = new GoldRechargeRuleBean();

		if (response != null) {
			try {
				goldRechargeRuleBean.setSta(response.getString("sta"));
				goldRechargeRuleBean.setMsg(response.getString("msg"));
				JSONObject data = response.getJSONObject("data");
				goldRechargeRuleBean.setRecharge_gold_oneday(data.getString("recharge_gold_oneday"));
				goldRechargeRuleBean.setRecharge_gold_proportion(data.getString("recharge_gold_proportion"));
				goldRechargeRuleBean.setRecharge_gold_single(data.getString("recharge_gold_single"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			goldRechargeRuleBean = null;
		}
		return goldRechargeRuleBean;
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
	
	public String getRecharge_gold_oneday() {
		return recharge_gold_oneday;
	}

	public void setRecharge_gold_oneday(String recharge_gold_oneday) {
		this.recharge_gold_oneday = recharge_gold_oneday;
	}

	public String getRecharge_gold_proportion() {
		return recharge_gold_proportion;
	}

	public void setRecharge_gold_proportion(String recharge_gold_proportion) {
		this.recharge_gold_proportion = recharge_gold_proportion;
	}

	public String getRecharge_gold_single() {
		return recharge_gold_single;
	}

	public void setRecharge_gold_single(String recharge_gold_single) {
		this.recharge_gold_single = recharge_gold_single;
	}

	@Override
	public String toString() {
		return "GoldRechargeRuleBean [sta=" + sta + ", msg=" + msg
				+ ", recharge_gold_oneday=" + recharge_gold_oneday
				+ ", recharge_gold_proportion=" + recharge_gold_proportion
				+ ", recharge_gold_single=" + recharge_gold_single + "]";
	}

	
}
