/*
 * Shows one order and its tickets. init reads the user id, order id and status from the launching
 * intent, shows a toast if payment just succeeded, then requestOrderDetail posts through the
 * application's Volley queue. A reply with an "order" key is parsed into mOrder4DetailInfo, and
 * processData fills the text views and sets the ticket adapter. Any other reply, or a network
 * error, goes to networError, which swaps the content for the error text. Tapping that text sends
 * the request again. The title row and the ticket list act only once a reply has been parsed,
 * since they read mOrder4DetailInfo and the adapter it supplies.
 */
package com.welvemex.hsh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.Urls;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.adapter.TicketGroupAdapter;
import com.welvemex.hsh.bean.Order4DetailInfo;
import com.welvemex.hsh.bean.Ticket;
import com.welvemex.ui.QrcodeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 辉生活订单详情: one paid Hi-life order (extras userId, order_id, status, paySuccessfulOrFailure)
 * and its tickets. An unused ticket opens its QR code.
 */
public class Order_DetailsActivity extends BaseActivity {

	private LinearLayout back_Llyt;
	private RelativeLayout order_title_Rlyt;
	private TextView activity_name_Tv, price_Tv, sum_Tv, payable_price_Tv, order_id_Tv;
	private TextView network_error_Tv;
	private LinearLayout normal_LL;
	private ListView ticketGroup_list;

	private String userId;
	private String orderId;
	/** 订单状态 1:已付款 */
	private String status;
	/**
	 * Stays null until a reply containing "order" arrives, so the title-row click checks for null
	 * before reading it.
	 */
	private Order4DetailInfo mOrder4DetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hsh_order_details);
		// Views must be bound before listeners are attached, and both before init starts the
		// request, because the response callbacks write to these views.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause below. The page start and end are both logged under TAG, so each
		// visit is timed as one page.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		order_title_Rlyt = (RelativeLayout) findViewById(R.id.order_title_Rlyt);
		activity_name_Tv = (TextView) findViewById(R.id.activity_name_Tv);
		price_Tv = (TextView) findViewById(R.id.price_Tv);
		sum_Tv = (TextView) findViewById(R.id.sum_Tv);
		payable_price_Tv = (TextView) findViewById(R.id.payable_price_Tv);
		order_id_Tv = (TextView) findViewById(R.id.order_id_Tv);
		network_error_Tv = (TextView) findViewById(R.id.network_error_Tv);
		normal_LL = (LinearLayout) findViewById(R.id.normal_LL);
		ticketGroup_list = (ListView) findViewById(R.id.ticketGroup_list);
		// The content is hidden until processData runs. INVISIBLE still keeps its layout space,
		// while networError uses GONE.
		normal_LL.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 去活动详情页
		order_title_Rlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no reply has been parsed yet or the activity id is blank, a tap does nothing.
				if (mOrder4DetailInfo != null && !StringUtils.isBlank(mOrder4DetailInfo.getActivity_id())) {
					Intent intent = new Intent(Order_DetailsActivity.this, HiShengHuoDetailActivity.class);
					intent.putExtra("id", mOrder4DetailInfo.getActivity_id());
					startActivity(intent);
				}
			}
		});

		// 去二维码页面: only an unused ticket (status 0)
		ticketGroup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The items come from the TicketGroupAdapter set in processData. Before any reply
				// the list has no adapter, so no taps reach here.
				Ticket ticket = (Ticket) parent.getAdapter().getItem(position);
				if (ticket != null && "0".equals(ticket.getStatus())) {
					Intent intent = new Intent(Order_DetailsActivity.this, QrcodeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ticket", ticket);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		network_error_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries with the same userId and orderId read in init, and shows the progress
				// dialog again.
				requestOrderDetail();
			}
		});
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		orderId = intent.getStringExtra("order_id");
		status = intent.getStringExtra("status");
		// Only the exact value "paySuccessful" shows the toast. Any other value, or a missing
		// extra, shows nothing.
		if ("paySuccessful".equals(intent.getStringExtra("paySuccessfulOrFailure"))) {
			ToastUtils.showShortToast(this, "支付成功");
		}
		LogUtils.i(TAG, "order_id=" + orderId + " status=" + status);
		requestOrderDetail();
	}

	/**
	 * 订单详情 (PhoneYshApi/GetOrderDetails): the reply holds an "order" object and a "ticket_list".
	 */
	private void requestOrderDetail() {
		// Both listeners dismiss this dialog, so it closes on success, on a server error and on a
		// network failure alike.
		initProgressDialog();
		HashMap<String, String> params = RequestParamsHelper.getYiShengHuoOrderListDetailParams(userId, orderId);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(Urls.HISHENGHUO_ORDER_DETAIL_URL, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissProgressDialog();
						LogUtils.i(TAG, "订单详情===" + response);
						// Example: a reply like {"error_msg":"x"} without "order" sends "x" to
						// networError. A null response sends null, so the error view keeps
						// whatever text it had.
						if (response != null && response.has("order")) {
							mOrder4DetailInfo = new Order4DetailInfo().jsonParse(response);
							processData(mOrder4DetailInfo);
						} else {
							networError(response == null ? null : response.optString("error_msg"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley failure ends in the same error view, without a server
						// message.
						dismissProgressDialog();
						LogUtils.e(TAG, "VolleyError: " + error);
						networError(null);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	private void processData(Order4DetailInfo info) {
		network_error_Tv.setVisibility(View.GONE);
		normal_LL.setVisibility(View.VISIBLE);
		activity_name_Tv.setText(StringUtils.nullStrToEmpty(info.getActivity_name()));
		price_Tv.setText("￥" + StringUtils.nullStrToEmpty(info.getPrice()));
		sum_Tv.setText(StringUtils.nullStrToEmpty(info.getSum()));
		payable_price_Tv.setText("￥" + StringUtils.nullStrToEmpty(info.getPayable_price()));
		// Each reply creates a new adapter from the parsed ticket group, so a retry replaces the
		// old list instead of adding to it.
		order_id_Tv.setText(StringUtils.nullStrToEmpty(info.getOrder_id()));
		// An unpaid order has an empty ticket list.
		ticketGroup_list.setAdapter(new TicketGroupAdapter(this, info.getTickeGroup()));
	}

	// 网络异常提示
	private void networError(String errorMsg) {
		normal_LL.setVisibility(View.GONE);
		network_error_Tv.setVisibility(View.VISIBLE);
		// A blank or null message leaves the current text in place. After one server message, a
		// later network failure still shows that earlier message.
		if (!StringUtils.isBlank(errorMsg)) {
			network_error_Tv.setText(errorMsg);
		}
	}
}
