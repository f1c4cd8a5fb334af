/*
 * Shows the user's favourites in one pull-to-refresh list that switches between a shop tab and a
 * booking tab, and lets entries be selected and removed. List and delete requests go through the
 * application's request queue, and their Volley callbacks only post Messages, so the Handler
 * parses the JSON and updates adapters on the main thread. The static COLLECT_TYPE decides which
 * adapter, request and check map each listener uses, and CHOICE_TYPE with checkState switch
 * browsing and selection mode. During selection, a background thread polls the selected count each
 * second for the delete button.
 */
package com.welvemex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.book.activity.ReservationDetail;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.adapter.CollectAdapter;
import com.welvemex.ui.adapter.CollectBookAdapter;
import com.welvemex.ui.bean.CollectBean;
import com.welvemex.ui.bean.CollectBookBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class CollectActivity extends BaseActivity {
	private ImageView collect_return_img;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout shop_collect_lyt,book_collect_lyt;
	private TextView shop_collect_tv,book_collect_tv;
	private View shop_collect_view,book_collect_view;
	private TextView choice_collect_tv,cancel_collect_tv; 
	private Button delete_collect_bt;
	
	private ListView listview;
	/**
	 * Adapter for the shop tab; initShopListView replaces it with a new instance, and the handler
	 * writes into whichever instance the field holds when a response arrives.
	 */
	private CollectAdapter mAdapter;
	private CollectBookAdapter mAdapterBook;
	private User userinfo;
	
	/**
	 * 0 selects the shop tab and 1 the booking tab; being static it outlives the activity, so the
	 * return button and back key reset it to 0.
	 */
	private static int COLLECT_TYPE = 0;
	/**
	 * 1 while selection mode is on; item clicks open detail screens only when it is 0.
	 */
	private static int CHOICE_TYPE=0;
	/**
	 * Keeps the count-polling thread's loop running; it is set false by cancel, a successful
	 * delete and the back, home, menu and app-switch keys.
	 */
	public static Boolean checkState=false;
	/**
	 * Selection state for shop rows; cleared on refresh, page load, mode change and each shop
	 * response so old checks don't carry over to reloaded rows.
	 */
	public static Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	public static Map<Integer, Boolean> isCheckMap_book = new HashMap<Integer, Boolean>();
	/**
	 * The current count-polling thread, kept so a new one can interrupt the previous and onDestroy
	 * can stop it.
	 */
	private Thread thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		// Views must be bound before listeners are attached and before init loads data, since both
		// use these fields.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		collect_return_img = (ImageView) findViewById(R.id.collect_return_img);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// The next page is loaded by scrolling to the end rather than by pulling up.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
		shop_collect_lyt = (LinearLayout) findViewById(R.id.shop_collect_lyt);
		book_collect_lyt = (LinearLayout) findViewById(R.id.book_collect_lyt);
		shop_collect_tv = (TextView) findViewById(R.id.shop_collect_tv);
		book_collect_tv = (TextView) findViewById(R.id.book_collect_tv);
		shop_collect_view = findViewById(R.id.shop_collect_view);
		book_collect_view = findViewById(R.id.book_collect_view);
		choice_collect_tv = (TextView) findViewById(R.id.choice_collect_tv);
		cancel_collect_tv = (TextView) findViewById(R.id.cancel_collect_tv);
		delete_collect_bt = (Button) findViewById(R.id.delete_collect_bt);
	}

	@Override
	protected void setListener() {
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(listViewOnItemClickListener);
		collect_return_img.setOnClickListener(onClickListener);
		shop_collect_lyt.setOnClickListener(onClickListener);
		book_collect_lyt.setOnClickListener(onClickListener);
		choice_collect_tv.setOnClickListener(onClickListener);
		cancel_collect_tv.setOnClickListener(onClickListener);
		delete_collect_bt.setOnClickListener(onClickListener);
	}

	@Override
	protected void init() {
		// The stored user's id is read by every request builder here, so this must happen before
		// any request is made.
		userinfo = PreferencesUtils.getUserInfo(CollectActivity.this);
		// Type 146 marks a first-page load, which makes the handler clear the adapter before
		// appending the result.
		requestShopCollectList("0", 146);
		initShopListView();
		// The shop tab starts active, so its header is made unclickable while the booking header
		// stays clickable.
		shop_collect_lyt.setClickable(false);
	}

	/**
	 * 初始化商家收藏列表
	 */
	private void initShopListView(){
		// The old adapter's rows are cleared before a new, empty adapter is attached and a
		// pull-down refresh is started from the top.
		if (mAdapter!=null) {
			mAdapter.clear();
		}
		listview = mPullToRefreshListView.getRefreshableView();
		mAdapter = new CollectAdapter(this);
		listview.setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}
	
	/**
	 * 初始化预定收藏列表
	 */
	private void initBookListView() {
		// Asks for the first booking page with type 146, so its response, handled under what 147,
		// replaces the adapter's contents.
		requestBookCollectList("0", 146);
		if (mAdapterBook!=null) {
			mAdapterBook.clear();
		}
		listview = mPullToRefreshListView.getRefreshableView();
		mAdapterBook = new CollectBookAdapter(this);
		listview.setAdapter(mAdapterBook);
		mPullToRefreshListView.doPullRefreshing(true, 0);		
	}

	/**
	 * 商家收藏查询
	 * @param curpage
	 * @param type
	 * Handler 1
	 */
	public void requestShopCollectList(String curpage,final int type) {
		// Builds a GET with page size 20 and the given page; a response is posted as what 1 with
		// the type in arg1, and any Volley error becomes what 3.
		String userId = userinfo.id;
		String pageSize="20";
		String curpages = curpage;
		final int Type = type;
		RequestParamsHelper.getProductCollectlist(userId, "1", "1");
		String url = "http://api.shop.example/?act=member&op=fslist&userId="+userId+"&pageSize="+pageSize+"&curpage="+curpages;
		EncryptGetRequest req = new EncryptGetRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null&&response!=null) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 1;
							mes.arg1 = Type;
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * 商品收藏查询
	 * @param curpage
	 * @param type
	 * Handler 147
	 */
	public void requestBookCollectList(String curpage,final int type) {
		// Same flow as the shop request but for the booking list, posting responses as what 147.
		String userId = userinfo.id;
		String pageSize="20";
		String curpages = curpage;
		final int Type = type;
		RequestParamsHelper.getProductCollectlist(userId, "1", "1");
		String url = "http://api.shop.example/?act=member&op=fglist&userId="+userId+"&pageSize="+pageSize+"&curpage="+curpages;
					EncryptGetRequest req = new EncryptGetRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (response != null&&response!=null) {
								Message mes = new Message();
								mes.obj = response;
								mes.what = 147;
								mes.arg1 = Type;
								handler.sendMessage(mes);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(3);
						}
					});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	/**
	 * 取消收藏
	 * @param result
	 */
	private void collect_cancel(List<String> result){
		String type;
		// The delete endpoint is told which kind of favourite the ids belong to: store for the
		// shop tab, goods for the booking tab.
		if (COLLECT_TYPE==0) {
			type = "store";
		}else {
			type = "goods";
		}
		// Copies the selected ids into an array for the parameter builder; the delete button only
		// opens the dialog that leads here when the selection is not empty.
		String[] shopString = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			shopString[i] = result.get(i).toString();
		}
		HashMap<String, String> params = RequestParamsHelper.getCancelCollect(shopString, userinfo.id, type);
		System.out.println("params=="+params.toString());
		System.out.println("Url路径==http://api.shop.example/?act=member&op=delfavorites");
		EncryptGetRequest req = new EncryptGetRequest("http://api.shop.example/?act=member&op=delfavorites", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response=="+response.toString());
						if (response != null) {
							// what 144 routes the result to the handler's delete branch, which
							// reloads the current tab on success.
							Message mes = handler.obtainMessage(144, response);
							handler.sendMessage(mes);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
		
	/**
	 * 下拉刷新/加载更多监听器
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			if (COLLECT_TYPE==0) {
				isCheckMap.clear();
				// 正在下拉刷新,...
				mPullToRefreshListView
						.getRefreshableView().setSelection(0);
				requestShopCollectList("0", 146);
			}else {
				isCheckMap_book.clear();
				// 正在下拉刷新,...
				mPullToRefreshListView
						.getRefreshableView().setSelection(0);
				requestBookCollectList("0", 146);
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载更多
			if (COLLECT_TYPE==0) {
				isCheckMap.clear();
				// The page number comes from rows already shown at 20 per page: with 20 rows,
				// 20/20+1 asks for page 2, and type 145 makes the handler append instead of clear.
				int pageIndex = mAdapter.getCount() / 20 + 1;
				requestShopCollectList(pageIndex + "", 145);
			}else {
				isCheckMap_book.clear();
				int pageIndex = mAdapterBook.getCount() / 20 + 1;
				requestBookCollectList(pageIndex + "", 145);
			}
		}
	};

	/**
	 * 子view 点击事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.collect_return_img:
				// Finishing does not reset the static fields, so the mode, tab and both check maps
				// are reset here to match a fresh start.
				CollectActivity.this.finish();
				checkState = false;
				CHOICE_TYPE=0;
				COLLECT_TYPE = 0;
				isCheckMap.clear();
				isCheckMap_book.clear();
				break;
			case R.id.choice_collect_tv:
				// Entering selection mode swaps the choice label for cancel, shows the delete
				// button, reloads the current tab with cleared checks and starts the count-polling
				// thread.
				CHOICE_TYPE=1;
				delete_collect_bt.setVisibility(View.VISIBLE);
				choice_collect_tv.setVisibility(View.GONE);
				cancel_collect_tv.setVisibility(View.VISIBLE);
				checkState = true;
				if (COLLECT_TYPE==0) {
					if (isCheckMap!=null) {
						isCheckMap.clear();
					}
					initShopListView();
					// Runs after checkState is set true; otherwise the polling loop would end on
					// its first check.
					getDeleteCount();
				}else {
					if (isCheckMap_book!=null) {
						isCheckMap_book.clear();
					}
					initBookListView();
					getDeleteCount();
				}
				break;
			case R.id.cancel_collect_tv:
				// Leaving selection mode hides the delete button and reloads the tab; setting
				// checkState false ends the polling thread at its next loop check.
				CHOICE_TYPE=0;
				choice_collect_tv.setVisibility(View.VISIBLE);
				cancel_collect_tv.setVisibility(View.GONE);
				delete_collect_bt.setVisibility(View.GONE);
				checkState = false;
				if (COLLECT_TYPE==0) {
					if (isCheckMap!=null) {
						isCheckMap.clear();
					}
					initShopListView();
				}else {
					if (isCheckMap_book!=null) {
						isCheckMap_book.clear();
					}
					initBookListView();
				}
				break;
			case R.id.shop_collect_lyt:
				// Set before reloading so the refresh callbacks and the handler pick the shop
				// request and adapter.
				COLLECT_TYPE = 0;
				System.out.println("进入商家列表");
				initShopListView();
				shop_collect_lyt.setClickable(false);;
				book_collect_lyt.setClickable(true);
				
				shop_collect_view.setBackgroundColor(getResources().getColor(R.color.collect_checked_color));
				shop_collect_tv.setTextColor(getResources().getColor(R.color.collect_checked_color));
				book_collect_tv.setTextColor(getResources().getColor(R.color.collect_notchecked_color));
				book_collect_view.setBackgroundColor(getResources().getColor(R.color.collect_notchecked_color));
				break;
			case R.id.book_collect_lyt:
				// Set before initBookListView so the refresh it starts uses the booking request
				// and adapter.
				COLLECT_TYPE = 1;
				System.out.println("进入预定列表");
				shop_collect_lyt.setClickable(true);
				book_collect_lyt.setClickable(false);
				
				shop_collect_view.setBackgroundColor(getResources().getColor(R.color.collect_notchecked_color));
				shop_collect_tv.setTextColor(getResources().getColor(R.color.collect_notchecked_color));
				book_collect_tv.setTextColor(getResources().getColor(R.color.collect_checked_color));
				book_collect_view.setBackgroundColor(getResources().getColor(R.color.collect_checked_color));
				
				initBookListView();
				break;
			case R.id.delete_collect_bt:
				// Each tab's adapter reports its own selected entries; with none, a toast is shown
				// instead of the confirmation dialog.
				if (COLLECT_TYPE==0) {
					if (mAdapter.getDeleteShop().size()==0) {
						ToastUtils.showLongToast(CollectActivity.this, "请先选择要删除的数据");
					}else {		
						showDialog();
					}
				}else {
					if (mAdapterBook.getDeleteShop().size()==0) {
						ToastUtils.showLongToast(CollectActivity.this, "请先选择要删除的数据");
					}else {		
						showDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * listView item 点击事件监听器
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// Rows open a detail screen only in browse mode; with CHOICE_TYPE 1 the click does
			// nothing here.
			if (COLLECT_TYPE==0) {
				System.out.println("商家else......");
				CollectBean collectBean = (CollectBean) parent.getAdapter()
						.getItem(position);
				if (collectBean != null&&CHOICE_TYPE==0) {
					System.out.println("商家......");
					Intent intent = new Intent(CollectActivity.this,
							BusinessDetails.class);
					// Shop rows open BusinessDetails with their shop id under the shopId extra.
					intent.putExtra("shopId", collectBean.getShopId());
					startActivity(intent);
				}				
			}else {
				System.out.println("预定else.....");
				CollectBookBean collectBookBean = (CollectBookBean) parent.getAdapter().getItem(position);
				if (collectBookBean != null&&CHOICE_TYPE==0) {
					System.out.println("预定.....");
					Intent intent = new Intent(CollectActivity.this,ReservationDetail.class);
					// Booking rows open ReservationDetail with their product id under the
					// commodityId extra.
					intent.putExtra("commodityId", collectBookBean.getProductId());
					startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		// Created with no Looper argument during activity construction, so it runs on the main
		// thread and all adapter and view updates happen here.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					// Both sta and msg must be present; a missing key throws, and the catch only
					// ends the refresh indicators.
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						// arg1 146 marks a first-page load, so old rows are dropped; 145 keeps
						// them and appends the next page.
						if (msg.arg1 == 146) {
							// 刷新
							mAdapter.clear();
						}
						List<CollectBean> collectBeanlist = CollectBean
								.parse(jsonObject);
						mAdapter.appendToList(collectBeanlist);
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// A full page of 20 means more may follow; fewer, such as 13 rows, tells
						// the list it reached the end and stops further scroll loads.
						mPullToRefreshListView.setHasMoreData(collectBeanlist.size() >= 20);
					} else {
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// Any sta other than "1" ends loading, stops further paging and shows the
						// server's msg.
						mPullToRefreshListView.setHasMoreData(false);
						ToastUtils.showLongToast(CollectActivity.this, mes);
					}
					if (isCheckMap!=null) {
						isCheckMap.clear();
					}				
				} catch (Exception e) {
					e.printStackTrace();
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
				}
				break;
			case 147:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					if (sta.equals("1")) {
						if (msg.arg1 == 146) {
							// 刷新
							mAdapterBook.clear();
						}
						// Same handling as the shop branch, applied to the booking adapter and its
						// check map.
						List<CollectBookBean> collectBeanlist = CollectBookBean.parse(jsonObject);
						mAdapterBook.appendToList(collectBeanlist);
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(collectBeanlist.size() >= 20);
					} else {
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(false);
						ToastUtils.showLongToast(CollectActivity.this, mes);
					}
					if (isCheckMap_book!=null) {
						isCheckMap_book.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mPullToRefreshListView.onPullDownRefreshComplete();
					mPullToRefreshListView.onPullUpRefreshComplete();
				}
				break;
			case 3:
				// Shared by all three requests: it clears only the shop check map, ends both
				// refresh indicators and shows a network error toast.
				if (isCheckMap!=null) {
					isCheckMap.clear();
				}
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				ToastUtils.showLongToast(CollectActivity.this, "网络请求错误");
				break;	
			case 144://删除handler
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					// On success, selection mode is left and the current tab is reloaded from the
					// server; on failure the selection mode stays as it is.
					if (sta.equals("1")) {
						ToastUtils.showLongToast(CollectActivity.this, mes);
						checkState = false;
						choice_collect_tv.setVisibility(View.VISIBLE);
						cancel_collect_tv.setVisibility(View.GONE);
		 				delete_collect_bt.setVisibility(View.GONE);
		 				if (COLLECT_TYPE==0) {
		 					initShopListView();
		 				}else {
							initBookListView();
						}
					}else {
						ToastUtils.showLongToast(CollectActivity.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 148:
				// Sent by the polling thread with the selected count boxed in obj; a count of 3
				// shows as 删除(3).
				int count=(Integer) msg.obj;
				delete_collect_bt.setText("删除("+count+")");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取数据量
	 */
	public void getDeleteCount(){
		// Interrupting the previous thread makes it leave its loop or its sleep, so repeated
		// entries into selection mode don't stack pollers.
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reads the current adapter's selection off the main thread once a second and
				// posts the count as what 148; the loop stops when checkState goes false or the
				// thread is interrupted.
				while (checkState && !Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(1000);
						int count ;
						if (COLLECT_TYPE==0) {
							count= mAdapter.getDeleteShop().size();
						}else {
							count= mAdapterBook.getDeleteShop().size();
						}
						Message mes = new Message();
						mes.obj = count;
						mes.what = 148;
						handler.sendMessage(mes);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key resets all static mode state like the return button; home, menu and app
		// switch only stop the polling loop.
		switch (keyCode) {  
		case KeyEvent.KEYCODE_BACK:  
			checkState = false;
			CHOICE_TYPE=0;
			COLLECT_TYPE = 0;
			isCheckMap.clear();
			isCheckMap_book.clear();
			break;  
		case KeyEvent.KEYCODE_HOME:  
			checkState = false;
			break;  
		case KeyEvent.KEYCODE_MENU:  
			checkState = false;
			break;  
		case KeyEvent.KEYCODE_APP_SWITCH:  
			checkState = false;
			break;
		default:
			break;	
		}
		// The event still goes to the superclass, so back still closes the screen after the reset.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the polling thread so it stops posting counts to this activity's handler once it
		// is destroyed.
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}
	
	/**
	 * Asks for confirmation before sending the delete request for the current tab's selection.
	 */
	public void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this); 
		builder.setTitle("确定要删除选中数据？");
		//确定按钮点击事件
		builder.setPositiveButton("确定",  
		                new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Sends the current tab's selection to collect_cancel and reloads
								// that tab right away; a successful delete response reloads it
								// again.
								if (COLLECT_TYPE==0) {
									collect_cancel(mAdapter.getDeleteShop());
									initShopListView();
								}else {
									collect_cancel(mAdapterBook.getDeleteShop());
									initBookListView();
								}
								// Returns item clicks to browse mode; the buttons and checkState
								// are reset only in the handler's what 144 branch on success.
								CHOICE_TYPE=0;
							}
		       });
		
		//取消按钮点击事件
		builder.setNegativeButton("取消",  
		              new DialogInterface.OnClickListener() {
						// Cancelling only closes the dialog, leaving selection mode and the checks
						// unchanged.
						public void onClick(DialogInterface dialog, int which) {
						}
		       });
		final AlertDialog dialog = builder.create();  
		dialog.show();
	}
	
}
