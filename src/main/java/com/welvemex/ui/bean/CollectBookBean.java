/*
 * Holds one favourited product and turns the favourites reply into a list. parse walks the data
 * array, copies four string keys from each row into a new bean and keeps the rows in reply order.
 * The result is never null: a read failure ends the walk and returns what was collected so far.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的商品 (act=member&op=fglist)
 */
public class CollectBookBean implements Serializable {

	private static final long serialVersionUID = 5371108626413309458L;

	private String productId;
	private String productName;
	private String productPrice;
	private String productImage;

	/**
	 * Reply: {"sta":"1","msg":"","data":[{"productId","productName","productPrice","productImage"}]}.
	 * On an unreadable row it returns the rows read before it.
	 */
	public static List<CollectBookBean> parse(JSONObject object) {
		// The list is created before the try so that rows read before a failure are still
		// returned.
		List<CollectBookBean> list = new ArrayList<CollectBookBean>();
		try {
			// A null object or a missing data key throws here, and the caller gets an empty list.
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject inner = array.getJSONObject(i);
				CollectBookBean bean = new CollectBookBean();
				// getString throws when a key is missing; for example, if the third row lacks
				// productImage, the list holds only the first two rows.
				bean.setProductId(inner.getString("productId"));
				bean.setProductName(inner.getString("productName"));
				bean.setProductPrice(inner.getString("productPrice"));
				bean.setProductImage(inner.getString("productImage"));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
}
