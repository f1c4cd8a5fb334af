package com.welvemex.mall.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One goods cell of the mall grid (act=goods&op=list). Keys of each item of the reply's "data"
 * array: goods_id, goods_name, goods_image, goods_price, goods_gold_coin. Missing values read as
 * "", never null.
 */
public class MallBean {

	private String goods_id;
	private String goods_name;
	private String goods_image;
	private String goods_price;
	private String goods_gold_coin;

	/**
	 * Returns an empty list when the reply has no data array.
	 */
	public static List<MallBean> parse(JSONObject response) {
		List<MallBean> list = new ArrayList<MallBean>();
		JSONArray array = response == null ? null : response.optJSONArray("data");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			MallBean bean = new MallBean();
			bean.goods_id = item.optString("goods_id");
			bean.goods_name = item.optString("goods_name");
			bean.goods_image = item.optString("goods_image");
			bean.goods_price = item.optString("goods_price");
			bean.goods_gold_coin = item.optString("goods_gold_coin");
			list.add(bean);
		}
		return list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_gold_coin() {
		return goods_gold_coin;
	}
}
