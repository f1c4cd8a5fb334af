/*
 * Gson fills every field by name from the JSON of the reply's data object, and
 * parseHotelDetailBean then makes sure both lists exist. Serializable, so a parsed bean can be
 * handed to another screen in an Intent; the photo list's element type is Serializable too.
 * Coordinates are doubles, so a missing value reads as 0.0, not null.
 */
package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店详情. Gson maps the keys of the reply's data object onto these field names.
 */
public class HotelDetailBean implements Serializable {

	private static final long serialVersionUID = 6106935018466402563L;

	private String hotelId;
	private String hotelName;
	private String hotelScoreRate; // 好评率
	private String hotelScore; // 评论数
	private String hotelAddress;
	private String hotelImageUrl;
	private double hotelBaiduLat;
	private double hotelBaiduLng;
	/**
	 * The initializer covers a reply without this key, because Gson builds the bean through its
	 * no-argument constructor and leaves absent keys alone.
	 */
	private List<HotelDetailPhotoBean> hotelMorePhotoList = new ArrayList<HotelDetailPhotoBean>();
	private String hotelOpening; // 开业时间
	private String hotelFacilities; // 设施
	private String hotelIntroduction; // 简介
	/**
	 * Declared as ArrayList, so the getter and setter use ArrayList too.
	 */
	private ArrayList<String> hotelTrafficGuideList = new ArrayList<String>(); // 交通指南

	/**
	 * Returns null for a null object or a reply that cannot be read. The two lists are never
	 * null.
	 */
	public static HotelDetailBean parseHotelDetailBean(JSONObject data) {
		if (data == null) {
			return null;
		}
		try {
			// Gson throws when a value has the wrong type, for example a non-numeric string for
			// hotelBaiduLat; the catch below turns that into a null result.
			HotelDetailBean bean = new Gson().fromJson(data.toString(), HotelDetailBean.class);
			// An explicit JSON null for the key makes Gson store null over the initializer, so the
			// list is replaced here to keep getters from returning null.
			if (bean.hotelMorePhotoList == null) {
				bean.hotelMorePhotoList = new ArrayList<HotelDetailPhotoBean>();
			}
			if (bean.hotelTrafficGuideList == null) {
				bean.hotelTrafficGuideList = new ArrayList<String>();
			}
			return bean;
		} catch (Exception e) {
			LogUtils.e(HotelDetailBean.class.getSimpleName(), "parse error: " + e);
		}
		return null;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelScoreRate() {
		return hotelScoreRate;
	}

	public void setHotelScoreRate(String hotelScoreRate) {
		this.hotelScoreRate = hotelScoreRate;
	}

	public String getHotelScore() {
		return hotelScore;
	}

	public void setHotelScore(String hotelScore) {
		this.hotelScore = hotelScore;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelImageUrl() {
		return hotelImageUrl;
	}

	public void setHotelImageUrl(String hotelImageUrl) {
		this.hotelImageUrl = hotelImageUrl;
	}

	/**
	 * 0.0 when the reply had no latitude, since the field is a primitive double.
	 */
	public double getHotelBaiduLat() {
		return hotelBaiduLat;
	}

	public void setHotelBaiduLat(double hotelBaiduLat) {
		this.hotelBaiduLat = hotelBaiduLat;
	}

	public double getHotelBaiduLng() {
		return hotelBaiduLng;
	}

	public void setHotelBaiduLng(double hotelBaiduLng) {
		this.hotelBaiduLng = hotelBaiduLng;
	}

	public List<HotelDetailPhotoBean> getHotelMorePhotoList() {
		return hotelMorePhotoList;
	}

	public void setHotelMorePhotoList(List<HotelDetailPhotoBean> hotelMorePhotoList) {
		// Accepts null, which would undo the never-null lists that the parser sets up.
		this.hotelMorePhotoList = hotelMorePhotoList;
	}

	public String getHotelOpening() {
		return hotelOpening;
	}

	public void setHotelOpening(String hotelOpening) {
		this.hotelOpening = hotelOpening;
	}

	public String getHotelFacilities() {
		return hotelFacilities;
	}

	public void setHotelFacilities(String hotelFacilities) {
		this.hotelFacilities = hotelFacilities;
	}

	public String getHotelIntroduction() {
		return hotelIntroduction;
	}

	public void setHotelIntroduction(String hotelIntroduction) {
		this.hotelIntroduction = hotelIntroduction;
	}

	public ArrayList<String> getHotelTrafficGuideList() {
		return hotelTrafficGuideList;
	}

	public void setHotelTrafficGuideList(ArrayList<String> hotelTrafficGuideList) {
		this.hotelTrafficGuideList = hotelTrafficGuideList;
	}

	@Override
	public String toString() {
		// Leaves out the image url, the photos, the facilities and the introduction, so logs stay
		// short.
		return "HotelDetailBean [hotelId=" + hotelId + ", hotelName=" + hotelName + ", hotelScoreRate="
				+ hotelScoreRate + ", hotelScore=" + hotelScore + ", hotelAddress=" + hotelAddress
				+ ", hotelBaiduLat=" + hotelBaiduLat + ", hotelBaiduLng=" + hotelBaiduLng + ", hotelOpening="
				+ hotelOpening + ", hotelTrafficGuideList=" + hotelTrafficGuideList + "]";
	}
}
