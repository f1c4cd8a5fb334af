/*
 * Shows the member's orders in two pull-to-refresh lists: unpaid (status "0") and paid (status
 * "1"). Two tab text views switch between the lists, and one empty-state panel serves both.
 * onCreate binds the views and wires the listeners, then init picks the starting tab from the
 * "paySuccessfulOrFailure" extra, loads the user id and name from preferences, and starts the
 * first pull-down refresh. Every refresh goes through requestOrderData, which posts a Volley
 * request and hands non-empty pages to processOrderData; type 2 replaces the adapter contents and
 * type 3 appends to them. Long-pressing an unpaid order can delete it through delOrder, and
 * onResume reloads the unpaid list when the "editOrderOK" preference flag is set.
 */
package com.welvemex.hsh.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.ActivityManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.adapter.Order4nonpaymentListAdapter;
import com.welvemex.hsh.adapter.Order4paymentListAdapter;
import com.welvemex.hsh.bean.Order4ManagerListInfo;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageActivity extends BaseActivity {

	/**
	 * Empty-state panel shared by both tabs; it is shown when the visible tab's latest fetch came
	 * back empty.
	 */
	private RelativeLayout noorder_rl;
	private LinearLayout back_Llyt;
	private TextView payment_TextView, nopayment_TextView, non_payment_warn_Tv,
			payment_warn_Tv;
	private ProgressDialog dialog;
	private PullToRefreshListView order4NonpeymentListView,
			order4PeymentListView;
	private Order4nonpaymentListAdapter order4NonpeymentAdapter;
	private Order4paymentListAdapter order4PeymentAdapter;
	/**
	 * Each holds only the most recent page parsed for its status, not every row shown; the tab
	 * click handlers read them to decide whether to show the empty panel.
	 */
	private List<Order4ManagerListInfo> nonpaymentInfoList, paymentInfoList;
	Field mBottomLeftStrip, mBottomRightStrip;
	private String userId = "", userName = ""; // 会员Id 用户名
	private int index = 0, delindex = 0;
	private final String TAG = OrderManageActivity.class.getName();
	/**
	 * The two flags have opposite meanings: isRefresh turns true once the unpaid list has been
	 * loaded, and isNeedFresh turns false once the paid list has been loaded. Both make a tab load
	 * only on its first selection.
	 */
	private boolean isRefresh = false, isNeedFresh = true;
	/**
	 * Rows per request; it is also the divisor used to work out the next page number from the
	 * adapter's row count.
	 */
	private int pageSize = 20;// 每页
	protected boolean isFisrt = true;
	/**
	 * When this is "payFailure" the unpaid tab opens first; any other value, including null, opens
	 * the paid tab.
	 */
	private String paySuccessfulOrFailure;// 支付结果标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window features are requested before setContentView, because Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消title
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_ordermanager);
		ActivityManager.getAppManager().addActivity(this);
		findViewById();
		setListener();
		init();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// The flag is read and then cleared straight away, so each time it is set it causes
		// exactly one reload.
		boolean isneedFresh = PreferencesUtils.getBoolean(
				getApplicationContext(), "editOrderOK");
		PreferencesUtils.putBoolean(getApplicationContext(), "editOrderOK",
				false);
		LogUtils.i(TAG, isneedFresh + "");
		if (isneedFresh) {
			// Starting a pull-down refresh reaches onPullDownToRefresh of
			// nonpeylistViewOnRefreshListener, which requests page 1 again.
			order4NonpeymentListView.doPullRefreshing(true, 0);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	protected void findViewById() {
		noorder_rl = (RelativeLayout) findViewById(R.id.noorder_rl);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		payment_TextView = (TextView) findViewById(R.id.payment_TextView);
		nopayment_TextView = (TextView) findViewById(R.id.nopayment_TextView);
		order4PeymentListView = (PullToRefreshListView) findViewById(R.id.peymentListView);
		order4NonpeymentListView = (PullToRefreshListView) findViewById(R.id.nonPaymentListView);
		// Pull-up loading is turned off and scroll loading on, so further pages are requested by
		// scrolling to the end, which reaches onPullUpToRefresh.
		order4PeymentListView.setPullLoadEnabled(false);
		order4PeymentListView.setScrollLoadEnabled(true);
		order4NonpeymentListView.setPullLoadEnabled(false);
		order4NonpeymentListView.setScrollLoadEnabled(true);
	}

	protected void setListener() {
		order4NonpeymentListView
				.setOnRefreshListener(nonpeylistViewOnRefreshListener);
		order4PeymentListView.setOnRefreshListener(listViewOnRefreshListener);
		nopayment_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payment_TextView.setBackgroundResource(R.drawable.btn_normal); // 已付款
				nopayment_TextView
						.setBackgroundResource(R.drawable.btn_pressed); // 未付款
				order4PeymentListView.setVisibility(View.GONE);
				order4NonpeymentListView.setVisibility(View.VISIBLE);
				noorder_rl.setVisibility(View.GONE);
				// Only the first selection of this tab triggers a load. Later selections just
				// recheck the last fetched page and show the empty panel if it had no rows.
				if (!isRefresh) {
					order4NonpeymentListView.doPullRefreshing(true, 0);
					isRefresh = true;
				} else {
					// The null check covers a tab that was marked as loaded but whose response has
					// not arrived yet or failed.
					if (nonpaymentInfoList != null && nonpaymentInfoList.size() <= 0) {
						noorder_rl.setVisibility(View.VISIBLE);
						order4NonpeymentListView.setVisibility(View.GONE);
					}
				}
			}
		});
		payment_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payment_TextView
						.setBackgroundResource(R.drawable.btn_pressed); // 已付款
				nopayment_TextView.setBackgroundResource(R.drawable.btn_normal); // 未付款
				order4PeymentListView.setVisibility(View.VISIBLE);
				order4NonpeymentListView.setVisibility(View.GONE);
				noorder_rl.setVisibility(View.GONE);
				// Same pattern as the unpaid tab, keyed on isNeedFresh instead.
				if (isNeedFresh) {
					order4PeymentListView.doPullRefreshing(true, 0);
					isNeedFresh = false;
				} else {
					if (paymentInfoList != null && paymentInfoList.size() <= 0) {
						order4PeymentListView.setVisibility(View.GONE);
						noorder_rl.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		back_Llyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		order4NonpeymentListView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Order4ManagerListInfo orderInfo = (Order4ManagerListInfo) parent
								.getAdapter().getItem(position);
						// Only orders with activity_sta "1" and status "0" open
						// ConfirmOrderActivity in edit mode; taps on any other row do nothing.
						if (orderInfo != null) {
							if (orderInfo.getActivity_sta() != null
									&& orderInfo.getActivity_sta()
											.equals("1")
									&& orderInfo.getStatus() != null
									&& orderInfo.getStatus().equals("0")) {
								Intent intent = new Intent(
										OrderManageActivity.this,
										ConfirmOrderActivity.class);
								intent.putExtra("activity_id",
										orderInfo.getActivity_id());
								intent.putExtra("activity_price",
										orderInfo.getActivity_price());
								intent.putExtra("addOrEditOrder", "editOrder");
								intent.putExtra("activityflag",
										"OrderManageActivity");
								intent.putExtra("order_id",
										orderInfo.getOrder_id());
								intent.putExtra("short_title",
										orderInfo.getActivity_name());
								intent.putExtra("sum", orderInfo.getSum());
								intent.putExtra("stock", orderInfo.getStock());
								startActivity(intent);
							}
						}
					}
				});
		// A long press offers a single-item menu; choosing item 0 deletes the order when its id is
		// non-empty.
		order4NonpeymentListView
				.getRefreshableView()
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View arg1, final int position, long arg3) {

						final Order4ManagerListInfo orderInfo = (Order4ManagerListInfo) parent
								.getAdapter().getItem(position);
						if (orderInfo != null) {
							final String[] stringItems = { "删除本条订单" };
							AlertDialog.Builder builder = new AlertDialog.Builder(
									OrderManageActivity.this)
									.setItems(stringItems,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
													case 0:
														System.out.println("getActivity_name:"
																+ orderInfo.getActivity_name()
																+ "   getOrder_id:"
																+ orderInfo.getOrder_id());
														if (orderInfo.getOrder_id() != null
																&& !orderInfo.getOrder_id().equals("")) {
															delOrder(orderInfo.getOrder_id(),
																	position);
														}
														break;
													default:
														break;
													}
												}
											});
							AlertDialog dialog = builder.create();

							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						}

						// Returning true marks the long press as consumed, so the plain item click
						// listener does not also fire.
						return true;
					}
				});
		// Any paid row opens Order_DetailsActivity, passing the user id, order id and status.
		order4PeymentListView.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int position, long id) {
						Order4ManagerListInfo info = (Order4ManagerListInfo) parent
								.getAdapter().getItem(position);
						if (info != null) {
							Intent intent = new Intent(OrderManageActivity.this,
									Order_DetailsActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("order_id", info.getOrder_id());
							intent.putExtra("status", info.getStatus());
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * init runs after setListener, so the refresh it starts already has its refresh listener
	 * attached.
	 */
	protected void init() {
		paySuccessfulOrFailure = getIntent().getStringExtra(
				"paySuccessfulOrFailure");

		if (!StringUtils.isBlank(paySuccessfulOrFailure)
				&& paySuccessfulOrFailure.equals("payFailure")) {
			payment_TextView.setBackgroundResource(R.drawable.btn_normal); // 已付款
			nopayment_TextView.setBackgroundResource(R.drawable.btn_pressed); // 未付款
			order4NonpeymentListView.setVisibility(View.VISIBLE);
			order4PeymentListView.setVisibility(View.GONE);
		} else {
			payment_TextView.setBackgroundResource(R.drawable.btn_pressed); // 已付款
			nopayment_TextView.setBackgroundResource(R.drawable.btn_normal); // 未付款
			order4NonpeymentListView.setVisibility(View.GONE);
			order4PeymentListView.setVisibility(View.VISIBLE);
		}

		// The user has to be loaded before the first refresh, because requestOrderData is called
		// with the userId field.
		getUserInfo();
		// 初始化支付和未成功列表
		initPaymentOrNoPayListView();
	}

	/**
	 * 获取当前用户信息
	 */
	private void getUserInfo() {
		// Fills userId and userName, which the list requests and the delete request send.
		User user = PreferencesUtils
				.getUserInfo(getApplicationContext());
		userId = user.id;
		userName = user.username;
	}

	/**
	 * The adapters are created here but are only attached to their ListViews in processOrderData,
	 * on the first non-empty pull-down result.
	 */
	private void initPaymentOrNoPayListView() {
		order4NonpeymentAdapter = new Order4nonpaymentListAdapter(
				OrderManageActivity.this);
		order4PeymentAdapter = new Order4paymentListAdapter(
				OrderManageActivity.this);
		if (!StringUtils.isBlank(paySuccessfulOrFailure)
				&& paySuccessfulOrFailure.equals("payFailure")) {
			// The starting tab's load flag is set here exactly as its tab click would set it, so
			// the first click on that tab does not load it a second time.
			order4NonpeymentListView.doPullRefreshing(true, 0);
			isRefresh = true;
		} else {
			order4PeymentListView.doPullRefreshing(true, 0);
			isNeedFresh = false;
		}

	}


	/**
	 * Refresh listener for unpaid orders: a pull-down requests page 1 as type 2, which replaces
	 * the list.
	 */
	OnRefreshListener<ListView> nonpeylistViewOnRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (non_payment_warn_Tv != null) {
				non_payment_warn_Tv.setVisibility(View.INVISIBLE);
			}
			requestOrderData(userId, "0", pageSize, // 下拉刷新
					1, 2 );
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: 20 rows with pageSize 20 gives 20/20+1 = 2, so page 2 is requested. 7 rows
			// gives 0+1 = 1, which means the first page was not full, so no request is sent and
			// the list is marked as having no more data.
			int page = (order4NonpeymentAdapter.getCount() / pageSize) + 1; // 下次请求的页数
			if (page > 1) {
				requestOrderData(userId, "0", pageSize, // 上拉刷新
						page, 3 );
			} else {
				order4NonpeymentListView.onPullUpRefreshComplete();
				order4NonpeymentListView.setHasMoreData(false);
			}
		}
	};

	/**
	 * 支付列表下拉刷新事件
	 */
	OnRefreshListener<ListView> listViewOnRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (payment_warn_Tv != null) {
				payment_warn_Tv.setVisibility(View.GONE);
			}
			// Same as the unpaid pull-down but with status "1"; here the warning view is hidden
			// with GONE rather than INVISIBLE.
			requestOrderData(userId, "1", pageSize, // 下拉刷新
					1, 2 );

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page is worked out the same way as for the unpaid list, using the paid
			// adapter's row count.
			int page = (order4PeymentAdapter.getCount() / pageSize) + 1; // 下次请求的页数
			if (page > 1) {
				requestOrderData(userId, "1", pageSize, // 上拉刷新
						page, 3 );
			} else {
				order4PeymentListView.onPullUpRefreshComplete();
				order4PeymentListView.setHasMoreData(false);
			}
		}
	};

	/**
	 * 请求订单数据
	 * 
	 * @param userId
	 * @param status
	 * @param pageSize
	 * @param currentPage
	 * @param type
	 */
	private void requestOrderData(final String userId,
			final String status, int pageSize, int currentPage,
			final int type) {
		// The helper builds the POST form from the user id, status, page size and page number.
		HashMap<String, String> params = RequestParamsHelper
				.getYiShengHuoOrderlistParams(this, userId, status, pageSize,
						currentPage);
		JsonObjectDefaultPostRequest postRequest = new JsonObjectDefaultPostRequest(
				"http://www.shop.example/?r=www/PhoneYshApi/getorderlist", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Order4ManagerListInfo mOrder4ManagerListInfo = new Order4ManagerListInfo();
						List<Order4ManagerListInfo> mList = new ArrayList<Order4ManagerListInfo>();
						// The parser's result replaces the empty list created just above.
						mList = mOrder4ManagerListInfo
								.jsonParsePaymentList(response);
						// The captured status decides which list field, adapter and view the
						// response updates.
						if ("0".equals(status)) {
							nonpaymentInfoList = mList;
							// Non-empty page goes to processOrderData. An empty page-up load only
							// ends loading and marks no more data. An empty pull-down clears the
							// adapter and shows the empty panel.
							if (nonpaymentInfoList.size() > 0) {
								processOrderData(type,
										nonpaymentInfoList,status);
								noorder_rl.setVisibility(View.GONE);
							} else if (type == 3) {
								order4NonpeymentListView.onPullUpRefreshComplete();
								order4NonpeymentListView.setHasMoreData(false);
							} else {
								order4NonpeymentAdapter.clear();
								order4NonpeymentAdapter.notifyDataSetChanged();
								order4NonpeymentListView
										.onPullDownRefreshComplete();
								noorder_rl.setVisibility(View.VISIBLE);
							}

						} else {
							paymentInfoList = mList;
							if (paymentInfoList.size() > 0) {
								processOrderData(type,paymentInfoList,status);
								noorder_rl.setVisibility(View.GONE);
							} else if (type == 3) {
								order4PeymentListView.onPullUpRefreshComplete();
								order4PeymentListView.setHasMoreData(false);
							} else {
								order4PeymentAdapter.clear();
								order4PeymentAdapter.notifyDataSetChanged();
								order4PeymentListView.onPullDownRefreshComplete();
								noorder_rl.setVisibility(View.VISIBLE);
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// This callback does not know which list started the request, so it resets
						// the pull-down and pull-up state of both lists.
						order4NonpeymentListView.onPullDownRefreshComplete();
						order4NonpeymentListView.onPullUpRefreshComplete();
						order4PeymentListView.onPullDownRefreshComplete();
						order4PeymentListView.onPullUpRefreshComplete();
						ToastUtils.showShortToast(OrderManageActivity.this,
								"请求失败哦");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(postRequest, this);

	}

	protected void processOrderData(int type, List<Order4ManagerListInfo> mList,String status) {
		// The first row's count is treated as the total number of orders for the status; callers
		// only pass non-empty lists. Integer.valueOf throws NumberFormatException if the value is
		// not a decimal integer.
		int count = Integer.valueOf(mList.get(0).getCount());
		boolean isHasMoreData = true;// 默认有更多
		switch (type) {
		// The list is replaced: the adapter is cleared, refilled and set on the ListView again,
		// which also attaches it the first time.
		case 2:// 下拉刷新
			if ("0".equals(status)) {
				order4NonpeymentAdapter.clear();
				order4NonpeymentAdapter.appendToList(mList);
				order4NonpeymentListView.getRefreshableView().setAdapter(
						order4NonpeymentAdapter);
				order4NonpeymentListView.onPullDownRefreshComplete();
			} else {
				order4PeymentAdapter.clear();
				order4PeymentAdapter.appendToList(mList);
				order4PeymentListView.getRefreshableView().setAdapter(
						order4PeymentAdapter);
				order4PeymentListView.onPullDownRefreshComplete();

			}
			break;
		// Example with pageSize 20 and count 45: after page 2 the adapter holds 40 rows, and 45 >
		// 40, so more remain. After page 3 it holds 45 rows, and 45 <= 45, so loading stops. A
		// count of 15 stops at once because it is at most 20. A count of 0 appends nothing and
		// leaves more data set to true.
		case 3:// 上拉刷新
			// 判断是否还有更多的数据
			if ("0".equals(status)) {
				if (count > 0) {
					order4NonpeymentAdapter.appendToList(mList);
					if (count <= pageSize) {
						isHasMoreData = false;
					} else {
						if (count <= order4NonpeymentAdapter.getCount()) {
							isHasMoreData = false;
						}
					}
				} else {
					isHasMoreData = true;
				}

				order4NonpeymentListView.onPullUpRefreshComplete();
				order4NonpeymentListView.setHasMoreData(isHasMoreData);

			} else {

				// Same rules as the unpaid branch, applied to the paid adapter and view.
				if (count > 0) {
					order4PeymentAdapter.appendToList(mList);

					if (count <= pageSize) {
						isHasMoreData = false;
					} else {
						if (count <= order4PeymentAdapter.getCount()) {
							isHasMoreData = false;
						}
					}
				} else {
					isHasMoreData = true;
				}
				order4PeymentListView.onPullUpRefreshComplete();
				order4PeymentListView.setHasMoreData(isHasMoreData);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 删除未付款订单
	 * 
	 * @param order_Id
	 */
	private void delOrder(final String order_Id, int position) {
		// The position is only recorded and logged. The row is removed later by matching its order
		// id, which still finds the right row if the list changed while the request was running.
		delindex = position;
		LogUtils.i(TAG, delindex + "");
		HashMap<String, String> params = RequestParamsHelper
				.getYiShengHuoOrder4DeltParams(this, userName, userId, order_Id);
		JsonObjectDefaultPostRequest postRequest = new JsonObjectDefaultPostRequest(
				"http://www.shop.example/?r=www/PhoneYshApi/OrderDell", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// getString throws JSONException when "key" or "error_msg" is missing;
							// the catch then leaves the list unchanged and shows no message.
							String key = response.getString("key");
							String error_msg = response
									.getString("error_msg");
							if (key != null && key.equals("1")) {
								// Removes only the first row whose order id matches, then redraws
								// the list.
								for (int i = 0; i < order4NonpeymentAdapter.getCount(); i++) {
									Object item = order4NonpeymentAdapter.getItem(i);
									if (item instanceof Order4ManagerListInfo
											&& order_Id.equals(((Order4ManagerListInfo) item).getOrder_id())) {
										order4NonpeymentAdapter.getList().remove(i);
										break;
									}
								}
								order4NonpeymentAdapter
										.notifyDataSetChanged();

							} else {
								// The server's error message is shown only when it is non-empty.
								if (error_msg != null && !error_msg.equals("")) {
									Toast.makeText(getApplicationContext(),
											error_msg, Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or HTTP failure only shows a toast; the list is left as it
						// was.
						ToastUtils.showShortToast(OrderManageActivity.this,
								"请检查网络，谢谢");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(postRequest, this);

	}



}
