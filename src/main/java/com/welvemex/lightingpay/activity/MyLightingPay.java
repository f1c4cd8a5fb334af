/*
 * Lists the pay orders of the user read from preferences in a pull-to-refresh list, and opens an
 * order's detail screen when a row is tapped. requestMyPay sends an EncryptAndDecryptGetRequest
 * through the app's Volley queue and posts the reply or the failure as a Message to the handler.
 * The handler runs on the main thread because it is created with the activity. Message 1 carries
 * the JSON reply, with the refresh type in arg1, and message 3 marks a network failure. The
 * handler fills the shared adapter and ends the refresh indicators.
 */
package com.welvemex.lightingpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.pulltorefresh.PullToRefreshBase;
import com.android.pulltorefresh.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.lightingpay.adapter.MyLightingPayAdapter;
import com.welvemex.lightingpay.bean.MyLightingPayBean;
import com.welvemex.ui.bean.User;

import java.util.List;

import org.json.JSONObject;

public class MyLightingPay extends BaseActivity {
	/**
	 * Loaded in init before the first request, since requestMyPay builds its URL from user.id.
	 */
	private User user;
	private ImageView back;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView listview;

	private MyLightingPayAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_lightningpay);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back = (ImageView) findViewById(R.id.back_Iv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Further loading is tied to scrolling, not to a pull-up gesture.
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(true);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(listViewOnRefreshListener);
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				listViewOnItemClickListener);
	}

	@Override
	protected void init() {
		user = PreferencesUtils.getUserInfo(this);
		// This request goes out before the adapter exists. That works because its reply is handled
		// later on the main thread, after init has created the adapter below.
		requestMyPay("0", 146);
		// mAdapter is null on the first call, so this clear only matters if init runs again.
		if (mAdapter != null) {
			mAdapter.clear();
		}
		listview = mPullToRefreshListView.getRefreshableView();
		mAdapter = new MyLightingPayAdapter(this);
		listview.setAdapter(mAdapter);
		mPullToRefreshListView.doPullRefreshing(true, 0);
	}

	/**
	 * 闪电付的访问网络获取数据
	 * @param type refresh type, handed back to the handler in arg1 (146 clears the list first)
	 */
	public void requestMyPay(String curpage, final int type) {
		String id = user.id;
		String url = "http://api.shop.example/?act=api&op=ddpay_order_list&buyer_id="
				+ user.id + "&page=1&pageSize=50";

		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(url,

		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("获取的订单情况为==" + response.toString());
				if (null != response) {
					if (null != response) {
						Message mes = new Message();
						mes.obj = response;
						mes.what = 1;
						// arg1 tells the handler whether to clear the list first (146) or append
						// to it (145).
						mes.arg1 = type;
						handler.sendMessage(mes);

					}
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JSONObject jsonObject = (JSONObject) msg.obj;
					String sta = jsonObject.getString("sta");
					String mes = jsonObject.getString("msg");

					// Only sta "1" counts as success; any other value shows the server's msg as a
					// toast. A missing sta or msg key throws, and the catch only logs it.
					if (sta.equals("1")) {
						if (msg.arg1 == 146) {
							mAdapter.clear();
						}

						List<MyLightingPayBean> myLightingPayBeanslist = MyLightingPayBean
								.parse(jsonObject);
						mAdapter.appendToList(myLightingPayBeanslist);
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						// Success and server failure both end the two indicators and mark no more
						// data.
						mPullToRefreshListView.setHasMoreData(false);
					} else {
						mPullToRefreshListView.onPullDownRefreshComplete();
						mPullToRefreshListView.onPullUpRefreshComplete();
						mPullToRefreshListView.setHasMoreData(false);

						ToastUtils.showLongToast(MyLightingPay.this, mes);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A network error ends the indicators but leaves the no-more-data flag as it was.
			case 3:
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				ToastUtils.showLongToast(MyLightingPay.this, "网络请求错误");
				break;
			default:
				break;
			}
		}
	};

	PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			mPullToRefreshListView.getRefreshableView()
					.setSelection(0);
			requestMyPay("0", 146);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			mPullToRefreshListView.getRefreshableView()
					.setSelection(0);

			// For example, 10 rows loaded gives 10 / 2 + 1 = 6; type 145 appends to the list
			// without clearing it.
			int pageIndex = mAdapter.getCount() / 2 + 1;
			requestMyPay(pageIndex + "", 145);
		}
	};

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The bean comes from the adapter, and its order id goes to the detail screen under
			// "order_id", the key that MyLightingPayDetailed reads in init.
			MyLightingPayBean lightingpay = (MyLightingPayBean) parent
					.getAdapter().getItem(position);
			if (null != lightingpay) {
				Intent intent = new Intent(MyLightingPay.this,
						MyLightingPayDetailed.class);
				intent.putExtra("order_id", lightingpay.getOrder_id());
				startActivity(intent);
			}
		}
	};

}
