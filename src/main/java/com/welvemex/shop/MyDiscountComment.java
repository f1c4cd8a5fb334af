/*
 * Shows the comments on one discount in a pull-to-refresh list and loads them from the server ten
 * at a time. onCreate runs findViewById, init, setListener and initListView in that order: init
 * and setListener use the found views, and initListView calls doPullRefreshing only after
 * setListener has registered the refresh listener. Each load goes through requestCommentDate,
 * which queues an EncryptGetRequest and turns the reply into one Message. That message holds a
 * result code in what and the request type in arg2, 6 for a refresh and 7 for a further page.
 * UIHandler then updates the adapter and the list's loading state.
 */
package com.welvemex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.adapter.MyDiscountCommentAdapter;
import com.welvemex.shop.bean.MyDiscountCommentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyDiscountComment extends BaseActivity {

	/**
	 * Replaced by each parsed reply and handed to UIHandler as msg.obj; the rows on screen are
	 * held by mAdapter.
	 */
	private List<MyDiscountCommentBean> commentList = new ArrayList<MyDiscountCommentBean>();

	private MyDiscountCommentAdapter mAdapter;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private String discountId; // 优惠信息ID
	/**
	 * Stays null unless a non-empty "userID" extra was given, and is sent with every comment
	 * request.
	 */
	private String userId;

	private LinearLayout goback_rl; // 返回
	private RelativeLayout write_comment; // 写下评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_comment);
		findViewById();
		init();
		setListener();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads the first page as a refresh (type 6, page 0, ten
		// rows), so the list is fetched again after coming back from ShopCommentActivity.
		requestCommentDate(6,
				discountId, 0, 10);
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) this.findViewById(R.id.goback_rl);
		write_comment = (RelativeLayout) this.findViewById(R.id.write_comment);
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.listView);
		// 设置PullRefreshListView上提加载时的加载提示
		mPullToRefreshListView.setPullLoadEnabled(false);
		// 设置PullRefreshListView可点击加载数据
		mPullToRefreshListView.setClickLoadEnabled(true);
		// 设置PullRefreshListView滚动到底自动加载数据
		mPullToRefreshListView.setScrollLoadEnabled(false);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		write_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the comment editor with this discount's id under "discountId".
				Intent intent = new Intent(MyDiscountComment.this,
						ShopCommentActivity.class);
				intent.putExtra("discountId", discountId);
				startActivity(intent);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
	}

	@Override
	protected void init() {
		// A non-empty "userID" hides the write button and sends that id with the request.
		// Otherwise userId stays null. A "discountId" extra asks for that discount's comments.
		discountId = getIntent().getStringExtra("discountId");
		if (null != getIntent().getStringExtra("userID")
				&& !getIntent().getStringExtra("userID").equals("")) {
			write_comment.setVisibility(View.GONE);
			userId = getIntent().getStringExtra("userID");
		} else {
			write_comment.setVisibility(View.VISIBLE);
		}
	}

	private void initListView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new MyDiscountCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	private void requestCommentDate(final int rueqestType,
			String discountId, final int page, final int pageSize) {

		// The page and page size travel as strings alongside discountId and the userId field. Each
		// reply or error posts exactly one message to UIHandler.
		HashMap<String, String> params = RequestParamsHelper
				.getDiscountCommentListParams(discountId, userId,
						String.valueOf(page), String.valueOf(pageSize));

		EncryptGetRequest reqGet = new EncryptGetRequest(
				"http://api.coupon-app.example/?act=discount&op=getDiscountComment", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if (null != response) {
							commentList = MyDiscountCommentBean
									.parse(response);
							Message msg = Message.obtain();
							// arg2 is set before the branches so every code, including 34 and 32,
							// carries the request type; case 34 needs it to tell a further-page
							// request from a refresh.
							msg.arg2 = rueqestType;
							String errorMsg = MyDiscountCommentBean.msg;
							// A status of "1" with rows goes to 1. A status of "1" with no rows,
							// or "0", goes to 34. Any other status goes to 32.
							if ("1".equals(MyDiscountCommentBean.sta)) {
								if (commentList.size() > 0) {
									msg.what = 1;
									// arg1 carries MyDiscountCommentBean.total, which the handler
									// compares with 10 and with the adapter's row count to decide
									// whether more pages remain.
									msg.arg1 = MyDiscountCommentBean.total;
									msg.arg2 = rueqestType;
									msg.obj = commentList;
								}else if(commentList.size() == 0){
									msg.what = 34;
								}
							}else if("0".equals(MyDiscountCommentBean.sta)){
								msg.what = 34;
								msg.obj = errorMsg;
							} else {
								msg.obj = errorMsg;
								msg.what = 32;
							}
							UIHandler.sendMessage(msg);
						} else {
							// A null reply is handled like a network failure, as code 3.
							UIHandler.sendEmptyMessage(3);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						// Volley errors also end as code 3, so the list leaves its loading state
						// and shows the network error.
						UIHandler.sendEmptyMessage(3);
					}
				});

		BaseApplication.getInstance()
				.addToRequestQueue(reqGet, MyDiscountComment.this);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When rows are already shown, the list jumps to the top before reloading, so the
			// refreshed first page is seen from its start.
			if (mAdapter != null && mAdapter.getCount() > 0
					&& mPullToRefreshListView != null) {
				mPullToRefreshListView.getRefreshableView()
						.setSelection(0);
			}
			// 下拉刷新数据并显示
			requestCommentDate(6,
					discountId, 0, 10);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 如果有更多数据，上拉显示更多数据
			int pageIndex = (mAdapter.getCount() / 10) + 1;
			LogUtils.e(TAG, "----------" + pageIndex);
			requestCommentDate(7, discountId,
					pageIndex, 10);
		}
	};

	/**
	 * Created as an instance field while the activity is built on the main thread, so it uses the
	 * main looper and handleMessage may touch views.
	 */
	private Handler UIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1 carries a non-empty page. A refresh (arg2 6) drops the old rows first, and a
			// further page is appended.
			case 1:
				boolean hasVisible = true;
				List<MyDiscountCommentBean> list = (List<MyDiscountCommentBean>) msg.obj;
				if (msg.arg2 == 6) {
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(list);
					// More pages remain only while total is at least 10 and above the rows shown.
					// With a total of 25, more remain after 10 rows and none after 25. With a
					// total of 7, none remain after the first page.
					if (msg.arg1 < 10
							|| msg.arg1 <= mAdapter.getCount()) {
						hasVisible = false;
					}
				} else {
					hasVisible = false;
				}

				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(hasVisible);
				break;
			case 3: // 更新UI：网络错误
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				// Puts the list into its network-error state and shows the network_error text
				// once.
				mPullToRefreshListView.setNetworkError();
				ToastUtils.showOnceToast(MyDiscountComment.this,
						getString(R.string.network_error));
				break;

			case 34: // 更新UI：没有评论
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				// Only a refresh clears the list; an empty pull-up result keeps the shown rows.
				if (msg.arg2 != 7)
					mAdapter.clear();
				mPullToRefreshListView.setHasMoreData(false);
				// Paging is turned off first, then the list is marked as having no data.
				mPullToRefreshListView.setNotNavilableData();
				break;
			case 32: //显示错误信息 
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				String errorMsg = (String) msg.obj;
				// The server's message is shown only when non-empty; code 32 leaves the rows as
				// they were.
				if(!StringUtils.isEmpty(errorMsg)){
					ToastUtils.showOnceToast(MyDiscountComment.this, errorMsg);
				}
				break;
			}
		}
	};

}
