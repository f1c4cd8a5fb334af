package com.welvemex.hotel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welvemex.movie.adapter.MovieViewPaperAdapter;

import java.util.ArrayList;

/**
 * The hotel orders pager: the same fragment pager as the movie one (it also serves the hotel
 * search), including its OnExtraPageChangeListener.
 */
public class HotelViewPaperAdapter extends MovieViewPaperAdapter {

	public HotelViewPaperAdapter(FragmentManager fragmentManager, ViewPager viewPager, ArrayList<Fragment> fragments) {
		super(fragmentManager, viewPager, fragments);
	}
}
