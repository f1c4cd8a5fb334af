/*
 * Holds one shop entry from a seat-booking search. It has no parsing logic: its values are filled
 * only through the setters or by any code that maps into its fields. Everything is a String except
 * the coordinates, which are held in a LocationBean.
 */
package com.welvemex.ui.bean;

import com.welvemex.city.bean.LocationBean;

import java.io.Serializable;

// 搜索订座shopList
public class SearchOrderBean implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4860174013831518699L;

	
	private String commodityId;//商品id
	private String title;//商品标题
	private String image;//商品头像
	private String prearrangeCategory;//预定类型
	/**
	 * Named location here but locationBean in RecommendeBookBean, so code that copies between the
	 * two types must map this field by hand.
	 */
	private LocationBean location;//坐标
	private String distance;//距离
	private String belongStore;//商铺名称
	private String belongArea;//商铺位置
	/**
	 * Kept as text rather than a boolean, so callers compare string values.
	 */
	private String isVip;//是否有vip
	private String price;//售价
	/**
	 * Holds the original price under the name old, where RecommendeBookBean uses oldPrice.
	 */
	private String old;//原价
	private String dis;//优惠
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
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
	public LocationBean getLocation() {
		return location;
	}
	public void setLocation(LocationBean location) {
		this.location = location;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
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
	public String getIsVip() {
		return isVip;
	}
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOld() {
		return old;
	}
	public void setOld(String old) {
		this.old = old;
	}
	public String getDis() {
		return dis;
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	/**
	 * Each field appears twice, once directly and once through its getter. Because the getters
	 * return the fields unchanged, each pair always matches. The output ends with the class, the
	 * hash code and Object's own toString.
	 */
	@Override
	public String toString() {
		return "SearchOrderBean [commodityId=" + commodityId + ", title="
				+ title + ", image=" + image + ", prearrangeCategory="
				+ prearrangeCategory + ", location=" + location + ", distance="
				+ distance + ", belongStore=" + belongStore + ", belongArea="
				+ belongArea + ", isVip=" + isVip + ", price=" + price
				+ ", old=" + old + ", dis=" + dis + ", getCommodityId()="
				+ getCommodityId() + ", getTitle()=" + getTitle()
				+ ", getImage()=" + getImage() + ", getPrearrangeCategory()="
				+ getPrearrangeCategory() + ", getLocation()=" + getLocation()
				+ ", getDistance()=" + getDistance() + ", getBelongStore()="
				+ getBelongStore() + ", getBelongArea()=" + getBelongArea()
				+ ", getIsVip()=" + getIsVip() + ", getPrice()=" + getPrice()
				+ ", getOld()=" + getOld() + ", getDis()=" + getDis()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
}
