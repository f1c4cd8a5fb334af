/*
 * Guest order lookup by phone number: the user requests a verification code for a number, then
 * submits number and code, and on success is taken to HotelOrdersActivity. Both steps send an
 * EncryptAndDecryptGetRequest through the application's request queue and treat a parsed sta of
 * "1" as success, otherwise showing the server's msg. A progress dialog is shown and dismissed by
 * posting messages to progressDialogHandler. After a code is sent, the code button is disabled
 * while runnable counts recLen down once a second. mobile is shared state written by both click
 * listeners and read by the requests and processOrder.
 */
package com.welvemex.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.GetServeStaMsgBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 未登录状态(游客)手机
 */

public class HotelNonLoginActivity extends BaseActivity {
    /**
     * Used both as the log tag and as the analytics page name in onResume and onPause.
     */
    private String TAG = HotelNonLoginActivity.class.getSimpleName();// LOG标志
    private LinearLayout back_Llyt;
    private EditText input_phonenum_Edt;
    private TextView getVerificationCode_Tv;
    private EditText input_verification_code_Edt;
    private Button searchOrder_Btn;
    private String mobile;
    /**
     * Countdown length in seconds: runnable ticks once per second, so 120 ticks pass before the
     * code button is enabled again.
     */
    private int maxLen = 120;
    /**
     * Seconds left in the current countdown; reset to maxLen when it ends so the next send starts
     * a full countdown.
     */
    private int recLen = maxLen;
    /**
     * Read from preferences in init and logged; processOrder writes the same "phone" key with the
     * number just verified.
     */
    private String phone = "";//在本地存储中获取的电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_non_login);
        findViewById();
        setListener();
        init();
    }

    /**
     * 友盟统计调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent calls are paired: onResume and onPageStart here, onPause and onPageEnd in
        // onPause, both using TAG as the page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    /**
     * 友盟统计调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findViewById() {
        back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
        input_phonenum_Edt = (EditText) findViewById(R.id.input_phonenum_Edt);
        getVerificationCode_Tv = (TextView) findViewById(R.id.getVerificationCode_Tv);
        input_verification_code_Edt = (EditText) findViewById(R.id.input_verification_code_Edt);
        searchOrder_Btn = (Button) findViewById(R.id.submit_Btn);
    }

    /**
     * OnClickListener的调用
     */
    @Override
    protected void setListener() {
        back_Llyt.setOnClickListener(backOnClickListener);
        getVerificationCode_Tv.setOnClickListener(getVerificationCode_TvOnClickListener);
        searchOrder_Btn.setOnClickListener(searchOrder_BtnOnClickListener);
    }

    /**
     * 从本地存储读取电话号码
     */
    @Override
    protected void init() {
        phone = PreferencesUtils.getString(getApplicationContext(), "phone");
        LogUtils.d(TAG, "=====phone=======" + phone);
    }

    /**
     * 返回事件
     */
    View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * 获取验证码
     */
    View.OnClickListener getVerificationCode_TvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mobile = input_phonenum_Edt.getText().toString().trim();
            LogUtils.i(TAG, "mobile  " + mobile);
            // trim never returns null, so this amounts to an empty check; no format check happens
            // before the request.
            if (mobile != null && !mobile.equals("")) {
                httpSendMobileCodeRequest();
            } else {
                ToastUtils.showOnceToast(getApplicationContext(), "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
    };
    /**
     * 查询订单
     */
    View.OnClickListener searchOrder_BtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String verificationCode = input_verification_code_Edt.getText().toString().trim();
            mobile = input_phonenum_Edt.getText().toString().trim();
            if (mobile == null || mobile.equals("")) {
                ToastUtils.showOnceToast(getApplicationContext(), "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (verificationCode == null || verificationCode.equals("")) {
                ToastUtils.showOnceToast(getApplicationContext(), "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else {
                // Stays disabled until one of the lookup request's listeners runs, so repeated
                // taps cannot send duplicate lookups.
                searchOrder_Btn.setEnabled(false);
                httpSearchOrderRequest(verificationCode);
            }
        }
    };
    /**
     * handle——>DialogProgress
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 dismisses the dialog and any other value, 1 as used here, shows it; the
            // Handler is created with the activity on the main thread, so both run on the UI
            // thread whoever posts them.
            switch (msg.what) {
                case 0:
                    dismissProgressDialog();
                    break;
                default:
                    initProgressDialog();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private void httpSendMobileCodeRequest() {
        // Shows the progress dialog before the request is queued; both listeners post 0 to dismiss
        // it.
        progressDialogHandler.sendEmptyMessage(1);
        HashMap<String, String> params = RequestParamsHelper.getSendMobileCodeParams(mobile);
        EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.hotel-service.example/?act=hotel&op=sendCode", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtils.i(TAG, "httpSendMobileCodeRequest:" + response);
                        progressDialogHandler.sendEmptyMessage(0);

                        // A null response only dismisses the dialog and shows nothing.
                        if (response != null) {
                            GetServeStaMsgBean getServeStaMsg = GetServeStaMsgBean.parse(response);
                            LogUtils.i(TAG, "getServeStaMsg.getSta():" + getServeStaMsg.getSta());
                            // Success starts the countdown one second later and disables the
                            // button so no second code can be requested until runnable enables it
                            // again.
                            if (getServeStaMsg.getSta() != null && getServeStaMsg.getSta().equals("1")) {
                                delayedHandler.postDelayed(runnable, 1000);
                                getVerificationCode_Tv.setEnabled(false);
                                getVerificationCode_Tv.setFocusable(false);
                                getVerificationCode_Tv.setBackgroundResource(R.color.text_color12);
                                ToastUtils.showOnceToast(getApplicationContext(), "请求已发送，120秒内请不要重复提交！");
                            } else {
                                // On failure the server message is shown only if non-empty, and
                                // the button stays enabled for a retry.
                                if (getServeStaMsg.getMsg() != null && !getServeStaMsg.getMsg().equals("")) {
                                    ToastUtils.showOnceToast(getApplicationContext(), getServeStaMsg.getMsg());
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged here; unlike the lookup request, no toast is
                // shown.
                progressDialogHandler.sendEmptyMessage(0);
                LogUtils.e(TAG, "VolleyError: " + error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * 查询订单
     */
    private void httpSearchOrderRequest(String verificationCode) {
        // Uses the mobile field set by the click listener just before, not freshly read text.
        progressDialogHandler.sendEmptyMessage(1);
        HashMap<String, String> params = RequestParamsHelper.getCheckMobileCodeParams(mobile, verificationCode);
        EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.hotel-service.example/?act=hotel&op=checkMobileCode",
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Re-enabled first so the button works again whatever the response contains.
                searchOrder_Btn.setEnabled(true);

                LogUtils.i(TAG, "httpSearchOrderRequest:" + response);
                progressDialogHandler.sendEmptyMessage(0);

                if (response != null) {
                    GetServeStaMsgBean getServeStaMsg = GetServeStaMsgBean.parse(response);

                    if (getServeStaMsg.getSta() != null && getServeStaMsg.getSta().equals("1")) {
                        // sta "1" means the code was accepted; processOrder then opens the order
                        // list.
                        processOrder();//处理订单
                    } else {
                        if (getServeStaMsg.getMsg() != null && !getServeStaMsg.getMsg().equals("")) {
                            ToastUtils.showOnceToast(getApplicationContext(), getServeStaMsg.getMsg());
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                searchOrder_Btn.setEnabled(true);
                progressDialogHandler.sendEmptyMessage(0);
                LogUtils.e(TAG, "VolleyError: " + error);
                ToastUtils.showOnceToast(getApplicationContext(), "网络异常，请稍后重试");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * 处理订单查询结果
     */
    private void processOrder() {
        // Clears the used code so it is not left in the field when the user returns.
        input_verification_code_Edt.setText("");
        // The verified number is saved under "phone" before the order list starts, and init reads
        // that key on a later visit.
        if (!StringUtils.isBlank(mobile)) {
            Intent intent = new Intent(this, HotelOrdersActivity.class);
            PreferencesUtils.putString(this, "phone", mobile);
            startActivity(intent);
        } else {
            ToastUtils.showOnceLongToast(this, getResources().getString(R.string.no_order_msg));
        }
    }

    /**
     * 延迟倒计时函数
     */
    Handler delayedHandler = new Handler();
    /**
     * Each tick decrements recLen and reposts itself one second later before testing for zero; at
     * zero, removeCallbacks cancels that just-posted tick, which is what ends the loop, and the
     * button is restored. Starting from 120, the first tick runs one second after the send and
     * leaves 119, so the 120th tick reaches 0 about 120 seconds after the send.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            recLen--;
            delayedHandler.postDelayed(this, 1000);
            if (recLen <= 0) {
                recLen = maxLen;
                getVerificationCode_Tv.setText(getResources().getText(R.string.get_verification_code));
                // Must come after the postDelayed above; removing the callback earlier would leave
                // the new tick queued and the countdown running.
                delayedHandler.removeCallbacks(runnable);
                getVerificationCode_Tv.setEnabled(true);
                getVerificationCode_Tv.setFocusable(true);
                getVerificationCode_Tv.setTextColor(getResources().getColor(R.color.white));
                getVerificationCode_Tv.setBackgroundResource(R.color.red);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending ticks so runnable no longer touches the views once the activity is
        // destroyed, then drops both references.
        super.onDestroy();
        if (delayedHandler != null && runnable != null) {
            delayedHandler.removeCallbacks(runnable);
            delayedHandler = null;
            runnable = null;
        }
    }
}
