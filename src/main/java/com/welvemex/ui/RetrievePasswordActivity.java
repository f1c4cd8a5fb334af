/*
 * Drives a three-step password reset by SMS code: request a code, verify it, then submit a new
 * password. Each step validates its inputs locally, shows a shared progress dialog and queues an
 * encrypted GET request whose listener checks the returned status and, on "1", moves the screen to
 * the next panel. The phoneNumber field carries the number between steps; it is taken from the
 * stored user profile, or from the typed field when no number is stored. A Handler-driven Runnable
 * counts down recLen once a code is sent, and onDestroy cancels it.
 */
package com.welvemex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.RegexUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.ui.bean.RetrievePasswordBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ◇◇◇◇◇◇◇重置密码界面◇◇◇◇◇◇◇
 **/
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = RetrievePasswordActivity.class.getSimpleName();
	private LinearLayout phone_retrieve_Llyt, mailbox_retrieve_Llyt, 
	confirm_changes_Llyt, back_Llyt, confirm_changes_Llyt_success;
	private TextView tv_jingshi,shenfen_yanzheng, xiugaimima, xiugaichenggong, bindinged_phone,input_phoneNumber_Edtv;
	private EditText input_verification_code_Edtv, input_new_password_Edtv, input_new_password_again_Edtv, input_phone_num;
	private TextView get_verification_code_Tv;
	private Button submit_Btn, confirm_changes_Btn, go_back_to_chongzhi_Btn;
	private String phoneNumber;
	private ProgressDialog mProgressDialog;//进度框
	/**
	 * Length of the resend countdown in seconds, matching the 120-second wait named in the toast
	 * shown after a code is sent.
	 */
	private int maxLen = 120;
	/**
	 * Seconds left in the running countdown; it is reset to maxLen when it reaches zero, so the
	 * next countdown starts full.
	 */
	private int recLen = maxLen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		// Views must be bound before setListener and init run, because both dereference these
		// fields.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void findViewById() {
		phone_retrieve_Llyt = (LinearLayout) findViewById(R.id.phone_retrieve_Llyt);
		confirm_changes_Llyt = (LinearLayout) findViewById(R.id.confirm_changes_Llyt);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		input_phoneNumber_Edtv = (TextView) findViewById(R.id.input_phoneNumber_Edtv);
		get_verification_code_Tv = (TextView) findViewById(R.id.get_verification_code_Tv);
		input_verification_code_Edtv = (EditText) findViewById(R.id.input_verification_code_Edtv);
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
		input_new_password_Edtv = (EditText) findViewById(R.id.input_new_password_Edtv);
		input_new_password_again_Edtv = (EditText) findViewById(R.id.input_new_password_again_Edtv);
		confirm_changes_Btn = (Button) findViewById(R.id.confirm_changes_Btn);
		tv_jingshi = (TextView) findViewById(R.id.tv_jingshi);
		shenfen_yanzheng = (TextView) findViewById(R.id.shenfen_yanzheng);
		xiugaimima = (TextView) findViewById(R.id.xiugaimima);
		xiugaichenggong = (TextView) findViewById(R.id.xiugaichenggong);
		confirm_changes_Llyt_success = (LinearLayout) findViewById(R.id.confirm_changes_Llyt_success);
		go_back_to_chongzhi_Btn = (Button) findViewById(R.id.go_back_to_chongzhi_Btn);
		bindinged_phone = (TextView) findViewById(R.id.bindinged_phone);
		input_phone_num = (EditText) findViewById(R.id.input_phone_num);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(back_LlytOnClickListener);
		get_verification_code_Tv.setOnClickListener(get_verification_code_TvOnClickListener);
		submit_Btn.setOnClickListener(submit_BtnOnClickListener);
		confirm_changes_Btn.setOnClickListener(confirm_changes_BtnOnClickListener);
		go_back_to_chongzhi_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity itself handles taps on the masked number; see onClick at the end of the
		// class.
		input_phoneNumber_Edtv.setOnClickListener(this);
	}

	@Override
	protected void init() {
		User userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
		phoneNumber = userInfo.tel;
		// The literal string "null" is treated like an absent number, so the typed-number field is
		// shown instead of the masked one.
		if(phoneNumber == null || phoneNumber.equals("") || phoneNumber.equals("null")){
			input_phone_num.setVisibility(View.VISIBLE);
			bindinged_phone.setVisibility(View.GONE);
			input_phoneNumber_Edtv.setVisibility(View.GONE);
		}else{
			// Keeps the first three characters and indexes 7 to 10, so an 11-digit value such as
			// 13812345678 is shown as 138****5678.
			String formatTel1 = phoneNumber.substring(0, 3);
			String formatTel2 = phoneNumber.substring(7, 11);
			String telNum = formatTel1+"****"+formatTel2;
			input_phone_num.setVisibility(View.GONE);
			bindinged_phone.setVisibility(View.VISIBLE);
			input_phoneNumber_Edtv.setVisibility(View.VISIBLE);
			input_phoneNumber_Edtv.setText(telNum);
			input_phoneNumber_Edtv.setTextColor(0xFF000000);
		}
	}

	/*-----------------------各种监听事件-------------------------------------------- ↓*/
	//返回
	View.OnClickListener back_LlytOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	//手机找回
	View.OnClickListener phone_retrieve_TvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			phone_retrieve_Llyt.setVisibility(View.VISIBLE);
			mailbox_retrieve_Llyt.setVisibility(View.GONE);
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) RetrievePasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hiding the keyboard needs the focused view's window token, so the call is skipped
			// when nothing has focus.
			if (RetrievePasswordActivity.this.getCurrentFocus() != null && RetrievePasswordActivity.this.getCurrentFocus().getWindowToken() != null) {
			    imm.hideSoftInputFromWindow(RetrievePasswordActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};
	//获取验证码
	View.OnClickListener get_verification_code_TvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The profile is read again on each tap rather than trusting init, so a number bound
			// since the screen opened is used; otherwise the typed number replaces the field.
			User userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
			phoneNumber = userInfo.tel;
			if(phoneNumber == null || phoneNumber.equals("") || phoneNumber.equals("null")){
				phoneNumber = input_phone_num.getText().toString().trim();
			}
			// The request is sent only when the number is non-blank and passes the mobile-format
			// check; otherwise the check method has already shown a toast.
			if (checkGetVerificationCodeParams(phoneNumber)) {
				requestGetVerificationCode(phoneNumber);
			}
		}
	};
	//确定
	View.OnClickListener submit_BtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tells the server the reset is done by mobile number.
			String findType = "mobile";
			String validate = input_verification_code_Edtv.getText().toString().trim();
			// phoneNumber here is whatever init or the last get-code tap stored, so a user with no
			// stored number must request a code first for this check to pass.
			if (checkCheckVerificationCodeParams(validate, phoneNumber)) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) RetrievePasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (RetrievePasswordActivity.this.getCurrentFocus() != null && RetrievePasswordActivity.this.getCurrentFocus().getWindowToken() != null) {
				    imm.hideSoftInputFromWindow(RetrievePasswordActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				requestCheckVerificationCode(findType, validate, phoneNumber);
			}
		}
	};
	//提交更改
	View.OnClickListener confirm_changes_BtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String validate = input_verification_code_Edtv.getText().toString().trim();
			String password = input_new_password_Edtv.getText().toString().trim();
			String password_again = input_new_password_again_Edtv.getText().toString().trim();
			if (checkConfirmChangesParams(validate, phoneNumber, password, password_again)) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) RetrievePasswordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (RetrievePasswordActivity.this.getCurrentFocus() != null && RetrievePasswordActivity.this.getCurrentFocus().getWindowToken() != null) {
				    imm.hideSoftInputFromWindow(RetrievePasswordActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The code that was verified in the second step is sent again together with the
				// new password.
				requestConfirmChanges(phoneNumber, validate, password);
			}
		}
	};
	/*-----------------------各种监听事件-------------------------------------------- ↑*/	
	
	Handler delayedHandler = new Handler();
	Runnable runnable = new Runnable() { 
		
		@Override
		public void run() {
			//验证码倒计时，每秒更新一次
			recLen--;
			// The Runnable reposts itself every second; with recLen starting at 120, the label
			// reads 119(s) after the first second, and after 120 ticks the zero branch restores
			// the label and re-enables the button.
			delayedHandler.postDelayed(this, 1000);
			get_verification_code_Tv.setText( recLen+"(s)");
			if( recLen <=0){
				recLen = maxLen;
				get_verification_code_Tv.setText(getResources().getText(R.string.get_verification_code));
				// Removes the repost queued a few lines above, which ends the countdown.
				delayedHandler.removeCallbacks(runnable);
				get_verification_code_Tv.setEnabled(true);
				get_verification_code_Tv.setFocusable(true);
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Cancels a pending tick so the Runnable does not touch views after the activity is
		// destroyed.
		delayedHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private void requestGetVerificationCode(String phoneNumber){
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.postSendMobileCodeParams(phoneNumber, null);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=member&op=sendMobileFindPwd" , params,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Each of the three response listeners dismisses the dialog before parsing, so it
				// closes whether the status is success or failure.
				dismissProgressDialog();
				if (null != response) {
					LogUtils.i(TAG, "response:"+response);
					if(response!=null){
						RetrievePasswordBean retrievePasswordBean = RetrievePasswordBean.parse(response);
						String sta = retrievePasswordBean.getSta();
						String msg = retrievePasswordBean.getMsg();
						// A status of "1" means success; any other status shows the server's
						// message, and only when that message is non-blank.
						if(!StringUtils.isBlank(sta) && sta.equals("1")){
							// The countdown starts only after the server accepts the request, with
							// its first tick one second later.
							delayedHandler.postDelayed(runnable, 1000);//数据倒计时
							// The button stays disabled until the countdown reaches zero, which
							// stops repeat sends within the 120 seconds.
							get_verification_code_Tv.setEnabled(false);
							get_verification_code_Tv.setFocusable(false);
							tv_jingshi.setVisibility(View.VISIBLE);
							ToastUtils.showOnceToast(getApplicationContext(), "请求已发送，120秒内请不要重复提交！");
						}else{
							if (!StringUtils.isBlank(msg)) {
								ToastUtils.showOnceToast(getApplicationContext(), msg);
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				// Network failures are only logged; the user sees the dialog close with no toast.
				LogUtils.e(TAG, "VolleyError: " + error);
			}
		});
		// Volley runs the request on the application-wide queue and delivers the callbacks on the
		// main thread, so the listeners can update views directly.
		BaseApplication.getInstance().addToRequestQueue(req);
	}

	private void requestCheckVerificationCode(String findType, String validate, String phoneNumber){
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getCheckVerificationCodeParams(findType, validate, phoneNumber);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=login&op=findpwd" , params,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				if (null != response) {
					LogUtils.i(TAG, "response:"+response);
					if(response!=null){
						RetrievePasswordBean retrievePasswordBean = RetrievePasswordBean.parse(response);
						String sta = retrievePasswordBean.getSta();
						String msg = retrievePasswordBean.getMsg();
						if(!StringUtils.isBlank(sta) && sta.equals("1")){
							// Verification succeeded: the password panel replaces the phone panel,
							// and the step labels are recoloured so the finished step is black and
							// the current one red.
							confirm_changes_Llyt.setVisibility(View.VISIBLE);
							phone_retrieve_Llyt.setVisibility(View.GONE);
							shenfen_yanzheng.setTextColor(0xFF000000);
							xiugaimima.setTextColor(0xFFFF0000);
							ToastUtils.showOnceToast(getApplicationContext(), "验证通过！");								
						}else{
							if (!StringUtils.isBlank(msg)) {
								ToastUtils.showOnceToast(getApplicationContext(), msg);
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
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req);
	}

	private void requestConfirmChanges(String phoneNumber, String validate, String password){
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getConfirmChangesParams(phoneNumber, validate, password);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.shop.example/?act=login&op=resetPwdMobile" , params,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				if (null != response) {
					LogUtils.i(TAG, "response:"+response);
					if(response!=null){
						RetrievePasswordBean retrievePasswordBean = RetrievePasswordBean.parse(response);
						String sta = retrievePasswordBean.getSta();
						String msg = retrievePasswordBean.getMsg();
						if(!StringUtils.isBlank(sta) && sta.equals("1")){
							ToastUtils.showOnceToast(getApplicationContext(), "恭喜你修改密码成功！");
							xiugaimima.setTextColor(0xFF000000);
							xiugaichenggong.setTextColor(0xFFFF0000);
							// Shows the success panel, whose button finishes the activity.
							confirm_changes_Llyt.setVisibility(View.GONE);
							confirm_changes_Llyt_success.setVisibility(View.VISIBLE);
						}else{
							if (!StringUtils.isBlank(msg)) {
								ToastUtils.showOnceToast(getApplicationContext(), msg);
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
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req);
	}


	private boolean checkGetVerificationCodeParams(String phoneNumber){
		boolean result = false;
		// Checks run in order and stop at the first failure, so a blank number shows only the
		// empty-number toast, not the format toast.
		if (StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if ( !RegexUtils.checkMobile(phoneNumber) ) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		} else {
			result = true;
		}
		return result;
	}
	
	private boolean checkCheckVerificationCodeParams(String validate, String phoneNumber){
		boolean result = false;
		if (StringUtils.isBlank(validate)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "验证码不能为空！");
		} else if (StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if ( !RegexUtils.checkMobile(phoneNumber) ) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		} else {
			result = true;
		}
		return result;
	}

	private boolean checkConfirmChangesParams(String validate, String phoneNumber, String password, String password_again){
		boolean result = false;
		// Order of checks: code, number presence, number format, both passwords present, then
		// equality; only the first failing rule is reported.
		if (StringUtils.isBlank(validate)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "验证码不能为空！");
		} else if (StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if ( !RegexUtils.checkMobile(phoneNumber) ) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		} else if(StringUtils.isBlank(password)){
			ToastUtils.showOnceLongToast(getApplicationContext(), "密码不能为空！");
		} else if(StringUtils.isBlank(password_again)){
			ToastUtils.showOnceLongToast(getApplicationContext(), "确认密码不能为空！");
		} else if(!password.equals(password_again)){
			ToastUtils.showOnceLongToast(getApplicationContext(), "两次密码输入不一致！");
		} else {
			result = true;
		}
		return result;
	}
	
	//显示进度框
	@Override
	public void initProgressDialog() {
		// The dialog is created once and reused by all three requests.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
		}
		// It is not shown while the activity is finishing, and it is not shown a second time when
		// already visible, so overlapping requests share one dialog.
		if (!RetrievePasswordActivity.this.isFinishing() && !mProgressDialog.isShowing()) { 
			mProgressDialog.show();
		}
	}

	//关闭进度框
	@Override
	public void dismissProgressDialog() {
		// Safe to call before any dialog exists and when it is already hidden, because both cases
		// are skipped.
		if (null!= mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the masked phone number is routed here; other ids fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.input_phoneNumber_Edtv:
			User user = PreferencesUtils
					.getUserInfo(getApplicationContext());
			// With no stored number the user is sent to bind one; otherwise to the screen that
			// checks a code before the phone is changed.
			if (user == null || StringUtils.isBlank(user.tel)) {
				Intent intent = new Intent(this, BoundPhoneNumberActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, CheckChangePhoneCodeActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

	
}
