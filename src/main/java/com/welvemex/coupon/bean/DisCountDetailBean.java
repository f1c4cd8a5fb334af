package com.welvemex.coupon.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A discount's detail (act=discount&op=detail), mapped by Gson from data.base.
 * support/against/comments are counts as integer strings; x is longitude, y latitude.
 */
public class DisCountDetailBean implements Serializable {

	private static final long serialVersionUID = -3154707016470335012L;

	private String title;
	private String address;
	private String tel;
	/** 顶的次数 (0 when the reply has none) */
	private String support = "0";
	/** 踩的次数 (0 when the reply has none) */
	private String against = "0";
	/** 有效期 */
	private String validTime;
	private String content;
	/** 评论数 */
	private String comments;
	private String store_name;
	private String store_id;
	private String x;
	private String y;
	/** 图片: 中图, 大图, 原图 */
	private ArrayList<Images_url> images_url;

	/**
	 * Returns null when the reply is not sta "1" or has no data.base (the record is gone).
	 */
	public static DisCountDetailBean parseJason(JSONObject response) {
		if (response == null) {
			return null;
		}
		try {
			if (!"1".equals(response.optString("sta"))) {
				return null;
			}
			JSONObject data = response.optJSONObject("data");
			if (data == null) {
				return null;
			}
			JSONObject base = data.optJSONObject("base");
			if (base == null) {
				return null;
			}
			return new Gson().fromJson(base.toString(), DisCountDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getSupport() {
		return support;
	}

	public String getAgainst() {
		return against;
	}

	public String getValidTime() {
		return validTime;
	}

	public String getContent() {
		return content;
	}

	public String getComments() {
		return comments;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public ArrayList<Images_url> getImages_urlArray() {
		return images_url;
	}

	public static class Images_url implements Serializable {

		private static final long serialVersionUID = 6413326393305734181L;

		private String middle;
		private String big;
		private String max;

		public String getMiddle() {
			return middle;
		}

		public String getBig() {
			return big;
		}

		public String getMax() {
			return max;
		}
	}
}
