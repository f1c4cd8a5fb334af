/*
 * Shows the current user's completed hotel orders in a pull-to-refresh list. onCreateView inflates
 * and wires the layout only once, then starts a pull-down refresh. That refresh fetches orders
 * with the Volley-based EncryptGetRequest, by user id when one is stored and otherwise by phone. A
 * successful response rebuilds HotelOrderAdapter from the parsed orders. An empty, unreadable or
 * failed response clears the list and puts the list view into its no-data or network-error state.
 * Tapping an order either toggles its cancel control, when the "showStatus" preference is set, or
 * opens HotelOrdersDetailActivity.
 */
package com.welvemex.hotel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.BaseFragment;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.activity.HotelOrdersActivity;
import com.welvemex.hotel.activity.HotelOrdersDetailActivity;
import com.welvemex.hotel.adapter.HotelOrderAdapter;
import com.welvemex.hotel.bean.HotelOrderBean;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotelOrderDoneFragment extends BaseFragment {
	/**
	 * Used both as the log tag and as the page name reported to the analytics agent in onResume
	 * and onPause.
	 */
	private String TAG = HotelOrderDoneFragment.class.getSimpleName();
	private View layoutView;
	HotelOrdersActivity mActivity;
	HotelOrderAdapter mHotelOrderAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	String userId = "";
	/**
	 * Sent as the style parameter of both order-list requests.
	 */
	String style = "1";
	String phone = "";
	String orderStatus = "";

	private List<HotelOrderBean> orderList = new ArrayList<HotelOrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (HotelOrdersActivity) getActivity();
		// The inflated layout is kept across view recreation, so lookups, listeners, user loading
		// and the first refresh all happen only the first time.
		if (null == layoutView) {
			layoutView = inflater.inflate(R.layout.fragment_hotel_order_done, container, false);
			findViewById();
			setListener();
			init();
			initListView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		// A cached view may still belong to the previous container, and returning it while it has
		// a parent would fail when it is added again.
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period is recorded under TAG.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		mPullToRefreshListView = (PullToRefreshListView) layoutView.findViewById(R.id.have_done_Lv);
		// Pull-up loading is turned off in favour of scroll loading. onPullUpToRefresh is empty,
		// and processHotelOrderList reports no more data.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);// 设置滚动更新时，此处为true
	}

	@Override
	protected void setListener() {
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				haveDone_LvOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(haveDone_LvOnRefreshListener);
	}

	@Override
	protected void init() {
		// Stored user id and phone are read once, from preferences. A blank id becomes "", which
		// sends refreshes down the phone path.
		User user = PreferencesUtils.getUserInfo(mActivity);
		if (!StringUtils.isBlank(user.id)) {
			userId = user.id;
		} else {
			userId = "";
		}
		phone = PreferencesUtils.getString(mActivity, "phone");
	}

	PullToRefreshBase.OnRefreshListener<ListView> haveDone_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		/** 下拉刷新 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Requests by user id when the id is non-empty, and also when no phone is stored.
			// Otherwise it requests by phone.
			if ((userId != null && !userId.equals("")) || phone == null) {
				requestHaveDoneDataFromUserId(userId, style);
			} else {
				requestHaveDoneDataFromPhone(style, phone);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	AdapterView.OnItemClickListener haveDone_LvOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The item comes from the list's own adapter, so the position maps directly to the
			// tapped order.
			HotelOrderBean hotelOrderBean = (HotelOrderBean) parent.getAdapter().getItem(position);
			LogUtils.i(TAG, " hotelOrderBean:" + hotelOrderBean);
			if (hotelOrderBean != null) {
				// When the "showStatus" preference is true, a tap only toggles the row's cancel
				// control, refreshes the list and resets the flag. The next tap then opens the
				// order details.
				if (PreferencesUtils.getBoolean(mActivity, "showStatus")) {
					mHotelOrderAdapter.showOrHideCancel(v);
					mPullToRefreshListView.doPullRefreshing(true, 300);
					PreferencesUtils.putBoolean(mActivity, "showStatus", false);
				} else {
					Intent intent = new Intent(mActivity, HotelOrdersDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderNumber", hotelOrderBean.getOrderNumber());
					bundle.putString("orderStatus", hotelOrderBean.getOrderStatus());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * 初始化listview
	 */

	private void initListView() {
		// The refreshable ListView is kept for initHotelAdapter. The pull-down refresh then issues
		// the first request through haveDone_LvOnRefreshListener.
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	/**
	 * 通过userid获取已经完成数据
	 * 
	 * @param userId
	 * @param style
	 */
	private void requestHaveDoneDataFromUserId(String userId, String style) {
		// Parameters are built from the user id and style, and the fixed order-list endpoint
		// receives them through EncryptGetRequest.
		HashMap<String, String> params = RequestParamsHelper.getOrderListParams(userId, style);
		EncryptGetRequest reqGet = new EncryptGetRequest("https://api.hotel-orders.example/?act=hotel&op=getHotelOrderList",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG, "response:" + response);
						if (response != null) {
							try {
								String sta = response.getString("sta");
								// Only sta equal to "1" counts as success. Any other value, a
								// missing key or a parse error clears the list and shows the
								// no-data state.
								if (!StringUtils.isBlank(sta) && sta.equals("1")) {
									List<HotelOrderBean> mHotelOrderBean = HotelOrderBean
											.parse(response);
									// orderList is replaced before initHotelAdapter, so the new
									// adapter is built on the freshly parsed list before
									// processHotelOrderList fills it.
									orderList = mHotelOrderBean;
									initHotelAdapter();
									processHotelOrderList(mHotelOrderBean);
								} else {
									// 暂无数据
									// 清除之前的列表
									if (mHotelOrderAdapter != null) {
										mHotelOrderAdapter.clear();
									}
									mPullToRefreshListView.onPullDownRefreshComplete();
									mPullToRefreshListView.onPullUpRefreshComplete();
									mPullToRefreshListView.setNotNavilableData();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (mHotelOrderAdapter != null) {
									mHotelOrderAdapter.clear();
								}
								mPullToRefreshListView.onPullDownRefreshComplete();
								mPullToRefreshListView.onPullUpRefreshComplete();
								mPullToRefreshListView.setNotNavilableData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						// The adapter is rebuilt before clear() is called, so this path works even
						// when no response has ever arrived.
						initHotelAdapter();
						// 清除之前的列表
						mHotelOrderAdapter.clear();
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setNetworkError();
						ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(
								R.string.network_error));
					}
				});
		// The request is queued with this fragment as its tag in the application's shared queue.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/**
	 * 通过手机号获取已经完成数据
	 * 
	 * @param style
	 * @param guestMobile
	 */
	private void requestHaveDoneDataFromPhone(String style, String guestMobile) {
		// Same handling as the user id request. Only the parameters differ: style and the guest's
		// mobile number.
		HashMap<String, String> params = RequestParamsHelper.getOrderListParams1(style, guestMobile);
		EncryptGetRequest reqGet = new EncryptGetRequest("https://api.hotel-orders.example/?act=hotel&op=getHotelOrderList",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d(TAG, "response:" + response);
						if (response != null) {
							try {
								String sta = response.getString("sta");
								if (!StringUtils.isBlank(sta) && sta.equals("1")) {
									List<HotelOrderBean> mHotelOrderBean = HotelOrderBean
											.parse(response);
									orderList = mHotelOrderBean;
									initHotelAdapter();
									processHotelOrderList(mHotelOrderBean);
								} else {
									// 暂无数据
									// 清除之前的列表
									if (mHotelOrderAdapter != null) {
										mHotelOrderAdapter.clear();
									}
									mPullToRefreshListView.onPullDownRefreshComplete();
									mPullToRefreshListView.onPullUpRefreshComplete();
									mPullToRefreshListView.setNotNavilableData();
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (mHotelOrderAdapter != null) {
									mHotelOrderAdapter.clear();
								}
								mPullToRefreshListView.onPullDownRefreshComplete();
								mPullToRefreshListView.onPullUpRefreshComplete();
								mPullToRefreshListView.setNotNavilableData();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						initHotelAdapter();
						// 清除之前的列表
						mHotelOrderAdapter.clear();
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setNetworkError();
						ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(
								R.string.network_error));
					}
				});
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/**
	 * Clears the adapter and ends any running refresh, then appends the orders when there are any.
	 * Because has-more-data is always set to false, scroll loading never asks for another page.
	 */
	private void processHotelOrderList(List<HotelOrderBean> hotelOrderBean) {
		// 清除之前的列表
		mHotelOrderAdapter.clear();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if (hotelOrderBean != null && hotelOrderBean.size() > 0) {
			mHotelOrderAdapter.appendToList(hotelOrderBean);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}
		// 没有更多数据
		mPullToRefreshListView.setHasMoreData(false);
	}

	/**
	 * 初始化已经完成选项卡的listview
	 */
	private void initHotelAdapter() {
		// Each call creates a new adapter over orderList and makes the list visible again.
		mHotelOrderAdapter = new HotelOrderAdapter(mActivity, orderList);
		mListView.setAdapter(mHotelOrderAdapter);
		mPullToRefreshListView.setVisibility(View.VISIBLE);
	}
}
