/*
 * Parses a discount-list response into DiscountBean items read from data.base, along with the
 * class-wide status, message and total count. For each item it copies the text fields, builds a
 * LocationBean from location.x and location.y, and takes an optional distance and an optional
 * parentCategory object. The static sta, msg and total are overwritten by every parse call; any
 * exception is logged and the list parsed so far is returned, or null if it failed before the list
 * was created.
 */
package com.welvemex.ui.bean;

import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountBean implements Serializable {

	private static final long serialVersionUID = -6236667426527993502L;
	public static String sta;
	public static String msg;
	/**
	 * Read with getInt, so the number 12 and the string "12" both yield 12; other text throws and
	 * the method returns null.
	 */
	public static int total;

	private String discountId;
	private String title;
	private String discount;
	private String image;
	private String address;
	private String tel;
	private String distance;
	/**
	 * Null unless both coordinates were present and non-blank.
	 */
	private LocationBean locationBean;
	private String parentCategoryId;
	private String parentCategoryName;
	

	public static List<DiscountBean> parse(JSONObject object){
		// Stays null if sta, msg, data, total or base is missing, because the list is created only
		// after those reads.
		List<DiscountBean> data=null;
		try {
			sta=object.getString("sta");
			msg=object.getString("msg");
			JSONObject dataObject=object.getJSONObject("data");
			total=dataObject.getInt("total");
			JSONArray base=dataObject.getJSONArray("base");
			DiscountBean biscountBean;
			data=new ArrayList<DiscountBean>();
			for(int i=0,lenth=base.length();i<lenth;i++){
				JSONObject innerObject=base.getJSONObject(i);
				if(null!=innerObject){
					biscountBean=new DiscountBean();
					biscountBean.setDiscountId(innerObject.getString("discountId"));
					biscountBean.setTitle(innerObject.getString("title"));
					biscountBean.setImage(innerObject.getString("image"));
					biscountBean.setDiscount(innerObject.getString("discount"));
					biscountBean.setImage(innerObject.getString("image"));
					biscountBean.setAddress(innerObject.getString("address"));
					biscountBean.setTel(innerObject.getString("tel"));
					
					// x is taken as longitude and y as latitude; when either is blank,
					// locationBean stays null for that item instead of holding zeros.
					LocationBean locationBean=new LocationBean();
					JSONObject locationJsonObject=innerObject.getJSONObject("location");
					String x=locationJsonObject.getString("x");
					String y=locationJsonObject.getString("y");
					if(!StringUtils.isBlank(x) && !StringUtils.isBlank(y)){
						// A non-numeric coordinate makes parseDouble throw, which ends the whole
						// parse with only the items already added.
						locationBean.setLongitude(Double.parseDouble(x));
						locationBean.setLatitude(Double.parseDouble(y));
						biscountBean.setLocationBean(locationBean);
					}
					//判断是否有distance key，没有就置为空
					if(innerObject.has("distance")){
						// Only a non-blank value is stored; a blank distance leaves the field
						// null.
						String distance=innerObject.getString("distance");
						if(!StringUtils.isBlank(distance)){
							distance=distance.replaceAll("km", "");
							biscountBean.setDistance(innerObject.getString("distance"));
						}
						
					}
					
					// The raw value is checked as text first, so an empty string or the word null
					// skips the category, while an object is read again with getJSONObject.
					String  parentCategoryCheckString = innerObject.getString("parentCategory");
					if (null != parentCategoryCheckString && !parentCategoryCheckString.equals("")
							&&!parentCategoryCheckString.equals("null")) {
						//优惠的分类信息
						JSONObject parentCategoryJSONObject = innerObject.getJSONObject("parentCategory");
						// Both id and name are required once parentCategory holds an object;
						// either one missing ends the parse.
						biscountBean.setParentCategoryId(parentCategoryJSONObject.getString("id"));
						biscountBean.setParentCategoryName(parentCategoryJSONObject.getString("name"));
					}
					data.add(biscountBean);	
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		DiscountBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		DiscountBean.msg = msg;
	}

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		DiscountBean.total = total;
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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public LocationBean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	@Override
	public String toString() {
		// Includes locationBean through its own toString, so that part of the output depends on
		// LocationBean.
		return "DiscountBean [discountId=" + discountId + ", title=" + title
				+ ", discount=" + discount + ", image=" + image + ", address="
				+ address + ", tel=" + tel + ", distance=" + distance
				+ ", locationBean=" + locationBean + ", parentCategoryId="
				+ parentCategoryId + ", parentCategoryName="
				+ parentCategoryName + "]";
	}
}
