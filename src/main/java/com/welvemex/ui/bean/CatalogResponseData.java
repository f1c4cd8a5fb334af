package com.welvemex.ui.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家分类目录 (act=api&op=classList) reply, filled by Gson:
 * {"sta":"1","msg":"","data":{"base":[{"categoreId","categoreName","child":[{"parentId","categoreId","categoreName"}]}]}}
 */
public class CatalogResponseData implements Serializable {

	private static final long serialVersionUID = -5470196419180317335L;

	private String sta;
	private String msg;
	private CatalogData data;

	public static class CatalogData implements Serializable {

		private static final long serialVersionUID = 5810416716327958043L;

		private List<CatalogParentBean> base;

		public List<CatalogParentBean> getBase() {
			return base;
		}
	}

	/**
	 * Returns null for null input or a reply Gson cannot read. A failed reply gives sta and msg
	 * with data null.
	 */
	public static CatalogResponseData pareCatalogData(JSONObject object) {
		if (object == null) {
			return null;
		}
		try {
			String sta = object.getString("sta");
			if (!"1".equals(sta)) {
				CatalogResponseData error = new CatalogResponseData();
				error.sta = sta;
				error.msg = object.optString("msg");
				return error;
			}
			return new Gson().fromJson(object.toString(), CatalogResponseData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}

	public CatalogData getData() {
		return data;
	}
}
