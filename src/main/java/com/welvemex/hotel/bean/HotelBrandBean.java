package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒店品牌(连锁). Gson maps the JSON keys "brandId" and "brandName" of the data array.
 */
public class HotelBrandBean {

	private String brandId; // 品牌id
	private String brandName; // 品牌名称

	/**
	 * Reads the "data" array of the whole reply. A failure returns the rows read before it.
	 */
	public static List<HotelBrandBean> parse(JSONObject response) {
		LogUtils.i(HotelBrandBean.class.getName(), "response:  " + response);
		List<HotelBrandBean> mList = new ArrayList<HotelBrandBean>();
		if (response == null) {
			return mList;
		}
		JSONArray array = response.optJSONArray("data");
		if (array == null) {
			return mList;
		}
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				mList.add(gson.fromJson(item.toString(), HotelBrandBean.class));
			}
		}
		return mList;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	@Override
	public String toString() {
		return "HotelBrandBean [brandId=" + brandId + ", brandName=" + brandName + "]";
	}
}
