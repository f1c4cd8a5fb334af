/*
 * Shows a paid booking order. On each resume it reads userId and order_id from the launching
 * intent and fetches the order detail over an encrypted GET request. When the parsed response has
 * sta 1, it fills in the goods, the ticket list, the payment breakdown and the refund buttons. The
 * parsed bean is kept in mPayedOrderDetailBean and read later by the click handlers, so they act
 * on the most recently loaded order. Tickets with status 0 open a QR code page. The refund buttons
 * lead either to a full-refund confirmation, a PayBackDialog or the refund-detail screen.
 */
package com.welvemex.book.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.adapter.PayTicketGroupAdapter;
import com.welvemex.book.bean.BonusBean;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.view.PayBackDialog;
import com.welvemex.common.view.SimpleDialog;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;
import com.welvemex.ui.QrcodeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BookOrder_DetailsActivity extends BaseActivity {

	public static final String TAG = "BookOrder_DetailsActivity";
	private LinearLayout back_Llyt;
	private TextView activity_name_Tv;
	private TextView price;
	private TextView sum;
	private TextView total_price_Tv;
	private TextView order_sn;// 订单号
	private ListView ticketGroup_list;
	/**
	 * processData replaces this with the loaded order's ticket list before showCoupons displays
	 * it.
	 */
	private List<Ticket> ticketGroup = new ArrayList<Ticket>();
	private PayTicketGroupAdapter ticketGroupAdapter;

	private RelativeLayout order_title_Rlyt;
	private String activity_id;

	/**
	 * This is null until the first response that parses. The click handlers and both refund
	 * dialogs read it, and each reload replaces it.
	 */
	private PayedOrderDetailBean mPayedOrderDetailBean;
	private TextView no_redpaper_Tv;
	private Button payback_Btn;// 退款按钮
	private Button payback_detail_Btn;// 退款详情按钮
	private String userId;
	private String orderId;
	private String orderStatus;
	private TextView network_error_Tv;
	private SimpleDialog simpleDialog;
	private PayBackDialog payBackDialog;
	private LinearLayout normal_LL;
	private TextView total_amount_Tv;
	private TextView red_payment_Tv;
	private TextView dld_pay_Tv;
	private TextView net_pay_Tv;
	private TextView should_pay_Tv;
	private boolean isPaySuccessful = false;
	/**
	 * processData sets this to 1 when the order's red packet has status "3".
	 */
	private int isRedPaperPay = 0;// 判断是否用红包支付
	private boolean paySuccessfulOrFailure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_book_order_details);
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
		// onResume runs on every return to the foreground, so coming back from the refund screens
		// reloads the order and its refund state.
		Intent intent = getIntent();
		paySuccessfulOrFailure = getIntent().getBooleanExtra(
				"paySuccessfulOrFailure", false);
		userId = intent.getStringExtra("userId");
		orderId = intent.getStringExtra("order_id");

		requestOrderDetail(userId, orderId);
	}

	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		activity_name_Tv = (TextView) findViewById(R.id.activity_name_Tv);
		price = (TextView) findViewById(R.id.price4orderDetail);
		sum = (TextView) findViewById(R.id.sum);
		total_price_Tv = (TextView) findViewById(R.id.total_price_Tv);
		order_sn = (TextView) findViewById(R.id.order_id4orderDetail);
		ticketGroup_list = (ListView) findViewById(R.id.ticketGroup_list);

		order_title_Rlyt = (RelativeLayout) findViewById(R.id.order_title_Rlyt);
		no_redpaper_Tv = (TextView) findViewById(R.id.no_redpaper_Tv);
		payback_Btn = (Button) findViewById(R.id.payback_Btn);
		payback_detail_Btn = (Button) findViewById(R.id.payback_detail_Btn);
		network_error_Tv = (TextView) findViewById(R.id.network_error_Tv);
		normal_LL = (LinearLayout) findViewById(R.id.normal_LL);
		// This stays hidden while loading so an empty layout is not shown. processData makes it
		// visible, and networError removes it.
		normal_LL.setVisibility(View.INVISIBLE);

		total_amount_Tv = (TextView) findViewById(R.id.total_amount_Tv);
		red_payment_Tv = (TextView) findViewById(R.id.red_payment_Tv);
		dld_pay_Tv = (TextView) findViewById(R.id.dld_pay_Tv);
		net_pay_Tv = (TextView) findViewById(R.id.net_pay_Tv);
		should_pay_Tv = (TextView) findViewById(R.id.should_pay_Tv);
	}

	@Override
	protected void setListener() {
		// 返回
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 去商品详情页
		order_title_Rlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The goods page opens only once an order is loaded and its goods id is not empty.
				if (mPayedOrderDetailBean != null) {
					if (!mPayedOrderDetailBean.getGoods_id().equals("")) {
						Intent intent = new Intent(BookOrder_DetailsActivity.this,
								ReservationDetail.class);
						intent.putExtra("commodityId",
								mPayedOrderDetailBean.getGoods_id());
						startActivity(intent);
					}
				}

			}
		});

		// 去二维码页面
		ticketGroup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d(TAG, "position=" + position + "我的订单itemId="
						+ ticketGroupAdapter.getItem(position));
				Ticket orderinfo = (Ticket) ticketGroupAdapter
						.getItem(position);
				// Only tickets whose status parses to 0 open the QR code page. The whole Ticket is
				// passed along as a serializable extra.
				if (orderinfo != null
						&& Integer.parseInt(orderinfo.getStatus()) == 0) {
					Intent intent_doit = new Intent();
					intent_doit.setClass(BookOrder_DetailsActivity.this,
							QrcodeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("ticket", orderinfo);
					intent_doit.putExtras(bundle);
					startActivity(intent_doit);
				}
			}
		});

		payback_Btn.setOnClickListener(onClickListener);
		payback_detail_Btn.setOnClickListener(onClickListener);
	}

	@Override
	protected void init() {

	}

	private void showSimpleDialog() {
		// The dialog is built once and then reused. Its click handler reads mPayedOrderDetailBean
		// at click time, so it uses the latest loaded order.
		if (simpleDialog == null) {
			simpleDialog = new SimpleDialog(this, R.style.UserinfoDialog);
			simpleDialog.show();
			simpleDialog.setTitle("确定要全部退款吗?");
			simpleDialog
					.findViewById(R.id.content_Tv).setVisibility(View.INVISIBLE);
			simpleDialog
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Every ticket is marked checked so the refund screen receives the
							// whole order selected. A null or empty ticket list passes the order
							// through unchanged.
							List<Ticket> tickets = mPayedOrderDetailBean.getmTickets();
							if (tickets != null && tickets.size() > 0) {
								for (int i = 0; i < tickets.size(); i++) {
									tickets.get(i).setChecked(true);
								}
							}
							Intent intent = new Intent(
									BookOrder_DetailsActivity.this,
									PayBackActivity.class);
							intent.putExtra("mPayedOrderDetailBean",
									mPayedOrderDetailBean);
							intent.putExtra("isScenery",0);
							startActivity(intent);
							simpleDialog.dismiss();
						}
					});
		} else {
			simpleDialog.show();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payback_Btn:
				if (mPayedOrderDetailBean != null) {
					BonusBean bonusinfo = mPayedOrderDetailBean.getBonus_info();
					// A red packet with status "3" leads only to the refund-everything
					// confirmation. Any other case, including no red packet, goes to the per-order
					// PayBackDialog.
					if (bonusinfo != null && bonusinfo.getStatus().equals("3")) {
						// 使用红包
						showSimpleDialog();
					} else {
						// 不用红包
						if (payBackDialog == null) {
							// The dialog is built with the current bean and then cached. The
							// response handler clears it on each reload, so the next click
							// rebuilds it with the fresh order.
							payBackDialog = new PayBackDialog(
									BookOrder_DetailsActivity.this,
									mPayedOrderDetailBean);
							payBackDialog.show();
						} else {
							payBackDialog.show();
						}
					}
				}
				break;
			case R.id.payback_detail_Btn:
				Intent intent = new Intent(BookOrder_DetailsActivity.this,
						PayBackDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("userId", userId);
				// The log id is read from the loaded bean. setButtonVisible shows this button when
				// order_sta is 2 or 3.
				intent.putExtra("logId", mPayedOrderDetailBean.getLog_id());
				intent.putExtra("isScenery",0);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 订单详情
	private void requestOrderDetail(String userId, String ordered) {
		// Both the success and the error callbacks dismiss this progress dialog before changing
		// any views.
		showProgressDialog("加载中...");
		HashMap<String, String> params = RequestParamsHelper
				.getNewbookPayedOrderDetailParams(userId, ordered);
		EncryptAndDecryptGetRequest PayedOrderDetailReq = new EncryptAndDecryptGetRequest(
				"http://api.shop.example/?act=order&op=orderDetail", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						dismissProgressDialog();
						LogUtils.i(TAG, "订单详情===" + json.toString());
						mPayedOrderDetailBean = PayedOrderDetailBean
								.parserJason(json);
						// 退款对话框按重新载入的订单重建
						payBackDialog = null;
						// A null bean shows the generic error view. A bean whose sta is not 1
						// shows its own server message in place of the order.
						if (mPayedOrderDetailBean != null) {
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
						dismissProgressDialog();
						networError();
					}
				});
		BaseApplication.getInstance().addToRequestQueue(PayedOrderDetailReq,
				this);
	}

	protected void processData(PayedOrderDetailBean bean) {
		network_error_Tv.setVisibility(View.GONE);
		normal_LL.setVisibility(View.VISIBLE);

		activity_name_Tv.setText(bean.getGoods_name());
		price.setText(bean.getGoods_price());
		sum.setText(bean.getGoods_num());
		ticketGroup = bean.getmTickets();
		order_sn.setText(bean.getOrder_sn());
		countTotalPrice(bean);
		showCoupons();
		// 设置按钮显示
		setButtonVisible(bean);
		// Status "3" both sets the red-packet flag here and, below, makes the packet's price count
		// as red-packet money.
		BonusBean bonusinfo = bean.getBonus_info();
		if (bonusinfo != null && bonusinfo.getStatus().equals("3")) {
			isRedPaperPay = 1;
			no_redpaper_Tv.setVisibility(View.VISIBLE);
		}
		double redPaperMoney = 0.0;
		// This text is overwritten below with the two-decimal format.
		total_amount_Tv.setText("总金额:￥" + bean.getTotal_amount() + "元");
		if (bonusinfo != null && bonusinfo.getStatus().equals("3")) {
			redPaperMoney = StringUtils.parseDouble(bonusinfo.getPrice());
		}
		// Example: a total of 100, a status-"3" red packet priced 20 and a balance payment of 30
		// give net_pay 100-20-30 = 50 and should_pay 80. With a balance payment of 90, net_pay
		// would be -10 and is clamped to 0.
		double net_pay = bean.getTotal_amount() - redPaperMoney
				- StringUtils.parseDouble(bean.getBalance_payment());
		double should_pay = bean.getTotal_amount() - redPaperMoney;
		if (net_pay < 0) {
			net_pay = 0.0;
		}
		if (should_pay < 0) {
			should_pay = 0.0;
		}
		double dld_pay = StringUtils.parseDouble(bean.getBalance_payment());
		dld_pay_Tv.setText("￥" + String.format("%.2f", dld_pay) + "元");

		total_amount_Tv.setText("总金额:￥"
				+ String.format("%.2f", bean.getTotal_amount()) + "元");
		red_payment_Tv.setText("红包支付：-￥" + String.format("%.2f", redPaperMoney)
				+ "元");
		net_pay_Tv.setText("￥" + String.format("%.2f", net_pay) + "元");
		should_pay_Tv.setText("￥" + String.format("%.2f", should_pay) + "元");
	}

	private void showCoupons() {
		// A new adapter is made on each load rather than appending to the old one, so a reload
		// does not duplicate tickets.
		if (ticketGroup != null) {
			ticketGroupAdapter = new PayTicketGroupAdapter(
					BookOrder_DetailsActivity.this);
			ticketGroupAdapter.appendToList(ticketGroup);
			ticketGroup_list.setAdapter(ticketGroupAdapter);
			for (Ticket ticket : ticketGroup) {
				LogUtils.d(TAG, "ticket==" + ticket.getTicket_id() + "   sta=="
						+ ticket.getSta_txt());
			}
		}
	}

	private void setButtonVisible(PayedOrderDetailBean bean) {
		// Order status 1 shows only the refund button, and 2 shows only the refund-detail button.
		// Status 3 shows both, with the refund button restyled to a grey background, red text and
		// wrap-content width. Any other value hides both buttons.
		int order_sta = bean.getOrder_sta();
		LogUtils.e(TAG, "order_sta========" + order_sta);
		if (order_sta == 1) {
			payback_Btn.setVisibility(View.VISIBLE);
			payback_detail_Btn.setVisibility(View.GONE);
		} else if (order_sta == 2) {
			payback_Btn.setVisibility(View.GONE);
			payback_detail_Btn.setVisibility(View.VISIBLE);
		} else if (order_sta == 3) {
			payback_Btn.setVisibility(View.VISIBLE);
			payback_Btn
					.setTextColor(getResources().getColor(R.color.payback_red_textview));
			payback_Btn
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_payback_grey_radius_selector));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			payback_Btn.setLayoutParams(lp);
			payback_detail_Btn.setVisibility(View.VISIBLE);
		} else {
			payback_Btn.setVisibility(View.GONE);
			payback_detail_Btn.setVisibility(View.GONE);
		}
	}

	private void countTotalPrice(PayedOrderDetailBean bean) {
		String num = bean.getGoods_num();
		String price = bean.getGoods_price();
		// Example: goods_num "2" and goods_price "15.5" give 31.00. Both strings must parse as
		// numbers, or Double.parseDouble throws.
		double allPrice = Double.parseDouble(num) * Double.parseDouble(price);
		total_price_Tv.setText(String.format("%.2f", allPrice));
	}

	// 网络异常提示
	private void networError() {
		network_error_Tv.setVisibility(View.VISIBLE);
		normal_LL.setVisibility(View.GONE);
	}

	// 网络异常提示
	private void networError(String errrorMsg) {
		normal_LL.setVisibility(View.GONE);
		network_error_Tv.setVisibility(View.VISIBLE);
		// A blank message keeps the error view's existing text.
		if (!StringUtils.isBlank(errrorMsg)) {
			network_error_Tv.setText(errrorMsg);
		}
	}
}
