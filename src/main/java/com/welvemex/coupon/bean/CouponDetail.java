package com.welvemex.coupon.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of the discount list (act=api&op=discountList / shopDiscount): data.base[].
 * getId/getName are the row's parent category.
 */
public class CouponDetail implements Serializable {

	private static final long serialVersionUID = 2716383958207164215L;

	private String discountId;
	private String title;
	private String image;
	private String discount;
	private String tel;
	private String address;
	private String distance;
	private String end_time;
	/** 父分类id */
	private String id;
	/** 父分类名称 */
	private String name;

	public CouponDetail() {
	}

	/**
	 * Never returns null. Rows read before a bad row are kept; a reply without data.base gives an
	 * empty list.
	 */
	public static ArrayList<CouponDetail> paserJason(JSONObject response) {
		ArrayList<CouponDetail> list = new ArrayList<CouponDetail>();
		if (response == null) {
			return list;
		}
		try {
			if (!"1".equals(response.optString("sta"))) {
				return list;
			}
			JSONObject data = response.getJSONObject("data");
			JSONArray base = data.getJSONArray("base");
			for (int i = 0; i < base.length(); i++) {
				JSONObject item = base.getJSONObject(i);
				CouponDetail bean = new CouponDetail();
				bean.discountId = item.getString("discountId");
				bean.title = item.optString("title");
				bean.image = item.optString("image");
				bean.discount = item.optString("discount");
				bean.tel = item.optString("tel");
				bean.address = item.optString("address");
				bean.distance = item.optString("distance");
				bean.end_time = item.optString("end_time");
				// parentCategory is an object {id, name}, or "" when the discount has none
				JSONObject parent = item.optJSONObject("parentCategory");
				if (parent != null) {
					bean.id = parent.optString("id");
					bean.name = parent.optString("name");
				}
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getDistance() {
		return distance;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
