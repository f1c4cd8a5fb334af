/*
 * Shows the user's store orders in four swipeable tabs: all, awaiting payment, awaiting shipment
 * and awaiting receipt. init builds the fragments in a fixed order, and the adapter serves them by
 * position from fragmentList, with titles from CONTENT. When the activity comes back to the front,
 * a "page" preference of "2" switches to the third tab. The flag is then reset to "0", so the jump
 * happens once for each time it is set.
 */
package com.welvemex.storeorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.storeorder.fragment.AllOrderFragment;
import com.welvemex.storeorder.fragment.RefundFragment;
import com.welvemex.storeorder.fragment.WaitPayOrderFragment;
import com.welvemex.storeorder.fragment.WaitReceiveOrderFragment;
import com.welvemex.storeorder.fragment.WaitSendOrderFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyStoreOrderActivity extends BaseFragmentActivity {

	private ViewPager pager;
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private LinearLayout store_order_back_LL;
	List<Fragment> fragmentList;
	AllOrderFragment allOrderFragment;
	WaitPayOrderFragment waitPayOrderFragment;
	WaitSendOrderFragment waitSendOrderFragment;
	WaitReceiveOrderFragment waitReceiveOrderFragment;
    RefundFragment refundFragment;
	/**
	 * Titles are matched to fragments by position, so this order must follow the order in which
	 * init adds fragments to fragmentList.
	 */
	private static final String[] CONTENT = new String[] { "全部", "待付款",
			"待发货", "待收货" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_store_order);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		pager = (ViewPager) findViewById(R.id.store_order_pager);
		store_order_back_LL = (LinearLayout) findViewById(R.id.store_order_back_LL);

	}

	@Override
	protected void setListener() {
		store_order_back_LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyStoreOrderActivity.this.finish();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		// The flag is read from shared preferences; a blank value leaves the current tab
		// unchanged.
		String sta = PreferencesUtils.getString(getApplicationContext(), "page");
		if(!StringUtils.isBlank(sta)){
			if(sta.equals("2")){
				// Both the pager and the indicator are moved so the highlighted tab matches the
				// visible page. Index 2 is the "待发货" tab.
				pager.setCurrentItem(2);
				indicator.setCurrentItem(2);
				// Resetting the flag stops later restarts from forcing this tab again.
				PreferencesUtils.putString(getApplicationContext(), "page", "0");
			}
		}
		
	}
	
	@Override
	protected void init() {

		fragmentList = new ArrayList<Fragment>();
		allOrderFragment=new AllOrderFragment();
		waitPayOrderFragment = new WaitPayOrderFragment();
		waitSendOrderFragment = new WaitSendOrderFragment();
	    waitReceiveOrderFragment=new WaitReceiveOrderFragment();
		fragmentList.add(allOrderFragment);
		fragmentList.add(waitPayOrderFragment);
		fragmentList.add(waitSendOrderFragment);
		fragmentList.add(waitReceiveOrderFragment);

		adapter = new StoreOrderPageAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// all four tabs are kept, so the detail screen can refresh the list of any of them
		pager.setOffscreenPageLimit(3);

		// The indicator takes its tab titles from the pager's adapter, so it is attached only
		// after pager.setAdapter.
		indicator = (TabPageIndicator)findViewById(R.id.store_order_indicator);
		indicator.setViewPager(pager);
	}


	class StoreOrderPageAdapter extends FragmentPagerAdapter {

		public StoreOrderPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title array. With four fragments and four
			// titles, position 3 maps to 3 % 4 = 3, so positions pass through unchanged.
			return CONTENT[position % CONTENT.length];
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes ViewPager treat every page as changed whenever
			// notifyDataSetChanged is called, so pages are re-fetched from fragmentList.
			return POSITION_NONE;
		}
	}

}
