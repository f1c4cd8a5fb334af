/*
 * Holds a city id and name, and turns an area response into a two-entry list of string maps. The
 * first entry is built from "全" plus the city name and the city id. The second is the map Gson
 * builds from the JSON. jsonParse reads the text of any object, and jsonNewParse reads
 * data.areaList from a JSONObject. Both read cityid and cityname for the first entry, so set those
 * first, through the two-argument constructor or the setters.
 */
package com.welvemex.hsh.bean;

import com.welvemex.common.util.LocationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 区域信息
 * 
 */
public class AreaResBean {

	/**
	 * Only the no-argument constructor sets this; the two-argument constructor leaves it null.
	 */
	private LocationUtil mLocationUtil = null;

	public AreaResBean() {
		mLocationUtil = LocationUtil.getInstance();
	}

	private String cityid;

	private String cityname;

	public AreaResBean(String cityid, String cityname) {
		this.cityid = cityid;
		this.cityname = cityname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	/**
	 * Returns null for null input and an empty list for an empty string. Otherwise the list starts
	 * with the fixed entry. If Gson fails, the empty catch leaves only that entry. Example:
	 * cityname "X", cityid "1" and text {"11":"A"} give [{"全X":"1"}, {"11":"A"}].
	 */
	public List<HashMap<String, String>> jsonParse(Object rawData) {

		if (rawData == null) {
			return null;
		}
		String jsonStr = rawData.toString();
		List<HashMap<String, String>> areaList = new ArrayList<HashMap<String, String>>();
		if (jsonStr != null) {
			try {
				if (jsonStr.length() > 0) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Here the label is the key and the id is the value, the reverse of
					// jsonNewParse.
					hashMap.put("全" + cityname, cityid);
					areaList.add(hashMap);
					Gson gson = new Gson();
					Type type = new TypeToken<HashMap<String, String>>() {
					}.getType();
					hashMap = gson.fromJson(jsonStr, type);
					areaList.add(hashMap);
				}
			} catch (Exception e) {
			}
		}

		return areaList;

	}

	/**
	 * 新接口的解析方法 ***/
	public List<HashMap<String, String>> jsonNewParse(JSONObject rawData) {
		if (rawData == null) {
			return null;
		}

		// A missing data or areaList makes getJSONObject throw, and the catch returns this list
		// empty. An areaList with no keys also gives an empty list.
		List<HashMap<String, String>> areaList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject dataObject = rawData.getJSONObject("data");
			JSONObject areaObject = dataObject.getJSONObject("areaList");
			if (areaObject != null && areaObject.length() > 0) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				// Keyed by id with the label as value, the opposite of jsonParse, so consumers of
				// the two methods must read the first map differently.
				hashMap.put(cityid, "全" + cityname);
				areaList.add(hashMap);
				Gson gson = new Gson();
				Type type = new TypeToken<HashMap<String, String>>() {
				}.getType();
				hashMap = gson.fromJson(areaObject.toString(), type);
				areaList.add(hashMap);
			}

		} catch (Exception e) {
		}
		return areaList;
	}

	@Override
	public String toString() {
		return "AreaResBean [cityid=" + cityid + ", cityname=" + cityname + "]";
	}
}
