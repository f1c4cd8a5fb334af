/*
 * Parses a paged list of discount comments, mapping each row of data.rows onto a bean through Gson
 * rather than by hand. msg, sta and data.total land in static fields shared by all callers and
 * replaced on each parse. Gson matches JSON keys to field names, so a row's comment text must
 * arrive under readComment, even though the accessors are named getComment and setComment.
 */
package com.welvemex.shop.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDiscountCommentBean implements Serializable {

	private static final long serialVersionUID = 6665878884359837459L;

	private String userName;// 用户昵称
	private String date;
	private String readComment;
	private String disCountTitle;
	private String discountId;

	
	public static int total ;
	public static String msg;
	public static String sta;

	/**
	 * data and total are read before sta is checked, so they are required even on failure, and a
	 * missing one returns null. With sta "1", rows are appended in order; a row Gson cannot map
	 * throws out of the loop, and the rows mapped so far are returned.
	 */
	public static List<MyDiscountCommentBean> parse(JSONObject response){
		JSONObject obj,item;
		MyDiscountCommentBean mDiscountCommentBean;
		LogUtils.i(IntegralShopBean.class.getName(), "response:  " +response);
		List<MyDiscountCommentBean> mList=null;
		if(response!=null){
			try {
				String msg=response.getString("msg");
				String sta = response.getString("sta");
				MyDiscountCommentBean.msg = msg;
				MyDiscountCommentBean.sta = sta;
				LogUtils.i("test", "sta="+sta+"---MyDiscountCommentBean.sta ="+MyDiscountCommentBean.sta);
				obj=response.getJSONObject("data");
				total = obj.getInt("total");
				if(sta.equals("1")){
					mList = new ArrayList<MyDiscountCommentBean>();
					final JSONArray array = obj.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						item = array.getJSONObject(i);
						if(item!=null){
							mDiscountCommentBean = new MyDiscountCommentBean();
							mDiscountCommentBean=parseMyDiscountCommentBean(item);
							mList.add(mDiscountCommentBean);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mList;
	}
	
	 /**
	  * Returns null for a null object; otherwise Gson builds a new bean from the object's JSON
	  * text, leaving fields with no matching key null and ignoring keys with no matching field.
	  */
	 public static MyDiscountCommentBean parseMyDiscountCommentBean(JSONObject response) throws JSONException {
	        MyDiscountCommentBean mDiscountCommentBean = null;
	        if (response != null) {
	            mDiscountCommentBean = new Gson().fromJson(response.toString(), MyDiscountCommentBean.class);
	            if(null == mDiscountCommentBean){
	                return null;
	            }
	        }
	        return mDiscountCommentBean;
	    }
	

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return readComment;
	}

	public void setComment(String comment) {
		this.readComment = comment;
	}

	public String getDisCountTitle() {
		return disCountTitle;
	}

	public void setDisCountTitle(String disCountTitle) {
		this.disCountTitle = disCountTitle;
	}
	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	@Override
	public String toString() {
		return "DiscountCommentBean [userName=" + userName
				+ ", date=" + date + ", comment=" + readComment + ", disCountTitle" + disCountTitle+ ", discountId" + discountId+"]";
	}



	

}
