/*
 * Builds the parameter maps that the app's HTTP requests send, one static method per request kind,
 * with no fields and no state kept between calls. Apart from the two string-joining helpers, each
 * method creates a new HashMap of String keys to String values, fills it from its arguments and
 * returns it to the caller, who then owns it; addDiscountInfo returns null instead when it gets no
 * bean. Many methods add a key only when its argument passes a null, empty or isBlank check, and
 * some add fixed values such as publisher "1". A few add an MD5 signature or an XXTEA-and-Base64
 * password, one reads a city id from the MapUtil singleton, and numbers are turned into decimal
 * text before they are stored.
 */
package com.welvemex.common.https;

import android.content.Context;

import com.welvemex.common.util.Base64;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.MD5Encoder;
import com.welvemex.common.util.MapUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.XXTEA;
import com.welvemex.hotel.bean.CommitOrderbean;
import com.welvemex.hotel.bean.EnsureInfoBean;
import com.welvemex.issuediscount.bean.DiscountInfoBean;

import java.util.HashMap;
import java.util.List;

/**
 * Each method returns a HashMap, which accepts null values. An argument that is null and not
 * filtered by the method therefore becomes a key with a null value, and how it is sent depends on
 * the HTTP code that reads the map. A HashMap also keeps no insertion order, so nothing that reads
 * these maps may rely on keys coming out in the order they were put.
 */
public class RequestParamsHelper {

    // 电影选座订单
    public static HashMap<String, String> getCreateSeatTicketOrderParams(String userId,
                                                                         String mobile, String cinemaNo, String filmNo,
                                                                         String seqNo, String seats, String cityNo,
                                                                         String locNo, String seatType, String orderFrom) {
        // The ten arguments go under keys of the same names. publisher is fixed at "1", the value
        // that several other ticket and order builders in this class also add. seats is sent as
        // the single string the caller passes, so any list of seats must already be in the form
        // the request expects.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("cinemaNo", cinemaNo);
        params.put("filmNo", filmNo);
        params.put("seqNo", seqNo);
        params.put("seats", seats);
        params.put("cityNo", cityNo);
        params.put("locNo", locNo);
        params.put("seatType", seatType);
        params.put("orderFrom", orderFrom);
        params.put("publisher", "1");
        return params;
    }

    public static HashMap<String, String> getSeatListParams(String userId,
                                                            String seqNo) {
        // Sends the session identified by seqNo for the given user, plus the same fixed publisher
        // "1" that the seat order above carries.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("seqNo", seqNo);
        params.put("publisher", "1");

        return params;
    }

    // 查票
    public static HashMap<String, String> getTicketListParams(String areaNo,
                                                              String cinemaNo) {
        // Both keys are stored without a null check. getShowtimeAreaCinemaParams below builds the
        // same two-key map.
        HashMap<String, String> params = new HashMap<>();
        params.put("areaNo", areaNo);
        params.put("cinemaNo", cinemaNo);

        return params;
    }

    public static HashMap<String, String> getShowtimeCinemaFilmParams(String cinemaNo, String filmNo) {
        // Pairs a cinema with a film. The show-time variant below pairs an area with a cinema
        // instead.
        HashMap<String, String> params = new HashMap<>();
        params.put("cinemaNo", cinemaNo);
        params.put("filmNo", filmNo);
        return params;
    }

    public static HashMap<String, String> getShowtimeAreaCinemaParams(String areaNo, String cinemaNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("areaNo", areaNo);
        params.put("cinemaNo", cinemaNo);
        return params;
    }

    public static HashMap<String, String> getCinemaDetailParams(String cinemaNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cinemaNo", cinemaNo);
        return params;
    }

    /**
     * isParater is passed through untouched under its own odd key name; this method gives no
     * meaning to its values.
     */
    public static HashMap<String, String> getFilmDetailParams(String filmNo, String isParater) {
        HashMap<String, String> params = new HashMap<>();
        params.put("filmNo", filmNo);
        params.put("isParater", isParater);
        return params;
    }


    /**
     * Sends orderNumber, the same single key that getCancelOrderParams uses, so the two requests
     * differ only by the endpoint they are sent to.
     */
    public static HashMap<String, String> getOrderDetailParams(String orderNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);

        return params;
    }

    public static HashMap<String, String> getOrderListParams(String userId, String style) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("style", style);

        return params;
    }

    /**
     * Unlike getOrderListParams, this looks orders up by guestMobile instead of userId, with style
     * keeping the same key in both.
     */
    public static HashMap<String, String> getOrderListParams1(String style, String guestMobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("style", style);
        params.put("guestMobile", guestMobile);

        return params;
    }

    /**
     * The five hotel, room, plan and date values are copied unchanged. Dates are whatever strings
     * the caller formats, because no date handling happens here.
     */
    public static HashMap<String, String> getSingleRoomInfoParams(String dldHotelId, String roomId, String planId, String comeDate, String leaveDate) {

        HashMap<String, String> params = new HashMap<>();
        params.put("dldHotelId", dldHotelId);
        params.put("roomId", roomId);
        params.put("planId", planId);
        params.put("comeDate", comeDate);
        params.put("leaveDate", leaveDate);

        return params;
    }

    /**
     * Copies twelve order fields from the CommitOrderbean and then seven card and identity fields
     * from the EnsureInfoBean. Both beans must be non-null because their getters are called
     * directly. The twelve order keys match getCommitOrderWithoutEnsureParams exactly, so a change
     * to the order fields must be made in both methods to keep the two requests alike.
     */
    public static HashMap<String, String> getCommitOrderWithEnsureParams(CommitOrderbean bean, EnsureInfoBean ensureInfoBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bean.getUserId());
        params.put("orderFrom", bean.getOrderFrom());
        params.put("dldHotelId", bean.getDldHotelId());

        params.put("roomId", bean.getRoomId());
        params.put("planId", bean.getPlanId());
        params.put("roomNum", bean.getRoomNum());
        params.put("guestName", bean.getGuestName());
        params.put("guestMobile", bean.getGuestMobile());
        params.put("comeDate", bean.getComeDate());
        params.put("leaveDate", bean.getLeaveDate());
        params.put("orderUuid", bean.getOrderUuid());
        params.put("lastComeTime", bean.getLastComeTime());

        params.put("creditCardNo", ensureInfoBean.getCreditCardNo());
        params.put("creditCardCode", ensureInfoBean.getCreditCardCode());
        params.put("creditCardYear", ensureInfoBean.getCreditCardYear());
        params.put("creditCardMonth", ensureInfoBean.getCreditCardMonth());
        params.put("creditCardUsername", ensureInfoBean.getCreditCardUsername());
        params.put("userCardType", ensureInfoBean.getUserCardType());
        params.put("userCardNo", ensureInfoBean.getUserCardNo());
        return params;
    }

    public static HashMap<String, String> getCommitOrderWithoutEnsureParams(CommitOrderbean bean) {

        // Builds the same twelve order keys as getCommitOrderWithEnsureParams and leaves out every
        // card and identity key; bean must be non-null.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", bean.getUserId());
        params.put("orderFrom", bean.getOrderFrom());
        params.put("dldHotelId", bean.getDldHotelId());

        params.put("roomId", bean.getRoomId());
        params.put("planId", bean.getPlanId());
        params.put("roomNum", bean.getRoomNum());
        params.put("guestName", bean.getGuestName());
        params.put("guestMobile", bean.getGuestMobile());
        params.put("comeDate", bean.getComeDate());
        params.put("leaveDate", bean.getLeaveDate());
        params.put("orderUuid", bean.getOrderUuid());
        params.put("lastComeTime", bean.getLastComeTime());

        return params;
    }

    public static HashMap<String, String> getSendMobileCodeParams(String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        return params;
    }

    /**
     * The verificationCode argument goes out under the shorter key vcode, the key that the
     * bound-phone and VoIP builders below also use.
     */
    public static HashMap<String, String> getCheckMobileCodeParams(String mobile, String verificationCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vcode", verificationCode);

        return params;
    }

    public static HashMap<String, String> getCancelOrderParams(String orderNumber) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        return params;
    }

    /**
     * 添加 优惠信息
     *
     * @param discountBean    优惠
     * @param imgDataBaseList 图片的基本数据
     * @return
     */
    public static HashMap<String, String> addDiscountInfo(DiscountInfoBean discountBean, List<String> imgDataBaseList) {
        // When discountBean is null the map is dropped and null is returned rather than an empty
        // map, so callers must test the result. Otherwise the bean's fields are copied, with
        // getTitle sent as disName and getPhone sent as tel.
        HashMap<String, String> params = new HashMap<>();
        if (null == discountBean) {
            params = null;
        } else {
            params.put("storeClass", discountBean.getStoreClass());
            params.put("favorableTerms", discountBean.getFavorableTerms());
            params.put("startTime", discountBean.getStartTime());
            params.put("endTime", discountBean.getEndTime());
            params.put("areaCode", discountBean.getAreaCode());
            params.put("disName", discountBean.getTitle());

            // getDisType() must not return null, because toString is called on it. The stored
            // value is that text minus its first and last characters, so a value that prints like
            // a list, for example [1, 3], is sent as 1, 3 with the comma and space kept.
            String disType = discountBean.getDisType().toString();
            if (!StringUtils.isBlank(disType)) {
                params.put("disType", disType.substring(1, disType.length() - 1));
                params.put("disType", disType.substring(1, disType.length() - 1));
            }
            LogUtils.e("请求参数", "disType==" + disType.substring(1, disType.length() - 1));
            LogUtils.e("请求参数", "disType==" + disType.substring(1, disType.length() - 1));

            params.put("disLowest", discountBean.getDisLowest());
            params.put("disHighest", discountBean.getDisHighest());
            params.put("tel", discountBean.getPhone());

            params.put("address", discountBean.getAddress());
            params.put("disDes", discountBean.getDisDes());

            // imgDataBaseList must be non-null. A List prints its elements in brackets separated
            // by a comma and a space, so ["a","b"] becomes "[a, b]" and imgData is sent as "a, b".
            // An empty list prints "[]", which passes the blank check and leaves an empty imgData
            // value.
            String str = imgDataBaseList.toString();
            if (!StringUtils.isBlank(str)) {
                params.put("imgData", str.substring(1, str.length() - 1));
                params.put("imgData", str.substring(1, str.length() - 1));
            }
        }

        return params;
    }

    public static HashMap<String, String> getCityArea(String cityKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityKey", cityKey);
        return params;
    }

    public static HashMap<String, String> getCityArea2(String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        return params;
    }

    public static HashMap<String, String> CategoryIDParams(String sc_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sc_id", sc_id);
        return params;
    }

    /**
     * Here publisher comes from the caller, while the seat, ticket and confirm-order builders fix
     * it at "1". The page number goes under curpage.
     */
    public static HashMap<String, String> getDiscountList(String userId, String publisher, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("publisher", publisher);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * Sends the id of the discount entry to remove, together with the same userId and
     * caller-supplied publisher pair that getDiscountList sends.
     */
    public static HashMap<String, String> getDelDiscountInfo(String userId, String publisher, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("publisher", publisher);
        params.put("id", id);
        return params;
    }

    /**
     * 修改密码
     *
     * @param userName
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public static HashMap<String, String> getChangePasswordParams(String userName, String oldPassword, String newPassword) {
        // Both passwords go into the map exactly as passed. getChangPawParams further down builds
        // a similar request under the keys username, oldPwd and newPwd.
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return params;
    }

    /**
     * validate carries the code the user typed and findType is passed through untouched.
     * getConfirmChangesParams below reuses the validate key next to the new password.
     */
    public static HashMap<String, String> getCheckVerificationCodeParams(String findType, String validate, String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("findType", findType);
        params.put("validate", validate);
        params.put("mobile", mobile);
        return params;
    }

    public static HashMap<String, String> getConfirmChangesParams(String mobile, String validate, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("validate", validate);
        params.put("password", password);
        return params;
    }

    public static HashMap<String, String> getSendVerificationCodeMailboxParams(String username) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        return params;
    }


    /**
     * 搜索结果
     *
     * @param citycode
     * @param X
     * @param Y
     * @param curpage
     * @param pageSize
     * @param dist
     * @return
     */
    public static HashMap<String, String> getAroundBookParams(String citycode, String X, String Y, int curpage, int pageSize, int dist) {
        // X and Y are checked one at a time, so one coordinate can be sent without the other,
        // while getTopRecommendeDiscountParams needs both. The ints become text by concatenation
        // with "": curpage 2, pageSize 20 and dist 3000 give "2", "20" and "3000", with curpage
        // sent under the key page.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("citycode", citycode);
        if (!StringUtils.isBlank(X)) {
            params.put("X", X);
        }
        if (!StringUtils.isBlank(Y)) {
            params.put("Y", Y);
        }

        params.put("page", curpage + "");
        params.put("pageSize", pageSize + "");
        params.put("dist", dist + "");

        return params;
    }

    public static HashMap<String, String> getAroundDiscountParams(String citycode, String X, String Y, int curpage, int pageSize, int dist) {
        // Builds the same key set, by the same rules, as getAroundBookParams above: citycode, X
        // and Y each kept only when not blank, and page, pageSize and dist as text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("citycode", citycode);
        if (!StringUtils.isBlank(X)) {
            params.put("X", X);
        }
        if (!StringUtils.isBlank(Y)) {
            params.put("Y", Y);
        }

        params.put("page", curpage + "");
        params.put("pageSize", pageSize + "");
        params.put("dist", dist + "");
        return params;
    }

    public static HashMap<String, String> getBrandBusinessParams(String citycode, int curpage, int pageSize) {
        // Uses the key cityCode with a capital C, while the nearby around-search builders use
        // citycode. The map holds only cityCode and pageSize.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cityCode", citycode);
        params.put("pageSize", pageSize + "");

        return params;
    }

    public static HashMap<String, String> getTopRecommendeDiscountParams(String citycode, String X, String Y, int curpage, int pageSize) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("citycode", citycode);

        // Both coordinates must be non-blank for either to be sent, so a half-known location sends
        // neither. Here the page number goes under curpage, while the around-search builders use
        // page.
        if (!StringUtils.isBlank(X) && !StringUtils.isBlank(Y)) {
            params.put("X", X);
            params.put("Y", Y);
        }

        params.put("curpage", curpage + "");
        params.put("pageSize", pageSize + "");

        return params;
    }

    public static HashMap<String, String> getTopRecommendedBookParams(String citycode, String x, String y, int curpage, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Follows the same rules as the method above but uses the keys cityCode, x and y in
        // different case, so the two can't share a key list.
        params.put("cityCode", citycode);

        if (!StringUtils.isBlank(x) && !StringUtils.isBlank(y)) {
            params.put("x", x);
            params.put("y", y);
        }

        params.put("curpage", curpage + "");
        params.put("pageSize", pageSize + "");

        return params;
    }

    /**
     * 登入
     *
     * @param username
     * @param password
     * @return
     */
    public static HashMap<String, String> getLoginParams(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return params;
    }

    /**
     * 注册
     *
     * @param userName
     * @param password
     * @param verificationCode
     * @return
     */
    public static HashMap<String, String> getRegisterParams(String userName, String password, String verificationCode, String SpreadNumber) {
        // reg_source is fixed to "android_mobile" on every call, and SpreadNumber keeps its
        // capitalised key exactly as written.
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", userName);
        params.put("password", password);
        params.put("verificationCode", verificationCode);
        params.put("SpreadNumber", SpreadNumber);
        params.put("reg_source", "android_mobile");

        return params;
    }

    public static HashMap<String, String> postSendMobileCodeParams(String telephone) {
        // This one-argument overload always sends just mobile. The two-argument overload further
        // down also adds userId when it is not blank.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", telephone);
        return params;
    }


    /**
     * 优惠
     *
     * @param shopId
     * @param userId
     * @param commentText
     * @return
     */
    public static HashMap<String, String> getDiscountCommentParams(String shopId, String userId, String commentText) {
        // commentText is sent under the key writeComment, not under a key of its own name.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        params.put("userId", userId);
        params.put("writeComment", commentText);

        return params;
    }

    public static HashMap<String, String> getShopCommentListParams(String shopId, String userId, String page, String pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // shopId and userId are dropped when null or exactly empty, while whitespace-only values
        // still go out. page and pageSize are always put, even when null.
        if (shopId != null && !shopId.equals("")) {
            params.put("shopId", shopId);
        }
        if (userId != null && !userId.equals("")) {
            params.put("userId", userId);
        }
        params.put("page", page);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * 优惠
     *
     * @param disId
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getDiscountCommentListParams(String disId, String userId, String page, String pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only null is filtered here, so an empty string is still sent. disId travels under the
        // key discountId.
        if (disId != null) {
            params.put("discountId", disId);
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        if (page != null) {
            params.put("page", page);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }


        return params;
    }

    /**
     * 获取个人信息
     *
     * @param userName
     * @return
     */
    public static HashMap<String, String> getUserInfo(String userName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", userName);
        return params;
    }

    public static HashMap<String, String> getModifiedUserinfo(String infoType, String content, String username) {
        // infoType becomes the key itself. The map normally has two entries: infoType "nickname"
        // with content "abc" gives {userName, nickname=abc}. If infoType is "userName", content
        // overwrites the username just stored and the map holds one entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", username);
        params.put(infoType, content);
        return params;
    }

    /**
     * 第3方登陆
     *
     * @param source
     * @param type
     * @param openid
     * @param nickname
     * @return
     */
    public static HashMap<String, String> getThirdLoginParams(String source, String type, String openid, String nickname) {
        // The four third-party sign-in values go out unchanged under their own names, with no
        // filtering or defaults.
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("type", type);
        params.put("openid", openid);
        params.put("nickname", nickname);
        return params;

    }

    /**
     * 获取购物列表的方法。
     *
     * @param categore
     * @param pageSize
     */
    public static HashMap<String, String> getShopList(String citycode,
                                                     String locationX,
                                                     String locationY,
                                                     String categore,
                                                     String pageSize,
                                                     String pageIndex,
                                                     String searchText,
                                                     String dist,
                                                     String cardType) {
        // Logs the category before any filtering, so the log shows the raw value even when the map
        // ends up without categore.
        LogUtils.i("categoryCode", "最后传入的参数是cityCode====" + "categore:" + categore);
        HashMap<String, String> params = new HashMap<>();
        params.put("citycode", citycode);
        // Coordinates are sent as a pair only when neither is blank, under upper-case X and Y.
        if (!StringUtils.isBlank(locationX) && !StringUtils.isBlank(locationY)) {
            params.put("X", locationX);
            params.put("Y", locationY);
        }
        // categore is left out when blank or when it equals "9999"; any other value is sent as
        // given.
        if (!StringUtils.isBlank(categore) && !categore.equals("9999")) {
            params.put("categore", categore);
        }
        // cardType must be non-null, because equals is called on it directly. The value "0" leaves
        // the key out.
        if (!cardType.equals("0")) {
            params.put("cardType", cardType);
        }

        // pageIndex goes under the key page and pageSize under pageSize. searchText and dist below
        // are added only when not blank.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        if (!StringUtils.isBlank(searchText)) {
            params.put("searchText", searchText);
        }
        if (!StringUtils.isBlank(dist)) {
            params.put("dist", dist);
        }
        return params;

    }

    /**
     * 获取特卖列表的方法。
     *
     * @param citycode
     * @param categoreId
     * @param locationX
     * @param locationY
     * @param searchText
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static HashMap<String, String> getSearchNewOrder(String citycode,
                                                            String categoreId,
                                                            String locationX,
                                                            String locationY,
                                                            String searchText,
                                                            String pageSize,
                                                            String pageIndex) {
        // Coordinates follow the same both-or-neither rule as getShopList.
        HashMap<String, String> params = new HashMap<>();
        params.put("citycode", citycode);
        if (!StringUtils.isBlank(locationX) && !StringUtils.isBlank(locationY)) {
            params.put("X", locationX);
            params.put("Y", locationY);
        }
        // categoreId is checked only for null, so an empty id is still sent.
        if (categoreId != null) {
            params.put("categoreId", categoreId);
        }
        // Against the empty string equalsIgnoreCase matches only "", so this drops null and empty
        // search text and keeps whitespace.
        if (searchText != null && !"".equalsIgnoreCase(searchText)) {
            params.put("searchText", searchText);
        }
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * @param userId
     * @param page_size
     * @param pageIndex
     * @return
     */
    public static HashMap<String, String> getMyTicketsOrder(String userId, String page_size, String pageIndex, String type) {
        // pageIndex is sent as curpage. type must be non-null: the value "2" adds type=nopay, and
        // any other value adds no type key at all. publisher is fixed at "1".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("curpage", pageIndex);
        params.put("pageSize", page_size);
        if (type.equals("2")) {
            params.put("type", "nopay");
        }
        params.put("publisher", "1");
        return params;

    }

    /**
     * 我的订单
     *
     * @param userId
     * @param page_size
     * @param pageIndex
     * @param type
     * @return
     */
    public static HashMap<String, String> getMyOrder(String userId, String page_size, String pageIndex, String type) {
        // Uses page and the underscored page_size, and sends type unchanged as status, unlike
        // getMyTicketsOrder, which maps it.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", pageIndex);
        params.put("page_size", page_size);

        params.put("status", type);
        return params;

    }


    /**
     * 获取城区数据的方法
     *
     * @param cityKey
     * @return
     */
    public static HashMap<String, String> getCityAreaData(String cityKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityKey", cityKey);
        return params;

    }


    /**
     * 获取首页热映电影的方法
     *
     * @param areaNo
     * @return
     */
    public static HashMap<String, String> getHotFilmData(String areaNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("areaNo", areaNo);
        return params;
    }


    /**
     * 查票需要影院列表的数据
     *
     * @param areaNo
     * @param filmNo
     * @return
     */
    public static HashMap<String, String> getTheaterListData(String areaNo, String filmNo, String type) {
        // filmNo is left out only when null, so an empty film number is still sent. type is always
        // sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("areaNo", areaNo);
        if (filmNo != null) {
            params.put("filmNo", filmNo);
        }
        params.put("type", type);
        return params;
    }

    /**
     * 电影票城区的数据
     *
     * @param Citykey
     * @return
     */
    public static HashMap<String, String> getFilmCityAreaData(String Citykey) {
        // The key is Citykey with this exact capitalisation, unlike cityKey in getCityAreaData.
        HashMap<String, String> params = new HashMap<>();
        params.put("Citykey", Citykey);
        return params;
    }


    /**
     * 提交团购电影票数据
     *
     * @param userId
     * @param mobile
     * @param cinemaNo
     * @param ticketNo
     * @param count
     * @param cityNo
     * @param orderFrom
     * @param publisher
     * @return
     */
    public static HashMap<String, String> getGroupTicketSubmitParams(String userId, String mobile, String cinemaNo, String ticketNo, String count, String cityNo, String orderFrom, String publisher) {
        // Empty or null cinemaNo and cityNo are replaced by "0", so both keys are always present.
        // For example cinemaNo "" with cityNo "2001" sends cinemaNo=0 and cityNo=2001. All other
        // values pass through unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        if (cinemaNo != null && !"".equals(cinemaNo)) {
            params.put("cinemaNo", cinemaNo);
        } else {
            params.put("cinemaNo", "0");
        }
        params.put("ticketNo", ticketNo);
        params.put("count", count);
        if (cityNo != null && !"".equals(cityNo)) {
            params.put("cityNo", cityNo);
        } else {
            params.put("cityNo", "0");
        }
        params.put("orderFrom", orderFrom);
        params.put("publisher", publisher);
        return params;

    }


    /**
     * 获取城市分类信息
     *
     * @param cityCode
     * @return
     */
    public static HashMap<String, String> getCityCategoryData(String cityCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        return params;
    }

    /**
     * Same purpose as getChangePasswordParams but with the keys username, oldPwd and newPwd.
     */
    public static HashMap<String, String> getChangPawParams(String username, String oldp, String newp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("oldPwd", oldp);
        params.put("newPwd", newp);

        return params;
    }

    /**
     * 验证记录
     *
     * @param provider_id
     * @param businessOrStores
     * @param page
     * @param pageSize
     * @param expired
     * @param activity_id
     * @param t_begin
     * @param t_end
     * @param frontshop_id
     * @return
     */
    public static HashMap<String, String> getVerificationRecordsParams(String provider_id, String businessOrStores,
                                                                       int page, int pageSize, String expired, String activity_id,
                                                                       String t_begin, String t_end, String frontshop_id) {
        // provider_id, businessOrStores, page and pageSize are always sent, the two ints as
        // decimal text. Each of the five filters after them is dropped on its own when blank, so a
        // call with only t_begin sends t_begin and no t_end.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("provider_id", provider_id);
        params.put("businessOrStores", businessOrStores);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");

        if (!StringUtils.isBlank(expired)) {
            params.put("expired", expired);
        }
        if (!StringUtils.isBlank(activity_id)) {
            params.put("activity_id", activity_id);
        }
        if (!StringUtils.isBlank(t_begin)) {
            params.put("t_begin", t_begin);
        }
        if (!StringUtils.isBlank(t_end)) {
            params.put("t_end", t_end);
        }
        if (!StringUtils.isBlank(frontshop_id)) {
            params.put("frontshop_id", frontshop_id);
        }

        return params;
    }


    /**
     * 商家一起买
     *
     * @param shopId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getBusinessTogetherParams(String shopId, int curpage, int pageSize) {
        // Converts the two page ints by concatenation with "": curpage 1 and pageSize 10 become
        // "1" and "10".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        params.put("curpage", curpage + "");
        params.put("pageSize", pageSize + "");

        return params;
    }

    /**
     * 预定详情
     *
     * @param commodityId
     * @return
     */
    public static HashMap<String, String> getReservationDetailParams(String commodityId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commodityId", commodityId);

        return params;
    }


    /**
     * 商家详情
     *
     * @param shopId
     * @return
     */
    public static HashMap<String, String> getBusinessDetailParams(String shopId, double X, double Y) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        // Double.toString output is stored: 120.5 gives "120.5", a whole 120 gives "120.0", and a
        // magnitude below 0.001 switches to exponent form, such as 1.0E-4.
        params.put("x", Double.valueOf(X).toString());
        params.put("y", Double.valueOf(Y).toString());

        return params;
    }

    /**
     * 商家详情优惠
     *
     * @param shopId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getBusinessDetailListParams(String shopId, String curpage, String pageSize) {
        // Takes the page values as strings and stores them untouched under curpage and pageSize,
        // unlike getBusinessTogetherParams, which takes ints.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("shopId", shopId);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);

        return params;
    }

    /**
     * 确认单个订单
     *
     * @param user_id
     * @param spec_id
     * @param num
     * @param ftype
     * @param isScenery 是否为景区订单 景区为1
     * @param buyDate
     * @return
     */
    public static HashMap<String, String> postConfirmOrderParams(String user_id, String spec_id, String num, String ftype, int isScenery,
                                                                 String buyDate, String buyName, String buyIdcard, String buyRemark) {
        // user_id, spec_id, num and ftype are always sent. publisher "1" is appended after the
        // branch, so it is present in either case.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("spec_id", spec_id);
        params.put("num", num);
        params.put("ftype", ftype);

        // Only isScenery equal to 1 adds the buyer date, name and id card, with buyRemark added
        // only when not blank; 0 or any other value sends none of these.
        if (isScenery == 1) {
            params.put("buyDate", buyDate);
            params.put("buyName", buyName);
            params.put("buyIdcard", buyIdcard);
            if (!StringUtils.isBlank(buyRemark)) {
                params.put("buyRemark", buyRemark);
            }
        }

        params.put("publisher", "1");
        return params;
    }


    /**
     * 支付订单
     *
     * @param userId
     * @param orderId
     * @param use_balance
     * @param payment_code
     * @param pay_password
     * @param member_name
     * @return
     */
    public static HashMap<String, String> postPaymentOrderParams(String userId, String orderId, String use_balance,
                                                                 String payment_code, String pay_password, String member_name, String order_type) {
        // userId is sent as member_id and orderId as order_ids. payment_code, pay_password and
        // member_name are each added only when not blank, so their keys can be missing
        // independently of one another.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id", userId);
        params.put("order_ids", orderId);
        params.put("use_balance", use_balance);
        params.put("order_type", order_type);
        if (!StringUtils.isBlank(payment_code)) {
            params.put("payment_code", payment_code);
        }

        if (!StringUtils.isBlank(pay_password)) {
            params.put("pay_password", pay_password);
        }

        if (!StringUtils.isBlank(member_name)) {
            params.put("member_name", member_name);
        }

        return params;
    }


    /**
     * 微信支付订单
     *
     * @param userId
     * @param orderId
     * @param use_balance 是否使用余额
     * @param payment_code
     * @param pay_password
     * @param member_name
     * @param from         微信支付标示
     * @return
     */
    public static HashMap<String, String> postWeChatPaymentOrderParams(String userId, String orderId, String use_balance,
                                                                       String payment_code, String pay_password, String member_name, String from, String order_type) {
        // Has the same keys and blank rules as postPaymentOrderParams, with one extra key, from,
        // always added.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id", userId);
        params.put("order_ids", orderId);
        params.put("use_balance", use_balance);
        params.put("from", from);
        params.put("order_type", order_type);

        if (!StringUtils.isBlank(payment_code)) {
            params.put("payment_code", payment_code);
        }

        if (!StringUtils.isBlank(pay_password)) {
            params.put("pay_password", pay_password);
        }

        if (!StringUtils.isBlank(member_name)) {
            params.put("member_name", member_name);
        }

        return params;
    }


    /**
     * 使用余额支付所需参数
     *
     * @param userId
     * @param orderId
     * @param payPwd
     * @return
     */
    public static HashMap<String, String> getRestMoneyPaymentOrderParams(String userId, String orderId, String payPwd, String order_type) {
        // Sends payPwd and order_type next to the user and order, under camel-case keys unlike the
        // member_id and order_ids of the payment builders.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("payPwd", payPwd);
        params.put("order_type", order_type);
        return params;
    }

    /**
     * 使用红包所需参数
     *
     * @param orderId
     * @param userId
     * @return
     */
    public static HashMap<String, String> getUseRedPaper(String orderId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("userId", userId);
        return params;
    }

    /**
     * 提交红包数据所需参数
     *
     * @param orderId
     * @param userId
     * @param bonusId
     * @return
     */
    public static HashMap<String, String> getSubmitRedPaper(String orderId, String userId, String bonusId) {
        // Same as getUseRedPaper plus bonusId, the chosen red packet.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("bonusId", bonusId);
        params.put("userId", userId);
        return params;
    }

    /**
     * 是否设置支付密码
     *
     * @param userId
     * @param orderId
     * @param payPwd
     * @return
     */
    public static HashMap<String, String> getPayPassword(String userId, String orderId, String payPwd) {
        // Has the same three keys as the balance-payment builder above, but no order_type.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("payPwd", payPwd);
        return params;
    }


    public static HashMap<String, String> postSendMobileCodeParams(String mobile, String userId) {
        // mobile is always sent. userId is added only when not blank, so the map can hold mobile
        // alone.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        if (!StringUtils.isBlank(userId)) {
            params.put("userId", userId);
        }
        return params;
    }


    public static HashMap<String, String> postBoundPhoneNumberParams(String mobile, String userId, String vcode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("userId", userId);
        params.put("vcode", vcode);
        return params;
    }


    /**
     * The four values go out as given, with payPassword sent in the form the caller supplies.
     */
    public static HashMap<String, String> postSetPayPasswordParams(String userId, String payPassword, String mobile, String validate) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("payPassword", payPassword);
        params.put("mobile", mobile);
        params.put("validate", validate);
        return params;
    }


    public static HashMap<String, String> getCheckAuthCodeParams(String userId, String mobile, String validate) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("validate", validate);
        return params;
    }

    /**
     * type_id is passed through as given; this method gives no meaning to its values.
     */
    public static HashMap<String, String> getSendAuthCodeParams(String userId, String mobile, String type_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("type_id", type_id);
        return params;
    }

    /**
     * 易生活列表
     *
     * @param cityCode
     * @param areaCode
     * @param categoryCode
     * @param x            位置X点
     * @param y            位置Y点
     * @param pageSize     分页数
     * @param currentPage  当前页
     * @return
     */
    public static HashMap<String, String> getHiShengHuoListParams(String cityCode,
                                                                  String areaCode,
                                                                  String categoryCode,
                                                                  String x,
                                                                  String y,
                                                                  int pageSize,
                                                                  int currentPage) {
        // categoryCode must be non-null, and the value "100" leaves out cat_code. x and y are
        // checked only for null, so empty strings are still sent, and both must be non-null for
        // either to go.
        HashMap<String, String> params = new HashMap<>();
        params.put("area_code", areaCode);
        if (!categoryCode.equals("100")) {
            params.put("cat_code", categoryCode);
        }
        if (x != null && y != null) {
            params.put("x", x);
            params.put("y", y);
        }
        // range and order_type are the same constants on every call. currentPage and pageSize
        // become text by concatenation with "", for example 3 becomes "3".
        params.put("range", "999999000");
        params.put("page", "" + currentPage);
        params.put("pagesize", "" + pageSize);
        params.put("order_type", "sort");
        return params;
    }


    /**
     * 易生活详情
     *
     * @param context
     * @param id
     * @param locationX
     * @param locationY
     * @return
     */
    public static HashMap<String, String> getYiShengHuoDetailParams(Context context, String id, String locationX, String locationY) {
        // x and y are added as a pair only when both are non-null. Empty coordinates still pass.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        if (locationX != null && locationY != null) {
            params.put("x", locationX);
            params.put("y", locationY);
        }
        return params;
    }


    /**
     * 提交易生活订单所需参数
     *
     * @param userName
     * @param userId
     * @param order_id
     * @param pay_code
     * @return
     */
    public static HashMap<String, String> getYiShengHuoGetOrderlParams(String userName, String userId, String order_id, String pay_code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("order_id", order_id);
        params.put("pay_code", pay_code);

        // The fixed order source is both stored and hashed, so the map value and the signature
        // input must stay equal or the sign will not match this map.
        String order_source = "2";
        params.put("order_source", order_source);

        String key = "YOUR_SIGN_KEY";
        // Pieces are joined with no separator in the order userId, order_id, pay_code,
        // order_source, key. userId "12", order_id "34" and pay_code "wx" give "1234wx2" followed
        // by the key. A null argument contributes the text "null".
        String str = userId + order_id + pay_code + order_source + key;
        // The digest text from MD5Encoder is stored unchanged as sign, and all four signed values
        // are in the map too.
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);

        return params;
    }


    /**
     * 易生活订单列表
     *
     * @param context
     * @param userId
     * @param status
     * @param pageSize
     * @param currentPage
     * @return
     */
    public static HashMap<String, String> getYiShengHuoOrderlistParams(Context context, String userId, String status, int pageSize, int currentPage) {
        // new StringBuilder(String.valueOf(n)).toString() gives the same text as
        // String.valueOf(n): pageSize 10 becomes "10".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("status", status);
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        params.put("page", new StringBuilder(String.valueOf(currentPage)).toString());
        return params;
    }


    /**
     * 易生活提交订单所需参数
     *
     * @param userName
     * @param userId
     * @param activity_id
     * @param num
     * @return
     */
    public static HashMap<String, String> getYiShengHuoOrderSubmitParams(String userName, String userId, String activity_id, String num) {
        // The signature covers userName, userId and the key, in that order; userName only feeds
        // the hash and is not sent itself. act_id, num and ftype fixed at "2" are not part of the
        // signed text.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);
        params.put("act_id", activity_id);
        params.put("num", num);
        params.put("ftype", "2");
        return params;
    }

    /**
     * 易生活提交编辑订单所需参数
     *
     * @param userName
     * @param userId
     * @param activity_id
     * @param num
     * @param order_id
     * @return
     */
    public static HashMap<String, String> getYiShengHuoOrderSubmitEditParams(String userName, String userId, String activity_id, String num, String order_id) {
        // Builds the same keys and signature as getYiShengHuoOrderSubmitParams, plus orderId,
        // which is not signed.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);
        params.put("act_id", activity_id);
        params.put("num", num);
        params.put("ftype", "2");
        params.put("orderId", order_id);
        return params;
    }

    /**
     * 删除易生活订单所需参数
     *
     * @param context
     * @param userName
     * @param userId
     * @param order_Id
     * @return
     */
    public static HashMap<String, String> getYiShengHuoOrder4DeltParams(Context context, String userName, String userId, String order_Id) {
        // Uses the same userName-userId-key signature as the submit builders. Only userId, sign
        // and orderId are sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);
        params.put("orderId", order_Id);
        return params;
    }

    /**
     * 易生活请求检验码所需参数
     *
     * @param userName
     * @param userId
     * @param mobile
     * @return
     */
    public static HashMap<String, String> getYiShengHuoCheckCodeParams(String userName, String userId, String mobile) {
        // Signed the same way; mobile is sent but is not part of the signed text.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userId", userId);

        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);
        return params;
    }

    /**
     * 易生活绑定电话号码所需参数
     *
     * @param userName
     * @param userId
     * @param vcode
     * @return
     */
    public static HashMap<String, String> getYiShengHuoBoundPhoneParams(String userName, String userId, String vcode) {
        // vcode is sent but is not signed; the signature again covers only userName, userId and
        // the key.
        HashMap<String, String> params = new HashMap<>();
        params.put("vcode", vcode);
        params.put("userId", userId);

        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);

        return params;
    }

    /**
     * 易生活验证验证码所需参数
     *
     * @param userName
     * @param userId
     * @param mobile
     * @return
     */
    public static HashMap<String, String> getYiShengHuoVerificationCodeParams(String userName, String userId, String mobile) {
        // Builds the same key set and signature as getYiShengHuoCheckCodeParams; only the endpoint
        // that receives the map tells them apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("userId", userId);

        String key = "YOUR_SIGN_KEY";
        String str = userName + userId + key;
        String sign = MD5Encoder.MD5(str);
        params.put("sign", sign);

        return params;
    }

    /**
     * 易生活订单详情所需参数
     * @param userId
     * @param orderId
     * @return
     */
    public static HashMap<String, String> getYiShengHuoOrderListDetailParams(String userId,String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderId",orderId);

        return params;
    }

    /**
     * 易生活我的门票订单详情
     * @param userId
     * @param orderId
     * @return
     */
    public static HashMap<String, String> getTicketsPayedOrderDetailParams(String userId,String orderId) {
        // Adds the key publischer, spelled as written here, fixed at "1".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderId",orderId);
        params.put("publischer","1");
        return params;
    }

    /**
     * 获取预定订单详细信息所需参数
     * @param userId
     * @param orderId
     * @return
     */
    public static HashMap<String, String> getNewbookPayedOrderDetailParams(String userId,String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("orderId",orderId);
        return params;
    }

    /**
     * 获取更多优惠列表
     *
     * @param context
     * @param cityCode
     * @param categoryCode
     * @param pageSize
     * @param currentPage
     * @return
     */
    public static HashMap<String, String> getDiscountInfoParams(Context context, String cityCode, String categoryCode, int pageSize, int currentPage) {
        // categoryCode must be non-null, and "100" leaves out category. type is fixed at "dis".
        // The page values go under page and the lower-case pagesize.
        HashMap<String, String> params = new HashMap<>();
        params.put("citycode", cityCode);
        if (!categoryCode.equals("100")) {
            params.put("category", categoryCode);
        }
        params.put("type", "dis");
        params.put("page", new StringBuilder(String.valueOf(currentPage)).toString());
        params.put("pagesize", new StringBuilder(String.valueOf(pageSize)).toString());
        return params;
    }


    public static HashMap<String, String> getDiscountInfoParams2(String cityCode,
                                                                 String categore,
                                                                 int
                                                                         pageSize,
                                                                 String x,
                                                                 String y,
                                                                 String dist,
                                                                 int page,
                                                                 String sortType) {
        // categore must be non-null, and "100" leaves out categore. page and pageSize are left out
        // when 0. X, Y and dist are each left out only when null, and sortType is always put, even
        // when null.
        HashMap<String, String> params = new HashMap<>();
        params.put("citycode", cityCode);
        if (!categore.equals("100")) {
            params.put("categore", categore);
        }
        if (page != 0) {
            params.put("page", new StringBuilder(String.valueOf(page)).toString());
        }
        if (x != null) {
            params.put("X", x);
        }
        if (y != null) {
            params.put("Y", y);
        }
        if (pageSize != 0) {
            params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        }
        if (dist != null) {
            params.put("dist", dist);
        }
        params.put("sortType", sortType);
        return params;

    }


    public static HashMap<String, String> getGetCommentParams(String page, String type, String id) {
        // pagesize is fixed at "10", so callers can only choose the page. username is the same
        // constant on every call, and the password below is derived from constants, so it is
        // identical each time.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        params.put("page", page);
        params.put("pagesize", "10");
        params.put("username", "YOUR_COMMENT_API_USERNAME");
        String pwd = "YOUR_COMMENT_API_PASSWORD";
        String secret = "YOUR_XXTEA_KEY";
        // 密码经 XXTEA 加密后再 Base64 编码
        int[] user1 = XXTEA.toIntArray(pwd.getBytes(), true);
        int[] user2 = XXTEA.toIntArray(secret.getBytes(), false);
        int[] user3 = XXTEA.encrypt(user1, user2);
        byte[] userre = XXTEA.toByteArray(user3, false);
        String password = new String(Base64.encode(userre));
        params.put("password", password);
        return params;
    }

    public static HashMap<String, String> getGetAroundDiscountInfoParams(int type, String x, String y, String citycode) {
        HashMap<String, String> params = new HashMap<String, String>();
        // type 1 sends "shop" and type 2 sends "discount"; any other value sends no type key.
        // range "3000" and pagesize "1000" are constants, and x, y and citycode are put without
        // checks.
        if (type == 1) {
            params.put("type", "shop");
        } else if (type == 2) {
            params.put("type", "discount");
        }
        params.put("x", x);
        params.put("y", y);
        params.put("range", "3000");
        params.put("pagesize", "1000");
        params.put("citycode", citycode);
        return params;
    }

    /**
     * @param categoryCode
     * @param viewType
     * @param pageSize
     * @param currentPage
     * @param x
     * @param y
     * @return
     */
    public static HashMap<String, String> getDiscountSearchParams(String categoryCode, int areaCode, int viewType, int pageSize, int currentPage, double x, double y, int flag) {
        // Doubles become Double.toString text, such as 116.4 giving "116.4". type is fixed at
        // "discount" and order_by at "geodist". Only flag 1 or 2 adds citycode and range; any
        // other flag sends neither.
        HashMap<String, String> params = new HashMap<>();
        params.put("category", categoryCode);
        params.put("x", new StringBuilder(String.valueOf(x)).toString());
        params.put("y", new StringBuilder(String.valueOf(y)).toString());
        params.put("type", "discount");
        params.put("page", new StringBuilder(String.valueOf(currentPage)).toString());
        params.put("pagesize", new StringBuilder(String.valueOf(pageSize)).toString());
        params.put("order_by", "geodist");
        if (flag == 1) {
            params.put("citycode", "101115101");
            params.put("range", "3000");
        } else if (flag == 2) {
            // The city id is read from the MapUtil singleton at call time, so it reflects whatever
            // that object holds right then. The "" + prefix turns a null id into the text "null".
            String cityId = MapUtil.getInStance().getDetailCityId();
            params.put("citycode", "" + cityId);
            params.put("range", "3000");
        }
        return params;
    }

    public static HashMap<String, String> getGetAtitudeParams(String dis_id, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dis_id", dis_id);
        params.put("type", type);
        return params;
    }

    /**
     * 预定订单所需参数。
     * @param user_id
     * @param order_id
     * @return
     */
    public static HashMap<String, String> getNewBookOrderDeltParams(String user_id,String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",user_id);
        params.put("order_id",order_id);

        return params;
    }

    public static HashMap<String, String> getIntegralShopParams(String orderBy, int curpage, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderBy", orderBy);
        // Both ints become decimal text, and orderBy is passed through unchanged.
        params.put("page", new StringBuilder(String.valueOf(curpage)).toString());
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());

        return params;
    }

    public static HashMap<String, String> getShopDetailParams(String giftId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("giftId", giftId);
        return params;
    }

    /**
     * 地址管理
     *
     * @param userId
     * @return
     */
    public static HashMap<String, String> getAddressManageParams(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    /**
     * 获取地址列表
     *
     * @param member_name
     * @return
     */
    public static HashMap<String, String> getStoreAddressListParams(String member_name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);

        return params;
    }


    /**
     * 删除地址
     *
     * @param member_name
     * @param id
     * @return
     */
    public static HashMap<String, String> deleteStoreAddressParams(String member_name, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("id", id);

        return params;
    }

    public static HashMap<String, String> setDefaultStoreAddressParams(String member_name, String id, String isDefault) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("id", id);
        // The isDefault argument is sent under the key default.
        params.put("default", isDefault);

        return params;
    }

    /**
     * 保存收货地址信息
     *
     * @param member_name
     * @param id
     * @param true_name
     * @param province_id
     * @param city_id
     * @param area_id
     * @param address
     * @param mob_phone
     * @param zip_code
     * @param is_default
     * @return
     */
    public static HashMap<String, String> saveStoreAddressParams(String member_name, String id, String true_name, String province_id, String city_id, String area_id, String address
            , String mob_phone, String zip_code, String is_default) {
        // Builds the full address record including id. addStoreAddressParams below builds the same
        // keys without id.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("id", id);
        params.put("true_name", true_name);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("area_id", area_id);
        params.put("address", address);
        params.put("mob_phone", mob_phone);
        params.put("zip_code", zip_code);
        params.put("is_default", is_default);

        return params;
    }


    public static HashMap<String, String> addStoreAddressParams
            (String member_name, String true_name, String province_id, String city_id, String area_id, String address
                    , String mob_phone, String zip_code, String is_default) {
        // Has the same nine keys as saveStoreAddressParams minus id, with no filtering, so null
        // fields are kept as null entries.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("true_name", true_name);
        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("area_id", area_id);
        params.put("address", address);
        params.put("mob_phone", mob_phone);
        params.put("zip_code", zip_code);
        params.put("is_default", is_default);
        return params;
    }

    /**
     * 新增、修改地址
     *
     * @param userId
     * @param name
     * @param phoneNumber
     * @param postCode
     * @param areaCode
     * @param fullAddress
     * @param addressId
     * @return
     */
    public static HashMap<String, String> getCreateAddressParams(String userId, String name, String phoneNumber,
                                                                 String postCode, String areaCode, String fullAddress, String addressId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // addressId is left out when null or empty, so the same method builds a request either
        // with or without an existing address id. The other five fields are always put.
        if (addressId != null && !addressId.equals("")) {
            params.put("addressId", addressId);
        }
        params.put("name", name);
        params.put("phoneNumber", phoneNumber);
        params.put("postCode", postCode);
        params.put("areaCode", areaCode);
        params.put("fullAddress", fullAddress);
        return params;
    }

    /**
     * 删除地址
     *
     * @param userId
     * @param addressId
     * @return
     */
    public static HashMap<String, String> getDeleteAddressParams(String userId, String addressId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("addressId", addressId);
        return params;
    }

    /**
     * 下单
     *
     * @param userId
     * @param giftId
     * @param integral
     * @param num
     * @param freight
     * @param addressId
     * @return
     */
    public static HashMap<String, String> getConfirmOrderParams(String userId, String giftId,
                                                                String integral, String num, String freight, String addressId, String totalIntegral, String totalFreight, String freightcharge) {
        // Stores nine values as given. Totals and freight are strings from the caller; no sums are
        // computed here.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("integral", integral);
        params.put("num", num);
        params.put("freight", freight);
        params.put("addressId", addressId);
        params.put("totalIntegral", totalIntegral);
        params.put("totalFreight", totalFreight);
        params.put("freightcharge", freightcharge);
        return params;
    }

    /**
     * 现金抵扣券
     *
     * @param userId
     * @param page
     * @return
     */
    public static HashMap<String, String> getCashGiftParams(String userId, int page, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // page and pageSize become decimal text: page 1 becomes "1".
        params.put("page", new StringBuilder(String.valueOf(page)).toString());
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        return params;
    }

    /**
     * 积分礼品
     *
     * @param userId
     * @param orderId
     * @return
     */
    public static HashMap<String, String> getGiftSateParams(String userId, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("orderId", orderId);
        return params;
    }


    public static HashMap<String, String> getHotCBD(String cityCode, String limit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        params.put("limit", limit);
        return params;
    }

    public static HashMap<String, String> getBusinessList(String cityCode, String limit, String rankType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cityCode", cityCode);
        // limit is left out only when null, while rankType is always sent, even when null.
        if (limit != null) {
            params.put("limit", limit);
        }
        params.put("rankType", rankType);
        return params;
    }

    /**
     * 退款
     *
     * @param ticketIds
     * @param userid
     * @param orderId
     * @param payBackReasonMsg
     * @return
     */
    public static HashMap<String, String> getPayBack(String ticketIds, String userid, String orderId, String payBackReasonMsg, int isScenery) {
        HashMap<String, String> params = new HashMap<>();
        // isScenery 0 sends ticketId and 1 sends publischer "1" instead. Any other value sends
        // neither key. userId, orderId and msg are always present.
        if (isScenery == 0) {
            params.put("ticketId", ticketIds);
        } else if (isScenery == 1) {
            params.put("publischer", "1");
        }
        params.put("userId", userid);
        params.put("orderId", orderId);
        params.put("msg", payBackReasonMsg);
        return params;
    }

    public static HashMap<String, String> getPayBackDetail(String userid, String orderId, String logId) {
        // getCancelPayBack below builds the identical three-key map, so only the endpoint that
        // receives it tells the two apart.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("orderId", orderId);
        params.put("logId", logId);
        return params;
    }

    public static HashMap<String, String> getCancelPayBack(String userid, String orderId, String logId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("orderId", orderId);
        params.put("logId", logId);
        return params;
    }

    /**
     * 红包
     *
     * @param userid
     * @param status
     * @param page
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getRedPacketList(String userid, String status, String page, String pageSize) {
        // page and pageSize are strings here, stored unchanged with no conversion.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        return params;
    }


    /**
     * voip 获取通话信息
     *
     * @param id
     * @return
     */
    public static HashMap<String, String> getVoipInfo(String id) {
        // The id argument goes under memberId. The two VoIP builders below do the same and add
        // mobile, then vcode.
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", id);
        return params;
    }

    public static HashMap<String, String> getVoipVcode(String id, String mobile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", id);
        params.put("mobile", mobile);
        return params;
    }

    public static HashMap<String, String> getVoipRegister(String id, String mobile, String vcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", id);
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        return params;
    }

    public static HashMap<String, String> getLogoutParams(String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        return params;

    }

    /**
     * 奖励中心
     *
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getDistributionList(String curpage, String pageSize) {
        // Sends only paging values, so this request is not tied to a user in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("curpage",curpage);
        params.put("pageSize",pageSize);
        return params;

    }

    /**
     * 奖励列表
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getCommissionList(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("curpage",curpage);
        params.put("pageSize",pageSize);
        return params;

    }

    /**
     * 佣金明细
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @param id
     * @return
     */
    public static HashMap<String, String> getCommissionDetailList(String userId, String curpage, String pageSize, String id) {
        // Same as getCommissionList with an extra id for the entry whose details are wanted.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("curpage",curpage);
        params.put("pageSize",pageSize);
        params.put("id",id);
        return params;

    }

    /**
     * 返利明细
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getRewardDetailList(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("curpage",curpage);
        params.put("pageSize",pageSize);
        return params;

    }

    /**
     * 搜索店铺
     *
     * @param cityCode
     * @param searchText
     * @param type
     * @param locationX
     * @param locationY
     * @return
     */
    public static HashMap<String, String> searchShop(String cityCode, String searchText, String type, String pageSize, String locationX, String locationY) {

        HashMap<String, String> params = new HashMap<>();

        // Coordinates are sent only when both are non-blank. searchText, type and pageSize are
        // always put, even when null.
        params.put("cityCode", cityCode);
        if (!StringUtils.isBlank(locationX) && !StringUtils.isBlank(locationY)) {
            params.put("X", locationX);
            params.put("Y", locationY);
        }
        params.put("searchText", searchText);
        params.put("type", type);
        params.put("pageSize", pageSize);

        return params;


    }


    /**
     * 热门搜索关键字
     *
     * @param areaCode
     * @param Type
     * @return
     */
    public static HashMap<String, String> getHotSearchList(String areaCode, String Type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("areaCode", areaCode);
        params.put("type", Type);
        // num is fixed at "9", so callers choose only the area and type.
        params.put("num", "9");
        return params;
    }


    /**
     * 收藏
     *
     * @param shopId
     * @param userId
     * @return
     */
    public static HashMap<String, String> getCollect(String shopId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        // shopId is sent under the key fid; getProductCollect below builds the same shape.
        params.put("fid", shopId);
        params.put("userId", userId);


        return params;
    }

    /**
     * 取消收藏
     *
     * @param shopId
     * @param userId
     * @param type
     * @return
     */
    public static HashMap<String, String> getCancelCollect(String[] shopId, String userId, String type) {
        HashMap<String, String> params = new HashMap<>();
        // The ids are joined with commas by ToString, for example {"3","7"} gives "3,7", and the
        // result is printed to standard output before being stored as fav_id.
        String shops = ToString(shopId);
        System.out.println("shopId.toString()==" + shops);

        params.put("fav_id", shops);
        params.put("userId", userId);
        params.put("type", type);
        return params;

    }

    /**
     * 团购收藏
     *
     * @param shopId
     * @param userId
     * @return
     */
    public static HashMap<String, String> getProductCollect(String shopId, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fid", shopId);
        params.put("userId", userId);
        return params;
    }


    /**
     * 团购收藏列表
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getProductCollectlist(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * 数组转换成string
     *
     * @param strings
     * @return
     */
    public static String ToString(String[] strings) {
        // strings must be non-null, since its length is read. An empty array gives "". A null
        // element appears as the text "null", so {"3", null} gives "3,null".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                stringBuffer.append(strings[i]);
            } else {
                stringBuffer.append("," + strings[i]);
            }
        }
        return stringBuffer.toString();
    }


    /**
     * 判断是否为收藏
     *
     * @param shopId
     * @param userId
     * @param type
     * @return
     */
    public static HashMap<String, String> getCollectJudge(String shopId, String userId, String type) {
        HashMap<String, String> params = new HashMap<>();
        // A single shop id goes under fav_id, the key getCancelCollect fills with a comma-joined
        // list.
        params.put("fav_id", shopId);
        params.put("userId", userId);
        params.put("type", type);
        return params;
    }

    /**
     * 获取我的金币接口所需参数
     *
     * @param userId
     * @return
     */
    public static HashMap<String, String> getMyTotalGoldNum(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    /**
     * 获取我的金币明细列表
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getMyGoldDetails(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // curpage is a String, so String.valueOf resolves to the Object overload and returns it
        // unchanged, except that null becomes the text "null". The StringBuilder wrap adds nothing
        // more.
        params.put("curpage", new StringBuilder(String.valueOf(curpage)).toString());
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        return params;
    }

    /**
     * 金币提取成余额列表
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> goldExtractToBalance(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // As in getMyGoldDetails, a null page value is stored as the text "null", not as a null
        // entry.
        params.put("curpage", new StringBuilder(String.valueOf(curpage)).toString());
        params.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
        return params;
    }

    /**
     * 金币提取成余额提交提取数据
     *
     * @param userId
     * @param goldNum
     * @return
     */
    public static HashMap<String, String> goldExtractToBalanceDo(String userId, float goldNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Float.toString output is stored: 12.5f gives "12.5" and 10f gives "10.0", so whole
        // amounts always carry a ".0".
        params.put("goldNum", new StringBuilder(String.valueOf(goldNum)).toString());
        return params;
    }


    /**
     * 消费赠送金币规则数据
     *
     * @param userId
     * @return
     */
    public static HashMap<String, String> goldExchangeRebate(String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    /**
     * 金币详情数据
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> goldDetail(String userId, String curpage, String pageSize) {
        // Takes the same three values as getMyGoldDetails but stores the page strings directly, so
        // a null stays a null entry here.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        return params;
    }


    /**
     * 搜索推荐人
     *
     * @param userId
     * @param keyword
     * @return
     */
    public static HashMap<String, String> ToReferrer(String userId, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("keyword", keyword);
        return params;
    }

    /**
     * 合作伙伴
     *
     * @param userId
     * @param keyword
     * @return
     */
    public static HashMap<String, String> ToPartner(String userId, String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("keyword", keyword);
        return params;
    }


    /**
     * 获取店铺买单支付信息所需参数
     *
     * @param shopId
     * @return
     */
    public static HashMap<String, String> GetDDPayInfoParams(String shopId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        return params;

    }


    /**
     * 店铺买单下单所需参数
     *
     * @param shopId
     * @param store_id
     * @param total_amount
     * @param undis_amount
     * @param dis_amount
     * @return
     */
    public static HashMap<String, String> GetDDPayToOrderParams(String shopId, String store_id, String total_amount, String undis_amount, String dis_amount) {
        // The first argument is sent as buyer_id, and the three amounts pass through as strings
        // with no arithmetic.
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", shopId);
        params.put("store_id", store_id);
        params.put("total_amount", total_amount);
        params.put("undis_amount", undis_amount);
        params.put("dis_amount", dis_amount);
        return params;

    }

    /**
     * 购买金币所需参数
     *
     * @param userId
     * @param recharge_num
     * @return
     */
    public static HashMap<String, String> GetRechargeGoldParams(String userId, String recharge_num) {
        // userId is sent as buyer_id and recharge_num as gold_num.
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", userId);
        params.put("gold_num", recharge_num);
        return params;

    }


    /**
     * 获取分红管理列表
     *
     * @param userid
     * @param status
     * @param curpage   当前页
     * @param pageSize  页面显示个数
     */
    public static HashMap<String, String> getDividendList(String userid, String status, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("status", status);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        return params;

    }

    /**
     * 获取设置分红邀请列表
     *
     * @param userid
     * @param status
     */
    public static HashMap<String, String> getDividendSettingList(String userid, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("status", status);
        return params;

    }

    /**
     * 设置分红
     * @param Id
     * @param userId
     * @param type
     * @return
     */

    public static HashMap<String, String> getDividendCheck(String[] Id, String userId, String type) {
        HashMap<String, String> params = new HashMap<>();
        // The ids are joined with dashes by ToStringDividendCheck, for example {"3","7","9"} gives
        // "3-7-9", printed to standard output and then sent as ids.
        String shops = ToStringDividendCheck(Id);
        System.out.println("shopId.toString()==" + shops);

        params.put("ids", shops);
        params.put("userId", userId);
        params.put("type", type);
        return params;

    }


    /**
     * 数组转换成string
     *
     * @param strings
     * @return
     */
    public static String ToStringDividendCheck(String[] strings) {
        // Same as ToString but uses "-" as the separator. It needs a non-null array, gives "" for
        // an empty one and writes "null" for a null element.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i == 0) {
                stringBuffer.append(strings[i]);
            } else {
                stringBuffer.append("-" + strings[i]);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 分红详细列表
     *
     * @param userid
     * @param Id     返回数据中的 id
     */
    public static HashMap<String, String> getDividendListDetail(String userid, String Id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("id", Id);
        return params;


    }


    /**
     * 金币交易列表数据
     *
     * @param curpage
     * @param pageSize
     * @param sortby
     * @param orderby
     * @return
     */

    public static HashMap<String, String> getGoldTransactionList(String curpage, String pageSize, String sortby, String orderby) {
        HashMap<String, String> params = new HashMap<>();
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        // sortby and orderby are left out when null, empty or the literal text "null", the text
        // that String.valueOf gives for a null reference. curpage and pageSize are always put.
        if (sortby != null && !"".equals(sortby) && !sortby.equals("null")) {
            params.put("sortby", sortby);
        }
        if (orderby != null && !"".equals(orderby) && !orderby.equals("null")) {
            params.put("orderby", orderby);
        }
        return params;
    }

    /**
     * 金币交易支付信息所需参数
     *
     * @param gd_id
     * @return
     */
    public static HashMap<String, String> getGoldTransactionPayMessage(String gd_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gd_id", gd_id);
        return params;
    }

    /**
     * 提交金币购买数据所需参数
     *
     * @param userId
     * @param gd_id
     * @param use_balance
     * @param pay_password
     * @return
     */

    public static HashMap<String, String> getDoGoldTransactionPay(String userId, String gd_id, String use_balance, String pay_password, String order_from) {
        // All five values are stored without checks, so unlike the order-payment builders
        // pay_password is sent even when blank or null.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gd_id", gd_id);
        params.put("use_balance", use_balance);
        params.put("pay_password", pay_password);
        params.put("order_from", order_from);
        return params;
    }


    /**
     * 提交出售金币的数据所需参数
     *
     * @param userId
     * @param gold_num
     * @param total_money
     * @return
     */
    public static HashMap<String, String> getDoGoldTransactionPublish(String userId, String gold_num, String total_money) {
        // gold_num and total_money are strings from the caller, and this method does no arithmetic
        // on them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gold_num", gold_num);
        params.put("total_money", total_money);
        return params;
    }


    /**
     * 我的出售列表
     *
     * @param userId
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getGoldTradePublishList(String userId, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);
        return params;
    }


    /**
     * 取消出售所需参数
     *
     * @param userId
     * @param gd_id
     * @return
     */
    public static HashMap<String, String> getGoldTradePublishCancel(String userId, String gd_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("gd_id", gd_id);
        return params;
    }


    /**
     * 所有订单列表
     *
     * @param member_name
     * @param state_type
     * @param curpage
     * @param pageSize
     * @return
     */
    public static HashMap<String, String> getStoreAllOrderParams(String member_name, String state_type, String curpage, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("state_type", state_type);
        params.put("curpage", curpage);
        params.put("pageSize", pageSize);


        return params;
    }

    /**
     * 提醒发货
     *
     * @param member_name
     * @param order_id
     * @return
     */
    public static HashMap<String, String> AlertToSendParams(String member_name, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("order_id", order_id);


        return params;
    }


    public static HashMap<String, String> CancelOrderParams(String member_name, String state_type, String order_id, String cancel_state_info) {
        // The cancel_state_info argument is sent under the key state_info.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("state_type", state_type);
        params.put("order_id", order_id);
        params.put("state_info", cancel_state_info);

        return params;
    }


    /**
     * 	确认收货
     *
     * @param member_name
     * @param state_type
     * @param order_id
     * @return
     */
    public static HashMap<String, String> DoReceiveOrderParams(String member_name, String state_type, String order_id) {
        // state_type is passed through as given, next to the order and member name.
        HashMap<String, String> params = new HashMap<>();
        params.put("member_name", member_name);
        params.put("state_type", state_type);
        params.put("order_id", order_id);

        return params;
    }


    /**
     * 获取商城商品列表
     *
     * @param page
     * @param type_id
     * @param keyword
     * @param key
     * @param order
     * @param area_id
     * @param price
     * @param promotion
     * @return
     */
    public static HashMap<String, String> GetMallList(String page, String type_id, String keyword, String key, String order, String area_id, String price, String promotion) {
        // All eight filters are put unconditionally, so a filter the caller leaves null is still
        // present as a null entry.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page);
        params.put("type_id", type_id);
        params.put("keyword", keyword);
        params.put("key", key);
        params.put("order", order);
        params.put("area_id", area_id);
        params.put("price", price);
        params.put("promotion", promotion);
        return params;
    }

    /**
     * 商品下单所需参数
     *
     * @param member_name
     * @param buynow_spec_id
     * @param buynow_quantity
     * @param address_options
     * @return
     */
    public static HashMap<String, String> GetGoodsOrder(String member_name, String buynow_spec_id, String buynow_quantity, String address_options) {
        // Stores the four values unchanged. buynow_quantity is the caller's string, with no range
        // check here.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_name", member_name);
        params.put("buynow_spec_id", buynow_spec_id);
        params.put("buynow_quantity", buynow_quantity);
        params.put("address_options", address_options);
        return params;
    }

    /**
     * 优惠券兑换
     *
     * @param coupon_sn
     * @param user_name
     * @return
     */
    public static HashMap<String, String> couponExchangeDo(String coupon_sn, String user_name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("coupon_sn", coupon_sn);
        params.put("user_name", user_name);
        return params;
    }

    /**
     * 余额提现获取银行卡数据
     * @param userId
     * @param account_type 银行卡类型
     * @return
     */
    public static HashMap<String, String> getBankInfo(String userId, String account_type) {
        // account_type is passed through as given; this method gives no meaning to its values.
        HashMap<String, String> params= new HashMap<>();
        params.put("userId",userId);
        params.put("account_type",account_type);
        return params;
    }

    /**
     * 提交余额提现所需参数
     * @param userId
     * @param account
     * @param bank_branch
     * @param memberremark
     * @param mobile
     * @param payPassword
     * @param payment_sel
     * @param price
     * @param shoukuan_bank
     * @param shoukuan_name
     * @return
     */
    public static HashMap<String, String> doBalanceWithdraw(String userId, String account, String bank_branch, String memberremark, String mobile, String payPassword, String payment_sel, String price, String shoukuan_bank, String shoukuan_name) {
        // Stores ten withdrawal fields as given, including payPassword and price as strings, with
        // no blank filtering.
        HashMap<String, String> params= new HashMap<>();
        params.put("userId",userId);
        params.put("account",account);
        params.put("bank_branch",bank_branch);
        params.put("memberremark",memberremark);
        params.put("mobile",mobile);
        params.put("payPassword",payPassword);
        params.put("payment_sel",payment_sel);
        params.put("price",price);
        params.put("shoukuan_bank",shoukuan_bank);
        params.put("shoukuan_name",shoukuan_name);
        return params;
    }

    /**
     * 保存银行卡信息
     * @param userId
     * @param account
     * @param bank_branch
     * @param account_type
     * @param mobile
     * @param vcode
     * @param bank_name
     * @param shoukuan_name
     * @return
     */

    public static HashMap<String, String> saveBankCardInfo(String userId, String account, String bank_branch, String account_type, String mobile, String vcode, String bank_name, String shoukuan_name) {
        // Stores eight card fields as given. The vcode key matches the one the phone-binding
        // builders use.
        HashMap<String, String> params= new HashMap<>();
        params.put("userId",userId);
        params.put("account",account);
        params.put("bank_branch",bank_branch);
        params.put("account_type",account_type);
        params.put("mobile",mobile);
        params.put("vcode",vcode);
        params.put("bank_name",bank_name);
        params.put("shoukuan_name",shoukuan_name);
        return params;

    }

    /**
     * 余额明细列表提交数据所需参数
     * @param username
     * @param curpage
     * @param pageSize
     * @param stage
     * @return
     */
    public static HashMap<String, String> getBalanceDetailsList(String username, String curpage, String pageSize, String stage) {
        HashMap<String, String> params= new HashMap<>();
        // The username argument is sent under the key mname.
        params.put("mname",username);
        params.put("curpage",curpage);
        params.put("pageSize",pageSize);
        params.put("stage",stage);
        return params;
    }

    /**
     * 余额充值
     * @param payment_sel
     * @param member_id
     * @param member_name
     * @param price
     * @return
     */
    public static HashMap<String, String> balanceRechargePay(String payment_sel, String member_id, String member_name, String price) {
        // Stores payment_sel, member_id, member_name and price as given, with no blank filtering.
        HashMap<String, String> params= new HashMap<>();
        params.put("payment_sel",payment_sel);
        params.put("member_id",member_id);
        params.put("member_name",member_name);
        params.put("price",price);
        return params;

    }



}
