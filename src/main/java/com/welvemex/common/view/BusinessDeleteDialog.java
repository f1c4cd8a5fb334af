/*
 * Shows a confirmation dialog as soon as it is constructed, filling the AlertDialog's window with
 * the dialog_deletephoto layout and looking up its two buttons. The negative button closes the
 * dialog on its own, while the caller supplies the positive action through setPositiveButton.
 * dismiss and showDialog then hide and re-show the same window without rebuilding it. The date
 * getters and setters touch their views only when those are non-null; otherwise they do nothing or
 * return null.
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

public class BusinessDeleteDialog {
	
	Button positive_Btn;
	Button negative_Btn;
	TextView startdate_Edt;
	ImageView startdate_Iv;
	TextView enddate_Edt;
	ImageView enddate_Iv;
	AlertDialog mAlertDialog;
	Context context;
	
	public BusinessDeleteDialog(Context context){
		this.context = context;
		mAlertDialog = new AlertDialog.Builder(context).create();
		// show() has to come before setContentView, because the AlertDialog installs its own
		// content when it is first shown and would replace a layout set earlier. The findViewById
		// calls below rely on this layout already being in place.
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.dialog_deletephoto);
		
		positive_Btn = (Button) window.findViewById(R.id.positive_Btn);
		negative_Btn = (Button) window.findViewById(R.id.negative_Btn);
		setListener();
	}
	
	/**
	 * Only the negative button gets a default listener here; the positive button has none until
	 * setPositiveButton is called.
	 */
	private void setListener(){
		negative_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	/**
	 * 设置开始时间控件显示的文字内容
	 * @param tex
	 */
	public void setStartDate(String tex){
		if(startdate_Edt != null){
			startdate_Edt.setText(tex);
		}
	}
	
	/**
	 * 设置结束时间控件显示的文字内容
	 * @param tex
	 */
	public void setEndDate(String tex){
		if(enddate_Edt != null){
			enddate_Edt.setText(tex);
		}
	}
	
	/**
	 * 获取开始时间TextView里的文字内容
	 * @return
	 */
	public String getStartDate(){
		return startdate_Edt!=null?startdate_Edt.getText().toString():null;
	}
	
	/**
	 * 获取结束时间TextView里的文字内容
	 * @return
	 */
	public String getEndDate(){
		return enddate_Edt!=null?enddate_Edt.getText().toString():null;
	}
	
	/**
	 * 添加positiveButton的监听事件
	 * @param listener
	 */
	public void setPositiveButton(View.OnClickListener listener){
		if(positive_Btn!=null){
			positive_Btn.setOnClickListener(listener);
		}
		
	}
	
	public void setStartDateView(View.OnClickListener listener){
		if(startdate_Iv != null){
			startdate_Iv.setOnClickListener(listener);
		}
		if(startdate_Edt != null){
			startdate_Edt.setOnClickListener(listener);
		}
	}
	
	public void setEndDateView(View.OnClickListener listener){
		if(enddate_Iv != null){
			enddate_Iv.setOnClickListener(listener);
		}
		if(enddate_Edt != null){
			enddate_Edt.setOnClickListener(listener);
		}
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss(){
		// The isShowing check turns repeated calls, such as a second tap on the negative button,
		// into no-ops.
		if(mAlertDialog != null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog(){
		if(mAlertDialog != null && !mAlertDialog.isShowing()){
			mAlertDialog.show();
		}
	}
}
