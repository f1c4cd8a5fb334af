/*
 * Collects a new pay password twice and submits it together with the phone code handed over by the
 * previous screen. init reads the "AuthCode" and "fromActivity" extras and the stored user's phone
 * and id, which the save click later sends. After the entries pass validation, httpCheckRequest
 * reports one of three outcomes: success marks the stored user as having a pay password, failure
 * sends the user back to get a new code, and a network error only shows a toast.
 */
package com.welvemex.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.welvemex.book.activity.PaymentOrderActivity;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

/**
 * 设置支付密码
 */
public class SetPayPasswordActivity extends AuthCodeBaseActivity implements View.OnClickListener {
	// 日志TAG
	private static final String TAG = SetPayPasswordActivity.class.getSimpleName();
	private EditText first_password_Edtv;
	private EditText second_password_Edtv;
	private LinearLayout back_Llyt;
	private Button save_password_Btn;
	private String first_pwd;
	private String second_pwd;
	/**
	 * Phone number taken from the stored user in init and sent with the request.
	 */
	private String mobie;
	private String authcode;
	private String userId;
	/**
	 * When this is "PaymentOrderActivity", success reopens the payment order screen; on failure it
	 * is passed back to the code screen so that this path is kept.
	 */
	private String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_paypassword);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {

		first_password_Edtv = (EditText) findViewById(R.id.first_password_Edtv);
		second_password_Edtv = (EditText) findViewById(R.id.second_password_Edtv);
		save_password_Btn = (Button) findViewById(R.id.save_password_Btn);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
	}

	@Override
	protected void setListener() {
		save_password_Btn.setOnClickListener(this);
		back_Llyt.setOnClickListener(this);

	}

	@Override
	protected void init() {
		// Without extras, authcode and fromActivity stay null; the request then carries a null
		// code and no return screen is chosen.
		if (getIntent() != null && getIntent().getExtras() != null) {
			// 手机验证码
			authcode = getIntent().getExtras().getString("AuthCode");
			fromActivity = getIntent().getExtras().getString("fromActivity");
		}
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		mobie = user.tel;
		userId = user.id;

	}

	/**
	 * 判断两次输入的支付密码是否为空和相同
	 */
	private boolean checkPassWord(String firstpwd, String secondpwd) {

		// Checks run in order (first entry blank, second entry blank, then mismatch), so only the
		// first problem found is shown. For example, "123456" and "123465" shows the mismatch
		// toast and returns false.
		boolean isPasswordCommit = false;
		if (StringUtils.isBlank(firstpwd)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "新支付密码不能为空！");
		} else {
			if (StringUtils.isBlank(secondpwd)) {
				ToastUtils.showOnceLongToast(getApplicationContext(), "确认支付密码不能为空！");
			} else {
				if (!firstpwd.equals(secondpwd)) {
					ToastUtils.showOnceLongToast(getApplicationContext(), "两次新密码输入不一致！");
				} else {
					isPasswordCommit = true;
				}
			}
		}

		return isPasswordCommit;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回键
		case R.id.back_Llyt:

			finish();
			break;
		// 保存支付密码
		case R.id.save_password_Btn:

			// Both entries are trimmed before comparison, so " 1234" and "1234" count as equal,
			// and the trimmed value is what gets sent.
			first_pwd = first_password_Edtv.getText().toString().trim();
			second_pwd = second_password_Edtv.getText().toString().trim();
			if (checkPassWord(first_pwd, second_pwd)) {
				setPayPassWord(first_pwd);
			}
			break;
		default:
			break;
		}
	}

	private void setPayPassWord(String paypassword) {

		showProgressDialog("密码设置中...");

		HashMap<String, String> params = RequestParamsHelper.postSetPayPasswordParams(userId, paypassword, mobie,
				authcode);
		// A network error only shows a toast and keeps the screen open so the user can retry with
		// the same code.
		httpCheckRequest(this, "https://api.deals.example/?act=api&op=setPayPwd", params, new AuthCodeAble() {

			@Override
			public void volleyerror(VolleyError error) {
				LogUtils.v(TAG, error.getMessage());

				ToastUtils.showOnceToast(SetPayPasswordActivity.this, "请检查网络设置");

			}

			@Override
			public void succsess() {
				LogUtils.v(TAG, "--设置支付密码密码成功--");
				ToastUtils.showOnceToast(SetPayPasswordActivity.this, "设置支付密码成功");

				
				User user = PreferencesUtils.getUserInfo(SetPayPasswordActivity.this);
				// Storing "1" makes MoreActivity's next onResume treat the password as set and
				// offer the change screen.
				user.isSetPayPwd = "1";
				PreferencesUtils.saveUserInfo(SetPayPasswordActivity.this, user);
				
				if (fromActivity != null&&"PaymentOrderActivity".equals(fromActivity)) {
					Intent intent = new Intent(SetPayPasswordActivity.this, PaymentOrderActivity.class);
					startActivity(intent);
				}
				finish();
			}

			@Override
			public void failed(String msg) {
				LogUtils.v(TAG, msg);
				// A server failure is treated as needing a new code: the message is shown, the
				// code screen is reopened, and this screen closes.
				ToastUtils.showOnceToast(SetPayPasswordActivity.this, msg + "，请重新获取验证码！");
				
				Intent intent = new Intent(SetPayPasswordActivity.this,CheckSetPaypwdCodeActivity.class);
				if (fromActivity != null) {
					intent.putExtra("fromActivity", fromActivity);
				}
				startActivity(intent);
				finish();

			}
		});

	}

	@Override
	protected void getSuccessful() {
	}

}
