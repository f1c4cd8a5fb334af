/*
 * Shows the current user's hotel orders in a pull-to-refresh list loaded from the server.
 * onCreateView inflates the layout once and then runs findViewById, setListener, init and
 * initListView in that order; the last step starts a refresh whose listener picks a request by
 * user id or by phone. A success response (sta "1") is parsed into orderList, wrapped in a new
 * adapter and shown by processHotelOrderList. Any other status, a parse failure or a network error
 * clears the list and shows a no-data or network-error state. A row click either hides the cancel
 * button or opens the order detail screen, depending on the "showStatus" preference.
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

public class HotelOrderOnGoingFragment extends BaseFragment{
	
	
	/**
	 * Used both as the log tag and as the page name sent to MobclickAgent in onResume/onPause, so
	 * both calls report the same page.
	 */
	private String TAG = HotelOrderOnGoingFragment.class.getSimpleName();

	private HotelOrdersActivity mActivity;
	/** 整個界面的布局 */
	private View layoutView;
	/**
	 * Static so freshListView can reach it without an instance; each findViewById call overwrites
	 * it, so freshListView refreshes the most recently created view.
	 */
	private static PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	/** 该页面显示的数据 */
	HotelOrderAdapter mHotelOrderAdapter;
	
	/**
	 * Never null after init: either the stored user id or "".
	 */
	String userId = "";
	/**
	 * Sent unchanged as the style argument of both order-list requests.
	 */
	String style = "2";
	String phone = "";
	String orderStatus = "";
	private List<HotelOrderBean> orderList = new ArrayList<HotelOrderBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (HotelOrdersActivity) getActivity();
		// The inflated view is kept across onCreateView calls, so setup and the first load run
		// only once per fragment instance.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_hotel_orders_ongoing, container, false);
			findViewById();
			setListener();
			init();
			initListView();
		}

		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		mPullToRefreshListView = (PullToRefreshListView) layoutView.findViewById(R.id.onGoing_Lv);
		// 上拉加载不可用
		mPullToRefreshListView.setPullLoadEnabled(false);
		// 滚动到底自动加载可用
		mPullToRefreshListView.setScrollLoadEnabled(true);

	}

	@Override
	protected void setListener() {
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(onGoing_LvOnItemClickListener);
		mPullToRefreshListView.setOnRefreshListener(onGoing_LvOnRefreshListener);
	}

	@Override
	protected void init() {
		// userId and phone are read only here, so a login change after the first onCreateView is
		// not picked up.
		User user = PreferencesUtils.getUserInfo(mActivity);
		if (!StringUtils.isBlank(user.id)) {
			userId = user.id;
		} else {
			userId = "";
		}
		phone = PreferencesUtils.getString(mActivity, "phone");
	}

	private void initListView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		// Starts a refresh from code, so the first load goes through onPullDownToRefresh just like
		// a user pull.
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	public static void freshListView() {
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	PullToRefreshBase.OnRefreshListener<ListView> onGoing_LvOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			
			// The phone request is used only when userId is "" and phone is non-null; e.g. userId
			// "" with phone null still takes the user-id branch and sends an empty id.
			if((userId != null && !userId.equals("")) || phone == null){
				
				requestOnGoingDataFromUserId(userId, style);
				
			} else {
				
				requestOnGoingDataFromPhone(style, phone);
				
			}
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}

	};
	/**
	 * item点击事件监听
	 * 
	 */
	AdapterView.OnItemClickListener onGoing_LvOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// Reading the item from the clicked view's adapter keeps positions correct if the list
			// adds header or footer views.
			HotelOrderBean hotelOrderBean = (HotelOrderBean) parent.getAdapter().getItem(position);
			LogUtils.i(TAG, " hotelOrderBean:" + hotelOrderBean);
			if (hotelOrderBean != null) {
				// 当前正在显示取消按钮时，切换取消按钮并刷新列表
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

	private void requestOnGoingDataFromUserId(String userId2, String style2) {

		HashMap<String, String> params = RequestParamsHelper.getOrderListParams(userId2, style2);

		// Volley delivers both listeners on the main thread, so they update views directly.
		EncryptGetRequest reqGet = new EncryptGetRequest("https://api.hotel-app.example/?act=hotel&op=getHotelOrderList", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d(TAG, "response:" + response);
				List<HotelOrderBean> mHotelOrderBean;
				try {
					if (response != null) {

						// A missing "msg" or "sta" key throws JSONException, which is caught below
						// and shows the no-data state.
						String msg = response.getString("msg");
						String sta = response.getString("sta");

						// Only an exact "1" counts as success; a blank or any other value leads to
						// the no-data state.
						if (!StringUtils.isBlank(sta) && sta.equals("1")) {

							mHotelOrderBean = HotelOrderBean.parse(response);

							// orderList must be replaced before initHotelAdapter, because the new
							// adapter is built around the current orderList.
							orderList = mHotelOrderBean;

							initHotelAdapter();
							processHotelOrderList(mHotelOrderBean);

						} else {
							// The adapter is still null if no response has succeeded yet.
							if (mHotelOrderAdapter != null) {
								mHotelOrderAdapter.clear();
							}
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
							// Both refresh indicators are ended first so the list does not stay in
							// a refreshing state behind the no-data view.
							mPullToRefreshListView.setNotNavilableData();

						}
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
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				// Building the adapter first guarantees clear() on the next line never sees null,
				// even when the first request fails.
				initHotelAdapter();
				mHotelOrderAdapter.clear();
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setNetworkError();
				ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
			}

		});
		// Queued with this fragment as the second argument, so the request can be matched to the
		// fragment.
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);

	}

	/**
	 * Same response handling as requestOnGoingDataFromUserId; only the parameters differ, and here
	 * style comes before phone.
	 */
	private void requestOnGoingDataFromPhone(String style, String phone2) {

		HashMap<String, String> params = RequestParamsHelper.getOrderListParams1(style, phone2);

		EncryptGetRequest reqGet = new EncryptGetRequest("https://api.hotel-app.example/?act=hotel&op=getHotelOrderList", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d(TAG, "response:" + response);
				List<HotelOrderBean> mHotelOrderBean;
				try {
					if (response != null) {

						String msg = response.getString("msg");
						String sta = response.getString("sta");

						if (!StringUtils.isBlank(sta) && sta.equals("1")) {

							mHotelOrderBean = HotelOrderBean.parse(response);

							orderList = mHotelOrderBean;

							initHotelAdapter();
							processHotelOrderList(mHotelOrderBean);

						} else {
							if (mHotelOrderAdapter != null) {
								mHotelOrderAdapter.clear();
							}
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
							mPullToRefreshListView.setNotNavilableData();

						}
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
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				initHotelAdapter();
				mHotelOrderAdapter.clear();
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setNetworkError();
				ToastUtils.showOnceLongToast(mActivity, mActivity.getResources().getString(R.string.network_error));
			}

		});
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);

	}

	/**
	 * 获取数据後刷新acapter 页面刷新
	 * 
	 * @param hotelOrderBean
	 */
	private void processHotelOrderList(List<HotelOrderBean> hotelOrderBean) {
		// Clears first so a reload replaces the old rows rather than adding to them; an empty or
		// null list leaves the adapter empty.
		mHotelOrderAdapter.clear();
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		if (hotelOrderBean != null && hotelOrderBean.size() > 0) {
			mHotelOrderAdapter.appendToList(hotelOrderBean);
			mPullToRefreshListView.onPullDownRefreshComplete();
			mPullToRefreshListView.onPullUpRefreshComplete();
		}

		// onPullUpToRefresh does nothing, so the whole list comes from one response and the list
		// is marked as having no more pages.
		mPullToRefreshListView.setHasMoreData(false);

	}

	private void initHotelAdapter() {

		// A new adapter is made on every call, so any adapter state such as shown cancel buttons
		// is dropped after each load.
		mHotelOrderAdapter = new HotelOrderAdapter(mActivity, orderList);
		mListView.setAdapter(mHotelOrderAdapter);
		mPullToRefreshListView.setVisibility(View.VISIBLE);
	}

}
