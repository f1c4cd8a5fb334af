/*
 * Parses a favourites response into a list of CollectBean, one per element of the data array.
 * Status and message land in static fields shared by the class, so each call overwrites them.
 * Several JSON keys differ from the field names: ShopName fills title, shangquan fills shang_quan
 * and isvip fills isVip.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectBean implements Serializable {
	/**
	 * Static and public, so these are overwritten by each parse call and readable from anywhere
	 * without an instance.
	 */
	public static String sta;
	public static String msg;
	private String shopId;
	private String title;
	private String address;
	private String category;
	private String image;	
	private String store_sumcredit;
	private String shang_quan;
	private String isVip;

	/**
	 * Returns null when sta, msg or data is missing, since the list is created only after those
	 * reads; a failure inside the loop instead returns the items added before it, for example two
	 * of three.
	 */
	public static List<CollectBean> parse(JSONObject object){
		List<CollectBean> collectBeans = null;
		try {
			sta=object.getString("sta");
			msg=object.getString("msg");			
			// Unlike BusinessListBean, which reads rows under a data object, here data itself is
			// read as the array of items.
			JSONArray array=object.getJSONArray("data");
			collectBeans=new ArrayList<CollectBean>();
			for(int i=0;i<array.length();i++){
				JSONObject innerObject=new JSONObject();
				innerObject=array.getJSONObject(i);
				CollectBean Bean =new CollectBean();
				Bean.setShopId(innerObject.getString("shopId"));
				Bean.setTitle(innerObject.getString("ShopName"));
				Bean.setStore_sumcredit(innerObject.getString("store_sumcredit"));
				Bean.setAddress(innerObject.getString("address"));
				Bean.setImage(innerObject.getString("image"));
				Bean.setCategory(innerObject.getString("category"));
				Bean.setShang_quan(innerObject.getString("shangquan"));
				Bean.setIsVip(innerObject.getString("isvip"));
				collectBeans.add(Bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return collectBeans;
	}
		
	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStore_sumcredit() {
		return store_sumcredit;
	}

	public void setStore_sumcredit(String store_sumcredit) {
		this.store_sumcredit = store_sumcredit;
	}

	public String getShang_quan() {
		return shang_quan;
	}

	public void setShang_quan(String shang_quan) {
		this.shang_quan = shang_quan;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public String toString() {
		return "Collect[shopId="+shopId+",title="+title+",store_sumcredit="+store_sumcredit+"]";
	}
}
