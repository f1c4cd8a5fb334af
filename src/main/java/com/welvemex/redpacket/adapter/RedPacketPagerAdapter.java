package com.welvemex.redpacket.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the red packet screen: each page is one of the given list views (unused, used,
 * expired), in list order.
 */
public class RedPacketPagerAdapter extends PagerAdapter {

	private List<? extends View> mViews;

	public RedPacketPagerAdapter(List<? extends View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
