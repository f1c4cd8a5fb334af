/*
 * Turns a ticket response, whose data is an object holding a vendorName and an inner data array,
 * into a list of ticket records. The single vendorName is copied into every record built from that
 * array. Like the cinema parser, it stores the response's sta and msg in static fields. Every
 * caller shares those fields, each call overwrites them, and static accessors also read and write
 * them.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 票model
 */
public class TicketBean implements Serializable {
    private static final long serialVersionUID = -5182228885823740471L;
    /**
     * Static, so they hold the status of the last parseTicketList call or setSta/setMsg, whichever
     * ran last, for all TicketBean users.
     */
    public static String sta;
    public static String msg;
    private String ticketNo;
    private String ticketName;
    private String productSize;
    private String salePrice;
    private String hotSellEnd;
    private String cinemaPrice;
    private String webMemo;
    private String validType;
    private String vendorName;

    /**
     * 通用数据解析
     *
     * @param response
     * @return
     */
    public static List<TicketBean> parseTicketList(JSONObject response) {
        List<TicketBean> list = null;
        JSONObject temp = null;
        try {
            sta = response.getString("sta");
            msg = response.getString("msg");
            // The layout is nested: vendorName sits in response.data, and the ticket array is
            // response.data.data.
            JSONObject data = response.getJSONObject("data");
            // Read once before the loop, so a response without vendorName yields a null list even
            // if the tickets themselves are complete.
            String vendorName = data.getString("vendorName");
            JSONArray array_data = data.getJSONArray("data");
            // Up to here any failure returns null; from here on a failure returns the tickets
            // already added.
            list = new ArrayList<TicketBean>();
            int length = array_data.length();
            for (int i = 0; i < length; i++) {
                // There is no null check here; getJSONObject throws for an element that is not an
                // object, which ends the loop with a partial list.
                temp = array_data.getJSONObject(i);
                TicketBean ticketBean = new TicketBean();
                // Every value, prices included, is read with getString, so a key missing from any
                // element stops parsing at that element.
                ticketBean.setTicketNo(temp.getString("TicketNo"));
                ticketBean.setTicketName(temp.getString("TicketName"));
                ticketBean.setProductSize(temp.getString("ProductSize"));
                ticketBean.setSalePrice(temp.getString("SalePrice"));
                ticketBean.setHotSellEnd(temp.getString("HotSellEnd"));
                ticketBean.setCinemaPrice(temp.getString("CinemaPrice"));
                ticketBean.setWebMemo(temp.getString("WebMemo"));
                ticketBean.setValidType(temp.getString("ValidType"));
                ticketBean.setVendorName(vendorName);
                list.add(ticketBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Reads the static status set by the latest parse or setSta, not anything tied to a particular
     * list.
     */
    public static String getSta() {
        return sta;
    }


    public static void setSta(String sta) {
        TicketBean.sta = sta;
    }


    public static String getMsg() {
        return msg;
    }


    public static void setMsg(String msg) {
        TicketBean.msg = msg;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getHotSellEnd() {
        return hotSellEnd;
    }

    public void setHotSellEnd(String hotSellEnd) {
        this.hotSellEnd = hotSellEnd;
    }

    public String getCinemaPrice() {
        return cinemaPrice;
    }

    public void setCinemaPrice(String cinemaPrice) {
        this.cinemaPrice = cinemaPrice;
    }

    public String getWebMemo() {
        return webMemo;
    }

    public void setWebMemo(String webMemo) {
        this.webMemo = webMemo;
    }

    public String getValidType() {
        return validType;
    }

    public void setValidType(String validType) {
        this.validType = validType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String toString() {
        return "TicketBean [ticketNo=" + ticketNo + ", ticketName=" + ticketName + ", productSize=" + productSize
                + ", salePrice=" + salePrice + ", hotSellEnd=" + hotSellEnd + ", cinemaPrice=" + cinemaPrice
                + ", webMemo=" + webMemo + ", validType=" + validType + ", vendorName=" + vendorName + "]";
    }

}
