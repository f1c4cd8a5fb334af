/*
 * Shows a paged list of balance records for the stored user, loaded over HTTP into a
 * pull-to-refresh list. onCreate runs findViewById, setListener and then init, which reads the
 * user from preferences and requests the first page. Each request carries its type (REFRESH or
 * LOAD_MORE) and the current stage filter. A response with sta "1" is posted to the handler as
 * message 297, which clears the list on refresh, appends the parsed rows and updates the more-data
 * state. Errors are posted as message 3. The tabs and the popup buttons set the shared stage field
 * that later requests reuse.
 */
package com.welvemex.balance.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.balance.adapter.BalanceDetailsAdapter;
import com.welvemex.balance.bean.BalanceDetailsBean;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.User;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额明细
 */
public class BalanceDetailsActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_LL;
	private RelativeLayout balance_select_rlyt, balance_details_select_rlyt;
	private TextView balance_details_select_Tv;
	private ImageView balance_details_select_Iv;
	private View bottom_line_red1;
	private View bottom_line_red2;
	private TextView balance_select_Tv;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;
	private BalanceDetailsAdapter mAdapter;
	/**
	 * Rows requested per page; also used to work out the next page index and when paging stops.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Set back to true on every refresh, and cleared once the server total fits in one page or the
	 * rows shown reach it.
	 */
	private boolean hasMoreData = true;
	private String userId;
	private boolean isDown = true;
	private RotateAnimation animation;
	private User userInfo;
	private String username;
	/**
	 * Filter sent with every request: empty for all records, "cash" or "recharge" after a popup
	 * choice.
	 */
	private String stage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_listview);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		back_LL = (LinearLayout) findViewById(R.id.back_LL);
		
		balance_select_rlyt = (RelativeLayout) findViewById(R.id.balance_select_rlyt);
		balance_details_select_rlyt = (RelativeLayout) findViewById(R.id.balance_details_select_rlyt);
		balance_details_select_Tv = (TextView) findViewById(R.id.balance_details_select_Tv);
		balance_details_select_Iv = (ImageView) findViewById(R.id.balance_details_select_Iv);
		bottom_line_red1 = findViewById(R.id.bottom_line_red1);
		balance_select_Tv = (TextView) findViewById(R.id.balance_select_Tv);
		bottom_line_red2 = findViewById(R.id.bottom_line_red2);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_details_listview);
		// Pull-up is off and scroll loading is on, so LOAD_MORE requests come from scrolling to
		// the end.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
	}
	
	@Override
	protected void setListener() {
		back_LL.setOnClickListener(this);
		balance_select_rlyt.setOnClickListener(this);
		balance_details_select_rlyt.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
	}
	
	@Override
	protected void init() {
		userInfo = PreferencesUtils.getUserInfo(getApplicationContext());
		// Fields are read directly, so init relies on preferences returning a stored user.
		userId = userInfo.id;
		username = userInfo.username;
		stage = "";
		
		// The adapter is created after this request goes out; the response reaches it later
		// through the handler's message queue.
		this.httpGetBalanceList("1", REFRESH, stage);
		if (mAdapter != null)
			mAdapter.clear();
		listview = mPullToRefreshListView.getRefreshableView();
		mAdapter = new BalanceDetailsAdapter(this);
		listview.setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullToRefreshListView.getRefreshableView().setSelection(0);
			httpGetBalanceList("1", REFRESH, stage);
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Integer division gives the next page, e.g. 20 rows with PAGE_SIZE 10 gives page 3,
			// and 25 rows also gives page 3.
			int pageIndex = (mAdapter.getCount() / PAGE_SIZE) + 1;
			httpGetBalanceList(pageIndex + "", LOAD_MORE, stage);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Failure path: both refresh indicators are stopped and a toast is shown.
			case 3:
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				ToastUtils.showLongToast(BalanceDetailsActivity.this, "网络请求错误");
				break;
			case 297:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");
					JSONObject data = jsonObject.getJSONObject("data");
					String totalString = data.getString("total");
					// A non-numeric total throws NumberFormatException; the catch below only
					// prints the stack trace.
					int total = Integer.valueOf(totalString);
					if (sta.equals("1")) {
						// arg1 carries the request type, so a refresh replaces the list instead of
						// appending to it.
						if (msg.arg1 == REFRESH) {
							hasMoreData = true;
							mAdapter.clear();
						}
						List<BalanceDetailsBean> myBalanceDetailsList = BalanceDetailsBean.parse(jsonObject);
						if (total > 0) {
							mAdapter.appendToList(myBalanceDetailsList);
							mPullToRefreshListView.setHasNoMoreData();
							// E.g. total 25: after page 1 the count is 10 and more remains; after
							// page 3 the count is 25 and paging stops. A total of 8 stops after
							// the first page.
							if (total <= PAGE_SIZE || total <= mAdapter.getCount()) {
								hasMoreData = false;
							}
						} else {
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
							mPullToRefreshListView.setNotNavilableData();
						}
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(hasMoreData);
					} else {
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(hasMoreData);
						mPullToRefreshListView.setNotNavilableData();
						ToastUtils.showLongToast(BalanceDetailsActivity.this, mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Arbitrary codes that tell refresh from load-more; they travel in Message.arg1.
	 */
	private static final int REFRESH = 146;
	private static final int LOAD_MORE = 145;
	
	private void httpGetBalanceList(String curpage, int type, String stage) {
		// Copied into a final local so the anonymous listener below can read it.
		final int Type = type;
		final HashMap<String, String> params = RequestParamsHelper.getBalanceDetailsList(username, curpage, PAGE_SIZE + "", stage);
		final JsonObjectDefaultGetRequest req = new JsonObjectDefaultGetRequest("http://api.shop.example/?act=member&op=moneylog", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A null response is ignored.
				if (response != null) {
					try {
						// When sta is not "1", the indicators are stopped here and the server's
						// msg is shown. A missing key throws JSONException, which becomes message
						// 3.
						if (response.getString("sta").equals("1")) {
							Message mes = new Message();
							mes.obj = response;
							mes.what = 297;
							mes.arg1 = Type;
							handler.sendMessage(mes);
						} else {
							mPullToRefreshListView.onPullDownRefreshComplete();
							mPullToRefreshListView.onPullUpRefreshComplete();
							String msgString = response.getString("msg");
							ToastUtils.showOnceToast(BalanceDetailsActivity.this, msgString);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(3);
			}
		});
		// Passes this activity to the application's request queue along with the request.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_LL:
			finish();
			break;
		case R.id.balance_select_rlyt:
			// The all-records tab clears the filter before refreshing, so the next request lists
			// everything.
			stage = "";
			balance_select_Tv.setTextColor(Color.parseColor("#FF5252"));
			balance_details_select_Tv.setTextColor(Color.parseColor("#666666"));
			bottom_line_red1.setVisibility(View.VISIBLE);
			bottom_line_red2.setVisibility(View.GONE);
			mPullToRefreshListView.doPullRefreshing(true, 0);
			setAnimation(balance_details_select_Iv, balance_details_select_Tv, false);
			break;
		// This tab does not change stage itself; stage changes only when a popup button is
		// pressed.
		case R.id.balance_details_select_rlyt:
			balance_select_Tv.setTextColor(Color.parseColor("#666666"));
			balance_details_select_Tv.setTextColor(Color.parseColor("#FF5252"));
			bottom_line_red1.setVisibility(View.GONE);
			bottom_line_red2.setVisibility(View.VISIBLE);
			mPullToRefreshListView.doPullRefreshing(true, 0);
			showSelectPopWindow(balance_details_select_rlyt);
			setAnimation(balance_details_select_Iv, balance_details_select_Tv, true);
			break;
		
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void showSelectPopWindow(View view) {
		// A new popup is inflated on every tap of the tab.
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window2, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);// 宽度和高度
		Button button1 = (Button) contentView.findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stage = "cash";
				balance_details_select_Tv.setText("提现");
				// Each popup choice requests page 1 as a REFRESH, so the list is replaced with the
				// filtered records.
				httpGetBalanceList("1", REFRESH, stage);
				popupWindow.dismiss();
			}
		});
		
		Button button2 = (Button) contentView.findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stage = "recharge";
				balance_details_select_Tv.setText("充值");
				httpGetBalanceList("1", REFRESH, stage);
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the popup by any means runs the arrow animation with false.
				setAnimation(balance_details_select_Iv, balance_details_select_Tv, false);
			}
		});
		
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches to the popup's normal handling.
				return false;
			}
		});
		// On older Android releases a PopupWindow without a background does not dismiss on outside
		// touches or the back key.
		popupWindow.setBackgroundDrawable(BalanceDetailsActivity.this.getResources().getDrawable(R.drawable.yuanxingjujiao));
		// The gravity overload of showAsDropDown needs API 19, hence the NewApi suppression.
		popupWindow.showAsDropDown(view, 0, 0, Gravity.END);
	}
	
}
