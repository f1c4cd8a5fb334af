package com.welvemex.dividend.adapter;

import android.view.View;

import com.welvemex.redpacket.adapter.RedPacketPagerAdapter;

import java.util.List;

/**
 * Pages of the dividend screen: each page is one of the four given list views, in list order.
 * The same pager of ready-made views as the red packet screen's.
 */
public class DividendPagerAdapter extends RedPacketPagerAdapter {

	public DividendPagerAdapter(List<? extends View> views) {
		super(views);
	}
}
