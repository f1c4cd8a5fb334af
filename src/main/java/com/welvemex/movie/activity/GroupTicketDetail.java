/*
 * Shows a group-buy ticket order and lets the user resend the voucher SMS. init reads orderId and
 * userId from the Intent, blanks and disables the resend button, and requests the order detail. A
 * reply with sta "1" is parsed into MovieOrderDetail, and processtMovieOrderDetail fills the
 * ticket, count and payment views, saves the phone number and decides whether resending is
 * allowed. A resend click posts the saved phone number and starts the shared 120-second
 * CountDownTimer. A failed send, or onDestroy, cancels the timer. Because the button stays
 * unclickable until the detail enables it, a resend always follows a loaded detail.
 */
package com.welvemex.movie.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieOrderDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 团购券详情
 * 
 */
public class GroupTicketDetail extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag and as the Umeng page name.
	 */
	public static final String TAG = GroupTicketDetail.class.getSimpleName();
	private LinearLayout goback_rl;
	private LinearLayout notice;
	
	/** 券名称 */
	private TextView group_ticket_name_Tv;
	/** 适用范围 */
	private TextView group_ticket_scope_Tv;
	/** 有效期 */
	private TextView group_validity_time_Tv;
	/** 券编号 */
	private TextView group_ticket_number_Tv;
	/** 券面值 */
	private TextView group_ticket_price_Tv;
	/** 购买数量 */
	private TextView buy_number_Tv;
	/** 消费总额,总金额 */
	private TextView total_price_Tv;
	/** 已消费 */
	private TextView group_already_consume_Tv;
	/** 部分退款 */
	private TextView group_refund_Tv;
	/** 未消费 */
	private TextView group_not_consume_Tv;
	/** 手机号码 */
	private TextView group_phone_number_Tv;
	/** 注意事项部分 */
	private TextView notice_item_Tv;
	/** 供应商名称 */
	private TextView supplier_name_Tv;
	/** 重发券号短信 */
	private Button get_message;
	
	/**总金额**/
	private TextView total_amount_Tv;
	/**红包支付**/
	private TextView red_payment_Tv;
	/**余额支付**/
	private TextView dld_pay_Tv;
	/**实付：净支付金额**/
	private TextView net_pay_Tv;
	/**应付款金额**/
	private TextView should_pay_Tv;

	/**
	 * Set only on a successful order reply. phoneNumber is copied from it and later read by
	 * reGetMessage.
	 */
	private MovieOrderDetail mMovieOrderDetailBean;
	private String orderId;
	private String userId;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_ticket_detail);
		findViewById();
		setListener();
		// init must follow setListener: setOnClickListener makes the button clickable, and init's
		// setButtonAble(false) turns that off again until the detail allows resending.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected void onDestroy() {
		// The timer is cancelled first so that no pending tick or onFinish writes to the button of
		// a finishing activity.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The back layout and the resend button both use this activity as their listener, so the
		// view id picks the branch.
		switch (v.getId()) {
		// 后退按钮
		case R.id.movie_back:
			finish();
			break;
		// 重发短信
		case R.id.get_message:
			//不显示内容，显示120秒计时器
			reGetMessage();
			// The button is made unclickable before the timer starts; onFinish, or a failed send,
			// makes it clickable again, which allows one resend per 120 s window.
			get_message.setClickable(false);
			timer.start();

			break;
		default:
			break;
		}
	}
	/**
	 * 120S倒计时
	 */
	CountDownTimer timer = new CountDownTimer(1000*120, 1000) {
		public void onTick(long millisUntilFinished) {
			get_message.setText(new StringBuilder().append(millisUntilFinished / 1000).append("s").toString());
		}

		public void onFinish() {
			// onFinish takes its label from a string resource, while setButtonAble uses a literal,
			// so the text can come from either source.
			get_message.setText(getString(R.string.reget_ticket_message));
			get_message.setClickable(true);
		}
	};

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.movie_back);
		notice = (LinearLayout) findViewById(R.id.notice);
		group_ticket_number_Tv = (TextView) findViewById(R.id.group_ticket_number);
		group_ticket_name_Tv = (TextView) findViewById(R.id.group_ticket_name);
		group_ticket_scope_Tv = (TextView) findViewById(R.id.group_ticket_scope);
		group_validity_time_Tv = (TextView) findViewById(R.id.group_ticket_validity_time);
		group_ticket_price_Tv = (TextView) findViewById(R.id.group_ticket_price);
		buy_number_Tv = (TextView) findViewById(R.id.buy_number);
		total_price_Tv = (TextView) findViewById(R.id.total_price);
		group_already_consume_Tv = (TextView) findViewById(R.id.group_already_consume);
		group_refund_Tv = (TextView) findViewById(R.id.group_refund);
		group_not_consume_Tv = (TextView) findViewById(R.id.group_not_consume);
		group_phone_number_Tv = (TextView) findViewById(R.id.group_phone_number);
		notice_item_Tv = (TextView) findViewById(R.id.notice_item);
		supplier_name_Tv = (TextView) findViewById(R.id.supplier_name);
		get_message = (Button) findViewById(R.id.get_message);
		
		total_amount_Tv = (TextView) findViewById(R.id.total_amount_Tv);
		red_payment_Tv = (TextView) findViewById(R.id.red_payment_Tv);
		dld_pay_Tv = (TextView) findViewById(R.id.dld_pay_Tv);
		net_pay_Tv = (TextView) findViewById(R.id.net_pay_Tv);
		should_pay_Tv = (TextView) findViewById(R.id.should_pay_Tv);
	}

	@Override
	protected void setListener() {
		get_message.setOnClickListener(this);
		goback_rl.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Both values come only from the launching Intent and go into the request maps as they
		// are, even if absent.
		orderId = getIntent().getStringExtra("orderId");
		userId = getIntent().getStringExtra("userId");
		// The button is blank and unclickable until processtMovieOrderDetail decides whether a
		// resend is allowed.
		setButtonAble(false);
		requestDiscountItemDetail();
	}

	/** 请求订单详情 */
	private void requestDiscountItemDetail() {
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", userId);
		paramter.put("orderId", orderId);
		// 发布渠道
		paramter.put("publisher", "1");
		EncryptAndDecryptGetRequest get = new EncryptAndDecryptGetRequest("http://api.dld.example/?act=movie&op=get_order_info", paramter,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						if (null != response) {
							try {
								Message msg = Message.obtain();
								// "msg" is read before "sta" is checked, so a reply without "msg"
								// ends in the catch block's failure toast even when sta is "1".
								String errorMsg = response.getString("msg");
								// sta "1" renders the detail. sta "0" toasts the server message.
								// Any other value gives the user no visible feedback.
								if ("1".equals(response.getString("sta"))) {
									// JSON数据解析
									mMovieOrderDetailBean = MovieOrderDetail.parseMovieOrderDetail(response.getJSONObject("data"));
									// toString runs before the null check below, so a null bean
									// would throw and land in the catch block's toast.
									LogUtils.d(TAG, "mMovieOrderDetailBean==" + mMovieOrderDetailBean.toString());
									if(null != mMovieOrderDetailBean) {
										processtMovieOrderDetail(mMovieOrderDetailBean);
									}
								} else if ("0".equals(response.getString("sta"))) {
									msg.what = 3;
									ToastUtils.showShortToast(GroupTicketDetail.this, errorMsg);
								} else {
									msg.obj = errorMsg;
									msg.what = 3;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showShortToast(GroupTicketDetail.this, "获取订单详情失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// A network error is only logged: the views stay empty and the resend
						// button stays disabled.
						LogUtils.e(TAG, "VolleyError:" + error);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(get, this);
	}
	
	/**
	 * 处理服务器返回的电影订单明细
	 */
	private void processtMovieOrderDetail(MovieOrderDetail myMovieOrderDetailBean) {
		// These unit suffixes are appended after the raw server values, e.g. a unit price of
		// "12.5" plus the yuan string.
		String yuan = getString(R.string.yuan);
		String zhang = getString(R.string.zhang);
		group_ticket_name_Tv.setText(myMovieOrderDetailBean.getTicketName());
		group_ticket_scope_Tv.setText(myMovieOrderDetailBean.getCinemaName());
		group_validity_time_Tv.setText(myMovieOrderDetailBean.getValidityTime());
		group_ticket_number_Tv.setText(myMovieOrderDetailBean.getOrderNo());
		group_ticket_price_Tv.setText(myMovieOrderDetailBean.getUnitPrice() + yuan);
		buy_number_Tv.setText(myMovieOrderDetailBean.getNum() + zhang);
		group_already_consume_Tv.setText(myMovieOrderDetailBean.getUsedNum() + zhang);
		group_not_consume_Tv.setText(getNotComsumeNum(myMovieOrderDetailBean) + zhang);
		group_refund_Tv.setText(myMovieOrderDetailBean.getRefund() + yuan);
		group_phone_number_Tv.setText(myMovieOrderDetailBean.getMobileNo());
		phoneNumber = myMovieOrderDetailBean.getMobileNo();
		// 消费总额
		double total_price = StringUtils.parseDouble(myMovieOrderDetailBean.getUnitPrice()) * StringUtils.parseDouble(myMovieOrderDetailBean.getNum());
		total_price_Tv.setText("\u00a5" + String.format("%.2f", total_price));
		// 供应商
		supplier_name_Tv.setText(getString(R.string.supplier) + myMovieOrderDetailBean.getSupplier());
		 // 注意事项
		if (myMovieOrderDetailBean.getTicketingConditions() != null && !"".equals(myMovieOrderDetailBean.getTicketingConditions())) {
			notice_item_Tv.setText(myMovieOrderDetailBean.getTicketingConditions());
		} else{
			notice.setVisibility(View.GONE);
		}
		// 是否显示重发券号
		if ("1".equalsIgnoreCase(myMovieOrderDetailBean.getStatus())) {
			int totalNum = Integer.parseInt(myMovieOrderDetailBean.getNum());
			int refundNum = Integer.parseInt(myMovieOrderDetailBean.getRefundNum());
			if (refundNum < totalNum)	{
				setButtonAble(true);
			} 
		}
		MovieOrderDetail.BonusInfo bonus_info = myMovieOrderDetailBean.getBonus_info();
		// 红包支付
		double red_payment = 0;
		if(bonus_info != null) {
			red_payment = StringUtils.parseDouble(bonus_info.getPrice());
		}
		// 总额
		double total_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount());
		// 实付：净支付金额
		double net_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount()) - red_payment -StringUtils.parseDouble(myMovieOrderDetailBean.getBalance_payment());
		// 应付款
		double should_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount()) - red_payment;
		// Net paid is total − red packet − balance, and payable is total − red packet; both are
		// floored at 0. For example, total 50, red 10 and balance 45 give net −5, shown as 0.00,
		// and payable 40.
		if(net_pay < 0) {
			net_pay = 0;
		}
		if(should_pay < 0) {
			should_pay = 0;
		}
		// 余额支付
		double dld_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getBalance_payment());
		// The balance payment is shown as parsed, with no clamping, unlike the two amounts above.
		dld_pay_Tv.setText("￥" + String.format("%.2f", dld_pay) + "元");
		total_amount_Tv.setText("总金额:" + "￥" + String.format("%.2f", total_pay) + "元");
		red_payment_Tv.setText("红包支付：" + "-￥" + String.format("%.2f", red_payment) + "元");
		net_pay_Tv.setText("￥" + String.format("%.2f", net_pay) + "元");
		should_pay_Tv.setText("￥" + String.format("%.2f", should_pay) + "元");
	}

	/**
	 * 重发券号短信
	 */
	private void reGetMessage() {
		// phoneNumber is the number saved from the order detail, not anything the user typed.
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", userId);
		paramter.put("orderId", orderId);
		paramter.put("mobileNo", phoneNumber);
		paramter.put("publisher", "1");

		EncryptGetRequest get = new EncryptGetRequest("http://api.dld.example/?act=movie&op=send_voucher", paramter, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (null != response) {
					try {
						// 发送失败时提示，并停止倒计时
						String errorMsg = response.getString("msg");
						// Any sta other than "1" shows the server message, stops the countdown and
						// re-enables the button. On success the countdown keeps running.
						if (!"1".equals(response.getString("sta"))) {
							ToastUtils.showShortToast(GroupTicketDetail.this, errorMsg);
							timer.cancel();
							setButtonAble(true);
						}

					} catch (Exception e) {
						// A parse failure, such as a missing key, is treated like a refused send.
						e.printStackTrace();
						ToastUtils.showShortToast(GroupTicketDetail.this, "短信发送失败");
						timer.cancel();
						setButtonAble(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error is only logged: the countdown keeps running, and onFinish
				// re-enables the button after 120 s.
				LogUtils.e(TAG, "VolleyError:" + error);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(get, this);

	}

	/**
	 * 获取未消费券数量
	 * @param myMovieOrderDetailBean
	 * @return
	 */
	private String getNotComsumeNum(MovieOrderDetail myMovieOrderDetailBean) {
		// 消费总额等于购买数量
		int totalNum = Integer.parseInt(myMovieOrderDetailBean.getNum());
		// 已消费
		int userNum = Integer.parseInt(myMovieOrderDetailBean.getUsedNum());
		// 部分退款
		int refundNum = Integer.parseInt(myMovieOrderDetailBean.getRefundNum());
		// 未消费
		int notComsumeNum = totalNum - userNum - refundNum;
		// Unconsumed count = bought − used − refunded, e.g. 5 − 2 − 1 = 2. There is no lower
		// bound, so inconsistent counts produce a negative value. A non-numeric count throws
		// NumberFormatException to the caller.
		return notComsumeNum + "";
	}

	/**
	 * 设置重发券号短信按钮是否可用
	 * @param isAbleClick 是否可用点击
	 */
	private void setButtonAble(boolean isAbleClick) {
		// Enabling restores the literal label. Disabling blanks it, which is the state init sets
		// before the detail arrives.
		if (isAbleClick) {
			get_message.setClickable(true);
			get_message.setText("重发券号短信");
		} else {
			get_message.setClickable(false);
			get_message.setText("");
		}
	}

}
