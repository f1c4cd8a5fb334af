/*
 * Turns a JSON response describing a single record into one bean holding join time, gold number,
 * join person, join state, share money and share time, all kept as strings. The static parse reads
 * "sta" and "msg" into static fields shared by all instances and overwritten by each call. It then
 * copies six keys from the "data" object into the new bean.
 */
package com.welvemex.dividend.bean;

import org.json.JSONObject;

public class DividendDetailBean {

	private String join_time;
	
	private String gold_number;
	
	private String join_person;
	
	private String join_state;
	
	private String share_money;
	
	private String share_time;

	public static String sta;
	
	public static String msg;
	
	public static DividendDetailBean parse(JSONObject jsonObject) {
		// Created before the try, so a bean is returned even on failure. If a key is missing, the
		// exception is printed and the bean keeps only the fields set before the failing key, with
		// the rest null. For example, a data object lacking "join_state" yields join_time,
		// gold_number and join_person set and the last three null.
		DividendDetailBean dividendDetailBean =  new DividendDetailBean();
		try {
			sta = jsonObject.getString("sta");
			msg = jsonObject.getString("msg");
			JSONObject dataObj = jsonObject.getJSONObject("data");
			dividendDetailBean.setJoin_time(dataObj.getString("join_time"));
			dividendDetailBean.setGold_number(dataObj.getString("gold_number"));
			dividendDetailBean.setJoin_person(dataObj.getString("join_person"));
			dividendDetailBean.setJoin_state(dataObj.getString("join_state"));
			dividendDetailBean.setShare_money(dataObj.getString("share_money"));
			dividendDetailBean.setShare_time(dataObj.getString("share_time"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dividendDetailBean;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getGold_number() {
		return gold_number;
	}

	public void setGold_number(String gold_number) {
		this.gold_number = gold_number;
	}

	public String getJoin_person() {
		return join_person;
	}

	public void setJoin_person(String join_person) {
		this.join_person = join_person;
	}

	public String getJoin_state() {
		return join_state;
	}

	public void setJoin_state(String join_state) {
		this.join_state = join_state;
	}

	public String getShare_money() {
		return share_money;
	}

	public void setShare_money(String share_money) {
		this.share_money = share_money;
	}

	public String getShare_time() {
		return share_time;
	}

	public void setShare_time(String share_time) {
		this.share_time = share_time;
	}

	@Override
	public String toString() {
		return "DividendDetailBean [join_time=" + join_time + ", gold_number="
				+ gold_number + ", join_person=" + join_person
				+ ", join_state=" + join_state + ", share_money=" + share_money
				+ ", share_time=" + share_time + "]";
	}
	
	
}
