/*
 * Binds a new phone number to the user read from preferences in init. The get-code button rejects
 * an empty number or one equal to the stored tel, then sends a check request. In that check, key
 * "1" asks the user to confirm taking the number from another account, while "0" sends the code
 * straight away. A successful send disables the button and starts a one-second countdown driven by
 * handler and runnable. The bind button submits the typed code, and key "1" writes the new number
 * into the stored user and closes the screen.
 */
package com.welvemex.hsh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptPostRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundPhoneNumberActivity extends BaseActivity {
	/**
	 * Used as the page name for analytics page-start and page-end tracking in onResume and
	 * onPause.
	 */
	private String TAG = BoundPhoneNumberActivity.class.getSimpleName();
	private final String mPageName = "绑定手机号码(BoundPhoneNumberActivity)";
	private LinearLayout back_Llyt;
	private TextView phoneNumber_TextView;
	private EditText inputPhoneNumber_EditText;
	private TextView getVerificationCode_TextView;
	private TextView verificationCode_TextView;
	private EditText inputVerificationCode_EditText;
	private TextView boundPhoneNumber_TextView;
	private String mobile;
	private String boundPhoneNumberUrl;
	private String userName, userId,tel;
	/**
	 * Number for which a code was last sent; processBoundData stores it in preference to the
	 * field, so editing the field after requesting a code does not change the saved number.
	 */
	private String codeMobile;

	/**
	 * Countdown length in seconds; recLen counts down from it and is reset to it when it reaches
	 * zero.
	 */
	private int maxLen = 60;
	private int recLen = maxLen;

	/**
	 * Created during construction on the main thread, so showToast can post messages here and the
	 * toast is displayed on the UI thread.
	 */
	Handler showToastHandler = new Handler() {
		public void handleMessage(Message msg) {
			String mess = (String) msg.obj;
			Toast.makeText(BoundPhoneNumberActivity.this, mess,
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_phone_number);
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
	protected void onDestroy() {
		// Cancels a pending countdown tick so the runnable no longer touches this activity's views
		// after it is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		phoneNumber_TextView = (TextView) findViewById(R.id.boundphonenumber_phoneNumber_TextView);
		inputPhoneNumber_EditText = (EditText) findViewById(R.id.boundphonenumber_inputPhoneNumber_EditText);
		getVerificationCode_TextView = (TextView) findViewById(R.id.boundphonenumber_getVerificationCode_TextView);
		verificationCode_TextView = (TextView) findViewById(R.id.boundphonenumber_verificationCode_TextView);
		inputVerificationCode_EditText = (EditText) findViewById(R.id.boundphonenumber_inputVerificationCode_EditText);
		boundPhoneNumber_TextView = (TextView) findViewById(R.id.boundphonenumber_boundPhoneNumber_TextView);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getVerificationCode_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mobile = inputPhoneNumber_EditText.getText().toString().trim();
				if (mobile == null || mobile.equals("")) {
					showToast(getString(R.string.tele_forbid_null));
					return;
				}else if(tel != null && !tel.equals("") && tel.equals(mobile)){
					phoneNumbersSameAlertDialog();
				}else{
					requestGetVertifyCode(userName, userId, mobile);
				}
			}
		});

		boundPhoneNumber_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputVerifyCodeString = inputVerificationCode_EditText.getText().toString().trim();
				mobile = inputPhoneNumber_EditText.getText().toString().trim();
				if (mobile == null || mobile.equals("")) {
					showToast(getString(R.string.tele_forbid_null));
					return;
				} else if(inputVerifyCodeString == null || inputVerifyCodeString.equals("")){
					showToast("验证码不能为空");
				}else{
					// Only user name, user id and the code are passed; the field's number is read
					// here only to check it is not empty.
					requestBoundPhone(userName, userId, inputVerifyCodeString);
				}
			}
		});
	}

	/**
	 * 绑定手机号码
	 *
	 * @param userHead
	 * @param userNo
	 * @param checkCode
	 */
	protected void requestBoundPhone(String userHead, String userNo,String checkCode) {
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getYiShengHuoBoundPhoneParams(userHead, userNo,	checkCode);

		EncryptPostRequest post = new EncryptPostRequest("http://www.app.example/?r=www/PhoneYshApi/MobileValidate",	params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				processBoundData(response);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				ToastUtils.showShortToast(BoundPhoneNumberActivity.this,
						"请检查网络，谢谢");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	protected void processBoundData(JSONObject response) {
		try {
			// Both fields must be present: a missing one throws, and the catch only logs, so the
			// response has no visible effect.
			String key = response.getString("key");
			String error_msg = response.getString("error_msg");
			if (key != null && key.equals("1")) {
				User user = PreferencesUtils.getUserInfo(getApplicationContext());
				// Falls back to the field text only when no code has been sent during this
				// activity's life.
				user.tel = codeMobile != null ? codeMobile : inputPhoneNumber_EditText.getText().toString().trim();
				PreferencesUtils.saveUserInfo(getApplicationContext(),user);
				showToast("恭喜您，绑定手机成功！");
				finish();
			} else if (error_msg != null && !error_msg.equals("")) {
				showToast(error_msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param userHead
	 * @param userNo
	 * @param mobile
	 */
	protected void requestGetVertifyCode(String userHead, String userNo,
			String mobile) {
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper
				.getYiShengHuoCheckCodeParams(userHead, userNo, mobile);

		EncryptPostRequest post = new EncryptPostRequest(
				"http://www.app.example/?r=www/phoneYshApi/CheckPhone", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						processData(response);
						dismissProgressDialog();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						ToastUtils.showShortToast(BoundPhoneNumberActivity.this,
								"请检查网络，谢谢");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	protected void processData(JSONObject response) {
		try {
			String key = response.getString("key");
			// The data field's value is unused, but its absence throws and aborts handling.
			response.getString("data");
			// Example: key "1" means the number belongs to another account and needs confirmation;
			// "0" sends the code at once; any other key does nothing.
			if (key != null && key.equals("1")) {
				verificationCodeAlertDialog();
			}else if(key != null && key.equals("0")){
				verificationCode(userName, userId, mobile);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		this.userId = user.id;
		this.userName = user.username;
		this.tel = user.tel;
	}

	// 自定义弹出Toast
	private void showToast(String message) {
		if (message != null) {
			// Routed through showToastHandler so the toast is posted to the main thread.
			Message msg = new Message();
			msg.obj = message;
			showToastHandler.sendMessage(msg);
		}
	}

	/**
	 * 手机号码相同提示对话框
	 */
	private void phoneNumbersSameAlertDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("您输入的手机号码和原绑定号码相同")
				.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
					}
				}).create();
		alertDialog.show();
	}

	/**
	 * 验证码提示对话框
	 */
	private void verificationCodeAlertDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("此手机号已经被其它账户绑定，继续验证原绑定将被自动解除，是否继续？")
				.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						// Confirming sends the code, which (per the dialog text) releases the old
						// binding; cancelling does nothing.
						verificationCode(userName, userId, mobile);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
		alertDialog.show();
	}

	/**
	 * 获取验证码
	 */
	private void verificationCode(String userName, String userId,String mobile){
		// Recorded before the request so a later bind saves this exact number.
		codeMobile = mobile;
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getYiShengHuoVerificationCodeParams(userName, userId, mobile);
		// Same endpoint as the check request, but sent as JsonObjectDefaultPostRequest with
		// parameters from a different helper.
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(
				"http://www.app.example/?r=www/phoneYshApi/CheckPhone", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						processVerificationCodeData(response);
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				ToastUtils.showShortToast(BoundPhoneNumberActivity.this,
						"请检查网络，谢谢");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}


	protected void processVerificationCodeData(JSONObject response) {
		try{
			String key = response.getString("key");
			String error_msg = response.getString("error_msg");
			if (key != null && key.equals("1")) {
				// First tick runs one second later; disabling the button stops repeat presses from
				// stacking a second countdown.
				handler.postDelayed(runnable, 1000);
				getVerificationCode_TextView.setEnabled(false);
				getVerificationCode_TextView.setTextColor(getResources().getColor(R.color.black));
				getVerificationCode_TextView.setBackgroundResource(R.drawable.bt_buy_gray);
				ToastUtils.showShortToast(BoundPhoneNumberActivity.this,"请求已发送，60S内请不要重复提交！");
			} else if (error_msg != null && !error_msg.equals("")) {
				showToast(error_msg);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	Handler handler = new Handler();
	// 验证码倒计时，每秒刷新一次，结束后恢复按钮
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Example: with recLen at 60, the first tick shows 59; the sixtieth tick reaches 0 and
			// restores the button.
			--recLen;
			getVerificationCode_TextView.setText("" + recLen);
			// The next tick is posted before the zero check; on the last tick removeCallbacks
			// cancels that just-posted tick, which ends the loop.
			handler.postDelayed(this, 1000);
			if (recLen <= 0) {
				// Reset so the next countdown starts again from maxLen.
				recLen = maxLen;
				getVerificationCode_TextView.setText("获取验证码");
				handler.removeCallbacks(runnable);
				getVerificationCode_TextView.setEnabled(true);
				getVerificationCode_TextView.setTextColor(getResources().getColor(R.color.white));
				getVerificationCode_TextView
						.setBackgroundResource(R.drawable.bt_getcode_selector);
			}
		}
	};

}
