/*
 * Reads the total reward from a response whose data field is itself an array, not the data.list
 * shape used by the other recommendation beans. Each array element becomes one bean holding its
 * reward_total string, and sta and msg go into static fields.
 */
package com.welvemex.recommend.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐获得福利中的总收益
 */
public class RecommendGoldTotalBean {
	public static String sta;
	public static String msg;
	private String reward_total;

	public static List<RecommendGoldTotalBean> parse(JSONObject json) {
		List<RecommendGoldTotalBean> beans = null;
		JSONArray subArr;
		try {
			sta = json.getString("sta");
			msg = json.getString("msg");
			subArr = json.getJSONArray("data");
			beans = new ArrayList<RecommendGoldTotalBean>();
			for (int i = 0; i < subArr.length(); i++) {
				JSONObject object = new JSONObject();
				object = subArr.getJSONObject(i);
				RecommendGoldTotalBean bean = new RecommendGoldTotalBean();
				bean.setReward_total(object.getString("reward_total"));
				beans.add(bean);
			}
			return beans;
		} catch (Exception e) {
		}
		// Null when sta, msg or data is missing or data is not an array. If an element lacks
		// reward_total, the result is the partial list parsed up to that element.
		return beans;
	}

	public String getReward_total() {
		return reward_total;
	}

	public void setReward_total(String reward_total) {
		this.reward_total = reward_total;
	}

	@Override
	public String toString() {
		return "RecommendGoldTotalBean [reward_total=" + reward_total + "]";
	}

}
