/*
 * Shows one discount's comments in a pull-to-refresh list, ten rows a page. requestCommentDate
 * sends an encrypted GET to the comment endpoint. Its Volley callback parses the reply and packs
 * the outcome into a Message: what is list, no data or error; arg1 is the total; arg2 is refresh
 * or load-more. It posts the Message to UIHandler, which is the only place that changes mAdapter
 * and the list's refresh state. A refresh clears the rows before appending, while load-more asks
 * for the page after the rows already held.
 */
package com.welvemex.coupon.activity;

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
import com.welvemex.common.https.Urls;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.bean.CommentListResponseDate;
import com.welvemex.shop.adapter.MyDiscountCommentAdapter;
import com.welvemex.shop.bean.MyDiscountCommentBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠评论列表: the comments of one discount (extra "disId"), ten a page, with a button to write one.
 */
public class DiscountCommentListActivity extends BaseActivity {
	private LinearLayout goback_rl;
	private RelativeLayout write_comment;
	private PullToRefreshListView mPullToRefreshListView;

	private ListView mListView;

	private MyDiscountCommentAdapter mAdapter;
	/** 优惠id */
	private String disId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById must run before init, which shows write_comment. setListener must run
		// before initListView, so the pull refresh started there can reach the refresh listener.
		setContentView(R.layout.activity_discount_comment);
		findViewById();
		init();
		setListener();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page (pages count from 1) on every resume, so a comment just written
		// shows up.
		requestCommentDate(REFRESH, disId, 1, 10);
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		write_comment = (RelativeLayout) findViewById(R.id.write_comment);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// 设置pull刷新
		mPullToRefreshListView.setPullLoadEnabled(false);
		// Pull-up and scroll loading are both turned off, so further pages are left to the
		// click-load option.
		mPullToRefreshListView.setClickLoadEnabled(true);
		// 禁止自动加载更多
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
				Intent intent = new Intent(DiscountCommentListActivity.this, WriteCommentsActivity.class);
				// The writer screen reads the discount under the same "disId" key.
				intent.putExtra("disId", disId);
				startActivity(intent);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
	}

	@Override
	protected void init() {
		// disId stays null if the extra is missing, and it is passed to every request as it is.
		disId = getIntent().getStringExtra("disId");
		write_comment.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new MyDiscountCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener =
			new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The list jumps to the top only when it has rows. The reload itself always
					// asks for page 1.
					if (mAdapter != null && mAdapter.getCount() > 0 && mPullToRefreshListView != null) {
						mPullToRefreshListView.getRefreshableView().setSelection(0);
					}
					requestCommentDate(REFRESH, disId, 1, 10);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pages count from 1 with ten rows each, so the next page follows from the
					// rows held. For example, 20 rows give page 3, and 9 rows give page 1 again.
					int currentPage = (mAdapter.getCount() / 10) + 1;
					LogUtils.e(TAG, "----------" + currentPage);
					requestCommentDate(LOADMORE, disId, currentPage, 10);
				}

			};

	/**
	 * Request types travel in Message.arg2 and are only compared for equality, so the handler can
	 * tell whether to clear the list.
	 */
	private static final int REFRESH = 0x006;
	private static final int LOADMORE = 0x007;

	private void requestCommentDate(int rueqestType, String disId, int page, int pageSize) {
		// The type is copied to a final local so the anonymous listener can read it.
		final int request_type = rueqestType;
		HashMap<String, String> params =
				RequestParamsHelper.getDiscountCommentListParams(disId, null, String.valueOf(page),
						String.valueOf(pageSize));
		EncryptGetRequest reqGet =
				new EncryptGetRequest(Urls.GET_DISCOUNT_COMMENT, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						CommentListResponseDate responseData =
								CommentListResponseDate.parseCommentListResponseData(response);
						if (responseData != null) {
							Message msg = Message.obtain();
							// arg2 is set before the branches, so NO_DATA messages also carry the
							// request type that the handler checks.
							msg.arg2 = request_type;
							// status 1 成功 0 无数据 其他失败
							if ("1".equals(responseData.getSta())) {
								List<MyDiscountCommentBean> commentList = responseData.getData().getRows();
								if (commentList != null && commentList.size() > 0) {
									msg.what = UPDATE_LIST;
									// arg1 holds the server's total comment count, not the size of
									// this page.
									msg.arg1 = Integer.valueOf(responseData.getData().getTotal());
									msg.arg2 = request_type;
									msg.obj = commentList;
								} else {
									msg.what = NO_DATA;
								}
							} else if ("0".equals(responseData.getSta())) {
								msg.what = NO_DATA;
							} else {
								msg.obj = responseData.getMsg();
								msg.what = UPDATE_ERROR;
							}
							// This callback only picks the message to send. All list and
							// refresh-state changes happen in UIHandler.
							UIHandler.sendMessage(msg);
						} else {
							// 数据解析错误
							UIHandler.sendEmptyMessage(UPDATE_ERROR);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						// The message is sent empty, so arg2 is 0; the error branch never reads
						// the request type.
						UIHandler.sendEmptyMessage(UPDATE_ERROR);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(reqGet, this);
	}

	/** 通过handler更新界面 */
	private static final int UPDATE_LIST = 1;
	private static final int UPDATE_ERROR = 3;
	private static final int NO_DATA = 34;
	/**
	 * The handler is built with the activity, so it is bound to the looper of the thread
	 * constructing it, and every update runs on that thread.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LIST:
				boolean hasMoreData = true;
				@SuppressWarnings("unchecked")
				List<MyDiscountCommentBean> result = (List<MyDiscountCommentBean>) msg.obj;
				// A refresh replaces the rows, while a load-more keeps them and appends this page.
				if (msg.arg2 == REFRESH) {
					mAdapter.clear();
				}
				if (msg.arg1 > 0) {
					mAdapter.appendToList(result);
					// There are no more pages once the total is under ten or the adapter already
					// holds it all. For example, with a total of 25, more remain after 20 rows
					// (pages 1 and 2), and none remain after 25 rows (page 3).
					if (msg.arg1 < 10 || msg.arg1 <= mAdapter.getCount()) {
						hasMoreData = false;
					}
				} else {
					// A zero or negative total counts as empty, so nothing is appended.
					hasMoreData = false;
				}
				// Both completions are called because the message does not say which gesture
				// started the request.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setHasMoreData(hasMoreData);
				break;

			case UPDATE_ERROR:
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				mPullToRefreshListView.setNetworkError();
				ToastUtils.showOnceToast(DiscountCommentListActivity.this,
						getString(R.string.network_error));
				break;

			case NO_DATA:
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				// Only a refresh that finds nothing empties the list. An empty later page keeps
				// the rows already shown.
				if (msg.arg2 == REFRESH) {
					mAdapter.clear();
				}
				mPullToRefreshListView.setHasMoreData(false);
				mPullToRefreshListView.setNotNavilableData();
				break;

			default:
				break;
			}
		}
	};

}
