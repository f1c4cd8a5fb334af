/*
 * Shows the signed-in user's orders in two pull-to-refresh lists: unpaid orders (server status
 * "0") and paid orders (status "1"). Two tab labels switch between the lists. Each list's refresh
 * listener calls requestOrderData with a page number and a type: 2 reloads page 1 on pull-down,
 * and 3 loads the next page. The response handler stores the parsed page and passes it to
 * processOrderData, which replaces or extends the matching adapter. Both lists share pageSize,
 * index and one empty-state view, noorder_rl. A long press on an unpaid order sends a delete
 * request through delOrder.
 */
package com.welvemex.hsh.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pulltorefresh.PullToRefreshBase;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageActivity2 extends BaseActivity {

	private final String TAG = OrderManageActivity2.class.getSimpleName();
	private LinearLayout back_Llyt;
	private RelativeLayout noorder_rl;
	private TextView  payment_TextView,nopayment_TextView;
	/**
	 * Each holds only the page parsed from the most recent response for its status, not every row
	 * shown in its adapter.
	 */
	private List<Order4ManagerListInfo>  nonpaymentInfoList,paymentInfoList;
	private PullToRefreshListView order4NonpeymentListView,order4PeymentListView;
	private Order4nonpaymentListAdapter order4NonpeymentAdapter;
	private Order4paymentListAdapter order4PeymentAdapter;
	private ProgressDialog dialog;
	private String paySuccessfulOrFailure;
	private String userId = "",userName = "";
	/**
	 * index is the page number last computed for loading more on either list; delindex records the
	 * list position of the last delete request.
	 */
	private int index = 0,delindex = 0;
	/**
	 * These stay true until a tab has had its first refresh: isRefresh for the unpaid tab,
	 * isNeedFresh for the paid tab.
	 */
	private boolean isRefresh = true,isNeedFresh = true;
	/**
	 * Rows requested per page; a page returning fewer rows than this is treated as the last one.
	 */
	private int pageSize = 10;
	protected boolean isFisrt = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_ordermanager2);
		ActivityManager.getAppManager().addActivity(this);
		// The order matters: views must be found before listeners are attached, and init starts
		// the first refresh, which the refresh listeners answer.
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// editOrderOK is read and then reset to false, so each time it is set it triggers exactly
		// one reload of the unpaid list's first page.
		boolean flag = PreferencesUtils.getBoolean(getApplicationContext(), "editOrderOK");
		PreferencesUtils.putBoolean(getApplicationContext(), "editOrderOK", false);
		LogUtils.i(TAG, flag+"");
		if(flag){
			order4NonpeymentListView.doPullRefreshing(true,  0);
		}
		
		// Like editOrderOK, this flag is cleared as soon as it is seen; when set, both lists
		// reload page 1.
		boolean doPullRefreshing = PreferencesUtils.getBoolean(this, "doPullRefreshing2",false);
		if(doPullRefreshing){
			PreferencesUtils.putBoolean(this, "doPullRefreshing2", false);
			order4PeymentListView.doPullRefreshing(true, 0);
			order4NonpeymentListView.doPullRefreshing(true, 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
	@Override
	protected void findViewById() {
		noorder_rl = (RelativeLayout) findViewById(R.id.noorder_rl);
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		payment_TextView = (TextView) findViewById(R.id.payment_TextView);
		nopayment_TextView = (TextView) findViewById(R.id.nopayment_TextView);
		order4PeymentListView = (PullToRefreshListView) findViewById(R.id.peymentListView);
		order4NonpeymentListView = (PullToRefreshListView) findViewById(R.id.nonPaymentListView);
		// Pull-up loading is off and scroll loading is on for both lists, so later pages are
		// fetched through scroll loading instead of a pull-up gesture.
		order4PeymentListView.setPullLoadEnabled(false);
		order4PeymentListView.setScrollLoadEnabled(true);
		order4NonpeymentListView.setPullLoadEnabled(false);
		order4NonpeymentListView.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		// The unpaid list's listener requests status "0" and the paid list's listener requests
		// status "1".
		order4NonpeymentListView.setOnRefreshListener(nonpeylistViewOnRefreshListener);
		order4PeymentListView.setOnRefreshListener(listViewOnRefreshListener);
		nopayment_TextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nopayment_TextView.setSelected(true);
				payment_TextView.setSelected(false);
				order4NonpeymentListView.setVisibility(View.VISIBLE);
				order4PeymentListView.setVisibility(View.INVISIBLE);
				noorder_rl.setVisibility(View.GONE);
				// The first time this tab is shown without having been loaded, it starts a
				// pull-down refresh; after that, switching back only redraws what is already
				// loaded.
				if(isRefresh){
					order4NonpeymentListView.doPullRefreshing(true, 0);
					isRefresh = false;
				} else {
					// If the last stored response for this tab is null (never arrived) or empty,
					// the empty-state view replaces the list.
					if(nonpaymentInfoList==null){
						noorder_rl.setVisibility(View.VISIBLE);
						order4NonpeymentListView.setVisibility(View.INVISIBLE);
					}else if(nonpaymentInfoList!=null&&nonpaymentInfoList.size()<=0){//查询列表结果为空
						noorder_rl.setVisibility(View.VISIBLE);
						order4NonpeymentListView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		payment_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payment_TextView.setSelected(true);
				nopayment_TextView.setSelected(false);
				order4PeymentListView.setVisibility(View.VISIBLE);
				order4NonpeymentListView.setVisibility(View.GONE);
				noorder_rl.setVisibility(View.GONE);
				// This mirrors the unpaid tab: the first visit refreshes, and later visits show
				// the empty-state view when the stored paid page is null or empty.
				if(isNeedFresh){
					order4PeymentListView.doPullRefreshing(true, 0);
					isNeedFresh = false;
				} else {
					if(paymentInfoList==null){
						order4PeymentListView.setVisibility(View.GONE);
						noorder_rl.setVisibility(View.VISIBLE);
					}else if(paymentInfoList!=null&&paymentInfoList.size()<=0){//查询列表结果为空
						order4PeymentListView.setVisibility(View.GONE);
						noorder_rl.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}); 
		
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		order4NonpeymentListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order4ManagerListInfo orderInfo = (Order4ManagerListInfo) parent.getAdapter().getItem(position);
				// Only an order with activity_sta "1" and status "0" opens ConfirmOrderActivity,
				// tagged addOrEditOrder=editOrder; taps on any other row do nothing.
				if(orderInfo!=null&&orderInfo.getActivity_sta()!=null&&orderInfo.getActivity_sta().equals("1")&&orderInfo.getStatus()!=null&&orderInfo.getStatus().equals("0")){
					Intent intent = new Intent(OrderManageActivity2.this,ConfirmOrderActivity.class);
					intent.putExtra("activity_id", orderInfo.getActivity_id());
					intent.putExtra("activity_price", orderInfo.getActivity_price());
					intent.putExtra("addOrEditOrder", "editOrder");
					intent.putExtra("activityflag", "OrderManageActivity");
					intent.putExtra("order_id", orderInfo.getOrder_id());
					intent.putExtra("short_title", orderInfo.getActivity_name());
					intent.putExtra("sum", orderInfo.getSum());
					intent.putExtra("stock", orderInfo.getStock());
					startActivity(intent);
				}
			}
		});
		
		order4NonpeymentListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Long pressing a non-null unpaid order shows a one-item menu, and choosing that
				// item deletes the order.
				final Order4ManagerListInfo orderInfo = (Order4ManagerListInfo) parent.getAdapter().getItem(position);
				
				if(orderInfo!=null){
					final String[] items = {"删除本条订单"};
					AlertDialog.Builder builder = new AlertDialog.Builder(OrderManageActivity2.this).setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int index) {
							switch (index) {
							case 0:
								// Orders with a null or empty order_id are never sent for
								// deletion.
								if(orderInfo.getOrder_id()!=null&&!orderInfo.getOrder_id().equals("")){
									delOrder(orderInfo.getOrder_id(),position);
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
				// Returning true consumes the long press, so the item click handler does not also
				// fire for the same touch.
				return true;
			}
		});
		
		order4PeymentListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				Order4ManagerListInfo orderInfo = (Order4ManagerListInfo) parent.getAdapter().getItem(position);
				if(orderInfo!=null){
					// Any non-null paid order opens its detail screen with the user id, order id
					// and status.
					Intent intent = new Intent(OrderManageActivity2.this,Order_DetailsActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("order_id", orderInfo.getOrder_id());
					intent.putExtra("status", orderInfo.getStatus());
					startActivity(intent);
				}
			}
		});
	}
	

	@Override
	protected void init() {
		Intent intent = getIntent();
		paySuccessfulOrFailure = intent.getStringExtra("paySuccessfulOrFailure");
		// A "payFailure" extra selects the unpaid tab first; any other value, including a missing
		// extra, selects the paid tab.
		if(!StringUtils.isBlank(paySuccessfulOrFailure)&&paySuccessfulOrFailure.equals("payFailure")){
			nopayment_TextView.setSelected(true);
			order4PeymentListView.setVisibility(View.INVISIBLE);
			order4NonpeymentListView.setVisibility(View.VISIBLE);
		}else {
			payment_TextView.setSelected(true);
			order4NonpeymentListView.setVisibility(View.INVISIBLE);
			order4PeymentListView.setVisibility(View.VISIBLE);
		}
		getUserInfo();
		initPaymentOrNoPayListView();
	}
	
	private void getUserInfo(){
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// userId and userName must be set before initPaymentOrNoPayListView, because the first
		// refresh sends userId to the server.
		userId = user.id;
		userName = user.username;
	}
	
	private void initPaymentOrNoPayListView(){
		order4NonpeymentAdapter = new Order4nonpaymentListAdapter(this);
		order4PeymentAdapter = new Order4paymentListAdapter(this);
		
		order4PeymentListView.getRefreshableView().setAdapter(order4PeymentAdapter);
		order4NonpeymentListView.getRefreshableView().setAdapter(order4NonpeymentAdapter);
		
		// Only the initially selected tab is loaded here, and its flag is cleared so the first
		// click on that tab does not load it again; the other tab waits for its first click.
		if(!StringUtils.isBlank(paySuccessfulOrFailure)&&paySuccessfulOrFailure.equals("payFailure")){
			order4NonpeymentListView.doPullRefreshing(true, 0);
			isRefresh = false;
		} else {
			order4PeymentListView.doPullRefreshing(true, 0);
			isNeedFresh = false;
		}
	}
	
	/**
	 * Posts a page request for one status and routes the parsed result by status. type is passed
	 * through to processOrderData: 2 replaces the list and 3 appends to it.
	 */
	private void requestOrderData(String userId,final String status,final int pageSize,final int currentPage,final int type){
		HashMap<String, String> params = RequestParamsHelper.getYiShengHuoOrderlistParams(this, userId,status,pageSize,currentPage);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest("http://api.example/?r=www/PhoneYshApi/getorderlist", params, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Order4ManagerListInfo mOrder4ManagerListInfo = new Order4ManagerListInfo();
						List<Order4ManagerListInfo> mList = new ArrayList<Order4ManagerListInfo>();
						mList = mOrder4ManagerListInfo.jsonParsePaymentList(response);
						//未付款列表
						if("0".equals(status)){
							nonpaymentInfoList = mList;
							if (nonpaymentInfoList.size()>0) {
								processOrderData(type,nonpaymentInfoList, status);
								noorder_rl.setVisibility(View.GONE);
		        			} else if (currentPage == 1) {
		        				order4NonpeymentAdapter.clear();
		        				order4NonpeymentListView.onPullDownRefreshComplete();
		        				order4NonpeymentListView.onPullUpRefreshComplete();
		        				order4NonpeymentListView.setNotNavilableData();// 隐藏footer
		        			} else {
		        				order4NonpeymentListView.onPullDownRefreshComplete();
		        				order4NonpeymentListView.onPullUpRefreshComplete();
		        				order4NonpeymentListView.setHasMoreData(false);// 隐藏footer
		        			}
						} else if("1".equals(status)){
							//已经支付列表
							paymentInfoList = mList;
							LogUtils.i(TAG, "paymentInfoList="+paymentInfoList.size());
							if (paymentInfoList.size()>0) {
								processOrderData(type,paymentInfoList, status);
								noorder_rl.setVisibility(View.GONE);
		        			} else if (currentPage == 1) {
		        				order4PeymentAdapter.clear();
		        				order4PeymentListView.onPullDownRefreshComplete();
		        				order4PeymentListView.onPullUpRefreshComplete();
		        				order4PeymentListView.setNotNavilableData();// 隐藏footer
		        			} else {
		        				order4PeymentListView.onPullDownRefreshComplete();
		        				order4PeymentListView.onPullUpRefreshComplete();
		        				order4PeymentListView.setHasMoreData(false);// 隐藏footer
		        			}
						}
					}}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							// The failure is not tied to one list, so both lists end their refresh
							// states; otherwise a spinner could stay visible on whichever list was
							// loading.
							order4NonpeymentListView.onPullDownRefreshComplete();
			    			order4NonpeymentListView.onPullUpRefreshComplete();
			    			order4PeymentListView.onPullDownRefreshComplete();
			    			order4PeymentListView.onPullUpRefreshComplete();
			    			noorder_rl.setVisibility(View.VISIBLE);
			    			ToastUtils.showShortToast(OrderManageActivity2.this, "网络超时，下拉重试");
						}});
		BaseApplication.getInstance().addToRequestQueue(post,this);
	}
	
	/**
	 * 订单数据处理
	 * @param type 2 下拉刷新，3 上拉更多
	 * @param mList
	 */
	protected void processOrderData(int type,List<Order4ManagerListInfo> mList,String status) {
		// size is taken before duplicates are removed in case 3, so the more-data decision follows
		// the server's row count. For example, 10 returned rows with 3 duplicates append 7 rows
		// but still leave more data enabled.
		int size = mList.size();
		LogUtils.i(TAG, "size="+size);
    	switch (type) {
		case 2:
			LogUtils.i(TAG, "initAndProcessListView,type =下拉刷新");
			if("0".equals(status)){
				order4NonpeymentAdapter.clear();
				order4NonpeymentAdapter.appendToList(mList);
				order4NonpeymentListView.onPullDownRefreshComplete();
				order4NonpeymentListView.onPullUpRefreshComplete();
				// For example, a refresh returning 4 rows when pageSize is 10 hides the footer,
				// because no second page is expected.
				if(size <this.pageSize){
    				order4NonpeymentListView.setHasMoreData(false);// 隐藏footer
    			}
			}else if("1".equals(status)){
				order4PeymentAdapter.clear();
				order4PeymentAdapter.appendToList(mList);
				order4PeymentListView.onPullDownRefreshComplete();
				order4PeymentListView.onPullUpRefreshComplete();
				if(size <this.pageSize){
					LogUtils.i(TAG, "size="+size+"---已支付pageSize="+pageSize);
					order4PeymentListView.setHasMoreData(false);// 隐藏footer
				}
			}
			break;
			
		case 3:
			LogUtils.i(TAG, "initAndProcessListView,type =上拉更多");
			if("0".equals(status)){
				// Any incoming unpaid order whose order_id already appears in the adapter is
				// dropped before appending. The inner loop runs backwards so each removal does not
				// shift rows that have not been checked yet.
				for (int i = 0; i < order4NonpeymentAdapter.getCount(); i++) {
					Order4ManagerListInfo loaded = (Order4ManagerListInfo) order4NonpeymentAdapter.getItem(i);
					for (int j = mList.size() - 1; j >= 0; j--) {
						if (loaded != null && loaded.getOrder_id() != null && loaded.getOrder_id().equals(mList.get(j).getOrder_id())) {
							mList.remove(j);
						}
					}
				}
				order4NonpeymentAdapter.appendToList(mList);
				order4NonpeymentListView.onPullUpRefreshComplete();
    			// Unlike the paid branch, a full page here explicitly switches more data back on.
    			if(size < this.pageSize){
    				order4NonpeymentListView.setHasMoreData(false);// 隐藏footer
    			}else{
    				order4NonpeymentListView.setHasMoreData(true);
    			
    			}
			}else if("1".equals(status)){
				order4PeymentAdapter.appendToList(mList);
				order4PeymentListView.onPullUpRefreshComplete();
    			if(size < this.pageSize){
    				order4PeymentListView.setHasMoreData(false);// 隐藏footer
    			}
			}
			break;
		default:
			break;
		}
    	
	}
	
	private void delOrder(final String order_Id, final int position){
		
		// The list position is only recorded and logged; the row removed later is found by order
		// id.
		delindex = position;
		LogUtils.i(TAG, delindex+"");
		HashMap<String, String> params = RequestParamsHelper.getYiShengHuoOrder4DeltParams(this, userName, userId, order_Id);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest("http://api.example/?r=www/PhoneYshApi/OrderDell", params, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						String key;
						String error_msg;
						try {
							// getString throws JSONException when a field is absent, so both key
							// and error_msg must be present, or the catch skips the removal.
							key = response.getString("key");
							error_msg = response.getString("error_msg");
							if(key!=null&&key.equals("1")){
								// Only the first row whose order_id matches is removed; if none
								// matches, the list stays as it is but is still redrawn.
								for (int i = 0; i < order4NonpeymentAdapter.getCount(); i++) {
									if (order_Id.equals(((Order4ManagerListInfo) order4NonpeymentAdapter.getItem(i)).getOrder_id())) {
										order4NonpeymentAdapter.getList().remove(i);
										break;
									}
								}
								order4NonpeymentAdapter.notifyDataSetChanged();
							}else if(error_msg!=null&&!error_msg.equals("")){
								// A failure with an empty or null error_msg shows nothing.
								Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showShortToast(OrderManageActivity2.this, "请检查网络，谢谢");
						}});
		BaseApplication.getInstance().addToRequestQueue(post,this);
	}

PullToRefreshBase.OnRefreshListener<ListView> nonpeylistViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestOrderData(userId,"0",pageSize,1,2);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is derived from the loaded row count. For example, 20 rows give 20/10+1 =
		// 3, while 7 rows give 0+1 = 1, which is not above 1, so loading stops and the footer is
		// hidden.
		index = order4NonpeymentAdapter.getCount()/pageSize+1;
		if (index > 1) {
			requestOrderData(userId,"0",pageSize,index,3);
		}else {
			order4NonpeymentListView.onPullUpRefreshComplete();
			order4NonpeymentListView.setHasMoreData(false);
		}
	}
};

PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestOrderData(userId,"1",pageSize,1,2);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The same page calculation as for the unpaid list, applied to the paid adapter's row
		// count.
		index = order4PeymentAdapter.getCount()/pageSize+1;
		LogUtils.i(TAG, "order4PeymentAdapter.getCount()="+order4PeymentAdapter.getCount()+"--pageIndex="+index);
		if (index > 1) {
			requestOrderData(userId,"1",pageSize,index,3);
		}else {
			order4PeymentListView.onPullUpRefreshComplete();
			order4PeymentListView.setHasMoreData(false);
		}
	}
};
}
