/*
 * Shows the logged-in user's gold balance and a pull-to-refresh list of gold detail records, with
 * buttons to recharge, extract and trade. onCreate binds views and listeners, then init either
 * sends the user to login or fetches the balance, the detail list and whether trading is on.
 * Detail responses are handed to handler as a Message whose arg1 tag is 149 (pull-down refresh,
 * clears the list) or 145 (pull-up load, appends), while the balance reaches the text view through
 * mUIhandler. initData also runs from onResume and onRestart, so each return to the screen
 * re-requests data and rebuilds the adapter.
 */
package com.welvemex.gold.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welvemex.gold.adapter.MyGoldDetailsAdapter;
import com.welvemex.gold.bean.MygoldDetailsBean;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick switch serves the recharge, extract and trade rows;
 * the howget text view is registered too but has no case there.
 */
public class MyGoldActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout goback_rl;// 点击该控件返回上一级界面
	private TextView tv_num_gold;// 金币的总数量
	private TextView tv_howget_mygold;// 如何获取金币
	private RelativeLayout rlt_chongzhi;// 充值
	private RelativeLayout rlt_tiqu;// 提取
	private RelativeLayout rlt_jiaoyi;// 交易
	private PullToRefreshListView total_gold_details_listview;// listview下拉刷新

	private List<MygoldDetailsBean> list;
	private ArrayList<HashMap<String, String>> listItem;
	// 点击底部的 交易按钮可用与否
	private String is_on;

	private ListView mListView;
	private MyGoldDetailsAdapter mAdapter;

	private static final String curpage = "1";
	/**
	 * Kept as a String for the request, and parsed to int when computing the next page index.
	 */
	private static final String PAGE_SIZE = "100";
	
    
	/**
	 * Written by the balance response and by mUIhandler; stays null until the first balance reply,
	 * and is passed on to the extract screen.
	 */
	private String gold_total;

	private TextView tv_jiaoyi;
	private User userInfo;
	private String userId;
	/** 手机号 **/
	private String tel;
	private AlertDialog alert;
	/** 用户名 **/
	private String username;
	/**绑定手机号码码层*/
	private AlertDialog bindingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygold);
		
		// Views must be looked up before setListener attaches listeners to them, and init comes
		// last because its requests update those views.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		tv_num_gold = (TextView) findViewById(R.id.tv_num_gold);
		tv_howget_mygold = (TextView) findViewById(R.id.tv_howget_mygold);
		rlt_chongzhi = (RelativeLayout) findViewById(R.id.rlt_chongzhi);
		rlt_tiqu = (RelativeLayout) findViewById(R.id.rlt_tiqu);
		rlt_jiaoyi = (RelativeLayout) findViewById(R.id.rlt_jiaoyi);
		tv_jiaoyi = (TextView) findViewById(R.id.tv_jiaoyi);
		total_gold_details_listview = (PullToRefreshListView) findViewById(R.id.total_gold_details_listview);
		
			 
		//listview不需要上拉加载
		total_gold_details_listview.setPullLoadEnabled(false);
		//listview打开滚动到底部自动加载的开关
		total_gold_details_listview.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlt_tiqu.setOnClickListener(this);
		rlt_chongzhi.setOnClickListener(this);
		rlt_jiaoyi.setOnClickListener(this);
		tv_howget_mygold.setOnClickListener(this);
		// Pull-down and pull-up gestures both go to listViewOnRefreshListener, which chooses the
		// page and the 149/145 tag.
		total_gold_details_listview.setOnRefreshListener(listViewOnRefreshListener);
	}

	@Override
	protected void init() {
		// A null user or a blank id both count as logged out; the login screen is opened without
		// finishing this one.
		userInfo = PreferencesUtils.getUserInfo(this);
		if (null == userInfo) {

			Intent intent = new Intent(MyGoldActivity.this, LoginActivity.class);
			startActivity(intent);

		} else {
			if(StringUtils.isBlank(userInfo.id)){
				Intent intent = new Intent(MyGoldActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				userId = userInfo.id;
				initData();
				// Trade availability is fetched only here, not in initData, so it is not refreshed
				// on resume.
				httpGetJiaoYiIsOn();
			}
		}

	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// Re-reads the stored user because this also runs from onResume and onRestart, after login
		// may have changed it.
		userInfo = PreferencesUtils.getUserInfo(this);
		// 未登录时没有可请求的用户
		if (userInfo == null) {
			return;
		}
		userId = userInfo.id;
		// 请求网络，获取我的金币数量
		httpGetMyTotalGoldNum(userId);
		// 请求网络，获取我的金币 明细（149：下拉刷新）
		httpGetMyGoldDetails("0",149);
		// 初始化我的金币明细listview
		initGoldDetailsListView();
	}

	/**
	 * pullRefreshListView的下拉刷新与上拉加载的监听器
	 */
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Scrolls back to the top before reloading page "0", whose response replaces the whole
			// list.
			total_gold_details_listview.getRefreshableView()
					.setSelection(0);
			httpGetMyGoldDetails("0",149);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Next page number from items already shown: with 100 items, 100 / 100 + 1 gives page
			// 2; with 40 items, 40 / 100 + 1 stays page 1.
			int pageIndex = (mAdapter.getCount() / Integer.parseInt(PAGE_SIZE)) + 1;
			// 145：上拉加载
			httpGetMyGoldDetails(pageIndex + "",145);
		}
	};

	/**
	 * 初始化我的金币明细
	 */
	private void initGoldDetailsListView() {
		// Empties the old adapter before it is replaced, so a rebuild never shows stale rows.
		if (null != mAdapter) {
			mAdapter.clear();
		}

		mListView = total_gold_details_listview.getRefreshableView();
		mAdapter = new MyGoldDetailsAdapter(MyGoldActivity.this);
		// 将信息显示到listView中
		mListView.setAdapter(mAdapter);
		// Puts the list into the pull-down refreshing state; handler or the error listener later
		// ends it with onPullDownRefreshComplete.
		total_gold_details_listview.doPullRefreshing(true, 0);
	}

	/**
	 * 请求网络获取我的金币明细
	 */
	private void httpGetMyGoldDetails(String curpage,int type) {
		// Uses the field userInfo, so initData must have loaded a non-null user first; the curpage
		// parameter hides the constant of the same name.
		String userId = userInfo.id;
		String pageSize = PAGE_SIZE;
		// Copied into a final local so the anonymous listener can carry the tag into the Message.
		final int msgType = type;
		HashMap<String, String> params = RequestParamsHelper.getMyGoldDetails(
				userId, curpage, pageSize);
		System.out.println("获取的信息为==" + params.toString());
		System.out.println("获取的信息为==http://api.shop.example/?act=gold&op=goldDetail");
		EncryptGetRequest request = new EncryptGetRequest(
				"http://api.shop.example/?act=gold&op=goldDetail", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							if(response!= null) {
								// The raw JSON and its tag go to handler, which does the parsing
								// and list updates.
								Message mes = new Message();
								mes.obj = response;
								mes.arg1 = msgType;
								handler.sendMessage(mes);			
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Both refresh states are closed on failure so the list's loading
						// indicator does not stay visible.
						total_gold_details_listview.onPullDownRefreshComplete();
						total_gold_details_listview.onPullUpRefreshComplete();
						ToastUtils.showOnceToast(getApplicationContext(),
								error.getMessage());
					}

				});
		// The request is queued with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(request, this);

	}

	/**
	 * 请求网络，获取我的金币数量
	 * 
	 * @param userId
	 */
	private void httpGetMyTotalGoldNum(String userId) {
		HashMap<String, String> params = RequestParamsHelper
				.getMyTotalGoldNum(userId);
		EncryptGetRequest request = new EncryptGetRequest(
				"http://api.shop.example/?act=gold&op=myGold", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The Message is obtained up front but sent only when sta is "1" and data
						// holds gold_total.
						Message msg = mUIhandler.obtainMessage();
						if (response != null) {
							System.out.println("小二来那个牛肉===>>>"+response.toString());
							try {
								String sta = response.getString("sta");
								if ("1".equals(sta)) {
									JSONObject data = response
											.getJSONObject("data");
									if (data != null) {
										gold_total   = data.getString("gold_total");
										msg.obj = gold_total;
										mUIhandler.sendMessage(msg);
									}
								} else {
									// Any non-"1" sta shows the server's msg text instead of
									// updating the balance.
									String errormsg = response.getString("msg");
									if (errormsg != null) {
										ToastUtils.showOnceToast(
												MyGoldActivity.this, errormsg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showOnceToast(getApplicationContext(),
								error.getMessage());
					}

				});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}
	
	@SuppressLint("HandlerLeak")
	Handler mUIhandler = new Handler() {
		public void handleMessage(Message msg) {
			// Stores the balance again and shows it in the gold count view.
			gold_total = (String) msg.obj;
			tv_num_gold.setText(gold_total);
		};
	};

	protected void onResume() {
		super.onResume();
		// On first launch onResume follows onCreate, so initData runs here right after init has
		// already run it.
		initData();
	};

	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onResume, so returning to this screen runs initData twice.
		initData();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is always the JSONObject set in httpGetMyGoldDetails.
			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				String sta = jsonObject.getString("sta");
				String mes = jsonObject.getString("msg");
				if (sta.equals("1")) {
					// Tag 149 replaces the list; tag 145 appends the new page after the rows
					// already shown.
					if (msg.arg1 == 149) {
						mAdapter.clear();
					}
					List<MygoldDetailsBean> goldDetailsBeanlist = MygoldDetailsBean.parse(jsonObject);
					mAdapter.appendToList(goldDetailsBeanlist);
					total_gold_details_listview.onPullDownRefreshComplete();
					total_gold_details_listview.onPullUpRefreshComplete();
					// Called after every reply, so automatic scroll-to-bottom loading stops once
					// any page has arrived.
					total_gold_details_listview.setHasMoreData(false);
				} else {
					total_gold_details_listview.onPullDownRefreshComplete();
					total_gold_details_listview.onPullUpRefreshComplete();
					total_gold_details_listview.setHasMoreData(false);
					ToastUtils.showLongToast(MyGoldActivity.this, mes);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlt_chongzhi:// 充值
			checkPhoneNum();		
			break;
		case R.id.rlt_tiqu:// 提取
			Intent intent = new Intent();
			// Passes the balance as text; it is null if the balance reply has not arrived yet.
			intent.putExtra("gold_total", gold_total);
			intent.setClass(MyGoldActivity.this, ExtractToBalanceActivity.class);
			startActivity(intent);

			break;
		case R.id.rlt_jiaoyi:// 交易
			// is_on stays null until the trade-state reply arrives, so until then this row only
			// shows the toast.
			if("1".equals(is_on)){
				Intent intent2 = new Intent();
				intent2.setClass(MyGoldActivity.this, GoldTransactionActivity.class);
				startActivity(intent2);
			}else {
				ToastUtils.showOnceToast(MyGoldActivity.this, "抱歉，该功能暂不可用");
			}
			

			break;
		}
	}

	/**
	 * 判断点击交易按钮是否可用 0：不可用 （字体颜色变灰） 1：可用（交互界面）
	 */
	private void httpGetJiaoYiIsOn() {
		// Sent without a parameter map, unlike the other two requests.
		EncryptGetRequest request = new EncryptGetRequest("http://api.shop.example/?act=gold&op=goldDealSetInfo", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						if (response.getString("sta").equals("1")) {
							is_on = response.getJSONObject("data").getString(
									"is_on");
							// is_on "1" makes the trade label dark and enables navigation in
							// onClick; any other value greys it.
							if (is_on.equals("1")) {
								// 可点击交易
								tv_jiaoyi.setTextColor(Color
										.parseColor("#212121"));
							} else {
								// 不可点击交易
								tv_jiaoyi.setTextColor(Color
										.parseColor("#999999"));
							}

						} else {
							// (sta!="1")
							tv_jiaoyi.setTextColor(Color.parseColor("#999999"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failure is only logged, leaving is_on unset and the label colour as laid out.
				LogUtils.e(TAG, "VolleyError: " + error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, this);
	}

	/**检查是否绑定了手机号*/
	private void checkPhoneNum() {
		// Reads the user again so a phone number bound in another screen is seen here.
		userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = userInfo.id;
		username = userInfo.username;
		tel = userInfo.tel;
		// A null, empty or literal "null" tel counts as not bound.
		if (tel != null && !tel.equals("") && !tel.equals("null")) {
			// Masks the middle digits: for 13812345678 this gives "138" + "****" + "5678";
			// substring(7, 11) needs tel to hold at least 11 characters.
			String formatTel1 = tel.substring(0, 3);
			String formatTel2 = tel.substring(7, 11);			
			String tel_bind = formatTel1 + "****" + formatTel2;
			// 进入充值界面
			Intent intent = new Intent();
			intent.setClass(this, GoldRechargeActivity.class);
			startActivity(intent);
		} else {
			// show() comes before setContentView so the dialog's window exists; its content is
			// then replaced with the binding layout and the buttons are found in that window.
			bindingDialog = new AlertDialog.Builder(this).create();
			bindingDialog.show();
			bindingDialog.getWindow().setContentView(R.layout.dialog_binding_phone);
			bindingDialog.getWindow().findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindingDialog.dismiss();
				}
			});
			bindingDialog.getWindow().findViewById(R.id.dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent();
					intent2.setClass(MyGoldActivity.this, BoundPhoneNumberActivity.class);
					startActivity(intent2);
					// The dialog is dismissed after starting the binding screen, so it is gone
					// when the user comes back.
					bindingDialog.dismiss();
				}
			});
		}
	}


}
