/*
 * Lets a logged-in user set a payment password after proving control of a phone number with a
 * verification code. onCreate binds the views, wires the listeners and runs init, which loads the
 * stored user and shows either the masked bound number or an editable number field. The send-code
 * click validates the number and calls the inherited requestAuthCode, and getSuccessful, an
 * overridden hook, starts a one-second countdown through delayedHandler and runnable, which share
 * recLen. The submit listener validates the code, the number and both password entries, then
 * changePayPwd posts them to the setPayPwd endpoint and, on success, swaps the form for a success
 * panel.
 */
package com.welvemex.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.RegexUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 设置支付密码
 */
public class ChangePayPasswordActivity extends AuthCodeBaseActivity implements View.OnClickListener{
	
	private LinearLayout back_Llyt;
	/**
	 * Step labels along the top; on success the first two turn black and the third turns red.
	 */
	private TextView shenfen_yanzheng,xiugaimima,xiugaichenggong,bindinged_phone;
	private Button confirm_changes_Btn,go_back_to_chongzhi_Btn,submit_Btn;
	//第一步
	private LinearLayout phone_retrieve_Llyt;
	private EditText input_verification_code_Edtv;
	private TextView input_phoneNumber_Edtv;
	private EditText input_phone_num;//绑定手机号码提示
	
	//第二步
	private LinearLayout confirm_changes_Llyt;
	private EditText input_new_password_Edtv,input_new_password_again_Edtv;
	
	//设置成功
	private LinearLayout confirm_changes_Llyt_success;
	
	/**
	 * The submit handler reads the new password and its confirmation from these two fields.
	 */
	private EditText input_newpwd_code_Edtv2,input_renewpwd_code_Edtv2;//第一步
	
	private User user;
	
	/**
	 * Number sent with the code and change requests: the stored tel from init, or, when that is
	 * blank, whatever was typed when the send-code button was last pressed.
	 */
	private String phoneNumber ;
	private String userId ;
	/**
	 * Set only when the stored tel is non-blank; onClick uses its emptiness to decide whether to
	 * read the typed number.
	 */
	private String mobile ;//手机号
	private TextView auth_code_jingshi;
	private TextView tv_jingshi; 
	
	private String TAG = ChangePayPasswordActivity.class.getSimpleName();
	//进度对话框
   private ProgressDialog mProgressDialog;
	
	//新的支付密码倒计时
	private int maxLen = 120;
	/**
	 * Ticks left in the countdown. Each run of runnable takes one off, and at zero it resets to
	 * maxLen, so 120 ticks one second apart come to about two minutes.
	 */
	private int recLen = maxLen;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_paypwd);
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
		back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
		shenfen_yanzheng = (TextView)findViewById(R.id.shenfen_yanzheng2);
		xiugaimima = (TextView)findViewById(R.id.xiugaimima2);
		xiugaichenggong  = (TextView)findViewById(R.id.xiugaichenggong2);
		bindinged_phone = (TextView)findViewById(R.id.bindinged_phone2);
		
		input_phoneNumber_Edtv = (TextView)findViewById(R.id.input_phoneNumber_Edtv2);
		input_phone_num = (EditText)findViewById(R.id.input_phone_num2);
		
		send_authcode_Btn = (Button)findViewById(R.id.get_verification_code_Tv2);
		tv_jingshi = (TextView)findViewById(R.id.tv_jingshi2);
		input_verification_code_Edtv = (EditText)findViewById(R.id.input_verification_code_Edtv2);
		submit_Btn = (Button)findViewById(R.id.submit_Btn2);
		
		input_new_password_Edtv = (EditText)findViewById(R.id.input_new_password_Edtv2);
		input_new_password_again_Edtv = (EditText)findViewById(R.id.input_new_password_again_Edtv2);
		confirm_changes_Btn = (Button)findViewById(R.id.confirm_changes_Btn2);
		
		go_back_to_chongzhi_Btn = (Button)findViewById(R.id.go_back_to_chongzhi_Btn2);
		
		phone_retrieve_Llyt = (LinearLayout)findViewById(R.id.phone_retrieve_Llyt2);
		confirm_changes_Llyt = (LinearLayout)findViewById(R.id.confirm_changes_Llyt2);
		confirm_changes_Llyt_success = (LinearLayout)findViewById(R.id.confirm_changes_Llyt_success2);
		
		input_newpwd_code_Edtv2 = (EditText)findViewById(R.id.input_newpwd_code_Edtv2);
		input_renewpwd_code_Edtv2 = (EditText)findViewById(R.id.input_renewpwd_code_Edtv2);
		
		auth_code_jingshi = (TextView) findViewById(R.id.auth_code_jingshi);
	}

	@Override
	protected void setListener() {
		send_authcode_Btn.setOnClickListener(this);
		back_Llyt.setOnClickListener(this);
		submit_Btn.setOnClickListener(submit_BtnOnClickListener);
		
		go_back_to_chongzhi_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		input_phoneNumber_Edtv.setOnClickListener(this);
		
		
	}

	@Override
	protected void init() {
		// A blank stored id opens LoginActivity without finishing this activity, and userId and
		// mobile stay null.
		user = PreferencesUtils.getUserInfo(getApplicationContext());
		phoneNumber = user.tel;
		
		if(StringUtils.isBlank(user.id)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Without a stored number, the masked label is hidden and an editable field takes its
			// place; phoneNumber stays blank until the send-code click copies the typed value in.
			if(StringUtils.isBlank(user.tel)) {
				bindinged_phone.setVisibility(View.GONE);
				input_phoneNumber_Edtv.setVisibility(View.GONE);
				input_phone_num.setVisibility(View.VISIBLE);
				userId = user.id;
			}else{
				mobile = user.tel;
				userId = user.id;
				// The masked form goes only to the view; phoneNumber keeps the stored value for
				// requests.
				input_phoneNumber_Edtv.setText(replaceSubString(mobile));
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_Llyt:
			finish();
			break;
		case R.id.get_verification_code_Tv2:
			// mobile is null when init found no stored number, and the literal text "null" is
			// treated the same way. Only then is the typed number read, so a user with a bound
			// number always requests the code for that number.
			if(mobile==null||mobile.equals("")||mobile.equals("null")){
				phoneNumber = input_phone_num.getText().toString().trim();
			} 
			//获取验证码
			if(checkGetVerificationCodeParams(phoneNumber)) {
				requestAuthCode(userId,phoneNumber,"8");
			}
			break;
		}
	}
	
	/*
	 * 修改支付密码
	 * */
	View.OnClickListener submit_BtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String pwd1 = input_newpwd_code_Edtv2.getText().toString().trim();
			String repwd1 = input_renewpwd_code_Edtv2.getText().toString().trim();
			String validate = input_verification_code_Edtv.getText().toString().trim();
			
			// userId is reread from the stored user on every submit.
			userId = user.id;
			// With no stored number, submitting before any send-code click fails here with the
			// blank-number toast, because phoneNumber is still empty.
			if(checkConfirmChangesParams(validate,phoneNumber,pwd1,repwd1)) {
				// Hides the warning that checkConfirmChangesParams shows for a blank code.
				auth_code_jingshi.setVisibility(View.GONE);
				changePayPwd(pwd1,validate);
			}
		}
	};

	private void changePayPwd(String paypwd,final String authcode) {
		// Only the first password entry is sent; the confirmation serves just the local equality
		// check.
		final HashMap<String, String> params = RequestParamsHelper.postSetPayPasswordParams(userId,paypwd,phoneNumber,authcode);
		httpCheckRequest(ChangePayPasswordActivity.this, "https://api.coupon.example/?act=api&op=setPayPwd", params, new AuthCodeAble() {

			@Override
			public void volleyerror(VolleyError error) {
				LogUtils.v(TAG, error.getMessage());
				dismissProgressDialog();
				ToastUtils.showOnceToast(ChangePayPasswordActivity.this, "网络异常，请稍后重试");
			}

			@Override
			public void succsess() {
				LogUtils.v(TAG, "--支付密码修改成功--");
				ToastUtils.showOnceToast(ChangePayPasswordActivity.this, "支付密码修改成功");
				//关闭进度对话框
				dismissProgressDialog();
				//修改界面
				shenfen_yanzheng.setTextColor(Color.BLACK);
				xiugaimima.setTextColor(Color.BLACK);
				xiugaichenggong.setTextColor(Color.RED);
				// Step one's layout gives way to the success panel, whose button finishes the
				// activity.
				phone_retrieve_Llyt.setVisibility(View.GONE);
				confirm_changes_Llyt_success.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void failed(String msg) {
				ToastUtils.showOnceToast(ChangePayPasswordActivity.this, msg);
				LogUtils.v(TAG, msg);
			}
		});
	}
	//显示进度对话框
	@Override
	public void initProgressDialog() {
		// Created once and reused; later calls only show it again, and never while the activity is
		// finishing or the dialog is already on screen.
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
		}
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    //关闭进度对话框
	@Override
	public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

	private boolean checkGetVerificationCodeParams(String phoneNumber) {
		boolean result = false;
		if(StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if(!RegexUtils.checkMobile(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		}
		else {
			result = true;
		}
		return result;
	}
	private boolean checkCheckVerificationCodeParams(String validate, String phoneNumber) {
		boolean result = false;
		if(StringUtils.isBlank(validate)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "验证码不能为空！");
		} else if(StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if(!RegexUtils.checkMobile(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * Checks run in order and only the first failure is reported. Example: code "1234", a valid
	 * phone, and passwords "12345" and "12345" pass the equality test, then fail the 6 to 12
	 * length rule.
	 */
	private boolean checkConfirmChangesParams(String validate, String phoneNumber
			, String password, String password_again) {
		boolean result = false;
		if(StringUtils.isBlank(validate)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "验证码不能为空！");
			auth_code_jingshi.setVisibility(View.VISIBLE);
		} else if(StringUtils.isBlank(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码不能为空！");
		} else if(!RegexUtils.checkMobile(phoneNumber)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "手机号码格式不正确！");
		} 
		else if(StringUtils.isBlank(password)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "密码不能为空！");
		} else if(StringUtils.isBlank(password_again)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "确认密码不能为空！");
		} else if(!password.equals(password_again)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "两次密码输入不一致！");
		} else if(password.length() > 12 || password.length() < 6) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "密码为6~12位！");
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * Main-thread handler that drives the countdown; onDestroy removes its pending runnable so no
	 * tick touches views after the activity is gone.
	 */
	Handler delayedHandler = new Handler();
	@Override
	protected void onDestroy() {
		delayedHandler.removeCallbacks(runnable);
		super.onDestroy();
	}
	//启动倒计时
	@Override
	protected void getSuccessful() {
		// Shows the sent notice and schedules the first tick one second later.
		tv_jingshi.setVisibility(View.VISIBLE);
		delayedHandler.postDelayed(runnable, 1000);
	}
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			// The next tick is queued before the zero check, so the removeCallbacks below must run
			// after it to cancel that tick; with the order swapped, the countdown would keep going
			// past zero.
			delayedHandler.postDelayed(this, 1000);
			tv_jingshi.setText("验证码已发送至您的手机，请查收！");
			if (recLen <= 0) {
				recLen = maxLen;
				send_authcode_Btn.setText(getResources()
						.getText(R.string.get_verification_code));
				delayedHandler.removeCallbacks(runnable);
				// The send button is enabled only when the count reaches zero, and recLen is
				// already back at 120 for the next countdown.
				send_authcode_Btn.setEnabled(true);
				send_authcode_Btn.setFocusable(true);
			}
		}
	};
	
}
