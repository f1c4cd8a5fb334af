/*
 * Shows a read-only summary of a points-exchange order and sends it to the server. init reads the
 * order values from the launching Intent and the user's id, default address and contact details
 * from the stored profile, then initView fills the text views; onCreate binds views and listeners
 * before init runs. Tapping the confirm view disables it and calls httpRequest, whose Volley
 * callbacks post message 1 (parsed result, possibly null) or 3 (network error) to mHandler. Both
 * handler branches re-enable the button; on success the handler also saves the new points balance
 * and opens MyCashGiftActivity.
 */
package com.welvemex.shop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.MyCashGiftActivity;
import com.welvemex.shop.bean.ConfrimOrderBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

public class IntegralConfirmOrederActivity extends BaseActivity{
	
	private LinearLayout goback_rl;
	private TextView confirmorder_title_Tv;
	private TextView unitPrice_integral_Tv;
	private TextView cash_number_Tv;
	private TextView freight_price_Tv;
	private TextView confirmorder_takeaddress_Tv;
	private TextView total_integral_Tv;
	private TextView total_freight_Tv;
	private TextView confirmorder_cash_Tv;
	
	private User userInfos;
	private String title;
	private String uniteIntegral;
	private String cashNumber;
	private String freight;
	private String address;
	private String totalIntegral;
	private String giftId;
	private String userId;
	/**
	 * userId and addressId come from the cached profile, not the Intent, so the order goes to the
	 * profile's default address.
	 */
	private String addressId;
	private String freightcharge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralshop_confirmorder);
		findViewById();
		setListener();
		init();
	}
	

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.back_Llyt);
		confirmorder_title_Tv = (TextView) findViewById(R.id.confirmorder_title_Tv);
		unitPrice_integral_Tv = (TextView) findViewById(R.id.unitPrice_integral_Tv);
		cash_number_Tv = (TextView) findViewById(R.id.cash_number_Tv);
		freight_price_Tv = (TextView) findViewById(R.id.freight_price_Tv);
		confirmorder_takeaddress_Tv = (TextView) findViewById(R.id.confirmorder_takeaddress_content_Tv);
		total_integral_Tv = (TextView) findViewById(R.id.total_integral_Tv);
		total_freight_Tv = (TextView) findViewById(R.id.total_freight_Tv);
		confirmorder_cash_Tv = (TextView) findViewById(R.id.confirmorder_cash_Tv);
	}

	@Override
	protected void setListener() {
		
		//返回按钮
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmorder_cash_Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before sending so repeated taps cannot queue a second order while one
				// is pending; both handler branches switch it back on.
				confirmorder_cash_Tv.setEnabled(false);
				httpRequest();
			}
		});
	}


	@Override
	protected void init() {
		userInfos = PreferencesUtils.getUserInfo(this);
		title = getIntent().getStringExtra("title");
		uniteIntegral = getIntent().getStringExtra("uniteIntegral");
		cashNumber = getIntent().getStringExtra("cashNumber");
		freight = getIntent().getStringExtra("freight");
		address = getIntent().getStringExtra("address");
		totalIntegral = getIntent().getStringExtra("totalIntegral");
		giftId = getIntent().getStringExtra("giftId");
		userId = userInfos.id;
		addressId = userInfos.defaultAddressId;
		freightcharge = getIntent().getStringExtra("freightcharge");
		initView();
	}

	private void initView() {
		confirmorder_title_Tv.setText(title);
		unitPrice_integral_Tv.setText(uniteIntegral);
		cash_number_Tv.setText(cashNumber);
		freight_price_Tv.setText(freight);
		// The address text is built from the profile fields, not from the address extra read in
		// init.
		confirmorder_takeaddress_Tv.setText(userInfos.trueName
				+ "    "
				+ userInfos.phoneNumber
				+ "\n"
				+ userInfos.location
				+ userInfos.fullAddress);
		total_integral_Tv.setText(totalIntegral);
		total_freight_Tv.setText(freight);
	}

	/**
	 * A Handler created with no Looper binds to the creating thread, the UI thread here, so view
	 * updates in handleMessage run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
	
				case 1:
					ConfrimOrderBean orderBean = (ConfrimOrderBean) msg.obj;
					confirmorder_cash_Tv.setEnabled(true);
					if(orderBean != null ){
						// Success needs status "1" together with an empty message; any other
						// combination shows the server's message as the toast.
						if(orderBean.getSta().equals("1") && orderBean.getMsg().equals("")){
							// The server sends back the remaining balance, which is written to the
							// cached profile so later profile reads see the reduced score.
							userInfos.score = orderBean.getAccountIntegral();
							PreferencesUtils.saveUserInfo(IntegralConfirmOrederActivity.this, userInfos);
							ToastUtils.showOnceToast(getApplicationContext(), "兑换成功！");
							Intent intent = new Intent();
							intent.setClass(IntegralConfirmOrederActivity.this, MyCashGiftActivity.class);
							// This activity stays open, so pressing back from the gift list
							// returns here.
							startActivity(intent);
						}else{
							ToastUtils.showOnceToast(getApplicationContext(), orderBean.getMsg());
						}
					}
					break;
				case 3:
					confirmorder_cash_Tv.setEnabled(true);
					ToastUtils.showOnceToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));
					break;
			}
		}
	};
	
	
	private void httpRequest() {
		
		// Uses the values set in init, so this must only run after init.
		HashMap<String, String> params = RequestParamsHelper.getConfirmOrderParams(userId, giftId, uniteIntegral, cashNumber, freight,addressId,totalIntegral,freight,freightcharge);
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=points&op=confirmPointsOrder", params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (null != response) {
						LogUtils.i(TAG, "response  " + response);
						ConfrimOrderBean orderBean = ConfrimOrderBean.parse(response);
						Message mMessage = Message.obtain();
						mMessage.what = 1;
						mMessage.obj = orderBean;
						mHandler.sendMessage(mMessage);
					} else {
						// A null body still posts what 1 but with a null obj, so the handler only
						// re-enables the button and shows no toast.
						mHandler.sendEmptyMessage(1);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.e(TAG, "VolleyError: " + error);
					mHandler.sendEmptyMessage(3);
				}
			});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

}
