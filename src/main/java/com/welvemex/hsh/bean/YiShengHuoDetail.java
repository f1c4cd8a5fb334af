/*
 * Builds offer records from server JSON and holds their fields. jsonParseYiShengHuoList turns each
 * entry of a "data" array into a summary object. The static jsonParseYiShengHuoDetail reads one
 * full record from "base", including nested image, store and notice lists. The static fields
 * error_message, key and count are shared by every instance. Each parse overwrites them, so after
 * a parse any instance's getters show that parse's results, and a later parse replaces them.
 */
package com.welvemex.hsh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields are not serialized, so error_message, key and count do not travel with a
 * serialized instance; only the instance fields and lists do.
 */
public class YiShengHuoDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all instances: the detail parser sets it to null at the start and sets it from the
	 * exception when a JSONException is caught, so a non-null value after that call marks a failed
	 * parse.
	 */
	public static String error_message;
	/**
	 * Shared by all instances; the detail parser only clears it to null, and setKey is the only
	 * place that assigns a value.
	 */
	public static String key;
	/**
	 * Shared by all instances; holds the raw "count" string from the most recent list parse, not
	 * the size of any list here.
	 */
	public static String count;

	// "base":{
	private String id;// (integer) YSH序列号
	private String title;// (string) 主标题
	private String short_title;// (string) 副标题
	private String provider_id;// (integer) 商家ID
	private String provider_name;// (string) 商家名称
	private String provider_info;// (string) 商家信息
	/**
	 * Filled only by the detail parser; objects built by the list parser leave it null, as they do
	 * provider_id, provider_name, provider_info, cat_code, refund, notice and content.
	 */
	private String frontshop_ids;// (string) 适用门店 列表接口没有.详细有.
	private String cat_code;
	private String market_price;// (string) 市场价
	private String activity_price;// (string) 活动价
	private String discount_rate;// (string) 折扣率
	private String refund;// (string) 退款说明
	private String notice;// (string) 温馨提示
	private String content;// (string) 图文详情

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the error_message
	 */
	public String getError_message() {
		return error_message;
	}

	/**
	 * @param error_message
	 *            the error_message to set
	 */
	public void setError_message(String error_message) {
		// Writes the static field, so the change is visible through every instance, not just this
		// one.
		YiShengHuoDetail.error_message = error_message;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		// Writes the static field shared by all instances.
		YiShengHuoDetail.key = key;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		// Writes the static field shared by all instances, which the next list parse overwrites.
		YiShengHuoDetail.count = count;
	}

	/**
	 * Starts empty rather than null; the detail parser adds to it only when "base" contains
	 * "noticeList", so a record without notices keeps an empty list.
	 */
	private List<NoticeBean> noticeList = new ArrayList<NoticeBean>();

	/**
	 * Returns the list itself, so changes a caller makes to it change this object.
	 */
	public List<NoticeBean> getYiShengHuoNoticeList() {
		return noticeList;
	}

	/**
	 * @param yiShengHuoNoticeList
	 *            the yiShengHuoNoticeList to set
	 */
	public void setYiShengHuoNoticeList(List<NoticeBean> yiShengHuoNoticeList) {
		this.noticeList = yiShengHuoNoticeList;
	}

	/**
	 * Filled by the detail parser in the order of "imgs.data"; the list parser leaves it empty.
	 */
	private List<YiShengHuoDetailImage> yiShengHuoDetailImageList = new ArrayList<YiShengHuoDetailImage>();

	public List<YiShengHuoDetailImage> getYiShengHuoDetailImageList() {
		return yiShengHuoDetailImageList;
	}

	/**
	 * @param yiShengHuoDetailImageList
	 *            the yiShengHuoDetailImageList to set
	 */
	public void setYiShengHuoDetailImageList(
			List<YiShengHuoDetailImage> yiShengHuoDetailImageList) {
		this.yiShengHuoDetailImageList = yiShengHuoDetailImageList;
	}

	/**
	 * Filled by the detail parser in the order of "front_shops.data"; the list parser leaves it
	 * empty.
	 */
	private List<YiShengHuoDetailEventStore> yiShengHuoDetailEventStoreList = new ArrayList<YiShengHuoDetailEventStore>();

	public List<YiShengHuoDetailEventStore> getYiShengHuoDetailEventStoreList() {
		return yiShengHuoDetailEventStoreList;
	}

	/**
	 * @param yiShengHuoDetailEventStoreList
	 *            the yiShengHuoDetailEventStoreList to set
	 */
	public void setYiShengHuoDetailEventStoreList(
			List<YiShengHuoDetailEventStore> yiShengHuoDetailEventStoreList) {
		this.yiShengHuoDetailEventStoreList = yiShengHuoDetailEventStoreList;
	}

	/**
	 * Set only by the detail parser, from "base.stock".
	 */
	private String stock;// 规格库存
	/**
	 * Set only by the list parser; the detail parser stores "front_shops.area_name" on each store
	 * object instead, leaving this field null.
	 */
	private String area_name;
	private String detailmobile;
	/**
	 * Set only by the detail parser, from "base.status".
	 */
	private String status;

	/**
	 * @return the area_name
	 */
	public String getArea_name() {
		return area_name;
	}

	/**
	 * @param area_name
	 *            the area_name to set
	 */
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * @return the detailmobile
	 */
	public String getDetailmobile() {
		return detailmobile;
	}

	/**
	 * @param detailmobile
	 *            the detailmobile to set
	 */
	public void setDetailmobile(String detailmobile) {
		this.detailmobile = detailmobile;
	}

	/**
	 * @return the stock
	 */
	public String getStock() {
		return stock;
	}

	/**
	 * @param stock
	 *            the stock to set
	 */
	public void setStock(String stock) {
		this.stock = stock;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		// Returns the shared static value from the most recent list parse, whichever instance it
		// is called on.
		return count;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Filled only by the list parser, from the entry's "img" key; distance is likewise set only
	 * there.
	 */
	private String imgUrl;
	private String distance;// 距离

	private String virtual_nums;// (integer) 累计销量,

	public String getVirtual_nums() {
		return virtual_nums;
	}

	/**
	 * @param virtual_nums
	 *            the virtual_nums to set
	 */
	public void setVirtual_nums(String virtual_nums) {
		this.virtual_nums = virtual_nums;
	}

	private String sell_person;// (integer) 点击购买人数,

	/**
	 * @return the sell_person
	 */
	public String getSell_person() {
		return sell_person;
	}

	/**
	 * @param sell_person
	 *            the sell_person to set
	 */
	public void setSell_person(String sell_person) {
		this.sell_person = sell_person;
	}

	private String sum;// (integer) 点赞数量

	/**
	 * @return the sum
	 */
	public String getSum() {
		return sum;
	}

	/**
	 * @param sum
	 *            the sum to set
	 */
	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShort_title() {
		return short_title;
	}

	public void setShort_title(String short_title) {
		this.short_title = short_title;
	}

	public String getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(String provider_id) {
		this.provider_id = provider_id;
	}

	public String getProvider_name() {
		return provider_name;
	}

	public void setProvider_name(String provider_name) {
		this.provider_name = provider_name;
	}

	public String getProvider_info() {
		return provider_info;
	}

	public void setProvider_info(String provider_info) {
		this.provider_info = provider_info;
	}

	public String getFrontshop_ids() {
		return frontshop_ids;
	}

	public void setFrontshop_ids(String frontshop_ids) {
		this.frontshop_ids = frontshop_ids;
	}

	public String getCat_code() {
		return cat_code;
	}

	public void setCat_code(String cat_code) {
		this.cat_code = cat_code;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getActivity_price() {
		return activity_price;
	}

	public void setActivity_price(String activity_price) {
		this.activity_price = activity_price;
	}

	public String getDiscount_rate() {
		return discount_rate;
	}

	public void setDiscount_rate(String discount_rate) {
		this.discount_rate = discount_rate;
	}

	public String getRefund() {
		return refund;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Uses no field of this object except the static count; each entry of "data" gets a new
	 * object, in array order. If a JSONException is thrown, the error is printed and the loop
	 * stops. The list then holds only the entries finished before the failure. For example, if the
	 * third entry lacks "distance", two objects are returned. A missing "count" returns an empty
	 * list and leaves count unchanged.
	 */
	public List<YiShengHuoDetail> jsonParseYiShengHuoList(JSONObject content) {
		List<YiShengHuoDetail> list = new ArrayList<YiShengHuoDetail>();
		try {
			// Assigned before "data" is read, so count is updated even if later entries fail to
			// parse.
			count = content.getString("count");
			// Uses get plus a cast instead of getJSONArray, so a "data" value that is not an array
			// raises ClassCastException, which the catch below does not handle.
			JSONArray jsonArray = (JSONArray) content.get("data");
			int jsonArrayLength = jsonArray.length();
			for (int i = 0; i < jsonArrayLength; i++) {
				JSONObject detailObject = jsonArray.getJSONObject(i);
				YiShengHuoDetail yiShengHuoDetail = new YiShengHuoDetail();
				// Every key read here is required; a missing one throws before list.add, so a
				// partly filled object never enters the list.
				yiShengHuoDetail.id = detailObject.getString("id");
				yiShengHuoDetail.title = detailObject.getString("title");
				yiShengHuoDetail.short_title = detailObject
						.getString("short_title");
				yiShengHuoDetail.virtual_nums = detailObject
						.getString("virtual_nums");

				yiShengHuoDetail.sell_person = detailObject
						.getString("sell_person");
				yiShengHuoDetail.sum = detailObject.getString("sum");
				yiShengHuoDetail.market_price = detailObject
						.getString("market_price");
				yiShengHuoDetail.activity_price = detailObject
						.getString("activity_price");
				yiShengHuoDetail.discount_rate = detailObject
						.getString("discount_rate");
				yiShengHuoDetail.imgUrl = detailObject.getString("img");
				yiShengHuoDetail.distance = detailObject.getString("distance");
				yiShengHuoDetail.area_name = detailObject
						.getString("area_name");
				list.add(yiShengHuoDetail);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// json解析 活动详情
	public static YiShengHuoDetail jsonParseYiShengHuoDetail(JSONObject content) {
		// Cleared first so that an error left from an earlier call is not read as this call's
		// result.
		key = null;
		error_message = null;
		// Created before the try, so the caller always gets a non-null object, which may be only
		// partly filled.
		YiShengHuoDetail yiShengHuoDetail = new YiShengHuoDetail();
		try {
			// If any required key is missing, the remaining steps are skipped. Fields read before
			// the failure stay set and later ones stay null. For example, a missing "stock" leaves
			// id through sum filled; stock, content, detailmobile and status stay null; the image
			// and store lists stay empty; and error_message holds the exception text.
			JSONObject jsonObject = content.getJSONObject("base");
			yiShengHuoDetail.id = jsonObject.getString("id");
			yiShengHuoDetail.title = jsonObject.getString("title");
			yiShengHuoDetail.short_title = jsonObject.getString("short_title");
			yiShengHuoDetail.provider_id = jsonObject.getString("provider_id");
			yiShengHuoDetail.provider_name = jsonObject
					.getString("provider_name");
			yiShengHuoDetail.provider_info = jsonObject
					.getString("provider_info");
			yiShengHuoDetail.frontshop_ids = jsonObject
					.getString("frontshop_ids");
			yiShengHuoDetail.cat_code = jsonObject.getString("cat_code");
			yiShengHuoDetail.market_price = jsonObject.getString("market_price");
			yiShengHuoDetail.activity_price = jsonObject
					.getString("activity_price");
			yiShengHuoDetail.discount_rate = jsonObject
					.getString("discount_rate");
			yiShengHuoDetail.refund = jsonObject.getString("refund");
			yiShengHuoDetail.notice = jsonObject.getString("notice");

			// yishenghuo解析----------------开始---------
			yiShengHuoDetail.virtual_nums = jsonObject
					.getString("virtual_nums");

			yiShengHuoDetail.sell_person = jsonObject.getString("sell_person");
			yiShengHuoDetail.sum = jsonObject.getString("sum");
			yiShengHuoDetail.stock = jsonObject.getString("stock");

			yiShengHuoDetail.content = jsonObject.getString("content");
			yiShengHuoDetail.detailmobile = jsonObject.getString("detailmobile");
			yiShengHuoDetail.status = jsonObject.getString("status");

			// "imgs" is required; its "count" string is copied into every image object and is
			// never checked against the array length.
			JSONObject imageJsonObject = jsonObject.getJSONObject("imgs");
			String detailsImgCount = imageJsonObject.getString("count");
			JSONArray array = imageJsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject imageDataJsonObject = array.getJSONObject(i);
				YiShengHuoDetailImage yiShengHuoDetailImage = new YiShengHuoDetailImage();
				yiShengHuoDetailImage.detailsImgCount = detailsImgCount;
				yiShengHuoDetailImage.detailsImgId = imageDataJsonObject
						.getString("id");
				yiShengHuoDetailImage.image_url = imageDataJsonObject
						.getString("image_url");
				yiShengHuoDetailImage.smallPic = imageDataJsonObject
						.getString("smallPic");
				yiShengHuoDetailImage.bigPic = imageDataJsonObject
						.getString("bigPic");
				yiShengHuoDetail.yiShengHuoDetailImageList
						.add(yiShengHuoDetailImage);
			}

			// "front_shops" is required; its "count" and "area_name" are read once and copied into
			// each store object.
			JSONObject eventStoresJsonObject = jsonObject
					.getJSONObject("front_shops");
			String storeCount = eventStoresJsonObject.getString("count");
			String area_name = eventStoresJsonObject.getString("area_name");
			JSONArray array2 = eventStoresJsonObject.getJSONArray("data");
			for (int i = 0; i < array2.length(); i++) {
				JSONObject eventStoresDataJsonObject = array2.getJSONObject(i);
				YiShengHuoDetailEventStore yiShengHuoDetailEventStore = new YiShengHuoDetailEventStore();
				yiShengHuoDetailEventStore.storeCount = storeCount;
				yiShengHuoDetailEventStore.area_name = area_name;
				yiShengHuoDetailEventStore.storeId = eventStoresDataJsonObject
						.getString("id");
				yiShengHuoDetailEventStore.storeName = eventStoresDataJsonObject
						.getString("name");
				yiShengHuoDetailEventStore.area_code = eventStoresDataJsonObject
						.getString("area_code");
				yiShengHuoDetailEventStore.tel = eventStoresDataJsonObject
						.getString("tel");
				yiShengHuoDetailEventStore.address = eventStoresDataJsonObject
						.getString("address");
				// 经度
				yiShengHuoDetailEventStore.x = eventStoresDataJsonObject
						.getString("x");
				// 纬度
				yiShengHuoDetailEventStore.y = eventStoresDataJsonObject
						.getString("y");
				// 距离
				yiShengHuoDetailEventStore.distance = eventStoresDataJsonObject
						.getString("distance");

				yiShengHuoDetail.yiShengHuoDetailEventStoreList
						.add(yiShengHuoDetailEventStore);
			}
			// yishenghuo解析----------------结束---------

			if (jsonObject.has("noticeList")) {
				JSONArray array3 = jsonObject.getJSONArray("noticeList");
				for (int i = 0; i < array3.length(); i++) {
					JSONObject noticeJsonObjectItem = array3.getJSONObject(i);
					NoticeBean yiShengHuoNoticeBean = new NoticeBean();
					yiShengHuoNoticeBean.title = noticeJsonObjectItem.getString("title");
					yiShengHuoNoticeBean.content = noticeJsonObjectItem.getString("content");
					
					yiShengHuoDetail.noticeList.add(yiShengHuoNoticeBean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Set after the stack trace is printed; the partly filled object is still returned
			// below.
			error_message = e.getMessage();
		}
		return yiShengHuoDetail;
	}

	@Override
	public String toString() {
		// Prints the shared static error_message, not a per-instance value, and leaves out stock,
		// key, count and the three lists.
		return "YiShengHuoDetail [error_message=" + error_message + ", id="
				+ id + ", title=" + title + ", short_title=" + short_title
				+ ", provider_id=" + provider_id + ", provider_name="
				+ provider_name + ", provider_info=" + provider_info
				+ ", frontshop_ids=" + frontshop_ids + ", cat_code=" + cat_code
				+ ", market_price=" + market_price + ", activity_price="
				+ activity_price + ", discount_rate=" + discount_rate
				+ ", refund=" + refund + ", notice=" + notice + ", content="
				+ content + ", virtual_nums=" + virtual_nums + ", detailmobile=" + detailmobile
				+ ", sell_person=" + sell_person + ", sum=" + sum
				+ ", imgUrl=" + imgUrl + ", distance=" + distance
				+ ", area_name=" + area_name + ", status=" + status + "]";
	}

}
