/*
 * Lets the user pay a store order, whose id, store name and amount arrive as intent extras, with
 * account balance, the WeChat app or chinabank_wap. Three checkboxes that clear each other set
 * use_balance and payment_code. The pay button opens a password dialog for balance payment and
 * otherwise calls requestPaymentStoreOrderDateHttp directly; that method hands WeChat off to
 * requestWechatOrderPayHttp and posts the other methods to the order pay endpoint itself. init
 * runs again on every resume, so the extras are reread and the balance is fetched again.
 */
package com.welvemex.storeorder.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.book.bean.PaymentOrderBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.PayPasswordDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.ui.bean.User;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付门店预点单
 */
public class PayStoreOrderActivity extends OrderPayAcitivity implements View.OnClickListener {
	private LinearLayout goback_rl;
	private TextView tv_store_name,tv_store_shouldpay_num;// 门店名称
private TextView store_restPay_Tv;
private CheckBox store_cbx_account_balance;
private CheckBox store_pay_cbx_weixin,gold_recharge_cbx_wangyin;
private Button btn_store_pay;
/**
 * Order total parsed from the order_amount extra in init; it is compared with userMoney when the
 * balance box is checked.
 */
private double needPay; 
private User userInfo;
/**
 * Assigned only in refreshUserInfo's success callback, so it stays null until that request
 * answers; while it is blank, onClick's balance path does nothing.
 */
private String userName;
private String order_id;//订单id
private String store_name;// 门店名称
private String order_amount;// 合计价格
private String userId;
private IWXAPI api;
/**
 * Sent as a parameter only on the WeChat request.
 */
private String from = "APP"; 
private String order_type = "";

/**
 * Set by setPayPirce3 from the checkbox state and sent as the string "1" or "0" with each payment
 * request.
 */
private int use_balance = 0; // 是否使用余额支付 1使用，0不使用
/**
 * Filled from the dialog's field on confirm; null until then, and it keeps the last entered value
 * for any later request.
 */
private String pay_password = null;
private EditText pay_pwd_Et; // 支付密码输入框
	private PayPasswordDialog payPasswordDialog;// 输入支付密码对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_pay_order);
		// Views and listeners must be set up before init, because init reads and checks the
		// checkboxes.
		findViewById();
		setListener();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// init runs here and in onRestart, so coming back from the password screens started by the
		// dialog reloads the extras and the balance.
		init();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Android calls onResume right after onRestart, so init runs twice on a restart.
		init();
	}


	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		tv_store_name=(TextView) findViewById(R.id.tv_store_name);
		tv_store_shouldpay_num=(TextView) findViewById(R.id.tv_store_shouldpay_num);
		store_restPay_Tv=(TextView) findViewById(R.id.store_restPay_Tv);
		store_cbx_account_balance=(CheckBox) findViewById(R.id.store_cbx_account_balance);
		store_pay_cbx_weixin=(CheckBox) findViewById(R.id.store_pay_cbx_weixin);
		gold_recharge_cbx_wangyin=(CheckBox) findViewById(R.id.gold_recharge_cbx_wangyin);
		btn_store_pay=(Button) findViewById(R.id.btn_store_pay);//去支付
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_store_pay.setOnClickListener(this);
		store_cbx_account_balance.setOnCheckedChangeListener(onCheckedChangeListener);// 余额
		store_pay_cbx_weixin.setOnCheckedChangeListener(onCheckedChangeListener2);//微信
		gold_recharge_cbx_wangyin.setOnCheckedChangeListener(onCheckedChangeListener3);//网银
	}

	@Override
	protected void init() {
		// Must come first: it loads userInfo from preferences, and the money parse below reads it
		// before the network answers.
		refreshUserInfo();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// api must exist before the WeChat path checks the client and calls sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		System.out.println("订单ＩＤ＝＝＝＞"+order_id);
		store_name = intent.getStringExtra("store_name");
		order_amount = intent.getStringExtra("order_amount");
		
		// order_amount must be a numeric string; if the extra is missing or holds text such as
		// "12元", parseDouble throws.
		needPay = Double.parseDouble(order_amount); 
		userMoney = Double.parseDouble(userInfo.money);//余额
		
		tv_store_shouldpay_num.setTextColor(Color.parseColor("#FF5252"));
		tv_store_shouldpay_num.setText("¥"+order_amount+"元");
		// WeChat is chosen by default when nothing else is; if this changes the box,
		// onCheckedChangeListener2 fires, clears the others and sets use_balance to 0.
		if (!store_cbx_account_balance.isChecked() && !gold_recharge_cbx_wangyin.isChecked()) {
			store_pay_cbx_weixin.setChecked(true);
		}
		tv_store_name.setText(store_name);
		// 设置余额模块中显示的当前余额值
		store_restPay_Tv.setText(String.format("%.2f", userMoney)+ "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_store_pay:
			// Only balance payment needs the password dialog; WeChat and bank payment go straight
			// to the request.
			if(use_balance==1){
				if (!StringUtils.isBlank(userName)) {
					// Only a zero or negative balance is refused here; a positive balance below
					// needPay still opens the dialog.
					if (userMoney<=0&&store_cbx_account_balance.isChecked()) {
						ToastUtils.showOnceToast(PayStoreOrderActivity.this,
								"您没有可用余额支付.");
					} else{
						showRestPayDialog();
					}
				}
			}else{
				requestPaymentStoreOrderDateHttp();
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Warns when userMoney is below needPay, e.g. 20.00 against 35.50 shows "您的余额不足！". It only
	 * shows a toast and returns nothing, so the caller still enables the pay button.
	 */
	private void isBalanceEnought() {
		if(userMoney < needPay) {
			ToastUtils.showOnceToast(PayStoreOrderActivity.this, "您的余额不足！");
			return;
		}
	}
	
	// 刷新用户信息
	private void refreshUserInfo() {
		// The cached user is read at once so userId and userInfo.money are ready before the
		// user-info request returns.
		userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = userInfo.id;
		RequestGetUserInfo.requestUserInfo(this, userInfo.username,
				new RequestGetUserInfo.CusHttpRequestListener() {
					@Override
					public void responseSuccess() {
						LogUtils.e(TAG, "返回用户....");
						// On success the stored user is read again, and userMoney, userName and
						// the balance label are updated from it.
						userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
						userMoney = Double.parseDouble(userInfo.money);
						userName = userInfo.username;
						store_restPay_Tv.setText(String.format("%.2f", userMoney)+ "元");
					}
				});
	}

	/**
	 * Checks balance first, then WeChat, then bank. The balance branch leaves payment_code
	 * unchanged, and with no box checked nothing changes. The "weixin_pay" set here is replaced by
	 * setPayMentCode before any request is sent.
	 */
	protected void setPayPirce3() {
		// 余额支付
		if(store_cbx_account_balance.isChecked()){
			use_balance = 1;
		}
		else if (store_pay_cbx_weixin.isChecked()) {// 微信支付
			payment_code = "weixin_pay";
			use_balance = 0;
		} 
		else if (gold_recharge_cbx_wangyin.isChecked()) {// 网银
			payment_code = "chinabank_wap";
			use_balance = 0;
		}
	}
	
	// 设置监听事件
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Runs before the other boxes are cleared. Checking balance while WeChat is on gives
			// use_balance 1 here; clearing WeChat then fires its listener with false, which
			// computes the same value again.
			setPayPirce3();
			// Unchecking only recomputes; the button stays enabled, and clearing the last box
			// leaves use_balance and payment_code as they were.
			if (isChecked) {
				store_pay_cbx_weixin.setChecked(false);
				gold_recharge_cbx_wangyin.setChecked(false);
				isBalanceEnought();
				btn_store_pay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_store_pay.setEnabled(true);
			} //余额
		}
	};
	// 设置微信支付监听事件
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener2 = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking WeChat while balance is on still sees balance here and sets use_balance to
			// 1. Clearing balance on the next line fires the balance listener, which recomputes
			// with balance off and sets it back to 0.
			setPayPirce3();
			if (isChecked) {
				store_cbx_account_balance.setChecked(false);
				gold_recharge_cbx_wangyin.setChecked(false);
				btn_store_pay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_store_pay.setEnabled(true);
			}
		}
	};
	// 设置网银支付监听事件
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener3 = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			setPayPirce3();
			if (isChecked) {
				store_cbx_account_balance.setChecked(false);
				store_pay_cbx_weixin.setChecked(false);
				btn_store_pay.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_store_pay.setEnabled(true);
			}
		}
	};
	
	private void requestPaymentStoreOrderDateHttp() {
		// The progress dialog opened here is closed by the WeChat path or by the listeners below.
		initProgressDialog();
		// payment_code is recomputed from the checkboxes: "weixin_pay_app" for WeChat,
		// "chinabank_wap" for bank, null for balance.
		setPayMentCode();
		if(payment_code != null && payment_code.equals("weixin_pay_app")){
			requestWechatOrderPayHttp();
		}else{
			// pay_password is null unless the balance dialog has set it.
			HashMap<String, String> params = RequestParamsHelper.postPaymentOrderParams(
					userId, order_id, String.valueOf(use_balance),payment_code,pay_password,userName,order_type);
			EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://mall.store.example/phone_api/index.php?act=order&op=pay", params,
					new Response.Listener<JSONObject>() {
	
						@Override
						public void onResponse(JSONObject response) {
							dismissProgressDialog();
							
							if (response != null) { // 解析返回订单的JSON数据
								System.out.println("款显卡===>>>>"+response.toString());
								try {
									PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean
											.parse(response);
									// A null parse shows the parser-error toast; sta "1" means
									// success; any other reply shows the server's msg if it is
									// non-empty.
									if (mpPaymentOrderBean == null) {
										ToastUtils.showOnceToast(
												getApplicationContext(),
												getString(R.string.response_json_parser_error));
									} else if (mpPaymentOrderBean != null
											&& mpPaymentOrderBean.getSta() != null
											&& mpPaymentOrderBean.getSta()
													.equals("1")) {
										
										// Null payment_code is the balance path, so a success
										// reply means the order is already paid.
										if (payment_code == null) {// 余额支付
											paySuccessful();
										} else if (payment_code
												.equals("chinabank_wap")) {
											// 请求支付订单数据接口(返回一个可以直接加载的支付的URL)
											String pay_url = mpPaymentOrderBean
													.getPay_url();
											String callbackurl = mpPaymentOrderBean
													.getCallbackurl();
											LogUtils.i(TAG,
													"chinabank_wap pay_url:"
															+ pay_url);
											// The bank reply carries a pay URL and a callback URL,
											// both passed to paymentOrderAlipayWap.
											paymentOrderAlipayWap(pay_url,
													callbackurl);
										}
		
									} else if (mpPaymentOrderBean != null
											&& mpPaymentOrderBean.getMsg() != null
											&& !mpPaymentOrderBean.getMsg()
													.equals("")) {
										ToastUtils.showOnceToast(
												getApplicationContext(),
												mpPaymentOrderBean.getMsg());
									}
		
								} catch (Exception e) {
									// Exceptions are only printed; the progress dialog was already
									// closed at the top of this listener.
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissProgressDialog();
							LogUtils.e(TAG, "VolleyError: "+error.toString());
						}
					});
			BaseApplication.getInstance().addToRequestQueue(req, this);
		}

	}
	/**
	 * 微信安卓版本支付的数据请求(此处是打开微信客户端接着完成支付操作)
	 */
	private void requestWechatOrderPayHttp() {
		// Gives the same result as the call in the caller unless the boxes changed between the two
		// calls.
		setPayMentCode();
		// When the client is missing or too old, the helper has already shown the toast, so this
		// only closes the dialog and stops.
		if (!isWXAppInstalledAndSupported(this, api)) {
			dismissProgressDialog();
			return;
		}
		HashMap<String, String> params = RequestParamsHelper.postWeChatPaymentOrderParams(
				userId, order_id, String.valueOf(use_balance),payment_code,pay_password,userName,from,order_type);
		System.out.println("微信支付==http://mall.store.example/phone_api/index.php?act=order&op=pay");
		EncryptGetRequest req = new EncryptGetRequest("https://mall.store.example/phone_api/index.php?act=order&op=pay", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// 解析返回订单的JSON数据
							PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean
									.parse(response);
							if (mpPaymentOrderBean == null) {
								ToastUtils
										.showOnceToast(
												PayStoreOrderActivity.this,  
												getString(R.string.response_json_parser_error));
								return;
							} else if (mpPaymentOrderBean != null
									&& mpPaymentOrderBean.getSta() != null
									&& mpPaymentOrderBean.getSta().equals("1")) {
								try {
									// Expects data.pay_url to be an object holding appid,
									// partnerid, prepayid, noncestr, timestamp, package and sign,
									// copied into the PayReq fields; any missing key throws a
									// JSONException, which is printed.
									JSONObject data = response
											.getJSONObject("data");
									JSONObject payinfo = data
											.getJSONObject("pay_url");
									PayReq req = new PayReq();
									req.appId = payinfo.getString("appid");
									req.partnerId = payinfo.getString("partnerid");
									req.prepayId = payinfo.getString("prepayid");
									req.nonceStr = payinfo.getString("noncestr");
									req.timeStamp = payinfo.getString("timestamp");
									req.packageValue = payinfo.getString("package");
									req.sign = payinfo.getString("sign");
									req.extData = "app data"; // optional
									// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
									if (api.sendReq(req)) {
										ToastUtils.showOnceToast(getApplicationContext(), "恭喜您，获得订单成功！");
										//从不同activity转跳来的这个标识，用来判断是从那个页面跳转过来
										PreferencesUtils.putString(getApplicationContext(), "weChat", "store");
										dismissProgressDialog();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								dismissProgressDialog();
								if (mpPaymentOrderBean != null
										&& mpPaymentOrderBean.getMsg() != null
										&& !mpPaymentOrderBean.getMsg().equals("")) {
									ToastUtils.showOnceToast(
											getApplicationContext(),
											mpPaymentOrderBean.getMsg());
								}
							}
						}
						// Closes the dialog on every path that does not return early, including a
						// JSONException or a false sendReq.
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: "+error.toString());
					}
				});

		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	
	//判断系统安装了微信
		private static boolean isWXAppInstalledAndSupported(Context context,IWXAPI api) {
			// Requires both an installed client and API support; either failure shows the same
			// toast.
			boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
					&& api.isWXAppSupportAPI();
			if(!sIsWXAppInstalledAndSupported) {
				Log.w(TAG,"~~~~~~~~~~~~~~微信客户端未安装，请确认");
				ToastUtils.showOnceToast(context, "微信客户端未安装，请确认");
			}
			return sIsWXAppInstalledAndSupported;
		}
		
	/**
	 * WeChat wins over bank; null stands for balance payment, which both the request branch and
	 * its response handler test for.
	 */
	private void setPayMentCode() {
		if (store_pay_cbx_weixin.isChecked()) {// 微信支付
			payment_code = "weixin_pay_app";
		} else if (gold_recharge_cbx_wangyin.isChecked()) {// 网银支付
			payment_code = "chinabank_wap";
		} else {// 余额支付
			payment_code = null;
		}
		
	}
	
	@Override
	protected void paySuccessful() {
		// The only button leads to the store order list.
		AlertDialog alertDialog = new AlertDialog.Builder(PayStoreOrderActivity.this)
		.setMessage(getString(R.string.pay_success))
		.setPositiveButton(
				getString(R.string.recharge_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						goToActivity();  
					}
				}).create();
		alertDialog.show();
	}
	
	
	@Override
	protected void payFailure() {
		AlertDialog alertDialog = new AlertDialog.Builder(PayStoreOrderActivity.this)
		.setMessage(getString(R.string.sorry_pay_failed))
		.setPositiveButton(
				getString(R.string.goback_view_order),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Marks the unpaid tab before navigating; isResume is written after
						// goToActivity, which is still fine because finish() returns and the code
						// goes on.
						PreferencesUtils.putString(getApplicationContext(), "myOrderManage", "noPayOrder");
						goToActivity();
						//设置值回调到我的订单界面
						PreferencesUtils.putBoolean(PayStoreOrderActivity.this, "isResume", false);
					}
				}).create();
		// Both branches show the dialog; only when myOrderPay is not "notToast" does the extra
		// toast appear as well.
		if (myOrderPay!=null&&!myOrderPay.equals("")&&myOrderPay.equals("notToast")) {
			alertDialog.show();
		}else{
			alertDialog.show();
			ToastUtils.showShortToast(getApplicationContext(),getString(R.string.payorder_intime_or_useless));
		}
	}
	
	
	@Override
	protected void goToActivity() {
		Intent intent = new Intent();
		// Written before the next screen starts so that screen can read it.
		PreferencesUtils.putString(getApplicationContext(),"page","2");//我的订单里的门店订单2
		intent.setClass(this, MyStoreOrderActivity.class);
		startActivity(intent);
		// Finishing keeps Back from returning to this payment screen.
		finish();
	}

	// 显示支付密码输入框
	private void showRestPayDialog() {
		// A new dialog is built on each tap, so pay_pwd_Et and the listeners below refer to the
		// latest one.
		payPasswordDialog = new PayPasswordDialog(this);
		payPasswordDialog.show();
		
		pay_pwd_Et = (EditText) payPasswordDialog.findViewById(R.id.pay_pwd_Et);
	
		TextView tv_setpaypwd = (TextView) payPasswordDialog
				.findViewById(R.id.tv_setpaypwd);
		// Only "1" shows the password field; otherwise only the set-password link is shown, and
		// confirming with the hidden empty field gives the input-password toast.
		if (userInfo != null && userInfo.isSetPayPwd.equals("1")) {
			pay_pwd_Et.setVisibility(View.VISIBLE);
			tv_setpaypwd.setVisibility(View.GONE);
		} else {
			pay_pwd_Et.setVisibility(View.GONE);
			tv_setpaypwd.setVisibility(View.VISIBLE);
		}
		
		TextView tv_goods_name_pay = (TextView) payPasswordDialog.findViewById(R.id.tv_goods_name_pay);
		TextView tv_goods_price_pay = (TextView) payPasswordDialog.findViewById(R.id.tv_goods_price_pay);
		tv_goods_price_pay.setText("¥"+order_amount);
		tv_goods_name_pay.setText(store_name);
		TextView tv_forget_pwd=(TextView) payPasswordDialog.findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(PayStoreOrderActivity.this,ChangePayPasswordActivity.class);
				startActivity(intent);
			}
		});
		// 设置支付密码
		tv_setpaypwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayStoreOrderActivity.this, CheckSetPaypwdCodeActivity.class);
				// Tells the code-check screen which screen started it.
				intent.putExtra("fromActivity",CheckSetPaypwdCodeActivity.class.getSimpleName() );
				startActivity(intent);
				payPasswordDialog.dismiss();
			}
		});
		ImageView cancel_icon=(ImageView) payPasswordDialog.findViewById(R.id.imageView2);
		cancel_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payPasswordDialog.dismiss();
			}
		});
		// 输入支付密码后，确认支付
		payPasswordDialog.findViewById(R.id.sure_Btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Trimmed, so a password typed with spaces around it is sent without them.
						String payPwd =pay_pwd_Et.getText().toString().trim();
						pay_password = payPwd;//支付密码

						// A blank entry only shows a toast and keeps the dialog open. A non-blank
						// one sends the request with pay_password set, use_balance 1 and
						// payment_code null.
						if (!StringUtils.isBlank(payPwd)) {
							// 请求支付
							requestPaymentStoreOrderDateHttp();
							// The dialog closes once the request is queued; the result is handled
							// in the response listener.
							payPasswordDialog.dismiss();
						} else {
							ToastUtils.showShortToast(PayStoreOrderActivity.this,
									getString(R.string.input_pay_pwd));
						}
					}
				});
	}
}
