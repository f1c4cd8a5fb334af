/*
 * Turns a brand merchant advertisement response into BrandBusinessBean objects. parse reads "msg"
 * and the integer "sta" into static fields. It builds a list from the "data" array only when sta
 * is 1, and otherwise returns null. shopId and "TypeId" are copied only when present.
 */
package com.welvemex.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//品牌商家
public class BrandBusinessBean implements Serializable{
	
	private static final long serialVersionUID = 333527136411776742L;
	public  static  String  msg;
	/**
	 * Static, so the instance getSta and setSta read and write one value shared by all instances.
	 */
	private static int sta;
	private String Adv_id;
	private String adv_title;
	private String adv_pic;
	private String shopId;
	private String TypeId;
	
	public  static List<BrandBusinessBean> parse(JSONObject response){
		List<BrandBusinessBean> list=null;
		BrandBusinessBean brandBusinessBean;
		
		try {
			msg=response.getString("msg");
			sta=response.getInt("sta");
			
			// Any status other than 1 skips the "data" array entirely, and parse returns null. For
			// example, sta 0 gives null, not an empty list.
			if (sta==1) {
				list=new ArrayList<BrandBusinessBean>();
				JSONArray  JsonArray=response.getJSONArray("data");
				int length=JsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = JsonArray.getJSONObject(i);
					if (jsonObject!=null) {
						brandBusinessBean=new BrandBusinessBean();
							//广告id
						brandBusinessBean.setAdv_id(jsonObject.getString("adv_id"));
							//广告标题
						brandBusinessBean.setAdv_title(jsonObject.getString("adv_title"));
							//广告链接
						brandBusinessBean.setAdv_pic(jsonObject.getString("adv_pic"));
							
						if(jsonObject.has("shopId")){
							//店铺ID
							brandBusinessBean.setShopId(jsonObject.getString("shopId"));
							}
						// The key is read with a capital T, "TypeId", unlike the "typeId" key used
						// in AdvertisingBean.
						if(jsonObject.has("TypeId")){
							brandBusinessBean.setTypeId(jsonObject.getString("TypeId"));
						}
						//添加值,到集合
						list.add(brandBusinessBean);
						
					}
				}
			}
		} catch (Exception e) {
			// A missing or mistyped key makes parse return the entries collected so far, or null
			// if the list was never created.
			e.printStackTrace();
		}
			
		return list;
	}



	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		BrandBusinessBean.msg = msg;
	}

	/**
	 * Returns the shared status from the last parse, not a value that belongs to this bean.
	 */
	public int getSta() {
		return sta;
	}

	public void setSta(int sta) {
		BrandBusinessBean.sta = sta;
	}

	public String getAdv_id() {
		return Adv_id;
	}

	public void setAdv_id(String adv_id) {
		Adv_id = adv_id;
	}

	public String getAdv_title() {
		return adv_title;
	}

	public void setAdv_title(String adv_title) {
		this.adv_title = adv_title;
	}

	public String getAdv_pic() {
		return adv_pic;
	}

	public void setAdv_pic(String adv_pic) {
		this.adv_pic = adv_pic;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	@Override
	public String toString() {
		// The printed sta is the shared static value, so every instance shows the same status.
		return "BrandBusinessBean [sta=" + sta + ", Adv_id=" + Adv_id
				+ ", adv_title=" + adv_title + ", adv_pic=" + adv_pic
				+ ", shopId=" + shopId  + ", TypeId="+ TypeId+"]";
	}


	

}
