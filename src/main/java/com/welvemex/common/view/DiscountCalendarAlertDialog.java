/*
 * Wraps an AlertDialog that shows a custom layout with a start date, an end date, and confirm and
 * cancel buttons. The constructor shows the dialog at once, then loads the layout into its window
 * and looks up the views; the setters only put text or click listeners on those views. Choosing a
 * date is left to the listeners the caller passes in, which write the result back through
 * setStartDate and setEndDate. dismiss and showDialog check whether the dialog is showing, so
 * repeated calls do nothing.
 */
package com.welvemex.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

/**
 * 选择活动起止日期的对话框: 开始、结束日期各一个文本和日历图标(点击由调用者处理),
 * 确定和取消两个按钮。和ProductDownAlertDialog一样, 构造时即显示。
 */
public class DiscountCalendarAlertDialog {
	AlertDialog mAlertDialog;
	/** 开始日期 */
	TextView startdate_Edt;
	ImageView startdate_Iv;
	/** 结束日期 */
	TextView enddate_Edt;
	ImageView enddate_Iv;
	Button positive_Btn;
	Button negative_Btn;

	/**
	 * show() must come before setContentView: an AlertDialog installs its own layout when it is
	 * first shown.
	 */
	public DiscountCalendarAlertDialog(Context context) {
		mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.dialog_discount_calendar);

		startdate_Edt = (TextView) window.findViewById(R.id.startdate_Edt);
		startdate_Iv = (ImageView) window.findViewById(R.id.startdate_Iv);
		enddate_Edt = (TextView) window.findViewById(R.id.enddate_Edt);
		enddate_Iv = (ImageView) window.findViewById(R.id.enddate_Iv);
		positive_Btn = (Button) window.findViewById(R.id.positive_Btn);
		negative_Btn = (Button) window.findViewById(R.id.negative_Btn);
	}

	/**
	 * 确定按钮的文字和点击事件
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		positive_Btn.setText(text);
		positive_Btn.setOnClickListener(listener);
	}

	/**
	 * 取消按钮的点击事件
	 */
	public void setCancelButton(View.OnClickListener listener) {
		negative_Btn.setOnClickListener(listener);
	}

	/** 点击开始日期(文本或图标) */
	public void setStartDateView(View.OnClickListener listener) {
		// One listener serves both the text and the icon, so a tap on either reaches the same
		// handler.
		startdate_Edt.setOnClickListener(listener);
		startdate_Iv.setOnClickListener(listener);
	}

	/** 点击结束日期(文本或图标) */
	public void setEndDateView(View.OnClickListener listener) {
		enddate_Edt.setOnClickListener(listener);
		enddate_Iv.setOnClickListener(listener);
	}

	public void setStartDate(String text) {
		startdate_Edt.setText(text);
	}

	public void setEndDate(String text) {
		enddate_Edt.setText(text);
	}

	/** 开始日期文本, 未选时为"" */
	public String getStartDate() {
		return startdate_Edt.getText().toString();
	}

	/** 结束日期文本, 未选时为"" */
	public String getEndDate() {
		return enddate_Edt.getText().toString();
	}

	public void dismiss() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	public void showDialog() {
		// Shows the same dialog again after dismiss, with its views and any text already set.
		if (mAlertDialog != null && !mAlertDialog.isShowing()) {
			mAlertDialog.show();
		}
	}
}
