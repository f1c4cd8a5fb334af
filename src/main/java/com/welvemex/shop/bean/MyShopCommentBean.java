/*
 * Turns a comment list reply into beans. parse records the reply's status fields in static fields
 * shared by every caller, then maps each row to a bean through Gson by field name. The statics are
 * overwritten on each call, so read them right after parse and before another reply is parsed.
 */
package com.welvemex.shop.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's own shop comment (act=store&op=getStoreCommentsList with userId), the shop twin of
 * MyDiscountCommentBean.
 */
public class MyShopCommentBean implements Serializable {

	private static final long serialVersionUID = -4137245810913720185L;

	private String shopTitle;
	private String shopId;
	private String userName;
	private String date;
	private String comment;
	private String score = "0";

	public static int total;
	public static String msg;
	public static String sta;

	/**
	 * Fills sta, msg and total, then returns the rows when sta is "1"; otherwise (or when the
	 * reply cannot be read) null.
	 */
	public static List<MyShopCommentBean> parse(JSONObject response) {
		JSONObject obj, item;
		LogUtils.i(MyShopCommentBean.class.getName(), "response:  " + response);
		List<MyShopCommentBean> mList = null;
		if (response != null) {
			try {
				MyShopCommentBean.msg = response.getString("msg");
				MyShopCommentBean.sta = response.getString("sta");
				// data and its total are read before sta is checked, so a failure reply without
				// data or total throws here and parse returns null, with msg and sta already set.
				obj = response.getJSONObject("data");
				total = obj.getInt("total");
				if (sta.equals("1")) {
					mList = new ArrayList<MyShopCommentBean>();
					JSONArray array = obj.getJSONArray("rows");
					// A row that cannot be read ends the loop through the catch below, and parse
					// then returns the rows read before it.
					for (int i = 0; i < array.length(); i++) {
						item = array.getJSONObject(i);
						if (item != null) {
							mList.add(parseMyShopCommentBean(item));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	private static MyShopCommentBean parseMyShopCommentBean(JSONObject item) throws JSONException {
		// Gson matches JSON keys to field names; keys without a field are ignored, and fields the
		// row lacks keep their defaults, such as score "0".
		return new Gson().fromJson(item.toString(), MyShopCommentBean.class);
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public String getShopId() {
		return shopId;
	}

	public String getUserName() {
		return userName;
	}

	public String getDate() {
		return date;
	}

	public String getComment() {
		return comment;
	}

	public String getScore() {
		return score;
	}
}
