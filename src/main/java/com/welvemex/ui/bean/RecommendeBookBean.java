/*
 * Turns a recommendation response into a list of booking beans. parse stores the response's sta,
 * msg and data.total in the static fields, then builds one instance per object in data.base
 * through the setters. Each instance gets a LocationBean from location.x and location.y only when
 * both are non-blank, and a distance with "km" removed only when one is sent. The static getters
 * report whatever the most recent parse stored, while each instance holds one item.
 */
package com.welvemex.ui.bean;

import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendeBookBean implements Serializable{

	private static final long serialVersionUID = -7758043803604451509L;
	
	/**
	 * Every parse call overwrites these, so they describe only the latest response.
	 */
	public static  String sta;//0-获取失败,1-获取成功
	public static String msg;
	/**
	 * This is the count the server reports, not the size of the returned list, so the two can
	 * differ.
	 */
	public static int total;//首页推荐总数,
	
	private String commodityId;//预定ID
	private String distance;//距离
	private String title;//预定标题
	private String image;//预定头像
	private String prearrangeCategory;//预定类型
	private LocationBean locationBean;//经纬度
	private String belongStore;//归属商户
	private String belongArea;//详细地址
	private String cooperateCardType;//一级类型
	private String price;//售价
	private String oldPrice;//原价
	private String dis;//优惠
	
	
	/**
	 * Returns null if sta, msg, data, data.total or data.base is missing, because the list is only
	 * created after those reads. A failure inside the loop returns the items built so far. For
	 * example, if base has three objects and the second lacks "title", getString throws and the
	 * list holds one bean. Any static fields already assigned keep their new values.
	 */
	public static List<RecommendeBookBean> parse(JSONObject result) {
		List<RecommendeBookBean>  mlist=null;
		try {
			sta=result.getString("sta");
			msg=result.getString("msg");
			JSONObject recommendedata=result.getJSONObject("data");
			total=recommendedata.getInt("total");
			mlist=new ArrayList<RecommendeBookBean>();
			JSONArray base=recommendedata.getJSONArray("base");
			int length=base.length();
			for(int i=0;i<length;i++){
				JSONObject bookdishobj=base.getJSONObject(i);
				// Each item must carry commodityId, title, image, prearrangeCategory and a
				// location object. If one is missing, getString or getJSONObject throws and
				// parsing stops at this item.
				if (bookdishobj!=null) {
					RecommendeBookBean book=new RecommendeBookBean();
					book.setCommodityId(bookdishobj.getString("commodityId"));
					book.setTitle(bookdishobj.getString("title"));
					book.setImage(bookdishobj.getString("image"));
					book.setPrearrangeCategory(bookdishobj.getString("prearrangeCategory"));
					
					LocationBean locationBean=new LocationBean();
					JSONObject location=bookdishobj.getJSONObject("location");
					String x=location.getString("x");
					String y=location.getString("y");
					// If either coordinate is blank, locationBean stays null on this bean, so
					// callers must null-check getLocationBean. A non-numeric coordinate makes
					// parseDouble throw NumberFormatException, which the outer catch handles, and
					// that ends the loop.
					if (StringUtils.isBlank(x)||StringUtils.isBlank(y)) {
					}else {
						// x is stored as longitude and y as latitude.
						locationBean.setLongitude(Double.parseDouble(x));
						locationBean.setLatitude(Double.parseDouble(y));
				    	book.setLocationBean(locationBean);
					}
					
					
					// distance is optional. If it is absent or blank the field stays null.
					if (bookdishobj.has("distance")) {
						String distance=bookdishobj.getString("distance");
						if (!StringUtils.isBlank(distance)) {
							// Every literal "km" is removed, so "1.5km" is stored as "1.5".
							distance=distance.replaceAll("km", "");
							book.setDistance(distance);
						}
					}
					// These six keys are required just like those above, and each must be present
					// for the bean to be added.
					book.setBelongStore(bookdishobj.getString("belongStore"));
					book.setBelongArea(bookdishobj.getString("belongArea"));
					book.setCooperateCardType(bookdishobj.getString("cooperateCardType"));
					book.setPrice(bookdishobj.getString("price"));
					book.setOldPrice(bookdishobj.getString("oldPrice"));
					book.setDis(bookdishobj.getString("dis"));
					mlist.add(book);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}

	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		RecommendeBookBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		RecommendeBookBean.msg = msg;
	}

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		RecommendeBookBean.total = total;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrearrangeCategory() {
		return prearrangeCategory;
	}

	public void setPrearrangeCategory(String prearrangeCategory) {
		this.prearrangeCategory = prearrangeCategory;
	}

	public LocationBean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}

	public String getBelongStore() {
		return belongStore;
	}

	public void setBelongStore(String belongStore) {
		this.belongStore = belongStore;
	}

	public String getBelongArea() {
		return belongArea;
	}

	public void setBelongArea(String belongArea) {
		this.belongArea = belongArea;
	}

	public String getCooperateCardType() {
		return cooperateCardType;
	}

	public void setCooperateCardType(String cooperateCardType) {
		this.cooperateCardType = cooperateCardType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
	}

	@Override
	public String toString() {
		return "RecommendeBookBean [commodityId=" + commodityId + ", distance="
				+ distance + ", title=" + title + ", image=" + image
				+ ", prearrangeCategory=" + prearrangeCategory
				+ ", locationBean=" + locationBean + ", belongStore="
				+ belongStore + ", belongArea=" + belongArea
				+ ", cooperateCardType=" + cooperateCardType + ", price="
				+ price + ", oldPrice=" + oldPrice + ", dis=" + dis + "]";
	}


	

}
