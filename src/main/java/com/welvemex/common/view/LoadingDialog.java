/*
 * Shows the dialog_loading layout in a dialog styled by the theme passed in; a touch outside does
 * not close it.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.welvemex.coupon.activity.R;

/**
 * 加载中的等待框(转圈加"加载中..."), 主题由调用者给出
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}
