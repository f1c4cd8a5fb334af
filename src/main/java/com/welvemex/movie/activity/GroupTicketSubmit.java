/*
 * Collects a coupon ticket purchase, meaning a quantity and a phone number, then submits it and
 * opens GroupTicketPay for the new order. init fills the ticket details from the launch intent and
 * fills in the phone number from the stored user. The plus and minus buttons, the text watcher and
 * submit all read and write the shared number field, which is capped at maxNumber, and the total
 * is recomputed from price. Submit checks the input, shows the progress dialog and sends an
 * encrypted GET. The Volley callbacks pass the reply to mHandler, where message 1 handles the
 * order reply and message 3 reports a network error.
 */
package com.welvemex.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.welvemex.movie.util.MovieUtils;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupTicketSubmit extends BaseActivity implements View.OnClickListener {
	public static final String TAG = GroupTicketSubmit.class.getSimpleName();

	private LinearLayout goback_rl;// 返回
	private LinearLayout notice;// 公告区域

	private Button submit_btn;// 提交

	private ImageView group_add_Iv;// 加号
	private ImageView group_subtract_Iv;// 减号

	private EditText group_number_edit;// 优惠券数量
	private EditText phone_number_edit;// 电话

	private TextView group_ticket_name_Tv;// 团购券名称
	private TextView group_ticket_scope_Tv;// 使用范围
	private TextView group_ticket_validity_Tv;// 有效期
	private TextView group_ticket_price_Tv;// 团购券price
	private TextView group_ticket_total_price_Tv;// 团购券总价
	private TextView notice_item_Tv;// 公告

	/**
	 * Default unit price as a decimal string. init replaces it with the intent's price extra, and
	 * both total calculations pass it to BigDecimal.
	 */
	private String price = "2";
	/**
	 * Quantity shared by the stepper, the text watcher and submit. It starts at 1, so init
	 * disables the minus button.
	 */
	private int number = 1;
	/**
	 * Per-user purchase limit, enforced by the plus button and the text watcher.
	 */
	private int maxNumber = 10;
	private double totalPrice;
	private String mobile;
	/**
	 * orderFrom and publisher are fixed values passed to the order request.
	 */
	private String orderFrom = "2";// 订单来源
	private String publisher = "1";
	private String userId;
	/**
	 * The quantity field's raw, untrimmed text at submit time; this value, not number, is what
	 * goes into the request.
	 */
	private String count;
	private String cinemaNo;
	private String ticketNo;
	private String ticketName;
	private String cityNo;
	private String scope;
	private String validityTime;
	private String buyTicketnotice;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Case 1 carries the reply JSON in msg.obj. On sta "1" the new order_id from data is
			// passed to GroupTicketPay together with userId and myOrderPay "notToast"; otherwise
			// the server msg is shown. A missing key throws and ends in the network-error toast.
			case 1:// 提交订单返回
				JSONObject response = (JSONObject) msg.obj;
				try {
					if (response != null
							&& response.getString("sta").equals("1")) {// 成功
						ToastUtils
								.showOnceToast(
										getApplicationContext(),
										"恭喜您，提交订单成功！");
						String orderId = response.getJSONObject("data")
								.getString("order_id");
						Intent intent = new Intent();
						intent.putExtra("orderId", orderId);
						intent.putExtra("userId", userId);
						intent.putExtra("myOrderPay", "notToast");
						intent.setClass(GroupTicketSubmit.this,
								GroupTicketPay.class);
						startActivity(intent);
					} else {
						ToastUtils.showOnceToast(getApplicationContext(),
								response.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showOnceToast(getApplicationContext(),
							getApplicationContext().getString(
									R.string.network_error));
				}
				break;
			// Sent by the request's error listener after it has dismissed the progress dialog.
			case 3:// 网络请求失败
				ToastUtils.showOnceToast(getApplicationContext(),
						getApplicationContext().getString(
								R.string.network_error));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_ticket_submit);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.back_Llyt:
			finish();
			break;
		case R.id.group_add_Iv:
			// 恢复减号可点击
			group_subtract_Iv.setEnabled(true);
			group_subtract_Iv.setFocusable(true);
			group_subtract_Iv.setBackgroundResource(R.drawable.bt_minus);
			// The field is re-read instead of trusting number, so manual edits count: 9 becomes
			// 10, 10 stays 10 with the limit toast, and an empty field is reset to "1". Each
			// setText also runs the text watcher, which redraws the total.
			if (group_number_edit.getText() != null
					&& group_number_edit.getText().toString().trim().length() > 0) {
				number = Integer.parseInt(group_number_edit.getText().toString()
						.trim());
				if (number < maxNumber) {
					number++;
					group_number_edit.setText(new StringBuilder(
							String.valueOf(number)).toString());
				} else {
					ToastUtils
							.showOnceToast(getApplicationContext(), "每位用户最多购买："
									+ maxNumber + " 张！");
				}
			} else {
				group_number_edit.setText("1");
			}
			break;
		case R.id.group_subtract_Iv:
			if (group_number_edit.getText() != null
					&& group_number_edit.getText().toString().trim().length() > 0) {
				number = Integer.parseInt(group_number_edit.getText().toString()
						.trim());
				// Above 1 the value drops by one, and reaching exactly 1 disables and greys out
				// minus. At 1 or below, the field is forced back to "1" with a toast, so typing 0
				// and then pressing minus gives 1.
				if (number > 1) {
					number--;
					group_number_edit.setText(new StringBuilder(
							String.valueOf(number)).toString());
					if (number == 1) {
						// 数量为一时减号不可点击
						group_subtract_Iv.setEnabled(false);
						group_subtract_Iv.setClickable(false);
						group_subtract_Iv
								.setBackgroundResource(R.drawable.bt_minus_unable);
					}
				} else {
					number = 1;
					group_number_edit.setText(new StringBuilder(
							String.valueOf(number)).toString());
					ToastUtils.showOnceToast(getApplicationContext(),
							"数量必须大于0 ！");
				}
			} else {
				group_number_edit.setText("1");
			}

			break;
		case R.id.submit_btn:
			// Both values are captured before the checks, so count keeps the untrimmed text.
			mobile = phone_number_edit.getText().toString();
			count = group_number_edit.getText().toString();
			// 购买数量不为空且电话号码必须有效
			if (group_number_edit.getText() != null
					&& group_number_edit.getText().toString().trim().length() > 0
					&& Integer.parseInt(group_number_edit.getText().toString()
							.trim()) > 0) {
				if (MovieUtils.isMobileNum(mobile)) {// 是有效手机号码
					initProgressDialog();
					number = Integer.parseInt(group_number_edit.getText()
							.toString().trim());
					httpSubmitRequest();
				} else {
					ToastUtils.showOnceToast(getApplicationContext(),
							"请输入正确的手机号码！");
				}
			} else {
				ToastUtils.showOnceToast(getApplicationContext(),
						"数量不为空且必须大于0 ！");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.back_Llyt);
		notice = (LinearLayout) findViewById(R.id.notice);
		group_add_Iv = (ImageView) findViewById(R.id.group_add_Iv);
		group_subtract_Iv = (ImageView) findViewById(R.id.group_subtract_Iv);
		group_number_edit = (EditText) findViewById(R.id.group_number_Edt);
		phone_number_edit = (EditText) findViewById(R.id.phone_number_edit);
		group_ticket_name_Tv = (TextView) findViewById(R.id.group_ticket_name);
		group_ticket_scope_Tv = (TextView) findViewById(R.id.group_ticket_scope);
		group_ticket_validity_Tv = (TextView) findViewById(R.id.group_ticket_validity);
		group_ticket_price_Tv = (TextView) findViewById(R.id.group_ticket_price);
		group_ticket_total_price_Tv = (TextView) findViewById(R.id.group_ticket_total_price);
		notice_item_Tv = (TextView) findViewById(R.id.notice_item);
		submit_btn = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(this);
		group_add_Iv.setOnClickListener(this);
		group_subtract_Iv.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		// The watcher runs on every edit, including the setText calls from the plus and minus
		// buttons, so the total always follows the field.
		group_number_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				/* 数量变化 */
				if (group_number_edit.getText() != null
						&& group_number_edit.getText().toString().trim()
								.length() > 0) {
					try {
						number = Integer.parseInt(group_number_edit.getText()
								.toString().trim());
					} catch (NumberFormatException e) {
						// 超出int范围，按超过库存处理
						number = Integer.MAX_VALUE;
					}
				} else {
					number = 0;
				}
				if (number <= 0) {
					number = 0;
					ToastUtils.showOnceToast(getApplicationContext(), "数量必须大于 0！");
				}
				if (number > 1) {
					// 设置减号可以点击
					group_subtract_Iv.setEnabled(true);
					group_subtract_Iv.setClickable(true);
					group_subtract_Iv
							.setBackgroundResource(R.drawable.bt_minus);

				}
				// The setText here re-enters afterTextChanged at once, which sets number to
				// maxNumber and redraws the total; the outer call then continues with that updated
				// number. Typing 12 at price "2" shows the toast, the field becomes 10 and the
				// total ¥20.0.
				if (number > maxNumber) {
					ToastUtils.showOnceToast(getApplicationContext(),
							"每位用户最多购买：" + maxNumber + " 张！");
					// 每位用户最多购买
					group_number_edit.setText(new StringBuilder(
							String.valueOf(maxNumber)).toString());
				}
				/* 价格改变 */
				BigDecimal b1 = new BigDecimal(Double.toString(number));
				BigDecimal b2 = new BigDecimal(price);
				totalPrice = b1.multiply(b2).doubleValue();
				group_ticket_total_price_Tv.setText("¥" + totalPrice);
			}
		});
	}

	@Override
	protected void init() {
		// The stored user supplies the phone number for the field. Its id is replaced right away
		// by the intent's userId extra, so the intent decides which user the order is for.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = user.id;
		mobile = user.tel;

		userId = getIntent().getStringExtra("userId");
		ticketName = getIntent().getStringExtra("ticketName");
		scope = getIntent().getStringExtra("scope");
		validityTime = getIntent().getStringExtra("validityTime");
		price = getIntent().getStringExtra("price");
		cinemaNo = getIntent().getStringExtra("cinemaNo");// 影院编号
		ticketNo = getIntent().getStringExtra("ticketNo");// 优惠券编号
		cityNo = getIntent().getStringExtra("cityNo");// 城市编号
		buyTicketnotice = getIntent().getStringExtra("buyTicketnotice");// 购买须知

		// number is still 1 here, so minus always starts disabled.
		if (number == 1) {
			group_subtract_Iv.setEnabled(false);
			group_subtract_Iv.setClickable(false);
			group_subtract_Iv
					.setBackgroundResource(R.drawable.bt_minus_unable);
		}

		if (!StringUtils.isBlank(mobile)) {
			phone_number_edit.setText(mobile);
		}
		if (!StringUtils.isBlank(ticketName)) {
			group_ticket_name_Tv.setText(ticketName);
		}
		if (!StringUtils.isBlank(scope)) {
			group_ticket_scope_Tv.setText(scope);
		}
		if (!StringUtils.isBlank(validityTime)) {
			group_ticket_validity_Tv.setText(validityTime);
		}
		// The first total uses the same BigDecimal product as the watcher but is shown with a "元"
		// suffix instead of a "¥" prefix: price "2" shows "2元" and a total of "2.0元".
		if (!StringUtils.isBlank(price)) {
			group_ticket_price_Tv.setText(new StringBuilder(String
					.valueOf(price)).append("元").toString());// 单价
			BigDecimal b1 = new BigDecimal(Double.toString(number));
			BigDecimal b2 = new BigDecimal(price);
			totalPrice = b1.multiply(b2).doubleValue();
			group_ticket_total_price_Tv.setText(new StringBuilder(String
					.valueOf(totalPrice)).append("元").toString());
		}
		if (!StringUtils.isBlank(buyTicketnotice)) {
			notice_item_Tv.setText(buyTicketnotice);
		} else {
			// Without purchase notes, the whole notice area is hidden.
			notice.setVisibility(View.GONE);
		}
	}

	private void httpSubmitRequest() {
		// RequestParamsHelper builds the query from the user, phone, cinema, ticket, count, city,
		// order source and publisher.
		HashMap<String, String> params = RequestParamsHelper
				.getGroupTicketSubmitParams(userId, mobile, cinemaNo,
						ticketNo, count, cityNo, orderFrom, publisher);
		EncryptGetRequest req = new EncryptGetRequest(
				"http://api.coupon.example/?act=movie&op=create_ticket_order", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// On a non-null reply the dialog is closed and the JSON is posted as
							// message 1 for mHandler to handle.
							dismissProgressDialog();
							Message mMessage = Message.obtain();
							mMessage.what = 1;
							mMessage.obj = response;
							mHandler.sendMessage(mMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Logs the error, closes the dialog and posts message 3 for the
						// network-error toast.
						LogUtils.e(TAG, "VolleyError: " + error);
						dismissProgressDialog();
						mHandler.sendEmptyMessage(3);// 关闭进度条，提示网络错误
					}
				});
		// Queued on the application-wide request queue, with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(req, this);
	}
}
