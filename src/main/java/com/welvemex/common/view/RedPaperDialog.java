/*
 * Dialog that shows a wheel of bonus prices with a cancel control, sized to 90 percent of the
 * screen width. onCreate inflates the layout, wires the wheel and cancel control, then sizes the
 * window. setData turns a bonus list into price strings for the wheel, and those strings reach the
 * wheel only after onCreate has found it.
 */
package com.welvemex.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvemex.book.bean.BonusBean;
import com.welvemex.coupon.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择红包的dialog 包含取消按钮
 * 
 */
public class RedPaperDialog extends Dialog {
	protected static final String TAG = RedPaperDialog.class.getSimpleName();
	private Context context;
	private WheelView wheelView;

	public RedPaperDialog(Context context) {
		super(context, R.style.UserinfoDialog);
		this.context = context;
	}

	public RedPaperDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_view);
		
		initView();
		setDialogParams();
		
	}

	private void initView() {
		wheelView= (WheelView) findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(1);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
			}
		});
			
		findViewById(R.id.cancel_Tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void setDialogParams(){
		WindowManager wm = getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// On a 1080-pixel-wide display the dialog is 972 pixels wide; the cast drops any fraction.
		lp.width = (int) (display.getWidth() * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		// Touching outside the dialog also closes it, besides the cancel control.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * A null or empty list is ignored and leaves the current items. Before onCreate, wheelView is still
	 * null and the items are not applied.
	 */
	public void setData(List<BonusBean> bounsList) {
		if(bounsList == null||bounsList.size() == 0){
			return;
		}
		// Each bonus gives one price string in list order, so wheel index i matches bounsList
		// index i.
		List<String> listStrs= new ArrayList<String>();
		for (int i = 0; i < bounsList.size(); i++) {
			BonusBean bonusListBean = bounsList.get(i);
			String price = bonusListBean.getPrice();
			listStrs.add(price);
		}
		if(wheelView != null){
			wheelView.setItems(listStrs);
		}
	}
	
}
