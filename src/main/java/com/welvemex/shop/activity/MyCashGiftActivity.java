/*
 * Shows the logged-in user's points orders in a pull-to-refresh list, 10 per page. init reads the
 * stored user, attaches the adapter and starts a pull-down refresh, which asks for page 1 as type
 * 6. Scroll-loading asks for the next page as type 7. httpRequest parses each response and posts a
 * message to mHandler: what holds the outcome, arg1 the server total and arg2 the request type.
 * mHandler then clears or appends rows, works out whether more pages exist and ends both refresh
 * indicators.
 */
package com.welvemex.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.adapter.MyCashGiftAdapter;
import com.welvemex.shop.bean.MyCashGiftBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyCashGiftActivity extends BaseActivity {
	private static final String TAG = MyCashGiftActivity.class.getSimpleName();
	private LinearLayout goback_rl;
	private User user;
	/**
	 * Holds the most recently parsed page only; each response replaces it.
	 */
	private List<MyCashGiftBean> mList = null;
	private PullToRefreshListView mListView;
	private ListView myListView;
	private MyCashGiftAdapter mAdapter;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycash_gift);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mListView = (PullToRefreshListView) findViewById(R.id.cash_gift_Lv);
		myListView=mListView.getListView();
		myListView.setDivider(null);
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		// Pull-up loading is off and scroll loading is on, so more pages are requested by
		// scrolling rather than by pulling up.
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		mListView.setOnRefreshListener(listViewOnRefreshListener);

		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	// request type 6: refresh first page, 7: load next page (10 items per page)
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			request_refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is worked out from the rows already shown, e.g. 20 rows gives 20 / 10
			// + 1 = page 3.
			int page = (mAdapter.getCount() / 10) + 1;
			httpRequest(7, page);
		}
	};

	@Override
	protected void init() {
		user = PreferencesUtils.getUserInfo(this);
		mAdapter = new MyCashGiftAdapter(this, mListView);
		mListView.getRefreshableView().setAdapter(mAdapter);
		// The first load runs through the same pull-down refresh path as a manual refresh.
		mListView.doPullRefreshing(true, 0);
	}

	private void request_refresh() {
		httpRequest(6, 1);
	}

	private void httpRequest(final int rueqestType, final int page) {
		// The page size of 10 must match the divisor used to work out the next page.
		HashMap<String, String> params = RequestParamsHelper.getCashGiftParams(user.id, page, 10);
		EncryptGetRequest req =new EncryptGetRequest("http://api.shop.example/?act=points&op=memberPointsOrder", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					LogUtils.i("test", "response: " + response.toString());
					mList = MyCashGiftBean.parse(response);
					Message m = Message.obtain();
					m.arg2 = rueqestType;
					String errorMsg = MyCashGiftBean.msg;
					// sta "1" with rows gives 1 and the total in arg1. sta "1" with no rows, or
					// sta "0", gives 34. Any other sta gives 32 with the server message.
					if (MyCashGiftBean.sta.equals("1")) {
						m.what = 1;
						if (mList.size() > 0) {
							mList.get(0);
							m.arg1 = MyCashGiftBean.total;
						}else {
							m.arg1 = 0;
							m.what=34;
						}
						m.arg2 = rueqestType;
						m.obj = mList;
					} else if ("0".equals(MyCashGiftBean.sta)) {
						m.what = 34;
						m.obj = errorMsg;
					} else {
						m.obj = errorMsg;
						m.what = 32;
					}
					mHandler.sendMessage(m);

				} else {
					// A null response is handled the same way as a Volley error.
					mHandler.sendEmptyMessage(3);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				mHandler.sendEmptyMessage(3);
			}
		});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	// 1: list loaded, 3: network error, 32: server error message, 34: no data
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				boolean hasMore = true;
				List<MyCashGiftBean> list = (List<MyCashGiftBean>) msg.obj;
				// A refresh (type 6) empties the adapter before the new first page is appended.
				if (msg.arg2 == 6) {
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(list);
					// More pages are reported only when the total is above 10 and above the rows
					// now shown. E.g. with a total of 25, 20 rows gives true and 25 rows gives
					// false.
					hasMore = msg.arg1 > 10
							&& msg.arg1 > mAdapter.getCount() ? true : false;
				} else {
					hasMore = false;
				}
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				mListView.setHasMoreData(hasMore);

				break;
			case 32:
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				String errorMsg = (String) msg.obj;
				if(!StringUtils.isEmpty(errorMsg)){
					ToastUtils.showOnceToast(getApplicationContext(), errorMsg);
				}
				break;
			case 3:
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				mListView.setNetworkError();
				break;
			case 34:
				mListView.onPullDownRefreshComplete();
				mListView.onPullUpRefreshComplete();
				// An empty result during load-more (type 7) keeps the rows already shown; after a
				// refresh the list is emptied.
				if (msg.arg2 != 7)
					mAdapter.clear();
				mListView.setHasMoreData(false);
				mListView.setNotNavilableData();
				break;
			default:
				break;
			}
		};
	};
}
