/*
 * Edits and saves the bank account used for withdrawals, with an SMS code sent to the bound phone
 * required on save. initData prefills the form from the extras BalanceWithdrawActivity sends and
 * shows a masked phone, or, without one, a bind-phone link with the code controls hidden.
 * refreshUserInfo runs at start and on each restart and reveals the code controls once the
 * refreshed user has a phone. Tapping get-code starts a shared 120-second countdown that locks the
 * button, then sends the code request; a network error cancels the countdown. Saving posts the
 * form, code and phone; the success dialog finishes the screen so the withdraw screen reloads in
 * its onRestart.
 */
package com.welvemex.balance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.AuthCodeBaseActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.bean.AuthCodeBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理
 * 
 */
public class BankCardManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown length of 120,000 ms (120 s), ticking every INTERVAL of 1,000 ms.
     */
    protected static final int MAXTIME = 120 * 1000;
    protected static final int INTERVAL = 1000;

    private LinearLayout back_LL;
    private EditText et_bank_card_user, et_bank_card_code, et_bank, et_bank_branch, et_yanzhengma;// 银行开户人、银行卡号、银行名称、支行名称、验证码
    /**
     * Set synchronously from the cached User in refreshUserInfo, before any network call, and sent
     * with the code request and the save.
     */
    private String userId;
    private String account;// 银行卡号
    private String shoukuan_name;// 银行开户人
    private String shoukuan_bank;// 银行名称
    private String bank_branch;// 支行名称
    /**
     * Read from et_bank at save time, whereas shoukuan_bank holds the value passed in for
     * prefilling the same field.
     */
    private String bank_name;// 收款方式：**银行
    /**
     * Phone from the cached user's tel, used both for the code request and the save; blank means
     * no phone is bound.
     */
    private String mobile;
    private String vcode;
    private TextView binding_phone;
    private Button btn_do_save, btn_yanzhengma;
    private RelativeLayout rlt_yanzhengma;

    private User userInfo;

    private AlertDialog bindingDialog;
    private TextView tv_bind_mobile;

    public static final int SET_BANK_INFO = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_manager);
        // Views must be bound before listeners are attached and before initData writes into them.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        back_LL = (LinearLayout) findViewById(R.id.back_LL);
        et_bank_card_user = (EditText) findViewById(R.id.et_bank_card_user);
        et_bank_card_code = (EditText) findViewById(R.id.et_bank_card_code);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank_branch = (EditText) findViewById(R.id.et_bank_branch);
        tv_bind_mobile = (TextView) findViewById(R.id.tv_bind_mobile);
        btn_yanzhengma = (Button) findViewById(R.id.btn_yanzhengma);// 获取验证码
        et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
        btn_do_save = (Button) findViewById(R.id.btn_do_save);
        binding_phone = (TextView) findViewById(R.id.binding_phone);
        rlt_yanzhengma = (RelativeLayout) findViewById(R.id.rlt_yanzhengma);
    }

    @Override
    protected void setListener() {
        back_LL.setOnClickListener(this);
        binding_phone.setOnClickListener(this);
        btn_yanzhengma.setOnClickListener(this);
        btn_do_save.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // 获取前一页数据
        initData();
    }

    /**
     * 获取前一页数据
     * 
     */
    private void initData() {
        // Runs first so userId is set from the cache before the user can tap anything.
        refreshUserInfo();
        Intent intent = getIntent();
        shoukuan_name = intent.getStringExtra("shoukuan_name");// 银行开户人
        account = intent.getStringExtra("account");// 银行卡号
        shoukuan_bank = intent.getStringExtra("shoukuan_bank");// 银行名称
        bank_branch = intent.getStringExtra("bank_branch");// 支行名称
        // Blank extras leave the matching field as the layout's default, so a first-time user
        // starts with empty inputs.
        if (!StringUtils.isBlank(shoukuan_name)) {
            et_bank_card_user.setText(shoukuan_name);// 银行开户人
        }
        if (!StringUtils.isBlank(account)) {
            et_bank_card_code.setText(account);// 银行卡号
        }
        if (!StringUtils.isBlank(shoukuan_bank)) {
            et_bank.setText(shoukuan_bank);// 银行名称
        }
        if (!StringUtils.isBlank(bank_branch)) {
            et_bank_branch.setText(bank_branch);// 支行名称
        }
        // 手机号
        userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
        mobile = userInfo.tel;
        if (!StringUtils.isBlank(mobile)) {
            // Masks the middle of the number, e.g. "13812345678" shows as "138****5678".
            String string1 = mobile.substring(0, 3);
            String string2 = mobile.substring(mobile.length() - 4, mobile.length());
            tv_bind_mobile.setText(string1 + "****" + string2);
        } else {
            // Without a phone the code cannot be requested, so the code button and input are
            // hidden and the bind-phone link is offered.
            binding_phone.setVisibility(View.VISIBLE);
            tv_bind_mobile.setVisibility(View.GONE);
            btn_yanzhengma.setVisibility(View.GONE);
            rlt_yanzhengma.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a phone bound in BoundPhoneNumberActivity while this screen was in the
        // background.
        refreshUserInfo();
    }

    /**
     * 刷新user
     */
    private void refreshUserInfo() {
        userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
        userId = userInfo.id;
        RequestGetUserInfo.requestUserInfo(this, userInfo.username, new RequestGetUserInfo.CusHttpRequestListener() {
            @Override
            public void responseSuccess() {
                LogUtils.e(TAG, "返回用户....");
                // Re-reads the cached user once the request reports success; controls are only
                // revealed here, never hidden, so a screen already showing them keeps them.
                userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
                mobile = userInfo.tel;
                if (!StringUtils.isBlank(mobile)) {
                    tv_bind_mobile.setText(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
                    tv_bind_mobile.setVisibility(View.VISIBLE);
                    binding_phone.setVisibility(View.GONE);
                    btn_yanzhengma.setVisibility(View.VISIBLE);
                    rlt_yanzhengma.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer write to this screen's button after
        // it is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_LL:
            finish();
            break;
        case R.id.btn_yanzhengma:// 获取短信验证码
            // Type "1" is sent as the code purpose for this flow.
            requestAuthCode(userId, mobile, "1");
            break;
        case R.id.binding_phone:
            Intent intent = new Intent();
            intent.setClass(BankCardManageActivity.this, BoundPhoneNumberActivity.class);
            startActivity(intent);
            break;
        case R.id.btn_do_save:
            doSaveBankCard();
            break;
        default:
            break;
        }

    }

    /**
     * 保存银行卡信息
     */
    private void doSaveBankCard() {
        // Every form value and the code are read at tap time with no local checks; the server's
        // sta and msg decide success.
        shoukuan_name = et_bank_card_user.getText().toString().trim();
        bank_branch = et_bank_branch.getText().toString().trim();
        account = et_bank_card_code.getText().toString().trim();
        bank_name = et_bank.getText().toString().trim();// 收款方式
        vcode = et_yanzhengma.getText().toString().trim();
        // Saved as type "1", the same type BalanceWithdrawActivity requests and displays.
        String account_type = "1";

        HashMap<String, String> params = RequestParamsHelper.saveBankCardInfo(userId, account, bank_branch,
                account_type, mobile, vcode, bank_name, shoukuan_name);
        JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
                "https://api.shop.example/?act=member&op=setMemberBankInfo", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (response.getString("sta").equals("1")) // 保存信息成功
                                {
                                    showSaveBankCardSuccess();
                                } else {
                                    String msgString = response.getString("msg");
                                    ToastUtils.showOnceToast(BankCardManageActivity.this, msgString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showOnceToast(BankCardManageActivity.this, error.toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    private void showSaveBankCardSuccess() {
        bindingDialog = new AlertDialog.Builder(this).create();
        bindingDialog.show();
        bindingDialog.getWindow().setContentView(R.layout.dialog_save_bankcard_success);
        TextView dialog_save_bankcard_Tv = (TextView) bindingDialog.getWindow().findViewById(
                R.id.dialog_save_bankcard_Tv);
        dialog_save_bankcard_Tv.setText("保存成功！");

        bindingDialog.getWindow().findViewById(R.id.dialog_save_bankcard_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also finishes the screen, returning to the withdraw screen,
                // whose onRestart reloads the bank info.
                bindingDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * One shared instance, so the get-code path, the error callback and onDestroy all control the
     * same countdown.
     */
    protected CountDownTimer timer = new CountDownTimer(MAXTIME, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            setButtonState(btn_yanzhengma, false);
            // e.g. 95,000 ms remaining shows "95秒后重发", with the button kept disabled.
            btn_yanzhengma.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again and its label restored.
            setButtonState(btn_yanzhengma, true);
            btn_yanzhengma.setText("获取验证码");
        }
    };

    /**
     * 获取验证码
     * 
     * @param userId
     * @param mobile
     * @param type_id
     */
    protected void requestAuthCode(String userId, String mobile, String type_id) {
        // Success and failure only show toasts; only a network error resets the button and stops
        // the countdown, so after a server-side failure the user waits out the timer.
        HashMap<String, String> params = RequestParamsHelper.getSendAuthCodeParams(userId, mobile, type_id);
        httpSendAuthcodeRequest(this, "https://api.shop.example/?act=api&op=sendMobileCode", params,
                new AuthCodeBaseActivity.AuthCodeAble() {
            @Override
            public void volleyerror(VolleyError error) {
                LogUtils.v(TAG, "error" + error.getMessage());
                ToastUtils.showShortToast(BankCardManageActivity.this, "请检查网络设置");
                setButtonState(btn_yanzhengma, true);
                timer.cancel();
                btn_yanzhengma.setText("获取验证码");
            }

            @Override
            public void succsess() {
                LogUtils.v(TAG, "--验证码发送成功--");
                ToastUtils.showOnceToast(BankCardManageActivity.this, "验证码发送成功");
            }

            @Override
            public void failed(String msg) {
                LogUtils.v(TAG, msg);
                ToastUtils.showOnceToast(BankCardManageActivity.this, msg);
            }
        });
    }

    private void httpSendAuthcodeRequest(final Activity activity, String url, HashMap<String, String> params,
            final AuthCodeBaseActivity.AuthCodeAble able) {
        // The countdown starts before the request is queued, so the button locks immediately on
        // tap.
        timer.start();
        httpCheckRequest(activity, url, params, able);
    }

    protected void setButtonState(Button btn, boolean isChanged) {
        // Enabled and focusable are toggled together so a disabled button also cannot take focus.
        btn.setEnabled(isChanged);
        btn.setFocusable(isChanged);
    }

    protected void httpCheckRequest(final Activity activity, String url, HashMap<String, String> params,
            final AuthCodeBaseActivity.AuthCodeAble able) {
        EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            AuthCodeBean authCodeBean = AuthCodeBean.parse(response);
                            String sta = authCodeBean.getSta();
                            String msg = authCodeBean.getMsg();
                            // Success needs sta to be exactly "1"; any other reply calls failed
                            // only when msg is non-blank, so a failure with a blank msg produces
                            // no callback.
                            if (StringUtils.isBlank(sta) == false && "1".equals(sta)) {
                                able.succsess();
                            } else {
                                if (StringUtils.isBlank(msg) == false) {
                                    able.failed(msg);
                                }
                            }
                        }
                        // Called after every reply, null or not, and also on the error path before
                        // the callback.
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgressDialog();
                        able.volleyerror(error);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

}
