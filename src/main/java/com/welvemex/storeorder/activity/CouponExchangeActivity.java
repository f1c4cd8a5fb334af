/*
 * Lets the logged-in user redeem a coupon code. A text watcher enables the exchange button only
 * while the field holds exactly 12 characters. A click sends the trimmed code and the stored
 * username as a GET request through the application's shared request queue. Either the server's
 * "msg" or the network error is shown in a dialog, whose OK button clears the field and so
 * disables the button again.
 */
package com.welvemex.storeorder.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponExchangeActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back_Iv;
	private EditText et_pwd_coupon;
	private Button btn_coupon_exchange;
	private AlertDialog bindingDialog;
	private User userInfo;
	/**
	 * Read once in init from the saved user info and sent with every exchange request.
	 */
	private String user_name;
	/**
	 * Untrimmed text as last seen by the watcher; used only for the length check.
	 */
	private String pwd_coupon;
	/**
	 * Trimmed code taken at click time; this is the value actually sent.
	 */
	private String coupon_sn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_exchange);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		et_pwd_coupon = (EditText) findViewById(R.id.et_pwd_coupon);
		btn_coupon_exchange = (Button) findViewById(R.id.btn_coupon_exchange);
	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(this);
		btn_coupon_exchange.setOnClickListener(this);
		et_pwd_coupon.addTextChangedListener(watcher);
	}

	@Override
	protected void init() {
		// Runs after setListener in onCreate, so user_name is set before any click can start a
		// request.
		userInfo = PreferencesUtils.getUserInfo(this);
		user_name = userInfo.username;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_Iv:
				finish();
				break;
			case R.id.btn_coupon_exchange:
				// 兑换优惠券
				httpCouponExchange();
				break;
	
			default:
				break;
		}
		
	}

	/**
	 * @Title: httpCouponExchange
	 * @Description: 兑换优惠券
	 * @return void
	 */
	private void httpCouponExchange() {
		// Trimming drops surrounding spaces, so the field's content and the sent code can differ
		// in length.
		coupon_sn = et_pwd_coupon.getText().toString().trim();
       
        HashMap<String, String> params = RequestParamsHelper.couponExchangeDo(coupon_sn, user_name);
        
        JsonObjectDefaultGetRequest couponRequest = new JsonObjectDefaultGetRequest(
        		"http://www.shop.example/user.php?act=cash_coupon_app",
                        params, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                            	// Either value of "sta" shows the server's "msg". A reply missing
                            	// "sta" or "msg" throws JSONException, which is only printed, so
                            	// no dialog appears.
                            	if (response!=null) {
									try {
										if (response.getString("sta").equals("1")) {
											String msg = response.getString("msg");
											initDialog(msg);
										}else{
											String msg = response.getString("msg");
											initDialog(msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
                               
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                LogUtils.e(TAG, "VolleyError: " + error);
                                // The error's text is shown to the user as the dialog message.
                                initDialog(error.toString());
                            }
                        });
        // Volley delivers the result to the listeners above on the main thread, so they can build
        // dialogs directly.
        BaseApplication.getInstance().addToRequestQueue(couponRequest,
                CouponExchangeActivity.this);
		
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			pwd_coupon = et_pwd_coupon.getText().toString();
			// The length test alone decides the state. For example, 11 characters grey the button
			// and disable it, and 12 characters enable it with the active background. An empty
			// field also has length 0, so it takes the disabled branch.
			if (pwd_coupon.isEmpty()||pwd_coupon.length()!=12) {
				btn_coupon_exchange.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_not_to_pay));
				btn_coupon_exchange.setEnabled(false);
			} else {
				btn_coupon_exchange.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_coupon_exchange.setEnabled(true);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * @Title: initDialog
	 * @Description: 兑换优惠券dialog
	 * @param title 
	 * @return void
	 */
	protected void initDialog(String title) {
		// Each call builds a new dialog and overwrites the field, so only the latest dialog is
		// held for dismissal.
		bindingDialog = new AlertDialog.Builder(this).create();
		bindingDialog.show();
		// The content is replaced after show(), so the window shows this custom layout instead of
		// a default AlertDialog body.
		bindingDialog.getWindow().setContentView(R.layout.dialog_coupon_exchange);
		
		TextView dialog_coupon_Tv = (TextView)bindingDialog.getWindow().findViewById(R.id.dialog_coupon_Tv);
		dialog_coupon_Tv.setText(title);
		bindingDialog.getWindow().findViewById(R.id.dialog_coupon_ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field fires the watcher, which disables the exchange button until a
				// new 12-character code is typed.
				et_pwd_coupon.setText("");
				bindingDialog.dismiss();
				
			}
		});
	}


}
