/*
 * Parses a product-order response the same way as the discount-info parser: it reads sta and msg,
 * and maps the data object onto ProductOrderData with Gson only when sta is "1".
 */
package com.welvemex.issuediscount.bean;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class ProductOrderResponseBean implements Serializable {

	private static final long serialVersionUID = 7170576904741408461L;
	private String	sta;
	private String	msg;
	private ProductOrderData data;
	private static final String	TAG			= "CityResponseBean";
	
	public static ProductOrderResponseBean parseResponse(JSONObject response) {
		ProductOrderResponseBean bean = new ProductOrderResponseBean();
		// Null input gives an empty bean rather than null. Null is returned only when reading a
		// key or the Gson mapping throws.
		if (response != null) {
			try {
				String sta = response.getString("sta");
				String msg = response.getString("msg");
				// Any other status, such as "0", leaves data null, so getData is null unless sta
				// is "1".
				if ("1".equals(sta)) {
					JSONObject data = response.getJSONObject("data");
					if (data != null) {
						ProductOrderData produceData = new Gson().fromJson(data.toString(), ProductOrderData.class);
						bean.setData(produceData);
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
	
	
	
	public ProductOrderData getData() {
		return data;
	}

	public void setData(ProductOrderData data) {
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
	
}
