/*
 * Turns the "data" array of an order-list response into MovieTicket objects, one per array
 * element, using Gson to copy each element's keys onto fields with the same names. parse walks the
 * array and hands each element to parseMovieTicket; the getters and setters then expose the copied
 * values, all as strings. The businessType field tells apart the kinds of order held in the same
 * list.
 */
package com.welvemex.movie.bean;

import com.welvemex.common.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影Ticket数据
 */
public class MovieTicket{
    //id
    private String id;
    //订单编号
    private String orderNo;
    //电影院名称
    private String cinemaName;
    //影片名称
    private String filmName;
    //图片
    private String imageUrl;
    //单价
    private String price;
    //数量
    private String count;
    //核销数量
    private String usedNum;
    /**退单数量*/
    private String refundNum;
    //总额
    private String allMoney;
    //状态
    private String status;
    //付款状态
    private String payStatus;
    //业务类型（1：电影票；2：卖品；3：优惠券；4：充值）
    private String businessType;
    //下单时间
    private String orderTime;
    //放映时间
    private String showTime;

    /**
     * Returns null only for a null response. The list is created before "data" is read, so a
     * missing or non-array "data" gives an empty list, and a failure on one element returns the
     * elements parsed before it. Exceptions are printed, never thrown.
     */
    public static List<MovieTicket> parse(JSONObject response) {
        List<MovieTicket> mList = null;
        // Logs before the null check, so a null response is logged as "response:  null" before
        // null is returned.
        LogUtils.i(MovieTicket.class.getName(), "response:  "+response);
        if (response != null) {
            try {
                mList = new ArrayList<MovieTicket>();
                JSONArray array = response.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if(item == null) continue;
                    MovieTicket mMovieTicket = new MovieTicket();
                    mMovieTicket = parseMovieTicket(item);
                    mList.add(mMovieTicket);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    /**
     * Gson matches JSON keys to field names exactly: a key spelled "OrderNo" or "order_no" leaves
     * orderNo null, and keys with no matching field are ignored. Gson writes the fields directly
     * without calling the setters, and a JSON number read into a String field such as price is
     * kept as its text. Malformed content throws Gson's unchecked exception rather than the
     * declared JSONException.
     */
    public static MovieTicket parseMovieTicket(JSONObject response) throws JSONException {
        MovieTicket mMovieTicket = null;
        Gson gson = new Gson();
        if (response == null)
            mMovieTicket = null;
        else {
            // The JSONObject is turned back into JSON text because Gson parses from text here.
            mMovieTicket = gson.fromJson(response.toString(), MovieTicket.class);
            if(mMovieTicket == null){
                mMovieTicket = null;
            }
        }
        return mMovieTicket;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderNo(String mOrderNo) {
        this.orderNo = mOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setCinemaName(String mCinemaName) {
        this.cinemaName = mCinemaName;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setFilmName(String mFilmName) {
        this.filmName = mFilmName;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setImageUrl(String mImageUrl) {
        this.imageUrl = mImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setCount(String mCount) {
        this.count = mCount;
    }

    public String getCount() {
        return count;
    }

    public void setAllMoney(String mAllMoney) {
        this.allMoney = mAllMoney;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setStatus(String mStatus) {
        this.status = mStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setPayStatus(String mPayStatus) {
        this.payStatus = mPayStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setBusinessType(String mBusinessType) {
        this.businessType = mBusinessType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setOrderTime(String mOrderTime) {
        this.orderTime = mOrderTime;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(String usedNum) {
        this.usedNum = usedNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public void setRefundNum(String refundNum) {
        this.refundNum = refundNum;
    }

    @Override
    public String toString() {
        return "MovieTicket [id=" + id + ", orderNo=" + orderNo + ", cinemaName=" + cinemaName + ", filmName=" + filmName + ", imageUrl=" + imageUrl + ", price=" + price + ", count=" + count + ", usedNum=" + usedNum
                + ", refundNum=" + refundNum + ", allMoney=" + allMoney + ", status=" + status + ", payStatus=" + payStatus + ", businessType=" + businessType + ", orderTime=" + orderTime + ", showTime=" + showTime + "]";
    }


}
