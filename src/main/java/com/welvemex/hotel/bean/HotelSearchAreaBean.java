/*
 * Turns a JSON response into a list of area entries, each pairing a name with a code, by one of
 * three routes. parse reads an "area" array and maps each object through Gson in
 * parseHotelSearchAreaBean. parse3 takes each key of the "data" object as the name and its value
 * as the code. parse2 pulls the codes out of the "data" text by their digit runs. All three log
 * the response first and return whatever entries were built before an exception.
 */
package com.welvemex.hotel.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索的地区实体
 * 
 */
public class HotelSearchAreaBean {

	private String zhuna_area_code; // zhuna 地区ID
	private String area_name; // 地区

	public String getZhuna_area_code() {
		return zhuna_area_code;
	}

	public void setZhuna_area_code(String zhuna_area_code) {
		this.zhuna_area_code = zhuna_area_code;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public static List<HotelSearchAreaBean> parse2(JSONObject response) {
		LogUtils.i(HotelSearchAreaBean.class.getName(), "response:  " + response);
		List<HotelSearchAreaBean> mList = new ArrayList<HotelSearchAreaBean>();
		if (response != null) {
			try {
				JSONObject areaJSONObject = response.getJSONObject("data");
				Iterator<String> iterator = areaJSONObject.keys();
				String areaStr = areaJSONObject.toString();

				// Every non-digit character becomes a comma, so only digit runs survive between
				// comma runs; e.g. {"A":"12","B":"34"} becomes ,,,,,,12,,,,,,,34,, and the split
				// below gives "", "12", "34".
				areaStr = areaStr.replaceAll("[^0-9]", ",");
				String[] strArray = areaStr.split("\\,{2,}");
				// Starts at 1 to skip the empty piece before the first digit run. Codes are
				// matched to keys by position only, so this relies on keys() giving keys in the
				// order the text lists them. A surplus code makes iterator.next() throw, which
				// ends the loop with the entries built so far.
				for (int i = 1; i < strArray.length; i++) {
					HotelSearchAreaBean mHotelSearchAreaBean = new HotelSearchAreaBean();
					String key = iterator.next();
					mHotelSearchAreaBean.setArea_name(key);
					mHotelSearchAreaBean.setZhuna_area_code(strArray[i]);
					mList.add(mHotelSearchAreaBean);
				}
				return mList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	public static List<HotelSearchAreaBean> parse3(JSONObject response) {
		LogUtils.i(HotelSearchAreaBean.class.getName(), "response:  " + response);
		List<HotelSearchAreaBean> mList = new ArrayList<HotelSearchAreaBean>();
		if (response != null) {
			try {
				JSONObject areaJSONObject = response.getJSONObject("data");
				Iterator<String> iterator = areaJSONObject.keys();
				while (iterator.hasNext()) {
					HotelSearchAreaBean mHotelSearchAreaBean = new HotelSearchAreaBean();
					String key = iterator.next();
					mHotelSearchAreaBean.setArea_name(key);
					// getString yields the value as text even when it is a number, so numeric
					// codes are kept as strings.
					String value = areaJSONObject.getString(key);
					mHotelSearchAreaBean.setZhuna_area_code(value);
					mList.add(mHotelSearchAreaBean);
				}
				return mList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	public static List<HotelSearchAreaBean> parse(JSONObject response) {
		LogUtils.i(HotelSearchAreaBean.class.getName(), "response:  " + response);
		// Unlike parse2 and parse3, a null response gives null here rather than an empty list.
		List<HotelSearchAreaBean> mList = null;
		if (response != null) {
			try {
				mList = new ArrayList<HotelSearchAreaBean>();
				JSONArray mJSONArray = response.getJSONArray("area");
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject mJSONObject = mJSONArray.getJSONObject(i);
					if (mJSONObject != null) {
						HotelSearchAreaBean mHotelSearchAreaBean = new HotelSearchAreaBean();
						mHotelSearchAreaBean = mHotelSearchAreaBean.parseHotelSearchAreaBean(mJSONObject);
						mList.add(mHotelSearchAreaBean);
					}
				}
				return mList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	public static HotelSearchAreaBean parseHotelSearchAreaBean(JSONObject object) throws JSONException {
		HotelSearchAreaBean mHotelSearchAreaBean = null;

		if (object == null)
			return null;

		Gson gson = new Gson();
		// Gson matches JSON keys to the field names, so the object must use zhuna_area_code and
		// area_name for them to be filled.
		mHotelSearchAreaBean = gson.fromJson(object.toString(), HotelSearchAreaBean.class);
		if (mHotelSearchAreaBean == null) {
			mHotelSearchAreaBean = null;
		}
		return mHotelSearchAreaBean;
	}

	@Override
	public String toString() {
		return "HotelSearchArea [zhuna_area_code=" + zhuna_area_code + ", area_name=" + area_name + "]";
	}

}
