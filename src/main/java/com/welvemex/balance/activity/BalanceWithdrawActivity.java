/*
 * Shows the user's withdrawable balance, loads the saved bank account and submits a withdrawal of
 * the typed amount, protected by the pay password. onCreate binds the views and listeners, then
 * calls init. init reads the cached User, sets the input hints and which password link is visible,
 * and starts the bank-info GET; onRestart runs init again, so edits made on the bank-card or
 * password screens show up on return. The bank-info reply goes through the handler under code 296,
 * which fills the shared account fields that doBanlanceWithdraw and the bank-card screen read
 * later. A reply with sta "1" to the withdrawal opens a success dialog that can lead to
 * BalanceDetailsActivity.
 */
package com.welvemex.balance.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.PayPasswordTipsDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 * 
 */
public class BalanceWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_LL;

    private EditText et_money, et_pwd; // 输入金额密码

    private Button btn_do_withdraw;

    /**
     * User id copied from the cached User in init and sent with both the bank-info and the
     * withdrawal request.
     */
    private String id;
    /**
     * mobile, account and shoukuan_name stay null until the handler fills them from a type "1"
     * bank entry, and are reset to null when the bank-info reply's sta is not "1"; they are passed
     * as they stand into the withdrawal params.
     */
    private String mobile;
    private String account;
    private String shoukuan_name;

    private TextView tv_account, tv_forget_pwd, tv_set_pwd, withdraw_record;

    /**
     * Success dialog, built anew on each successful withdrawal.
     */
    private AlertDialog bindingDialog;
    /**
     * Set when the withdraw button is tapped and read by the response listener when the reply
     * arrives, so the dialog shows the most recently submitted amount.
     */
    private String price;

    private RelativeLayout rlt_bank_card_manager;
    private String bank_name, bank_branch;
    private TextView bank_name_code;
    /**
     * Set to "1" before the bank-info request, then overwritten by each entry in the reply, so
     * after the loop it holds the last entry's type.
     */
    private String account_type;

    /**
     * Never assigned in this class, so the withdrawal always sends a null remark.
     */
    private String memberremark = null;

    /**
     * Mirrors bank_name: copied in the handler when an account loads and again at submit time, and
     * shown in the success dialog.
     */
    private String shoukuan_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_withdraw);
        // Views must be bound before setListener and init touch them.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from BankCardManageActivity lands here, so the bank info is fetched again
        // instead of relying on a request result.
        init();
    }

    @Override
    protected void findViewById() {
        back_LL = (LinearLayout) findViewById(R.id.back_LL);
        withdraw_record = (TextView) findViewById(R.id.withdraw_record);
        tv_account = (TextView) findViewById(R.id.tv_account);
        et_money = (EditText) findViewById(R.id.et_money);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_do_withdraw = (Button) findViewById(R.id.btn_do_withdraw);
        rlt_bank_card_manager = (RelativeLayout) findViewById(R.id.rlt_bank_card_manager);
        bank_name_code = (TextView) findViewById(R.id.bank_name_code);
    }

    @Override
    protected void setListener() {
        back_LL.setOnClickListener(this);
        withdraw_record.setOnClickListener(this);
        tv_set_pwd.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        btn_do_withdraw.setOnClickListener(this);
        rlt_bank_card_manager.setOnClickListener(this);
    }

    @Override
    protected void init() {
        User userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
        id = userInfo.id;

        // 可提现金额
        String can_with_cash = userInfo.can_with_cash;
        // toPlainString avoids exponent notation, e.g. a stored "1.5E+2" shows as "可提现金额¥150".
        BigDecimal bd = new BigDecimal(can_with_cash);
        et_money.setHint("可提现金额¥" + bd.toPlainString());

        // "1" means a pay password exists, so the forget link shows; any other value shows the
        // set-password link instead.
        if (userInfo.isSetPayPwd.equals("1")) {
            et_pwd.setHint("请输入密码");
            tv_forget_pwd.setVisibility(View.VISIBLE);
            tv_set_pwd.setVisibility(View.GONE);
        } else {
            et_pwd.setHint("未设置");
            tv_forget_pwd.setVisibility(View.GONE);
            tv_set_pwd.setVisibility(View.VISIBLE);
        }

        httpGetInitData(id);
    }

    /**
     * 初始化数据
     */
    private void httpGetInitData(String id) {
        // Requests type "1" accounts; the handler later reuses this field while scanning entries.
        account_type = "1";
        HashMap<String, String> params = RequestParamsHelper.getBankInfo(id, account_type);
        JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
                "https://api.shop.example/?act=member&op=getMemberBankInfo", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // The reply is handed to the handler under code 296, the only code
                            // handleMessage acts on; a null reply is dropped and leaves the fields
                            // unchanged.
                            Message message = handler.obtainMessage(296, response);
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showOnceToast(BalanceWithdrawActivity.this, error.toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * 提现申请
     * 
     */
    private void doBanlanceWithdraw() {
        // Amount and password are read at tap time and sent without local checks; the server's sta
        // and msg decide the outcome.
        String payPassword = et_pwd.getText().toString().trim();// 支付密码
        // Payment method is fixed to "offline" for every request.
        String payment_sel = "offline";
        price = et_money.getText().toString().trim();
        // Ensures the bank name sent and shown in the dialog is the one loaded by the last
        // bank-info reply, or null if none loaded.
        shoukuan_bank = bank_name;

        HashMap<String, String> params = RequestParamsHelper.doBalanceWithdraw(id, account, bank_branch, memberremark,
                mobile, payPassword, payment_sel, price, shoukuan_bank, shoukuan_name);
        JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
                "https://api.shop.example/?act=member&op=predepositcash", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // A reply missing "sta" or "msg" throws JSONException, which is
                                // only printed, so the user sees no message.
                                if (response.getString("sta").equals("1")) // 提现成功
                                {
                                    showWithdrawSuccessDialog(price, shoukuan_bank);
                                } else {
                                    String msgString = response.getString("msg");
                                    ToastUtils.showOnceToast(BalanceWithdrawActivity.this, msgString);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showOnceToast(BalanceWithdrawActivity.this, error.toString());
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 296: // 银行卡信息请求成功
                JSONObject response = (JSONObject) msg.obj;
                try {
                    if (response.getString("sta").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        if (data != null) {
                            bank_name_code.setVisibility(View.VISIBLE);
                            // Only entries of account_type "1" fill the account fields. Other
                            // entries update account_type alone.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = (JSONObject) data.get(i);
                                // If several type "1" entries arrive, each overwrites the fields
                                // in turn and the last one wins.
                                account_type = object.getString("account_type");

                                if (account_type.equals("1")) {
                                    bank_name = object.getString("bank_name");
                                    bank_branch = object.getString("bank_branch");
                                    mobile = object.getString("mobile");
                                    account = object.getString("account");
                                    shoukuan_name = object.getString("shoukuan_name");
                                    // 银行卡信息
                                    String acc = account.substring(account.length() - 4, account.length());
                                    tv_account.setText(shoukuan_name);
                                    // e.g. bank_name "B" and acc "2345" show as "B（2345）".
                                    bank_name_code.setText(bank_name + "（" + acc + "）");

                                    shoukuan_bank = bank_name;

                                }

                            }

                        }
                    } else {
                        // Any sta other than "1" hides the bank line, shows the add-account prompt
                        // and clears every account field, so later withdrawals and the bank-card
                        // screen receive nulls.
                        bank_name_code.setVisibility(View.GONE);
                        tv_account.setText("添加新账号");
                        bank_name = null;
                        bank_branch = null;
                        mobile = null;
                        account = null;
                        shoukuan_name = null;
                        shoukuan_bank = null;
                    }
                } catch (JSONException e) {
                    // A parse failure here leaves previously loaded values in place.
                    e.printStackTrace();
                }

                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_LL:
            finish();
            break;
        case R.id.rlt_bank_card_manager: // 银行卡管理
            // Passes the current account values so the edit form opens prefilled; refresh on
            // return happens through onRestart, not through request code 123.
            Intent intent2 = new Intent(BalanceWithdrawActivity.this, BankCardManageActivity.class);
            intent2.putExtra("shoukuan_name", shoukuan_name);
            intent2.putExtra("account", account);
            intent2.putExtra("shoukuan_bank", shoukuan_bank);
            intent2.putExtra("bank_branch", bank_branch);
            startActivityForResult(intent2, 123);
            break;
        case R.id.tv_set_pwd:
            // Only reachable when init made this link visible, i.e. no pay password is set.
            showSetPasswordTipsDialog();
            break;
        case R.id.tv_forget_pwd: // 忘记密码
            Intent intent3 = new Intent();
            intent3.setClass(BalanceWithdrawActivity.this, ChangePayPasswordActivity.class);
            startActivity(intent3);
            break;
        case R.id.btn_do_withdraw:
            doBanlanceWithdraw();
            break;
        default:
            break;
        }

    }

    private void showWithdrawSuccessDialog(String price, String shoukuan_bank) {
        // The content view is set after show because AlertDialog installs its own layout on first
        // show, which would replace content set earlier.
        bindingDialog = new AlertDialog.Builder(this).create();
        bindingDialog.show();
        bindingDialog.getWindow().setContentView(R.layout.dialog_balance_withdraw_success);
        TextView dialog_withdraw_Tv = (TextView) bindingDialog.getWindow().findViewById(R.id.dialog_withdraw_Tv);
        // e.g. price "100" and bank "B" produce "提现申请（提取100元到B）已提交！".
        dialog_withdraw_Tv.setText("提现申请（提取" + price + "元到" + shoukuan_bank + "）已提交！");

        bindingDialog.getWindow().findViewById(R.id.dialog_withdraw_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bindingDialog.dismiss();
            }
        });

        bindingDialog.getWindow().findViewById(R.id.dialog_withdraw_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the balance details screen; this activity stays in the back stack.
                Intent intent = new Intent(BalanceWithdrawActivity.this, BalanceDetailsActivity.class);
                startActivity(intent);
                bindingDialog.dismiss();
            }
        });
    }

    private void showSetPasswordTipsDialog() {
        final PayPasswordTipsDialog payPasswordTipsDialog = new PayPasswordTipsDialog(this);
        payPasswordTipsDialog.show();
        // 设置支付密码提示框 --OK
        payPasswordTipsDialog.findViewById(R.id.ok_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceWithdrawActivity.this, CheckSetPaypwdCodeActivity.class);
                // Tells CheckSetPaypwdCodeActivity which flow it was opened for, using its own
                // class's simple name.
                intent.putExtra("fromActivity", CheckSetPaypwdCodeActivity.class.getSimpleName());
                startActivity(intent);
                payPasswordTipsDialog.dismiss();
            }
        });
    }

}
