/*
 * Shows one tab of a hotel's details: opening time, facilities, introduction and a list of traffic
 * guide entries. It attaches only to an activity that implements ScrollableFragmentListener and
 * reports its tab index to it on create and detach. Views are looked up in onActivityCreated, and
 * the page stays empty until a caller passes a HotelDetailBean to reloadData. The first traffic
 * entry goes into a single text view and the rest feed mHotelBusAdapter. The bus ListView is then
 * given a fixed height equal to all its rows, so the root ScrollView scrolls the whole page, and
 * drag detection for the host goes through ScrollViewDelegate.
 */
package com.welvemex.hotel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.common.view.ScrollViewDelegate;
import com.welvemex.common.view.ScrollableFragmentListener;
import com.welvemex.common.view.ScrollableListener;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelDetailBean;

import java.util.ArrayList;

public class HotelDetailTabFragment extends BaseFragment implements ScrollableListener {

	/**
	 * Arguments key written by newInstance and read back in onCreate; a missing key gives index 0.
	 */
	protected static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";
	protected int mFragmentIndex;
	protected ScrollableFragmentListener mListener;
	private ScrollView mRootScrollView;
	private ScrollViewDelegate mScrollViewDelegate = new ScrollViewDelegate();

	private TextView mHotelOpenTime;
	private TextView mHotelSuite;
	private TextView mHotelDesc;
	private TextView mHotelTrafficDesc;
	private ListView mHotelBusListView;

	private HotelDetailBean mHotelDetailBean;
	private ArrayList<String> mTrafficInfoList = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ScrollableFragmentListener; any other host fails here
		// with a ClassCastException that names the activity.
		try {
			mListener = (ScrollableFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ScrollableFragmentListener");
		}
	}

	@Override
	public void onDetach() {
		// The host is told about the detach while mListener is still set, and only then is the
		// reference dropped.
		if (null != mListener) {
			mListener.onFragmentDetached(this, mFragmentIndex);
		}
		super.onDetach();
		mListener = null;
	}

	public static HotelDetailTabFragment newInstance(final int fragmentIndex) {
		final HotelDetailTabFragment fragment = new HotelDetailTabFragment();

		final Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_FRAGMENT_INDEX, fragmentIndex);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传递过来的数据
		final Bundle bundle = getArguments();
		if (null != bundle) {
			mFragmentIndex = bundle.getInt(BUNDLE_FRAGMENT_INDEX, 0);
		}
		// onAttach has already run by this point, so mListener is normally set and the host
		// receives the index read just above.
		if (null != mListener) {
			mListener.onFragmentAttached(this, mFragmentIndex);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hotel_detail_tab_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		// Runs from onActivityCreated, after onCreateView has inflated the layout, so getView() is
		// non-null here.
		mRootScrollView = (ScrollView) getView().findViewById(R.id.root);
		mHotelOpenTime = (TextView) getView().findViewById(R.id.hotel_detail_open_time);
		mHotelSuite = (TextView) getView().findViewById(R.id.hotel_detail_suite);
		mHotelDesc = (TextView) getView().findViewById(R.id.hotel_detail_desc);
		mHotelTrafficDesc = (TextView) getView().findViewById(R.id.hotel_detail_traffic_desc);
		mHotelBusListView = (ListView) getView().findViewById(R.id.bus_list);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {

	}

	/**
	 * Must be called after onActivityCreated, because it uses the views found there and getView().
	 * The bean's traffic guide list must not be null, since isEmpty() is called on it directly.
	 */
	public void reloadData(HotelDetailBean bean) {
		mHotelDetailBean = bean;
		mHotelOpenTime.setText(String.format(getString(R.string.hotel_tab_detail_open),
				mHotelDetailBean.getHotelOpening()));
		mHotelSuite.setText(mHotelDetailBean.getHotelFacilities());
		mHotelDesc.setText(mHotelDetailBean.getHotelIntroduction());
		LogUtils.d(TAG, mHotelDetailBean.toString());
		// When the bean's list has entries, mTrafficInfoList becomes that same list object, and
		// the adapter reads it on every getView.
		mTrafficInfoList = new ArrayList<String>();
		if (!mHotelDetailBean.getHotelTrafficGuideList().isEmpty()) {
			mTrafficInfoList = mHotelDetailBean.getHotelTrafficGuideList();
		}
		if (mTrafficInfoList.size() > 0) {
			mHotelTrafficDesc.setVisibility(View.VISIBLE);
			mHotelTrafficDesc.setText(mTrafficInfoList.get(0));
			// The split lines are shown only for two or more entries. With exactly one entry they
			// keep whatever visibility they had before.
			if(mTrafficInfoList.size() > 1){
				getView().findViewById(R.id.split_line_header).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.split_line_footer).setVisibility(View.VISIBLE);
			}
		}else{
			getView().findViewById(R.id.split_line_header).setVisibility(View.GONE);
			getView().findViewById(R.id.split_line_footer).setVisibility(View.GONE);
			mHotelTrafficDesc.setVisibility(View.GONE);
		}
		// Setting the adapter first matters, because getListViewHeightBasedOnChildren reads it
		// back from the ListView.
		mHotelBusListView.setAdapter(mHotelBusAdapter);
		ViewGroup.LayoutParams params = mHotelBusListView.getLayoutParams();
		params.height = getListViewHeightBasedOnChildren();
		mHotelBusListView.setLayoutParams(params);
	}

	/**
	 * View holder kept in the row's tag, so a recycled row skips findViewById.
	 */
	class Holder {
		TextView mHowLong;
	}

	// 第一条交通信息单独显示，列表从第二条开始
	private BaseAdapter mHotelBusAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.hotel_detail_bus_item, null);
				holder = new Holder();
				holder.mHowLong = (TextView) convertView.findViewById(R.id.howlong);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Row position p shows traffic entry p+1, because entry 0 is already in
			// mHotelTrafficDesc. For example, row 0 shows entry 1.
			holder.mHowLong.setText(mTrafficInfoList.get(position+1));
			holder.mHowLong.setTag(mTrafficInfoList.get(position+1));
			// The row's text is also stored as the tag of its TextView, and a click shows that
			// tag, trimmed, as a short toast.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.showShortToast(getActivity(), v.findViewById(R.id.howlong).getTag()
							.toString().trim());
				}
			});
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mTrafficInfoList.get(position+1);
		}

		@Override
		public int getCount() {
			// Returns one row fewer than the number of entries, and never a negative count. For
			// example, 3 entries give 2 rows, 1 entry gives 0 and an empty list gives 0.
			return Math.max(0, mTrafficInfoList.size() -1);
		}
	};

	/**
	 * Returns the pixel height needed to show every row at once, with no internal scrolling. It
	 * returns 0 when no adapter is set.
	 */
	public int getListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mHotelBusListView.getAdapter();
		if (listAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		// Each row view is built fresh and measured. For example, 3 rows of 40px with a 1px
		// divider give 120 + 1 × 2 = 122.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, mHotelBusListView);
			// Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, so each row reports its
			// natural height. A row whose size depends on its parent's width may therefore measure
			// differently than it does on screen.
			listItem.measure(0, 0);
			// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}
		// getDividerHeight()获取子项间分隔符占用的高度
		// 返回整个ListView完整显示需要的高度
		return totalHeight + mHotelBusListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
	}

	@Override
	public boolean isViewBeingDragged(MotionEvent event) {
		// Delegates to ScrollViewDelegate with the root ScrollView, so the host can tell whether
		// this tab is mid-drag.
		return mScrollViewDelegate.isViewBeingDragged(event, mRootScrollView);
	}
}
