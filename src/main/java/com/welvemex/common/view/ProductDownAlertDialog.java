/*
 * Wraps an AlertDialog that is shown at once in the constructor, with its window content replaced
 * by a custom layout. The buttons and text view are looked up only after that layout is set, since
 * the lookups search the window content. The negative button always dismisses. Callers supply the
 * positive action, its label and the message, and blank strings are ignored.
 */
package com.welvemex.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;

/**
 * 自定义AlertDialog
 */
public class ProductDownAlertDialog {
	AlertDialog mAlertDialog;
	/** 开始日期 */
	ImageView startdate_Iv;
	ImageView enddate_Iv;
	/** 结束日期 */
	TextView enddate_Edt;
	Button positive_Btn;
	Button negative_Btn;
	Context context;
	TextView des_tv;
	
	public ProductDownAlertDialog(Context context) {
		super();
		this.context = context;
		mAlertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first so it builds its own content before the custom layout replaces
		// it.
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.dialog_productdown);
		
		positive_Btn = (Button) window.findViewById(R.id.positive_Btn);
		negative_Btn = (Button) window.findViewById(R.id.negative_Btn);
		des_tv = (TextView) window.findViewById(R.id.des_tv);
				
		setListener();
	}

	/**
	 * 初始化控件监听
	 */
	private void setListener() {
		negative_Btn.setOnClickListener( new View.OnClickListener() {
			// 取消
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	
	/**
	 * The given listener is the whole positive action; to close the dialog it must call dismiss
	 * itself.
	 */
	public void setPositiveButton(android.view.View.OnClickListener listener) {
		if(positive_Btn != null){
			positive_Btn.setOnClickListener(listener);
		}
	}
	
	public void setPositiveButtonTitle(String btnTag) {
		if(!StringUtils.isBlank(btnTag)){
			if(positive_Btn != null){
				positive_Btn.setText(btnTag);
			}
		}
	}
	
	 
	public void dismiss(){
		if (mAlertDialog !=null && mAlertDialog.isShowing()){
			mAlertDialog.dismiss();
		}
	}
	
	
	public void showDialog(){
		if (mAlertDialog !=null && ! mAlertDialog.isShowing()){
			mAlertDialog.show();
		}
	}
	
	/**
	 * 设置内容
	 * @param content
	 */
	public void setContent(String content){
		if(!StringUtils.isBlank(content)){
			if(des_tv != null){
				des_tv.setText(content);
			}
		}
	}
}
