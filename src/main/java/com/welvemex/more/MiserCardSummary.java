/*
 * Displays a page defined entirely by its layout. After inflating it, onCreate calls findViewById,
 * setListener and init in turn; setListener needs back_Llyt already found, or it throws a
 * NullPointerException. Umeng analytics counts each visit, from onPageStart in onResume to
 * onPageEnd in onPause, under the simple class name.
 */
package com.welvemex.more;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 省钱卡概述Activity (static page: the layout holds the text, only the back button is wired up)
 */
public class MiserCardSummary extends BaseActivity {

	/**
	 * Same name for start and end, so analytics can match the two calls.
	 */
	private final String TAG = MiserCardSummary.class.getSimpleName();

	private LinearLayout back_Llyt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_misercard_summary);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Empty because the page has no data to load.
	 */
	@Override
	protected void init() {

	}
}
