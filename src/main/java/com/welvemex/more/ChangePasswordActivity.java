/*
 * A screen for changing the signed-in user's password. init sends the user to LoginActivity and
 * closes this screen when there is no stored user or its id is blank. On submit the three fields
 * are trimmed and validated by checkChangePasswordParams, and only when that passes does
 * requestChangePassword show the progress dialog and queue an encrypted GET request with the
 * stored username and both passwords. A sta of "1" in the reply shows a success toast and finishes
 * the activity; otherwise the server message, if any, is shown and the screen stays open.
 */
package com.welvemex.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.RetrievePasswordBean;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码界面
 */

public class ChangePasswordActivity extends BaseActivity {

	private static final String TAG = ChangePasswordActivity.class.getSimpleName();

	/** 返回 */
	private LinearLayout back_Llyt;

	/** 原密码 */
	private EditText old_password_Edtv;

	/** 新密码 */
	private EditText new_password_Edtv;

	/** 确认新密码 */
	private EditText confirm_new_password_Edtv;

	/** 提交按钮 */
	private Button submit_Btn;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);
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

		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		
		old_password_Edtv = (EditText) findViewById(R.id.old_password_Edtv);
		new_password_Edtv = (EditText) findViewById(R.id.new_password_Edtv);
		confirm_new_password_Edtv = (EditText) findViewById(R.id.confirm_new_password_Edtv);
		
		submit_Btn = (Button) findViewById(R.id.submit_Btn);
	}

	@Override
	protected void setListener() {
		
		back_Llyt.setOnClickListener(back_LlytOnClickListener);
		submit_Btn.setOnClickListener(submit_BtnOnClickListener);
	}

	@Override
	protected void init() {

		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		if (null ==user ||StringUtils.isBlank(user.id)) {
			Intent intent = new Intent (this, LoginActivity.class);
			intent.putExtra("ChangePasswordActivity", "yes");
			startActivity(intent);
			// Finishing here means backing out of the login screen does not return to a password
			// form that has no user behind it.
			finish();
		}
	}

	/**
	 * 返回
	 */
	View.OnClickListener back_LlytOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 提交
	 */
	View.OnClickListener submit_BtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The username is read from preferences again at each click rather than kept from
			// init.
			User user = PreferencesUtils.getUserInfo(getApplicationContext());
			String userName = user.username;
			// Values are trimmed, so leading and trailing spaces are neither checked nor sent; "
			// abc " and "abc" count as the same password.
			String oldPassword = old_password_Edtv.getText().toString().trim();
			String newPassword = new_password_Edtv.getText().toString().trim();
			String confirmNewPassword = confirm_new_password_Edtv.getText().toString().trim();
			
			if (checkChangePasswordParams(userName, oldPassword, newPassword, confirmNewPassword)) {
				requestChangePassword(userName, oldPassword, newPassword);
			}	
		}
	};
	
	/** 修改密码 */
	private void requestChangePassword(String userName, String oldPassword, String newPassword) {
		
		initProgressDialog();
		
		HashMap<String, String> params = RequestParamsHelper.getChangePasswordParams(userName, oldPassword, newPassword);
		
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.coupon.example/?act=member&op=editpwd", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						// Dismissed first so the dialog closes whichever branch follows.
						dismissProgressDialog();
						if (null != response) {
							LogUtils.i(TAG, "response:" + response);

							if (null != response) {

								RetrievePasswordBean retrievePasswordBean = RetrievePasswordBean.parse(response);
								String sta = retrievePasswordBean.getSta();
								String msg = retrievePasswordBean.getMsg();
								// Success needs sta equal to "1"; otherwise msg is shown only when
								// non-blank, and the form stays open either way.
								if (!StringUtils.isBlank(sta) && sta.equals("1")) {
									
									ToastUtils.showOnceToast(getApplicationContext(), "恭喜你修改密码成功！");
									
									finish();
								} else if (!StringUtils.isBlank(msg)) {

									ToastUtils.showOnceToast(getApplicationContext(), msg);
								}

							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(getApplicationContext(), "修改密码失败，请检查网络后重试！");
					}
				});
		
		BaseApplication.getInstance().addToRequestQueue(req);
	}
	
	/** 对参数进行校验*/
	private boolean checkChangePasswordParams(String userName, String oldPassword, String newPassword, String confirmNewPassword){
		// Checks run in order and only the first failing rule shows a long toast; e.g. an empty
		// old password with mismatched new ones reports only "原密码不能为空！". Returns true only when
		// every field is set, new and confirm match, and new differs from old.
		boolean valid = false;
		
		if(StringUtils.isBlank(userName)){
			ToastUtils.showOnceLongToast(getApplicationContext(), "你登陆不成功，请重新登陆！");
		}else if (StringUtils.isBlank(oldPassword)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "原密码不能为空！");
		} else if (StringUtils.isBlank(newPassword)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "新密码不能为空！");
		} else if (StringUtils.isBlank(confirmNewPassword)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "确认密码不能为空！");
		} else if (!newPassword.equals(confirmNewPassword)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "两次密码输入不一致！");
		} else if (newPassword.equals(oldPassword)) {
			ToastUtils.showOnceLongToast(getApplicationContext(), "新密码和旧密码相同！");
		} else {
			valid = true;
		}
		
		return valid;
	}

	/** Loading框 */
	@Override
	public void initProgressDialog() {

		// The dialog is built once and reused across submissions, and show is skipped when it is
		// already visible.
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
		}

		// Showing a dialog on a finishing activity is skipped, since its window may already be
		// going away.
		if (!isFinishing()) {

			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	@Override
	public void dismissProgressDialog() {

		// Does nothing when no dialog was ever created or it is already hidden, so both response
		// paths can call it unconditionally.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}
}
