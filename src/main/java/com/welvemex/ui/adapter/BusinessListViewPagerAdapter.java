/*
 * Pages a ViewPager through views built beforehand. Each page is the view at that index in the
 * list: it is added to the pager when shown, removed when destroyed, and the view itself is the
 * page key. The list is held by reference, not copied.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager over ready-made views, one page per view
 */
public class BusinessListViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> views;

	public BusinessListViewPagerAdapter(Context context, List<View> views) {
		this.mContext = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
