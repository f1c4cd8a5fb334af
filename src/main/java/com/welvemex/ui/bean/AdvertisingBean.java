/*
 * Turns an advertisement list response into AdvertisingBean objects. parse stores the response's
 * "sta" and "msg" in static fields shared by all instances, then builds one bean per element of
 * the "data" array. The version suffix is cut off each picture URL, and shopId and typeId are
 * copied only when present.
 */
package com.welvemex.ui.bean;

import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingBean implements Serializable{
	
	private static final long serialVersionUID = 8074851038136051025L;
	/**
	 * Static, so each parse call overwrites them for all instances. The instance getters and
	 * setters below read and write this same shared value.
	 */
	public  static  String  sta;
	public  static  String  msg;
	private String adv_id;
	private String adv_title;
	private String adv_pic;
	
	private String shopId;
	private String typeId;

	public static List<AdvertisingBean> parse(JSONObject response){
		List<AdvertisingBean> list=null;
		AdvertisingBean advertisingBean;
		try {
			//状态
			sta=response.getString("sta");
			//消息
			msg=response.getString("msg");
			//解析数组
			JSONArray  array=response.getJSONArray("data");
			
			// If "sta", "msg" or "data" is missing, the exception skips this line and parse
			// returns null rather than an empty list.
			list=new ArrayList<AdvertisingBean>();
			
			int length=array.length();
			for (int i = 0; i < length; i++) {
				//对象
				JSONObject object = array.getJSONObject(i);
				advertisingBean=new AdvertisingBean();
				//广告id
				advertisingBean.setAdv_id(object.getString("adv_id"));
				//广告标题
				advertisingBean.setAdv_title(object.getString("adv_title"));
				//广告链接
				String adv_pic = object.getString("adv_pic");
				if (!StringUtils.isBlank(adv_pic)) {
					// Keeps the text before the first literal "?v=", for example "a/b.jpg?v=12"
					// becomes "a/b.jpg". A URL without that marker is kept unchanged.
					adv_pic = adv_pic.split("\\?v=")[0];
				}
				LogUtils.i("adv_pic",adv_pic);
				advertisingBean.setAdv_pic(adv_pic);
				
				// Optional keys: when a key is absent the field stays null.
				if(object.has("shopId")){
					//店铺id
					advertisingBean.setShopId(object.getString("shopId"));
				}
				
				if(object.has("typeId")){
					String typeId = object.getString("typeId");
					advertisingBean.setTypeId(typeId);
				}
				
				list.add(advertisingBean);
				
			}
		} catch (Exception e) {
			// An exception part way through the loop returns the beans parsed so far, so callers
			// may get a shortened list.
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * An instance method that returns the shared static value last stored by parse or setSta.
	 */
	public String getSta() {
		return sta;
	}
	
	

	public void setSta(String sta) {
			AdvertisingBean.sta = sta;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
			AdvertisingBean.msg = msg;
	}

	public String getAdv_id() {
		return adv_id;
	}

	public void setAdv_id(String adv_id) {
		this.adv_id = adv_id;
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
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		return "AdvertisingBean [sta=" + sta + ", msg=" + msg + ", adv_id="
				+ adv_id + ", adv_title=" + adv_title + ", adv_pic=" + adv_pic
				+ ", shopId=" + shopId + ", typeId=" + typeId + "]";
	}
}
