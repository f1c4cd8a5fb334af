/*
 * Reads the "cbd" array of a response into a list of business-district entries, mapping each array
 * object through Gson in parseHotelSearchCBDBean onto the cbd_id and cbd_name fields by name.
 */
package com.welvemex.hotel.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商业区
 * 
 */
public class HotelSearchCBDBean {
	private String cbd_id; // id
	private String cbd_name; // 商业区名字

	public String getCbd_id() {
		return cbd_id;
	}

	public void setCbd_id(String cbd_id) {
		this.cbd_id = cbd_id;
	}

	public String getCbd_name() {
		return cbd_name;
	}

	public void setCbd_name(String cbd_name) {
		this.cbd_name = cbd_name;
	}

	public static List<HotelSearchCBDBean> parse(JSONObject response) {
		LogUtils.i(HotelSearchCBDBean.class.getName(), "response:  " + response);
		// Stays null when the response is null; once parsing starts, an exception leaves the
		// entries added so far in the returned list, e.g. a missing "cbd" key returns an empty
		// list.
		List<HotelSearchCBDBean> mList = null;
		if (response != null) {
			try {
				mList = new ArrayList<HotelSearchCBDBean>();
				JSONArray mJSONArray = response.getJSONArray("cbd");
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject mJSONObject = mJSONArray.getJSONObject(i);
					if (mJSONObject != null) {
						HotelSearchCBDBean mHotelSearchCBDBean = new HotelSearchCBDBean();
						mHotelSearchCBDBean = mHotelSearchCBDBean.parseHotelSearchCBDBean(mJSONObject);
						mList.add(mHotelSearchCBDBean);
					}
				}
				return mList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mList;
	}

	public static HotelSearchCBDBean parseHotelSearchCBDBean(JSONObject object) throws JSONException {
		HotelSearchCBDBean mHotelSearchCBDBean = null;

		if (object == null)
			return null;

		Gson gson = new Gson();
		// Keys other than cbd_id and cbd_name are ignored, and absent ones leave the matching
		// field null.
		mHotelSearchCBDBean = gson.fromJson(object.toString(), HotelSearchCBDBean.class);
		if (mHotelSearchCBDBean == null) {
			mHotelSearchCBDBean = null;
		}
		return mHotelSearchCBDBean;
	}

	@Override
	public String toString() {
		return "HotelSearchCBDBean [cbd_id=" + cbd_id + ", cbd_name=" + cbd_name + "]";
	}

}
