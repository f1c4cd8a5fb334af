/*
 * Shows the details of a paid ticket order. On every resume it reads the user id, order id and
 * phone number from the launching intent and requests the order from the server. A reply with
 * status 1 fills the amounts, refund buttons and prompt; any other reply or a network error shows
 * the error text instead. The parsed reply is kept in mPayedOrderDetailBean, which the click
 * handlers read to open the reservation, refund and refund-detail screens.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.BonusBean;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 门票订单详情
 */
public class TicketsOrderDetailsActivity extends BaseActivity {
	/**
	 * Serves both as the log tag and as the analytics page name passed to onPageStart and
	 * onPageEnd.
	 */
	public static final String TAG = TicketsOrderDetailsActivity.class
			.getSimpleName();

	private LinearLayout back_Llyt;
	private TextView network_error_Tv;
	/**
	 * Replaced by every server reply, with null when parsing gives null; the order title and
	 * refund button handlers check it for null before use.
	 */
	private PayedOrderDetailBean mPayedOrderDetailBean;
	private boolean isPaySuccessful = false;
	private TextView activity_name_Tv, price, sum, total_price_Tv, order_sn;
	private RelativeLayout order_title_Rlyt;
	private Button payback_Btn, payback_detail_Btn;
	private LinearLayout normal_LL, prompt_Llyt;
	private TextView prompt_Tv, total_amount_Tv, red_payment_Tv, dld_pay_Tv,
			net_pay_Tv, should_pay_Tv;
	private String userId;
	private String orderId;
	private String activity_id;
	private String orderStatus;
	/**
	 * Inserted into the voucher prompts built in setButtonVisible.
	 */
	private String tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_tickets_order_details);
		// Views must be looked up before setListener attaches handlers to them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// Reading the extras and requesting here rather than in onCreate repeats the request each
		// time the screen comes back to the front, for example after a refund screen closes, so
		// the shown status is reloaded.
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		orderId = intent.getStringExtra("order_id");
		tel = intent.getStringExtra("tel");

		requestOrderDetail(userId, orderId);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		activity_name_Tv = (TextView) this
				.findViewById(R.id.activity_name_Tv);
		price = (TextView) this.findViewById(R.id.price4orderDetail);
		sum = (TextView) this.findViewById(R.id.sum);
		total_price_Tv = (TextView) this.findViewById(R.id.total_price_Tv);

		order_sn = (TextView) this.findViewById(R.id.order_id4orderDetail);
		prompt_Llyt = (LinearLayout) this.findViewById(R.id.prompt_Llyt);
		prompt_Tv = (TextView) this.findViewById(R.id.prompt_Tv);
		// The prompt and both refund buttons start hidden; setButtonVisible decides their state
		// once data arrives.
		prompt_Tv.setVisibility(View.GONE);
		prompt_Llyt.setVisibility(View.GONE);
		order_title_Rlyt = (RelativeLayout) this
				.findViewById(R.id.order_title_Rlyt);
		payback_Btn = (Button) findViewById(R.id.payback_Btn);
		payback_detail_Btn = (Button) findViewById(R.id.payback_detail_Btn);
		payback_Btn.setVisibility(View.GONE);
		payback_detail_Btn.setVisibility(View.GONE);
		network_error_Tv = (TextView) findViewById(R.id.network_error_Tv);
		normal_LL = (LinearLayout) findViewById(R.id.normal_LL);
		// INVISIBLE keeps the content's space while loading; processData turns it VISIBLE and the
		// error paths turn it GONE.
		normal_LL.setVisibility(View.INVISIBLE);
		total_amount_Tv = (TextView) this.findViewById(R.id.total_amount_Tv);
		red_payment_Tv = (TextView) this.findViewById(R.id.red_payment_Tv);
		dld_pay_Tv = (TextView) this.findViewById(R.id.dld_pay_Tv);
		net_pay_Tv = (TextView) this.findViewById(R.id.net_pay_Tv);
		should_pay_Tv = (TextView) this.findViewById(R.id.should_pay_Tv);
	}

	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		order_title_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty goods id means there is no product to open, so the tap does nothing.
				if (mPayedOrderDetailBean != null
						&& !mPayedOrderDetailBean.getGoods_id().equals("")) {
					Intent intent = new Intent(TicketsOrderDetailsActivity.this,
							ReservationDetail.class);
					intent.putExtra("commodityId",
							mPayedOrderDetailBean.getGoods_id());
					startActivity(intent);
				}
			}
		});

		payback_Btn.setOnClickListener(onClickListener);
		payback_detail_Btn.setOnClickListener(onClickListener);
	}

	/**
	 * 监听事件处理
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both refund buttons and tells them apart by view id.
			switch (v.getId()) {
			case R.id.payback_Btn:

				LogUtils.d(TAG, "申请退款.......");
				if (mPayedOrderDetailBean != null) {
					Intent intent = new Intent(TicketsOrderDetailsActivity.this,
							PayBackActivity.class);
					intent.putExtra("mPayedOrderDetailBean",
							mPayedOrderDetailBean);
					// Both refund screens receive the same isScenery value of 1 from this
					// activity.
					intent.putExtra("isScenery", 1);
					startActivity(intent);
				}
				break;
			case R.id.payback_detail_Btn:
				Intent intent = new Intent(TicketsOrderDetailsActivity.this,
						PayBackDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("userId", userId);
				// The log id comes from the loaded order; the order and user ids come from the
				// intent.
				intent.putExtra("logId", mPayedOrderDetailBean.getLog_id());
				intent.putExtra("isScenery",1);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void init() {

	}

	/**
	 * Builds the query from the helper and sends it. A null parse leads to the generic error view.
	 * Status 1 leads to processData. Any other status shows the server's message. A Volley error
	 * shows the generic error.
	 */
	private void requestOrderDetail(String userId, String ordered) {
		HashMap<String, String> params = RequestParamsHelper
				.getTicketsPayedOrderDetailParams(userId, ordered);
		EncryptAndDecryptGetRequest post = new EncryptAndDecryptGetRequest(
				"http://api.vendor.example/?act=order&op=getSceneryOrderInfo", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mPayedOrderDetailBean = PayedOrderDetailBean
								.parserJason(response);
						LogUtils.v("TAG", String.valueOf(mPayedOrderDetailBean));
						if (mPayedOrderDetailBean != null) {

							LogUtils.i(TAG,
									"订单详情=="
											+ mPayedOrderDetailBean.toString());
							if (mPayedOrderDetailBean.getSta() == 1) {
								processData(mPayedOrderDetailBean);
							} else {
								networError(mPayedOrderDetailBean.getMsg());
							}
						} else {
							networError();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						networError();
					}
				});
		// The activity is passed along with the request to the application-wide queue.
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	/**
	 * 处理数据
	 * 
	 * @param mPayedOrderDetailBean
	 */
	protected void processData(PayedOrderDetailBean mPayedOrderDetailBean) {
		network_error_Tv.setVisibility(View.GONE);
		normal_LL.setVisibility(View.VISIBLE);

		// Name, unit price, quantity and order number are shown as the server's raw strings.
		activity_name_Tv.setText(mPayedOrderDetailBean.getGoods_name());
		price.setText(mPayedOrderDetailBean.getGoods_price());
		sum.setText(mPayedOrderDetailBean.getGoods_num());
		order_sn.setText(mPayedOrderDetailBean.getOrder_sn());

		// Must run with numeric goods_num and goods_price, since Double.parseDouble throws on text
		// that is not a number.
		countTotalPrice(mPayedOrderDetailBean);

		setButtonVisible(mPayedOrderDetailBean);

		BonusBean bonus_info = mPayedOrderDetailBean.getBonus_info();
		total_amount_Tv.setText("总金额:￥"
				+ mPayedOrderDetailBean.getTotal_amount() + "元");

		// With no bonus info the red-packet deduction counts as 0.
		double bonus_amount_t = 0;
		if (bonus_info != null) {
			bonus_amount_t = StringUtils.parseDouble(bonus_info.getPrice());
		}
		// Net pay deducts both the bonus and the balance payment, while should-pay deducts only
		// the bonus. For example, total 100, bonus 10 and balance 30 give should-pay 90 and net
		// 60.
		double net_pay_double = mPayedOrderDetailBean.getTotal_amount()
				- bonus_amount_t
				- StringUtils.parseDouble(mPayedOrderDetailBean
						.getBalance_payment());
		double should_pay_double = mPayedOrderDetailBean.getTotal_amount()
				- bonus_amount_t;
		// Deductions larger than the total are floored at 0. For example, total 50 and bonus 80
		// give 0 for both values rather than a negative amount.
		if (net_pay_double < 0) {
			net_pay_double = 0;
		}
		if (should_pay_double < 0) {
			should_pay_double = 0;
		}
		double dld_pay_double = StringUtils.parseDouble(mPayedOrderDetailBean
				.getBalance_payment());
		// Every amount is shown with two decimals; the bonus carries a minus sign as a deduction.
		dld_pay_Tv.setText("￥" + String.format("%.2f", dld_pay_double) + "元");
		total_amount_Tv.setText("总金额:￥"
				+ String.format("%.2f", mPayedOrderDetailBean.getTotal_amount())
				+ "元");
		red_payment_Tv.setText("红包支付：-￥"
				+ String.format("%.2f", bonus_amount_t) + "元");
		net_pay_Tv.setText("￥" + String.format("%.2f", net_pay_double) + "元");
		should_pay_Tv.setText("￥" + String.format("%.2f", should_pay_double)
				+ "元");
	}

	/**
	 * With return_sta 1, an order in is_refund or wat_refund shows both buttons, with the refund
	 * button restyled; any other state shows only the refund button. With any other return_sta, a
	 * refunding order shows only the detail button, and otherwise neither button shows.
	 */
	private void setButtonVisible(PayedOrderDetailBean mPayedOrderDetailBean) {
		LogUtils.i(TAG, "mPayedOrderDetailBean:" + mPayedOrderDetailBean);
		// 订单的操作状态
		String order_sta = mPayedOrderDetailBean.getOrder_sta2();
		// 申请退款状态
		int return_sta = mPayedOrderDetailBean.getReturn_sta();
		LogUtils.e(TAG, "order_sta========" + order_sta);
		// 显示申请退款
		if (return_sta == 1) {
			// 申请退款／退款详情
			if (!StringUtils.isBlank(order_sta)
					&& (order_sta.equals("is_refund") || order_sta
							.equals("wat_refund"))) {
				payback_Btn.setVisibility(View.VISIBLE);
				// The restyle gives the refund button red text, a grey rounded selector
				// background, wrapped width and full parent height.
				payback_Btn.setTextColor(getResources().getColor(
						R.color.payback_red_textview));
				payback_Btn
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.btn_payback_grey_radius_selector));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				payback_Btn.setLayoutParams(lp);
				payback_detail_Btn.setVisibility(View.VISIBLE);
			} else {
				payback_detail_Btn.setVisibility(View.GONE);
				payback_Btn.setVisibility(View.VISIBLE);
			}
		} else {
			if (!StringUtils.isBlank(order_sta)
					&& (order_sta.equals("is_refund") || order_sta
							.equals("wat_refund"))) {
				payback_detail_Btn.setVisibility(View.VISIBLE);
				payback_Btn.setVisibility(View.GONE);
			} else {
				payback_detail_Btn.setVisibility(View.GONE);
				payback_Btn.setVisibility(View.GONE);
			}
		}
		// Only is_cancel, is_res and wat_use have prompt text, and the last two include the phone
		// number from the intent.
		if (!StringUtils.isBlank(order_sta)) {
			prompt_Llyt.setVisibility(View.VISIBLE);
			prompt_Tv.setVisibility(View.VISIBLE);
			String str = "";
			if (order_sta.equals("is_cancel")) {
				str = "您的订单已经被取消，您支付的资金已经退款到账号余额，请查收。给您造成的不便敬请谅解！被取消的原因是：系统管理员取消";
				prompt_Tv.setText(str);
			} else if (order_sta.equals("is_res")) {
				str = "您的券号稍后会发送至您的手机" + tel + "，敬请关注！";
				prompt_Tv.setText(str);
			} else if (order_sta.equals("wat_use")) {
				str = "您的券号已发送至手机" + tel + "！如未收到，请联系商家客服：400-000-0000";
				prompt_Tv.setText(str);
			} else {
				// For other non-blank states only the container is hidden, which also hides the
				// prompt text inside it.
				prompt_Llyt.setVisibility(View.GONE);
			}
		} else {
			prompt_Tv.setVisibility(View.GONE);
			prompt_Llyt.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows quantity times unit price. For example, "2" and "35.5" give "71.00".
	 */
	private void countTotalPrice(PayedOrderDetailBean mPayedOrderDetailBean) {
		String s = mPayedOrderDetailBean.getGoods_num();
		String p = mPayedOrderDetailBean.getGoods_price();

		double f1 = Double.parseDouble(s);
		double f2 = Double.parseDouble(p);

		total_price_Tv.setText(String.format("%.2f", f1 * f2));
	}

	/**
	 * 设置消息的可见
	 */
	private void networError() {
		// Keeps whatever text the error view already holds, which may be a server message from an
		// earlier reply.
		network_error_Tv.setVisibility(View.VISIBLE);
		normal_LL.setVisibility(View.GONE);
	}

	/**
	 * 设置消息的可见
	 */
	private void networError(String errrorMsg) {
		normal_LL.setVisibility(View.GONE);
		network_error_Tv.setVisibility(View.VISIBLE);
		// A blank server message leaves the error view's current text in place.
		if (!StringUtils.isBlank(errrorMsg)) {
			network_error_Tv.setText(errrorMsg);
		}
	}
}
