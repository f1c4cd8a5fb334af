/*
 * Hosts a two-page pager of hotel orders, in progress at page 0 and finished at page 1, with a tab
 * label and an underline image for each page kept in step with the current page. init builds the
 * fragment list in that order, hands it with the pager to HotelViewPaperAdapter and registers a
 * page-selected callback that moves the selected state. Tab clicks only change the pager's page
 * and leave highlighting to that callback.
 */
package com.welvemex.hotel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.adapter.HotelViewPaperAdapter;
import com.welvemex.hotel.fragment.HotelOrderDoneFragment;
import com.welvemex.hotel.fragment.HotelOrderOnGoingFragment;
import com.welvemex.hotel.slideview.MyViewPaper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HotelOrdersActivity extends BaseFragmentActivity {
	private final String TAG = HotelOrdersActivity.class.getSimpleName();
	private TextView keep_doing_Tv, have_done_Tv;
	private ImageView tab_line_left_Iv, tab_line_right_Iv;
	private ImageView back_Iv;
	private MyViewPaper viewPager;
	private HotelViewPaperAdapter adapter;
	/**
	 * List position is the page index; the tab click handler and the page callback both assume
	 * index 0 is in progress and 1 is finished.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_orders);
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		keep_doing_Tv = (TextView) findViewById(R.id.keep_doing_Tv);
		have_done_Tv = (TextView) findViewById(R.id.have_done_Tv);
		tab_line_left_Iv = (ImageView) findViewById(R.id.tab_line_left_Iv);
		tab_line_right_Iv = (ImageView) findViewById(R.id.tab_line_right_Iv);
		back_Iv = (ImageView) findViewById(R.id.back_Iv);
		viewPager = (MyViewPaper) findViewById(R.id.hotel_orders_Viewpager);

	}

	@Override
	protected void setListener() {
		back_Iv.setOnClickListener(back_IvOnClickListener);
		keep_doing_Tv.setOnClickListener(orderStatuesOnClickListener);
		have_done_Tv.setOnClickListener(orderStatuesOnClickListener);

	}

	@Override
	protected void init() {
		fragments.add(new HotelOrderOnGoingFragment());
		fragments.add(new HotelOrderDoneFragment());
		adapter = new HotelViewPaperAdapter(getSupportFragmentManager(),
				viewPager, fragments);
		adapter.setOnExtraPageChangeListener(new HotelViewPaperAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				// All four views are cleared first so only the pair for the new page ends up
				// selected; an index other than 0 or 1 leaves none selected.
				keep_doing_Tv.setSelected(false);
				have_done_Tv.setSelected(false);
				tab_line_left_Iv.setSelected(false);
				tab_line_right_Iv.setSelected(false);
				switch (i) {
				case 0:
					keep_doing_Tv.setSelected(true);
					tab_line_left_Iv.setSelected(true);
					break;
				case 1:
					have_done_Tv.setSelected(true);
					tab_line_right_Iv.setSelected(true);
					break;
				}
			}
		});
		// The first tab and its underline are selected directly here, so they are highlighted at
		// launch without depending on a page-selected callback.
		viewPager.setCurrentItem(0);
		keep_doing_Tv.setSelected(true);
		tab_line_left_Iv.setSelected(true);
	}

	View.OnClickListener back_IvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Only moves the pager; the highlight change comes from the adapter's page callback.
	 */
	View.OnClickListener orderStatuesOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keep_doing_Tv:
				viewPager.setCurrentItem(0);
				break;
			case R.id.have_done_Tv:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};

}
