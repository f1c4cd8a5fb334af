/*
 * Shows the payment summary for an order passed in through the launching Intent and hands payment
 * to the inherited OrderPayAcitivity flow. onCreate binds the views, wires the back button, then
 * init reads the Intent extras and fills in the amount, discount and shop name. init then copies
 * the payable amount and the cached balance into the inherited totalPrice and userMoney before
 * processPayData runs. The paySuccessful and payFailure dialogs record a choice under
 * myOrderManage in preferences, then goToActivity opens MyLightingPay and closes this screen.
 */
package com.welvemex.lightingpay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PaymentLightingOrderActivity extends OrderPayAcitivity{
	private final String TAG = PaymentLightingOrderActivity.class.getSimpleName();
	private TextView total_amount_TextView;
	private TextView zhekou_TextView;
	private TextView needPayPrice_TextView;
	
	private String total_amount;
	/**
	 * Payable amount parsed from the should_pay extra; setPayData copies it into totalPrice.
	 */
	private double needPay;
	private TextView paymentorder_title_Tv;
	
	private User userInfo;
	private String shop_name;
	protected String orderTitle;
	private int isScenery = 0;
	private LinearLayout back_Llyt;
	private String buyer_id;
	private String member_name;
	private String should_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lighting_pay);
		findViewById();
		setListener();
		init();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // The analytics page name is the class simple name, so onResume and onPause must pass the
        // same TAG to pair page start and end.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart((TAG));
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
	@Override
	protected void findViewById() {
		super.findViewById();
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt2);
		total_amount_TextView = (TextView) findViewById(R.id.paymentorder_total_amount_TextView);
		zhekou_TextView = (TextView) findViewById(R.id.paymentorder_zhekou_TextView);
		needPayPrice_TextView = (TextView) findViewById(R.id.paymentorder_needPayPrice_TextView);
		paymentorder_title_Tv=(TextView)findViewById(R.id.shop_Name_Tv);
	}
	 @Override
	protected void setListener() {
		 super.setListener();
	    	back_Llyt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	@Override
	protected void init() {
		super.init();
		order_type = "10";
		// Starts an asynchronous user refresh; setPayData below still uses the balance already
		// cached in preferences, because the callback only updates userMoney later.
		refreshUserInfo();
		Intent intent = getIntent();
		// Must run before should_pay and shop_name are used below, since both stay null until it
		// does.
		httpGetPayData(intent);
		total_amount=intent.getStringExtra("total_amount");
		total_amount_TextView.setText("¥" + total_amount);
		zhekou_TextView.setText("已优惠" + zhekou + "元");
		// should_pay must be a numeric string: Double.parseDouble throws on null or non-numeric
		// text.
		needPay = Double.parseDouble(should_pay);
		paymentorder_title_Tv.setText(shop_name);
		goods_name=shop_name;
		setPayData();
	}
	
	/***
	 * 刷新用户信息
	 */
	private void refreshUserInfo(){
		userInfo=PreferencesUtils.getUserInfo(getApplicationContext());
		 // On success the user is re-read from preferences and userMoney is re-parsed; this
		 // callback neither redraws the amount nor reruns processPayData.
		 RequestGetUserInfo.requestUserInfo(this, userInfo.username, new RequestGetUserInfo.CusHttpRequestListener() {
			@Override
			public void responseSuccess() {
				LogUtils.e(TAG, "返回用户....");
				userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
				userMoney = Double.parseDouble( userInfo.money);
			}
		});
	}
	
	/**
	 * 从intent中获取店铺名、买家id、会员名和应付金额.
	 * @param intent
	 */
	private void  httpGetPayData(Intent intent){
	    	shop_name = intent.getStringExtra("shop_name");
		    buyer_id = intent.getStringExtra("buyer_id");
		    member_name = intent.getStringExtra("member_name");
		    should_pay = intent.getStringExtra("should_pay");
			
	}
	private void setPayData(){
		
    String yu_e = userInfo.money;
	// totalPrice and userMoney are set before processPayData, and sucessUpDateView reads
	// totalPrice only after processPayData has run.
	totalPrice = needPay;
	userMoney =   Double.parseDouble(yu_e);
	processPayData();
	sucessUpDateView();
	}
	
	/**
	 * 页面刷新
	 */
	private void sucessUpDateView() {

		
		// Going through String.valueOf keeps the double's short decimal form, so HALF_UP rounds
		// the written digits: 1.005 shows as 1.01 instead of 1.00 from its binary value, and 0
		// shows as 0.00.
		BigDecimal num2 = new BigDecimal(String.valueOf(totalPrice));
		DecimalFormat df2 = new DecimalFormat("0.00");
		df2.setRoundingMode(RoundingMode.HALF_UP);
		String res2 = df2.format(num2);
		needPayPrice_TextView.setText("¥" + res2);
	}
	/*
	 * 支付成功后
	 * (non-Javadoc)
	 * @see com.welvemex.base.OrderPayAcitivity#paySuccessful()
	 */
	@Override
	protected void paySuccessful() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.pay_success))
				.setPositiveButton(getString(R.string.view_order), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferencesUtils.putString(getApplicationContext(),"myOrderManage","payOrder");
						goToActivity();
					}
				}).create();
		alertDialog.show();
	}
	/**
	 * 支付失败后
	 */
	@Override
	protected void payFailure() {

		// The button records noPayOrder under myOrderManage; the isResume false written after
		// goToActivity replaces the true that goToActivity writes.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.sorry_pay_failed)).setPositiveButton(getString(R.string.goback_view_order), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PreferencesUtils.putString(getApplicationContext(),"myOrderManage","noPayOrder");
				goToActivity();
				PreferencesUtils.putBoolean(PaymentLightingOrderActivity.this, "isResume", false);
			}
		}).create();

		// Both branches show the dialog; the toast is skipped only when myOrderPay equals
		// notToast.
		if(myOrderPay!=null&&!myOrderPay.equals("")&&myOrderPay.equals("notToast")){
			alertDialog.show();
		}else{
			alertDialog.show();
			ToastUtils.showShortToast(getApplicationContext(), getString(R.string.payorder_intime_or_useless));
		}

	}
	
	/*
	 * 弹出的dialog的意图
	 */
	@Override
	protected void goToActivity() {
		Intent intent = new Intent(PaymentLightingOrderActivity.this, MyLightingPay.class);
        // isResume is set to true before the next screen starts; the payFailure button writes
        // false after this call returns.
        PreferencesUtils.putBoolean(PaymentLightingOrderActivity.this, "isResume", true);
		 startActivity(intent);
		 finish(); 
	}
	
	
}
