/*
 * Turns a paged merchant search response into BookBean objects. parse stores "sta", "msg" and
 * "data.total" in static fields shared by all instances, then walks "data.base". For each entry it
 * copies the fixed string fields, builds a location from "x" and "y", and reads the optional
 * distance and parent category. Any exception ends parsing and returns whatever list exists at
 * that point.
 */
package com.welvemex.ui.bean;

import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//标签分类查询品牌商户
public class BookBean implements Serializable{
	
	private static final long serialVersionUID = 8074851038136051025L;
	public static	String  sta;
	public  static  String  msg;

	/**
	 * Total count from the server, kept as a static field, so each parse call replaces it for
	 * every instance.
	 */
	public static int total;
	private String shopId;
	private String title;
	private LocationBean locationBean;
	private String image;
	private String distance;
	private String prearrangeCategory;
	private String address;

	private String isVip;
	private String parentCategoryId;
	private String parentCategoryName;
	
	public static List<BookBean> parse(JSONObject response){
		List<BookBean> list=null;
		BookBean bookBean;
		try {
			//状态
			sta=response.getString("sta");
			//消息
			msg=response.getString("msg");
			
			JSONObject  obj=response.getJSONObject("data");
			total = obj.getInt("total");
			JSONArray array = obj.getJSONArray("base");
			
			list=new ArrayList<BookBean>();
			
			int length=array.length();
			for (int i = 0; i < length; i++) {
				//对象
				JSONObject object = array.getJSONObject(i);
				if (object==null) {
					continue;
				}
				bookBean=new BookBean();
				//商户ID
				bookBean.setShopId(object.getString("shopId"));
				//商户名{54e8a7d4885f5209a6d8fd95_name}
				bookBean.setTitle(object.getString("title"));
				//商户图片URL
				bookBean.setImage(object.getString("image"));
				//获取预约开售标签 {54e8a7d4885f5209a6d8fd95_antiqueCategory}
				bookBean.setPrearrangeCategory(object.getString("prearrangeCategory"));
				//地址{54e8a7d4885f5209a6d8fd95_address}
				bookBean.setAddress(object.getString("address"));
				//是否加V
				bookBean.setIsVip(object.getString("isVip"));
				
                 //获取LocationBean对象
				LocationBean locationBean=new LocationBean();
				// Every entry must have a "location" object. If one is missing, the exception
				// stops parsing at that entry.
				JSONObject jsonObject = object.getJSONObject("location");
				String x = jsonObject.getString("x");
				String y = jsonObject.getString("y");
				// If x or y is blank, the bean gets no LocationBean and its location stays null.
				// Otherwise x becomes the longitude and y the latitude, and non-numeric text
				// throws.
				if(StringUtils.isBlank(x) || StringUtils.isBlank(y))
				{}
				else{
				locationBean.setLongitude(Double.parseDouble(x));	
				locationBean.setLatitude(Double.parseDouble(y));
				bookBean.setLocationBean(locationBean);
				}
				//距离{d-3-a,单位km}
				if(object.has("distance"))
				{
					String distance=object.getString("distance");
					if (!StringUtils.isBlank(distance)) {
						// The replaceAll result is not kept, and the stored value is read again
						// from the JSON, so "1.2km" is stored as "1.2km".
						distance.replaceAll("km", "");
						bookBean.setDistance(object.getString("distance"));
					}
				}
				
				
				// Read as text first so that empty values and the literal text "null" skip the
				// parent category. Only other values are then read as an object with "id" and
				// "name".
				String parentCategory = object.getString("parentCategory");
				if (parentCategory!=null&&!parentCategory.equals("")&&!parentCategory.equals("null")) {
					JSONObject jsonObject2 = object.getJSONObject("parentCategory");
					bookBean.setParentCategoryId(jsonObject2.getString("id"));
					bookBean.setParentCategoryName(jsonObject2.getString("name"));
				}
				//添加集合
				list.add(bookBean);
			}
		} catch (Exception e) {
			// Exceptions end up here, so the return value is null before the list is created, or
			// otherwise the entries finished so far.
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Static accessors for the shared status, message and total from the last parse.
	 */
	public static String getSta() {
		return sta;
	}

	public static void setSta(String sta) {
		BookBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		BookBean.msg = msg;
	}

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		BookBean.total = total;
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
	public LocationBean getLocationBean() {
		return locationBean;
	}
	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPrearrangeCategory() {
		return prearrangeCategory;
	}
	public void setPrearrangeCategory(String prearrangeCategory) {
		this.prearrangeCategory = prearrangeCategory;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIsVip() {
		return isVip;
	}
	public void setIsVip(String isVip) {
		this.isVip = isVip;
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
		return "BookBean [shopId=" + shopId + ", title=" + title
				+ ", locationBean=" + locationBean + ", image=" + image
				+ ", distance=" + distance + ", prearrangeCategory="
				+ prearrangeCategory + ", address=" + address + ", isVip="
				+ isVip + ", parentCategoryId=" + parentCategoryId
				+ ", parentCategoryName=" + parentCategoryName + "]";
	}
}
