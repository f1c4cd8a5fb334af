/*
 * A list page inside HotelSearchActivity that shows the hot business areas the host already holds.
 * onAttach keeps the host, onCreateView inflates the layout once and reuses it, and init fills the
 * adapter from the host's list. A tap hands the chosen area's name and id back through
 * finishSearch.
 */
package com.welvemex.hotel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvemex.base.BaseFragment;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelSearchActivity;
import com.welvemex.hotel.adapter.HotelHotBusinessAdapter;
import com.welvemex.hotel.bean.HotelSearchCBDBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the hot business areas (CBD) that the host HotelSearchActivity has loaded and passes the
 * chosen area's name and id back to it. The counterpart of HotelSearchAreaFragment.
 */
public class HotelHotBusinessFragment extends BaseFragment {

	private HotelSearchActivity mActivity;

	private ListView mListView;
	private View layoutView;

	private List<HotelSearchCBDBean> dataList = new ArrayList<HotelSearchCBDBean>();
	private HotelHotBusinessAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if attached to any other activity, since the host type is
		// fixed.
		mActivity = (HotelSearchActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, so views, listener and adapter are
		// set up only on the first call.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_search_list, container, false);
			findViewById();
			setListener();
			init();
		}
		// A reused view may still sit in its old container, and a view with a parent cannot be
		// added again.
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	protected void findViewById() {
		mListView = (ListView) layoutView.findViewById(android.R.id.list);
	}

	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly; it matches the rows because the adapter
				// was filled from this same list.
				HotelSearchCBDBean cbd = dataList.get(position);
				// The third argument is passed as null for a business area choice.
				mActivity.finishSearch(cbd.getCbd_name(), cbd.getCbd_id(), null);
			}
		});
	}

	@Override
	protected void init() {
		// the host loads the hot areas before it builds its pages
		dataList = mActivity.getCBDlist();
		// Falls back to an empty list so the adapter and the click handler never see null.
		if (dataList == null) {
			dataList = new ArrayList<HotelSearchCBDBean>();
		}
		mAdapter = new HotelHotBusinessAdapter(mActivity);
		// Clears before appending so a second init does not double the rows.
		mAdapter.clear();
		mAdapter.appendToList(dataList);
		mListView.setAdapter(mAdapter);
	}
}
