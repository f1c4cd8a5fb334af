/*
 * Shows one message with one button in a dialog 85% as wide as the screen. The caller sets the
 * message through the constructor and, optionally, a listener before the button is pressed.
 */
package com.welvemex.dividend.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

/**
 * Tells the user something (the dividend joined) with one "确定" button (doSure). The content is
 * set in onCreate, so the caller may still call requestWindowFeature before show().
 */
public class DividendDialogSure extends Dialog {

	private String message;
	private ClickListenerInterfaces clickListenerInterfaces;

	public interface ClickListenerInterfaces {
		public void doSure();
	}

	public DividendDialogSure(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dividend_sure);
		TextView message_Tv = (TextView) findViewById(R.id.message_Tv);
		Button sure_Btn = (Button) findViewById(R.id.sure_Btn);
		message_Tv.setText(message);
		// The button dismisses the dialog itself only when no listener is set; a listener that
		// wants the dialog closed must call dismiss() itself.
		sure_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterfaces != null) {
					clickListenerInterfaces.doSure();
				} else {
					dismiss();
				}
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The cast drops any fraction: on a screen 1080 pixels wide the dialog is (int) 918.0 =
		// 918 pixels wide.
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
		getWindow().setAttributes(lp);
	}

	/**
	 * The click handler reads this field when pressed, so setting it before or after show() both
	 * work.
	 */
	public void setClicklistener(ClickListenerInterfaces clickListenerInterfaces) {
		this.clickListenerInterfaces = clickListenerInterfaces;
	}
}
