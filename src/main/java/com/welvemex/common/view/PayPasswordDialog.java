/*
 * A dialog showing the dialog_pay_password layout in the UserinfoDialog style. It is 90% of the
 * screen wide, opens with the soft keyboard up and is not closed by outside touches. Its views
 * exist only after onCreate, which Dialog runs on the first show().
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.welvemex.coupon.activity.R;

/**
 * 余额支付时输入支付密码的对话框。控件(pay_pwd_Et、tv_setpaypwd、tv_goods_name_pay、
 * tv_goods_price_pay、tv_forget_pwd、关闭按钮imageView2、sure_Btn)由调用者在show()之后查找并设置。
 */
public class PayPasswordDialog extends Dialog {

	public PayPasswordDialog(Context context) {
		super(context, R.style.UserinfoDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_password);
		setDialogParams();
	}

	private void setDialogParams() {
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 90% of the default display's pixel width; a 1080px-wide screen gives 972px, and the
		// height wraps the content.
		lp.width = (int) (display.getWidth() * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		// 弹出时显示软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setCanceledOnTouchOutside(false);
	}
}
