/*
 * Runs a three-page guide whose pages are ParallaxFragments: each scroll step is forwarded to the
 * current page and the neighbour coming into view, so their registered views move at different
 * rates. onCreate calls findViewById, setListener and init in that order, because the listener and
 * adapter both need viewPager assigned first. Every touch passes through a GestureDetector in
 * dispatchTouchEvent. A long leftward fling on the last page leaves the guide, opening
 * MainActivity when a city is saved and SelectCityActivity otherwise.
 */
package com.welvemex.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvemex.base.AppManager;
import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.MainActivity;
import com.welvemex.ui.guide.adapter.MyFragment_PagerAdapter;
import com.welvemex.ui.guide.fragment.Fragment_Pager_1;
import com.welvemex.ui.guide.fragment.Fragment_Pager_2;
import com.welvemex.ui.guide.fragment.Fragment_Pager_3;
import com.welvemex.ui.guide.fragment.ParallaxFragment;
import com.welvemex.ui.guide.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页面，自己写控件距离控制
 * 
 */
public class MyGuideStartActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener{
	/**
	 * Pages in pager order; setFragments casts each entry to ParallaxFragment, so only
	 * ParallaxFragment subclasses may be added.
	 */
	List<Fragment> fList = new ArrayList<Fragment>();
	/** 视图轮换 */
	private ViewPager viewPager;

	/** 横向滑动宽度 */
	public int flaggingWidth;

	/**
	 * Created in init; dispatchTouchEvent dereferences it, so init must run before the first
	 * touch.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Neighbours and the current page, recomputed from getCurrentItem on every onPageScrolled;
	 * leftFrag is null on the first page and rightFrag on the last.
	 */
	private ParallaxFragment leftFrag;
	private ParallaxFragment rightFrag;
	private ParallaxFragment currentFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.getInstance().initDisplay(getApplicationContext());
		setContentView(R.layout.home_activity_layout);

		// The order matters: setListener and init use viewPager, which only findViewById assigns.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void setListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void init() {
		// 实例化手势类
		gestureDetector = new GestureDetector(new GuideViewTouch());
		// 横向滑动像素 为整个屏幕的1/4
		this.flaggingWidth = DisplayUtil.getInstance().getScreenWidth() / 4;

		fList.add(new Fragment_Pager_1());
		fList.add(new Fragment_Pager_2());
		fList.add(new Fragment_Pager_3());
		// MyFragment_PagerAdapter receives the same list that setFragments indexes, so the
		// adapter's page positions match the fList indices.
		viewPager.setAdapter(new MyFragment_PagerAdapter(getSupportFragmentManager(),fList));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// 页面滑动停止
		case ViewPager.SCROLL_STATE_IDLE:
			// currentFrag stays null until the first onPageScrolled has run setFragments, which is
			// why this check is needed. Once the pager settles, the current page is called with
			// zero offsets.
			if (currentFrag != null)
				currentFrag.applyParallaxOnItems(false, 0, 0, 0);
			break;
		}
	}


	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

		// The neighbours are refreshed before use because the current item can change between
		// scroll callbacks.
		setFragments();

		// This is the forward drag. For example, with current item 1, position 1 and offset 0.3,
		// page 2 is coming in from the right, and the right page also receives the screen width.
		if (position == viewPager.getCurrentItem() && offset>0) {
			currentFrag.applyParallaxOnItems(false, offset, offsetPixels,0);
			if (rightFrag != null) {
				rightFrag.applyParallaxOnItems(false, offset, offsetPixels, DisplayUtil.getInstance().getScreenWidth());
			}
		}

		// This is the backward drag. For example, with current item 1, position 0 and offset 0.7,
		// page 0 is coming in from the left, and both calls pass true.
		if (position < viewPager.getCurrentItem() && offset>0) {
			currentFrag.applyParallaxOnItems(true, offset, offsetPixels,0);
			if (leftFrag != null) {
				leftFrag.applyParallaxOnItems(true, offset, offsetPixels, DisplayUtil.getInstance().getScreenWidth());
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {}

	/**
	 * Each event reaches the detector before the pager. When onFling returns true, the event is
	 * rewritten to ACTION_CANCEL, so the children abort the gesture, but it is still dispatched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手势监听者
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);

		return super.dispatchTouchEvent(ev);
	}


	private void setFragments() {
		int i = viewPager.getCurrentItem();

		if (i == 0) {
			leftFrag = null;
		} else {
			leftFrag = (ParallaxFragment) fList.get(i - 1);
		}

		// Both branches together cover every index below fList.size(), so on the last page
		// rightFrag is cleared and on other pages it is set to the next entry.
		if (viewPager.getCurrentItem() + 1 == fList.size()) {
			rightFrag = null;
		} else if (fList.size() > +i + 1) {
			rightFrag = (ParallaxFragment) fList.get(i + 1);
		}

		if (fList.size() > i) {
			currentFrag = (ParallaxFragment) fList.get(i);
		}
	}

	/**
	 *	手势监听者 
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		/**
		 * The fling is accepted only on the last page, and only when its horizontal travel exceeds
		 * its vertical travel.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// 只在pager处于最后一页时进行横向滑动监听
			if (viewPager.getAdapter().getCount()==(viewPager.getCurrentItem()+1)
					&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				// 横向滑动距离超过阈值
				if (e1.getX() - e2.getX() <= -flaggingWidth || e1.getX() - e2.getX() >= flaggingWidth) {
					// 手指从右向左方向滑动
					if (e1.getX() - e2.getX() >= flaggingWidth) {
						//跳转主页
						goToMainActivity();
						// For example, e1.x = 900 and e2.x = 500 gives 400 ≥ 270, so the guide is
						// left. A rightward swipe of 400 px passes the outer threshold but not
						// this check, and so falls through to false.
						return true;
					}
				}
			}
			return false;
		}

	}

	//跳转主页
	private void goToMainActivity(){
		String city_name = PreferencesUtils.getString(this, "city_name");
		String city_code = PreferencesUtils.getString(this, "city_code");
		// If either the saved city name or the saved city code is blank, the city picker is opened
		// with the "WelcomeActivity" flag; otherwise MainActivity is opened. In both cases the
		// activity stack is then cleared.
		if(StringUtils.isBlank(city_name) || StringUtils.isBlank(city_code)){
			Intent mainIntent = new Intent(this, SelectCityActivity.class);
			mainIntent.putExtra("flag", "WelcomeActivity");
			this.startActivity(mainIntent);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// 清空Activity栈，关闭所有Activity
		AppManager.getAppManager().finishAllActivity();
		finish();
	}
}
