/*
 * Parses a response into a two-level map of city data and keeps the response's "sta" and "msg" in
 * static fields. The outer map's keys are the keys of the "data" object. Each value is that key's
 * nested object flattened into string pairs. parse does not set citykey, cityName or sortLetters.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MovieCityBean implements Serializable {

	private static final long serialVersionUID = 8383092326999155424L;

	private String citykey;

	private String cityName;

	private String sortLetters;

	/**
	 * Static, so each parse overwrites the value seen by every caller and every instance.
	 */
	public static String sta;

	public static String msg;

	public LinkedHashMap<String, HashMap<String, String>> cities;

	public MovieCityBean() {
		super();
	}

	public static MovieCityBean parse(JSONObject response) {
		MovieCityBean selectCityBean = new MovieCityBean();
		// 构造MAP
		LinkedHashMap<String, HashMap<String, String>> citiesMap = new LinkedHashMap<String, HashMap<String, String>>();
		String key2;
		String value3;
		JSONObject data;
		JSONObject value;
		try {
			sta = response.getString("sta");
			msg = response.getString("msg");
			// A missing "sta", "msg" or "data", or a value under data that is not an object,
			// throws before setCities runs. The returned bean then has cities null rather than a
			// partial map.
			data = response.getJSONObject("data");
			//data key 值，如：当前定位、 首字母
			for (Iterator<String> iterator2 = data.keys(); iterator2.hasNext();) {
				key2 = iterator2.next();
				// For data {"A": {"cityName": "X"}}, the result is cities {"A" → {"cityName" →
				// "X"}}.
				value = data.getJSONObject(key2);//value 值   key 值，如：成都
				HashMap<String, String> hashMap = new HashMap<String, String>();

				//value key 值，如：cityName， 对应值：成都
				for (Iterator<String> iterator3 = value.keys(); iterator3.hasNext();) {
					String key3 = iterator3.next();
					value3 = value.getString(key3);

					hashMap.put(key3, value3);
				}
				citiesMap.put(key2, hashMap);
			}
			selectCityBean.setCities(citiesMap);
			return selectCityBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return selectCityBean;
	}

	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		MovieCityBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		MovieCityBean.msg = msg;
	}

	public String getCitykey() {
		return citykey;
	}

	public void setCitykey(String citykey) {
		this.citykey = citykey;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public LinkedHashMap<String, HashMap<String, String>> getCities() {
		return cities;
	}

	public void setCities(LinkedHashMap<String, HashMap<String, String>> cities) {
		this.cities = cities;
	}

	@Override
	public String toString() {
		return "MovieCityBean [citykey=" + citykey + ", cityName=" + cityName + ", sortLetters=" + sortLetters + ", cities=" + cities + "]";
	}

}
