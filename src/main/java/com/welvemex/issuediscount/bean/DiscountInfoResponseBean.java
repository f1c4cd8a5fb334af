/*
 * Parses a discount-info response: it reads sta and msg, and only when sta is "1" maps the data
 * object onto DiscountInfoData with Gson, working from its JSON text.
 */
package com.welvemex.issuediscount.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class DiscountInfoResponseBean implements Serializable {

	private static final long serialVersionUID = 7170576904741408461L;
	private String	sta;
	private String	msg;
	private DiscountInfoData data;
	private static final String	TAG			= "CityResponseBean";
	public static DiscountInfoResponseBean parseResponse(JSONObject response) {
		DiscountInfoResponseBean bean = new DiscountInfoResponseBean();
		// A null response yields an empty bean with null sta and msg. A missing sta, msg or data
		// key, or a Gson mapping error, yields null instead.
		if (response != null) {
			try {
				String sta = response.getString("sta");
				String msg = response.getString("msg");
				if ("1".equals(sta)) {
					JSONObject data = response.getJSONObject("data");
					if (data != null) {
						// Gson matches JSON names to the fields total and base; fields it finds no
						// name for stay null.
						DiscountInfoData discountInfoData = new Gson().fromJson(data.toString(), DiscountInfoData.class);
						bean.setData(discountInfoData);
					}
				}
				bean.setSta(sta);
				bean.setMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
				bean = null;
			}
		}
		return bean;
	}
	
	
	
	public DiscountInfoData getData() {
		return data;
	}

	public void setData(DiscountInfoData data) {
		this.data = data;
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
	
	@Override
	public String toString() {
		return "DiscountInfoResponseBean [sta=" + sta + ", msg=" + msg + ", data=" + data + "]";
	}
	
}
