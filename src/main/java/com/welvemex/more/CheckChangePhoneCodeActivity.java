/*
 * First step of changing the bound phone number: the user proves access to the current number with
 * a code. init puts the masked stored number into the label, the send button requests a code for
 * that number, and confirm posts the typed code to the checkMobileCode endpoint. Only a successful
 * check leads on to ChangePhoneNumberActivity.
 */
package com.welvemex.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 修改绑定手机号-->填写验证码
 * 
 */
public class CheckChangePhoneCodeActivity extends AuthCodeBaseActivity implements View.OnClickListener {
	
	private final static String TAG=CheckChangePhoneCodeActivity.class.getSimpleName();

	private LinearLayout back_Llyt;
	private TextView phonenumber_Tv;
	private EditText  authcode_Edtv;
	private String authcode;
	private Button sure_Btn;
	private String userId;
	/**
	 * Current bound number from storage; the code is requested for it and checked against it.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephonenumber_check);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
		send_authcode_Btn = (Button)findViewById(R.id.send_authcode_Btn);
		sure_Btn = (Button)findViewById(R.id.sure_Btn);
		authcode_Edtv = (EditText)findViewById(R.id.authcode_Edtv);
		phonenumber_Tv = (TextView)findViewById(R.id.phonenumber_Tv);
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
		// Neither redirect finishes this screen, so userId and mobile stay null behind the opened
		// screen.
		if(StringUtils.isBlank(user.id)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if(StringUtils.isBlank(user.tel)) {
				Intent intent = new Intent(this, BoundPhoneNumberActivity.class);
				startActivity(intent);
			} else {
				mobile = user.tel;
				phonenumber_Tv.setText(replaceSubString(mobile));
				userId = user.id;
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
			requestAuthCode(userId, mobile, "4");
			break;
		case R.id.sure_Btn:
			// No local blank check is made; the trimmed text goes straight to checkAuthcode.
			authcode = authcode_Edtv.getText().toString().trim();
			checkAuthcode(authcode);
			break;
		}
	}
	
	private void checkAuthcode(String authcode) {
		showProgressDialog("手机验证中...");
		// Verification uses the stored number, never anything typed on this screen.
		HashMap<String, String> params = RequestParamsHelper.getCheckAuthCodeParams(userId, mobile, authcode);
		httpCheckRequest(CheckChangePhoneCodeActivity.this, "https://api.coupon.example/?act=api&op=checkMobileCode", params, new AuthCodeAble() {
			
			@Override
			public void volleyerror(VolleyError error) {
				LogUtils.v(TAG, "error" + error.getMessage());
				ToastUtils.showOnceToast(CheckChangePhoneCodeActivity.this, "网络异常，请稍后重试");
			}
			
			@Override
			public void succsess() {
				// A passed check opens the new-number screen and finishes this one, so going back
				// from there skips the code step.
				Intent intent = new Intent(CheckChangePhoneCodeActivity.this, ChangePhoneNumberActivity.class);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void failed(String msg) {
				LogUtils.v(TAG, msg);
				ToastUtils.showOnceToast(CheckChangePhoneCodeActivity.this, msg);
			}
		});
	}

	/**
	 * Empty, so no countdown follows a sent code on this screen.
	 */
	@Override
	protected void getSuccessful() {
	}

}
