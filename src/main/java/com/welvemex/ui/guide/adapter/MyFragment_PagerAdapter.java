/*
 * Feeds a ViewPager from a list of fragments: page n is the fragment at index n, and the page
 * count is the list size. The list is held by reference, so a null list makes getCount throw.
 */
package com.welvemex.ui.guide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页: one page per fragment of the list, in list order
 */
public class MyFragment_PagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MyFragment_PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
