/*
 * Second step of changing the bound phone number: the user types a new number and a code sent to
 * it. init requires a stored id and a bound number, redirecting to login or to binding otherwise.
 * The send-code and confirm clicks both reject a number equal to the current one. Confirm also
 * requires non-blank fields, then changePhoneNumber posts to the mobile-bind endpoint and, on
 * success, writes the new number into the saved user and closes.
 */
package com.welvemex.more;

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
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

/**
 * 修改绑定手机号-->填写新手机号
 * 
 */
public class ChangePhoneNumberActivity extends AuthCodeBaseActivity implements View.OnClickListener  {
	
	private final static String TAG=ChangePhoneNumberActivity.class.getSimpleName();
	
	private LinearLayout back_Llyt;
	private EditText new_phonenumber_Edtv,authcode_Edtv;
	private Button sure_Btn;
	private String userId;
	
	/**
	 * Current bound number, compared with the new one before both the code request and the submit.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenumber_change);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
		
		send_authcode_Btn = (Button)findViewById(R.id.send_authcode_Btn);
		sure_Btn = (Button)findViewById(R.id.sure_Btn);
		
		new_phonenumber_Edtv = (EditText)findViewById(R.id.new_phonenumber_Edtv);
		authcode_Edtv = (EditText)findViewById(R.id.authcode_Edtv);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(this);
		send_authcode_Btn.setOnClickListener(this);
		sure_Btn.setOnClickListener(this);
	}

	@Override
	protected void init() {
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// Both redirects finish this screen, so userId and tel are set only when the user has an
		// id and a bound number.
		if(StringUtils.isBlank(user.id)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			if(StringUtils.isBlank(user.tel)) {
				Intent intent = new Intent(this, BoundPhoneNumberActivity.class);
				startActivity(intent);
				finish();
			} else {
				userId = user.id;
				tel = user.tel;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_Llyt:
			finish();
			break;
		case R.id.send_authcode_Btn:
			String mobile = new_phonenumber_Edtv.getText().toString().trim();
			// Only equality with the current number is tested before asking for a code; the typed
			// new number is the one the code is requested for.
			if(tel.equals(mobile)){
				ToastUtils.showOnceToast(
						getApplicationContext(), "新手机号与原绑定手机号相同");
			}
			else{
				requestAuthCode(userId, mobile, "4");
			}
			break;
		case R.id.sure_Btn:
			String newmobile = new_phonenumber_Edtv.getText().toString().trim();
			String authcode = authcode_Edtv.getText().toString().trim();
			// Sameness is tested first, then blanks, so an empty new number gets the blank-number
			// toast as long as tel is non-blank.
			if(tel.equals(newmobile)){
				ToastUtils.showOnceToast(
						getApplicationContext(), "新手机号与原绑定手机号相同");
			}
			else{
				if(StringUtils.isBlank(newmobile)) {
					ToastUtils.showOnceToast(
							getApplicationContext(), "手机号码不能为空");
				} else if(StringUtils.isBlank(authcode)) {
					ToastUtils.showOnceToast(
							getApplicationContext(), "验证码不能为空");
				} else {
					changePhoneNumber(newmobile, authcode);
				}
			}
			break;
		}
	}
	
	private void changePhoneNumber(final String mobile, String authcode) {
		showProgressDialog("修改绑定手机中...");
		HashMap<String, String> params = RequestParamsHelper.postBoundPhoneNumberParams(mobile, userId, authcode);
		httpCheckRequest(ChangePhoneNumberActivity.this, "https://api.coupon.example/?act=member&op=mobileBindPost", params, new AuthCodeAble() {
			
			@Override
			public void volleyerror(VolleyError error) {
				LogUtils.v(TAG, error.getMessage());
				ToastUtils.showOnceToast(ChangePhoneNumberActivity.this, error.getMessage());
			}
			
			@Override
			public void succsess() {
				LogUtils.v(TAG, "修改绑定手机成功");
				ToastUtils.showOnceToast(ChangePhoneNumberActivity.this, "修改绑定手机成功");
				// The user is reloaded from preferences and only tel is replaced before saving, so
				// screens that read the stored user afterwards see the new number.
				User user = PreferencesUtils.getUserInfo(ChangePhoneNumberActivity.this);
				user.tel = mobile;
				PreferencesUtils.saveUserInfo(ChangePhoneNumberActivity.this, user);
				finish();
			}
			
			@Override
			public void failed(String msg) {
				LogUtils.v(TAG, msg);
				ToastUtils.showOnceToast(ChangePhoneNumberActivity.this, msg);
			}
		});
	}

	/**
	 * Left empty, so this screen shows no countdown after a code is sent.
	 */
	@Override
	protected void getSuccessful() {
	}

}
