/*
 * Turns a JSON response of the form {sta, msg, data:[...]} into a list of cinema records, one
 * record per element of the data array, and exposes each record's fields through plain getters and
 * setters. parse also copies the response's sta and msg into static fields. Those fields are
 * shared by every caller and describe only the most recent call to parse.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影院列表model
 */
public class TheaterListBean implements Serializable {
    /**
     * Fixed serial id keeps the serialized form readable while the instance fields stay the same;
     * the static sta and msg are not part of it.
     */
    private static final long serialVersionUID = 1274282313792372923L;
    /**
     * Field names match the JSON keys that parse reads, capitals included, so a renamed server key
     * needs a change in parse, not here.
     */
    private String AreaNo;
    private String AreaName;
    private String Address;
    private String CinemaNo;
    private String CinemaName;
    private String CinemaLogo;
    private Double AverageDegree;
    private String PhoneNo;
    private String Traffic;
    /**
     * Declared as Number, but parse always stores the Integer produced by getInt.
     */
    private Number FouseAmount;
    private String LatLng;
    private Integer SellFlag;

    /**
     * Static and written at the start of every parse call, before the data array is read, so they
     * are updated even when the data array is missing or malformed.
     */
    public static String sta;
    public static String msg;

    /**
     * 通用数据解析
     *
     * @param response
     * @return
     */
    public static List<TheaterListBean> parse(JSONObject response) {
        // Stays null if sta, msg or data is missing, so a null result means the response itself
        // was unusable.
        List<TheaterListBean> list = null;
        JSONObject temp = null;
        try {
            sta = response.getString("sta");
            msg = response.getString("msg");
            JSONArray arraydata = response.getJSONArray("data");
            // The list is created before the loop, so an element that fails part way is not added,
            // but earlier ones are kept: failing on element 2 of 5 returns a list of 2.
            list = new ArrayList<TheaterListBean>();
            int length = arraydata.length();
            for (int i = 0; i < length; i++) {
                temp = arraydata.getJSONObject(i);
                if (temp != null) {
                    TheaterListBean theaterListBean = new TheaterListBean();
                    theaterListBean.setAreaNo(temp.getString("AreaNo"));
                    theaterListBean.setAreaName(temp.getString("AreaName"));
                    theaterListBean.setAddress(temp.getString("Address"));
                    theaterListBean.setCinemaNo(temp.getString("CinemaNo"));
                    theaterListBean.setCinemaName(temp.getString("CinemaName"));
                    theaterListBean.setCinemaLogo(temp.getString("CinemaLogo"));
                    // getDouble and getInt throw when the key is absent or the value cannot be
                    // read as a number, which ends parsing at this element.
                    theaterListBean.setAverageDegree(temp.getDouble("AverageDegree"));
                    
                    theaterListBean.setPhoneNo(temp.getString("PhoneNo"));
                    theaterListBean.setTraffic(temp.getString("Traffic"));
                    theaterListBean.setFouseAmount(temp.getInt("FouseAmount"));
                    theaterListBean.setLatLng(temp.getString("LatLng"));
                    theaterListBean.setSellFlag(temp.getInt("SellFlag"));
                    
                    list.add(theaterListBean);
                }
            }
        } catch (Exception e) {
            // Errors are only printed; callers must tell a null list from a short one themselves.
            e.printStackTrace();
        }
        return list;
    }

    public String getAreaNo() {
        return AreaNo;
    }

    public void setAreaNo(String areaNo) {
        AreaNo = areaNo;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCinemaNo() {
        return CinemaNo;
    }

    public void setCinemaNo(String cinemaNo) {
        CinemaNo = cinemaNo;
    }

    public String getCinemaName() {
        return CinemaName;
    }

    public void setCinemaName(String cinemaName) {
        CinemaName = cinemaName;
    }

    public String getCinemaLogo() {
        return CinemaLogo;
    }

    public void setCinemaLogo(String cinemaLogo) {
        CinemaLogo = cinemaLogo;
    }

    public Double getAverageDegree() {
        return AverageDegree;
    }

    public void setAverageDegree(Double averageDegree) {
        AverageDegree = averageDegree;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getTraffic() {
        return Traffic;
    }

    public void setTraffic(String traffic) {
        Traffic = traffic;
    }

    public Number getFouseAmount() {
        return FouseAmount;
    }

    public void setFouseAmount(Number fouseAmount) {
        FouseAmount = fouseAmount;
    }

    public String getLatLng() {
        return LatLng;
    }

    public void setLatLng(String latLng) {
        LatLng = latLng;
    }

    public Integer getSellFlag() {
        return SellFlag;
    }

    public void setSellFlag(Integer sellFlag) {
        SellFlag = sellFlag;
    }

    @Override
    public String toString() {
        return "TheaterListBean [AreaNo=" + AreaNo + ", AreaName=" + AreaName + ", Address=" + Address + ", CinemaNo="
                + CinemaNo + ", CinemaName=" + CinemaName + ", CinemaLogo=" + CinemaLogo + ", AverageDegree="
                + AverageDegree + ", PhoneNo=" + PhoneNo + ", Traffic=" + Traffic + ", FouseAmount=" + FouseAmount
                + ", LatLng=" + LatLng + ", SellFlag=" + SellFlag + "]";
    }
}
