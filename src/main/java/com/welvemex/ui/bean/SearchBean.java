/*
 * Models the instant-search reply as three nested types that Gson fills from matching key names.
 * The outer type holds sta and msg; SearchData holds the total and the base rows; each row is a
 * ShopBean. Shop rows and goods rows share ShopBean, so fields a row kind lacks stay null.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 实时搜索 (act=api&op=instantSearch) reply, filled by Gson:
 * {"sta":"1","msg":"","data":{"total":"..","base":[{"shopId","goodsId","title","goodsNum","price","cooperate_card_type"}]}}
 * Shop rows carry goodsNum, goods rows carry goodsId and price.
 */
public class SearchBean implements Serializable {

	private static final long serialVersionUID = 1851300733693627429L;

	private String sta;
	private String msg;
	private SearchData data;

	public String getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}

	public SearchData getData() {
		return data;
	}

	public static class SearchData implements Serializable {

		private static final long serialVersionUID = -2239181049853606052L;

		private String total;
		private List<ShopBean> base;

		public String getTotal() {
			return total;
		}

		public List<ShopBean> getBase() {
			return base;
		}
	}

	public static class ShopBean implements Serializable {

		private static final long serialVersionUID = 2520736367926471837L;

		private String shopId;
		private String goodsId;
		private String title;
		/** 商家的商品数 (numeric text) **/
		private String goodsNum;
		private String price;
		/** 0: 非合作卡商家 **/
		private int cooperate_card_type;

		public String getShopId() {
			return shopId;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public String getTitle() {
			return title;
		}

		public String getGoodsNum() {
			return goodsNum;
		}

		public String getPrice() {
			return price;
		}

		public int getCooperate_card_type() {
			return cooperate_card_type;
		}

		/**
		 * Returns the bare title, or null when the row has none; no other field is shown.
		 */
		@Override
		public String toString() {
			return title;
		}
	}
}
