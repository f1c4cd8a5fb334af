/*
 * A confirmation dialog built from the dialog_simple layout, 85% of the screen wide. setTitle and
 * setOnClickListener work before or after the first show. Each stores its value and applies it at
 * once if the views exist, and onCreate applies any stored value when it builds the layout.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

/**
 * 确认框: 标题(title_Tv)、内容(content_Tv)、取消和确定两个按钮。
 * 取消只关闭; 确定的动作由setOnClickListener给出。
 */
public class SimpleDialog extends Dialog {

	/**
	 * Null until onCreate runs; both setters take a non-null value as the sign that the layout
	 * exists.
	 */
	private TextView title_Tv;
	private CharSequence title;
	private View.OnClickListener okListener;

	public SimpleDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_simple);
		title_Tv = (TextView) findViewById(R.id.title_Tv);
		if (title != null) {
			title_Tv.setText(title);
		}
		findViewById(R.id.cancel_Btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A listener given before the first show is attached here.
		if (okListener != null) {
			findViewById(R.id.ok_Btn).setOnClickListener(okListener);
		}
		setDialogParams();
	}

	private void setDialogParams() {
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.85);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * 标题写在title_Tv上(没有系统标题栏)
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Kept so that onCreate can apply it later; Dialog's own title is not set.
		this.title = title;
		if (title_Tv != null) {
			title_Tv.setText(title);
		}
	}

	/**
	 * 确定按钮的点击事件
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		// Stored so that onCreate can attach it if the layout isn't built yet.
		this.okListener = listener;
		// 还没创建时在onCreate里设置
		if (title_Tv != null) {
			findViewById(R.id.ok_Btn).setOnClickListener(listener);
		}
	}
}
