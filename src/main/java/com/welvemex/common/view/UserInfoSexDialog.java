/*
 * Dialog that picks one of three sex options and returns a code to a SaveSexListener. Its
 * checkboxes are made to act like radio buttons. The starting value comes from the constructor or
 * setMessage and the title from setTitle, and both are read during onCreate, so set them before
 * the dialog is first shown. Confirm maps male to "1", female to "2" and anything else to "0",
 * calls the listener, then dismisses.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

public class UserInfoSexDialog extends Dialog {
	private Context context;
	private TextView dialog_title_tv;
	private CheckBox male_chk, female_chk, keepsecret_chk;
	private Button dialog_cancel_btn, dialog_ok_btn;
	private String title = "";
	private String sex;
	private SaveSexListener listener;
	private String content;

	public UserInfoSexDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UserInfoSexDialog(Context context, int theme, String sex) {
		super(context, theme);
		this.context = context;
		this.sex = sex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_userinfo_sex);
		initView();
		setListener();
	}

	private void initView() {
		dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
		dialog_ok_btn = (Button) findViewById(R.id.dialog_ok_btn);
		dialog_cancel_btn = (Button) findViewById(R.id.dialog_cancel_btn);
		male_chk = (CheckBox) findViewById(R.id.male_chk);
		female_chk = (CheckBox) findViewById(R.id.female_chk);
		keepsecret_chk = (CheckBox) findViewById(R.id.keepsecret_chk);
		if (!StringUtils.isBlank(title)) {
			dialog_title_tv.setText(title);
		}

	}

	private void setListener() {
		// Each listener gets the two other boxes as view1 and view2, so checking a box clears
		// exactly those two.
		male_chk.setOnCheckedChangeListener(new MyOnCheckedChangeListener(female_chk, keepsecret_chk, male_chk));
		female_chk.setOnCheckedChangeListener(new MyOnCheckedChangeListener(male_chk, keepsecret_chk, female_chk));
		keepsecret_chk.setOnCheckedChangeListener(new MyOnCheckedChangeListener(female_chk, male_chk, keepsecret_chk));
		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (male_chk.isChecked()) {
					content = "1";
				} else if (female_chk.isChecked()) {
					content = "2";
				} else {
					content = "0";
				}
				if (listener != null) {
					listener.saveInfo(content);
				}
				dismiss();
			}
		});
		// Setting a box here fires its listener, which clears the others. Any non-blank value
		// other than "1" or "2" selects keep-secret, and a blank value leaves all boxes unchecked.
		if (!StringUtils.isBlank(sex)) {
			if (sex.equals("1")) {
				male_chk.setChecked(true);
			} else if (sex.equals("2")) {
				female_chk.setChecked(true);
			} else {
				keepsecret_chk.setChecked(true);
			}
		}
	}

	/**
	 * checkbox单选设置类
	 * 
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private CheckBox view1, view2, view3;

		public MyOnCheckedChangeListener(CheckBox view1, CheckBox view2,
				CheckBox view3) {
			this.view1 = view1;
			this.view2 = view2;
			this.view3 = view3;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking is undone when neither other box is checked, so once a box is selected
			// the user cannot clear all three. For example, tapping a checked male box while the
			// other two are off checks male again.
			if (isChecked) {
				view1.setChecked(false);
				view2.setChecked(false);
			} else {
				if (!view1.isChecked() && !view2.isChecked()) {
					buttonView.setChecked(true);
				}
			}
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String msg) {
		this.sex = msg;
	}

	public interface SaveSexListener {
		void saveInfo(String info);
	}

	public void setSaveSexListener(SaveSexListener listener) {
		this.listener = listener;
	}
}
