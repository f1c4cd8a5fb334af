/*
 * Shows a discount page with a back control and a link to the points rules. Page visits are
 * reported to the Umeng analytics agent in onResume and onPause. Tapping the rules text reads the
 * stored user and opens GraphicDetails with that user's pointsRules URL and a fixed title.
 */
package com.welvemex.issuediscount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.book.activity.GraphicDetails;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 直接商城优惠活动
 */
public class IProductDiscountActivity extends BaseFragmentActivity {
	private LinearLayout back_Llyt;
	protected static final String TAG = IProductDiscountActivity.class
			.getSimpleName();
	private TextView integral_rules_Tv;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_i_product_discount);
		findViewById();
		init();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These tracking calls are paired: the onPageStart and onResume here match the onPageEnd
		// and onPause in onPause below.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		integral_rules_Tv = (TextView) findViewById(R.id.integral_rules_Tv);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IProductDiscountActivity.this.finish();
			}
		});
		
		integral_rules_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User userInfos = PreferencesUtils.getUserInfo(getApplicationContext());
				LogUtils.i(TAG, userInfos.toString());
				String url = userInfos.pointsRules;
				LogUtils.i(TAG, url);
				// GraphicDetails opens only when the URL is non-null and not exactly a single
				// space. In any other case the tap does nothing.
				if (url != null && !url.equals(" ")) {
					Intent intent = new Intent();
					intent.setClass(IProductDiscountActivity.this, GraphicDetails.class);
					intent.putExtra("url",url);
					intent.putExtra("title","积分规则");
					startActivity(intent);

				}
			}
		});

	}

}
