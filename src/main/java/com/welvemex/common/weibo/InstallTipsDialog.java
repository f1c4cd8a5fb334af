/*
 * Shows a two-button prompt built from the dialog_userinfo layout, with a title and message and
 * its text input hidden. setTitle and setMessage only store strings; initView, run from onCreate
 * when the dialog is first shown, copies them into the views, so they must be called before
 * show(). Cancel just dismisses. OK checks the trimmed input's length, passes it to the
 * SaveInofListener if one is set, hides the soft keyboard and dismisses.
 */
package com.welvemex.common.weibo;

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

public class InstallTipsDialog extends Dialog {

	private TextView dialog_title_tv, dialog_modified_Tv;
	private Button dialog_ok_btn, dialog_cancel_btn;
	private EditText dialog_modified_et;
	/**
	 * Kept for string resources, toasts and the input method service used by the OK handler.
	 */
	private Context context;
	/**
	 * Empty defaults make the isBlank checks in initView keep the layout's own text.
	 */
	private String title = "";
	private String msg = "";
	private int layoutRsid;
	private SaveInofListener listener;

	public InstallTipsDialog(Context context) {
		super(context);
		this.context = context;
	}

	public InstallTipsDialog(Context context, int theme) {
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
		dialog_modified_Tv = (TextView) findViewById(R.id.dialog_modified_Tv);
		dialog_modified_Tv.setVisibility(View.VISIBLE);
		dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
		dialog_ok_btn = (Button) findViewById(R.id.dialog_ok_btn);
		dialog_cancel_btn = (Button) findViewById(R.id.dialog_cancel_btn);
		dialog_modified_et = (EditText) findViewById(R.id.dialog_modified_et);
		dialog_modified_et.setVisibility(View.GONE);
		dialog_cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog_ok_btn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "";
				str = dialog_modified_et.getText().toString().trim();
				// Empty input skips both length checks and still reaches the listener as an empty
				// string.
				if (!StringUtils.isEmpty(str)) {
					// The limit depends on the title: 40 characters when it equals the
					// modify_email string, 20 otherwise, so a 25-character entry is rejected under
					// any other title.
					if (!context.getResources().getString(R.string.modify_email).equals(title)) {
						// 输入长度不能超过20
						if (!StringUtils.isLengthValible(str, 20)) {
							ToastUtils.showShortToast(context, "输入长度不能超过20");
							return;
						}
					} else {
						// 邮箱长度不能超过40
						if (!StringUtils.isLengthValible(str, 40)) {
							ToastUtils.showShortToast(context, "输入长度过长");
							return;
						}
					}
				}
				if (listener != null) {
					listener.saveInfo(str);
				}

				// The keyboard is hidden before dismiss so it does not stay open over the screen
				// below.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(dialog_modified_et.getApplicationWindowToken(), 0);
				}

				dismiss();
			}
		});

		if (!StringUtils.isBlank(title)) {
			dialog_title_tv.setText(title);
		}

		if (!StringUtils.isBlank(msg)) {
			dialog_modified_Tv.setText(msg);
		}
	}

	public void setView(int layoutRsid) {
		this.layoutRsid = layoutRsid;

	}

	/**
	 * A String argument selects this overload rather than Dialog.setTitle(CharSequence), so it
	 * only stores the text for initView.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

	public interface SaveInofListener {
		public void saveInfo(String userInfo);
	}

	public void setSaveInfoListener(SaveInofListener listener) {
		this.listener = listener;
	}
}
