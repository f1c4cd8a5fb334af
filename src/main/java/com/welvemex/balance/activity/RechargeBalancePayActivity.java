/*
 * Shows the recharge amount passed in as the "price" extra and lets the user pick one of two web
 * payment codes, "alipay_wap" or "chinabank_wap", whose radio buttons setViewChecked keeps
 * mutually exclusive. Submitting reads the checked button into payment_sel and sends it with the
 * member id, name and amount as a GET request through the application's Volley queue. On status
 * "1" it opens PayWebViewActivity with the returned pay and callback URLs, and that screen's
 * result under request code 2 decides between opening BalanceDetailsActivity and showing a retry
 * toast. onCreate binds views before setListener and init, since both use them.
 */
package com.welvemex.balance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.PaymentOrderBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.activity.PayWebViewActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *      余额充值支付
 *
 */
public class RechargeBalancePayActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout weChatPay_Llyt;						//微信
	private LinearLayout paymentorder_alipayWebPay_LL;			//支付宝wap
	private LinearLayout paymentorder_wangYinWapPay_LL;			//网银wap
	
	private RadioButton weChatPay_RadioButton;					//微信
	private RadioButton paymentorder_alipayWebPay_RadioButton;	//支付宝wap
	private RadioButton paymentorder_wangYinWapPay_RadioButton; //网银wap
	
	private TextView paymentorder_confirmPayment_TextView2;		//提交订单
	private TextView tv_recharge_paynum;	//金额
	
	private LinearLayout back_LL;
	
	/**
	 * Raw amount string from the launching intent; it is shown after a currency sign and sent
	 * unchanged in the request.
	 */
	private String price;
	
	/**
	 * Starts null, is set by taps on a payment row, and is overwritten from the radio buttons by
	 * setPaymentCode before each request, so the checked button decides the code that is sent.
	 */
	private String payment_sel;	//支付方式
	
	private User userInfo;
	private String member_id;
	private String member_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_recharge_pay);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		weChatPay_Llyt = (LinearLayout) findViewById(R.id.weChatPay_Llyt2);
		paymentorder_alipayWebPay_LL = (LinearLayout) findViewById(R.id.paymentorder_alipayWebPay_LL2);
		paymentorder_wangYinWapPay_LL = (LinearLayout) findViewById(R.id.paymentorder_wangYinWapPay_LL2);
		
		weChatPay_RadioButton = (RadioButton) findViewById(R.id.weChatPay_RadioButton2);
		paymentorder_alipayWebPay_RadioButton = (RadioButton) findViewById(R.id.paymentorder_alipayWebPay_RadioButton2);
		paymentorder_wangYinWapPay_RadioButton = (RadioButton) findViewById(R.id.paymentorder_wangYinWapPay_RadioButton2);
		
		paymentorder_confirmPayment_TextView2 = (TextView) findViewById(R.id.paymentorder_confirmPayment_TextView2);
		
		tv_recharge_paynum = (TextView) findViewById(R.id.tv_recharge_paynum);
		
		back_LL = (LinearLayout) findViewById(R.id.back_LL);
	}

	@Override
	protected void setListener() {
		paymentorder_alipayWebPay_LL.setOnClickListener(this);
		paymentorder_wangYinWapPay_LL.setOnClickListener(this);	
		
		paymentorder_confirmPayment_TextView2.setOnClickListener(this);
		
		back_LL.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// The stored user's id and username identify the member in every recharge request.
		userInfo = PreferencesUtils
				.getUserInfo(getApplicationContext());
		 member_id = userInfo.id;
		 member_name = userInfo.username;
		 
		 price = getIntent().getStringExtra("price");
		 
		 tv_recharge_paynum.setText("￥"+price);
		 
		 // Pre-checks the alipay_wap option so that setPaymentCode finds a checked button even if
		 // the user never taps a row.
		 setViewChecked(R.id.paymentorder_alipayWebPay_LL2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_LL:				//返回
			finish();
			break;
		case R.id.paymentorder_alipayWebPay_LL2: //支付宝wap支付
			payment_sel = "alipay_wap";
			setViewChecked(R.id.paymentorder_alipayWebPay_LL2);
			break;
		case R.id.paymentorder_wangYinWapPay_LL2://网银wap支付
			payment_sel = "chinabank_wap";
			setViewChecked(R.id.paymentorder_wangYinWapPay_LL2);
			break;
		case R.id.paymentorder_confirmPayment_TextView2: //提交订单
			requestPaymentOrderDateHttp();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求订单生成数据接口
	 */
	private void requestPaymentOrderDateHttp() {
		// The dialog is closed in both the response and the error callback.
		initProgressDialog();
		
		// Runs before the params are built so that payment_sel matches the checked radio button
		// rather than only the last tapped row.
		setPaymentCode();
		HashMap<String, String> params = RequestParamsHelper.balanceRechargePay(payment_sel,member_id,member_name,price);
		JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest(
				"https://api.shop.example/?act=api&op=predeposit", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						if (response != null) {
							try {
								PaymentOrderBean mpPaymentOrderBean = PaymentOrderBean.parse(response);
								if(mpPaymentOrderBean==null){
									ToastUtils.showOnceToast(
											getApplicationContext(),
											getString(R.string.response_json_parser_error));
								}else {
									// Only sta "1" means the order was created; any other status
									// shows the server's msg when it is non-empty and otherwise
									// does nothing.
									if (mpPaymentOrderBean.getSta() != null	&& mpPaymentOrderBean.getSta().equals("1")) {
										// Both codes take the same path: the returned pay_url and
										// callbackurl go to the payment web view together with
										// payment_sel.
										if(payment_sel.equals("alipay_wap")){
											//支付宝wap支付
											String pay_url = mpPaymentOrderBean.getPay_url();
											String callbackurl = mpPaymentOrderBean.getCallbackurl();
											LogUtils.i(TAG, "alipay_wap pay_url:"	+ pay_url);
											paymentOrderAlipayWap(pay_url,callbackurl);
											
										}else if(payment_sel.equals("chinabank_wap")){
											//网银wap支付
											String pay_url = mpPaymentOrderBean.getPay_url();
											
											String callbackurl = mpPaymentOrderBean.getCallbackurl();
											
											LogUtils.i(TAG, "chinabank_wap pay_url:"	+ pay_url);
											paymentOrderAlipayWap(pay_url,callbackurl);
										}
									} else {
										if(mpPaymentOrderBean.getMsg()!=null && !mpPaymentOrderBean.getMsg().equals("")){
											ToastUtils.showOnceToast(getApplicationContext(),mpPaymentOrderBean.getMsg());
										}
									}
								}
							} catch (Exception e) {
								// Parse or handling errors are only printed, because the progress
								// dialog has already been dismissed.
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
				}
				);
		// Volley delivers both callbacks on the main thread, so they can update dialogs and toasts
		// directly.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	/**
	 * 设置支付方式
	 */
	private void setPaymentCode(){
		// The bank option is checked first; if neither button is checked, payment_sel keeps its
		// previous value.
		if(paymentorder_wangYinWapPay_RadioButton.isChecked()){//网银wap支付
			payment_sel = "chinabank_wap";
		} else if(paymentorder_alipayWebPay_RadioButton.isChecked()){ //支付宝wap支付
			payment_sel = "alipay_wap";
		}
	}
	
	/**
	 * 设置选中的支付方式
	 */
	private void setViewChecked(int viewId) {
		// Sets both buttons explicitly so exactly one option ends up checked; an unknown id leaves
		// both unchanged.
		switch (viewId) {
		case R.id.paymentorder_alipayWebPay_LL2: //支付宝wap支付
			paymentorder_wangYinWapPay_RadioButton.setChecked(false);
			paymentorder_alipayWebPay_RadioButton.setChecked(true);
			break;
		case R.id.paymentorder_wangYinWapPay_LL2://网银wap支付
			paymentorder_wangYinWapPay_RadioButton.setChecked(true);
			paymentorder_alipayWebPay_RadioButton.setChecked(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Used for both payment codes; orderInfo is the payment page URL sent as the "url" extra, and
	 * request code 2 ties the result back to onActivityResult.
	 */
	protected void paymentOrderAlipayWap(String orderInfo,String callbackurl) {
		Intent intent = new Intent(this, PayWebViewActivity.class);
		intent.putExtra("url", orderInfo);
		intent.putExtra("callbackurl", callbackurl);
		intent.putExtra("pay_code", payment_sel);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for request 2 is read: a "result" extra of "success" opens the
		// balance details, "failure" shows a retry toast, and any other value or null is only
		// logged.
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
	 * 支付失败
	 */
	private void payFailure() {
		ToastUtils.showOnceToast(this,"请重试!");
	}
	/**
	 * Opens the details screen without finishing this one, so going back returns here.
	 */
	private void paySuccessful() {
		Intent intent = new Intent(this,BalanceDetailsActivity.class);
		startActivity(intent);
	}
}
