/*
 * Parses a seat-map response into one SeatResponseBean per seat, reading eight string keys from
 * each element of the "data" array. "sta" and "msg" are stored in static fields, so they hold the
 * values of the latest call from any caller. The fields are public and also have getters and
 * setters, and every code, seatType and seatStatus included, stays a string.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电影影院选座位接口实体类
 */
public class SeatResponseBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8062555706340632080L;
    public static String sta;
    public static String msg;

    /**
     * Despite its name, this builds seat beans. It returns null for a null response, because the
     * first getString throws and is caught, and when "sta", "msg" or "data" is missing, since the
     * list is created only after "data" is read. A failure inside the loop returns the seats added
     * before it; exceptions are printed, never thrown.
     */
    public static List<SeatResponseBean> parseFilmList(JSONObject response) {
        List<SeatResponseBean> list = null;
        try {
            sta = response.getString("sta");
            msg = response.getString("msg");
            JSONArray array = response.getJSONArray("data");
            list = new ArrayList<SeatResponseBean>();
            // The array length is read once, before the loop starts; each element must carry all
            // eight keys, or the loop stops at that element.
            for (int i = 0, length = array.length(); i < length; i++) {
                JSONObject item = array.getJSONObject(i);
                SeatResponseBean seatResponseBean = new SeatResponseBean();
                seatResponseBean.setLocNo(item.getString("LocNo"));
                seatResponseBean.setHallNo(item.getString("HallNo"));
                seatResponseBean.setHallName(item.getString("HallName"));
                seatResponseBean.setRowNo(item.getString("RowNo"));
                seatResponseBean.setColumnNo(item.getString("ColumnNo"));
                seatResponseBean.setSeatType(item.getString("SeatType"));
                seatResponseBean.setSeatNo(item.getString("SeatNo"));
                seatResponseBean.setSeatStatus(item.getString("SeatStatus"));
                list.add(seatResponseBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    //定位编号
    public String locNo;
    //影厅编号
    public String hallNo;
    //影厅名称
    public String hallName;
    //排（显示有几排）
    public String rowNo;
    //Row Name（显示哪一排）
    public String seatImgRow;
    //座位编号
    public String columnNo;
    //区域1.默认，2.最佳，3.情侣区
    public String seatType;
    //（系统编号比如 01,02）
    public String seatNo;
    //1. 可售，0。已售
    public String seatStatus;

    public String getLocNo() {
        return locNo;
    }

    public void setLocNo(String locNo) {
        this.locNo = locNo;
    }

    public String getHallNo() {
        return hallNo;
    }

    public void setHallNo(String hallNo) {
        this.hallNo = hallNo;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getSeatImgRow() {
        return seatImgRow;
    }

    /**
     * parseFilmList never reads seatImgRow, so it stays null unless it is set here or through the
     * public field.
     */
    public void setSeatImgRow(String seatImgRow) {
        this.seatImgRow = seatImgRow;
    }

    public String getColumnNo() {
        return columnNo;
    }

    public void setColumnNo(String columnNo) {
        this.columnNo = columnNo;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getSeatStatus() {
        return seatStatus;
    }

    public void setSeatStatus(String seatStatus) {
        this.seatStatus = seatStatus;
    }

    @Override
    public String toString() {
        return "SeatResponseBean [locNo=" + locNo + ", hallNo=" + hallNo + ", hallName=" + hallName + ", rowNo=" + rowNo + ", seatImgRow=" + seatImgRow + ", columnNo=" + columnNo + ", seatType=" + seatType + ", seatNo=" + seatNo + ", seatStatus=" + seatStatus + "]";
    }

}
