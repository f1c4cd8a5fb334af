/*
 * Holds one specification group from a goods detail response: a group name plus the options under
 * it. The options are inner GoodChildbean objects, so each one is created through an enclosing
 * Goodsbean, as MallGoodsBean.parse does with goodsbean.new GoodChildbean().
 */
package com.welvemex.mall.bean;

import java.util.List;

/**
 * 规格的bean
 */
public class Goodsbean {
	private String detail_name;
	/**
	 * Left null by MallGoodsBean.parse when the group's detail_data array is empty, so callers
	 * must check for null rather than an empty list.
	 */
	private List<GoodChildbean> goodChildbeans;

	public String getDetail_name() {
		return detail_name;
	}

	public void setDetail_name(String detail_name) {
		this.detail_name = detail_name;
	}

	public List<GoodChildbean> getGoodChildbeans() {
		return goodChildbeans;
	}

	public void setGoodChildbeans(List<GoodChildbean> goodChildbeans) {
		this.goodChildbeans = goodChildbeans;
	}

	@Override
	public String toString() {
		// The option list is not part of this text.
		return "Goodsbean [detail_name=" + detail_name + "]";
	}

	/**
	 * Non-static, so every option keeps a hidden reference to the Goodsbean that created it.
	 */
	public class GoodChildbean {
		private String spec_detail_id_key;
		private String spec_detail_name;

		public String getSpec_detail_id_key() {
			return spec_detail_id_key;
		}

		public void setSpec_detail_id_key(String spec_detail_id_key) {
			this.spec_detail_id_key = spec_detail_id_key;
		}

		public String getSpec_detail_name() {
			return spec_detail_name;
		}

		public void setSpec_detail_name(String spec_detail_name) {
			this.spec_detail_name = spec_detail_name;
		}

		@Override
		public String toString() {
			return "GoodChildbean [spec_detail_id_key=" + spec_detail_id_key
					+ ", spec_detail_name=" + spec_detail_name + "]";
		}

	}
}
