/*
 * Abstract payment screen that settles one order, taken from the intent's orderId, for the user
 * read from preferences. The user picks exactly one of five mutually exclusive options: balance,
 * Alipay wap, WeChat, bank wap or member card. Clicking an option records use_balance, and
 * setPayMentCode turns the checked radio button into payment_code just before each pay request is
 * queued through Volley. An optional bonus is listed, locked on the server and subtracted from
 * totalPrice into order_amount, which drives the balance check and the amount shown in the
 * password dialog. Balance and web-page replies, and the Alipay client's result, end in the
 * subclass hooks paySuccessful and payFailure.
 */
package com.welvemex.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alipay.BaseHelper;
import com.android.alipay.MobileSecurePayHelper;
import com.android.alipay.MobileSecurePayer;
import com.android.alipay.ResultChecker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.book.bean.BonusBean;
import com.welvemex.book.bean.BonusResponseBean;
import com.welvemex.book.bean.LockBonusBean;
import com.welvemex.book.bean.PaymentOrderBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.PayPasswordDialog;
import com.welvemex.common.view.PayPasswordTipsDialog;
import com.welvemex.common.view.RedPaperDialog;
import com.welvemex.common.view.WheelView;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.welvemex.more.ChangePayPasswordActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.ui.bean.User;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protected fields totalPrice, userMoney and goods_name are read here but never assigned in
 * this class, so their values come from elsewhere before processPayData or the password dialog use
 * them.
 */
public abstract class OrderPayAcitivity extends BaseActivity {
	/**
	 * Any value other than exactly "notToast", null included, makes init show the order-lapse
	 * notice.
	 */
	protected String myOrderPay;// 是否来自我的订单
	/**
	 * Null means balance payment; otherwise it is alipay_wap, chinabank_wap, dldcardpay or
	 * weixin_pay_app, rewritten from the radio buttons by setPayMentCode at the start of each pay
	 * request.
	 */
	protected String payment_code = null;// 支付方式
	/**
	 * Amount still to pay: setPayPirce sets it to totalPrice minus useBonusPrice when balance is
	 * unchecked, a successful bonus lock sets it from the server, and the confirm button compares
	 * it with userMoney.
	 */
	protected double order_amount = 0.00;// 订单金额
	protected double unitPrice = 0;// 购买金额
	protected int number = 0;// 购买数量
	protected String userId;// 用户id
	private String userName;// 用户名
	protected double userMoney;// 可用余额
	protected double totalPrice = 0;// 订单总价
	protected String orderId;// 订单号
	/**
	 * Sent only with the WeChat pay request.
	 */
	private String from = "APP";// 来源
	/**
	 * Sent with every pay request: balance, web and WeChat alike.
	 */
	protected String order_type = "10";// 订单类型
	protected String validate;// 验证码
	protected String zhekou;// 来自商家点评传过来的折扣
	protected String payPwd;// 支付密码
	protected String goods_name;// 商品名称
	/**
	 * Progress dialog of the Alipay client flow only; closeProgress dismisses it and clears the
	 * field.
	 */
	private ProgressDialog mProgress = null;
	/**
	 * Once above zero, setRedPaper marks the bonus row unclickable and shows this amount instead
	 * of the bonus count.
	 */
	protected double useBonusPrice = 0;// 使用的红包金额
	/**
	 * Starts empty and is sent by requestPaymentOrderDateHttp and requestWechatOrderPayHttp; only
	 * the password dialog fills it, and nothing here clears it afterwards.
	 */
	private String pay_password = "";// 支付密码
	
	protected LinearLayout paymentorder_restPay_LL;// 余额支付
	protected LinearLayout paymentorder_wangYinWapPay_LL;// 网银wap支付
	protected LinearLayout paymentorder_alipayWebPay_LL;// 支付宝wap支付
	protected LinearLayout paymentorder_paymentMethod_LL;// 支付方式
	protected RadioButton paymentorder_wangYinWapPay_RadioButton;// 网银wap支付Cbx
	protected RadioButton paymentorder_alipayWebPay_RadioButton;// 支付宝wap支付Cbx

	private LinearLayout weChatPay_Llyt;// 微信支付
	private LinearLayout dldVipWebPay_Llyt;// 会员卡支付
	private RadioButton weChatPay_RadioButton;// 微信支付Cbx
	private RadioButton dldVipWebPay_RadioButton;// 会员卡支付Cbx

	private RadioButton paymentorder_restPay_Cbx;// 余额支付Cbx
	private TextView paymentorder_restPay_Tv;// 余额Tv
	private LinearLayout red_paper_LL;// 是否使用红包布局
	private TextView redpaper_use_Tv;// 是否使用红包
	private TextView redpaper_select_Tv;// 选择红包提示语
	private ImageView redpaper_Iv;// 箭头图片
	private TextView use_redpaper_Tv;// 红包或者红包金额

	protected TextView confirmPayment_TextView;// 确认支付
	/**
	 * Wheel position from the last onSelected call; the OK handler treats it as one-based, and it
	 * keeps its value between dialog openings.
	 */
	private int selectedIndex;// 红包dialog选中的索引
	private PayPasswordDialog payPasswordDialog;// 过渡交易密码对话框
	private EditText pay_pwd_Et;// 输入密码

	private IWXAPI api;// 微信接口对象
	/**
	 * Usable bonuses from the last successful bonus-list reply; null or empty hides the selector
	 * and makes the row unclickable.
	 */
	private List<BonusBean> bonusList;// 红包列表

	private User userInfo;

	/**
	 * Binds every view the class uses; it must run before setListener and init, which both call
	 * setViewChecked and would otherwise dereference null radio buttons.
	 */
	@Override
	protected void findViewById() {
		paymentorder_restPay_LL = (LinearLayout) findViewById(R.id.paymentorder_restPay_LL);
		paymentorder_wangYinWapPay_LL = (LinearLayout) findViewById(R.id.paymentorder_wangYinWapPay_LL);
		paymentorder_alipayWebPay_LL = (LinearLayout) findViewById(R.id.paymentorder_alipayWebPay_LL);
		dldVipWebPay_Llyt = (LinearLayout) findViewById(R.id.dldVipWebPay_Llyt);
		//
		paymentorder_restPay_Cbx = (RadioButton) findViewById(R.id.paymentorder_restPay_Cbx);
		paymentorder_paymentMethod_LL = (LinearLayout) findViewById(R.id.paymentorder_paymentMethod_LL);
		paymentorder_wangYinWapPay_RadioButton = (RadioButton) findViewById(R.id.paymentorder_wangYinWapPay_RadioButton);
		paymentorder_alipayWebPay_RadioButton = (RadioButton) findViewById(R.id.paymentorder_alipayWebPay_RadioButton);
		dldVipWebPay_RadioButton = (RadioButton) findViewById(R.id.dldVipWebPay_RadioButton);
		//
		paymentorder_restPay_Tv = (TextView) findViewById(R.id.paymentorder_restPay_Tv);
		red_paper_LL = (LinearLayout) findViewById(R.id.red_paper_LL);
		redpaper_use_Tv = (TextView) findViewById(R.id.redpaper_use_Tv);
		redpaper_select_Tv = (TextView) findViewById(R.id.redpaper_select_Tv);
		redpaper_Iv = (ImageView) findViewById(R.id.redpaper_Iv);
		use_redpaper_Tv = (TextView) findViewById(R.id.use_redpaper_Tv);
		//
		confirmPayment_TextView = (TextView) findViewById(R.id.paymentorder_confirmPayment_TextView);
		weChatPay_RadioButton = (RadioButton) findViewById(R.id.weChatPay_RadioButton);
		weChatPay_Llyt = (LinearLayout) findViewById(R.id.weChatPay_Llyt);

	}

	/**
	 * All five option rows share onClickListener, which records use_balance and checks the
	 * matching radio button; the confirm button then picks the balance path or the third-party
	 * path from use_balance.
	 */
	@Override
	protected void setListener() {
		paymentorder_restPay_LL.setOnClickListener(onClickListener);
		paymentorder_wangYinWapPay_LL.setOnClickListener(onClickListener);
		paymentorder_alipayWebPay_LL.setOnClickListener(onClickListener);
		dldVipWebPay_Llyt.setOnClickListener(onClickListener);
		weChatPay_Llyt.setOnClickListener(onClickListener);
		//
		paymentorder_restPay_LL.setOnClickListener(onClickListener);
		confirmPayment_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Balance path; with a blank userName nothing happens. Example: userMoney 30 with
				// order_amount 50 gives the shortage toast, userMoney 0 gives the no-balance
				// toast, and userMoney 60 opens the password dialog, which sends the payment.
				if (use_balance == 1) {
					if (!StringUtils.isBlank(userName)) {
						if (userMoney <= 0
								&& paymentorder_restPay_Cbx.isChecked()) {// 没有余额支付
							ToastUtils.showOnceToast(OrderPayAcitivity.this,
									"您没有可用余额支付.");
							return;
						} else if (userMoney > 0
								&& paymentorder_restPay_Cbx.isChecked()
								&& userMoney < order_amount) {
							ToastUtils.showOnceToast(OrderPayAcitivity.this, "您可用余额不足.");
							return;
						}
						else{
							showRestPayDialog();
						}
					}
				} else {
					// Third-party path sends the pay request at once, with whatever pay_password
					// already holds.
					requestPaymentOrderDateHttp();
				}
			}
		});
		red_paper_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRedPaperDialog();
			}
		});
		// Alipay wap starts selected while use_balance keeps its initial 0, so the two agree.
		setViewChecked(R.id.paymentorder_alipayWebPay_LL);
	}

	@Override
	protected void init() {
		// getUserInfo must return a user here, since its id and username are read without a null
		// check.
		userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = userInfo.id;
		userName = userInfo.username;
		myOrderPay = getIntent().getStringExtra("myOrderPay");
		zhekou = getIntent().getStringExtra("zhekou");
		orderId = getIntent().getStringExtra("orderId");
		showOrdersWillLapseDialog(myOrderPay);
		// The WeChat handle created and registered here is used by requestWechatOrderPayHttp, so a
		// WeChat payment needs init to have run.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Checks Alipay again, so it is the default whichever of setListener or init runs last.
		setViewChecked(R.id.paymentorder_alipayWebPay_LL);

	}

	/**
	 * Redraws the balance text (12.5 shows as "12.50元"), the bonus row and the pay fields from the
	 * current userMoney, bonusList, useBonusPrice and totalPrice.
	 */
	protected void processPayData() {
		paymentorder_restPay_Tv.setText(String.format("%.2f", userMoney) + "元");
		setRedPaper();
		setPayPirce();
	}

	/**
	 * Receives the Alipay client's result, which paymentOrderAlipayMobile requests with message
	 * code 1; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// The outer catch swallows anything thrown here, for example a message whose obj
				// is not a String.
				String strRet = (String) msg.obj;
				LogUtils.e(TAG, strRet);
				switch (msg.what) {
				case 1:

					closeProgress();

					BaseHelper.log(TAG, strRet);

					// 处理交易结果
					try {
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// Cuts the status out between "resultStatus={" and "};memo=":
						// "resultStatus={9000};memo={...}" yields "9000". If the end marker is
						// missing, indexOf gives -1, substring throws and the inner catch reports
						// payFailure.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// The signature is checked before the status, so a checkSign result of 1
						// fails the payment even when the status reads 9000; any other checkSign
						// result lets the status decide.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(OrderPayAcitivity.this,
									"提示", "您的订单信息已被非法篡改。",
									android.R.drawable.ic_dialog_alert);
							payFailure();
						} else {
							// Only "9000" counts as success; every other status, an empty one
							// included, calls payFailure.
							if (tradeStatus.equals("9000")) {// 支付成功，验签成功
								paySuccessful();
							} else {// 其它状态都为支付失败
								payFailure();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						payFailure();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	protected abstract void paySuccessful();
	protected abstract void payFailure();

	/**
	 * Three states: a locked bonus shows its amount in red and disables the row; no bonuses shows
	 * "没有红包" and disables it; otherwise the row is clickable and shows the count, such as "红包3个"
	 * for three bonuses.
	 */
	private void setRedPaper() {
		if (useBonusPrice > 0) {
			red_paper_LL.setClickable(false);
			redpaper_use_Tv.setText("已使用红包");
			use_redpaper_Tv.setText(useBonusPrice + " 元");
			use_redpaper_Tv.setTextColor(Color.RED);
			redpaper_select_Tv.setVisibility(View.GONE);
			redpaper_Iv.setVisibility(View.GONE);
		} else {
			if (bonusList == null || bonusList.size() == 0) {
				red_paper_LL.setClickable(false);
				use_redpaper_Tv.setText("没有红包");
				redpaper_select_Tv.setVisibility(View.GONE);
				redpaper_Iv.setVisibility(View.GONE);
			} else {
				red_paper_LL.setClickable(true);
				use_redpaper_Tv.setText("红包" + bonusList.size() + "个");
				redpaper_select_Tv.setVisibility(View.VISIBLE);
				redpaper_Iv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * With balance checked, it switches to balance only when balance plus bonus covers the total.
	 * For example, userMoney 40, useBonusPrice 10 and totalPrice 50 give 0 and set use_balance to
	 * 1. With userMoney 30, payment_code, use_balance and order_amount stay unchanged. With
	 * balance unchecked, order_amount becomes totalPrice minus useBonusPrice (50 - 10 = 40) and
	 * the selection goes back to Alipay wap.
	 */
	protected void setPayPirce() {
		if ((paymentorder_restPay_Cbx.isChecked())) {
			if (userMoney + useBonusPrice - totalPrice >= 0) {
				payment_code = null;
				use_balance = 1;
			}
		} else {
			order_amount = totalPrice - useBonusPrice;
			setViewChecked(R.id.paymentorder_alipayWebPay_LL);
			use_balance = 0;
		}
	}

	/**
	 * Fetches usable bonuses for the order. On sta "1" it keeps the list and redraws the bonus row
	 * only when the list is non-empty. A null reply, a failed parse, or another sta with a blank
	 * msg ends in the network-error toast. Transport errors only close the progress dialog.
	 */
	protected void requestGetUseRedPaper(String orderId, String userId) {
		HashMap<String, String> params = RequestParamsHelper.getUseRedPaper(
				orderId, userId);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.payshop.example/?act=order&op=getUsableBonus", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						try {
							if (response != null) {
								LogUtils.i(TAG, "红包列表:orderId"
										+ response.toString());
								BonusResponseBean bonusResponseBean = BonusResponseBean
										.parse(response);
								if (bonusResponseBean != null) {
									String sta = bonusResponseBean.getSta();
									if ("1".equals(sta)) {
										bonusList = bonusResponseBean
												.getBonusListBean();
										if (bonusList == null
												|| bonusList.size() == 0) {
										} else {
											setRedPaper();
										}
										return;
									} else {
										String errorMsg = bonusResponseBean
												.getMsg();
										if (!StringUtils.isBlank(errorMsg)) {
											ToastUtils.showOnceToast(
													OrderPayAcitivity.this,
													errorMsg);
											return;
										}
									}
								}
							}
							ToastUtils.showOnceToast(OrderPayAcitivity.this,
									getString(R.string.network_error));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * Locks the chosen bonus on the server. On sta "1" both the bonus amount and the new order
	 * amount come from the reply as decimal strings. A value Double.parseDouble cannot read throws
	 * into the catch, and nothing is shown.
	 */
	private void requestUseRedPaper(String orderId, String userId,
			String bonusId) {
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getSubmitRedPaper(
				orderId, userId, bonusId);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.payshop.example/?act=order&op=lockBonus", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						try {
							if (response != null) {
								LogUtils.i(TAG, "使用红包:" + response.toString());
								LockBonusBean lockBonusBean = LockBonusBean
										.parse(response);
								if (lockBonusBean != null) {
									String sta = lockBonusBean.getSta();
									if ("1".equals(sta)) {
										useBonusPrice = Double
												.parseDouble(lockBonusBean
														.getBonus_price());
										order_amount = Double
												.parseDouble(lockBonusBean
														.getOrder_amount());
										setRedPaper();
										// setPayPirce runs after the server amount is stored. With
										// balance unchecked it recomputes order_amount as
										// totalPrice minus useBonusPrice, so the server value
										// survives only on the balance path.
										setPayPirce();
										return;
									} else {
										String errorMsg = lockBonusBean
												.getMsg();
										if (!StringUtils.isBlank(errorMsg)) {
											ToastUtils.showOnceToast(
													OrderPayAcitivity.this,
													errorMsg);
											return;
										}
									}
								}
							}
							ToastUtils.showOnceToast(OrderPayAcitivity.this,
									getString(R.string.network_error));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.d(TAG, "支付失败...error==");
						dismissProgressDialog();
						ToastUtils.showOnceToast(OrderPayAcitivity.this,
								getString(R.string.network_faild));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 余额支付
	 * 
	 * @param userId
	 * @param orderId
	 * @param payPwd
	 */
	private void requestRestMoneyPay(String userId, String orderId,
			String payPwd) {
		// Balance payment with an explicit password, whose reply is read as plain JSON. sta 1
		// closes the password dialog and calls paySuccessful, then goToActivity. sta 2 means no
		// pay password is set and opens the setup prompt. Anything else toasts msg or a generic
		// failure. A reply without sta or msg throws JSONException, which is only printed.
		initProgressDialog();
		LogUtils.i(TAG, "余额支付参数:orderId" + orderId + "  userId:" + userId);
		HashMap<String, String> params = RequestParamsHelper
				.getRestMoneyPaymentOrderParams(userId, orderId, payPwd,
						order_type);
		EncryptGetRequest req = new EncryptGetRequest(
				"https://api.payshop.example/?act=api&op=predepositPay", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							try {
								LogUtils.d(TAG, "余额支付==" + response.toString());
								int sta = response.getInt("sta");
								if (sta == 1) {
									if (payPasswordDialog != null) {
										payPasswordDialog.dismiss();
									}
									ToastUtils
											.showOnceToast(
													OrderPayAcitivity.this,
													getString(R.string.orderpay_ok));
									paySuccessful();
									goToActivity();
								} else if (sta == 2) {// 需要设置支付密码
									if (payPasswordDialog != null) {
										payPasswordDialog.dismiss();
									}
									showSetPasswordTipsDialog();

								} else {
									String errorMsg = response.getString("msg");
									if (!StringUtils.isBlank(errorMsg)) {
										ToastUtils.showOnceToast(
												OrderPayAcitivity.this,
												errorMsg);
									} else {
										ToastUtils
												.showOnceToast(
														OrderPayAcitivity.this,
														getString(R.string.pay_failed));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.d(TAG, "支付失败...error==");
						dismissProgressDialog();
						ToastUtils.showOnceToast(OrderPayAcitivity.this,
								getString(R.string.network_faild));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * 0 or 1, set by the option rows and by setPayPirce; sent as a string with pay requests and
	 * read by the confirm button to choose the path.
	 */
	private int use_balance = 0;// 0 不使用余额支付, 1使用余额支付

	/**
	 * Only the balance row sets use_balance to 1; each of the other rows resets it to 0 before
	 * updating the radio buttons.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paymentorder_restPay_LL:
				use_balance = 1;// 余额
				setViewChecked(R.id.paymentorder_restPay_LL);
				break;
			case R.id.paymentorder_alipayWebPay_LL:
				use_balance = 0;
				setViewChecked(R.id.paymentorder_alipayWebPay_LL);
				break;
			case R.id.weChatPay_Llyt:
				use_balance = 0;
				setViewChecked(R.id.weChatPay_Llyt);
				break;
			case R.id.paymentorder_wangYinWapPay_LL:
				use_balance = 0;
				setViewChecked(R.id.paymentorder_wangYinWapPay_LL);
				break;
			case R.id.dldVipWebPay_Llyt:
				use_balance = 0;
				setViewChecked(R.id.dldVipWebPay_Llyt);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Leaves exactly one of the five radio buttons checked for a known row id and does nothing for
	 * any other id; setPayMentCode later derives payment_code from this state.
	 */
	private void setViewChecked(int viewId) {
		switch (viewId) {
		case R.id.paymentorder_restPay_LL:
			paymentorder_restPay_Cbx.setChecked(true);
			paymentorder_wangYinWapPay_RadioButton.setChecked(false);
			paymentorder_alipayWebPay_RadioButton.setChecked(false);
			dldVipWebPay_RadioButton.setChecked(false);
			weChatPay_RadioButton.setChecked(false);

			break;
		case R.id.paymentorder_alipayWebPay_LL:
			paymentorder_wangYinWapPay_RadioButton.setChecked(false);
			dldVipWebPay_RadioButton.setChecked(false);
			paymentorder_alipayWebPay_RadioButton.setChecked(true);
			weChatPay_RadioButton.setChecked(false);
			paymentorder_restPay_Cbx.setChecked(false);
			break;
		case R.id.weChatPay_Llyt:

			paymentorder_wangYinWapPay_RadioButton.setChecked(false);
			paymentorder_alipayWebPay_RadioButton.setChecked(false);
			dldVipWebPay_RadioButton.setChecked(false);
			weChatPay_RadioButton.setChecked(true);
			paymentorder_restPay_Cbx.setChecked(false);
			break;
		case R.id.paymentorder_wangYinWapPay_LL:
			paymentorder_wangYinWapPay_RadioButton.setChecked(true);
			paymentorder_alipayWebPay_RadioButton.setChecked(false);
			dldVipWebPay_RadioButton.setChecked(false);
			weChatPay_RadioButton.setChecked(false);
			paymentorder_restPay_Cbx.setChecked(false);
			break;
		case R.id.dldVipWebPay_Llyt:

			paymentorder_wangYinWapPay_RadioButton.setChecked(false);
			paymentorder_alipayWebPay_RadioButton.setChecked(false);
			dldVipWebPay_RadioButton.setChecked(true);
			weChatPay_RadioButton.setChecked(false);
			paymentorder_restPay_Cbx.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示红包列表
	 */
	private void showRedPaperDialog() {
		// With no bonuses only a toast appears; this also covers a list that is still null because
		// no bonus reply has succeeded.
		if (bonusList == null || bonusList.size() == 0) {
			ToastUtils.showShortToast(OrderPayAcitivity.this, "没有可用的红包");
			return;
		}
		final RedPaperDialog redPaperDialog = new RedPaperDialog(OrderPayAcitivity.this,
				R.style.UserinfoDialog);
		redPaperDialog.show();
		redPaperDialog.setData(bonusList);
		WheelView wheelView = (WheelView) redPaperDialog
				.findViewById(R.id.wheel_view_wv);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Stored on the activity rather than in the dialog, so the OK handler sees the
				// latest wheel position.
				OrderPayAcitivity.this.selectedIndex = selectedIndex;
				LogUtils.d(TAG, "selectedIndex: " + selectedIndex + ", item: "
						+ item);
			}
		});
		redPaperDialog.findViewById(R.id.ok_Tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The wheel index is treated as one-based: 3 picks bonusList entry 2,
						// while 0 (the field's initial value) gives -1 and falls back to entry 0.
						int position = selectedIndex - 1;
						if (position >= 0) {
							BonusBean bonusListBean = bonusList.get(position);
							setBonusId(bonusListBean);
						} else {
							BonusBean bonusListBean = bonusList.get(0);
							setBonusId(bonusListBean);
						}
						LogUtils.d(TAG, "onClick==selectedIndex: "
								+ selectedIndex + "  position==" + position);
						redPaperDialog.dismiss();
					}

					// A null entry sends no lock request, but the dialog still closes.
					private void setBonusId(BonusBean bonusListBean) {
						if (bonusListBean != null) {
							String bonusId = bonusListBean.getId();
							requestUseRedPaper(orderId, userId, bonusId);
						}
					}
				});
	}

	/**
	 * 交易密码 余额支付
	 */

	private void showRestPayDialog() {
		// A new dialog is made each time; the field keeps the latest one so the balance reply
		// handler can close it.
		payPasswordDialog = new PayPasswordDialog(OrderPayAcitivity.this);
		payPasswordDialog.show();
		pay_pwd_Et = (EditText) payPasswordDialog
				.findViewById(R.id.pay_pwd_Et);
		TextView tv_setpaypwd = (TextView) payPasswordDialog.findViewById(R.id.tv_setpaypwd);
		// isSetPayPwd "1" shows the password field; any other value hides it and shows the link to
		// set a password instead.
		if(userInfo != null && userInfo.isSetPayPwd.equals("1")){
			pay_pwd_Et.setVisibility(View.VISIBLE);
			tv_setpaypwd.setVisibility(View.GONE);
		}else{
			pay_pwd_Et.setVisibility(View.GONE);
			tv_setpaypwd.setVisibility(View.VISIBLE);
		}	
		TextView tv_goods_name_pay = (TextView) payPasswordDialog
				.findViewById(R.id.tv_goods_name_pay);
		TextView tv_goods_price_pay = (TextView) payPasswordDialog
				.findViewById(R.id.tv_goods_price_pay);
		// The double goes through its decimal string so that HALF_UP rounds the printed digits:
		// 12.345 shows as ¥12.35, whereas new BigDecimal(12.345) would carry the binary value just
		// below it and print 12.34.
		BigDecimal num = new BigDecimal(String.valueOf(order_amount));
		DecimalFormat df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		String res = df.format(num);

		tv_goods_price_pay.setText("¥" + res);
		tv_goods_name_pay.setText(goods_name);
		
		TextView tv_forget_pwd = (TextView) payPasswordDialog.findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderPayAcitivity.this, ChangePayPasswordActivity.class);
				startActivity(intent);
			}
		});
		
		tv_setpaypwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPayAcitivity.this, CheckSetPaypwdCodeActivity.class);
				// Tells the next screen which flow opened it; the password dialog closes as that
				// screen starts.
				intent.putExtra("fromActivity",CheckSetPaypwdCodeActivity.class.getSimpleName());
				startActivity(intent);	
				payPasswordDialog.dismiss();
			}
		});
		
		ImageView cancel_icon = (ImageView) payPasswordDialog.findViewById(R.id.imageView2);
		cancel_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payPasswordDialog.dismiss();
			}
		});

		payPasswordDialog.findViewById(R.id.sure_Btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The trimmed password is kept in pay_password and sent by
						// requestPaymentOrderDateHttp. When balance is the checked option,
						// setPayMentCode yields null and a success reply goes straight to
						// paySuccessful. A blank entry only toasts and keeps the dialog open.
						String payPwd = pay_pwd_Et.getText().toString().trim();
						pay_password = payPwd;
						if (!StringUtils.isBlank(payPwd)) {
							// 非第三方支付
							requestPaymentOrderDateHttp();							
							payPasswordDialog.dismiss();

						} else {
							ToastUtils.showShortToast(OrderPayAcitivity.this,
									getString(R.string.input_pay_pwd));
						}
					}
				});
	}

	/**
	 * 提示设置支付提示框
	 */
	private void showSetPasswordTipsDialog() {
		// Shown when the balance reply reports sta 2; its OK button opens the password setup
		// screen and closes the prompt.
		final PayPasswordTipsDialog payPasswordTipsDialog = new PayPasswordTipsDialog(
				OrderPayAcitivity.this);
		payPasswordTipsDialog.show();
		payPasswordTipsDialog.findViewById(R.id.ok_Btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				    	   Intent intent = new Intent(OrderPayAcitivity.this, CheckSetPaypwdCodeActivity.class);
				    	   intent.putExtra("fromActivity",CheckSetPaypwdCodeActivity.class.getSimpleName());
				    	   startActivity(intent);
						payPasswordTipsDialog.dismiss();
					}
				});
	}

	/**
	 * Sends the pay request for every option except WeChat. payment_code is recomputed from the
	 * radio buttons first, so it matches the screen at submit time. WeChat goes to
	 * requestWechatOrderPayHttp, which builds its own parameters, including from.
	 */
	private void requestPaymentOrderDateHttp() {
		initProgressDialog();
		setPayMentCode();
		HashMap<String, String> params = RequestParamsHelper
				.postPaymentOrderParams(userId, orderId,
						String.valueOf(use_balance), payment_code,
						pay_password, userName, order_type);
		System.out.println("请求的支付参数为" + params.keySet().toString());
		System.out.println("请求的支付url为http://api.payshop.example/?act=api&op=pay");
		if (payment_code != null && payment_code.equals("weixin_pay_app")) {
			// 微信支付或者微信wap支付
			requestWechatOrderPayHttp();
		} else {
			EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
					"https://api.payshop.example/?act=api&op=pay", params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
	                         LogUtils.i(TAG, "支付返回:" + response);
							dismissProgressDialog();
							if (response != null) {
								try {
									PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean
											.parse(response);
									if (mpPaymentOrderBean == null) {
										ToastUtils
												.showOnceToast(
														getApplicationContext(),
														getString(R.string.response_json_parser_error));
									} else if (mpPaymentOrderBean.getSta() != null
											&& mpPaymentOrderBean.getSta()
													.equals("1")) {
										ToastUtils.showOnceToast(
												getApplicationContext(),
												"恭喜您，获得订单成功！");
										System.out.println("payment_code==***+"
												+ payment_code);
										// The reply is routed by payment_code. Null (balance)
										// calls paySuccessful at once, without goToActivity,
										// unlike requestRestMoneyPay. alipay_wap, chinabank_wap
										// and dldcardpay all open the returned pay_url in the web
										// page with its callbackurl. Any other code gets only the
										// success toast.
										if (payment_code == null) {// 余额支付跳转

											paySuccessful();
											LogUtils.i(TAG, "alipay_wap pay_url:"
													+ payment_code);
										} else if (payment_code
												.equals("alipay_wap")) {// 支付宝WAP支付跳转
											String pay_url = mpPaymentOrderBean
													.getPay_url();
											String callbackurl = mpPaymentOrderBean
													.getCallbackurl();
											LogUtils.i(TAG, "alipay_wap pay_url:"
													+ pay_url);
											paymentOrderAlipayWap(pay_url,
													callbackurl);

										} else if (payment_code
												.equals("chinabank_wap")) {// 网银WAP支付跳转
											String pay_url = mpPaymentOrderBean
													.getPay_url();
											String callbackurl = mpPaymentOrderBean
													.getCallbackurl();
											LogUtils.i(TAG,
													"chinabank_wap pay_url:"
															+ pay_url);
											paymentOrderAlipayWap(pay_url,
													callbackurl);
										} else if (payment_code
												.equals("dldcardpay")) {
											// 会员卡支付

											String pay_url = mpPaymentOrderBean
													.getPay_url();
											String callbackurl = mpPaymentOrderBean
													.getCallbackurl();
											LogUtils.i(TAG, "dldcardpay pay_url:"
													+ pay_url);
											paymentOrderAlipayWap(pay_url,
													callbackurl);
										}
									} else {
										// A failed sta with a null or empty msg only closes the
										// progress dialog, with no message.
										if (mpPaymentOrderBean.getMsg() != null
												&& !mpPaymentOrderBean.getMsg()
														.equals("")) {
											ToastUtils.showOnceToast(
													getApplicationContext(),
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
	}

	/**
	 * Checks that WeChat can take the request before sending anything; if not, the progress dialog
	 * is closed and the toast from isWXAppInstalledAndSupported is all the user sees.
	 */
	private void requestWechatOrderPayHttp() {
		initProgressDialog();
		setPayMentCode();
		if (!isWXAppInstalledAndSupported(this, api)) {
			dismissProgressDialog();
			return;
		}
		HashMap<String, String> params = RequestParamsHelper
				.postWeChatPaymentOrderParams(userId, orderId,
						String.valueOf(use_balance), payment_code,
						pay_password, userName, from, order_type);

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"https://api.payshop.example/?act=api&op=pay", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							System.out.println("微信支付==>>>" + response.toString());
							PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean
									.parse(response);
							if (mpPaymentOrderBean == null) {
								ToastUtils
										.showOnceToast(
												getApplicationContext(),
												getString(R.string.response_json_parser_error));
							} else if (mpPaymentOrderBean.getSta() != null
									&& mpPaymentOrderBean.getSta().equals("1")) {
								try {
									// On sta "1" the signed order sits in data.pay_url, and each
									// PayReq field is copied from its lowercase key. A missing key
									// throws JSONException, which is only printed.
									JSONObject weChatJson = response
											.getJSONObject("data")
											.getJSONObject("pay_url");
									 
									 PayReq req = new PayReq();
								        req.appId = weChatJson.getString("appid");
								        req.partnerId = weChatJson.getString("partnerid");
								        req.prepayId = weChatJson.getString("prepayid");
								        req.nonceStr = weChatJson.getString("noncestr");
								        req.timeStamp = weChatJson.getString("timestamp");
								        req.packageValue = weChatJson.getString("package");
								        req.sign = weChatJson.getString("sign");
								        req.extData	 = "app data"; // optional
									// A true sendReq only triggers the toast; nothing on this path
									// calls paySuccessful or payFailure.
									if (api.sendReq(req)) {
										ToastUtils.showOnceToast(
												getApplicationContext(),
												"恭喜您，获得订单成功！");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								if (mpPaymentOrderBean.getMsg() != null
										&& !mpPaymentOrderBean.getMsg().equals(
												"")) {
									ToastUtils.showOnceToast(
											getApplicationContext(),
											mpPaymentOrderBean.getMsg());
								}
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

	/**
	 * 检查微信是否安装
	 * 
	 * @param api
	 * @return
	 */
	private static boolean isWXAppInstalledAndSupported(Context context,
			IWXAPI api) {
		// Requires both an installed client and an API the client supports; on false it logs and
		// toasts, so callers only need to stop.
		boolean isWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!isWXAppInstalledAndSupported) {
			Log.w(TAG, "~~~~~~~~~~~~~~微信客户端未安装，请确认");
			ToastUtils.showOnceToast(context, "微信客户端未安装，请确认");
		}
		return isWXAppInstalledAndSupported;
	}

	/**
	 * 设置支付方式payMentCode
	 */
	private void setPayMentCode() {
		// Checked in a fixed order, and the first checked option wins; with only the balance
		// button checked, or none, payment_code is null, which the pay reply handling treats as
		// balance.
		if (paymentorder_wangYinWapPay_RadioButton.isChecked()) {
			payment_code = "chinabank_wap";// 网银支付
		} else if (paymentorder_alipayWebPay_RadioButton.isChecked()) {
			payment_code = "alipay_wap";// 支付宝wap
		} else if (dldVipWebPay_RadioButton.isChecked()) {
			payment_code = "dldcardpay";// 会员卡支付
		} else if (weChatPay_RadioButton.isChecked()) {
			payment_code = "weixin_pay_app";// 微信支付
		} else {
			payment_code = null;
		}
	}

	/**
	 * 支付宝Web支付
	 * 
	 * @param orderInfo
	 * @param callbackurl
	 */
	protected void paymentOrderAlipayWap(String orderInfo, String callbackurl) {
		// Opens the web payment page for every web-based code, not only Alipay; request code 2
		// ties the page's result to onActivityResult, and pay_code passes payment_code along.
		Intent intent = new Intent(this, PayWebViewActivity.class);
		intent.putExtra("url", orderInfo);
		intent.putExtra("callbackurl", callbackurl);
		intent.putExtra("pay_code", payment_code);
		LogUtils.i(TAG, "callbackurl: " + callbackurl);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with RESULT_OK is read, and data must then be present. "success" and
		// "failure" map to the hooks; any other result, or none, is only logged.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// webview回调返回值
			String result = data.getStringExtra("result");
			if (result != null && result.equals("success")) {
				paySuccessful();
			} else if (result != null && result.equals("failure")) {
				payFailure();
			}
			LogUtils.i(TAG, "result:" + result);
		}
	}

	/**
	 * 支付宝客户端支付
	 * 
	 * @param orderInfo
	 *            服务端请求返回的orderInfo
	 */
	private void paymentOrderAlipayMobile(String orderInfo) {

		// Alipay client flow; nothing happens when detectMobile_sp returns false. pay() is given
		// mHandler and code 1, the code mHandler handles. The progress dialog opens only when pay
		// returns true, and a thrown exception only shows a toast.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			String strOrderInfo = orderInfo;
			try {
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(strOrderInfo, mHandler, 1,
						this);
				if (bRet) {
					// Closes any earlier progress dialog first, so mProgress holds at most one.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}
			} catch (Exception e) {
				Toast.makeText(this, "Failure calling remote service",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 关闭progress
	 */
	private void closeProgress() {
		// Clearing the field makes repeat calls do nothing; an exception from dismiss is printed
		// and ignored.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听返回键。
	 * 
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Turns a dialog cancel into a back-key press on the held activity, with a null KeyEvent.
		 */
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the Alipay progress dialog when the activity is destroyed.
		closeProgress();
	}

	protected void showOrdersWillLapseDialog(String myOrderPay) {
		// Shows the notice unless the extra is exactly "notToast"; the null check short-circuits
		// before equals is called, and the OK button only closes the dialog.
		if (myOrderPay == null || myOrderPay.equals("")
				|| !myOrderPay.equals("notToast")) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage(getString(R.string.payorder_intime_or_useless))
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
		}
	}

	/**
	 * 跳转菜单页面
	 */
	protected abstract void goToActivity();
}
