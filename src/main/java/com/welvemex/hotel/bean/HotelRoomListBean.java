package com.welvemex.hotel.bean;

import com.google.gson.Gson;
import com.welvemex.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rooms of a hotel for the chosen dates, read from the "roomList" array of the reply's data.
 * Rows missing a plan (the screens need one) are skipped; null notes, pictures, card rule and
 * plan prices become empty.
 */
public class HotelRoomListBean {

	private List<HotelRoomBean> roomList = new ArrayList<HotelRoomBean>();

	public HotelRoomListBean() {
	}

	public static HotelRoomListBean parse(JSONObject data) {
		LogUtils.i(HotelRoomListBean.class.getName(), "data:  " + data);
		HotelRoomListBean bean = new HotelRoomListBean();
		if (data == null) {
			return bean;
		}
		JSONArray array = data.optJSONArray("roomList");
		if (array == null) {
			return bean;
		}
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			try {
				HotelRoomBean room = gson.fromJson(item.toString(), HotelRoomBean.class);
				if (room.getRoomPlan() == null) {
					continue;
				}
				if (room.getRoomNotes() == null) {
					room.setRoomNotes("");
				}
				if (room.getRoomImageUrlList() == null) {
					room.setRoomImageUrlList(new ArrayList<HotelRoomImageUrl>());
				}
				// the booking screen reads the rule without a null check
				if (room.getRoomPlan().getCardRule() == null) {
					room.getRoomPlan().setCardRule(new HotelRoomCardRule());
				}
				if (room.getRoomPlan().getDailyPrices() == null) {
					room.getRoomPlan().setDailyPrices(new ArrayList<HotelRoomDailyPrice>());
				}
				bean.roomList.add(room);
			} catch (Exception e) {
				LogUtils.e(HotelRoomListBean.class.getSimpleName(), "parse error: " + e);
			}
		}
		return bean;
	}

	public List<HotelRoomBean> getRoomList() {
		return roomList;
	}

	public void setRoomList(List<HotelRoomBean> roomList) {
		this.roomList = roomList;
	}
}
