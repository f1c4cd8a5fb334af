/*
 * Parses the raw text of a store-upload response into sta and msg, plus a StoreUploadDataBean that
 * Gson builds from the data object when sta is "1".
 */
package com.welvemex.issuediscount.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreUploadResponseBean implements Serializable{
	private static final long serialVersionUID = 4188170968769419059L;
	
	private StoreUploadDataBean data;
	private String	sta;
	private String	msg;
	public StoreUploadDataBean getData() {
		return data;
	}
	public void setData(StoreUploadDataBean data) {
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
	
	public static StoreUploadResponseBean parseResponse(String response) {
		StoreUploadResponseBean bean = new StoreUploadResponseBean();
		// A null string skips parsing and returns a bean whose fields are all null.
		if (response != null) {
			try {
				// The raw text is logged before parsing. Malformed text therefore still reaches
				// the debug log, even though the JSONObject constructor then throws and the method
				// returns null.
				LogUtils.d("12312312321", response.toString());
				JSONObject jsonObject = new JSONObject(response);
				String sta = jsonObject.getString("sta");
				String msg = jsonObject.getString("msg");
				if ("1".equals(sta)) {
					JSONObject data = jsonObject.getJSONObject("data");
					if (data != null) {
						StoreUploadDataBean produceData = new Gson().fromJson(data.toString(), StoreUploadDataBean.class);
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
}
