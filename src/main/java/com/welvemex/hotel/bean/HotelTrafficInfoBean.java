/*
 * Builds serializable traffic entries for a hotel, each holding an id, a distance, a distance from
 * the station and a navigation text, all as strings. parse walks a JSON array and hands each
 * object to parseHotelTrafficInfoBean. That method reads the four keys by exact name and passes
 * them to the four-argument constructor. Null results are left out of the list.
 */
package com.welvemex.hotel.bean;

import com.welvemex.common.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店交通信息实体
 * 
 */
public class HotelTrafficInfoBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable after the class is recompiled, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1193170191248228675L;

    private String trafficId; // id
    private String trafficDistance; // 离该站的距离
    private String trafficFromStationDistance;
    private String trafficNavigation;

    public String getTrafficId() {
        return trafficId;
    }

    public void setTrafficId(String trafficId) {
        this.trafficId = trafficId;
    }

    public String getTrafficDistance() {
        return trafficDistance;
    }

    public void setTrafficDistance(String trafficDistance) {
        this.trafficDistance = trafficDistance;
    }

    public String getTrafficFromStationDistance() {
        return trafficFromStationDistance;
    }

    public void setTrafficFromStationDistance(String trafficFromStationDistance) {
        this.trafficFromStationDistance = trafficFromStationDistance;
    }

    public String getTrafficNavigation() {
        return trafficNavigation;
    }

    public void setTrafficNavigation(String trafficNavigation) {
        this.trafficNavigation = trafficNavigation;
    }
    
    public static List<HotelTrafficInfoBean> parse(JSONArray json) {
        LogUtils.i(HotelTrafficInfoBean.class.getName(), "response:  " + json);
        // The list is created up front, so a null array or a parse failure still returns a list,
        // never null.
        List<HotelTrafficInfoBean> mList = new ArrayList<HotelTrafficInfoBean>();
        if(json != null) {
            try {
                for(int i = 0; i < json .length(); i++) {
                    if(json.getJSONObject(i) != null) {
                        HotelTrafficInfoBean mHotelTrafficInfoBean = parseHotelTrafficInfoBean(json.getJSONObject(i));
                        if(mHotelTrafficInfoBean != null) {
                            mList.add(mHotelTrafficInfoBean);
                        }
                    }
                }
                return mList;
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }
    
    public static HotelTrafficInfoBean parseHotelTrafficInfoBean(JSONObject object)
            throws JSONException {
        if (object == null) {
            return null;
        }
        // getString throws JSONException when any of the four keys is absent, so one incomplete
        // object ends parse early instead of yielding a partly filled entry.
        HotelTrafficInfoBean mHotelTrafficInfoBean = new HotelTrafficInfoBean(
                object.getString("trafficId"),
                object.getString("trafficDistance"),
                object.getString("trafficFromStationDistance"),
                object.getString("trafficNavigation")
                );
        return mHotelTrafficInfoBean;
    }

    @Override
    public String toString() {
        // Besides the four fields, the text adds the class, the hash code and Object's own
        // toString, since hashCode and equals are not overridden here.
        return "HotelTrafficInfoBean [trafficId=" + trafficId + ", trafficDistance="
                + trafficDistance + ",trafficFromStationDistance=" + trafficFromStationDistance
                + ", trafficNavigation=" + trafficNavigation + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public HotelTrafficInfoBean() {
    }

    /**
     * Used by parseHotelTrafficInfoBean; arguments are stored as given, with no checks.
     */
    public HotelTrafficInfoBean(String trafficId, String trafficDistance,
            String trafficFromStationDistance, String trafficNavigation) {
        super();
        this.trafficId = trafficId;
        this.trafficDistance = trafficDistance;
        this.trafficFromStationDistance = trafficFromStationDistance;
        this.trafficNavigation = trafficNavigation;
    }
    
}
