/*
 * Turns a city response into status text plus a list of CityBean2 items built from the
 * data.areaList object, where each key becomes a city code and its value the city name. As in the
 * category parser, the list lives in a static field that a successful parse replaces and that
 * callers read through getLists.
 */
package com.welvemex.issuediscount.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CityResponseBean2 implements Serializable {
	private static final long serialVersionUID = 7170576904741408461L;
	/**上一次请求结果1正常，0有异常*/
	private String	sta;
	/**问题描述*/
	private String	msg;
	private static List<CityBean2> lists;
	private static final String	TAG			= "CityResponseBean";
	public static CityResponseBean2 parse(JSONObject response) {
		CityResponseBean2 bean = new CityResponseBean2();
		try {
			if (response != null) {
				String sta = response.getString("sta");
				String msg = response.getString("msg");
				if ("1".equals(sta)) {
					JSONObject areaList = response.getJSONObject("data").getJSONObject("areaList");
					Iterator<String> iterator = areaList.keys();
					List<CityBean2> lists = new ArrayList<CityBean2>();
					while(iterator.hasNext()){
						CityBean2 cityBean = new CityBean2();
						String cityCode = iterator.next();
						// The cast needs a string value; any other type throws, and the catch
						// below turns that into a null return, as it does for a missing data or
						// areaList. For example, an areaList of {"110":"A"} yields one item with
						// code 110 and name A.
						String cityName = (String) areaList.get(cityCode);
						cityBean.setCityCode(cityCode);
						cityBean.setCityName(cityName);
						lists.add(cityBean);
					}
					setLists(lists);
				}
				bean.setSta(sta);
				bean.setMsg(msg);
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/*
	 * 1	上一次请求结果正常，0	有异常
	 */
	public String getSta() {
		return sta;
	}
	
	/*请求返回结果*/
	public void setSta(String sta) {
		this.sta = sta;
	}
	/*请求返回描述*/
	public String getMsg() {
		return msg;
	}
	
	/*请求返回描述*/
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public static List<CityBean2> getLists() {
		return lists;
	}

	public static void setLists(List<CityBean2> lists) {
		CityResponseBean2.lists = lists;
	}
}
