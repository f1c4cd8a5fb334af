/*
 * Dialog that edits one line of user text and hands the trimmed result to a SaveInofListener.
 * setTitle and setMessage only store values, which initView copies into the views during onCreate,
 * so call them before the dialog is first shown. On confirm, non-empty input is length-checked.
 * The listener is then called, the soft keyboard hidden and the dialog closed.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;

public class UserInfoDialog extends Dialog {
	private Context context;
	private TextView dialog_title_tv;
	private EditText dialog_modified_et;
	private Button dialog_cancel_btn, dialog_ok_btn;
	private int layoutRsid;
	private String title = "";
	private String msg = ""; 
	private SaveInofListener listener;

	public UserInfoDialog(Context context) {
		super(context);
		this.context = context;
	}

	public UserInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_userinfo);
		initView();
	}

	public void initView() {
		dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
		dialog_ok_btn = (Button) findViewById(R.id.dialog_ok_btn);
		dialog_cancel_btn = (Button) findViewById(R.id.dialog_cancel_btn);
		dialog_modified_et = (EditText) findViewById(R.id.dialog_modified_et);
		dialog_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns input of only spaces into an empty string, which skips the length
				// check and is still passed to the listener.
				String content = dialog_modified_et.getText().toString().trim();
		
				if(!StringUtils.isEmpty(content)){
					// When the title equals the modify_email string, isLengthValible is checked
					// with 40, otherwise with 20; a failed check shows a toast and returns,
					// leaving the dialog open.
					if(context.getResources().getString(R.string.modify_email).equals(title)){
						if (!StringUtils.isLengthValible(content,40)) {
							ToastUtils.showShortToast(context, "输入长度过长");
							return;
						}
					}else{
						if (!StringUtils.isLengthValible(content,20)) {
							ToastUtils.showShortToast(context, "输入长度不能超过20");
							return;
						}
					}
				}
				
				if (listener != null) {
					listener.saveInfo(content);
				}
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							dialog_modified_et.getApplicationWindowToken(), 0); // 强制隐藏键盘
				}
				dismiss();
			}
		});
		if (!StringUtils.isBlank(title)) {
			dialog_title_tv.setText(title);
		}
		if (!StringUtils.isBlank(msg)) {
			dialog_modified_et.setText(msg);
			// The cursor goes after the prefilled text; for example, a 5-character message puts it
			// at index 5.
			dialog_modified_et.setSelection(msg.length());
		}
	}

	public void setView(int layoutRsid) {
		this.layoutRsid = layoutRsid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public interface SaveInofListener{
		void saveInfo(String msg);
	}
	
	public void setSaveInfoListener(SaveInofListener listener){
		this.listener = listener;
	}
}
