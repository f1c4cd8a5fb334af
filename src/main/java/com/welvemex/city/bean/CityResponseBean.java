package com.welvemex.city.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Reply of act=city_area&op=getCityList:
 * {"sta":"1","msg":"","data":{"cities":{"A":{"cityCode":"cityName",...},...},
 * "hotCities":{"cityCode":"cityName",...},"notOpened":{"B":{"cityCode":"cityName",...},...}}}
 * The letter keys become the sort letters of the cities under them.
 */
public class CityResponseBean implements Serializable {

	private static final long serialVersionUID = 3914571269328150432L;

	public static String sta;
	public static String msg;

	/** 未开通城市: 首字母 -> (编码 -> 名称) **/
	public LinkedHashMap<String, HashMap<String, String>> notOpened;
	/** 开通城市: 首字母 -> (编码 -> 名称) **/
	public LinkedHashMap<String, HashMap<String, String>> cities;
	/** 热门城市: 编码 -> 名称 **/
	public LinkedHashMap<String, String> hotCities;

	/**
	 * Returns null only for null input. A failed reply (sta other than "1") or one that cannot be
	 * read gives a bean whose maps stay null, which the callers treat as "nothing to store".
	 */
	public static CityResponseBean JsonParse(JSONObject response) {
		if (response == null) {
			return null;
		}
		CityResponseBean bean = new CityResponseBean();
		try {
			sta = response.getString("sta");
			msg = response.optString("msg");
			if (!"1".equals(sta)) {
				return bean;
			}
			JSONObject data = response.getJSONObject("data");
			bean.cities = parseGroups(data.optJSONObject("cities"));
			bean.notOpened = parseGroups(data.optJSONObject("notOpened"));
			// SelectCityActivity walks notOpened without a null check, so a reply without
			// not-opened cities gives an empty map.
			if (bean.notOpened == null) {
				bean.notOpened = new LinkedHashMap<String, HashMap<String, String>>();
			}
			JSONObject hot = data.optJSONObject("hotCities");
			if (hot != null) {
				bean.hotCities = parseMap(hot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	private static LinkedHashMap<String, HashMap<String, String>> parseGroups(JSONObject groups) throws Exception {
		if (groups == null) {
			return null;
		}
		LinkedHashMap<String, HashMap<String, String>> map = new LinkedHashMap<String, HashMap<String, String>>();
		for (Iterator<String> it = groups.keys(); it.hasNext();) {
			String letter = it.next();
			map.put(letter, parseMap(groups.getJSONObject(letter)));
		}
		return map;
	}

	private static LinkedHashMap<String, String> parseMap(JSONObject object) throws Exception {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (Iterator<String> it = object.keys(); it.hasNext();) {
			String code = it.next();
			map.put(code, object.getString(code));
		}
		return map;
	}
}
