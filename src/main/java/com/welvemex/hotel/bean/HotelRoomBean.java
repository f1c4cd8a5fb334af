/*
 * Serializable holder for one room row as Gson reads it from the "roomList" array, including its
 * price plan and picture list.
 */
package com.welvemex.hotel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One bookable room row: the room with one price plan. roomState 0 = rooms left.
 */
public class HotelRoomBean implements Serializable {

	/**
	 * Fixed so objects written with this class stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 7742394870915616301L;

	private String roomId;
	private String roomName;
	private String roomArea; // 面积
	private String roomBed; // 床型
	/**
	 * Empty by default so the text never starts null when the key is absent; a JSON null still
	 * replaces it.
	 */
	private String roomNotes = ""; // 说明
	/**
	 * An int, so Gson accepts a number or a numeric string here; any other text makes the whole
	 * row fail to map.
	 */
	private int roomState;
	/**
	 * May be null after mapping; HotelRoomListBean drops rows where it is.
	 */
	private HotelRoomPlanBean roomPlan;
	/**
	 * Starts empty; a setter call or JSON null can still make it null.
	 */
	private List<HotelRoomImageUrl> roomImageUrlList = new ArrayList<HotelRoomImageUrl>();

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomArea() {
		return roomArea;
	}

	public void setRoomArea(String roomArea) {
		this.roomArea = roomArea;
	}

	public String getRoomBed() {
		return roomBed;
	}

	public void setRoomBed(String roomBed) {
		this.roomBed = roomBed;
	}

	public String getRoomNotes() {
		return roomNotes;
	}

	public void setRoomNotes(String roomNotes) {
		this.roomNotes = roomNotes;
	}

	public int getRoomState() {
		return roomState;
	}

	public void setRoomState(int roomState) {
		this.roomState = roomState;
	}

	public HotelRoomPlanBean getRoomPlan() {
		return roomPlan;
	}

	public void setRoomPlan(HotelRoomPlanBean roomPlan) {
		this.roomPlan = roomPlan;
	}

	public List<HotelRoomImageUrl> getRoomImageUrlList() {
		return roomImageUrlList;
	}

	public void setRoomImageUrlList(List<HotelRoomImageUrl> roomImageUrlList) {
		this.roomImageUrlList = roomImageUrlList;
	}

	@Override
	public String toString() {
		// Leaves out the notes and the picture list.
		return "HotelRoomBean [roomId=" + roomId + ", roomName=" + roomName + ", roomArea=" + roomArea
				+ ", roomBed=" + roomBed + ", roomState=" + roomState + ", roomPlan=" + roomPlan + "]";
	}
}
