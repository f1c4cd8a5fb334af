/*
 * Binds a phone number to the logged-in user. The user types a number, requests a verification
 * code through the inherited requestAuthCode, then submits the number and the code. init runs
 * after setListener and either takes userId from the stored user or opens LoginActivity and
 * finishes, and the click handlers read userId only when tapped. After a successful bind, the
 * stored user's tel is replaced, and if a "fromActivity" extra arrived, the flow continues to
 * CheckSetPaypwdCodeActivity with the same value. Server results come back through the
 * AuthCodeAble callbacks passed to httpCheckRequest.
 */
package com.welvemex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.AuthCodeBaseActivity;
import com.welvemex.more.CheckSetPaypwdCodeActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *用户绑定手机界面
 */
public class BoundPhoneNumberActivity extends AuthCodeBaseActivity {

	private LinearLayout boundphonenumber_back_Llyt;
	private EditText inputPhoneNumber_Edt, inputVerificationCode_Edt;
	private Button boundPhoneNumber_Btn;
	private String TAG = BoundPhoneNumberActivity.class.getSimpleName();
	/**
	 * fromactivity stays null unless the intent carried extras; mobile is read again from the
	 * input on each click; userId stays null when no user is stored.
	 */
	private String fromactivity, mobile, userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boundphonenumber);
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
		// send_authcode_Btn is a field inherited from AuthCodeBaseActivity and must be assigned
		// here before setListener attaches its click handler.
		this.send_authcode_Btn = (Button) findViewById(R.id.send_authcode_Btn);
		this.boundphonenumber_back_Llyt = (LinearLayout) findViewById(R.id.boundphonenumber_back_Llyt);
		this.inputPhoneNumber_Edt = (EditText) findViewById(R.id.boundphonenumber_inputNewPhoneNumber_Edt);
		this.inputVerificationCode_Edt = (EditText) findViewById(R.id.boundphonenumber_inputVerificationCode_Edt);
		this.boundPhoneNumber_Btn = (Button) findViewById(R.id.submit_Btn);
	}

	@Override
	protected void setListener() {
		this.boundphonenumber_back_Llyt
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		//发送验证码
		this.send_authcode_Btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mobile = inputPhoneNumber_Edt.getText().toString().trim();
						LogUtils.i(TAG, "mobile  "+mobile);
						requestAuthCode(userId, mobile, "6");
					}
				});
		//绑定手机
		this.boundPhoneNumber_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = inputVerificationCode_Edt.getText().toString().trim();
				mobile = inputPhoneNumber_Edt.getText().toString().trim();
				// The checks run in order: an empty number is reported before an empty code, and
				// the request is sent only when both are non-empty. For example, an empty number
				// with code "1234" shows only the number message.
				if (mobile == null || mobile.equals("")) {
					ToastUtils.showOnceToast(getApplicationContext(), "手机号码不能为空");
				}else if (code == null || code.equals("")) {
					ToastUtils.showOnceToast(getApplicationContext(), "验证码不能为空");
				}else {
					BoundPhoneNumberActivity.this.httpBoundPhoneNumberRequest(code);
				}
			}
		});
	}
	//绑定手机请求API
	private void httpBoundPhoneNumberRequest(String code) {
		showProgressDialog("绑定手机中...");
		// The parameters use the mobile field set by the click handler just before this call, so
		// the number sent is the one that was checked.
		HashMap<String, String> params = RequestParamsHelper.postBoundPhoneNumberParams(mobile, userId, code);
		httpCheckRequest(BoundPhoneNumberActivity.this, "http://api.shop.example/?act=member&op=mobileBindPost",params,new AuthCodeBaseActivity.AuthCodeAble(){

			@Override
			public void volleyerror(VolleyError err) {
				LogUtils.e(TAG, "VolleyError: " + err.getMessage());
			}

			@Override
			public void succsess() {
				// 手机绑定成功后更改保存在本地的手机号
				User user = PreferencesUtils.getUserInfo(getApplicationContext());
				// tel is read from the input again instead of from the mobile field.
				user.tel = inputPhoneNumber_Edt.getText().toString().trim();
				PreferencesUtils.saveUserInfo(getApplicationContext(), user);
				ToastUtils.showOnceToast(getApplicationContext(), "恭喜您，绑定手机成功！");
				// The flow goes on to the pay password screen only when a caller passed
				// fromActivity; in both cases this screen then finishes.
				if(!StringUtils.isBlank(fromactivity)){//数据存在再跳转新的界面
					//绑定成功之后，需要跳转到设置支付界面
					Intent intent = new Intent(BoundPhoneNumberActivity.this, CheckSetPaypwdCodeActivity.class);
					intent.putExtra("fromActivity", fromactivity);
					startActivity(intent);
				}
				BoundPhoneNumberActivity.this.finish();
			}

			@Override
			public void failed(String msg) {
				ToastUtils.showOnceToast(getApplicationContext(), msg);
				// Enables the bind button again so the user can retry after the failure message.
				boundPhoneNumber_Btn.setEnabled(true);
			}
			
		});
		
		
	}
	

	@Override
	protected void init() {
		/* 如果有值时，再取值 */
		if (getIntent() != null && getIntent().getExtras() != null) {
			this.fromactivity = this.getIntent().getStringExtra("fromActivity");
		}
		// 从存在的文件中取userId
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// A stored user with a blank id counts as not logged in. This screen finishes right after
		// starting LoginActivity, so it does not stay beneath it.
		if (user != null && !StringUtils.isBlank(user.id)) {
			userId = user.id;
		} else { // 需要先去登陆界面登陆
			Intent intent = new Intent(BoundPhoneNumberActivity.this,
					LoginActivity.class);
			intent.putExtra("BoundPhoneNumberActivity", "yes");
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void getSuccessful() {}
}
