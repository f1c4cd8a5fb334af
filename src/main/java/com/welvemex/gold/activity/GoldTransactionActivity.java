/*
 * Shows a paged, sortable list of gold trade offers, fetched from a remote endpoint 20 rows at a
 * time. Every load goes through the pull-to-refresh list. A pull-down, including the one fired
 * from code at start-up and after each sort click, requests page 1 with type 270, and reaching the
 * bottom requests the next page with type 7. Network callbacks post a Message to the handler: what
 * 270 carries rows, 34 an empty list and 0 a failure. The handler updates the adapter and ends the
 * refresh indicators, and the next request reads the shared sortby and orderby.
 */
package com.welvemex.gold.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.adapter.GoldTransactionAdapter;
import com.welvemex.gold.bean.GoldTransactionBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金牌交易所，金牌报价列表
 */
public class GoldTransactionActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Kept as a string because it is sent as a request parameter; onPullUpToRefresh parses it back
	 * to an int to derive the next page number.
	 */
	private static final String PAGE_SIZE = "20";//列表每页显示个数20
	
	private LinearLayout goback_rl;
	private TextView tv_send_needs;  //发布需求按钮
	private RelativeLayout rlt_gold_count;
	private RelativeLayout rlt_unit_cost;
	private RelativeLayout rlt_total_cost;
	private ImageView iv_gold_count;
	private ImageView iv_unit_cost;
	private ImageView iv_total_cost;
	private PullToRefreshListView gold_transaction_listview;
	
	private ListView mListView;
	private GoldTransactionAdapter mAdapter;
	
	/**
	 * Both stay null until a sort header is clicked, so the first load passes null sort values.
	 */
	private String sortby, orderby;//排序方式 和排序字段
	/**
	 * Each tag is 0 or 1 and flips on every click of its header; 1 shows the high-to-bottom icon
	 * and sends "asc", 0 shows the other icon and sends "desc".
	 */
	private int tag_gold_count = 0;
	private int tag_unit_cost = 0;
	private int tag_total_cost = 0;
	/**
	 * Set to true when each request starts and lowered by the handler once all rows seem loaded;
	 * the list is given this value so scroll loading stops.
	 */
	private boolean hasMoreData = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_transaction);
		findViewById();
		// Listeners are attached before init() so the refresh that init() starts reaches
		// listViewOnRefreshListener.
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		tv_send_needs = (TextView) findViewById(R.id.tv_send_needs);
		rlt_gold_count = (RelativeLayout) findViewById(R.id.rlt_gold_count);
		rlt_unit_cost = (RelativeLayout) findViewById(R.id.rlt_unit_cost);
		rlt_total_cost = (RelativeLayout) findViewById(R.id.rlt_total_cost);
		
		iv_gold_count = (ImageView) findViewById(R.id.iv_gold_count);
		iv_unit_cost = (ImageView) findViewById(R.id.iv_unit_cost);
		iv_total_cost = (ImageView) findViewById(R.id.iv_total_cost);
		gold_transaction_listview = (PullToRefreshListView) findViewById(R.id.gold_transaction_listview);
		
		//关闭上拉加载，开启滚动到底部自动加载
		gold_transaction_listview.setPullLoadEnabled(false);  
		gold_transaction_listview.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_send_needs.setOnClickListener(this);
		
		rlt_gold_count.setOnClickListener(this);
		rlt_unit_cost.setOnClickListener(this);
		rlt_total_cost.setOnClickListener(this);
		
		//刷新监听器
		gold_transaction_listview.setOnRefreshListener(listViewOnRefreshListener);
	}

	@Override
	protected void init() {
		initGoldTransactionList();
		// All three icons start in the bottom-to-high state, matching tag value 0.
		iv_gold_count.setImageResource(R.drawable.from_bottom_to_high);
		iv_unit_cost.setImageResource(R.drawable.from_bottom_to_high);
		iv_total_cost.setImageResource(R.drawable.from_bottom_to_high);
	}
	
	/**
	 * 进入页面后马上显示金牌交易所列表/金牌报价列表
	 */
	private void initGoldTransactionList() {
		
		// mAdapter is null on the first call; otherwise its rows are cleared before a new adapter
		// replaces it.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		
		mListView = gold_transaction_listview.getRefreshableView();
		mAdapter = new GoldTransactionAdapter(this);	
		mListView.setAdapter(mAdapter);
		// No request is sent here directly; the programmatic pull-down leads to
		// onPullDownToRefresh and its page-1 request.
		gold_transaction_listview.doPullRefreshing(true, 0);
	}
	
	/**
	 *  获取金牌交易所列表  金牌报价列表
	 * @param curpage
	 * @param Type
	 */
	private void HttpGetGoldTransactionList(String curpage, final int Type) {
		hasMoreData = true;
		
		HashMap<String, String> params = RequestParamsHelper.getGoldTransactionList(
				curpage, PAGE_SIZE, sortby, orderby);
		
		// Type passes unchanged into msg.arg2 so the handler knows whether this response replaces
		// the list (270) or extends it (7).
		EncryptGetRequest request = new EncryptGetRequest("http://api.coupons.example/?act=gold&op=goldDealList", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// If response is null no message is sent, so this callback does not end
						// the refresh indicators.
						if (response != null) {
							Message mes = new Message();
							JSONObject data = null;
							try {
								data = response.getJSONObject("data");
								JSONArray array = data.getJSONArray("list");
								if (array.length() > 0) {
									mes.what = 270;
									// total is read as a string and parsed; a non-numeric value
									// throws NumberFormatException, which is caught below and
									// handled like a JSON error.
									int total = Integer.valueOf(response.getJSONObject("data").getString("total"));
									mes.arg1 = total;
									mes.arg2 = Type;
									mes.obj = response;
								} else if (array.length() == 0) {
									// An empty list, even for a later page, sends 34. Its handler
									// clears every row only for a page-1 reload and turns off
									// further loading.
									mes.what = 34; // 服务器中没有更多信息
									mes.arg2 = Type;
								}
								handler.sendMessage(mes);
							} catch (NumberFormatException e) {
								e.printStackTrace();
								// The server's msg becomes the toast text; optString gives an
								// empty string when it is absent, and the handler swaps that for
								// its default text.
								sendLoadFailed(response.optString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
								sendLoadFailed(response.optString("msg"));
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors carry no server message, so null makes the handler use
						// its default failure text.
						sendLoadFailed(null);
					}

				});
				
				BaseApplication.getInstance().addToRequestQueue(request, this);
		
	}
	
	private void setSelectInfo(String sortby, String orderby) {
		
	}
	
	/**
	 * 请求失败：结束刷新/加载状态并提示
	 */
	private void sendLoadFailed(String reason) {
		// obtainMessage puts 0 in what and the reason in obj, matching the case 0 branch.
		handler.sendMessage(handler.obtainMessage(0, reason));
	}
	
	/**
	 * Created without a Looper while the activity is constructed, so it is bound to the main
	 * thread and handleMessage may touch views and the adapter.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			//----------列表数据-----------
			case 270:
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					String sta = jsonObject.getString("sta");// status
					String mes = jsonObject.getString("msg");// 失败原因
					// Only status "1" adds rows; any other status keeps the current rows and shows
					// msg.
					if (sta.equals("1")){
						// A page-1 reload drops the existing rows first, so a sort change or
						// pull-down replaces the rows rather than duplicating them.
						if (msg.arg2 == 270) {
							hasMoreData = true;
							mAdapter.clear();
						}
						if (msg.arg1 >0) {
							List<GoldTransactionBean> goldTransactionBeanlist = GoldTransactionBean.parse(jsonObject);
							mAdapter.appendToList(goldTransactionBeanlist);// 将刷新的资源列表添加到现有集合中
							// Example: total 35. After page 1 there are 20 rows, so loading
							// continues; page 2 brings the count to 35, and 35 <= 35 sets
							// hasMoreData to false. Any total of 10 or less stops at once.
							if (msg.arg1 <= 10 || msg.arg1 <= mAdapter.getCount()) {
								hasMoreData = false;
							}
						} else {
							hasMoreData = false;
						}
						// Both indicators are ended whichever gesture started the load.
						gold_transaction_listview.onPullDownRefreshComplete(); // 下拉刷新完成
						gold_transaction_listview.onPullUpRefreshComplete();  // 上拉加载完成
						gold_transaction_listview.setHasMoreData(hasMoreData);
					} else {
						gold_transaction_listview.onPullDownRefreshComplete(); // 下拉刷新完成
						gold_transaction_listview.onPullUpRefreshComplete();  // 上拉加载完成
						gold_transaction_listview.setHasMoreData(hasMoreData);
						
						//错误提示
						Toast.makeText(GoldTransactionActivity.this, mes, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
				
			case 34:
				gold_transaction_listview.onPullDownRefreshComplete(); // 下拉刷新完成
				gold_transaction_listview.onPullUpRefreshComplete();  // 上拉加载完成
				// Only a page-1 reload empties the list; an empty later page keeps the rows
				// already shown.
				if (msg.arg2 == 270) {
					mAdapter.clear();
				}
				gold_transaction_listview.setHasMoreData(false);
				break;
				
			case 0: // 请求失败
				gold_transaction_listview.onPullDownRefreshComplete(); // 下拉刷新完成
				gold_transaction_listview.onPullUpRefreshComplete();  // 上拉加载完成
				// A failure keeps the last hasMoreData, so loading can be tried again by
				// scrolling.
				gold_transaction_listview.setHasMoreData(hasMoreData);
				String reason = (String) msg.obj;
				if (reason == null || reason.length() == 0) {
					reason = "加载失败";
				}
				Toast.makeText(GoldTransactionActivity.this, reason, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_needs:
			Intent intent = new Intent();
			intent.setClass(this, PublishMyNeedsActivity.class);
			startActivity(intent);
			
			break;

		// All three columns write the same sortby and orderby, so only the last clicked column
		// decides the order; the other columns keep their icons and tags.
		case R.id.rlt_gold_count:
			if (tag_gold_count == 0 ) {
				iv_gold_count.setImageResource(R.drawable.from_high_to_bottom);
				tag_gold_count = 1;
			} else if (tag_gold_count == 1) {
				iv_gold_count.setImageResource(R.drawable.from_bottom_to_high);
				tag_gold_count = 0;
			}
			
			if (tag_gold_count == 0) {
				sortby = "desc";
			} else if (tag_gold_count == 1) {
				sortby = "asc";
			}
			orderby = "gold_num";
			
			setSelectInfo(sortby, orderby);
			
			// Leads to a page-1 request of type 270, whose result clears the old rows.
			gold_transaction_listview.doPullRefreshing(true, 0);
			
			break;
			
		case R.id.rlt_unit_cost:
			
			if (tag_unit_cost == 0 ) {
				iv_unit_cost.setImageResource(R.drawable.from_high_to_bottom);
				tag_unit_cost = 1;
			} else if (tag_unit_cost == 1) {
				iv_unit_cost.setImageResource(R.drawable.from_bottom_to_high);
				tag_unit_cost = 0;
			}
			
			if (tag_unit_cost == 0) {
				sortby = "desc";
			} else if (tag_unit_cost == 1) {
				sortby = "asc";
			}
			orderby = "price";
			
			setSelectInfo(sortby, orderby);
			
			gold_transaction_listview.doPullRefreshing(true, 0);
			
			break;
			
		case R.id.rlt_total_cost:
			
			if (tag_total_cost == 0 ) {
				iv_total_cost.setImageResource(R.drawable.from_high_to_bottom);
				tag_total_cost = 1;
			} else if (tag_total_cost == 1) {
				iv_total_cost.setImageResource(R.drawable.from_bottom_to_high);
				tag_total_cost = 0;
			}
			
			if (tag_total_cost == 0) {
				sortby = "desc";
			} else if (tag_total_cost == 1) {
				sortby = "asc";
			}
			orderby = "total_money";
			
			setSelectInfo(sortby, orderby);
			
			gold_transaction_listview.doPullRefreshing(true, 0);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 刷新监听器
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Jumps to the top before the reload so the new first page is in view.
			gold_transaction_listview.getRefreshableView().setSelection(0);
			HttpGetGoldTransactionList("1", 270);
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//滚动到底部时加载下一页
			int pageIndex = 0;
			// Next page number from the rows held, using integer division: 40 rows / 20 + 1 = page
			// 3.
			pageIndex = mAdapter.getCount() / Integer.parseInt(PAGE_SIZE) + 1;
			// Type 7 marks an append; the handler clears rows only for type 270.
			HttpGetGoldTransactionList(String.valueOf(pageIndex), 7);
			
		}
	};
}
