/*
 * First registration step: reads a phone number and password, checks them locally, and asks the
 * server to send a verification code to the phone. If the server answers sta "1", it opens
 * RegisterCheckPhoneActivity with the phone and password and closes. While the request is running,
 * the register button is disabled and a progress dialog is shown; either a response or an error
 * restores both. Text watchers show a clear icon next to each field whenever its trimmed text is
 * not empty, and the back bar returns to the login screen.
 */
package com.welvemex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.NetUtils;
import com.welvemex.common.util.RegexUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	private LinearLayout goback_rl;

	private ImageView usernameclear;
	private ImageView pwdclear;
	private EditText userName_Edtv, password_Edtv;
	private Button registerButton;

	private final static String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Trimmed values captured in doRegister; the response listener reads them later to pass to the
	 * verification screen.
	 */
	private String username, firstPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		registerButton = (Button) findViewById(R.id.registerButton);
		userName_Edtv = (EditText) findViewById(R.id.userName_Edtv);
		password_Edtv = (EditText) findViewById(R.id.password_Edtv);
		usernameclear = (ImageView) findViewById(R.id.imageView1);
		pwdclear = (ImageView) findViewById(R.id.imageView3);

	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				// Closing after starting the login screen keeps this screen off the back stack.
				finish();				
			}
		});
		

		// 注册 button
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doRegister();

			}
		});

		userName_Edtv.addTextChangedListener(usernamEditTextTextWatcher);
		password_Edtv.addTextChangedListener(passwordwEdiTextTextWatcher);

	}

	@Override
	protected void init() {

	}

	private void doRegister() {

		username = userName_Edtv.getText().toString().trim();
		firstPsw = password_Edtv.getText().toString().trim();
		// 检查表格输入项是否合理
		if (checkPhoneParams(username) && checkPassWordParams(firstPsw)) {
			requestRegister();
		}
	}

	/**
	 * 注册账号请求（发送手机验证码）
	 */
	private void requestRegister() {
		// Disabled until a response or error arrives, so repeated taps cannot send duplicate code
		// requests.
		registerButton.setEnabled(false);
		
		showProgressDialog("请求中...");
		// The device counts as offline only when both the general and the Wi-Fi checks fail.
		if (!NetUtils.isNetConnected(RegisterActivity.this) && !NetUtils.isWifiConnected(getApplicationContext())) {
			registerButton.setEnabled(true);
			dismissProgressDialog();
			//提示未连接网络
			NetUtils.openNet(RegisterActivity.this, getString(R.string.net_info), getString(R.string.null_net_conn_pl_check));
			
		} else {
			
			HashMap<String, String> params = RequestParamsHelper.postSendMobileCodeParams(username);

			// 请求接口地址
			String url = "http://api.shop.example/?act=api&op=sendMobileCode";

			EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							registerButton.setEnabled(true);
							dismissProgressDialog();
							if (response != null) {
								// 获取字符串类型参数
								LogUtils.d(TAG, "response" + response.toString());

								String sta;
								String msg;
								try {
									sta = response.getString("sta");
									msg = response.getString("msg");

									// Any sta other than "1" shows the server's msg; a missing sta
									// or msg throws JSONException, which is printed with no toast,
									// though the button is already re-enabled.
									if ("1".equals(sta)) {//验证码发送成功，跳转短信验证界面
										
										Intent intent = new Intent(RegisterActivity.this, RegisterCheckPhoneActivity.class);
										intent.putExtra("phoneNumber", username);
										// The password is passed on so the verification screen can
										// finish the registration.
										intent.putExtra("passWord", firstPsw);
										startActivity(intent);
										finish();
									} else {
										ToastUtils.showShortToast(RegisterActivity.this, msg);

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
							registerButton.setEnabled(true);
							dismissProgressDialog();

						}
					});
			BaseApplication.getInstance().addToRequestQueue(req,RegisterActivity.this);
			LogUtils.d(TAG, "注册req.getUrl():::" + req.getUrl());
		}
	}
	
	/**
	 * 验证注册手机号码
	 * @param phoneNumber
	 * @return boolean
	 */
	private boolean checkPhoneParams(String phoneNumber) {
		boolean isRegister = false;

		if (StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceToast(this, "手机号码不能为空！");

		} else {
			boolean matches = RegexUtils.checkMobile(phoneNumber);

			if (!matches) {
				ToastUtils.showOnceToast(this, "手机号码格式不正确！");
			} else {

				isRegister = true;
			}
		}

		return isRegister;
	}

	/**
	 * 验证密码
	 * @param password
	 * @return boolean
	 */
	private boolean checkPassWordParams(String password) {

		boolean isPassword = false;

		if (StringUtils.isBlank(password)) {
			ToastUtils.showOnceToast(this, "密码不能为空！");

		} else {
			// Checks the trimmed length: 5 characters is rejected, 6 through 20 are accepted, and
			// 21 is rejected.
			if (password.length() > 20 || password.length() < 6) {
				ToastUtils.showOnceToast(this, "密码为6~20位！");
			} else {
				isPassword = true;
			}
		}

		return isPassword;
	}

	/**
	 * 键盘监听
	 */
	View.OnKeyListener onKey = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Key code 66 is KeyEvent.KEYCODE_ENTER; Enter is consumed and the soft keyboard is
			// hidden if it is active.
			if (keyCode == 66) {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 用户名 EditText 监听
	 */
	TextWatcher usernamEditTextTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

			// Uses the trimmed length, so text that is only spaces hides the clear icon.
			int i = userName_Edtv.getText().toString().trim().length();
			if (i > 0) {
				usernameclear.setVisibility(View.VISIBLE);
				userName_Edtv.setSelected(true);
				// The click listener is set again on every edit; clearing the text fires this
				// watcher again, and that call hides the icon too.
				usernameclear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userName_Edtv.setText("");
						usernameclear.setVisibility(View.GONE);

					}
				});

			} else {
				usernameclear.setVisibility(View.GONE);
				userName_Edtv.setSelected(false);

			}
		}
	};

	TextWatcher passwordwEdiTextTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {

			// Same rule as the username field: trimmed length decides whether the password clear
			// icon shows.
			int i = password_Edtv.getText().toString().trim().length();
			if (i > 0) {
				pwdclear.setVisibility(View.VISIBLE);
				password_Edtv.setSelected(true);
				pwdclear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						password_Edtv.setText("");
						pwdclear.setVisibility(View.GONE);

					}
				});

			} else {
				pwdclear.setVisibility(View.GONE);
				password_Edtv.setSelected(false);

			}

		}
	};

}
