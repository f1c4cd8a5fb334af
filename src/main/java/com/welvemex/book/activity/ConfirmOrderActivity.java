/*
 * Lets a user set a purchase quantity for one item spec, see the running total, and submit an
 * order that then opens a payment screen. onCreate binds views and installs listeners before
 * running init, so the quantity text that init sets passes through the quantity watcher, which
 * clamps it against maxNumber and recomputes totalPrice. The fields number, totalPrice and
 * maxNumber, plus the phone data that checkBoundPhone reloads on every onResume, are shared by the
 * click handlers and the submit request. mHandler toggles the progress dialog and the submit
 * button around the network call. For scenery items, a visit date, a name and an ID number are
 * validated before submission.
 */
package com.welvemex.book.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.ConfirmOrderBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.DateUtil;
import com.welvemex.common.util.IDCard;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.TimeUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.bean.User;
import com.squareup.timessquare.CalendarPickerView;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 确认订单页面
 */
public class ConfirmOrderActivity extends BaseActivity {

	private LinearLayout back_Llyt;

	private TextView unitPrice_TextView;// 单价
	private ImageView confirmorder_add_Iv;// 加
	private ImageView confirmorder_subtract_Iv;// 减
	private EditText number_EditText;// 数量
	private TextView totalPrice_TextView;// 总价(总金额)
	private TextView IsBoundPhone_TextView;// 是否绑定手机
	private RelativeLayout boundPhoneNumber_RelativeLayout;// 布局
	private TextView boundPhoneNumber_TextView;// 绑定手机号码
	private TextView boundNewPhoneNumber_TextView;// 绑定新手机号码
	private TextView submitOrder_TextView;// 提交订单
	private TextView title_TextView;

	private LinearLayout admission_ticket_Llyt;// 门票详细
	private TextView buyDate_Tv;// 选择时间
	private EditText buyName_Edtv;// 姓名
	private EditText buyIdcard_Edtv;// 证件号
	private String buyDate;// 日期
	private String buyName;// 姓名
	private String buyIdcard;// 证件号
	/**
	 * Upper bound for the quantity: the "stock" extra floored at 0, plus the current order's
	 * quantity when opened from order management. It stays 0 when no stock extra is given.
	 */
	private int maxNumber;
	private IDCard checkIdcard;

	/**
	 * Current quantity, kept in step with number_EditText by the watcher and the plus/minus
	 * buttons; it is sent with the order and passed to the payment screen.
	 */
	private int number = 1;
	private double unitPrice = 2;
	/**
	 * Evaluated once at construction as 1 × 2 = 2.0; the real total is set by the quantity watcher
	 * when init writes the quantity field.
	 */
	private double totalPrice = number * unitPrice;
	private String specId;
	private String userId;
	private String tel;
	private String short_title;
	/**
	 * Stock count as text from the intent; it is parsed into maxNumber and shown in the over-stock
	 * toast.
	 */
	private String stock;
	/**
	 * Latest allowed visit date as a millisecond timestamp string; while it is blank the date
	 * picker never opens.
	 */
	private String max_date;
	private String myOrderPay;
	private String activityflag;
	/**
	 * Replaced in init by the intent extra, so it is null when the caller passes none; only
	 * "editOrder" changes behaviour.
	 */
	private String addOrEditOrder = "addOrder";
	private int sum;
	/**
	 * 1 marks a scenery ticket, which shows the ticket section and requires a date, name and ID
	 * before submitting; it is also sent with the order params.
	 */
	private int isScenery = 0;// 是否是景点
	private String orderId;
	private CalendarPickerView mCalendarPickerView;// 日期picker
	private Dialog mDatePickerDialog;// 日期对话框
	/**
	 * Sent unchanged as the order type parameter with every submission.
	 */
	private String ftype = "2";

	// 友盟统计
	private final String mPageName = "确认订单(ConfirmOrderActivity)";// (需要在每个Activity/Fragment中修改)
	private String TAG = ConfirmOrderActivity.class.getSimpleName();

	/**
	 * Message 0 re-enables the submit button and hides the progress dialog; any other code shows
	 * the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				submitOrder_TextView.setEnabled(true);
				dismissProgressDialog();
				break;
			default:
				initProgressDialog();
				break;
			}
		}
	};

	/**
	 * Shows msg.obj as a short toast, so the message must carry a String.
	 */
	Handler showToastHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String mess = (String) msg.obj;
			Toast toast = Toast.makeText(ConfirmOrderActivity.this, mess,
					Toast.LENGTH_SHORT);
			toast.show();
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmorder);
		AppManager.getAppManager().addActivity(this);
		findViewById();
		setListener();

		init();

	}

	// 实现重新获取焦点
	@Override
	protected void onResume() {
		// Runs before super.onResume so that phone status, userId and tel are reloaded each time
		// the screen returns, for example after the bind-phone or change-phone screen opened from
		// here.
		checkBoundPhone();
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
		MobclickAgent.onPageStart(TAG); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
		MobclickAgent.onPageEnd(TAG); // 统计页面
	}

	@Override
	protected void onDestroy() {
		// Posts message 0 so the progress dialog is dismissed if a request was still pending when
		// the screen closes.
		mHandler.sendEmptyMessage(0);
		super.onDestroy();
	}

	/**
	 * 绑定控件ID
	 */
	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);

		unitPrice_TextView = (TextView) findViewById(R.id.confirmorder_unitPrice_TextView);
		confirmorder_add_Iv = (ImageView) findViewById(R.id.confirmorder_add_Iv);
		confirmorder_subtract_Iv = (ImageView) findViewById(R.id.confirmorder_subtract_Iv);
		number_EditText = (EditText) findViewById(R.id.confirmorder_number_EditText);
		totalPrice_TextView = (TextView) findViewById(R.id.confirmorder_totalPrice_TextView);
		IsBoundPhone_TextView = (TextView) findViewById(R.id.confirmorder_IsBoundPhone_TextView);
		boundPhoneNumber_RelativeLayout = (RelativeLayout) findViewById(R.id.confirmorder_boundPhoneNumber_RelativeLayout);
		boundPhoneNumber_TextView = (TextView) findViewById(R.id.confirmorder_boundPhoneNumber_TextView);
		boundNewPhoneNumber_TextView = (TextView) findViewById(R.id.confirmorder_boundNewPhoneNumber_TextView);
		submitOrder_TextView = (TextView) findViewById(R.id.confirmorder_submitOrder_TextView);
		title_TextView = (TextView) findViewById(R.id.confirmorder_title_TextView);

		admission_ticket_Llyt = (LinearLayout) findViewById(R.id.admission_ticket_Llyt);
		buyDate_Tv = (TextView) findViewById(R.id.buyDate_Tv);
		buyName_Edtv = (EditText) findViewById(R.id.buyName_Edtv);
		buyIdcard_Edtv = (EditText) findViewById(R.id.buyIdcard_Edtv);
	}

	@Override
	protected void setListener() {

		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// 数量增加
		confirmorder_add_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any increase makes decreasing possible again, so the minus button that init may
				// have disabled is re-enabled here.
				confirmorder_subtract_Iv.setEnabled(true);
				confirmorder_subtract_Iv.setFocusable(true);
				confirmorder_subtract_Iv
						.setBackgroundResource(R.drawable.bt_minus);
				if (number_EditText.getText() != null
						&& number_EditText.getText().toString().trim().length() > 0) {
					number = Integer.parseInt(number_EditText.getText()
							.toString().trim());
					// Increments only while below the stock limit: with maxNumber 3 and the field
					// at 3, the click shows the stock toast and leaves 3.
					if (number < maxNumber) {
						number++;
						number_EditText.setText(number + "");
					} else {
						ToastUtils.showOnceToast(getApplicationContext(),
								"库存为：" + stock + " ！");
					}
				} else {
					// An empty field is reset to 1; this setText fires the watcher, which
					// recalculates the total.
					number_EditText.setText("1");
				}
			}
		});

		// 数量减少
		confirmorder_subtract_Iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (number_EditText.getText() != null
						&& number_EditText.getText().toString().trim().length() > 0) {
					number = Integer.parseInt(number_EditText.getText()
							.toString().trim());
					// Clicking never goes below 1: at 1 the handler rewrites 1 and warns instead
					// of decrementing.
					if (number > 1) {
						number--;
						number_EditText.setText(number + "");
					} else {
						number = 1;
						number_EditText.setText(number + "");
						ToastUtils.showOnceToast(getApplicationContext(),
								"数量必须大于0 ！");
					}
				} else {
					number_EditText.setText("1");
				}
			}

		});

		number_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText calls made by the buttons, by init and
				// by this method itself, keeping number and totalPrice in step with the field.
				if (number_EditText.getText() != null
						&& number_EditText.getText().toString().trim().length() > 0) {
					try {
						number = Integer.parseInt(number_EditText.getText()
								.toString().trim());
					} catch (NumberFormatException e) {
						// 超出int范围，按超过库存处理
						number = Integer.MAX_VALUE;
					}
				} else {
					// An empty field counts as 0, which leaves totalPrice at 0 and so blocks
					// submission until a quantity is entered.
					number = 0;
				}
				// 数量不能小于等于0
				if (number <= 0) {
					ToastUtils.showOnceToast(getApplicationContext(),
							"数量必须大于 0！");
				}

				// 数量必须不大于最大张数
				if (number > maxNumber) {
					// Clamps an over-stock entry by rewriting the field. That setText re-enters
					// this watcher, where number becomes maxNumber and passes the check, so both
					// passes compute the same total. Example: with stock 5, typing 8 gives 5 ×
					// unitPrice. With maxNumber 0, any positive entry is rewritten to 0.
					ToastUtils.showOnceToast(getApplicationContext(), "库存为："
							+ stock + " ！");
					number_EditText.setText(maxNumber + "");
				}

				// Multiplies through BigDecimal values built from decimal strings, so 3 × 19.9
				// gives 59.7 rather than the 59.699999999999996 of plain double arithmetic.
				BigDecimal b1 = new BigDecimal(Double.toString(number));
				BigDecimal b2 = new BigDecimal(Double.toString(unitPrice));
				totalPrice = b1.multiply(b2).doubleValue();
				totalPrice_TextView.setText("￥" + totalPrice);
			}
		});

		// 绑定手机号码
		boundPhoneNumber_RelativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Treats the phone as unbound when there is no stored user, a blank tel,
						// or the literal text "null"; those cases go to binding, and anything else
						// goes to changing the phone.
						User user = PreferencesUtils
								.getUserInfo(getApplicationContext());
						if (user == null
								|| StringUtils.isBlank(user.tel) || user.tel.equals("null")) {// 未绑定手机号码时进入绑定手机号码页面
							Intent intent = new Intent(
									ConfirmOrderActivity.this,
									BoundPhoneNumberActivity.class);
							startActivity(intent);
						} else {
							// 已经绑定手机号码时进入更换手机号码页面
							Intent intent = new Intent(
									ConfirmOrderActivity.this,
									CheckChangePhoneCodeActivity.class);
							startActivity(intent);
						}
					}
				});

		// 提交订单
		submitOrder_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same bound-phone test as checkBoundPhone, on the tel loaded in
				// onResume; without a phone the order is never sent.
				if (tel != null && !tel.equals("") && !tel.equals("null")) {
					if (number <= 0) {
						ToastUtils.showOnceToast(getApplicationContext(),
								"数量必须大于 0,否则无法下单！");
					} else if (totalPrice <= 0) {
						ToastUtils.showOnceToast(getApplicationContext(),
								"总价必须大于0.0,否则无法下单！");
					} else {

						// 如果是门票 景点
						if (isScenery == 1) {
							// Values are read into fields only for scenery tickets; otherwise
							// buyDate, buyName and buyIdcard keep what they held (null until first
							// set) and go into the params as they are.
							buyDate = buyDate_Tv.getText().toString().trim();
							buyName = buyName_Edtv.getText().toString().trim();
							buyIdcard = buyIdcard_Edtv.getText().toString()
									.trim();
							if (StringUtils.isBlank(buyDate)) {
								ToastUtils.showOnceToast(
										getApplicationContext(), "请选择日期！");
								return;
							}
							if (StringUtils.isBlank(buyName)) {
								ToastUtils.showOnceToast(
										getApplicationContext(), "请您填写姓名！");
								return;
							}
							if (StringUtils.isBlank(buyIdcard)) {
								ToastUtils.showOnceToast(
										getApplicationContext(), "请您填写身份证号码！");
								return;
							} else {
								// The ID number must also pass IDCard.verify. The checks run in
								// the order date, name, ID and stop at the first failure.
								if (!checkIdcard.verify(buyIdcard)) {
									ToastUtils.showOnceToast(
											getApplicationContext(),
											"身份证号码不合法！");
									return;
								}
							}
						}

						// Shows the progress dialog before the request. requestSubmitOrder then
						// disables the button, so a second tap cannot send another order until
						// message 0 re-enables it.
						mHandler.sendEmptyMessage(1);
						requestSubmitOrder();
					}
				} else {
					ToastUtils.showOnceToast(getApplicationContext(),
							"您尚未绑定手机号码!");
				}
			}

		});

		// 入园日期
		buyDate_Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Requires max_date. The range length is DateUtil's day difference from today
					// to max_date, plus one; for example, max_date three days ahead gives count 4.
					if (!StringUtils.isBlank(max_date)) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Both ends go through the same yyyy-MM-dd pattern, so the time of day is
						// dropped before days are counted. getStandardTime's text must begin in
						// that pattern, or a ParseException skips the picker.
						String dateStart = sdf.format(new Date());
						String dateEnd = TimeUtils
								.getStandardTime(Long.parseLong(max_date));
						Date date1 = sdf.parse(dateStart);
						Date date2 = sdf.parse(dateEnd);
						int count = (int) (DateUtil
								.getBetweenDays(date1, date2) + 1);

						// Today's year, month (1-based here) and day are passed as numbers so the
						// picker preselects today.
						String[] splitDate = dateStart.split("-");
						showPickerDialog(Integer.parseInt(splitDate[0]),
								Integer.parseInt(splitDate[1]),
								Integer.parseInt(splitDate[2]), count);
						LogUtils.i(TAG, "dateStart:" + dateStart
								+ "   dateEnd:" + dateEnd + "    count:" + count);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 请求确认订单
	 */
	private void requestSubmitOrder() {
		// Stays disabled for the life of the request; the success and error callbacks both post
		// message 0 to enable it again.
		submitOrder_TextView.setEnabled(false);
		String buyRemark = "";
		// buyRemark is always empty; buyDate, buyName and buyIdcard carry the scenery fields read
		// at submit time.
		HashMap<String, String> params = RequestParamsHelper
				.postConfirmOrderParams(userId, specId, number + "", ftype,
						isScenery, buyDate, buyName, buyIdcard, buyRemark);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"http://api.shop.example/?act=order&op=addOrder", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Posted first, so the button and dialog are restored whatever the
						// response contains.
						mHandler.sendEmptyMessage(0);
						if (response != null) {
							ConfirmOrderBean mConfirmOrderBean = ConfirmOrderBean
									.parse(response);
							// Status "1" means the order was created. The new order id goes to the
							// payment screen with the same quantity, prices, spec and scenery
							// flag, and this screen is finished so Back does not return to it.
							if (mConfirmOrderBean.getSta() != null
									&& mConfirmOrderBean.getSta().equals("1")) {
								// 支付所需参数
								Intent intent = new Intent(
										ConfirmOrderActivity.this,
										PaymentOrderActivity.class);
								orderId = mConfirmOrderBean.getOrder_id();
								intent.putExtra("orderId", orderId);
								intent.putExtra("short_title", short_title);
								intent.putExtra("unitPrice", unitPrice);
								intent.putExtra("number", number);
								intent.putExtra("totalPrice", totalPrice);
								intent.putExtra("specId", specId);
								intent.putExtra("isScenery", isScenery);
								// Stores a doPullRefreshing flag and a "book" value under the
								// "weChat" key in preferences before leaving.
								PreferencesUtils.putBoolean(
										ConfirmOrderActivity.this,
										"doPullRefreshing", true);
								// 微信公众号微信支付标识
								PreferencesUtils.putString(
										getApplicationContext(),
										"weChat",
										"book");
								startActivity(intent);
								finish();
							} else if (mConfirmOrderBean.getMsg() != null
									&& !mConfirmOrderBean.getMsg().equals("")) {
								// A failure that carries a message shows it; a failure with
								// neither status "1" nor a message gives no feedback beyond
								// re-enabling the button.
								mHandler.sendEmptyMessage(0);
								ToastUtils.showOnceToast(
										getApplicationContext(),
										mConfirmOrderBean.getMsg());
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						mHandler.sendEmptyMessage(0);
						ToastUtils.showOnceToast(getApplicationContext(),
								"链接超时");
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
		LogUtils.i(TAG, req.getUrl());
	}

	/**
	 * 初始化方法
	 */
	@Override
	protected void init() {
		checkIdcard = new IDCard();
		// Reads every order input from the launching intent; missing string extras become null.
		myOrderPay = getIntent().getStringExtra("myOrderPay");
		activityflag = getIntent().getStringExtra("activityflag");
		addOrEditOrder = getIntent().getStringExtra("addOrEditOrder");
		stock = getIntent().getStringExtra("stock");
		LogUtils.i(TAG, "stock" + stock);
		short_title = getIntent().getStringExtra("short_title");
		max_date = getIntent().getStringExtra("max_date");
		isScenery = getIntent().getIntExtra("isScenery", 0);

		// 加载票信息
		admission_ticket_Llyt.setVisibility(View.GONE);
		if (isScenery == 1) {
			admission_ticket_Llyt.setVisibility(View.VISIBLE);
		}

		// The unit price stays at the default 2 when there is no "activity_price" extra; a
		// non-numeric value makes parseDouble throw.
		if (getIntent().getStringExtra("activity_price") != null) {
			unitPrice = Double.parseDouble(getIntent().getStringExtra(
					"activity_price"));
		}

		specId = getIntent().getStringExtra("specId");
		// When an existing order is being edited, a nonzero "sum" extra becomes the starting
		// quantity.
		if (addOrEditOrder != null && addOrEditOrder.equals("editOrder")) {// 在订单中编辑进入
			sum = getIntent().getIntExtra("sum", sum);
			if (sum != 0) {
				number = sum;
			}
		}
		// 数量不能大于最大库存
		if (stock != null) {
			// The stock text must be an integer; negative stock is treated as 0.
			maxNumber = Integer.parseInt(stock);
			if (maxNumber < 0) {
				maxNumber = 0;
			}
			if (activityflag != null && activityflag.equals("MyOrderManage")) {
				// Example: stock "5" while editing an order of 2 gives maxNumber 7.
				maxNumber = maxNumber + number;// 如果是在商家订单管理中已经下过订单时，会将该订单库存占用
			}
		}
		LogUtils.i(TAG, "maxNumber:" + maxNumber);

		unitPrice_TextView.setText("￥" + unitPrice);
		// Setting the quantity here fires the watcher, which clamps it to maxNumber and sets
		// totalPrice from the intent's unit price before the next line shows it. With no stock
		// extra, maxNumber is 0 and the field becomes 0.
		number_EditText.setText(number + "");
		totalPrice_TextView.setText("￥" + totalPrice);
		title_TextView.setText(StringUtils.checkIsNull(short_title));

		// Reads the field back after clamping; at 1 or 0 the minus button starts disabled until a
		// plus click.
		if (Integer.parseInt(number_EditText.getText().toString().trim()) == 1
				|| Integer.parseInt(number_EditText.getText().toString().trim()) == 0) {
			confirmorder_subtract_Iv.setEnabled(false);
			confirmorder_subtract_Iv.setFocusable(false);
			confirmorder_subtract_Iv
					.setBackgroundResource(R.drawable.bt_minus_unable);
		}
		// Today's date in yyyy-MM-dd is the default visit date, so the date check at submit passes
		// without opening the picker.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		buyDate_Tv.setText(dateStr);
		// The dialog is built once here and reused by every showPickerDialog call.
		initDatePickerDialog();
	}

	/**
	 * 查询手机号码状态
	 */
	private void checkBoundPhone() {
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		// Expects a stored user; userId and tel are refreshed here on every resume.
		userId = user.id;
		tel = user.tel;
		// 是否绑定手机号码:未绑定则显示"尚未绑定手机号码"并隐藏"绑定新手机号码"；已绑定则显示"已绑定手机号码"，
		// 并显示绑定的手机号码值，且显示"绑定新手机号码"。未绑定时"提交订单"按钮为灰色。
		if (tel != null && !tel.equals("") && !tel.equals("null")) {
			// 截取手机号码的前三位和后四位，中间用****表示。
			String formatTel1 = tel.substring(0, 3);
			// Masks the middle of the number, keeping the first three characters and characters 7
			// to 10; an 11-digit number shows three digits, "****" and four digits. tel needs at
			// least 11 characters.
			String formatTel2 = tel.substring(7, 11);
			String telNum = formatTel1 + "****" + formatTel2;
			boundPhoneNumber_TextView.setText(telNum);

			IsBoundPhone_TextView.setText("您已绑定手机号码");
			IsBoundPhone_TextView.setTextColor(getResources().getColor(
					R.color.black_title));

			boundNewPhoneNumber_TextView.setVisibility(View.VISIBLE);

			// Only the background differs between the two branches; it is the submit click handler
			// that actually blocks unbound users.
			submitOrder_TextView
					.setBackgroundResource(R.drawable.btn_disocunt_setting_selector);

		} else {
			// 未绑定手机号码
			IsBoundPhone_TextView.setText("您尚未绑定手机号码");
			IsBoundPhone_TextView.setTextColor(getResources().getColor(
					R.color.red));
			// 将绑定新手机号码按钮隐藏
			boundNewPhoneNumber_TextView.setVisibility(View.GONE);

			// 当未绑定手机号码的时候, 提交订单按钮置灰色
			submitOrder_TextView
					.setBackgroundResource(R.drawable.btn_not_to_pay);
		}
	}

	/**
	 * 日期选择处理方法
	 * 
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	private void onDatePickerSelected(int year, int monthOfYear, int dayOfMonth) {
		// Calendar months are zero-based, so 1 is added. Month and day are not zero-padded, so
		// month index 2 and day 5 produce "-3-5", unlike the padded default set in init.
		String result = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
		buyDate_Tv.setText(result);
	}

	private void initDatePickerDialog() {
		mCalendarPickerView = (CalendarPickerView) getLayoutInflater().inflate(
				R.layout.dialog, null, false);
		mDatePickerDialog = new Dialog(this, R.style.popup_dialog_anim);
		mDatePickerDialog.setContentView(mCalendarPickerView);

		mDatePickerDialog
				.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialogInterface) {
						// Resizes the calendar once the dialog is on screen.
						mCalendarPickerView.fixDialogDimens();
					}
				});

		mCalendarPickerView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
					@Override
					public void onDateUnselected(Date date) {
					}

					@Override
					public void onDateSelected(Date date) {
						// Converts the picked Date into year, zero-based month and day, writes the
						// result to buyDate_Tv and closes the dialog.
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						onDatePickerSelected(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DATE));
						mDatePickerDialog.dismiss();
					}
				});

	}

	/**
	 * The selectable range runs from now to count days ahead. The caller's month is 1-based, hence
	 * month - 1 for Calendar.
	 */
	private void showPickerDialog(int year, int month, int day, int count) {
		Calendar minCal = Calendar.getInstance();
		minCal.clear(Calendar.HOUR);
		minCal.clear(Calendar.MINUTE);
		minCal.clear(Calendar.SECOND);
		Date minDate = minCal.getTime();

		Calendar maxCal = Calendar.getInstance();
		maxCal.add(Calendar.DATE, count);
		maxCal.clear(Calendar.HOUR);
		maxCal.clear(Calendar.MINUTE);
		maxCal.clear(Calendar.SECOND);
		Date maxDate = maxCal.getTime();

		Calendar currentCal = Calendar.getInstance();
		currentCal.set(year, month - 1, day);
		currentCal.clear(Calendar.HOUR);
		currentCal.clear(Calendar.MINUTE);
		currentCal.clear(Calendar.SECOND);

		// Re-initialising on every open resets the range and preselects the given day, which the
		// caller passes as today.
		mCalendarPickerView.init(minDate, maxDate).withSelectedDate(
				currentCal.getTime());

		mDatePickerDialog.show();
	}
}
