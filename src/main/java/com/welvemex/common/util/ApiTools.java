/*
 * Sends parameter maps as encrypted GET requests through the application-wide request queue and
 * handles JSON replies that carry "sta", "msg" and "data". Point logging goes through getScore.
 * The default-address lookup parses its reply and passes it to saveDefaultAddress, which writes it
 * into the stored user profile. Red-packet shares are recorded through a different request class.
 * A reply counts as success only when "sta" is "1", and network errors are only logged. A separate
 * helper scans the network interfaces for the first non-loopback address.
 */
package com.welvemex.common.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.shop.bean.DefaultAddressBean;
import com.welvemex.ui.bean.User;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTools {

    public static String DISCOUNT_COMMENT = "client_issue_discount";  //优惠信息评论
    public static String SHOP_COMMENT = "client_issue_store";  //商户评论
    public static String USER_REGISTER = "client_register";  //用户注册
    public static String USER_LOGIN = "client_login";  //用户登录
    public static String USER_SHARE = "client_share";  //用户分享
    public static String MEMBER_NICKNAME = "member_truename";  //用户设置昵称
    public static String MEMBER_SEX = "member_sex";  //用户设置性别

    /**
     * 获取用户积分增加的信息
     *
     * @param userName
     * @param stage
     * @param mContext
     */
    public static void getScore(String userName, String stage, Context mContext, final boolean isShowToast) {
        // Passes a null order id, so the request carries no "orderId" parameter.
        getScore(userName, stage, null, mContext, isShowToast);
    }

    public static void getScore(String userName, String stage, String orderId, final Context mContext, final boolean isShowToast) {
        HashMap<String, String> params = new HashMap<String, String>();
        // userName and orderId are optional and are left out of the map when null, but stage is
        // always put, even when it is null.
        if (userName != null)
            params.put("userName", userName);
        params.put("stage", stage);
        if (orderId != null)
            params.put("orderId", orderId);

        //  用户积分增加
        EncryptGetRequest scoreRequest = new EncryptGetRequest("http://api.example/?act=points&op=savePointsLog", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.i("ApiTools", "积分增加请求：" + response.toString());
                if (response != null) {
                    try {
                        // getString throws JSONException when "sta" or "msg" is missing, so an
                        // incomplete reply skips the toast and only prints a stack trace.
                        String sta = response.getString("sta");
                        String msg = response.getString("msg");
                        // Only sta "1" counts as success. The toast then shows data.score, for
                        // example score "5" gives "积分加5", and appears only when isShowToast is
                        // true.
                        if (!StringUtils.isBlank(sta) && sta.equals("1")) {
                            JSONObject dataJson = response.getJSONObject("data");
                            String score = dataJson.getString("score");
                            if (isShowToast)
                                ToastUtils.showShortToast(mContext, "积分加" + score);
                        } else if (!StringUtils.isBlank(msg) && sta.equals("0")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i("Request", "sentComment onErrorResponse ----1");
            }
        });
        // Queuing is asynchronous, so this method returns before the reply arrives and its
        // listeners run later.
        BaseApplication.getInstance().addToRequestQueue(scoreRequest, mContext);
    }

    /**
     * 获取用户默认收货地址
     *
     * @param userId
     */
    public static void getAndSaveUserDefaultAddress(String userId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // userId is always put, even when null, unlike the optional fields in getScore.
        params.put("userId", userId);
        EncryptGetRequest scoreRequest = new EncryptGetRequest("http://api.example/?act=points&op=getDefaultAddress", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        String sta = response.getString("sta");
                        String msg = response.getString("msg");
                        if (!StringUtils.isBlank(sta) && sta.equals("1")) {
                            JSONObject addressJson = response.getJSONObject("data");
                            DefaultAddressBean addressDate = new DefaultAddressBean();
                            // parseDefaultAddressBean returns the bean that is used, and the first
                            // instance only serves to call it.
                            addressDate = addressDate.parseDefaultAddressBean(addressJson);
                            // Only a successful reply reaches the stored profile, so an error or a
                            // missing field leaves the saved address unchanged.
                            saveDefaultAddress(addressDate);
                        } else if (!StringUtils.isBlank(msg) && sta.equals("0")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i("Request", "sentComment onErrorResponse ----1");
            }
        });
        // The application instance is used as the context because this method receives none from
        // its caller.
        BaseApplication.getInstance().addToRequestQueue(scoreRequest, BaseApplication.getInstance());
    }

    /**
     * Reads the stored User, overwrites only its address-related fields and writes the whole
     * object back, so its other fields keep their saved values.
     */
    public static void saveDefaultAddress(DefaultAddressBean addressDate) {
        User userInfos = PreferencesUtils.getUserInfo(BaseApplication.getInstance());
        userInfos.defaultAddressId = addressDate.getAddressId();
        userInfos.trueName = addressDate.getName();
        // Prefers the mobile number and falls back to the landline only when mobile is null. For
        // example, mobile null and tel "123" stores "123", while an empty mobile string is still
        // kept.
        if (addressDate.getMobPhone() != null)
            userInfos.phoneNumber = addressDate.getMobPhone();
        else
            userInfos.phoneNumber = addressDate.getTelPhone();
        userInfos.fullAddress = addressDate.getFullAddress();
        userInfos.location = addressDate.getLocation();
        PreferencesUtils.saveUserInfo(BaseApplication.getInstance(), userInfos);
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. It returns null when no such address exists or when listing the interfaces throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtils.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * 记录红包分享次数统计
     * 此时只是单纯记录分享次数，并不增加积分
     *
     * @param userId
     */
    public static void recordRedPacketShare(final Context mContext, String userId, String sta, String actCode) {
        // userId and actCode are sent only when non-null, while sta is always sent.
        HashMap<String, String> params = new HashMap<String, String>();
        if (userId != null)
            params.put("userId", userId);
        params.put("sta", sta);
        if (actCode != null) {
            params.put("actCode", actCode);
        }
        LogUtils.i("test", "recordRedPacketShare params: " + params.toString());

        // Uses EncryptAndDecryptGetRequest rather than the EncryptGetRequest used by the other two
        // calls.
        EncryptAndDecryptGetRequest scoreRequest = new EncryptAndDecryptGetRequest("http://api.example?act=api&op=addBonusChange", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.i("ApiTools", "积分增加请求：" + response.toString());
                if (response != null) {
                    LogUtils.i("test", "response: " + response.toString());
                    try {
                        String sta = response.getString("sta");
                        String msg = response.getString("msg");
                        // Success is only logged here: no points are shown and no state is
                        // changed.
                        if (!StringUtils.isBlank(sta) && sta.equals("1")) {
                            LogUtils.i("test", "record success");
                        } else if (!StringUtils.isBlank(msg) && sta.equals("0")) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.i("Request", "sentComment onErrorResponse ----1");
            }
        });
        // The caller's context goes to the queue together with the request, as in getScore.
        BaseApplication.getInstance().addToRequestQueue(scoreRequest, mContext);

    }

}
