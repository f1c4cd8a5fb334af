/*
 * A dialog showing the dialog_pay_password_tips layout, 85% of the screen wide. Its cancel button
 * dismisses it, and the caller attaches the other actions once it is shown.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvemex.coupon.activity.R;

/**
 * 提示还没有设置支付密码。去设置的按钮(ok_Btn)由调用者设置, 取消按钮只关闭。
 */
public class PayPasswordTipsDialog extends Dialog {

	public PayPasswordTipsDialog(Context context) {
		super(context, R.style.UserinfoDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_password_tips);
		// The cancel button can only be found after setContentView, so its listener is attached
		// here in onCreate.
		findViewById(R.id.cancel_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 85% of the display width, e.g. 720px becomes 612px; the height wraps the content.
		lp.width = (int) (display.getWidth() * 0.85);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}
}
