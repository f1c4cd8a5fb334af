/*
 * Turns an order-list JSON response into StoreOrderBean objects, each with its order fields and a
 * list of nested Goods items. parse first copies the top-level sta, msg and data.total values into
 * static fields, and only then builds the rows. Callers should therefore read StoreOrderBean.sta
 * and StoreOrderBean.total only after parse returns, and each later call overwrites them as it
 * reads them. Every bean created by one parse call shares one goods map keyed by order_id, which
 * holds the goods of all orders in that response. Both classes are Serializable so that a bean's
 * map can travel in an Intent bundle.
 */
package com.welvemex.storeorder.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreOrderBean implements Serializable {

    private static final long serialVersionUID = 1623801593559574129L;

    /**
     * The order fields keep the JSON text as received, so amounts and counts are strings, and each
     * one is an empty string when its key is absent.
     */
    private String address;
    /**
     * This points to the map shared by all beans of the same parse call, not to this order's goods
     * alone, so look up this order's goods by its order_id.
     */
    private HashMap<String, List<Goods>> goodsMap;
    private String goods_numbers;
    private String order_amount;
    private String order_id;
    private String order_sn;
    private String refund_amount;
    private String shipping_code;
    private String shipping_express;
    private String shipping_fee;
    private String state_info;
    private String store_id;
    private String store_name;
    private String tel_phone;
    private String true_name;

    /**
     * 返回的标识=1或0
     */
    public static String sta;

    /**
     * 返回信息
     */
    public static String msg;

    /**
     * 返回总条数
     */
    public static String total;

    /**
     * 数据集合
     */
    public static List<StoreOrderBean> data;

    // 解析得到StoreOrderBean
    public static List<StoreOrderBean> parse(JSONObject response) {
        // This stays null if the response lacks sta, msg, data, total or rows, because getString,
        // getJSONObject and getJSONArray throw JSONException and the catch returns the variable as
        // it is.
        List<StoreOrderBean> orderBeanList = null;
        try {
            sta = response.getString("sta");
            msg = response.getString("msg");
            JSONObject jsonObject = response.getJSONObject("data");
            total = jsonObject.getString("total");
            JSONArray rows = jsonObject.getJSONArray("rows");
            // The list is created only after the header values have been read, so if a row fails
            // later, the catch returns the rows added so far.
            orderBeanList = new ArrayList<>();

            // One map serves the whole response: each row adds its order_id entry and every bean
            // gets the same map reference. Two rows with the same order_id keep only the later
            // goods list.
            HashMap<String, List<Goods>> goodsHashMap = new HashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject orderJson = (JSONObject) rows.get(i);
                if (null == orderJson) {
                    continue;
                }
                StoreOrderBean storeOrderBean = new StoreOrderBean();
                // optString yields an empty string for an absent key, so a missing order field
                // never throws here.
                storeOrderBean.setOrder_id(orderJson.optString("order_id"));
                storeOrderBean.setOrder_sn(orderJson.optString("order_sn"));
                storeOrderBean.setStore_id(orderJson.optString("store_id"));
                storeOrderBean.setStore_name(orderJson.optString("store_name"));
                storeOrderBean.setState_info(orderJson.optString("state_info"));
                storeOrderBean.setGoods_numbers(orderJson.optString("goods_numbers"));
                storeOrderBean.setOrder_amount(orderJson.optString("order_amount"));
                storeOrderBean.setShipping_fee(orderJson.optString("shipping_fee"));
                storeOrderBean.setRefund_amount(orderJson.optString("refund_amount"));
                storeOrderBean.setTrue_name(orderJson.optString("true_name"));
                storeOrderBean.setAddress(orderJson.optString("address"));
                storeOrderBean.setTel_phone(orderJson.optString("tel_phone"));
                storeOrderBean.setShipping_code(orderJson.optString("shipping_code"));
                storeOrderBean.setShipping_express(orderJson.optString("shipping_express"));
                // A missing or non-array goods value becomes an empty array, which gives the order
                // an empty goods list.
                JSONArray goods = orderJson.optJSONArray("goods") != null ? orderJson.optJSONArray("goods") : new JSONArray();
                List<Goods> arrGoods = new ArrayList<>();
                for (int j = 0; j < goods.length(); j++) {
                    JSONObject jsonGoods = (JSONObject) goods.get(j);
                    if (null == jsonGoods) {
                        continue;
                    }
                    // Goods is an inner, non-static class, so it needs an enclosing
                    // StoreOrderBean, and a fresh one is created for each item. An inner instance
                    // keeps a reference to its enclosing object, so serializing a Goods also
                    // serializes that empty bean.
                    Goods good = Objects.requireNonNull(new StoreOrderBean()).new Goods();
                    good.setGoods_id(jsonGoods.optString("goods_id"));
                    good.setGoods_images(jsonGoods.optString("goods_images"));
                    good.setGoods_name(jsonGoods.optString("goods_name"));
                    good.setGoods_num(jsonGoods.optString("goods_num"));
                    good.setGoods_price(jsonGoods.optString("goods_price"));
                    good.setSpec_info(jsonGoods.optString("spec_info"));
                    arrGoods.add(good);
                }
                // With orders A and B in rows, after the loop the map holds A's goods under A's id
                // and B's goods under B's id, and both beans point to it.
                goodsHashMap.put(orderJson.optString("order_id"), arrGoods);
                storeOrderBean.setGoodsMap(goodsHashMap);
                orderBeanList.add(storeOrderBean);
            }
        } catch (JSONException e) {
            // The error is only printed, so callers see either null or a partial list, along with
            // any static header values set before the failure.
            e.printStackTrace();
        }
        return orderBeanList;
    }


    /**
     * Holds one line item of an order, with every value a string from the goods JSON array; parse
     * creates each one through an enclosing instance.
     */
    public class Goods implements Serializable {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = -6945953566208299168L;

        private String goods_id;
        private String goods_images;
        private String goods_name;
        private String goods_num;
        private String goods_price;
        private String spec_info;


        public Goods() {
        }


        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_images() {
            return goods_images;
        }

        public void setGoods_images(String goods_images) {
            this.goods_images = goods_images;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getSpec_info() {
            return spec_info;
        }

        public void setSpec_info(String spec_info) {
            this.spec_info = spec_info;
        }

    }

    /**
     * Returns the shared per-response map; the field comment explains how it is keyed.
     */
    public HashMap<String, List<Goods>> getGoodsMap() {
        return goodsMap;
    }

    public void setGoodsMap(HashMap<String, List<Goods>> goodsMap) {
        this.goodsMap = goodsMap;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGoods_numbers() {
        return goods_numbers;
    }

    public void setGoods_numbers(String goods_numbers) {
        this.goods_numbers = goods_numbers;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public void setShipping_code(String shipping_code) {
        this.shipping_code = shipping_code;
    }

    public String getShipping_express() {
        return shipping_express;
    }

    public void setShipping_express(String shipping_express) {
        this.shipping_express = shipping_express;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getState_info() {
        return state_info;
    }

    public void setState_info(String state_info) {
        this.state_info = state_info;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    /**
     * This static list is shared by every caller, and parse does not fill it.
     */
    public static List<StoreOrderBean> getData() {
        return data;
    }

    public static void setData(List<StoreOrderBean> data) {
        StoreOrderBean.data = data;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }
}
