/*
 * Shows the goods of one shop in a pull-to-refresh list and a title bar with the shop's name,
 * reservation count and distance, all passed in through the intent. Pages of 10 goods are fetched
 * with an encrypted GET request. The Volley callback parses each reply and wraps it in a Message
 * whose what code (128 goods, 34 empty, 32 server message, 129 network failure) tells mHandler how
 * to update the adapter, the list footer state and the title bar. When the intent's count is "0",
 * the screen forwards straight to BusinessDetails and closes. Otherwise it sets up the list and
 * also opens BusinessDetails on top through gotoActivity.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.BustinessTogetherListAdapter;
import com.welvemex.book.bean.BusinessDetailsListBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessTogether extends BaseActivity {

	private static final String TAG = BusinessTogether.class.getSimpleName();
	private TextView businesstogether_distance_count_Tv, businesstogether_resveration_count_Tv,
	        businesstogether_title_Tv, businesstogether_distance_Tv;
	private PullToRefreshListView mListView;
	private BustinessTogetherListAdapter mAdapter;
	/**
	 * Holds the most recently parsed page only; the adapter keeps the accumulated rows.
	 */
	private List<BusinessDetailsListBean> mList = null;
	/**
	 * All come from intent extras in init and may be null; count is shown as the reservation
	 * count, and "0" makes the screen forward to BusinessDetails.
	 */
	private String count, distance, title, mShopID, cooperate_card_type;
	private ImageView back_Llyt;
	private ImageView go_shop_detail_Iv;
	private RelativeLayout businesstogetherl_title_Rlyt;

	/**
	 * Start at 0.0, and init passes the current value as the getDoubleExtra default, so a missing
	 * extra leaves 0.0.
	 */
	private double mLatitude, mLongitude;
	private String parentCategoryId;
	private String parentCategoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_together);
		findViewById();
		setListener();
		// init reads the views found above, so findViewById must run first.
		init();
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView)this.findViewById(R.id.listView);
		mListView.getListView().setDividerHeight(0);
		businesstogether_distance_count_Tv = (TextView)this.findViewById(R.id.businesstogether_distance_count_Tv);
		go_shop_detail_Iv = (ImageView)this.findViewById(R.id.go_shop_detail_Iv);
		businesstogether_resveration_count_Tv = (TextView)this
		        .findViewById(R.id.businesstogether_resveration_count_Tv);
		back_Llyt = (ImageView)this.findViewById(R.id.back_Iv);
		businesstogetherl_title_Rlyt = (RelativeLayout)this.findViewById(R.id.businesstogetherl_title_Rlyt);
		businesstogether_title_Tv = (TextView)this.findViewById(R.id.businesstogether_title_Tv);

		businesstogether_distance_Tv = (TextView)findViewById(R.id.businesstogether_distance_Tv);

		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		// Item taps come from the inner ListView, while refresh events go to the wrapper.
		mListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		mListView.setOnRefreshListener(listViewOnRefreshListener);

		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Unlike the forward in init, this launch leaves out the coordinates.
		go_shop_detail_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BusinessDetails.class);
				intent.putExtra("shopId", mShopID);
				intent.putExtra("distance", distance);
				intent.putExtra("parentCategoryId", parentCategoryId);
				intent.putExtra("parentCategoryName", parentCategoryName);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		count = getIntent().getStringExtra("count");
		distance = getIntent().getStringExtra("distance");
		title = getIntent().getStringExtra("title");
		mShopID = getIntent().getStringExtra("shopId");
		mLongitude = getIntent().getDoubleExtra("mLongitude", mLongitude);
		mLatitude = getIntent().getDoubleExtra("mLatitude", mLatitude);
		cooperate_card_type = getIntent().getStringExtra("cooperate_card_type");

		parentCategoryId = getIntent().getStringExtra("parentCategoryId");
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		System.out.println("到这里没==" + count);
		// A null or blank count takes the list path.
		if ((!StringUtils.isBlank(count)) && count.equals("0")) {
			System.out.println("进来了");
			Intent intent = new Intent(this, BusinessDetails.class);
			intent.putExtra("shopId", mShopID);
			intent.putExtra("mLongitude", mLongitude);
			intent.putExtra("mLatitude", mLatitude);
			intent.putExtra("distance", distance);

			intent.putExtra("parentCategoryId", parentCategoryId);
			intent.putExtra("parentCategoryName", parentCategoryName);
			// finish right after starting means this screen never shows for a count of "0".
			startActivity(intent);
			finish();

		} else {

			LogUtils.i(TAG, "mShopID " + mShopID);

			mAdapter = new BustinessTogetherListAdapter(this);
			mListView.getRefreshableView().setAdapter(mAdapter);
			// No request is sent directly here; httpRequest is only ever called from the refresh
			// listener.
			mListView.doPullRefreshing(true, 0);
			gotoActivity();
		}
	}

	/** ListView的点击事件 */
	AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			BusinessDetailsListBean bean = (BusinessDetailsListBean)parent.getAdapter().getItem(position);
			if (bean != null) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ReservationDetail.class);

				intent.putExtra("commodityId", bean.getCommodityId());
				intent.putExtra("distance", distance);
				intent.putExtra("parentCategoryId", parentCategoryId);
				intent.putExtra("parentCategoryName", parentCategoryName);
				startActivity(intent);

			}
		}
	};

	/** ListView的刷新事件 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			request_refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is derived from the rows held, with integer division: 20 rows give
			// page 20 / 10 + 1 = 3, and 25 rows also give page 3.
			int curpage = mAdapter.getCount() / 10 + 1;
			httpRequest(7, curpage);
		}
	};

	/**
	 * 请求网络列表数据 ：下拉刷新
	 */
	private void request_refresh() {
		// Type 6 marks a refresh, so the handler clears the adapter before adding page 1.
		httpRequest(6, 1);
	}

	/**
	 * rueqestType is 6 for refresh or 7 for load-more and travels back to the handler in arg2; the
	 * page size of 10 here must match the divisor in onPullUpToRefresh and the check in mHandler.
	 */
	private void httpRequest(final int rueqestType, int curpage) {
		HashMap<String, String> params = RequestParamsHelper.getBusinessTogetherParams(mShopID, curpage, 10);
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop-service.example/?act=goods&op=getGoodsByStoreId", params,
		        new Response.Listener<JSONObject>() {
			        @Override
			        public void onResponse(JSONObject response) {
				        if (response != null) {
					        Message m = Message.obtain();
					        // The title bar is shown before parsing; the 32, 34 and 129 cases in
					        // mHandler hide it again.
					        businesstogetherl_title_Rlyt.setVisibility(View.VISIBLE);
					        // 填充数据
					        mList = BusinessDetailsListBean.parse(response);

					        // sta, msg and total are read as static fields of
					        // BusinessDetailsListBean after parse, not from the returned list.
					        if (BusinessDetailsListBean.sta.equals("1")) { // 商品成功
						        m.what = 128;
						        int currentSize = 0; // 条目总数
						        if (mList.size() > 0) {
							        BusinessDetailsListBean bean = mList.get(0);
							        // total is the server's overall item count, not the size of
							        // this page, so mHandler can tell whether more pages remain.
							        currentSize = BusinessDetailsListBean.total;
						        } else {
							        currentSize = 0;
							        m.what = 34;// 没有数据
						        }
						        m.arg1 = currentSize; // 将currentSize传过去是为了判断是否还有更多
						        // 6代表刷新
						        // 7代表加载更多
						        m.arg2 = rueqestType;
						        m.obj = mList;
						        mHandler.sendMessage(m);
					        } else {
						        String errorMsg = BusinessDetailsListBean.msg;
						        m.obj = errorMsg;
						        m.what = 32;
						        mHandler.sendMessage(m);
					        }
				        } else {
					        // A null reply is handled the same way as a Volley error.
					        mHandler.sendEmptyMessage(129);
				        }
			        }
		        }, new Response.ErrorListener() {

			        @Override
			        public void onErrorResponse(VolleyError error) {
				        LogUtils.e(TAG, "VolleyError: " + error);
				        mHandler.sendEmptyMessage(129);
			        }
		        });

		// The request is queued with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(req, BusinessTogether.this);
	}

	/**
	 * 处理数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean hasMoreData = true;
			switch (msg.what) {
			case 128:
				List<BusinessDetailsListBean> list = (List<BusinessDetailsListBean>)msg.obj;
				if (msg.arg2 == 6) {// 刷新
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(list);
					// Example: a total of 25 after page 1 leaves 10 rows, and 25 > 10 keeps
					// loading on; after page 3 the adapter holds 25 and loading stops. A total of
					// 10 or less always stops after the first page.
					if ((msg.arg1 > 10) && (msg.arg1 > mAdapter.getCount())) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
				} else {
					hasMoreData = false;
				}
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(hasMoreData);
				// The title bar is filled only after a successful page, from the intent values.
				initBusinessTogetherView();
				break;
			case 32:
				businesstogetherl_title_Rlyt.setVisibility(View.GONE);
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				String errorMsg = (String)msg.obj;
				// The server message is toasted only when it is non-empty.
				if (!StringUtils.isEmpty(errorMsg)) {
					ToastUtils.showOnceToast(getApplicationContext(), errorMsg);
				}
				break;
			case 129: // 网络错误
				businesstogetherl_title_Rlyt.setVisibility(View.GONE);
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				mListView.setNetworkError();
				break;
			case 34: // 网络正常，返回数据为空
				businesstogetherl_title_Rlyt.setVisibility(View.GONE);
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				// A refresh empties the list, and further loading is turned off.
				if (msg.arg2 == 6) {
					mAdapter.clear();
				}
				mListView.setHasMoreData(false);
				mListView.setNotNavilableData();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 合作商家标题栏
	 */
	private void initBusinessTogetherView() {

		businesstogether_resveration_count_Tv.setText(count);

		// A null, empty or "0" distance leaves the count text untouched and shows the other
		// distance view instead.
		if ((distance != null) && !distance.equals("") && !distance.equals("0")) {
			businesstogether_distance_count_Tv.setText(distance);
		} else {
			businesstogether_distance_Tv.setVisibility(View.VISIBLE);
		}

		// The title goes through StringUtils.checkIsNull before being shown.
		businesstogether_title_Tv.setText(StringUtils.checkIsNull(title));

	}

	/**
	 * Called from init on the list path, so BusinessDetails opens on top of this list right after
	 * the first load starts.
	 */
	public void gotoActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BusinessDetails.class);
		intent.putExtra("shopId", mShopID);
		intent.putExtra("distance", distance);
		intent.putExtra("parentCategoryId", parentCategoryId);
		intent.putExtra("parentCategoryName", parentCategoryName);
		startActivity(intent);
	}

}
