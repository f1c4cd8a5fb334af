/*
 * Turns a goods detail JSON response into one bean. parse reads the "data" object and copies its
 * scalar fields as strings. It then builds three lists, in order, from the goods_images,
 * goods_detail and goods_spec_detail arrays: image strings, Goodsbean groups with their
 * GoodChildbean options, and Goodsspecbean stock entries. All of this runs inside one try block,
 * so the first missing key or wrongly typed element ends parsing and leaves every later field
 * null. The rest of the class is plain accessors over the same fields.
 */
package com.welvemex.mall.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情bean
 */
public class MallGoodsBean {

	private String goods_carriage; // 运费
	private String goods_desc; // 商品描述
	private String goods_gold_coin; // 购物获得的金币
	private String goods_name; // 商品名字
	private String goods_price; // 商品价格
	private String goods_type; // 商品类型
	private String goods_storage;// 商品库存
	private String store_name; // 店铺名字
	private String goods_spec_id; // 商品的规格ID
	private String goods_store_price_interval;// 价格区间
	private List<String> goods_imgs_list; // 商品的展示图片集合
	/**
	 * Null when goods_detail is empty or parsing stopped before reaching it.
	 */
	private List<Goodsbean> goodsbeans; // 规格
	/**
	 * Null when goods_spec_detail is empty or parsing stopped before reaching it.
	 */
	private List<Goodsspecbean> goodsspecbeans; // 规格详情

	/**
	 * Never returns null, because the bean is created before the try and returned even after a
	 * swallowed exception. For example, if goods_images is absent, the name and price fields are
	 * set but all three lists stay null, since the later arrays are never read.
	 */
	public static MallGoodsBean parse(JSONObject response) {
		MallGoodsBean mallGoodsBean = new MallGoodsBean();
		try {
			// 商品的详情
			JSONObject object = response.getJSONObject("data");
			mallGoodsBean.setGoods_carriage(object.getString("goods_carriage"));
			mallGoodsBean.setGoods_desc(object.getString("goods_desc"));
			mallGoodsBean
					.setGoods_gold_coin(object.getString("goods_gold_coin"));
			mallGoodsBean.setGoods_name(object.getString("goods_name"));
			mallGoodsBean.setGoods_price(object.getString("goods_price"));
			mallGoodsBean.setGoods_type(object.getString("goods_type"));
			mallGoodsBean.setGoods_storage(object.getString("goods_storage"));
			mallGoodsBean.setStore_name(object.getString("store_name"));
			mallGoodsBean.setGoods_spec_id(object.getString("goods_spec_id"));
			mallGoodsBean
					.setGoods_store_price_interval(object
							.getString("goods_store_price_interval"));
			JSONArray goods_img_array = object.getJSONArray("goods_images");
			// An empty array gives a null list, not an empty one. For example, ["a.jpg","b.jpg"]
			// gives a two-element list and [] gives null.
			if (goods_img_array.length() > 0) {
				List<String> img_list = new ArrayList<String>();
				for (int i = 0; i < goods_img_array.length(); i++) {
					// toString turns any element type, not only strings, into a list entry.
					String img_url = goods_img_array.get(i).toString();
					img_list.add(img_url);
				}
				mallGoodsBean.setGoods_imgs_list(img_list);
			} else {
				mallGoodsBean.setGoods_imgs_list(null);
			}

			// 规格的详情
			JSONArray goods_array = object.getJSONArray("goods_detail");
			if (goods_array.length() > 0) {
				List<Goodsbean> goodsbeanss = new ArrayList<Goodsbean>();
				for (int i = 0; i < goods_array.length(); i++) {
					Goodsbean goodsbean = new Goodsbean();
					// The cast throws ClassCastException if an element is not an object. The catch
					// below swallows it, and the remaining groups and spec entries are dropped.
					JSONObject goods_object = (JSONObject) goods_array.get(i);
					goodsbean.setDetail_name(goods_object
							.getString("detail_name"));
					JSONArray goods_child_array = goods_object
							.getJSONArray("detail_data");
					if (goods_child_array.length() > 0) {
						List<Goodsbean.GoodChildbean> goodChildbeans = new ArrayList<Goodsbean.GoodChildbean>();
						for (int j = 0; j < goods_child_array.length(); j++) {
							// Must be created through goodsbean because GoodChildbean is an inner
							// class of Goodsbean.
							Goodsbean.GoodChildbean goodChildbean = goodsbean.new GoodChildbean();
							JSONObject goods_child_object = (JSONObject) goods_child_array
									.get(j);
							goodChildbean.setSpec_detail_id_key(goods_child_object.getString("spec_detail_id_key"));
							goodChildbean.setSpec_detail_name(goods_child_object.getString("spec_detail_name"));
							goodChildbeans.add(goodChildbean);
						}
						goodsbean.setGoodChildbeans(goodChildbeans);
					}else{
						// A group with no options is still added, with a null option list.
						goodsbean.setGoodChildbeans(null);
					}
					// A group is added only after all its options are read, so a failure inside
					// detail_data drops that whole group.
					goodsbeanss.add(goodsbean);
				}
				mallGoodsBean.setGoodsbeans(goodsbeanss);
			} else {
				mallGoodsBean.setGoodsbeans(null);
			}

			// 规格库存详情
			JSONArray specarray = object.getJSONArray("goods_spec_detail");
			if (specarray.length() > 0) {
				List<Goodsspecbean> goodsspecs = new ArrayList<Goodsspecbean>();
				for (int i = 0; i < specarray.length(); i++) {
					Goodsspecbean goodsspecbean = new Goodsspecbean();
					JSONObject object2 = (JSONObject) specarray.get(i);
					goodsspecbean.setSpec_detail_id(object2.getString("spec_detail_id"));
					goodsspecbean.setSpec_detail_id_key(object2.getString("spec_detail_id_key"));
					goodsspecbean.setSpec_detail_price(object2.getString("spec_detail_price"));
					goodsspecbean.setSpec_detail_qty(object2.getString("spec_detail_qty"));
					goodsspecbean.setSpec_detail_value(object2.getString("spec_detail_value"));
					// An entry is added only once all five fields are read, so the list never
					// holds a half-filled entry.
					goodsspecs.add(goodsspecbean);
				}
				mallGoodsBean.setGoodsspecbeans(goodsspecs);
			}else{
				mallGoodsBean.setGoodsspecbeans(null);
			}

		} catch (Exception e) {
		}
		// Reached both on success and after a swallowed exception, and the result does not tell
		// the caller which happened.
		return mallGoodsBean;
	}

	public String getGoods_carriage() {
		return goods_carriage;
	}

	public void setGoods_carriage(String goods_carriage) {
		this.goods_carriage = goods_carriage;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public String getGoods_gold_coin() {
		return goods_gold_coin;
	}

	public void setGoods_gold_coin(String goods_gold_coin) {
		this.goods_gold_coin = goods_gold_coin;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public List<Goodsbean> getGoodsbeans() {
		return goodsbeans;
	}

	public void setGoodsbeans(List<Goodsbean> goodsbeans) {
		this.goodsbeans = goodsbeans;
	}

	public List<Goodsspecbean> getGoodsspecbeans() {
		return goodsspecbeans;
	}

	public void setGoodsspecbeans(List<Goodsspecbean> goodsspecbeans) {
		this.goodsspecbeans = goodsspecbeans;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_spec_id() {
		return goods_spec_id;
	}

	public void setGoods_spec_id(String goods_spec_id) {
		this.goods_spec_id = goods_spec_id;
	}

	public String getGoods_store_price_interval() {
		return goods_store_price_interval;
	}

	public void setGoods_store_price_interval(
			String goods_store_price_interval) {
		this.goods_store_price_interval = goods_store_price_interval;
	}

	@Override
	public String toString() {
		// goodsbeans is left out of this text, so the spec groups must be inspected directly.
		return "MallGoodsBean [goods_carriage=" + goods_carriage
				+ ", goods_desc=" + goods_desc + ", goods_gold_coin="
				+ goods_gold_coin + ", goods_name=" + goods_name
				+ ", goods_price=" + goods_price + ", goods_type=" + goods_type
				+ ", goods_storage=" + goods_storage + ", goods_imgs_list="
				+ goods_imgs_list + ", goods_spec_id=" + goods_spec_id
				+ ", goodsspecbeans=" + goodsspecbeans
				+ ", goods_store_price_interval=" + goods_store_price_interval
				+ ", store_name=" + store_name + "]";
	}

	public List<String> getGoods_imgs_list() {
		return goods_imgs_list;
	}

	public void setGoods_imgs_list(List<String> goods_imgs_list) {
		this.goods_imgs_list = goods_imgs_list;
	}

}
