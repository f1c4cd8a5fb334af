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
 * Asks whether to give up the dividend: shows the message with a "继续参与" button (doConfirm,
 * which only closes) and a "确定退出" button (doCancel, which the caller answers by leaving).
 * The content is set in onCreate, so the caller may still call requestWindowFeature before
 * show().
 */
public class DividendDialog extends Dialog {

	private String message;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		public void doConfirm();

		public void doCancel();
	}

	public DividendDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_dividend);
		TextView message_Tv = (TextView) findViewById(R.id.message_Tv);
		Button confirm_Btn = (Button) findViewById(R.id.confirm_Btn);
		Button cancel_Btn = (Button) findViewById(R.id.cancel_Btn);
		message_Tv.setText(message);
		confirm_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doConfirm();
				} else {
					dismiss();
				}
			}
		});
		cancel_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListenerInterface != null) {
					clickListenerInterface.doCancel();
				} else {
					dismiss();
				}
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85);
		getWindow().setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
