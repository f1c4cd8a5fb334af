package com.welvemex.ui.bean;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListResponseData {

	/*
	 * 搜索order列表对象,下拉顺序,
	 */
	private String sta;// 0-获取失败,1-调用成功,
	private String msg;
	private ShopData data;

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

	public ShopData getData() {
		return data;
	}

	public void setData(ShopData data) {
		this.data = data;
	}

	/**
	 * Null input or a JSONException gives null, and a "sta" of "0" gives only sta and msg.
	 * Otherwise the whole object is mapped by Gson, whose own parse errors are not caught here.
	 */
	public static ShopListResponseData parseShopListResponseData(
			JSONObject result) {
		String errroMsg;
		ShopListResponseData shopListResponsedata = null;
		if (result == null) {
			System.out.println("为空");
		} else {
			try {
				String sta = result.getString("sta");// 0-获取失败,1-调用成功,
				if ("0".equals(sta)) {
					System.out.println("为0");
					shopListResponsedata = new ShopListResponseData();
					errroMsg = result.getString("msg");
					shopListResponsedata.setSta(sta);
					shopListResponsedata.setMsg(errroMsg);
				} else {
					getDapay(result);
					// an empty parentCategory string is replaced by an empty object so Gson can map it
					String oldText = "\"parentCategory\":\"\"";
					// The match is exact text, so it applies whether the key is followed by a
					// comma or a closing brace in the compact output of toString. For example, "parentCategory":""
					// becomes "parentCategory":{"id":"","name":""}.
					String newText = "\"parentCategory\":{\"id\":\"\",\"name\":\"\"}";
					shopListResponsedata = new Gson().fromJson(result
							.toString().replace(oldText, newText),
							ShopListResponseData.class);
					System.out.println("shopListResponsedata=="
							+ shopListResponsedata);
					if (shopListResponsedata != null) {
					} else {
						shopListResponsedata = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				shopListResponsedata = null;
			}

		}

		return shopListResponsedata;
	}

	public static void getDapay(JSONObject mJsonObject) {
		JSONObject dataJs;
		try {
			dataJs = mJsonObject.getJSONObject("data");
			JSONArray baseObj = dataJs.getJSONArray("base");
			for (int j = 0; j < baseObj.length(); j++) {
				JSONObject base = new JSONObject();
				base = baseObj.getJSONObject(j);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
