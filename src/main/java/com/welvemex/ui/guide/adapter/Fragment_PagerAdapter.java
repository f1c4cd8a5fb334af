/*
 * Supplies a pager with a single page, built by Fragment_Viewpager.newInstance from a 1-based
 * index, and gives that first page the full width.
 */
package com.welvemex.ui.guide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welvemex.ui.guide.fragment.Fragment_Viewpager;

public class Fragment_PagerAdapter extends FragmentPagerAdapter {



	/** 这是viewPager中Fragment的个数 */
	private static final int NB_FRAGMENT = 1;

	public Fragment_PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		// The index passed is 1-based: position 0 becomes newInstance(1).
		return Fragment_Viewpager.newInstance(position+1);
	}

	@Override
	public int getCount() {
		return NB_FRAGMENT;
	}


	/**
	 * Position 0 returns 1f; any other position falls back to FragmentPagerAdapter's default
	 * width. With a count of 1, only position 0 is ever requested.
	 */
	@Override
	public float getPageWidth(int position) {
		// 第一页占满整个宽度
		return position==0?1f:super.getPageWidth(position) ;
	}
}
