/*
 * Shows a buy-in order for one gold deal and pays for it from the account balance with a pay
 * password. onCreate binds the views, attaches listeners and then runs init, which loads the
 * cached user, starts a refresh of the user's balance and requests the order details for the
 * "gd_id" intent extra. The details arrive through a Handler that fills the price labels. Typing a
 * password enables the pay button. A tap checks the input, then sends a purchase request whose
 * result opens a success dialog leading to MyGoldActivity, or a failure dialog that closes the
 * screen. userInfo, userMoney, gd_id and use_balance are shared across these callbacks, and each
 * callback reads whatever value was last stored.
 */
package com.welvemex.gold.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoldBuyInActivity extends OrderPayAcitivity implements View.OnClickListener
{
	private LinearLayout goback_rl;
    // 黄金数量
    private TextView gold_transaction_num;
    // 单价
    private TextView gold_transaction_shouldpay_num;
    // 总价
    private TextView gold_transaction_total_price;
    // 手续费
    private TextView gold_transaction_poundage;
    // 实付
    private TextView gold_transaction_realpay;

    // 账户余额
    private TextView gold_transaction_paymentorder_restPay_Tv;
    // 使用余额支付
    private CheckBox gold_transaction_cbx;

    /**
     * Shown instead of the password row when the user has no pay password; tapping it offers to go
     * and set one.
     */
    private LinearLayout llt_gold_transaction_set_pay_password;
    private LinearLayout llt_gold_transaction_input_password;

    /**
     * Despite its name, this field holds the typed pay password: it is sent as pay_password, and
     * its emptiness enables or disables the pay button.
     */
    private EditText et_transaction_num;
    private TextView tv_forget_password;
    // 支付按钮
    private Button btn_gold_transaction_pay;

    /**
     * These five strings are copied from the order-detail response and shown as they are, with no
     * parsing or rounding.
     */
    private String gold_num;
    private String price;
    private String total_money;
    private String fee;
    private String pay_money;
    /**
     * Deal id from the launching intent; both the detail request and the purchase request send it.
     */
    private String gd_id;
    private String userName;
    private User userInfo;

    /**
     * Sent to the server as the use-balance flag ("1"); in the code shown it is only ever assigned
     * 1, both here and in setPayPirce2.
     */
    private int use_balance = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_buy_in);
		// Views must be bound before setListener and init, because both dereference them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById()
	{
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		gold_transaction_num = (TextView) findViewById(R.id.gold_transaction_num);
        gold_transaction_shouldpay_num = (TextView) findViewById(R.id.gold_transaction_shouldpay_num);
        gold_transaction_total_price = (TextView) findViewById(R.id.gold_transaction_total_price);
        gold_transaction_poundage = (TextView) findViewById(R.id.gold_transaction_poundage);
        gold_transaction_realpay = (TextView) findViewById(R.id.gold_transaction_realpay);
        gold_transaction_paymentorder_restPay_Tv = (TextView) findViewById(R.id.gold_transaction_paymentorder_restPay_Tv);

        gold_transaction_cbx = (CheckBox) findViewById(R.id.gold_transaction_cbx);
        llt_gold_transaction_set_pay_password = (LinearLayout) findViewById(R.id.llt_gold_transaction_set_pay_password);
        llt_gold_transaction_input_password = (LinearLayout) findViewById(R.id.llt_gold_transaction_input_password);
        et_transaction_num = (EditText) findViewById(R.id.et_transaction_num);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        btn_gold_transaction_pay = (Button) findViewById(R.id.btn_gold_transaction_pay);
	}

	@Override
	protected void setListener()
	{
		goback_rl.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The pay button's listener is set again two lines below to the same handler, so one click
		// still triggers one call.
		tv_forget_password.setOnClickListener(this);
        gold_transaction_cbx.setOnCheckedChangeListener(onCheckedChangeListener);
        llt_gold_transaction_set_pay_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSetPasswordTipsDialog();
            }
        });
        btn_gold_transaction_pay.setOnClickListener(this);
        et_transaction_num.addTextChangedListener(watcher);
        btn_gold_transaction_pay.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		// 初始化用户信息
        refreshUserInfo();
        initdata();
        gold_transaction_cbx.setChecked(true);
        // Uses the cached balance string; for example "1234.5" is formatted by "%.2f" as "1234.50"
        // in the label. The label is written again when the refresh in refreshUserInfo succeeds.
        userMoney = Double.parseDouble(userInfo.money);
        gold_transaction_paymentorder_restPay_Tv.setText("当前账户余额" + String.format("%.2f", userMoney) + "元");


        // Only the exact string "1" counts as having a pay password; a null or any other value
        // shows the set-password row and hides password entry.
        if (null != userInfo && null != userInfo.isSetPayPwd && userInfo.isSetPayPwd.equals("1"))
        {
            llt_gold_transaction_set_pay_password.setVisibility(View.GONE);
            llt_gold_transaction_input_password.setVisibility(View.VISIBLE);
            tv_forget_password.setVisibility(View.VISIBLE);
        }
        else
        {
            llt_gold_transaction_set_pay_password.setVisibility(View.VISIBLE);
            llt_gold_transaction_input_password.setVisibility(View.GONE);
            tv_forget_password.setVisibility(View.GONE);
        }
	}
	
	private void initdata()
    {
        Intent intent = getIntent();
        gd_id = intent.getStringExtra("gd_id");

        // The request is asynchronous, so the price labels stay empty until the response reaches
        // the handler.
        httpGetPayMessage(gd_id);
    }
	
	private void httpGetPayMessage(String gd_id)
    {
        HashMap<String, String> params = RequestParamsHelper.getGoldTransactionPayMessage(gd_id);

        EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=gold&op=goldDealDetail", params,
                new Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // A null response is dropped silently and the labels stay empty; an HTTP
                        // error instead shows a toast and closes the screen.
                        if (null != response)
                        {
                            Message mes   = new   Message();
                            mes.obj = response;
                            handler.sendMessage(mes);
                        }
                    }
                },
                new Response.ErrorListener()
                {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        LogUtils.e(TAG, "VolleyError: " + error.toString());
                        ToastUtils.showLongToast(GoldBuyInActivity.this, "获取订单信息失败，请稍后重试");
                        finish();
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(req, this);
    }

    /**
     * Created during construction, so handleMessage runs on the looper of the thread that builds
     * the activity, and it may update views there.
     */
    private Handler  handler  =   new Handler()
    {
        @Override
        public   void   handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            try
            {
                String sta = jsonObject.getString("sta");
                String mes = jsonObject.getString("msg");


                // Any "sta" other than "1" shows the server's "msg" text. A missing key or a
                // non-object "data" throws a JSONException, which is caught below with a generic
                // toast.
                if (sta.equals("1"))
                {
                    //解析data
                    JSONObject data = jsonObject.getJSONObject("data");
                    gold_num = data.getString("gold_num");
                    price = data.getString("price");
                    total_money = data.getString("total_money");
                    fee = data.getString("fee");
                    pay_money = data.getString("pay_money");

                    gold_transaction_num.setText(gold_num);
                    gold_transaction_shouldpay_num.setText(price);
                    gold_transaction_total_price.setText(total_money);
                    gold_transaction_poundage.setText(fee);
                    // Only the amount actually paid gets the currency sign and red colour; the
                    // other four values are shown bare.
                    gold_transaction_realpay.setText("¥" + pay_money);
                    gold_transaction_realpay.setTextColor(Color.RED);

                }
                else
                {
                    ToastUtils.showLongToast(GoldBuyInActivity.this,mes );
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ToastUtils.showLongToast(GoldBuyInActivity.this, "订单信息获取失败，请稍后重试");
            }

        };
    };

   


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Even users who have a password get the change-password screen here rather than the
            // set-password flow.
            case R.id.tv_forget_password:
                Intent intent = new Intent();
                intent.setClass(this, ChangePayPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_gold_transaction_pay:
                doGoldTransactionPay();
                break;

            default:
                break;
        }
    }

    /**
     * 执行购买方法
     */
    private void doGoldTransactionPay()
    {

        // With the balance flag set, the order of checks is: the user name must be non-blank, the
        // password must be present, and the balance must be positive. For example, a balance
        // string of "0" with the box checked gives the insufficient-balance toast and no request
        // is sent. A blank userName makes the tap do nothing at all.
        if (use_balance == 1)
        {
            String pay_password = et_transaction_num.getText().toString().trim();
            // The balance is parsed again from userInfo at each tap, so it reflects the latest
            // successful refresh.
            userMoney = Double.parseDouble(userInfo.money);
            if (!StringUtils.isBlank(userName))
            {
                if (StringUtils.isBlank(pay_password) && gold_transaction_cbx.isChecked())
                {

                    ToastUtils.showOnceToast(this, "请输入支付密码!");

                }
                else if (userMoney <= 0 && gold_transaction_cbx.isChecked())
                {
                    ToastUtils.showOnceToast(this, "抱歉，可用余额不足，请通过示例商城www.shop.example对账户余额充值后重新买入");
                }
                else
                {
                    requestPaymentOrderDateHttp2();
                }
            }
        }
        else
        {
            requestPaymentOrderDateHttp2();
        }

    }

    /**
     * 向服务器发请求
     */
    private void requestPaymentOrderDateHttp2()
    {
        String pay_password = et_transaction_num.getText().toString().trim();
        // Fixed order-source value sent with every purchase.
        String order_from = "2";// 订单来源

        // userId is set from the cached user in refreshUserInfo, which init runs before the user
        // can tap pay.
        HashMap<String, String> params = RequestParamsHelper.getDoGoldTransactionPay(userId, gd_id,
                String.valueOf(use_balance), pay_password, order_from);

        EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=goldDealBuy", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // A "sta" of "1" goes to the success dialog. Any other value shows the
                            // server message and then the failure dialog, which closes the screen.
                            if(response.getString("sta").equals("1")){
                                paySuccessful();
                            }else{
                                ToastUtils.showOnceToast(GoldBuyInActivity.this, response.getString("msg"));
                                payFailure();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // If the reply can't be parsed, the payment outcome is unknown, so the
                            // user is sent to check the vault rather than shown success or
                            // failure.
                            ToastUtils.showOnceToast(GoldBuyInActivity.this, "支付结果获取失败，请在我的金库中查看");
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A network error only hides the progress dialog and logs the error; the
                        // user sees no message and the screen stays open for a retry.
                        dismissProgressDialog();
                        LogUtils.e(TAG, "VolleyError: " + error.toString());

                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, this);
    }

    protected void setPayPirce2()
    {
        // Unchecking leaves use_balance unchanged, so the flag stays at its last value of 1.
        if (gold_transaction_cbx.isChecked())
        {// 选中时使用余额
            use_balance = 1;
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo()
    {
        // The user is read synchronously from preferences so that userId, userName and userInfo
        // are usable at once; the network refresh below only updates the balance later.
        userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
        userId = userInfo.id;
        userName = userInfo.username;
        // 执行请求用户中心信息
        RequestGetUserInfo.requestUserInfo(GoldBuyInActivity.this, userInfo.username,
                new RequestGetUserInfo.CusHttpRequestListener()
                {
                    @Override
                    public void responseSuccess()
                    {
                        LogUtils.e(TAG, "返回用户....");
                        // The stored user is read again after the request succeeds, and the
                        // balance label is redrawn from it.
                        userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
                        userMoney = Double.parseDouble(userInfo.money);
                        gold_transaction_paymentorder_restPay_Tv.setText("当前账户余额" + String.format("%.2f", userMoney) + "元");
                    }
                });

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The text is trimmed, so spaces alone keep the button disabled; any visible character
            // enables it. The check runs on every edit, including the programmatic clear made when
            // the balance box is unchecked.
            String recharge_num = et_transaction_num.getText().toString().trim();
            if (recharge_num.isEmpty())
            {

                btn_gold_transaction_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_not_to_pay));
                btn_gold_transaction_pay.setEnabled(false);

            }
            else
            {

                btn_gold_transaction_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lighting_to_pay_selector));
                btn_gold_transaction_pay.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {}
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The balance flag is updated first, and the views are changed after that.
            setPayPirce2();
            if (isChecked)
            {//显示
                // Checking the box shows the password entry only for users whose isSetPayPwd is
                // "1". Others keep the set-password row, and the button stays disabled because no
                // text can be typed.
                if (null != userInfo.isSetPayPwd && userInfo.isSetPayPwd.equals("1"))
                {
                    llt_gold_transaction_input_password.setVisibility(View.VISIBLE);
                    tv_forget_password.setVisibility(View.VISIBLE);
                }

            }
            else
            {//隐藏
                // Clearing the password fires the text watcher, which disables the pay button
                // while the balance box is unchecked.
                et_transaction_num.setText("");
                llt_gold_transaction_input_password.setVisibility(View.GONE);
                tv_forget_password.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 显示设置支付密码的提示框
     */
    private void showSetPasswordTipsDialog()
    {
        final PayPasswordTipsDialog payPasswordTipsDialog = new PayPasswordTipsDialog(this);
        payPasswordTipsDialog.show();
        // The OK button is found after show(), because the dialog builds its content view on show;
        // before that, findViewById could return null.
        payPasswordTipsDialog.findViewById(R.id.ok_Btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(GoldBuyInActivity.this, CheckSetPaypwdCodeActivity.class);
                // The simple class name is passed as "fromActivity", so the code-check screen
                // receives its own class name as the origin.
                intent.putExtra("fromActivity", CheckSetPaypwdCodeActivity.class.getSimpleName());
                startActivity(intent);
                payPasswordTipsDialog.dismiss();
            }
        });
    }

    @Override
    protected void paySuccessful()
    {

        // The dialog has only a confirm button; tapping it goes to the vault screen and closes
        // this one.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.pay_success))
                .setPositiveButton(getString(R.string.recharge_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        goToActivity();
                    }
                }).create();
        alertDialog.show();
    };

    /**
     * 跳转到我的金库界面
     */
    @Override
    protected void goToActivity(){
        Intent intent = new Intent();
        intent.setClass(this, MyGoldActivity.class);
        startActivity(intent);
        // finish() keeps this order screen from staying on the back stack after a purchase.
        finish();
    }
  

    @Override
    protected void payFailure()
    {

        // After a failure, confirming closes the screen. The server message has already been shown
        // as a toast before this dialog appears.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.sorry_pay_failed))
                .setPositiveButton(getString(R.string.recharge_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                }).create();
        alertDialog.show();
    }
}
