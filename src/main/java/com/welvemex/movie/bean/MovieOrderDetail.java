/*
 * Maps an order-detail JSON object onto a MovieOrderDetail, with an optional nested BonusInfo that
 * holds the bonus fields. parseMovieOrderDetail is the single entry point: it fills the object
 * through the setters, reading most keys as required and a few only when present, and reads
 * bonus_info last. Every value, including prices, counts and the bonus price, is stored as a
 * String, so callers must convert values before doing arithmetic. Both classes implement
 * Serializable, so a parsed order can be written with Java serialization.
 */
package com.welvemex.movie.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影订单详细数据
 */
public class MovieOrderDetail implements Serializable{
    /** serialVersionUID   */
    private static final long serialVersionUID = 8381889990734715756L;
    //Id
    private String id;
    //订单编号
    private String orderNo;
    //电影院名称
    private String cinemaName;
    //体验厅品名
    private String hallName;
    //放映时间
    private String showTime;
    //放映日期
    private String showDate;
    //影片名称
    private String filmName;
    //座位信息
    private String seats;
    //核销码状态
    private String status;
    //数量
    private String num;
    //总额
    private String allMoney;
    //单价
    private String unitPrice;
    /** 优惠券类型（电影票，V吧币）*/
    private String ticketType;
    //手机号码
    private String mobileNo;
    //使用条件
    private String ticketingConditions;
    //供应商名称
    private String supplier;
    //有效期
    private String validityTime;
    /**核销数量*/
    private String usedNum;
    /**退单数量*/
    private String refundNum;
    //退款次数
    private String refund;
    //下单时间
    private String orderTime;
    //最多购买数
    private String upToBuyCount;
    //电影票名称
    private String ticketName;
    //使用范围
    private String validityScope;
    //用户余额支付
    private String balance_payment;
    //可用预存款余额
    private String available_predeposit;
    //订单总金额
    private String total_amount;
    //红包信息
    private BonusInfo bonus_info;

    /**
     * Returns null only for a null response. Nothing is caught here: a missing required key makes
     * org.json throw JSONException to the caller, so no partly filled object is returned. Keys
     * checked with has() are optional and stay null when absent. All amounts and counts are kept
     * as the strings received, with no numeric check.
     */
    public static MovieOrderDetail parseMovieOrderDetail(JSONObject response) throws JSONException {
        MovieOrderDetail movieOrderDetailBean;

        if(response == null){
            movieOrderDetailBean =null;
        }else{
            movieOrderDetailBean = new MovieOrderDetail();
            // total_amount and allMoney are read from separate keys and stored side by side;
            // nothing here checks that they agree, or that allMoney equals unitPrice times num.
            movieOrderDetailBean.setTotal_amount(response.getString("total_amount"));//总额
            movieOrderDetailBean.setStatus(response.getString("status"));
            movieOrderDetailBean.setCinemaName(response.getString("cinemaName"));// 电影院名称
            // Only nine keys are guarded by has(): ticketName, validityTime, validityScope,
            // hallName, showDate, showTime, seats, filmName and ticketingConditions. When the
            // response omits one of them, its getter returns null, so display code must allow null
            // for these nine fields only.
            if(response.has("ticketName")){
                movieOrderDetailBean.setTicketName(response.getString("ticketName"));//电影票名称
            }
            // balance_payment, available_predeposit and total_amount keep the response's
            // snake_case keys in their field names, unlike the camelCase keys read alongside them.
            movieOrderDetailBean.setBalance_payment(response.getString("balance_payment"));//用户余额支付
            movieOrderDetailBean.setUsedNum(response.getString("usedNum"));// 核销数量
            movieOrderDetailBean.setRefundNum(response.getString("refundNum"));// 退单数量
            movieOrderDetailBean.setUnitPrice(response.getString("unitPrice"));// 单价
            movieOrderDetailBean.setOrderTime(response.getString("orderTime"));// 下单时间
            movieOrderDetailBean.setId(response.getString("id"));// id
            if(response.has("validityTime")){
                movieOrderDetailBean.setValidityTime(response.getString("validityTime"));//有效期
            }
            movieOrderDetailBean.setNum(response.getString("num"));//数量
            movieOrderDetailBean.setOrderNo(response.getString("orderNo"));// 订单编号
            movieOrderDetailBean.setRefund(response.getString("refund"));// 退款次数
            // Required for every order; the raw code from the response is kept without being
            // checked against any list of ticket types.
            movieOrderDetailBean.setTicketType(response.getString("ticketType"));// 票的类型
            movieOrderDetailBean.setAllMoney(response.getString("allMoney"));// 总额
            movieOrderDetailBean.setUpToBuyCount(response.getString("upToBuyCount"));// 最多购买数
            // The setter is named setAvailablePredeposit while the key and field are named
            // available_predeposit, so a search for the key alone will miss this call.
            movieOrderDetailBean.setAvailablePredeposit(response.getString("available_predeposit"));// 可用预存款余额
            movieOrderDetailBean.setSupplier(response.getString("supplier"));//供应商名称
            movieOrderDetailBean.setMobileNo(response.getString("mobileNo"));// 手机号码
            if(response.has("validityScope")){
                movieOrderDetailBean.setValidityScope(response.getString("validityScope"));//优惠券使用范围
            }
            if(response.has("hallName")){
                movieOrderDetailBean.setHallName(response.getString("hallName"));//体验厅品名
            }
            if(response.has("showDate")){
                movieOrderDetailBean.setShowDate(response.getString("showDate"));//放映日期
            }
            if(response.has("showTime")){
                movieOrderDetailBean.setShowTime(response.getString("showTime"));//放映时间
            }
            if(response.has("seats")){
                movieOrderDetailBean.setSeats(response.getString("seats"));//座位信息
            }
            if(response.has("filmName")){
                movieOrderDetailBean.setFilmName(response.getString("filmName"));//影片名称
            }
            if(response.has("ticketingConditions")){
                movieOrderDetailBean.setTicketingConditions(response.getString("ticketingConditions"));//使用条件
            }

            // get throws JSONException when bonus_info is absent, so the key itself is required
            // even though its content is optional. An empty string marks an order with no bonus
            // and leaves bonus_info null.
            Object object = response.get("bonus_info");
            if(object != null && !object.equals("")){
                BonusInfo bonusInfo = new BonusInfo();
                // Re-reads the same key as a JSONObject. A non-empty value that is not an object,
                // or an object lacking id, batch_name, price or status, throws to the caller, and
                // no order is returned.
                JSONObject bonusInfoObject = response.getJSONObject("bonus_info");
                bonusInfo.setId(bonusInfoObject.getString("id"));
                bonusInfo.setBatch_name(bonusInfoObject.getString("batch_name"));
                bonusInfo.setPrice(bonusInfoObject.getString("price"));
                bonusInfo.setStatus(bonusInfoObject.getString("status"));
                // Attached only after all four bonus fields are read, so a returned order never
                // holds a half-filled BonusInfo.
                movieOrderDetailBean.setBonus_info(bonusInfo);
            }
        }
        return movieOrderDetailBean;
    }
    public String getOrderTime() {
        return orderTime;
    }
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public String getShowDate() {
        return showDate;
    }
    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }
    public String getRefund() {
        return refund;
    }
    public void setRefund(String refund) {
        this.refund = refund;
    }
    public String getUpToBuyCount() {
        return upToBuyCount;
    }
    public void setUpToBuyCount(String upToBuyCount) {
        this.upToBuyCount = upToBuyCount;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getCinemaName() {
        return cinemaName;
    }
    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }
    public String getShowTime() {
        return showTime;
    }
    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
    public String getFilmName() {
        return filmName;
    }
    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
    public String getSeats() {
        return seats;
    }
    public void setSeats(String seats) {
        this.seats = seats;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getAllMoney() {
        return allMoney;
    }
    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }
    public String getNum() {
        return num;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public String getUnitPrice() {
        return unitPrice;
    }
    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
    public String getTicketType() {
        return ticketType;
    }
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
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
    public String getTicketName() {
        return ticketName;
    }
    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
    public String getValidityScope() {
        return validityScope;
    }
    public void setValidityScope(String validityScope) {
        this.validityScope = validityScope;
    }
    public String getMobileNo() {
        return mobileNo;
    }
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
    public String getTicketingConditions() {
        return ticketingConditions;
    }
    public void setTicketingConditions(String ticketingConditions) {
        this.ticketingConditions = ticketingConditions;
    }
    public String getSupplier() {
        return supplier;
    }
    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }
    public String getValidityTime() {
        return validityTime;
    }
    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }
    public String getHallName() {
        return hallName;
    }
    public void setHallName(String hallName) {
        this.hallName = hallName;
    }
    public String getTotal_amount() {
        return total_amount;
    }
    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }
    public String getBalance_payment() {
        return balance_payment;
    }
    public void setBalance_payment(String balance_payment) {
        this.balance_payment = balance_payment;
    }
    /**
     * These accessors use camelCase for available_predeposit, unlike the snake_case accessors such
     * as getTotal_amount and getBalance_payment.
     */
    public String getAvailablePredeposit() {
        return available_predeposit;
    }
    public void setAvailablePredeposit(String available_predeposit) {
        this.available_predeposit = available_predeposit;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public BonusInfo getBonus_info() {
        return bonus_info;
    }
    public void setBonus_info(BonusInfo bonus_info) {
        this.bonus_info = bonus_info;
    }
    /**
     * Prints every field; bonus_info is printed through BonusInfo.toString, or as "null" when the
     * order has no bonus.
     */
    @Override
    public String toString() {
        return "MovieOrderDetail [id=" + id + ", orderNo=" + orderNo + ", cinemaName=" + cinemaName + ", hallName=" + hallName + ", showTime=" + showTime + ", showDate=" + showDate + ", filmName=" + filmName + ", seats=" + seats + ", status=" + status + ", num=" + num + ", allMoney=" + allMoney + ", unitPrice=" + unitPrice + ", ticketType=" + ticketType + ", mobileNo=" + mobileNo + ", ticketingConditions=" + ticketingConditions + ", supplier=" + supplier + ", validityTime=" + validityTime + ", usedNum=" + usedNum
                + ", refundNum=" + refundNum + ", refund=" + refund + ", orderTime=" + orderTime + ", upToBuyCount=" + upToBuyCount + ", ticketName=" + ticketName + ", validityScope=" + validityScope + ", available_predeposit=" + available_predeposit + ", total_amount=" + total_amount + ", balance_payment=" + balance_payment + ", bonus_info=" + bonus_info + "]";
    }

    /**
     * Bonus attached to an order, filled only by parseMovieOrderDetail from the bonus_info object;
     * all four values are kept as strings, price included.
     */
    public static class BonusInfo implements Serializable{
        private String id;
        private String price;
        private String batch_name;
        private String status;
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        /**
         * The parameter is named balance, but the value is stored as the bonus price;
         * setBatch_name reuses the same parameter name for batch_name.
         */
        public void setPrice(String balance) {
            this.price = balance;
        }

        public String getBatch_name() {
            return batch_name;
        }

        public void setBatch_name(String balance) {
            this.batch_name = balance;
        }

        public  String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Labels the output bonus_info, matching the response key rather than the class name.
         */
        @Override
        public String toString(){
            return "bonus_info [id=" + id + ", Price=" + price + ", batch_name=" + batch_name + ", status=" + status + "]";
        }
    }
}
