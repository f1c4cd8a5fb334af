/*
 * Parses a discount recommendation response into a list of beans. parse copies sta, msg and
 * data.total into static fields shared by every caller, then builds one instance per object in
 * data.base. Each instance gets an id, title, image, end time, discount text, an optional location
 * and an optional distance. Unlike the booking variant, the distance is kept exactly as received.
 */
package com.welvemex.ui.bean;

import com.welvemex.city.bean.LocationBean;
import com.welvemex.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendeDiscountBean implements Serializable{

	private static final long serialVersionUID = -6236667426527993502L;
	
	/**
	 * These three fields are overwritten by each parse call, so they describe only the latest
	 * discount response.
	 */
	public static String sta;//获取接口信息失败没有数据
	public static String msg;//调用成功
	public static int total;//首页推荐折扣总数
	
	private String discountId;//折扣id,
	private String title;//折扣标题,
	/**
	 * The end time is kept as the raw string. No date parsing happens here.
	 */
	private String endTime;//折扣结束时间,
	private String image;//折扣图片地址,
	private String dis;//折扣优惠,
	private String distance;//折扣距离
	private LocationBean locationBean;//经纬度
	
	/**
	 * Returns null when the top-level keys or data.base are missing, because the list is created
	 * only after they are read. If an item throws partway through the loop, the items already
	 * added are returned.
	 */
	public static List<RecommendeDiscountBean> parse(JSONObject result) {
		List<RecommendeDiscountBean> mlist=null;
		try {
			sta=result.getString("sta");
			msg=result.getString("msg");
			JSONObject recommendediscountData=result.getJSONObject("data");
			total=recommendediscountData.getInt("total");
			mlist=new ArrayList<RecommendeDiscountBean>();
			JSONArray base=recommendediscountData.getJSONArray("base");
			int length=base.length();
			for(int i=0;i<length;i++){
				JSONObject discountobj=base.getJSONObject(i);
				if (discountobj!=null) {
					RecommendeDiscountBean biscount=new RecommendeDiscountBean();
					biscount.setDiscountId(discountobj.getString("discountId"));
					biscount.setTitle(discountobj.getString("title"));
					biscount.setImage(discountobj.getString("image"));
					biscount.setEndTime(discountobj.getString("endTime"));
					biscount.setImage(discountobj.getString("image"));
					biscount.setDis(discountobj.getString("dis"));
					
					LocationBean locationBean=new LocationBean();
					JSONObject location=discountobj.getJSONObject("location");
					String x=location.getString("x");
					String y=location.getString("y");
					// The location is set only when both x and y are non-blank. A blank coordinate
					// leaves getLocationBean returning null. A non-numeric one throws into the
					// outer catch and stops the loop.
					if (StringUtils.isBlank(x)||StringUtils.isBlank(y)) {
					}else {
						locationBean.setLongitude(Double.parseDouble(x));
						locationBean.setLatitude(Double.parseDouble(y));
				    	biscount.setLocationBean(locationBean);
					}
					
					
					// The value is stored unchanged, so "1.5km" stays "1.5km". This differs from
					// RecommendeBookBean, which strips "km".
					if (discountobj.has("distance")) {
						String distance=discountobj.getString("distance");
						if (!StringUtils.isBlank(distance)) {
							biscount.setDistance(discountobj.getString("distance"));
						}
					}
					mlist.add(biscount);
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
		RecommendeDiscountBean.sta = sta;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		RecommendeDiscountBean.msg = msg;
	}

	public static int getTotal() {
		return total;
	}

	public static void setTotal(int total) {
		RecommendeDiscountBean.total = total;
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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	

	public String getDis() {
		return dis;
	}

	public void setDis(String dis) {
		this.dis = dis;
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

	@Override
	public String toString() {
		return "RecommendeDiscountBean [discountId=" + discountId + ", title="
				+ title + ", endTime=" + endTime + ", image=" + image
				+ ", dis=" + dis + ", distance=" + distance + ", locationBean="
				+ locationBean + "]";
	}

}
