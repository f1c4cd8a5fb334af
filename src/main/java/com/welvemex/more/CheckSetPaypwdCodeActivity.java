/*
 * Checks a verification code for the signed-in user's phone number and, when the server accepts
 * it, opens SetPayPasswordActivity carrying that code. onCreate runs findViewById, setListener and
 * init in that order, so the views exist before listeners are attached and before init writes the
 * masked number. init reads the saved user and, when the id or phone is blank, sends the user to
 * login or phone binding and finishes this screen. The send button asks the base class to issue a
 * code; the confirm button posts the code and phone number to the findpwd endpoint and handles the
 * reply in the Volley callbacks.
 */
package com.welvemex.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.RetrievePasswordBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckSetPaypwdCodeActivity extends AuthCodeBaseActivity {


	private static final String TAG = CheckSetPaypwdCodeActivity.class
			.getSimpleName();

	private LinearLayout back_Llyt;
	private TextView phonenumber_Tv;
	private EditText authcode_Edtv;
	private Button sure_Btn;

	private String userId;
	private String mobile;
	private String findType;
	private String authcode;
	/**
	 * Caller tag read from the launching intent's extras and handed on unchanged to whichever
	 * screen comes next; null when the extra is absent.
	 */
	private String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_authcode);
		findViewById();
		setListener();
		init();

	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		phonenumber_Tv = (TextView) findViewById(R.id.phonenumber_Tv);
		authcode_Edtv = (EditText) findViewById(R.id.authcode_Edtv);
		// send_authcode_Btn is not declared here, so it is the field inherited from
		// AuthCodeBaseActivity; it must be found before setListener attaches its listener.
		send_authcode_Btn = (Button) findViewById(R.id.send_authcode_Btn);
		sure_Btn = (Button) findViewById(R.id.sure_Btn);
	}

	@Override
	protected void setListener() {

		send_authcode_Btn.setOnClickListener(send_auth_code_BtnListener);
		sure_Btn.setOnClickListener(sure_BtnListener);
		back_Llyt.setOnClickListener(back_BtnListener);
	}

	@Override
	protected void init() {

		// Launching without a bundle is allowed; fromActivity then stays null and is simply not
		// forwarded later.
		if (getIntent() != null && getIntent().getExtras() != null) {
			fromActivity = getIntent().getExtras().getString("fromActivity");
		}

		User user = PreferencesUtils.getUserInfo(getApplicationContext());

		// A blank id means no usable login, so the else branch opens LoginActivity and closes this
		// screen.
		if (user != null && !StringUtils.isBlank(user.id)) {


			if (user != null && !StringUtils.isBlank(user.tel)) {
				mobile = user.tel;
				userId = user.id;
				// mobile and userId are assigned only on this path; on the redirect paths they
				// stay null, but the activity is finished there anyway.
				phonenumber_Tv.setText(replaceSubString(mobile));

			} else {

				ToastUtils.showOnceToast(CheckSetPaypwdCodeActivity.this,
						"请先绑定手机");
				Intent intent = new Intent(CheckSetPaypwdCodeActivity.this,
						BoundPhoneNumberActivity.class);
				// Forwards the caller tag so the binding screen receives the same origin this
				// screen was given.
				intent.putExtra("fromActivity", fromActivity);
				startActivity(intent);
				finish();

			}

		}
		else {

			Intent intent = new Intent(CheckSetPaypwdCodeActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void getSuccessful() {

	}

	View.OnClickListener sure_BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			 // The code is trimmed, so input made only of spaces counts as blank and no request is
			 // sent.
			 findType = "mobile";
			authcode = authcode_Edtv.getText().toString().trim();

			if (StringUtils.isBlank(authcode)) {

				ToastUtils.showOnceToast(CheckSetPaypwdCodeActivity.this, "验证码不能为空");
				
			} else {

				requestCheckVerificationCode(findType, authcode, mobile);

			}

		}
	};

	View.OnClickListener send_auth_code_BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Uses the userId and mobile filled in by init; the request itself and the literal
			// type argument are handled by the base class.
			requestAuthCode(userId, mobile,"8");
		}

	};

	View.OnClickListener back_BtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	private void requestCheckVerificationCode(String findType,
			String validate, String phoneNumber) {

		// Both the success and the error callback dismiss this dialog first, so it closes whatever
		// the outcome.
		initProgressDialog();

		HashMap<String, String> params = RequestParamsHelper
				.getCheckVerificationCodeParams(findType, validate,
						phoneNumber);

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"https://api.coupon-service.example/?act=login&op=findpwd", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						dismissProgressDialog();

						// A null body only closes the dialog; the user sees no message.
						if (response != null) {

							LogUtils.i(TAG, "response:" + response);

							if (response != null) {

								RetrievePasswordBean retrievePasswordBean = RetrievePasswordBean
										.parse(response);

								String sta = retrievePasswordBean.getSta();
								String msg = retrievePasswordBean.getMsg();

								// Only a status exactly equal to "1" counts as success; for
								// example "0" or a blank status falls through to show the server's
								// msg, or nothing when msg is blank.
								if (!StringUtils.isBlank(sta)
										&& sta.equals("1")) {

									ToastUtils.showOnceToast(
											getApplicationContext(), "验证通过！");
									Intent intent = new Intent(CheckSetPaypwdCodeActivity.this,SetPayPasswordActivity.class);
									// The accepted code goes to the next screen under the key
									// "AuthCode"; finishing afterwards keeps back navigation from
									// returning to this check.
									intent.putExtra("AuthCode", authcode);
									if (fromActivity != null) {

										intent.putExtra("fromActivity",fromActivity);

									}

									startActivity(intent);
									finish();

								} else {

									if (!StringUtils.isBlank(msg)) {

										ToastUtils.showOnceToast(
												getApplicationContext(), msg);
									}

								}

							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						dismissProgressDialog();

						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(getApplicationContext(),
								"网络异常，请稍后重试");

					}
				});

		// Nothing is sent until the request is added to the application-wide queue here.
		BaseApplication.getInstance().addToRequestQueue(req);

	}

}
