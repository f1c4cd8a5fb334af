/*
 * Abstract base for screens that request a verification code for a mobile number. requestAuthCode
 * checks the number, builds parameters, starts the 120-second countdown that disables the send
 * button, and queues an encrypted GET request. The request's listener turns the response into
 * succsess, failed or volleyerror calls on an AuthCodeAble. Success hands control to the subclass
 * through getSuccessful, while failure and network error cancel the timer and re-enable the
 * button. Subclasses must assign send_authcode_Btn before any request, since the timer callbacks
 * use it directly.
 */
package com.welvemex.more;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.RegexUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.ui.bean.AuthCodeBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公共类
 */
public abstract class AuthCodeBaseActivity extends BaseActivity {

	private final static String TAG = AuthCodeBaseActivity.class.getSimpleName();

	/** 发送验证码按钮 */
	protected Button send_authcode_Btn;

	/** 定时器最大时间 */
	protected static final int MAXTIME = 120 * 1000;

	protected static final int INTERVAL = 1000;

	/** 时间定时器 */
	protected CountDownTimer timer = new CountDownTimer(MAXTIME, INTERVAL) {

		@Override
		public void onTick(long millisUntilFinished) {

			setButtonState(send_authcode_Btn, false);
			// 向控件写入时间
			send_authcode_Btn.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {

			setButtonState(send_authcode_Btn, true);
			send_authcode_Btn.setText("获取验证码");
		}
	};

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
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
		// Cancelling before teardown stops further ticks from touching the button after the
		// activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 请求验证码
	 * @param userId  用户ID
	 * @param mobile  手机号
	 * @param type_id 验证码类型
	 */
	protected void requestAuthCode(String userId, String mobile, String type_id) {
		
		// A null or empty number and one failing RegexUtils.checkMobile both return before the
		// timer starts, so no request is sent.
		if (null != mobile && !mobile.equals("")) {
			if (!RegexUtils.checkMobile(mobile)) {
				ToastUtils.showOnceToast(getApplicationContext(), "手机号码格式不正确，请重新输入");
				return;
			}
		} else {
			ToastUtils.showOnceToast(getApplicationContext(), "手机号码不能为空");
			return;
		}
		
		HashMap<String, String> params = RequestParamsHelper.getSendAuthCodeParams(userId, mobile, type_id);
		
		AuthCodeAble ausendable = new AuthCodeAble() {
			
			@Override
			public void volleyerror(com.android.volley.VolleyError error) {
				// 停止倒计时
				LogUtils.v(TAG, "error" + error.getMessage());
				ToastUtils.showShortToast(AuthCodeBaseActivity.this, "请检查网络设置");
				setButtonState(send_authcode_Btn, true);
				timer.cancel();
				send_authcode_Btn.setText("获取验证码");
			}

			@Override
			public void succsess() {
				// 发送验证码成功
				LogUtils.v(TAG, "--验证码发送成功--");
				//下一步操作
				getSuccessful();
				ToastUtils.showOnceToast(AuthCodeBaseActivity.this, "验证码发送成功");
			}

			@Override
			public void failed(String msg) {

				LogUtils.v(TAG, msg);
				ToastUtils.showOnceToast(AuthCodeBaseActivity.this, msg);
				// 发送被拒绝: 停止倒计时, 可以重新获取
				setButtonState(send_authcode_Btn, true);
				timer.cancel();
				send_authcode_Btn.setText("获取验证码");
			}

		};
		httpSendAuthcodeRequest(this, "http://api.coupon.example/?act=api&op=sendMobileCode", params, ausendable);
	}

	/**
	 * 获取验证码成功后，下一步操作
	 */
	protected abstract void getSuccessful();

	/** 启动倒计时并发送验证码请求 */
	private void httpSendAuthcodeRequest(Activity activity, String url, HashMap<String, String> params,
			AuthCodeAble ausendable) {

		// 开始倒计时
		timer.start();
		// The countdown starts before the request is queued, so the button is already disabled
		// while the request is in flight.
		httpCheckRequest(activity, url, params, ausendable);

	}

	/** 发送验证码操作 */
	protected void httpCheckRequest(Activity activity, String url, HashMap<String, String> params,
			final AuthCodeAble aucheckable) {

		
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						if (null != response) {
							AuthCodeBean authCodeBean = AuthCodeBean.parse(response);
							String sta = authCodeBean.getSta();
							String msg = authCodeBean.getMsg();
							// Only a sta of exactly "1" counts as success; any other value, blank
							// included, goes to failed with the server message or a default text.
							if (!StringUtils.isBlank(sta) && "1".equals(sta)) {

								aucheckable.succsess();

							} else {
								aucheckable.failed(StringUtils.isBlank(msg) ? "验证码发送失败" : msg);
							}
						} else {
							aucheckable.failed("验证码发送失败");
						}

						dismissProgressDialog();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						dismissProgressDialog();
						aucheckable.volleyerror(error);
					}
				});

		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	public interface AuthCodeAble {

		void succsess();

		void volleyerror(VolleyError error);

		void failed(String msg);

	}

	//设置按钮状态
	protected void setButtonState(Button btn, boolean isChanged) {

		// Enabled and focusable are switched together: false during the countdown, true once it
		// ends or the request fails.
		btn.setEnabled(isChanged);
		btn.setFocusable(isChanged);

	}

}
