/*
 * Runs a two-tab gold trading screen: one tab publishes an order for a gold amount at a total
 * price, and the other lists the user's own published orders with pull-to-refresh paging. Volley
 * callbacks either act directly or post a Message to the handler: code 274 carries trade settings,
 * 275 a list page and 34 an empty page. The handler then updates the shared fields and the list
 * adapter on the main thread. onCreate must bind views, attach listeners and then call init,
 * because init checks the first tab and that fires the checkbox listener.
 */
package com.welvemex.gold.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.welvemex.common.request.RequestGetUserInfo;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.adapter.MyPublishListAdapter;
import com.welvemex.gold.bean.MyPublishListBean;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币交易
 * @ClassName: PublishMyNeedsActivity
 */
public class PublishMyNeedsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken from the stored user in refreshUserInfo and sent with every list and publish request.
	 */
	private String userId;
	private String userName;
	private User userInfo;
	/**
	 * Sent with each list request and parsed back to an int to work out the next page index.
	 */
	private String pageSize = "20";
	
	private LinearLayout goback_rl;
	
	private CheckBox cbx_publish_need;
	private CheckBox cbx_my_publish;
	
	private LinearLayout publish_my_need;
	private LinearLayout my_publish;
	
	private EditText et_trade_gold_num;
	private EditText et_trade_total_price;
	private Button btn_gold_trade_pay;
	
	/*********************发单布局START****************************/
	private String is_on;
	/**
	 * Filled by the handler from the trade-settings reply only when its status is "1".
	 */
	private String fee_per_gold;
	private String min_gold_num_per_day;
	private String max_gold_num_per_day;
	/**
	 * Written both by the settings reply and by the user-info refresh callback, so it holds
	 * whichever arrived last.
	 */
	private String gold_totals;
	/*********************发单布局END****************************/
	
	private boolean hasMoreData = false;
	
	/*********************我要卖START****************************/
	private static PullToRefreshListView gold_trade_my_publish_listview;
	private ListView mListView;
	/**
	 * Stays null until the list tab is first selected, and is replaced each time that tab is
	 * selected again.
	 */
	private MyPublishListAdapter mAdapter;
	/*********************我要卖END****************************/
	
	/**
     * handler信息
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// Posted when a list page comes back empty. A reply to a pull-down refresh (arg2 270)
    		// also clears the old rows, while a pull-up reply keeps them; paging stops either way.
    		case 34://服务器返回数据为空
    			gold_trade_my_publish_listview.onPullDownRefreshComplete();
    			gold_trade_my_publish_listview.onPullUpRefreshComplete();
    			if(msg.arg2 == 270){
    				mAdapter.clear();
    			}
    			gold_trade_my_publish_listview.setHasMoreData(false);
    			break;
    		case 274:
    			JSONObject jsonObject = (JSONObject) msg.obj;
    			try {
					// Any other status leaves the hint as set in the layout.
					if(jsonObject.getString("sta").equals("1")){
						JSONObject data = jsonObject.getJSONObject("data");
						is_on = data.getString("is_on");
						fee_per_gold = data.getString("fee_per_gold");
						min_gold_num_per_day = data.getString("min_gold_num_per_day");
						max_gold_num_per_day = data.getString("max_gold_num_per_day");
						gold_totals = userInfo.gold_total;
						// With a minimum of "0" only the available balance is shown; otherwise the
						// per-trade minimum is shown as well.
						if(min_gold_num_per_day.equals("0")){
							et_trade_gold_num.setHint("当前可用"+gold_totals+"金币");
						}else{
							et_trade_gold_num.setHint("每次最少"+min_gold_num_per_day+"金币，当前可用"+gold_totals+"金币");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
    			break;
    		case 275://My publish订单列表
    			JSONObject jsonObject2 = (JSONObject) msg.obj;
    			try {
    				if(jsonObject2.getString("sta").equals("1")){
    					// Assumes more pages until the checks below say otherwise.
    					hasMoreData = true;
    					JSONObject data = jsonObject2.getJSONObject("data");
    					if(msg.arg2 == 270){
    						mAdapter.clear();
    					}
    					if (msg.arg1 > 0) {
    						List<MyPublishListBean> list = MyPublishListBean.parse(jsonObject2);
    						mAdapter.appendToList(list);
    						// arg1 is the server's total. For example, with a total of 35 the
    						// first page leaves 20 rows and paging continues; after the second
    						// page there are 35 rows, and 35 <= 35 ends paging.
    						if (msg.arg1 <= 10 || msg.arg1 <= mAdapter.getCount()) {
    							hasMoreData = false;
    						}
    					}else {
    						hasMoreData = false;
    					}
    				}
    				// These run even when the status is not "1", so the spinners stop; hasMoreData
    				// then keeps the true set when the request was sent.
    				gold_trade_my_publish_listview.onPullDownRefreshComplete();
    				gold_trade_my_publish_listview.onPullUpRefreshComplete();
    				gold_trade_my_publish_listview.setHasMoreData(hasMoreData);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must exist before listeners are attached, and listeners must be
		// attached before init checks the first tab.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_myneed);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		//返回
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		//发起交易
		cbx_publish_need = (CheckBox) findViewById(R.id.cbx_publish_need);
		//我的单子
		cbx_my_publish = (CheckBox) findViewById(R.id.cbx_my_publish);
		
		//发起交易
		publish_my_need = (LinearLayout) findViewById(R.id.publish_my_need);
		//我的单子
		my_publish = (LinearLayout) findViewById(R.id.my_publish);
		//发起交易
		et_trade_gold_num = (EditText) findViewById(R.id.et_trade_gold_num);
		btn_gold_trade_pay = (Button) findViewById(R.id.btn_gold_trade_pay);
		et_trade_total_price = (EditText) findViewById(R.id.et_trade_total_price);
		//我的单子
		gold_trade_my_publish_listview = (PullToRefreshListView) findViewById(R.id.gold_trade_my_publish_listview);
		// More rows load when the list is scrolled to its end, not by dragging up.
		gold_trade_my_publish_listview.setPullLoadEnabled(false);
		gold_trade_my_publish_listview.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cbx_publish_need.setOnCheckedChangeListener(listener);
		cbx_my_publish.setOnCheckedChangeListener(listener);
		
		et_trade_gold_num.addTextChangedListener(watcher);
		et_trade_total_price.addTextChangedListener(watcher);
		
		btn_gold_trade_pay.setOnClickListener(this);
		gold_trade_my_publish_listview.setOnRefreshListener(listViewOnRefreshListener);
	}

	@Override
	protected void init() {
		// Fires the checkbox listener, which shows the publish form; the order list is not loaded
		// until its own tab is checked.
		cbx_publish_need.setChecked(true);
		refreshUserInfo();
		initdata();
	}
	
	private void refreshUserInfo(){
    	// userId is taken from the cached user before the network refresh, so later requests use
    	// this cached id.
    	userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
    	userId = userInfo.id;
    	userName = userInfo.username;
    	RequestGetUserInfo.requestUserInfo(this, userInfo.username, new RequestGetUserInfo.CusHttpRequestListener() {
			@Override
			public void responseSuccess() {
				LogUtils.e(TAG,"返回用户....");
				// Rereads the stored user once the request reports success and takes its gold
				// balance from there.
				userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
				gold_totals = userInfo.gold_total;
			}
		});
    }

	/**
	 * Makes the two checkboxes act as a radio pair. The checked box becomes unclickable, so a tap
	 * cannot uncheck it, and unchecking the other box fires this listener again with isChecked
	 * false, which does nothing.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cbx_publish_need:
				if(isChecked){
					cbx_my_publish.setClickable(true);
					cbx_my_publish.setChecked(false);
					cbx_publish_need.setClickable(false);
					cbx_publish_need.setTextColor(Color.parseColor("#FF5252"));
					cbx_my_publish.setTextColor(Color.parseColor("#616161"));
					
					my_publish.setVisibility(View.GONE);
					publish_my_need.setVisibility(View.VISIBLE);
					
				}
				break;
			case R.id.cbx_my_publish:
				if(isChecked){
					cbx_my_publish.setClickable(false);
					cbx_publish_need.setChecked(false);
					cbx_publish_need.setClickable(true);
					cbx_my_publish.setTextColor(Color.parseColor("#FF5252"));
					cbx_publish_need.setTextColor(Color.parseColor("#616161"));
					
					publish_my_need.setVisibility(View.GONE);
					my_publish.setVisibility(View.VISIBLE);
					
					// Every switch to this tab rebuilds the adapter and reloads from page 1.
					initTradeListVeiw();
				}
				break;
			}
		}
	};
	
	/***********************发单布局START**************************************/
	/**
	 * 发单TextWatcher
	 *
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Both edit boxes share this watcher, so the button state is always worked out from
			// both fields. Text made only of spaces trims to empty and keeps the button disabled.
			// The values are not checked as numbers.
			String gold_num = et_trade_gold_num.getText().toString().trim();
			String trade_total_price = et_trade_total_price.getText().toString().trim();
			if (!gold_num.isEmpty() && !trade_total_price.isEmpty()) {
				btn_gold_trade_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_gold_trade_pay.setEnabled(true);
			} else {
				btn_gold_trade_pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_not_to_pay));
				btn_gold_trade_pay.setEnabled(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void initdata(){
		httpGetGoldTradeMessage();
	}
	/**
	 * 获取用户当天可以兑出金币数和交易价格
	 */
	private void httpGetGoldTradeMessage(){
		// A failed request is only logged, so the hint keeps its layout value.
		EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=goldDealSetInfo", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					Message mes = new Message();
					mes.what = 274;
					mes.obj = response;
    				handler.sendMessage(mes);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, PublishMyNeedsActivity.this);
	}
	
	/***********************我的单子START**************************************/
	private void initTradeListVeiw() {
		// Empties the previous adapter before it is replaced.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		mListView = gold_trade_my_publish_listview.getRefreshableView();
		mAdapter = new MyPublishListAdapter(PublishMyNeedsActivity.this);
		mListView.setAdapter(mAdapter);
		// Starts a pull-down refresh, which calls onPullDownToRefresh and requests page 1.
		gold_trade_my_publish_listview.doPullRefreshing(true, 0L);
	}
	
	/**
	 * My publish ListView下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Jumps to the top because the reply to page 1 replaces all rows.
			gold_trade_my_publish_listview.getRefreshableView().setSelection(0);
			httpGetMyTradeList("1", 270);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// With 40 rows loaded and a page size of 20, 40 / 20 + 1 = 3, so page 3 is requested.
			int pageIndex = mAdapter.getCount() / Integer.parseInt(pageSize) + 1 ;
			httpGetMyTradeList(pageIndex + "", 7);
		}
	};
	
	
	/**
	 * 我的订单列表
	 * @param curpage
	 * @param type
	 */
	private void httpGetMyTradeList(String curpage, final int type){
		// Marks more data as expected while the request is in flight; the handler settles the
		// final value.
		hasMoreData = true;
		final int Type = type;
		HashMap<String, String> params = RequestParamsHelper.getGoldTradePublishList(userId, curpage, pageSize);
		EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=myGoldDealPublishList", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response != null){
					Message mes = new Message();
					JSONArray array;
					try {
						array = response.getJSONObject("data").getJSONArray("list");
						// A non-empty list goes out as 275 with the total in arg1, and an empty
						// one as 34; arg2 carries the refresh type in both cases.
						if(array.length()>0){
							mes.what = 275;
							// If the total is not an integer, NumberFormatException skips sending
							// the message and the spinners are just stopped.
							mes.arg1 = Integer.valueOf(response.getJSONObject("data").getString("total"));
							mes.arg2 = Type;
							mes.obj = response;
						}else if(array.length()==0){
							mes.what = 34;
							mes.arg2 = Type;
						}
						handler.sendMessage(mes);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						completeRefresh();
					} catch (JSONException e) {
						e.printStackTrace();
						completeRefresh();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error.toString());
				// Stops the spinners so the list is not left refreshing after a network error.
				completeRefresh();
				ToastUtils.showOnceToast(PublishMyNeedsActivity.this, error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, PublishMyNeedsActivity.this);
	}
	
	/**
	 * Ends both refresh animations without changing the view's more-data flag.
	 */
	private void completeRefresh() {
		gold_trade_my_publish_listview.onPullDownRefreshComplete();
		gold_trade_my_publish_listview.onPullUpRefreshComplete();
	}
	/***********************我的单子END**************************************/
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gold_trade_pay:
			httpDoGoldTradePublish();//发起交易
			break;
		}
	}
	
	/**
	 * 发起交易
	 */
	private void httpDoGoldTradePublish(){
		// The trimmed texts are sent as typed, without parsing.
		String gold_num = et_trade_gold_num.getText().toString().trim();
		String total_money = et_trade_total_price.getText().toString().trim();
		HashMap<String, String> params = RequestParamsHelper.getDoGoldTransactionPublish(userId, gold_num, total_money);
		EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=goldDealPublish", params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if(response !=null){
					try {
						if(response.getString("sta").equals("1")){
							// Switches to the order list, which reloads so the new order appears.
							// Clearing the fields also disables the pay button through the
							// watcher.
							cbx_my_publish.setChecked(true);
							et_trade_gold_num.setText("");
							et_trade_total_price.setText("");
						}else{
							// Shows the server's own message for a rejected order.
							ToastUtils.showOnceToast(PublishMyNeedsActivity.this, response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(TAG, "VolleyError: " + error.toString());
				ToastUtils.showOnceToast(PublishMyNeedsActivity.this, error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, PublishMyNeedsActivity.this);
	}
	
	//刷新publish list
	public static void doRefreshListView(){
		// Static, so it refreshes whichever list view was bound last; an instance must already
		// have run findViewById.
		gold_trade_my_publish_listview.doPullRefreshing(true, 0L);
	}
}
