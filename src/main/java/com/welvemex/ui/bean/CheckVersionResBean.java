/*
 * Parses a version-check response into one bean carrying version, name, url and note from its data
 * object. Status and message go into static fields shared by the whole class, so each parse call
 * overwrites them for every earlier result.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckVersionResBean implements Serializable{

	private static final long serialVersionUID = 4611965414199565707L;
	private String version;
	
	private String name;
	
	private String url;
	
	private String note;

	/**
	 * Static, so sta and msg should be read right after the parse call they belong to, because the
	 * next call replaces them.
	 */
	static public  String sta;

	static public  String msg;
	
	public static CheckVersionResBean parse(JSONObject obj){
		CheckVersionResBean mCheckVersionResBean = new CheckVersionResBean();
		try {
			sta = obj.getString("sta");
			msg = obj.getString("msg");
			// A missing data key throws, is logged by the catch and leaves all four fields null; a
			// missing single key stops the filling at that key.
			JSONObject dataJsonObject = obj.getJSONObject("data");
			if (null != dataJsonObject) {
				mCheckVersionResBean.setVersion(dataJsonObject.getString("version"));
				mCheckVersionResBean.setName(dataJsonObject.getString("name"));
				mCheckVersionResBean.setUrl(dataJsonObject.getString("url"));
				mCheckVersionResBean.setNote(dataJsonObject.getString("note"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCheckVersionResBean;
	}
	
	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		CheckVersionResBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		CheckVersionResBean.msg = msg;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		return "CheckVersionResBean [version=" + version + ", name=" + name
				+ ", url=" + url + ", note=" + note + "]";
	}
	
	
}
