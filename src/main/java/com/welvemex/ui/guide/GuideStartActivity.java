/*
 * Initializes DisplayUtil with the application context, inflates the guide layout and attaches a
 * Fragment_PagerAdapter to its ViewPager, all inside onCreate, so the base class's findViewById,
 * setListener and init hooks are left empty.
 */
package com.welvemex.ui.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.guide.adapter.Fragment_PagerAdapter;
import com.welvemex.ui.guide.utils.DisplayUtil;

public class GuideStartActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the adapter is attached, so screen metrics are set up before any page
		// fragment is created.
		DisplayUtil.getInstance().initDisplay(getApplicationContext());
		setContentView(R.layout.home_activity_layout);
		ViewPager viewPager = (ViewPager)findViewById(R.id.viewpager);
		Fragment_PagerAdapter adapter = new Fragment_PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {
	}
}
