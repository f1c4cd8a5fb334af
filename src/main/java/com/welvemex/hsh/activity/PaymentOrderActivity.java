/*
 * Shows an order's price summary, lets the user pick a payment channel, asks the server for that
 * order's payment data and hands it either to the Alipay client library or to a web page, then
 * reacts to the outcome with a success or failure dialog. onCreate runs findViewById, setListener
 * and init in that order, so views exist before listeners attach and before init writes prices
 * into them. A confirm click shows a progress dialog and sends the request, and processData
 * branches on pay_code. Client payments report back through mHandler, and web payments report back
 * through onActivityResult with request code 2.
 */
package com.welvemex.hsh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.alipay.BaseHelper;
import com.android.alipay.MobileSecurePayHelper;
import com.android.alipay.MobileSecurePayer;
import com.android.alipay.ResultChecker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.ActivityManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOrderActivity extends BaseActivity {
	private String TAG = PaymentOrderActivity.class.getSimpleName();

	private LinearLayout back_Llyt;

	private TextView unitPrice_TextView;// 单价
	private TextView number_TextView;// 数量
	private TextView totalPrice_TextView;// 总价
	private TextView needPayPrice_TextView;// 需支付的价格

	private RadioGroup paymentMethod_RadioGroup;// 选择支付方式的分组
	private TextView confirmPayment_TextView;// 确认支付的文本控件

	private TextView goods_Name_Tv;

	private double unitPrice = 0;// 单价
	private int number = 0;// 总数
	private double totalPrice = 0;// 总价
	/**
	 * Both operands are still 0 when fields initialise, so this starts at 0 and is only given a
	 * real value in init.
	 */
	private double needPayPrice = number * unitPrice;// 需要支付的价格

	protected String activity_id;
	private String short_title;
	private String order_id;
	private String userId = "";// 用户id
	private String userName = "";// 用户名称
	/**
	 * Stays chinabank_wap until the radio group reports a change. processData reads this field
	 * when the response arrives, so it holds whatever is selected at that moment.
	 */
	private String pay_code = "chinabank_wap";// 默认银行支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentorder);
		ActivityManager.getAppManager().addActivity(this);
		// Views must be bound before setListener and init, because both use these fields directly.
		findViewById();
		setListener();
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		unitPrice_TextView = (TextView) findViewById(R.id.paymentorder_unitPrice_TextView);
		number_TextView = (TextView) findViewById(R.id.paymentorder_number_TextView);
		totalPrice_TextView = (TextView) findViewById(R.id.paymentorder_totalPrice_TextView);
		needPayPrice_TextView = (TextView) findViewById(R.id.paymentorder_needPayPrice_TextView);
		paymentMethod_RadioGroup = (RadioGroup) findViewById(R.id.paymentorder_paymentMethod_RadioGroup);
		confirmPayment_TextView = (TextView) findViewById(R.id.paymentorder_confirmPayment_TextView);
		goods_Name_Tv = (TextView) findViewById(R.id.goods_Name_Tv);
	}

	@Override
	protected void setListener() {
		// Returns the same RESULT_OK with addOrEditOrder=editOrder as the hardware back key in
		// onKeyDown, so the caller sees one result either way.
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("addOrEditOrder", "editOrder");
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		/*
		 * 按名称选择支付方式。ChinaBank：为网银。Alipay：为支付宝。分别设计给予让用户选择到底 是通过网银支付还是支付宝支付
		 */
		paymentMethod_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// An id outside these three leaves pay_code unchanged.
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.paymentorder_alipayClientsPay_RadioButton) {
							pay_code = "alipay_mobile";
						} else if (checkedId == R.id.paymentorder_alipayWapPay_RadioButton) {
							pay_code = "alipay_wap";
						} else if (checkedId == R.id.paymentorder_wangYinWapPay_RadioButton) {
							pay_code = "chinabank_wap";
						}
					}
				});

		/*
		 * 确认支付。
		 */
		confirmPayment_TextView.setOnClickListener(new View.OnClickListener() {
			// The progress dialog shown here is dismissed by both the success and the error
			// listener of requestPayOrder.
			public void onClick(View v) {
				// 展示一个dialog
				initProgressDialog();
				// 然后再进行网络请求
				requestPayOrder(userName, userId, order_id, pay_code);
			}
		});
	}

	@Override
	protected void init() {
		// The notice dialog does not block, so the extras below are read and displayed while it is
		// on screen.
		ordersWillLapse();// 弹出一个对话框
		User user = PreferencesUtils
				.getUserInfo(getApplicationContext());// 获得登录用户信息
		userId = user.id;
		userName = user.username;
		order_id = getIntent().getStringExtra("order_id");// 订单id
		activity_id = getIntent().getStringExtra("activity_id");// 活动id
		short_title = getIntent().getStringExtra("short_title");// 商品标题
		unitPrice = getIntent().getDoubleExtra("unitPrice", 0);// 价格
		number = getIntent().getIntExtra("number", 0);// 数量
		totalPrice = getIntent().getDoubleExtra("totalPrice", 0);// 总价
		
		// Worked from unit price times quantity rather than from the totalPrice extra. For
		// example, 12.5 × 3 gives 37.5 whatever totalPrice was passed, and missing extras default
		// to 0.
		needPayPrice = unitPrice * number;// 需要支付的
		
		LogUtils.i(TAG, "number=" + number + ";totalPrice=" + totalPrice
				+ ";needPayPrice=" + needPayPrice + ";activity_id="
				+ activity_id + ";short_title=" + short_title + ";order_id="
				+ order_id + ";unitPrice=" + unitPrice);

		// 展示数据出来
		unitPrice_TextView.setText("￥" + unitPrice);
		number_TextView.setText(number + "");
		totalPrice_TextView.setText("￥" + totalPrice);
		needPayPrice_TextView.setText("￥" + needPayPrice);
		goods_Name_Tv.setText(checkIsNull(short_title));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeProgress();
		// closeProgress dismisses the Alipay "paying" dialog, and message 0 makes handler dismiss
		// the request dialog, so both kinds are closed here.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 监听物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false, so the key is reported as unhandled even after
		// finish. The event argument is never read, which lets AlixOnCancelListener pass null.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("addOrEditOrder", "editOrder");
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * 获取订单
	 * 
	 * @param userName
	 * @param userId
	 * @param order_id
	 * @param pay_code
	 */
	protected void requestPayOrder(String userName, String userId,
			String order_id, String pay_code) {
		HashMap<String, String> params = RequestParamsHelper
				.getYiShengHuoGetOrderlParams(userName, userId, order_id, pay_code);
		// Sends the user, order and pay_code parameters from RequestParamsHelper to a fixed
		// payment endpoint. The request is queued below with this activity as its tag.
		JsonObjectDefaultGetRequest post = new JsonObjectDefaultGetRequest(
				"https://www.payshop.example/?r=www/PhoneYshApi/Pay", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.i(TAG, "" + response);
						dismissProgressDialog();
						// A null response only closes the dialog and gives the user no message.
						if (response != null) {
							processData(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtils.showShortToast(PaymentOrderActivity.this,
								"请检查网络，谢谢");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	/*
	 * 处理网络请求的数据
	 */
	protected void processData(JSONObject response) {
		String key;
		try {
			// A reply without "key" throws JSONException and ends in the catch below with no
			// toast. Only the exact string "1" counts as success.
			key = response.getString("key");
			if (key != null && key.equals("1")) {
				ToastUtils.showShortToast(PaymentOrderActivity.this,getString(R.string.get_order_ok));
				if (pay_code.equals("alipay_mobile")) {// 支付宝支付
					// For the client channel, "data" is a plain order-info string. For the web
					// channels it is an object holding a URL and a callbackurl.
					String data = response.getString("data");
					String orderInfo = data;
					paymentOrderAlipayMobile(orderInfo);
				} else if (pay_code.equals("alipay_wap")) {// 支付宝网页支付
					JSONObject jsonObject = response.getJSONObject("data");
					String pay_url = jsonObject.getString("alipay_url");
					String callbackurl = jsonObject.getString("callbackurl");
					paymentOrderAlipayWap(pay_url, callbackurl);
				} else if (pay_code.equals("chinabank_wap")) {// 银行网页支付
					JSONObject jsonObject = response.getJSONObject("data");
					String pay_url = jsonObject.getString("pay_url");
					String callbackurl = jsonObject.getString("callbackurl");
					// Both web channels share one web view launcher and differ only in the URL
					// field name: alipay_url or pay_url.
					paymentOrderAlipayWap(pay_url, callbackurl);
				}
			} else {
				// If error_msg is absent, getString throws and the catch swallows it, so nothing
				// is shown; an empty message is also skipped.
				String error_msg = response.getString("error_msg");
				if (error_msg != null && !error_msg.equals("")) {
					ToastUtils.showShortToast(PaymentOrderActivity.this, error_msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付宝网页和网银支付
	 * 
	 * @param pay_url
	 *            要访问的支付的网页地址
	 * @param callbackurl
	 *            成功或失败之后要返回的网页地址
	 */
	private void paymentOrderAlipayWap(String pay_url, String callbackurl) {
		LogUtils.i(TAG, "pay_url:" + pay_url + "    callbackurl:" + callbackurl);
		Intent intent = new Intent(this, PayWebViewActivity.class);
		intent.putExtra("url", pay_url);
		intent.putExtra("callbackurl", callbackurl);
		intent.putExtra("pay_code", pay_code);
		// Request code 2 is the only one onActivityResult acts on.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 通过银联支付或支付宝网页支付完成，根据支付结果，做出相对应的处理
		if (requestCode == 2 && resultCode == RESULT_OK) {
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
	 */
	private void paymentOrderAlipayMobile(String orderInfo) {
		// start the pay.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// If the secure payment component is not found, this method does nothing further, and the
		// request dialog has already been closed by onResponse.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();// 检查安全支付控件
		if (isMobile_spExist) {// 安全控件可以使用
			try {
				MobileSecurePayer msp = new MobileSecurePayer();
				// The library later posts its result string to mHandler with what = 1, which is
				// the only case mHandler handles.
				boolean bRet = msp.pay(orderInfo, mHandler, 1, this);
				if (bRet) {
					// show the progress bar to indicate that we have started
					// paying.
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付", false,
							true);
				}
			} catch (Exception ex) {
				Toast.makeText(PaymentOrderActivity.this,
						"Failure calling remote service", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private ProgressDialog mProgress = null;

	/**
	 * Setting mProgress to null after dismissing makes repeat calls, such as the one in onDestroy,
	 * do nothing.
	 */
	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						// If either marker is missing, indexOf returns -1 and substring throws.
						// The inner catch then reports payFailure.
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// A check value of 1 shows the tampered-order dialog and fails the payment
						// without looking at the status code. Any other value falls through to the
						// status test.
						if (retVal == 1) {
							BaseHelper.showDialog(PaymentOrderActivity.this,
									"提示", "您的订单信息已被非法篡改。",
									android.R.drawable.ic_dialog_alert);
							payFailure();
						} else {
							// 根据交易状态码，做出相对应的处理
							if (tradeStatus.equals("9000")) {
								// Only the exact status "9000" counts as success, and every other
								// code goes to payFailure.
								paySuccessful();
							} else {
								payFailure();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						payFailure();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 0：关闭进度对话框，其他：显示进度对话框
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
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
	 * The button opens Order_DetailsActivity for this order with status "1" and clears the
	 * addOrderOK flag. This activity is not finished.
	 */
	private void paySuccessful() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.orderpay_ok))
				.setPositiveButton(getString(R.string.look_order),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// 支付成功之后，就跳到查看该生活卡的详情界面去
								Intent intent = new Intent(
										PaymentOrderActivity.this,
										Order_DetailsActivity.class);
								intent.putExtra("paySuccessfulOrFailure",
										"paySuccessful");
								intent.putExtra("userId", userId);
								intent.putExtra("order_id", order_id);// 订单id
								intent.putExtra("status", "1");
								startActivity(intent);
								PreferencesUtils.putBoolean(getApplicationContext(),
										"addOrderOK", false);
							}
						}).create();
		alertDialog.show();
	}

	private void payFailure() {
		// 支付失败，回到订单管理界面
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sorry_orderpay_faile))
				.setPositiveButton(getString(R.string.back_and_look_order),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Sets doPullRefreshing2 and clears addOrderOK before opening
								// OrderManageActivity2 with payFailure as the reason.
								PreferencesUtils.putBoolean(PaymentOrderActivity.this,
										"doPullRefreshing2", true);
								Intent intent = new Intent();
								intent.setClass(PaymentOrderActivity.this,
										OrderManageActivity2.class);
								intent.putExtra("paySuccessfulOrFailure",
										"payFailure");
								PreferencesUtils.putBoolean(getApplicationContext(),
										"addOrderOK", false);
								startActivity(intent);
							}
						}).create();

		alertDialog.show();
		// The bottom toast appears as soon as the dialog does, and repeats the notice
		// ordersWillLapse shows on entry.
		Toast toast = Toast.makeText(PaymentOrderActivity.this,
				getString(R.string.payorder_intime_or_useless),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/*
	 * 生活卡将要失效弹出一个对话框
	 */
	private void ordersWillLapse() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.payorder_intime_or_useless))
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							// The empty handler works because a positive button closes its dialog
							// by itself.
							public void onClick(
									DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * The class is static, so it holds only the activity given to its constructor.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			// Cancelling acts like the hardware back key, so the dialog's owner sets its result
			// and finishes, as onKeyDown does here.
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * 判断是否为空并且替换成某字符串
	 * 
	 * @param value
	 * @return
	 */
	private String checkIsNull(String value) {
		// Only null is replaced with the placeholder. An empty title is shown as it is.
		if (value == null) {
			value = "暂无";
		}
		return value;
	}

}
