/*
 * Shows the signed-in user's orders as two swipeable pull-to-refresh lists, paid on page 0 and
 * unpaid on page 1, with an animated indicator under the two tab labels. init builds both lists
 * and a Handler for each, then starts a first-page load on both. request fetches one page of 10
 * orders for a pay type and turns the reply into a Message, and that list's Handler clears,
 * appends or flags the list. onResume reads one-shot preference flags set by other screens to
 * decide whether to refresh or rebuild, and which page to show.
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
import android.widget.Toast;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AdapterBase;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.OrderNotPayedAdapter;
import com.welvemex.book.adapter.OrderPayedAdapter;
import com.welvemex.common.config.Constant;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.adapter.BusinessListViewPagerAdapter;
import com.welvemex.ui.bean.MyOrderBean;
import com.welvemex.ui.bean.MyOrderData;
import com.welvemex.ui.bean.MyOrderResponseData;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:  MyOrderActivity   
 * @Description: 我的订单
 * 
 */
public class MyOrderActivity extends BaseActivity{
	public static final String TAG = MyOrderActivity.class.getSimpleName();
	private LinearLayout back_LL;// 返回键
	private TextView first_Tv;// 已支付
	private TextView second_Tv;// 未支付
	private ImageView slide_line_Iv;// 切换图标

	private ViewPager viewPager;// 订单列表
	/**
	 * Holds the two list views in page order: index 0 is the paid list and index 1 the unpaid
	 * list, matching the tab clicks and the cases in onPageSelected.
	 */
	private List<View> views;
	private BusinessListViewPagerAdapter pagerAdapter;// ViewPager适配器
	private ImageView no_order_Iv;
	private RelativeLayout noorder_rl1;
	private RelativeLayout noorder_rl2;
	// 已支付
	private final String isPayed = "1";
	// 未支付
	private final String notPay = "2";
	private String userId = "";// 用户id
	private PullToRefreshListView payPullToRefreshListView; // 已支付
	private ListView payListView; // 已支付
	private OrderPayedAdapter payAdapter; // 已支付

	private PullToRefreshListView notpayPullToRefreshListView; // 未支付
	private ListView notpayListView; // 未支付
	private OrderNotPayedAdapter notPayAdapter; // 未支付
	protected int pageIndex = 1;

	/**
	 * Index of the last selected page; onPageSelected uses it as the start position of the
	 * indicator animation.
	 */
	private int currentPage = 0;

	/********************** 取消订单 ***********************/
	private int delindex;
	/**
	 * Both lists can get a not-logged-in reply from the same refresh, so this flag makes the login
	 * screen open only once; onResume clears it.
	 */
	private boolean loginStarted = false;

	/********************* 加载数据******************/
	private Handler listViewHandler1; // payPullToRefreshListView的handler
	/**
	 * Rebuilt on every init; the refresh listeners read these fields when they fire, so replies
	 * always reach the handler tied to the current list objects.
	 */
	private Handler listViewHandler2; // notpayPullToRefreshListView的handler
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before setListener, which binds to the found views; init runs last
		// because it needs viewPager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Undoes the INVISIBLE set by the failure case of the list handler, and allows a later
		// not-logged-in reply to open the login screen again.
		loginStarted = false;
		payPullToRefreshListView.setVisibility(View.VISIBLE);
		notpayPullToRefreshListView.setVisibility(View.VISIBLE);
		// 1.是否是从订单详情页返回并刷新订单列表
		boolean doPullRefreshing = PreferencesUtils.getBoolean(MyOrderActivity.this, "doPullRefreshing", false);
		// The flag is reset before refreshing, so it triggers only one refresh.
		if (doPullRefreshing) {
			PreferencesUtils.putBoolean(MyOrderActivity.this, "doPullRefreshing", false);
			payPullToRefreshListView.doPullRefreshing(true, 0);
			notpayPullToRefreshListView.doPullRefreshing(true, 0);
		}
		// 2.是否从去付按钮调用支付后返回刷新订单列表
		String myOrderManage=PreferencesUtils.getString(MyOrderActivity.this, "myOrderManage");
		// "payOrder" rebuilds and shows the paid page, and "noPayOrder" rebuilds and shows the
		// unpaid page. The key is cleared first so it acts only once. setCurrentItem overrides the
		// unpaid default that init sets.
		if(myOrderManage!=null && !myOrderManage.equals(" ")&& myOrderManage.equals("payOrder")){
			PreferencesUtils.putString(MyOrderActivity.this, "myOrderManage", "");
			init();
			viewPager.setCurrentItem(0);
		}else if(myOrderManage!=null && !myOrderManage.equals(" ")&&myOrderManage.equals("noPayOrder")){
			PreferencesUtils.putString(MyOrderActivity.this, "myOrderManage", "");
			init();
			viewPager.setCurrentItem(1);
		}else{
			// With no page request, the isResume flag only rebuilds, so the view stays on init's
			// default unpaid page.
			boolean isResume =PreferencesUtils.getBoolean(MyOrderActivity.this, "isResume",false);
			if(isResume){
				LogUtils.d(TAG,"刷新订单列表..............."+"isResume="+isResume);
				PreferencesUtils.putBoolean(MyOrderActivity.this,"isResume",false);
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
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		no_order_Iv=(ImageView) findViewById(R.id.no_order_Iv);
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
		// userId is read once per init and used by every order request and by the detail screen.
		User userInfo = PreferencesUtils.getUserInfo(MyOrderActivity.this);
		userId = userInfo.id;
		initPager();
		// Must follow initPager: getLvHandler captures the list view and adapter instances created
		// there. If it ran earlier, it would bind to the previous instances, or to null on the
		// first call.
		listViewHandler1 = getLvHandler(payPullToRefreshListView,payAdapter,
				10,noorder_rl1);
		listViewHandler2 = getLvHandler(notpayPullToRefreshListView,notPayAdapter,
				10,noorder_rl2);
		pagerAdapter = new BusinessListViewPagerAdapter(this, views);
		viewPager.setAdapter(pagerAdapter);
		
		// Both pages start loading their first page at once, whichever page is visible.
		payPullToRefreshListView.doPullRefreshing(true, 0);
		notpayPullToRefreshListView.doPullRefreshing(true, 0);
		// 默认选中未付款的订单
		viewPager.setCurrentItem(1);
		// 将游标移动到起始坐标处
		initSelector();
		LogUtils.d(TAG,"viewPager.setCurrentItem(0)===="+viewPager.getCurrentItem());
	}

	/**
	 * ViewPager初始化
	 */
	private void initPager() {
		// Each call creates fresh list views and adapters, so earlier data is dropped. Both lists
		// disable pull-up loading and enable scroll loading, and they differ only in listeners,
		// adapter type and page slot.
		views = new ArrayList<View>();
		// 已支付
		payPullToRefreshListView=new PullToRefreshListView(this);
		payPullToRefreshListView.setPullLoadEnabled(false);
		payPullToRefreshListView.setScrollLoadEnabled(true);
		payPullToRefreshListView.getRefreshableView().setOnItemClickListener(payedOnItemClickListener);
		payPullToRefreshListView.setOnRefreshListener(payedOnRefreshListener);
		payAdapter = new OrderPayedAdapter(this);
		payListView = payPullToRefreshListView.getRefreshableView();
		payListView.setDivider(null);
		payListView.setAdapter(payAdapter);
		views.add(payPullToRefreshListView);
		// 未支付
		notpayPullToRefreshListView=new PullToRefreshListView(this);
		notpayPullToRefreshListView.setPullLoadEnabled(false);
		notpayPullToRefreshListView.setScrollLoadEnabled(true);
		notpayPullToRefreshListView.getRefreshableView().setOnItemClickListener(notPayedItemClickListener);
		notpayPullToRefreshListView.setOnRefreshListener(notPayedOnRefreshListener);
		notPayAdapter = new OrderNotPayedAdapter(this);
		notpayListView = notpayPullToRefreshListView.getRefreshableView();
		notpayListView.setDivider(null);
		notpayListView.setAdapter(notPayAdapter);
		views.add(notpayPullToRefreshListView);
	}

	/**
	 * 点击事件监听器
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回键
			case R.id.back_LL:
				finish();
				break;
			// 第一类
			case R.id.first_Tv:
				viewPager.setCurrentItem(0);
				break;
			// 第二类
			case R.id.second_Tv:
				viewPager.setCurrentItem(1);
				break;
			}
		}// end switch
	};
	
	/***
	 * 
	 * 已支付订单的item点击事件
	 * 
	 ***/
	AdapterView.OnItemClickListener payedOnItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the clicked order from the list's own adapter and opens the detail screen
				// with the user id, order id and status; a null item is ignored.
				MyOrderBean oder=(MyOrderBean) parent.getAdapter().getItem(position);
				if(oder!=null){
					LogUtils.d(TAG,"我的订单=getOrder_id=="+oder.getOrder_id());
					Intent intent=new Intent(MyOrderActivity.this,BookOrder_DetailsActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("order_id", oder.getOrder_id());
					intent.putExtra("status",oder.getStatus());
					startActivity(intent);
				}
			}
	};
	
	/***
	 * 
	 * 已支付订单的下拉刷新事件
	 * 
	 ***/
	PullToRefreshBase.OnRefreshListener<ListView> payedOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载新订单
			request(listViewHandler1,payPullToRefreshListView,6,1,isPayed);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Next page is derived from rows already shown: with 23 rows, 23 / 10 + 1 = 3. Type 7
			// makes the handler append without clearing.
			int pageIndex = payAdapter.getCount() / 10 + 1;
			// 加载并追加新接口数据
			request(listViewHandler1,payPullToRefreshListView,7,pageIndex,isPayed);
		}

	};
	
	/***
	 * 
	 * 未支付订单的item点击事件
	 * 
	 ***/
	AdapterView.OnItemClickListener notPayedItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyOrderBean orderBean=(MyOrderBean) parent.getAdapter().getItem(position);
				LogUtils.e(TAG, "orderBean=="+(orderBean!=null ? orderBean.getStatus() : null));
				if(orderBean!=null){
					String  status= orderBean.getStatus();
					if(status!=null){
						// Status "60" and "40" only show a toast, "10" opens payment, and any
						// other or null status does nothing.
						if(status.equals("60")){
							// 活动已过期
							ToastUtils.showOnceToast(MyOrderActivity.this, "活动已过期");
						}else if(status.equals("40")){
							// 订单已过期
							ToastUtils.showOnceToast(MyOrderActivity.this, "订单已过期");
						}else if(status.equals("10")){
							// 待支付
							PreferencesUtils.putString(MyOrderActivity.this, "myOrderManage", "");
							// 订单ID 供去付款使用
							Intent intent=new Intent(MyOrderActivity.this,PaymentOrderActivity.class);
							// myOrderManage is cleared just above before leaving. Price and
							// quantity are parsed here, so non-numeric text throws
							// NumberFormatException.
							intent.putExtra("orderId", orderBean.getOrder_id());
							intent.putExtra("short_title", orderBean.getGoods_name());
							intent.putExtra("myOrderPay","notToast");
							intent.putExtra("unitPrice", Double.parseDouble(orderBean.getGoods_price()));
							intent.putExtra("number", Integer.parseInt(orderBean.getGoods_num()));
							startActivity(intent);
						}
					}
				}
			}
	};
	
	/***
	 * 
	 * 未支付订单的下拉刷新事件
	 * 
	 ***/
	PullToRefreshBase.OnRefreshListener<ListView> notPayedOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 加载新订单
			request(listViewHandler2,notpayPullToRefreshListView,6,1,notPay);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			int pageIndex = notPayAdapter.getCount() / 10 + 1;
			// 加载并追加新接口数据
			request(listViewHandler2,notpayPullToRefreshListView,7,pageIndex,notPay);
		}

	};


	/**
	 * pager的改变监听器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageSelected(int i) {
			// Both tabs are reset to the normal colour, then the selected one is turned red.
			first_Tv.setTextColor(getResources().getColor(
					R.color.black_color5));
			second_Tv.setTextColor(getResources().getColor(
					R.color.black_color5));
			switch (i) {
			case 0:
				first_Tv.setTextColor(getResources().getColor(
						R.color.red_color3));
				// A page is loaded only when its list is empty, for example after an earlier
				// failed or empty load, so switching pages does not refetch data already shown.
				if (payAdapter.getList().size() == 0) {
					// 1.2.1加载数据  
					request(listViewHandler1,payPullToRefreshListView,6,1,isPayed);
				}
				break;
			case 1:
				second_Tv.setTextColor(getResources().getColor(
						R.color.red_color3));
				if (notPayAdapter.getList().size() == 0) {
					// 1.2.2加载数据 
					request(listViewHandler2,notpayPullToRefreshListView,6,1,notPay);
				}
				break;
			}
			// 将游标移动到目标坐标位置
			TranslateAnimation translateAnimation = new TranslateAnimation(
					currentPage * Constant.mScreenWidth / 2, i
							* Constant.mScreenWidth / 2, 0, 0);
			translateAnimation.setFillAfter(true);// 动画后停留在当前位置
			translateAnimation.setDuration(200);// 标注动画持续的时间
			// The indicator moves by half a screen width per page: on a 1080-pixel screen, going
			// from page 0 to 1 slides it from x 0 to 540, and going back slides it from 540 to 0.
			slide_line_Iv.startAnimation(translateAnimation);

			currentPage = i;// 保存当前卡片
		}

	};

	/**
	 * 获取我的订单列表
	 * 
	 */
	private void request(final Handler handler, final PullToRefreshListView pullToRefreshListView, 
			final int rueqestType, final int pageIndex, final String payType) {
		// The page size is fixed at 10, matching the handler's pageSize and the count / 10 page
		// math in the refresh listeners.
		HashMap<String, String> params = RequestParamsHelper
				.getMyOrder(userId, String.valueOf(10),
						String.valueOf(pageIndex), payType);
		EncryptGetRequest post = new EncryptGetRequest(
				"https://api.shop.example/?act=order&op=orderList",
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null or unparseable reply sends what 3, which the handler treats as a
						// network error.
						if (response != null) {
							LogUtils.d(TAG, "MyOredrData-response+" + response);
							MyOrderResponseData mResponseData = MyOrderResponseData.parseMyOrderResponseData(response);
							if (mResponseData != null) {
								Message msg = Message.obtain();
								// arg2 is set before the status check, so empty (34) and failure
								// (32) messages carry the request type too; the empty case uses it
								// to clear the list on refresh.
								msg.arg2 = rueqestType;
								if ("1".equals(mResponseData.getSta())) {
									MyOrderData mData = mResponseData.getData();
									List<MyOrderBean> orderList= mData.getData();
									String total=mData.getTotal();
									// A non-empty list sends what 1 with total in arg1 and the
									// list in obj, and an empty list sends 34. For a pay type
									// other than "1" or "2", what stays 0 and the handler ignores
									// it.
									if(orderList.size()>0){
										if("1".equals(payType)){
											if (orderList.size() == 0) {
												msg.what = 34;
											}else{
												msg.what = 1;
												// The total string is parsed as int; non-numeric
												// text throws NumberFormatException here.
												msg.arg1 = Integer.parseInt(total);
												msg.arg2 = rueqestType; // 刷新类型
												msg.obj = orderList;
											}
										}else if("2".equals(payType)){
											if (orderList.size() == 0) {
												msg.what = 34;
											}else{
												msg.what = 1;
												msg.arg1 = Integer.parseInt(total);
												msg.arg2 = rueqestType; // 刷新类型
												msg.obj = orderList;
											}
										}
									}else{
										if (orderList.size() == 0) {
											msg.what = 34;
										}
									}
								} else {
									// 失败的结果包含错误信息
									msg.obj = mResponseData;
									// The whole parsed reply is passed on so the handler can read
									// its error message.
									msg.what = 32;
								}
								handler.sendMessage(msg);
							} else {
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
						// Network failures bypass the handler and end both refresh states on the
						// list passed in.
						pullToRefreshListView.onPullDownRefreshComplete();
						pullToRefreshListView.onPullUpRefreshComplete();
						pullToRefreshListView.setNetworkError();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	/**
	 * 处理订单列表数据
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,final BaseAdapter adapter,final int pageSize,final RelativeLayout noorder_rl){
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 1.加载成功
				case 1: {
					// Example with pageSize 10 and total 25: after the first page the count is 10,
					// so more data remains. After the third page the count is 25, and 25 <= 25
					// ends loading. A total of 8 ends loading at once because 8 <= 10.
					boolean hasMoreData = true;
					List<?> list = (List<?>) msg.obj;
					// 下拉刷新时先清空列表
					if (msg.arg2 == 6) {
						((AdapterBase) adapter).clear();
					}
					// A total of zero appends nothing and ends loading, but the list keeps any
					// rows not cleared above.
					if (msg.arg1 > 0) {
						((AdapterBase) adapter).appendToList(list);
						if (msg.arg1 <= pageSize || msg.arg1 <= adapter.getCount()) {
							hasMoreData = false;
						} else {
							hasMoreData = true;
						}
					} else {
						hasMoreData = false;
					}
					// The message does not say which gesture started the load, so both refresh
					// states are ended.
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setHasMoreData(hasMoreData);
					break;
				}
				// 2.网络错误
				case 3:
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setNetworkError();
					break;
				case 34:
					// An empty reply clears old rows only on a pull-down refresh; an empty
					// load-more keeps the rows shown.
					if (msg.arg2 == 6) {
						((AdapterBase) adapter).clear();
					}
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					lv.setNoData();
					break;
				case 32:
					lv.onPullDownRefreshComplete();
					lv.onPullUpRefreshComplete();
					// The list is hidden first and made visible again for any error other than the
					// not-logged-in message. In that case it stays hidden until onResume restores
					// it.
					lv.setVisibility(View.INVISIBLE);
					MyOrderResponseData respData= (MyOrderResponseData)msg.obj;
					if(respData!=null&& respData.getMsg()!=null){
						String erroInfo=respData.getMsg(); 
						// 如果未登录则跳转至登录界面
						if("用户未登录".equals(erroInfo)){
							if (!loginStarted) {
								loginStarted = true;
								Intent intent = new Intent(MyOrderActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}else{
							lv.setVisibility(View.VISIBLE);
							lv.setNetworkError();
						}
					}else{
						lv.setVisibility(View.VISIBLE);
						lv.setNetworkError();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 根据不同的接口状态码分类存放获取的数据
	 */
	private void chooseData(List<MyOrderBean> isPlyedList, List<MyOrderBean> notPlyedList,MyOrderBean orderInfo ,String sta){
		// Sorts an order by status: 10, 40 and 60 go to the unpaid list, 20, 30, 50 and 90 to the
		// paid list, and other codes are dropped. A non-numeric status throws
		// NumberFormatException.
		int staInt = Integer.parseInt(sta);
		switch (staInt) {
		case 10:
			notPlyedList.add(orderInfo);
			break;
		case 20:
			isPlyedList.add(orderInfo);
			break;
		case 30:
			isPlyedList.add(orderInfo);
			break;
		case 40:
			notPlyedList.add(orderInfo);
			break;
		case 50:
			isPlyedList.add(orderInfo);
			break;
		case 60:
			notPlyedList.add(orderInfo);
			break;
		case 90:
			isPlyedList.add(orderInfo);
			break;
		default:
			break;
		}
	
	}
	
	private void delOrder(String order_id,int position) {
		// The position is kept in a field so the response callback can remove that row later.
		delindex=position;
		LogUtils.i(TAG, delindex+"");
		HashMap<String, String> params = RequestParamsHelper
				.getNewBookOrderDeltParams(userId, order_id);
		JsonObjectDefaultGetRequest delorder = new JsonObjectDefaultGetRequest(
				"https://api.shop.example/?act=order&op=change_state", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtils.i(TAG, "response=" + response.toString());
						try {
							// getString throws JSONException when "key" or "error_msg" is absent;
							// the exception is caught and printed, so no toast appears.
							String key = response.getString("key");
							String error_msg = response.getString("error_msg");
							if(key!=null&&key.equals("1")){
								// On success the row at the stored position is removed from the
								// unpaid adapter, and the list is redrawn.
								notPayAdapter.getList().remove(delindex);
								notPayAdapter.notifyDataSetChanged();
								Toast.makeText(MyOrderActivity.this, "删除成功", Toast.LENGTH_SHORT)
								.show();
							}else if (error_msg != null && !error_msg.equals("")) {
								
								Toast.makeText(MyOrderActivity.this, error_msg,
										Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error shows the same network toast; the list is left
						// unchanged.
						ToastUtils.showShortToast(MyOrderActivity.this, "请检查网络，谢谢");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(delorder, this);
	}
	/**
	 * 动画图片偏移量
	 */
	private void initSelector() {
		Bitmap selectorBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.id_category_selector);
		int selectorWidth = selectorBmp.getWidth();
		// Centres the indicator under the first tab: on a 1080-pixel screen with a 100-pixel
		// image, (540 - 100) / 2 = 220. The page-change animation then shifts it by half-screen
		// steps from there.
		int offset = (Constant.mScreenWidth / 2 - selectorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);

		slide_line_Iv.setImageMatrix(matrix);// 设置动画初始位置
	}

    
}
