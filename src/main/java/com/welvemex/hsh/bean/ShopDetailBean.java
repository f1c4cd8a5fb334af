/*
 * Models one shop's detail data and fills it in three ways. fromElement builds an instance from an
 * XML DOM through ReflectionFactory, then attaches activity and image lists. jsonParseData fills
 * this instance in place from one JSON document. jsonParseGetShopByIdsData creates a fresh bean
 * for each entry of a JSON "content" array. The inner classes ShopDiscountList, Specialist,
 * ShopDetailsImage and Comment are plain entry holders that the two JSON parsers append to list2,
 * list, imagelist and commentlist. Both parsers fill the same entry fields but read different key
 * names and layouts.
 */
package com.welvemex.hsh.bean;

import com.welvemex.common.util.ReflectionFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 商铺详情实体bean
 */
public class ShopDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String logo1;
	public String logo2;
	
	private String id;
	
	private String logo;

	private String shopname;

	private String cat_code;

	public String getCat_code() {
		return cat_code;
	}

	public void setCat_code(String cat_code) {
		this.cat_code = cat_code;
	}

	public String getCard_discount() {
		return card_discount;
	}

	public void setCard_discount(String card_discount) {
		this.card_discount = card_discount;
	}

	private String card_discount;

	private String address;// 商家地址

	private String tel;// 商家电话

	/**
	 * Set by fromElement or setImages; the JSON parsers leave it alone and put pictures in
	 * imagelist instead.
	 */
	private List<Image> images;

	private String shop_description;// 商家介绍

	/**
	 * Set by fromElement or setAcs; the JSON parsers put special offers in list instead.
	 */
	private List<DlDActivity> acs;

	private String x;

	private String y;

	/**
	 * Public, unlike list2, imagelist and commentlist, which have no accessors in this class. All
	 * four start empty, and the JSON parsers only ever append to them.
	 */
	public List<Specialist> list = new ArrayList<Specialist>();// 特卖信息

	List<ShopDiscountList> list2 = new ArrayList<ShopDiscountList>();// 特价优惠

	/**
	 * Both fields are public and also have accessors. specialOffer holds the description of the
	 * special-offer block, read from "specialOffer" or from "desc" depending on which parser runs.
	 */
	public String is_signed,
			specialOffer;

	List<ShopDetailsImage> imagelist = new ArrayList<ShopDetailsImage>();// 商家介绍及环境

	List<Comment> commentlist = new ArrayList<Comment>();// 商家评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShopname() {
		return shopname;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public String getShop_description() {
		return shop_description;
	}

	public void setShop_description(String shop_description) {
		this.shop_description = shop_description;
	}

	public List<DlDActivity> getAcs() {
		return acs;
	}

	public void setAcs(List<DlDActivity> acs) {
		this.acs = acs;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * getElementsByTagName searches all descendants in document order. The bean is therefore built
	 * from the first "result" element anywhere under ele, and the activity and image lists collect
	 * every matching element at any depth. setAcs and setImages run last, so these lists are what
	 * the returned bean holds. Exceptions from the helpers pass straight to the caller.
	 */
	public static ShopDetailBean fromElement(Element ele) throws Exception {
		ShopDetailBean sdb = (ShopDetailBean) ReflectionFactory.create(
				ele.getElementsByTagName("result").item(0),
				ShopDetailBean.class);

		List<DlDActivity> lacs = DlDActivity.fromElemList(ele
				.getElementsByTagName("activity"));

		List<Image> limages = Image.fromElemList(ele
				.getElementsByTagName("image"));

		sdb.setAcs(lacs);
		sdb.setImages(limages);

		return sdb;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo1() {
		return logo1;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public String getIs_signed() {
		return is_signed;
	}

	public void setIs_signed(String is_signed) {
		this.is_signed = is_signed;
	}

	public String getSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(String specialOffer) {
		this.specialOffer = specialOffer;
	}

	// 解析店铺详情
	public void jsonParseData(String content) {
		// Fills this bean in place. All sections run in one try in a fixed order: base fields,
		// images, discounts, special offers, comments. The first JSONException stops everything
		// after it but keeps what was already set. For example, if "discountList" is missing, the
		// images are kept while specials and comments stay unparsed. Lists are appended to, so a
		// second call adds to the first call's entries rather than replacing them.
		try {
			// Only "base" is taken from the root here. "details_img", "discountList" and
			// "specialDiscount" are read from the root further down by parsing content again,
			// while "comment" sits inside "base".
			JSONObject jsonObject = new JSONObject(content).getJSONObject("base");

			id = jsonObject.getString("id");
			title = jsonObject.getString("title");
			
			logo1 = jsonObject.getString("logo1");
			logo2 = jsonObject.getString("logo2");
			is_signed = jsonObject.getString("is_signed");
			
			String te = jsonObject.getString("tel");
			String mobile = jsonObject.getString("mobile");
			
			// tel prefers a non-blank "tel", then a non-blank "mobile", and otherwise keeps "tel"
			// as it is. For example, tel " " with mobile "12345" stores "12345", while tel "" with
			// mobile "" stores "". Both keys must exist, since getString on a missing key throws
			// and ends the parse here.
			if ((te != null)&&(te.trim().length()>0)) {
				tel =te;
			}else if ((mobile != null)&&(mobile.trim().length()>0)) {
				tel =mobile;
			}else {
				tel =te;
			}
			
			address = jsonObject.getString("address");
			cat_code = jsonObject.getString("cat_code");
			x = jsonObject.getString("x");
			y = jsonObject.getString("y");

			shop_description = jsonObject.getString("shop_des");
			// 解析图片集合
			JSONArray array = new JSONObject(content)
					.getJSONArray("details_img");

			// Each entry needs both "smallPic" and "hugePic"; the second is stored as bigPic.
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject2 = array.getJSONObject(i);
				ShopDetailsImage shopDetailsImage = new ShopDetailsImage();
				shopDetailsImage.smallPic = jsonObject2.getString("smallPic");
				shopDetailsImage.bigPic = jsonObject2.getString("hugePic");
				imagelist.add(shopDetailsImage);
			}

			// 解析优惠信息
			JSONArray array2 = new JSONObject(content)
					.getJSONArray("discountList");

			for (int i = 0; i < array2.length(); i++) {
				JSONObject jsonObject2 = array2.getJSONObject(i);
				ShopDiscountList shopDiscountList = new ShopDiscountList();
				shopDiscountList.disListId = jsonObject2.getString("id");
				shopDiscountList.disListTitle = jsonObject2.getString("title");
				shopDiscountList.disListValidtime = jsonObject2
						.getString("validtime");
				list2.add(shopDiscountList);
			}

			// 解析特卖信息
			JSONObject jsonObject4 = new JSONObject(content)
					.getJSONObject("specialDiscount");
			// The description is read before the array, so a missing "specialist" array still
			// leaves specialOffer set.
			specialOffer = jsonObject4.getString("specialOffer"); // 特卖描述信息
			JSONArray array3 = jsonObject4.getJSONArray("specialist"); // 特卖信息

			for (int i = 0; i < array3.length(); i++) {
				final JSONObject jsonObject2 = array3.getJSONObject(i);
				Specialist specialist = new Specialist();
				specialist.listID = jsonObject2.getString("id");
				specialist.list_shop_id = jsonObject2.getString("shop_id");
				specialist.list_active_name = jsonObject2
						.getString("active_name");
				specialist.list_active_content = jsonObject2
						.getString("active_content");
				specialist.list_begin_time = jsonObject2.getString("begin_time");
				specialist.list_end_time = jsonObject2.getString("end_time");
				specialist.list_create_time = jsonObject2
						.getString("create_time");
				specialist.list_sta = jsonObject2.getString("sta");
				specialist.list_cost_price = jsonObject2.getString("cost_price");
				specialist.list_curr_pice = jsonObject2.getString("curr_price");
				specialist.list_discount_rate = jsonObject2
						.getString("discount_rate");
				specialist.list_active_type = jsonObject2
						.getString("active_type");
				specialist.list_recomment_type = jsonObject2
						.getString("recomment_type");
				list.add(specialist);
			}

			// 解析评论信息
			JSONObject jsonObject5 = jsonObject.getJSONObject("comment");

			// count and msg describe the comment block as a whole and are copied into every
			// Comment. With an empty "data" array no entry is made, and these two values are kept
			// nowhere.
			String count = jsonObject5.getString("count");
			String msg = jsonObject5.getString("msg");

			JSONArray array5 = jsonObject5.getJSONArray("data");

			for (int i = 0; i < array5.length(); i++) {
				final JSONObject jsonObject2 = array5.getJSONObject(i);
				Comment comment = new Comment();
				comment.count = count;
				comment.msg = msg;
				comment.username = jsonObject2.getString("username");
				comment.createTime = jsonObject2.getString("createTime");
				comment.score = jsonObject2.getString("score");
				comment.content = jsonObject2.getString("content");
				commentlist.add(comment);
			}

		} catch (JSONException e) {
			// The exception is only printed; nothing tells the caller that the bean was left
			// partly filled.
			e.printStackTrace();
		}
	}

	// 解析商家网络请求

	public List<ShopDetailBean> jsonParseGetShopByIdsData(String content) {
		// Builds new beans and leaves this one untouched. A shop is added only after all its parts
		// parse. A failing shop is therefore dropped, while the other shops are still returned.
		// The result is never null.
		List<ShopDetailBean> shopDetailBeanList = new ArrayList<ShopDetailBean>();
		try {
			JSONObject object = new JSONObject(content);

			// This is a plain cast, so a "content" value that is not an array throws
			// ClassCastException. Neither catch handles it, so it reaches the caller.
			JSONArray jsonArray = (JSONArray) object.get("content");

			for (int j = 0; j < jsonArray.length(); j++) {
				try {
				JSONObject jsonObject = jsonArray.getJSONObject(j);

				ShopDetailBean shopDetailBean = new ShopDetailBean();
			
				shopDetailBean.id = jsonObject.getString("id");			
				shopDetailBean.title = jsonObject.getString("title");
				shopDetailBean.logo1 = jsonObject.getString("logo1");
				shopDetailBean.logo2 = jsonObject.getString("logo2");
				shopDetailBean.is_signed = jsonObject.getString("is_signed");
				// Unlike jsonParseData, "tel" is stored directly with no fallback, and "mobile" is
				// not read.
				shopDetailBean.tel = jsonObject.getString("tel");
				shopDetailBean.address = jsonObject.getString("address");
				shopDetailBean.x = jsonObject.getString("x");
				shopDetailBean.y = jsonObject.getString("y");
				shopDetailBean.cat_code = jsonObject.getString("cat_code");
				shopDetailBean.shop_description = jsonObject.getString("shop_des");

				// 解析图片集合
				JSONArray array = jsonObject.getJSONArray("imgs");

				// The keys differ from jsonParseData and all sit inside each shop object. "imgs",
				// "discount_list" and "activity" (with "desc" and "content") take the place of
				// "details_img", "discountList" and "specialDiscount" (with "specialOffer" and
				// "specialist").
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject2 = array.getJSONObject(i);
					// An unqualified new of an inner class binds to this, so the entry's enclosing
					// instance is the bean running this method, not shopDetailBean. The entry is
					// still stored in shopDetailBean.imagelist, and the same holds for the
					// discount, special and comment entries below.
					ShopDetailsImage shopDetailsImage = new ShopDetailsImage();
					shopDetailsImage.smallPic = jsonObject2.getString("smallPic");
					shopDetailsImage.bigPic = jsonObject2.getString("hugePic");
					shopDetailBean.imagelist.add(shopDetailsImage);
				}

				// 解析优惠信息
				JSONArray array2 = jsonObject.getJSONArray("discount_list");

				for (int i = 0; i < array2.length(); i++) {
					JSONObject jsonObject2 = array2.getJSONObject(i);
					ShopDiscountList shopDiscountList = new ShopDiscountList();
					shopDiscountList.disListId = jsonObject2.getString("id");
					shopDiscountList.disListTitle = jsonObject2
							.getString("title");
					shopDiscountList.disListValidtime = jsonObject2
							.getString("validtime");
					shopDetailBean.list2.add(shopDiscountList);
				}

				// 解析特卖信息
				JSONObject jsonObject4 = jsonObject.getJSONObject("activity");
				shopDetailBean.specialOffer = jsonObject4.getString("desc"); // 特卖描述信息
				JSONArray array3 = jsonObject4.getJSONArray("content"); // 特卖信息

				for (int i = 0; i < array3.length(); i++) {
					final JSONObject jsonObject2 = array3.getJSONObject(i);
					Specialist specialist = new Specialist();
					specialist.listID = jsonObject2.getString("id");
					specialist.list_shop_id = jsonObject2.getString("shop_id");
					specialist.list_active_name = jsonObject2
							.getString("active_name");
					specialist.list_active_content = jsonObject2
							.getString("active_content");
					specialist.list_begin_time = jsonObject2
							.getString("begin_time");
					specialist.list_end_time = jsonObject2
							.getString("end_time");
					specialist.list_create_time = jsonObject2
							.getString("create_time");
					specialist.list_sta = jsonObject2.getString("sta");
					specialist.list_cost_price = jsonObject2
							.getString("cost_price");
					specialist.list_curr_pice = jsonObject2
							.getString("curr_price");
					specialist.list_discount_rate = jsonObject2
							.getString("discount_rate");
					specialist.list_active_type = jsonObject2
							.getString("active_type");
					specialist.list_recomment_type = jsonObject2
							.getString("recomment_type");
					shopDetailBean.list.add(specialist);
				}
				// 解析评论信息
				JSONObject jsonObject5 = jsonObject.getJSONObject("comment");

				// As in jsonParseData, count and msg are copied into each Comment of this shop, so
				// a shop with no comments keeps neither value.
				String count = jsonObject5.getString("count");
				String msg = jsonObject5.getString("msg");

				JSONArray array5 = jsonObject5.getJSONArray("data");

				for (int i = 0; i < array5.length(); i++) {
					final JSONObject jsonObject2 = array5.getJSONObject(i);
					Comment comment = new Comment();
					comment.count = count;
					comment.msg = msg;
					comment.username = jsonObject2.getString("username");
					comment.createTime = jsonObject2.getString("createTime");
					comment.score = jsonObject2.getString("score");
					comment.content = jsonObject2.getString("content");
					shopDetailBean.commentlist.add(comment);
				}
				shopDetailBeanList.add(shopDetailBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			// Reached when content is not valid JSON or lacks "content"; the list is then returned
			// empty.
			e.printStackTrace();
		}
		return shopDetailBeanList;

	}

	/**
	 * Like Specialist, ShopDetailsImage and Comment, this is a non-static inner class. Each entry
	 * keeps a hidden reference to its enclosing ShopDetailBean, and serializing the entry writes
	 * that bean too, which works because ShopDetailBean is Serializable.
	 */
	class ShopDiscountList implements Serializable {

		private static final long serialVersionUID = 1L;

		public String disListId; // 优惠信息ID

		public String disListTitle;// 优惠信息

		public String disListValidtime; // 优惠信息有效期

		public String getDisListId() {
			return disListId;
		}

		public void setDisListId(String disListId) {
			this.disListId = disListId;
		}

		public String getDisListTitle() {
			return disListTitle;
		}

		public void setDisListTitle(String disListTitle) {
			this.disListTitle = disListTitle;
		}

		public String getDisListValidtime() {
			return disListValidtime;
		}

		public void setDisListValidtime(String disListValidtime) {
			this.disListValidtime = disListValidtime;
		}

		@Override
		public String toString() {
			return "ShopDiscountList [disListId=" + disListId
					+ ", disListTitle=" + disListTitle
					+ ", disListValidtime=" + disListValidtime + "]";
		}


	}

	// 商家特卖信息
	class Specialist implements Serializable {
		private static final long serialVersionUID = 1L;
		public String listID; // 特卖信息ID
		public String list_shop_id;// 商家ID
		public String list_active_name;
		public String list_active_content;// 特卖信息具体内容
		/**
		 * The begin, end and create times stay as the raw strings from the payload; nothing here
		 * parses them.
		 */
		public String list_begin_time;
		public String list_end_time;
		public String list_create_time;
		public String list_sta;
		/**
		 * Prices and the discount rate stay strings exactly as received, so any arithmetic needs
		 * the caller to parse them.
		 */
		public String list_cost_price;
		/**
		 * Filled from the "curr_price" key by both parsers.
		 */
		public String list_curr_pice;
		public String list_discount_rate;
		public String list_active_type;
		public String list_recomment_type;

		public String getListID() {
			return listID;
		}

		public void setListID(String listID) {
			this.listID = listID;
		}

		public String getList_shop_id() {
			return list_shop_id;
		}

		public void setList_shop_id(String list_shop_id) {
			this.list_shop_id = list_shop_id;
		}

		public String getList_active_name() {
			return list_active_name;
		}

		public void setList_active_name(String list_active_name) {
			this.list_active_name = list_active_name;
		}

		public String getList_active_content() {
			return list_active_content;
		}

		public void setList_active_content(String list_active_content) {
			this.list_active_content = list_active_content;
		}

		public String getList_begin_time() {
			return list_begin_time;
		}

		public void setList_begin_time(String list_begin_time) {
			this.list_begin_time = list_begin_time;
		}

		public String getList_end_time() {
			return list_end_time;
		}

		public void setList_end_time(String list_end_time) {
			this.list_end_time = list_end_time;
		}

		public String getList_create_time() {
			return list_create_time;
		}

		public void setList_create_time(String list_create_time) {
			this.list_create_time = list_create_time;
		}

		public String getList_sta() {
			return list_sta;
		}

		public void setList_sta(String list_sta) {
			this.list_sta = list_sta;
		}

		public String getList_cost_price() {
			return list_cost_price;
		}

		public void setList_cost_price(String list_cost_price) {
			this.list_cost_price = list_cost_price;
		}

		public String getList_curr_pice() {
			return list_curr_pice;
		}

		public void setList_curr_pice(String list_curr_pice) {
			this.list_curr_pice = list_curr_pice;
		}

		public String getList_discount_rate() {
			return list_discount_rate;
		}

		public void setList_discount_rate(String list_discount_rate) {
			this.list_discount_rate = list_discount_rate;
		}

		public String getList_active_type() {
			return list_active_type;
		}

		public void setList_active_type(String list_active_type) {
			this.list_active_type = list_active_type;
		}

		public String getList_recomment_type() {
			return list_recomment_type;
		}

		public void setList_recomment_type(String list_recomment_type) {
			this.list_recomment_type = list_recomment_type;
		}

		@Override
		public String toString() {
			return "Specialist [listID=" + listID + ", list_shop_id="
					+ list_shop_id + ", list_active_name=" + list_active_name
					+ ", list_active_content=" + list_active_content
					+ ", list_begin_time=" + list_begin_time + ", list_end_time="
					+ list_end_time + ", list_create_time=" + list_create_time
					+ ", list_sta=" + list_sta + ", list_cost_price="
					+ list_cost_price + ", list_curr_pice=" + list_curr_pice
					+ ", list_discount_rate=" + list_discount_rate
					+ ", list_active_type=" + list_active_type
					+ ", list_recomment_type=" + list_recomment_type + "]";
		}
		

	}
	// 商家详细介绍图片
	class ShopDetailsImage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String smallPic;
		/**
		 * Filled from the "hugePic" key by both JSON parsers.
		 */
		public String bigPic;

		public String getSmallPic() {
			return smallPic;
		}

		public void setSmallPic(String smallPic) {
			this.smallPic = smallPic;
		}

		public String getBigPic() {
			return bigPic;
		}

		public void setBigPic(String bigPic) {
			this.bigPic = bigPic;
		}

		@Override
		public String toString() {
			return "ShopDetailsImage [smallPic=" + smallPic + ", bigPic="
					+ bigPic + "]";
		}

	}

	// 商家评论信息
	class Comment implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * count and msg are the same for every Comment from one parse; they are copied from the
		 * enclosing comment block, not read per entry.
		 */
		public  String count;
		public  String msg;
		public String username;
		public String createTime;
		public String score;
		public String content;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}
	

}
