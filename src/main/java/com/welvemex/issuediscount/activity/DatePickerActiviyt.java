/*
 * Collects a start date and an end date as yyyy-MM-dd text and returns them to the caller. init
 * prefills both fields, setting the end date to today through getSysDate. Tapping either date
 * field or its icon opens a dialog with a DatePicker, which writes the chosen date back into that
 * field. The confirm button runs getMyDate, which needs the start no later than the end and the
 * end no later than today. Only then are both strings returned with result code 101; the cancel
 * area just finishes the activity.
 */
package com.welvemex.issuediscount.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间控件
 *
 */
@SuppressLint("SimpleDateFormat")
public class DatePickerActiviyt extends BaseActivity {
	private TextView startdate_Edt;
	private TextView enddate_Edt;
	private Button positive_Btn;
	private LinearLayout datecancel_Llyt;
	private Dialog myDialog;
	private ImageView startdate_Iv;
	private ImageView enddate_Iv;
	private String mStartDate = "";
	private String mEndDate = "";

	/**
	 * One formatter both formats today's date and parses the field text, so display and comparison
	 * share the same yyyy-MM-dd pattern.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datepicker_date_choose);

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		startdate_Edt = (TextView) findViewById(R.id.startdate_Edt);
		enddate_Edt = (TextView) findViewById(R.id.enddate_Edt);
		positive_Btn = (Button) findViewById(R.id.positive_Btn);
		datecancel_Llyt = (LinearLayout) findViewById(R.id.datecancel_Llyt);
		startdate_Iv=(ImageView) findViewById(R.id.startdate_Iv);
		enddate_Iv=(ImageView) findViewById(R.id.enddate_Iv);
		
	}

	@Override
	protected void setListener() {
		startdate_Edt.setOnClickListener(DateOnClickListener);
		enddate_Edt.setOnClickListener(DateOnClickListener);
		startdate_Iv.setOnClickListener(DateOnClickListener);
		enddate_Iv.setOnClickListener(DateOnClickListener);
		positive_Btn.setOnClickListener(DateOnClickListener);
		datecancel_Llyt.setOnClickListener(DateOnClickListener);
	}

	@Override
	protected void init() {
		startdate_Edt.setText("2014-05-01");
		enddate_Edt.setText(getSysDate());
	}

	/**
	 * 获取当前时间
	 */
	private String getSysDate() {
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	View.OnClickListener DateOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startdate_Iv:
			case R.id.startdate_Edt: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DatePickerActiviyt.this);
				// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
				View view = View.inflate(DatePickerActiviyt.this,
						R.layout.activity_date_dialog, null);

				// 设置我们自己定义的布局文件作为弹出框的Content
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				// Blocks focus on the picker's inner fields, so the date changes only through the
				// picker's controls and cannot be typed in.
				datePicker
						.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				builder.setView(view);

				// The picker always opens on today's date, not on the date already shown in the
				// field.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
				builder.setTitle("选取起始日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface digInc,
									int which) {

								StringBuffer sb = new StringBuffer();
								// DatePicker months are zero-based, hence the +1. %02d pads single
								// digits, so month index 4 and day 7 come out as "-05-07".
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								startdate_Edt.setText(sb.toString());
								digInc.cancel();

							}
						});

				myDialog = builder.create();
				if (myDialog != null) {
					myDialog.show();
				}
			}
				break;
			// This dialog is the same as the start-date one, but its title differs and it writes
			// into enddate_Edt.
			case R.id.enddate_Edt:
			case R.id.enddate_Iv:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DatePickerActiviyt.this);
				// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
				View view = View.inflate(DatePickerActiviyt.this,
						R.layout.activity_date_dialog, null);

				// 设置我们自己定义的布局文件作为弹出框的Content
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				datePicker
						.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(System.currentTimeMillis());
				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
						null);
				builder.setTitle("选择结束日期");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface digInc,
									int which) {

								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								enddate_Edt.setText(sb.toString());
								digInc.cancel();

							}
						});

				myDialog = builder.create();
				if (myDialog != null) {
					myDialog.show();
				}
				break;
			case R.id.positive_Btn:
				if (getMyDate()) {
					Intent intent = new Intent();
					// The field texts are passed as CharSequence extras named "sDate" and "eDate".
					intent.putExtra("sDate", startdate_Edt.getText());
					intent.putExtra("eDate", enddate_Edt.getText());
					setResult(101, intent);
					finish();
				}
				break;
			case R.id.datecancel_Llyt:
				finish();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 时间判断
	 */
	private Boolean getMyDate() {
		Boolean tag = true;
		String sysDate = getSysDate();
		try {
			// An empty field stops validation with a toast before any parsing happens.
			if (startdate_Edt.getText().equals("")
					|| enddate_Edt.getText().equals("")) {
				ToastUtils.showOnceToast(DatePickerActiviyt.this, "请输入有效日期");
				return false;
			}
			if (startdate_Edt.getText() != null
					&& !enddate_Edt.getText().equals("")) {
				mStartDate = startdate_Edt.getText().toString();
			}
			if (startdate_Edt.getText() != null
					&& !enddate_Edt.getText().equals("")) {
				mEndDate = enddate_Edt.getText().toString();
			}

			// There are two checks, start against end and then end against today. A failing check
			// shows its toast inside DateCompare and returns false here.
			if (!DateCompare(mStartDate, mEndDate)) {
				return false;
			}
			if (!DateCompare(mEndDate, sysDate)) {
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tag;
	}
	/**
	 * 时间比较
	 */
	private boolean DateCompare(String time1, String time2) throws Exception {
		boolean tag = true;
		Date d1 = formatter.parse(time1);
		Date d2 = formatter.parse(time2);

		// The difference is counted in whole days by integer division. Equal days give 0 and pass.
		// If d1 is one full day after d2, 86,400,000 / 86,400,000 = 1, so the pair is rejected. A
		// parse failure throws to the caller.
		long result = (d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000);
		if (result >= 1) {
			ToastUtils.showOnceToast(DatePickerActiviyt.this, "请输入有效日期");
			return false;
		}
		return tag;
	}

}
