/*
 * Shows a gold-coin recharge order, with the coin count, the amount due and the order id taken
 * from the launching intent, and lets the user pay it from the account balance with a pay
 * password, or through the alipay_wap or chinabank_wap payment code. Three checkboxes act as
 * mutually exclusive options: each listener unchecks the other two and calls setPayPirce2, which
 * keeps use_balance and payment_code in step with the boxes. The pay button sends these values in
 * an encrypted GET request on the application's Volley queue. If the order succeeds, a null
 * payment_code shows the success dialog; otherwise the returned pay_url and callbackurl go to
 * paymentOrderAlipayWap. init runs from onCreate, onResume and onRestart, so every return to the
 * screen reloads the stored user and the intent extras.
 */
package com.welvemex.gold.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.book.bean.PaymentOrderBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.PayPasswordTipsDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

public class GoldRechargePayActivity extends OrderPayAcitivity implements OnClickListener {

    private LinearLayout goback_rl;

    private TextView tv_gold_recharge_num, tv_gold_recharge_shouldpay_num;
    private LinearLayout llt_gold_recharge_set_pay_password, llt_gold_recharge_input_password;
    private TextView gold_recharge_paymentorder_restPay_Tv;

    private Button btn_gold_recharge_pay;

    private EditText et_recharge_num;
    private CheckBox gold_recharge_cbx_account_balance;

    private TextView tv_balance_lackshow, tv_forget_password;
    private CheckBox gold_recharge_cbx_alipay, gold_recharge_cbx_wangyin;

    /**
     * Sent unchanged as the order type in every payment request; nothing in this class assigns it.
     */
    private String order_type = "";

    private User userInfo;

    private String userName;

    private String rec_num, should_pay;

    private String order_id;

    /**
     * 1 means the balance checkbox was the last option chosen, 0 means a third-party code was;
     * setPayPirce2 is the only method that changes it.
     */
    private int use_balance = 0; // 用这个参数来标志使用余额支付或者使用第三方支付
    /**
     * Read from the password field only on the balance path of the pay click, so a third-party
     * request sends whatever value it last held.
     */
    private String pay_password = null;

    /**
     * Parsed from the should_pay extra in init and compared with userMoney to decide whether the
     * balance-short label appears.
     */
    private double needPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_recharge_pay);

        findViewById();
        setListener();
        // On a first launch init runs here and again from onResume, so the user info request is
        // sent twice.
        init();
    }

    /**
     * @方法名 : findViewById
     * @功能说明: 初始化UI控件
     * @返回值: void
     */
    @Override
    protected void findViewById() {
        goback_rl = (LinearLayout)this.findViewById(R.id.goback_rl);
        // 金币数量，应付金额
        tv_gold_recharge_num = (TextView)this.findViewById(R.id.tv_gold_recharge_num);
        tv_gold_recharge_shouldpay_num = (TextView)this.findViewById(R.id.tv_gold_recharge_shouldpay_num);
        gold_recharge_paymentorder_restPay_Tv = (TextView)this.findViewById(R.id.gold_recharge_paymentorder_restPay_Tv);
        // 使用余额
        gold_recharge_cbx_account_balance = (CheckBox)this.findViewById(R.id.gold_recharge_cbx_account_balance);
        // 输入支付密码
        et_recharge_num = (EditText)this.findViewById(R.id.et_recharge_num);
        tv_balance_lackshow = (TextView)this.findViewById(R.id.tv_balance_lackshow);
        tv_forget_password = (TextView)this.findViewById(R.id.tv_forget_password);

        gold_recharge_cbx_alipay = (CheckBox)this.findViewById(R.id.gold_recharge_cbx_alipay);

        btn_gold_recharge_pay = (Button)this.findViewById(R.id.btn_gold_recharge_pay);

        llt_gold_recharge_set_pay_password = (LinearLayout)this.findViewById(R.id.llt_gold_recharge_set_pay_password);
        llt_gold_recharge_input_password = (LinearLayout)this.findViewById(R.id.llt_gold_recharge_input_password);

        gold_recharge_cbx_wangyin = (CheckBox)this.findViewById(R.id.gold_recharge_cbx_wangyin);
    }

    /**
     * Each checkbox gets its own listener, and those listeners call one another through
     * setChecked. The order of steps inside each one therefore decides the final button state.
     */
    @Override
    protected void setListener() {
        // 返回按钮
        goback_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_forget_password.setOnClickListener(this);
        btn_gold_recharge_pay.setOnClickListener(this);

        gold_recharge_cbx_account_balance.setOnCheckedChangeListener(onCheckedChangeListener);
        gold_recharge_cbx_alipay.setOnCheckedChangeListener(onCheckedChangeListener2);

        llt_gold_recharge_set_pay_password.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showSetPasswordTipsDialog();
            }
        });

        et_recharge_num.addTextChangedListener(watcher);
        gold_recharge_cbx_wangyin.setOnCheckedChangeListener(onCheckedChangeListener3);
    }

    /**
     * Reloads the stored user before parsing the amounts, because userMoney is derived from
     * userInfo.money. Double.parseDouble throws if should_pay or money is null or not numeric.
     */
    @Override
    protected void init() {
        refreshUserInfo();

        rec_num = this.getIntent().getStringExtra("rec_num");
        should_pay = this.getIntent().getStringExtra("should_pay");
        order_id = this.getIntent().getStringExtra("order_id");

        System.out.println("()()()==" + order_id);

        tv_gold_recharge_num.setText(rec_num + "个金币");
        tv_gold_recharge_shouldpay_num.setText("¥" + should_pay + "元");
        tv_gold_recharge_shouldpay_num.setTextColor(Color.parseColor("#FF5252"));

        // Balance is the default option. If this call changes the box's state, its listener runs,
        // which sets use_balance to 1 and clears both third-party boxes.
        gold_recharge_cbx_account_balance.setChecked(true);

        // 根据应付金额和余额计算是否余额不足
        needPay = Double.parseDouble(should_pay);
        userMoney = Double.parseDouble(userInfo.money);

        // String.format uses the default locale, so 12.5 is shown as "12.50" here, or with a comma
        // separator under some locales.
        gold_recharge_paymentorder_restPay_Tv.setText("当前账户余额" + String.format("%.2f", userMoney)
            + "元");

        isBalanceEnought();
        // isSetPayPwd equal to "1" shows the password input and the forgot-password link. Any
        // other value, or null, shows the row that opens the set-password prompt. Because onResume
        // reruns init, coming back from the set-password screen switches the layout once the
        // stored user reflects the new password.
        if (userInfo != null && userInfo.isSetPayPwd != null && userInfo.isSetPayPwd.equals("1")) {
            llt_gold_recharge_set_pay_password.setVisibility(View.GONE);
            llt_gold_recharge_input_password.setVisibility(View.VISIBLE);
            tv_forget_password.setVisibility(View.VISIBLE);
        } else {
            llt_gold_recharge_set_pay_password.setVisibility(View.VISIBLE);
            llt_gold_recharge_input_password.setVisibility(View.GONE);
            tv_forget_password.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        init();
    };

    /**
     * @方法名 : isBalanceEnought
     * @功能说明: 余额是否足够
     * @返回值: void
     */
    private void isBalanceEnought() {
        // Only ever shows the label, for example balance 5.00 against 10.00 due. Hiding it is left
        // to the checkbox listeners.
        if (userMoney < needPay) { // 余额不足
            tv_balance_lackshow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @方法名 : setPayMentCode
     * @功能说明: 设置支付方式
     * @返回值: void
     */
    private void setPayMentCode() {
        // Called just before each request. When neither third-party box is checked the code
        // becomes null, and the response handler reads null as a completed balance payment.
        if (gold_recharge_cbx_alipay.isChecked()) {
            payment_code = "alipay_wap";
        } else if (gold_recharge_cbx_wangyin.isChecked()) {
            payment_code = "chinabank_wap";
        } else {
            payment_code = null;
        }
    }

    /**
     * @方法名 : setPayPirce2
     * @功能说明: 设置当前支付价格,是用余额支付还是网银支付或者ali_wap
     * @返回值: void
     */
    protected void setPayPirce2() {
        // Checks the boxes in priority order: balance, then alipay_wap, then chinabank_wap. If
        // none is checked, use_balance and payment_code keep their previous values.
        if (gold_recharge_cbx_account_balance.isChecked()) {
            use_balance = 1;
        } else if (gold_recharge_cbx_alipay.isChecked()) {
            payment_code = "alipay_wap";
            use_balance = 0;
        } else if (gold_recharge_cbx_wangyin.isChecked()) {
            payment_code = "chinabank_wap";
            use_balance = 0;
        }
    }

    /**
     * @方法名 : showSetPasswordTipsDialog
     * @功能说明: 设置支付密码提示框
     * @返回值: void
     */
    private void showSetPasswordTipsDialog() {
        // The OK button is looked up on the dialog after show(), and it replaces the dialog's own
        // click handling for that button.
        final PayPasswordTipsDialog payPasswordTipsDialog = new PayPasswordTipsDialog(GoldRechargePayActivity.this);
        payPasswordTipsDialog.show();

        View ok_Btn = payPasswordTipsDialog.findViewById(R.id.ok_Btn);
        ok_Btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确定
                Intent intent = new Intent(GoldRechargePayActivity.this, CheckSetPaypwdCodeActivity.class);
                // Passes the simple class name, the string "CheckSetPaypwdCodeActivity", as the
                // fromActivity extra.
                intent.putExtra("fromActivity", CheckSetPaypwdCodeActivity.class.getSimpleName());
                GoldRechargePayActivity.this.startActivity(intent);
                payPasswordTipsDialog.dismiss();
            }
        });
    }

    /**
     * @方法名 : refreshUserInfo
     * @功能说明: 刷新用户信息及余额
     * @返回值: void
     */
    private void refreshUserInfo() {
        // Reads the cached user synchronously so userId, userName and the balance are usable at
        // once, while the network refresh below completes later.
        userInfo = PreferencesUtils.getUserInfo(getApplicationContext()); // 获取用户的信息
        userId = userInfo.id;
        userName = userInfo.username;

        // The success callback only re-reads the preferences copy and updates userMoney. The
        // balance text set in init is not redrawn until init runs again.
        RequestGetUserInfo.requestUserInfo(GoldRechargePayActivity.this, userInfo.username,
            new RequestGetUserInfo.CusHttpRequestListener() {
                @Override
                public void responseSuccess() {
                    LogUtils.e(TAG, "返回用户....");
                    userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
                    userMoney = Double.parseDouble(userInfo.money);
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                // 忘记支付密码
                Intent intent = new Intent();
                intent.setClass(GoldRechargePayActivity.this, ChangePayPasswordActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_gold_recharge_pay:
                // 立即支付
                if (use_balance == 1) {
                    // 用余额支付。如选择了账户余额选项，则支付要输密码了！
                    pay_password = et_recharge_num.getText().toString().trim();
                    if (!StringUtils.isBlank(userName)) {
                        // A balance of exactly 0.00 counts as having nothing to pay with.
                        if ((userMoney <= 0.00)
                            && gold_recharge_cbx_account_balance.isChecked()) {
                            ToastUtils.showOnceToast(GoldRechargePayActivity.this, "您没有可用余额支付.");
                        } else if ((StringUtils.isBlank(pay_password))
                            && gold_recharge_cbx_account_balance.isChecked()) {
                            ToastUtils.showOnceToast(GoldRechargePayActivity.this, "请输入支付密码!");
                        } else {
                            requestPaymentOrderDateHttp2();
                        }
                    }
                } else {
                    requestPaymentOrderDateHttp2();
                }

                break;
        }
    }

    OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // setPayPirce2 runs before the other boxes are unchecked. On a check, balance is the
            // first option it tests, so use_balance becomes 1.
            setPayPirce2();
            if (isChecked) {
                gold_recharge_cbx_alipay.setChecked(false);
                gold_recharge_cbx_wangyin.setChecked(false);
                // Shows the balance-short label again if the cached balance is below the amount
                // due.
                isBalanceEnought();
                if (userInfo.isSetPayPwd != null
                    && userInfo.isSetPayPwd.equals("1")) {

                    llt_gold_recharge_input_password.setVisibility(View.VISIBLE);
                    tv_forget_password.setVisibility(View.VISIBLE);
                }
            } else {
                // Clearing the password field triggers the text watcher, which disables the pay
                // button. Whichever third-party listener caused this uncheck re-enables the button
                // afterwards.
                et_recharge_num.setText("");
                tv_balance_lackshow.setVisibility(View.GONE);
                llt_gold_recharge_input_password.setVisibility(View.GONE);
                tv_forget_password.setVisibility(View.GONE);
            }
        }
    };

    OnCheckedChangeListener onCheckedChangeListener2 = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setPayPirce2();
            if (isChecked) {
                // Unchecking the balance box runs its listener, which empties the password field
                // and so disables the button through the watcher. The enable step below must come
                // after these calls, or the button would stay disabled.
                gold_recharge_cbx_account_balance.setChecked(false);
                gold_recharge_cbx_wangyin.setChecked(false);
                tv_balance_lackshow.setVisibility(View.GONE);
                tv_forget_password.setVisibility(View.GONE);
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_lighting_to_pay_selector));
                btn_gold_recharge_pay.setEnabled(true);
            } else {
                // Unchecking alipay_wap, whether by the user or by the chinabank listener,
                // disables the button. The chinabank listener enables it again after unchecking
                // this box.
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_not_to_pay));
                btn_gold_recharge_pay.setEnabled(false);
            }
        }
    };

    OnCheckedChangeListener onCheckedChangeListener3 = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setPayPirce2();
            if (isChecked) {
                // Mirrors the alipay listener. Unchecking the other two boxes can disable the
                // button through their listeners, so enabling comes last.
                gold_recharge_cbx_account_balance.setChecked(false);
                gold_recharge_cbx_alipay.setChecked(false);
                tv_balance_lackshow.setVisibility(View.GONE);
                tv_forget_password.setVisibility(View.GONE);
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_lighting_to_pay_selector));
                btn_gold_recharge_pay.setEnabled(true);
            } else {
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_not_to_pay));
                btn_gold_recharge_pay.setEnabled(false);
            }
        }
    };

    /**
     * @方法名 : requestPaymentOrderDateHttp2
     * @功能说明: 支付
     * @返回值: void
     */
    private void requestPaymentOrderDateHttp2() {
        // The progress dialog is dismissed in both the success and error callbacks.
        initProgressDialog();

        // Refreshes payment_code from the current boxes so the request and the response branch
        // below agree on the payment method.
        setPayMentCode(); // 设置支付方式

        HashMap<String, String> params = RequestParamsHelper.postPaymentOrderParams(userId, order_id,
            String.valueOf(use_balance), payment_code, pay_password, userName, order_type);

        // The request is tagged with this activity on the application queue.
        System.out.println("余额支付==https://api.shop.example/?act=api&op=pay");
        EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=api&op=pay", params,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    System.out.println("余额支付==" + response.toString());
                    dismissProgressDialog();
                    if (null != response) {
                        try {
                            // Any exception during parsing or dispatch is caught and printed; the
                            // progress dialog has already been dismissed by then.
                            PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean.parse(response);
                            if (mpPaymentOrderBean == null) {
                                ToastUtils.showOnceToast(getApplicationContext(),
                                    getString(R.string.response_json_parser_error));
                            } else {
                                // Only a sta value of "1" counts as success. Any other value shows
                                // the server's msg, and shows nothing if msg is null or empty.
                                if (mpPaymentOrderBean.getSta() != null
                                    && mpPaymentOrderBean.getSta().equals("1")) {
                                    // 1：表示订单生成成功
                                    ToastUtils.showOnceToast(getApplicationContext(), "恭喜您，获得订单成功！");
                                    System.out.println("payment_code==***+" + payment_code);

                                    // Null means no third-party box was checked, so the server has
                                    // already taken the balance and only the success dialog
                                    // remains.
                                    if (payment_code == null) { // 使用余额支付
                                        paySuccessful();
                                        LogUtils.i(TAG, "alipay_wap pay_url:" + payment_code);
                                    } else if (payment_code.equals("alipay_wap")) {
                                        String pay_url = mpPaymentOrderBean.getPay_url();
                                        String callbackurl = mpPaymentOrderBean.getCallbackurl();
                                        LogUtils.i(TAG, "alipay_wap pay_url:" + pay_url);
                                        paymentOrderAlipayWap(pay_url, callbackurl);

                                    } else if (payment_code.equals("chinabank_wap")) {
                                        String pay_url = mpPaymentOrderBean.getPay_url();
                                        String callbackurl = mpPaymentOrderBean.getCallbackurl();
                                        LogUtils.i(TAG, "chinabank_wap pay_url:" + pay_url);
                                        paymentOrderAlipayWap(pay_url, callbackurl);
                                    }
                                } else if (mpPaymentOrderBean.getMsg() != null
                                    && !mpPaymentOrderBean.getMsg().equals("")) {
                                    ToastUtils.showOnceToast(getApplicationContext(),
                                        mpPaymentOrderBean.getMsg());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgressDialog();
                    LogUtils.e(TAG, "VolleyError: " + error.toString());
                }
            });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /*
     * (non-Javadoc)
     * @see com.welvemex.base.OrderPayAcitivity#paySuccessful()
     */
    @Override
    protected void paySuccessful() {
        // Confirming leads to MyGoldActivity and closes this screen.
        AlertDialog alertDialog = new AlertDialog.Builder(GoldRechargePayActivity.this).setMessage(
            getString(R.string.pay_success)).setPositiveButton(
            getString(R.string.recharge_confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToActivity();
                }
            }).create();
        alertDialog.show();

    }

    /*
     * (non-Javadoc)
     * @see com.welvemex.base.OrderPayAcitivity#payFailure()
     */
    @Override
    protected void payFailure() {
        AlertDialog alertDialog = new AlertDialog.Builder(GoldRechargePayActivity.this).setMessage(
            getString(R.string.sorry_pay_failed)).setPositiveButton(
            getString(R.string.goback_view_order), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Marks the unpaid-orders tab for the order screen. finish() inside
                    // goToActivity does not stop this method, so the isResume flag below is still
                    // written.
                    PreferencesUtils.putString(getApplicationContext(), "myOrderManage",
                        "noPayOrder");
                    goToActivity();
                    PreferencesUtils.putBoolean(GoldRechargePayActivity.this, "isResume", false);
                }
            }).create();
        // Both branches show the dialog; only when myOrderPay is not "notToast" is the extra
        // timeout/invalid-order toast added.
        if (myOrderPay != null && !myOrderPay.equals("") && myOrderPay.equals("notToast")) {
            alertDialog.show();
        } else {
            alertDialog.show();
            ToastUtils.showShortToast(getApplicationContext(), getString(R.string.payorder_intime_or_useless));
        }
    }

    /*
     * (non-Javadoc)
     * @see com.welvemex.base.OrderPayAcitivity#goToActivity()
     */
    @Override
    protected void goToActivity() {
        // finish() after starting MyGoldActivity removes the pay screen, so pressing back does not
        // return to a paid order.
        Intent intent = new Intent();
        intent.setClass(GoldRechargePayActivity.this, MyGoldActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Enables the pay button only while the trimmed password text is non-empty. "  " counts as
     * empty and disables the button.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field directly instead of using s, with the same result after trimming.
            String recharge_num2 = et_recharge_num.getText().toString().trim();
            if (!recharge_num2.isEmpty()) { // 不为空
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_lighting_to_pay_selector));

                btn_gold_recharge_pay.setEnabled(true);
            } else {
                btn_gold_recharge_pay.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_not_to_pay));
                btn_gold_recharge_pay.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
