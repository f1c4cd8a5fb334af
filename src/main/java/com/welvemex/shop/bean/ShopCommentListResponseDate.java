/*
 * Turns a shop comment list response into an object holding sta, msg and a ShopCommentDate
 * payload. A sta of "0" short-circuits to an object with only sta and msg; any other sta lets Gson
 * map the whole response.
 */
package com.welvemex.shop.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommentListResponseDate {
    private String sta;
    private String msg;
    private ShopCommentDate data;
    public String getSta() {
        return sta;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ShopCommentDate getData() {
        return data;
    }

    public void setData(ShopCommentDate data) {
        this.data = data;
    }

    /**
     * Returns null for a null response, or when sta, or msg on the "0" path, is missing. Gson
     * mapping errors are not JSONExceptions, so they reach the caller.
     */
    public static ShopCommentListResponseDate parseShopListResponseData(JSONObject response){
        ShopCommentListResponseDate shopListResponsedata;
        if (response != null) {
        try {

            String sta = response.getString("sta");
            if ("0".equals(sta)){
                shopListResponsedata=new ShopCommentListResponseDate();

                    String errroMsg = response.getString("msg");
                shopListResponsedata.setSta(sta);
                shopListResponsedata.setMsg(errroMsg);
                return shopListResponsedata;
            }

            // An empty-string parentCategory is replaced by an empty object so Gson can map it
            String param = "\"parentCategory\":\"\",";
            // The match needs the exact compact text with its trailing comma, so a parentCategory
            // that is the last key of its object is left unchanged.
            String param2 = "\"parentCategory\":{\"id\":\"\",\"name\":\"\"},";
            shopListResponsedata = new Gson().fromJson(response.toString().replace(param, param2), ShopCommentListResponseDate.class);
            if (shopListResponsedata != null) {
                return shopListResponsedata;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        }
        return null;
    }
}
