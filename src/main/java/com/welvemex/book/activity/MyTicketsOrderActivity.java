/*
 * Shows the signed-in user's ticket orders on two swipeable pages, paid orders at position 0 and
 * unpaid orders at position 1, each a pull-to-refresh list. onCreate binds the views and
 * listeners, then init reads the stored user, builds both lists, makes one Handler per list and
 * starts a refresh on each. Each refresh listener calls request, which queues a Volley GET and
 * turns the reply into a Message. The list's Handler reads the Message code (1 rows, 34 empty, 3
 * unreadable reply, 32 server status other than "1") and updates the adapter and list footer.
 * Request type 6 reloads page 1 and clears the list first, and type 7 appends the next page.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.TicketsOrderNotPayedAdapter;
import com.welvemex.book.adapter.TicketsOrderPayedAdapter;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.adapter.BusinessListViewPagerAdapter;
import com.welvemex.ui.bean.MyOrderBean;
import com.welvemex.ui.bean.MyOrderData;
import com.welvemex.ui.bean.MyOrderResponseData;
import com.welvemex.ui.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyTicketsOrderActivity extends BaseActivity{

	public static final String TAG = MyTicketsOrderActivity.class.getSimpleName();
	private LinearLayout back_LL;
	private TextView first_Tv, second_Tv;
	private ImageView slide_line_Iv;
	private ViewPager viewPager;
	private BusinessListViewPagerAdapter pagerAdapter;
	
	private TicketsOrderPayedAdapter payAdapter;
	private TicketsOrderNotPayedAdapter notPayAdapter;
	
	private List<View> views;
	private PullToRefreshListView payPullToRefreshListView, notpayPullToRefreshListView;
	private ListView payListView, notpayListView;
	/**
	 * Handler 1 serves the paid list and handler 2 the unpaid list. Both are created in init after
	 * initPager, so the refresh listeners depend on init having run.
	 */
	private Handler listViewHandler1,listViewHandler2;
	private RelativeLayout noorder_rl1, noorder_rl2;
	private ImageView no_order_Iv;
	private int delindex;
	/**
	 * Stops a second LoginActivity from opening when both lists get a "not logged in" reply in the
	 * same round. onResume resets it.
	 */
	private boolean loginStarted = false;
	
	/**
	 * payType values sent to the server: "1" loads the paid page and "2" the unpaid page.
	 */
	private final String isPayed = "1", notPay = "2";
	private String userId = "", tel = "";
	protected int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tickets_order);
		findViewById();
		setListener();
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared so that, after returning from the login screen, a new "not logged in" reply can
		// open it again.
		loginStarted = false;
		// The Handler's code-32 branch can leave a list INVISIBLE, so both are shown again here.
		payPullToRefreshListView.setVisibility(View.VISIBLE);
		notpayPullToRefreshListView.setVisibility(View.VISIBLE);
		// A one-shot flag: it is reset to false before the refresh, so the two lists reload once
		// per time it is set.
		boolean doPullRefreshing = PreferencesUtils.getBoolean(this, "doPullRefreshing", false);
		if (doPullRefreshing) {
			PreferencesUtils.putBoolean(this, "doPullRefreshing", false);
			payPullToRefreshListView.doPullRefreshing(true, 0);
			notpayPullToRefreshListView.doPullRefreshing(true, 0);
		}
		// "payOrder" opens page 0 and "noPayOrder" opens page 1, and the key is emptied so it acts
		// once. With no page request, an "isResume" flag instead makes init rebuild both lists,
		// handlers and the pager adapter and reload everything.
		String myOrderManage = PreferencesUtils.getString(this,"myOrderManage");
		if (myOrderManage != null && !myOrderManage.equals(" ") && myOrderManage.equals("payOrder")) {
			PreferencesUtils.putString(this,"myOrderManage","");
			viewPager.setCurrentItem(0);
		} else if (myOrderManage != null && !myOrderManage.equals(" ") && myOrderManage.equals("noPayOrder")) {
			PreferencesUtils.putString(this,"myOrderManage","");
			viewPager.setCurrentItem(1);
		}else{
			boolean isResume = PreferencesUtils.getBoolean(this,
					"isResume", false);

			if (isResume) {
				PreferencesUtils.putBoolean(this, "isResume", false);
				init();
			}
		}
	}

	@Override
	protected void findViewById() {
		back_LL = (LinearLayout) findViewById(R.id.back_LL);
		first_Tv = (TextView) findViewById(R.id.first_Tv);
		second_Tv = (TextView) findViewById(R.id.second_Tv);
		
		slide_line_Iv = (ImageView) findViewById(R.id.slide_line_Iv);
		// Must follow the lookup of slide_line_Iv, whose image matrix it sets.
		initSelector();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setCurrentItem(0);
		no_order_Iv = (ImageView) findViewById(R.id.no_order_Iv);
	}

	@Override
	protected void setListener() {
		back_LL.setOnClickListener(onClickListener);
		first_Tv.setOnClickListener(onClickListener);
		second_Tv.setOnClickListener(onClickListener);
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}

	@Override
	protected void init() {
		User userInfo = PreferencesUtils.getUserInfo(this);
		// userId goes into every list request, while tel is only passed on to the details screen.
		userId = userInfo.id;
		tel = userInfo.tel;
		
		initPager();
		// The page size of 10 matches the "10" sent in request and the "/ 10" used to find the
		// next page in the pull-up listeners.
		listViewHandler1 = getLvHandler(payPullToRefreshListView, payAdapter, 10, noorder_rl1);
		listViewHandler2 = getLvHandler(notpayPullToRefreshListView, notPayAdapter, 10, noorder_rl2);
		pagerAdapter = new BusinessListViewPagerAdapter(this, views);
		viewPager.setAdapter(pagerAdapter);
        
        // doPullRefreshing(true, 0) runs onPullDownToRefresh, so each list starts with a type-6
        // request for page 1.
        payPullToRefreshListView.doPullRefreshing(true, 0);
        notpayPullToRefreshListView.doPullRefreshing(true, 0);
	}

	

	/**
	 * 当前选中的页
	 */
	private int currentPage = 0;
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_LL:
				finish();
				break;
			case R.id.first_Tv:
				viewPager.setCurrentItem(0);
				break;
			case R.id.second_Tv:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Adding the paid list first and the unpaid list second makes their pager positions 0 and 1,
	 * which onPageSelected and the tab clicks rely on.
	 */
	private void initPager() {
        views = new ArrayList<View>();
        
        payPullToRefreshListView = new PullToRefreshListView(this);
        // Pull-up is off, and scroll loading calls onPullUpToRefresh when the user scrolls to the
        // end of the list.
        payPullToRefreshListView.setPullLoadEnabled(false);
        payPullToRefreshListView.setScrollLoadEnabled(true);
        payPullToRefreshListView.getRefreshableView().setOnItemClickListener(payedOnItemClickListener);
        payPullToRefreshListView.setOnRefreshListener(payedOnRefreshListener);
        payAdapter = new TicketsOrderPayedAdapter(this);
        payListView = payPullToRefreshListView.getRefreshableView();
        payListView.setDivider(null);
        payListView.setAdapter(payAdapter);
        views.add(payPullToRefreshListView);
        
        notpayPullToRefreshListView = new PullToRefreshListView(this);
        notpayPullToRefreshListView.setPullLoadEnabled(false);
        notpayPullToRefreshListView.setScrollLoadEnabled(true);
        notpayPullToRefreshListView.getRefreshableView().setOnItemClickListener(notPayedItemClickListener);
        notpayPullToRefreshListView.setOnRefreshListener(notPayedOnRefreshListener);
        notPayAdapter = new TicketsOrderNotPayedAdapter(this);
        notpayListView = notpayPullToRefreshListView.getRefreshableView();
        notpayListView.setDivider(null);
        notpayListView.setAdapter(notPayAdapter);
        views.add(notpayPullToRefreshListView);
	}
	
	/**
	 * 封装的已支付订单列表ItemClick事件
	 */
	AdapterView.OnItemClickListener payedOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null item opens nothing. Otherwise the order id and status go to the details
			// screen with isScenery 1.
			MyOrderBean oder = (MyOrderBean) parent.getAdapter().getItem(position);
			if (null != oder) {
				LogUtils.d(TAG, "我的订单=getOrder_id==" + oder.getOrder_id());
				Intent intent = new Intent(MyTicketsOrderActivity.this, TicketsOrderDetailsActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("tel", tel);
				intent.putExtra("order_id", oder.getOrder_id());
				intent.putExtra("status", oder.getSta());
				intent.putExtra("isScenery", 1);
				startActivity(intent);
			}
		}
	};

	/**
	 * 封装的已支付订单列表下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener<ListView> payedOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			request(listViewHandler1, payPullToRefreshListView, 6, 1, isPayed);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The next page follows from the rows held, e.g. 20 rows gives 20 / 10 + 1 = page 3.
			int pageIndex = payAdapter.getCount() / 10 + 1;
			request(listViewHandler1, payPullToRefreshListView, 7, pageIndex, isPayed);
		}

	};
	
	/**
	 * 封装的未支付订单列表ItemClick事件
	 */
	AdapterView.OnItemClickListener notPayedItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Price and quantity come as strings and are parsed into a double and an int for the
			// payment screen.
			MyOrderBean orderBean = (MyOrderBean) parent.getAdapter().getItem(position);
			LogUtils.e(TAG, "orderBean==" + orderBean.getStatus());
			// Emptied so that, on return from payment, onResume does not force a page but falls
			// through to the "isResume" check.
			PreferencesUtils.putString(MyTicketsOrderActivity.this, "myOrderManage", "");
			Intent intent = new Intent(MyTicketsOrderActivity.this, PaymentOrderActivity.class);
			
			intent.putExtra("orderId", orderBean.getOrder_id());
		    intent.putExtra("short_title", orderBean.getGoods_name());
		    intent.putExtra("myOrderPay", "notToast");
			intent.putExtra("unitPrice", Double.parseDouble(orderBean.getGoods_price()));
			intent.putExtra("number", Integer.parseInt(orderBean.getGoods_num()));
			
			intent.putExtra("isScenery", 1);
			startActivity(intent);
		}
	};

	/**
	 * 封装的未支付订单列表下拉刷新
	 */
	PullToRefreshBase.OnRefreshListener<ListView> notPayedOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			request(listViewHandler2, notpayPullToRefreshListView, 6, 1, notPay);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			int pageIndex = notPayAdapter.getCount() / 10 + 1;
			request(listViewHandler2, notpayPullToRefreshListView, 7, pageIndex, notPay);

		}

	};
	
	
	
	/**
	 * ViewPager异步刷新
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Both tabs go back to the plain color before the selected one is highlighted.
			first_Tv.setTextColor(getResources().getColor(R.color.black_color5));
			second_Tv.setTextColor(getResources().getColor(R.color.black_color5));
			switch (position) {
			case 0:
				first_Tv.setTextColor(getResources().getColor(R.color.red_color3));
				// A page whose adapter is empty is loaded when it is selected, so swiping to an
				// empty page fetches page 1.
				if (payAdapter.getList().size() == 0) {
					request(listViewHandler1, payPullToRefreshListView, 6, 1, isPayed);
				}
				break;
			case 1:
				second_Tv.setTextColor(getResources().getColor(R.color.red_color3));
				if (notPayAdapter.getList().size() == 0) {
					request(listViewHandler2, notpayPullToRefreshListView, 6, 1, notPay);
				}
				break;
			case 2:
				break;
			}
			
			// The line moves by half-screen steps, e.g. with a 1080 px screen, going from page 0
			// to 1 animates x from 0 to 540. setFillAfter keeps it at the end point.
			TranslateAnimation animation = new TranslateAnimation(currentPage * Constant.mScreenWidth
					/ 2, position * Constant.mScreenWidth / 2, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(200);
			slide_line_Iv.startAnimation(animation);
			// Updated only after the animation is built, because the start point needs the old
			// page.
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	/**
	 * 请求获取订单信息
	 */
	private void request(final Handler handler,
			final PullToRefreshListView pullToRefreshListView,
			final int rueqestType, final int pageIndex, final String payType) {

		// Asks for 10 rows of the given page and payType for this user.
		HashMap<String, String> params = RequestParamsHelper.getMyTicketsOrder(
				userId, String.valueOf(10),String.valueOf(pageIndex), 
				payType);
		
		EncryptAndDecryptGetRequest post = new EncryptAndDecryptGetRequest("https://api.tickets.example/?act=order&op=getSceneryOrderList", 
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtils.d(TAG, "response+" + response);
							MyOrderResponseData responseData = MyOrderResponseData.parseMyOrderResponseData(response);
							if (null != responseData) {
								Message msg = Message.obtain();
								// arg2 carries the request type so the Handler knows whether to
								// clear the list before showing rows.
								msg.arg2 = rueqestType;
								// Only sta "1" counts as success. Any other status is passed on
								// with what 32 and the reply, for the "not logged in" check.
								if ("1".equals(responseData.getSta())) {
									MyOrderData data = responseData.getData();
									List<MyOrderBean> myOrders = data.getData();
									String total = data.getTotal();
									// A non-empty list with payType "1" or "2" gives code 1, with
									// the order total in arg1 and the rows in obj. An empty list
									// gives code 34. Any other payType with rows leaves what at 0,
									// which no Handler case handles.
									if (myOrders.size() > 0) {
										if ("1".equals(payType)) {
											if (myOrders.size() == 0) {
												msg.what = 34;
											} else {
												msg.what = 1;
												// total is the server's count of all matching
												// orders, not of this page.
												msg.arg1 = Integer.parseInt(total);
												msg.arg2 = rueqestType;
												msg.obj = myOrders;
											}
										} else if ("2".equals(payType)) {
											if (myOrders.size() == 0) {
												msg.what = 34;
											} else {
												msg.what = 1;
												msg.arg1 = Integer.parseInt(total);
												msg.arg2 = rueqestType;
												msg.obj = myOrders;
											}
										}
									} else {
										if (myOrders.size() == 0) {
											msg.what = 34;
										}
									}
								} else {
									msg.obj = responseData;
									msg.what = 32;
								}
								// The Message goes to the list's own Handler, so only that list's
								// adapter and footer change.
								handler.sendMessage(msg);
							} else {
								// A reply that cannot be parsed, like a null reply, is reported as
								// code 3 and shown as a network error.
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(3);
						}
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error);
				// Volley errors skip the Handler and end both refresh states on the list right
				// away.
				pullToRefreshListView.onPullDownRefreshComplete();
				pullToRefreshListView.onPullUpRefreshComplete();
				pullToRefreshListView.setNetworkError();
			}
		});

		// Queued on the application-wide Volley queue together with this activity.
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}
	
	
	/**
	 * 确定Handler异步刷新
	 */
	private Handler getLvHandler(final PullToRefreshListView lv, final BaseAdapter adapter, final int pageSize, 
			final RelativeLayout noorder_rl) {
		// Each Handler closes over one list, adapter and page size, so the same code serves both
		// pages.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					List<Serializable> list = (List<Serializable>) msg.obj;
					// A pull-down (type 6) empties the adapter so page 1 replaces the old rows,
					// and type 7 keeps them and appends.
					if (msg.arg2 == 6) {
						((AdapterBase) adapter).clear();
					}
					boolean hasMoreData = true;// 默认有数据
					int NoLoad = msg.arg1;// 订单总数
					if (NoLoad > 0) {
						((AdapterBase<Serializable>) adapter).appendToList(list);
						// Loading stops once the total fits in one page or the adapter holds it
						// all, e.g. a total of 23 leaves more after 20 rows and none after 23.
						if (msg.arg1 <= pageSize || msg.arg1 <= adapter.getCount()) {
							hasMoreData = false;
						}
					} else {
						hasMoreData = false;
					}
					// Both completion calls are made because the Message does not record which
					// gesture started the request.
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setHasMoreData(hasMoreData);
					break;

				case 34:
					// On a refresh, old rows are dropped so the list does not show them alongside
					// the no-data footer.
					if (msg.arg2 == 6) {
						((AdapterBase) adapter).clear();
					}
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					
					lv.setNoData();
							
					break;
				case 3:
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setNetworkError();
					break;
				case 32:
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					// The list stays hidden only when the server reports the user not logged in.
					// It is shown again with a network error for any other message or when there
					// is none.
					lv.setVisibility(View.INVISIBLE);
					
					String msgg;
					MyOrderResponseData responseData = (MyOrderResponseData) msg.obj;
					if (null != responseData && responseData.getMsg() != null) {
						msgg = responseData.getMsg();
						// Matches the server's exact message text for a user who is not logged in.
						if ("用户未登录".equals(msgg)) {
							if (!loginStarted) {
								loginStarted = true;
								Intent intent = new Intent(MyTicketsOrderActivity.this, LoginActivity.class);
								startActivity(intent);
							}
						} else {
							lv.setVisibility(View.VISIBLE);
							lv.setNetworkError();
						}
					} else {
						lv.setVisibility(View.VISIBLE);
						lv.setNetworkError();
					}
					break;

				}
			}

		};
	}
	/**
	 * 头标滚动条初始化偏移量
	 */
	private void initSelector() {
		// The bitmap is decoded only to measure the indicator's width.
		Bitmap bmpSelector = BitmapFactory.decodeResource(getResources(), R.drawable.id_category_selector);
		int selectorWidth = bmpSelector.getWidth();// 获取图片宽度
		// Centers the line under the first half-screen tab, e.g. screen 1080 and bitmap 100 gives
		// (540 - 100) / 2 = 220.
		int offset = (Constant.mScreenWidth / 2 - selectorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		slide_line_Iv.setImageMatrix(matrix);
	}

}
