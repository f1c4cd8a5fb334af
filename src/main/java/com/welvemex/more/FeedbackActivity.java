/*
 * Shows a feedback form that validates the entered text and an optional contact, then posts
 * message 136 to its own handler. submitFeedback requires non-empty trimmed content and, when a
 * contact is given, requires it to match either the email pattern or the all-digits pattern before
 * storing it in contactValue. The handler reacts to 136 by dismissing progressDialog when one
 * exists. Both the title-bar back layout and the hardware back key finish the activity.
 */
package com.welvemex.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	private EditText contacText;
	private EditText feedbackText;
	private String feedbackContent;
	private Button feedbackBt;
	private Dialog progressDialog;
	private TextView titleTextView;
	private LinearLayout back_Llyt;
	/**
	 * Set only after a non-empty contact passes validation; a later submit with an empty contact
	 * leaves any earlier value in place.
	 */
	private String contactValue = null;
	private final String mPageName = "意见反馈(FeedbackActivity)";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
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

	/**
	 * The base-class hooks stay empty because onCreate calls initView, which does all view lookup
	 * and listener wiring.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}


	@Override
	protected void init() {
		
	}

	public void initView() {
		feedbackBt = (Button) findViewById(R.id.submit_feedback);
		contacText = (EditText) findViewById(R.id.mail_field);
		feedbackText = (EditText) findViewById(R.id.feedback_field);
		titleTextView = (TextView) findViewById(R.id.title_text);
		back_Llyt = (LinearLayout)findViewById(R.id.back_Llyt);
		
		feedbackBt.setOnClickListener(feedbackBtOnClickListener);

		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				FeedbackActivity.this.finish();
			}
		});
	}

	View.OnClickListener feedbackBtOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitFeedback();
		}
	};

	/**
	 * 提交
	 */
	private void submitFeedback() {

		feedbackContent = feedbackText.getText().toString().trim();
		// The contact is not trimmed, so a leading or trailing space makes it fail both patterns.
		String contact = contacText.getText().toString();

		if (StringUtils.isEmpty(feedbackContent)) {
			showMsg("请输入反馈内容");
			feedbackText.setHint("请输入反馈内容");
			return;
		} else {
			if (!StringUtils.isEmpty(contact)) {
				if (!(emailFormat(contact) || phoneFormat(contact))) {
					showMsg("请输入正确邮箱地址或QQ号码");
					contacText.setHint("请输入正确邮箱地址或QQ号码");
					return;
				}
				contactValue = contact;
			}
		}

		try {
			// Message.obtain takes a pooled Message; 136 is the only what value the handler acts
			// on.
			Message message = Message.obtain();
			message.what = 136;
			requestHandler.sendMessage(message);
		} catch (Exception e) {
		}

	}

	/**
	 * 邮箱匹配
	 * 
	 * @param value
	 * @return
	 */
	public static boolean emailFormat(String value) {
		boolean tag = true;
		final String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(value);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * QQ号匹配
	 * 
	 * @param value
	 * @return
	 */
	public static boolean phoneFormat(String value) {
		boolean tag = true;
		// One or more ASCII digits and nothing else; an empty string fails and no length limit
		// applies.
		final String pattern1 = "^[0-9]+$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(value);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * Handler:关闭进度框
	 */
	private Handler requestHandler = new Handler() {
		// Built without a Looper argument during activity construction, so it runs on the main
		// thread; any what other than 136 is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 136:
				dismissProgressDailog();
				break;
			}
		}
	};

	private void dismissProgressDailog() {
		// The null check and the reset to null make repeated dismiss calls harmless.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void showMsg(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		// Back is consumed only on ACTION_DOWN and closes the screen; every other key or action
		// gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

			flag = true;
			finish();
		} else {

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
