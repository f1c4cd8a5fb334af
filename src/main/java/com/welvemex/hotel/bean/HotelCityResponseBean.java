package com.welvemex.hotel.bean;

import com.welvemex.common.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Hotel city list reply: data.cities maps a sort letter to {cityCode: cityName}, data.hotCities
 * maps cityCode to cityName. The LinkedHashMaps keep the server's order.
 */
public class HotelCityResponseBean {

	public String sta;
	public String msg;
	public LinkedHashMap<String, HashMap<String, String>> cities;
	public LinkedHashMap<String, String> hotCities;

	/**
	 * Returns null when the reply is null, its sta is not "1", or it cannot be read.
	 */
	public static HotelCityResponseBean JsonParse(JSONObject response) {
		if (response == null) {
			return null;
		}
		try {
			HotelCityResponseBean bean = new HotelCityResponseBean();
			bean.sta = response.getString("sta");
			bean.msg = response.optString("msg");
			if (!"1".equals(bean.sta)) {
				return null;
			}
			JSONObject data = response.getJSONObject("data");

			JSONObject citiesObj = data.getJSONObject("cities");
			LinkedHashMap<String, HashMap<String, String>> citiesMap = new LinkedHashMap<String, HashMap<String, String>>();
			for (Iterator<String> letters = citiesObj.keys(); letters.hasNext();) {
				String letter = letters.next();
				JSONObject group = citiesObj.getJSONObject(letter);
				HashMap<String, String> groupMap = new HashMap<String, String>();
				for (Iterator<String> codes = group.keys(); codes.hasNext();) {
					String code = codes.next();
					groupMap.put(code, group.getString(code));
				}
				citiesMap.put(letter, groupMap);
			}

			JSONObject hotObj = data.getJSONObject("hotCities");
			LinkedHashMap<String, String> hotMap = new LinkedHashMap<String, String>();
			for (Iterator<String> codes = hotObj.keys(); codes.hasNext();) {
				String code = codes.next();
				hotMap.put(code, hotObj.getString(code));
			}

			bean.cities = citiesMap;
			bean.hotCities = hotMap;
			return bean;
		} catch (Exception e) {
			LogUtils.e(HotelCityResponseBean.class.getSimpleName(), "parse error: " + e);
		}
		return null;
	}
}
