/*
 * One shop row of a shop search, filled by Gson, with nested types for its first-level category
 * and its bookable goods. parseToAll handles a whole reply: it passes the JSON to
 * ShopListResponseData and unwraps data.base, so callers get a list and never null. Prices,
 * discounts and counts are kept as text; the rating is the only numeric field.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商家列表的一行 (act=api&op=storeSearch, data.base[]), filled by Gson: field names are the JSON keys.
 */
public class ShopListBean implements Serializable {

	private static final long serialVersionUID = -1473287306573315862L;

	private String shopId;
	private String title;
	private String image;
	private String address;
	private String distance;
	private String prearrangeCategory;
	private String shang_quan;
	/** 评价数 **/
	private String store_sumcredit;
	/** 评分 (星级) **/
	private float store_desccredit;
	/** 折扣, e.g. "8.5" **/
	private String active_discount;
	/** "0": 非合作卡商家 **/
	private String cooperate_card_type;
	/**
	 * Null when the reply has no parentCategory object.
	 */
	private ParentCategory parentCategory;
	/**
	 * The shop's bookable goods in reply order; null when the key is absent.
	 */
	private List<GoodsBean> goods;
	/** 闪店付活动 **/
	private String sales_type;
	/**
	 * Kept exactly as the server's text; nothing in this class converts or checks these times and
	 * amounts.
	 */
	private String start_time;
	private String end_time;
	private String discount;
	private String full_price;
	private String reduce_price;
	private String fill_price;
	private String minus_price;
	private String hig_minus_price;
	private String gold_Num;

	/**
	 * 一级分类
	 */
	public static class ParentCategory implements Serializable {

		private static final long serialVersionUID = 4426851183709211735L;

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 商家的可预订商品
	 */
	public static class GoodsBean implements Serializable {

		private static final long serialVersionUID = -6200716372540113934L;

		private String goods_id;
		private String title;
		private String price;
		/** 赠送金币数, "0" when none **/
		private String goldNum;

		public String getGoods_id() {
			return goods_id;
		}

		public String getTitle() {
			return title;
		}

		public String getPrice() {
			return price;
		}

		public String getGoldNum() {
			return goldNum;
		}
	}

	/**
	 * All rows of a storeSearch reply (data.base), read as ShopListResponseData reads them; an
	 * empty list when the reply has none.
	 */
	public static List<ShopListBean> parseToAll(JSONObject response) {
		// A failed parse and a reply without data or base both lead to a new empty list, so
		// callers can iterate without null checks.
		ShopListResponseData data = ShopListResponseData.parseShopListResponseData(response);
		if (data == null || data.getData() == null || data.getData().getBase() == null) {
			return new ArrayList<ShopListBean>();
		}
		// The parsed list itself is returned, not a copy.
		return data.getData().getBase();
	}

	public String getShopId() {
		return shopId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrearrangeCategory() {
		return prearrangeCategory;
	}

	public String getShang_quan() {
		return shang_quan;
	}

	public String getStore_sumcredit() {
		return store_sumcredit;
	}

	/**
	 * Stays 0 when the key is absent, because Gson leaves a primitive field at its default.
	 */
	public float getStore_desccredit() {
		return store_desccredit;
	}

	public String getActive_discount() {
		return active_discount;
	}

	public String getCooperate_card_type() {
		return cooperate_card_type;
	}

	public ParentCategory getParentCategory() {
		return parentCategory;
	}

	public List<GoodsBean> getGoods() {
		return goods;
	}

	public String getSales_type() {
		return sales_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getDiscount() {
		return discount;
	}

	public String getFull_price() {
		return full_price;
	}

	public String getReduce_price() {
		return reduce_price;
	}

	public String getFill_price() {
		return fill_price;
	}

	public String getMinus_price() {
		return minus_price;
	}

	public String getHig_minus_price() {
		return hig_minus_price;
	}

	public String getGold_Num() {
		return gold_Num;
	}
}
