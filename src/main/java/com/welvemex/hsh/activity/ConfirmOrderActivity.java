/*
 * Shows an order confirmation screen where the user picks a quantity of one item, sees the total
 * price, and submits the order once a phone number is bound. init reads the item, price, stock and
 * mode from the launching Intent. The quantity text watcher keeps number, the stock cap and
 * totalPrice in step, and the plus and minus buttons change the quantity by rewriting that text.
 * Submitting posts either an add or an edit request, chosen by addOrEditOrder. A successful
 * response stores the returned order id and opens the payment screen, whose result can switch the
 * mode for later submits.
 */
package com.welvemex.hsh.activity;

import android.app.Activity;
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
import com.welvemex.base.ActivityManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.JsonObjectDefaultPostRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单信息界面
 */
public class ConfirmOrderActivity extends BaseActivity {

	/**
	 * Used as the analytics page name in onResume and onPause, and as the log tag in init.
	 */
	private String TAG = ConfirmOrderActivity.class.getSimpleName();

	// 返回
	private LinearLayout back_Llyt;
	// activity标题
	private TextView title_TextView;
	// 显示单价
	private TextView unitPrice_TextView;
	// 增加商品数量图标
	private ImageView add_ImageView;
	// 减少商品数量图标
	private ImageView subtract_ImageView;
	// 要购买商品数量
	private EditText number_EditText;
	/**
	 * Current quantity. The watcher and the buttons parse it from the text field, and in edit mode
	 * it is first seeded from the "sum" extra.
	 */
	private int number = 1;
	// 商品单价额
	private double unitPrice = 2.00;
	// 该商品的最大数量
	private int maxNumber;
	// 显示商品总金额
	private TextView totalPrice_TextView;
	/**
	 * Evaluated once at construction with the defaults (1 × 2.00). The real value comes from the
	 * text watcher after init sets the quantity text.
	 */
	private double totalPrice = number * unitPrice;
	// 显示是否绑定了手机号(已经绑定了手机号、您现在还未绑定手机号)
	private TextView IsBoundPhone_TextView;
	// 显示已经绑定了的电话
	private RelativeLayout boundPhoneNumber_RelativeLayout;
	private TextView boundPhoneNumber_TextView;
	private TextView boundNewPhoneNumber_TextView;
	// 按钮-确认订单(提交订单)
	private TextView submitOrder_TextView;

	/**
	 * Comes from the "flag" extra; only the value "fromOrderDetail" changes behaviour, in
	 * processData.
	 */
	private String fromWhere;
	
	private String activityflag;
	private String stock;
	private String activity_id;
	private String short_title;

	/**
	 * Starts as the intent's order id and is replaced by the id returned from a successful submit.
	 */
	private String order_id;
	
	private String tel = "";
	private String userId = "";
	private String userName = "";
	
	/**
	 * Expected to be "addOrder" or "editOrder". init overwrites this default with the intent
	 * extra, and onActivityResult may replace it again.
	 */
	private String addOrEditOrder = "addOrder";
	/**
	 * Persisted under the "addOrderOK" preference key after a successful add when the screen was
	 * opened from the order detail screen.
	 */
	private boolean addOrderOK = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiconfirmorder);
		ActivityManager.getAppManager().addActivity(this);
		// setListener must run before init, so that init's setText on the quantity field reaches
		// the text watcher and the total is recomputed with the price from the intent.
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onResume() {
		/**绑定手机，返回时调用*/
		checkBoundPhone();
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

	/**检查是否已经绑定了手机号 */
	private void checkBoundPhone() {
		// User data is re-read from preferences on each resume, so tel, which the submit click
		// checks, reflects a phone bound on another screen.
		User user = PreferencesUtils.getUserInfo(getApplicationContext());
		userId = user.id;
		userName = user.username;
		tel = user.tel;

		if (StringUtils.isBlank(tel)) {
			IsBoundPhone_TextView.setText(getString(R.string.you_not_bound_phone));
			IsBoundPhone_TextView.setTextColor(getResources().getColor(R.color.red));
			boundNewPhoneNumber_TextView.setVisibility(View.GONE);
		} else if (!StringUtils.isBlank(tel)) {
			// Masks the middle digits, e.g. "12345678901" becomes "123****8901".
			String formatTel1 = tel.substring(0, 3);
			String formatTel2 = tel.substring(7, 11);
			String telNum = formatTel1 + "****" + formatTel2;
			boundPhoneNumber_TextView.setText(telNum);
			IsBoundPhone_TextView.setText(getString(R.string.you_already_bound_phone));
			IsBoundPhone_TextView.setTextColor(getResources().getColor(R.color.black));
			boundNewPhoneNumber_TextView.setVisibility(View.VISIBLE);
		}
	}

	/** 找寻控件 */
	@Override
	protected void findViewById() {
		back_Llyt = (LinearLayout) findViewById(R.id.back_Llyt);
		
		title_TextView = (TextView) findViewById(R.id.confirmorder_title_TextView);

		unitPrice_TextView = (TextView) findViewById(R.id.confirmorder_unitPrice_TextView);
		add_ImageView = (ImageView) findViewById(R.id.confirmorder_add_Iv);
		subtract_ImageView = (ImageView) findViewById(R.id.confirmorder_subtract_Iv);
		number_EditText = (EditText) findViewById(R.id.confirmorder_number_EditText);
		totalPrice_TextView = (TextView) findViewById(R.id.confirmorder_totalPrice_TextView);
		IsBoundPhone_TextView = (TextView) findViewById(R.id.confirmorder_IsBoundPhone_TextView);
		boundPhoneNumber_RelativeLayout = (RelativeLayout) findViewById(R.id.confirmorder_boundPhoneNumber_RelativeLayout);
		boundPhoneNumber_TextView = (TextView) findViewById(R.id.confirmorder_boundPhoneNumber_TextView);
		boundNewPhoneNumber_TextView = (TextView) findViewById(R.id.confirmorder_boundNewPhoneNumber_TextView);
		submitOrder_TextView = (TextView) findViewById(R.id.confirmorder_submitOrder_TextView);
	}

	/** 设置监听 */
	@Override
	protected void setListener() {
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmOrderActivity.this.finish();
			}
		});
		/*** 购买数量加*/
		add_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is reset to "1" instead of being incremented. Each setText here
				// passes through the watcher, which recomputes the total.
				if (number_EditText.getText() != null && number_EditText.getText().toString().trim().length() > 0) {
					number = Integer.parseInt(number_EditText.getText().toString().trim());
					// Increments only while below maxNumber; at the cap it reports the stock
					// string instead.
					if (number < maxNumber) {
						number++;
						number_EditText.setText(number + "");
					} else {
						showToast("库存为：" + stock + " ！");
					}
				} else
					number_EditText.setText("1");
			}
		});
		/*** 购买数量减*/
		subtract_ImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (number_EditText.getText() != null && number_EditText.getText().toString().trim().length() > 0) {
					number = Integer.parseInt(number_EditText.getText().toString().trim());
					// Keeps the quantity at least 1; at 1 it rewrites "1" and shows a warning.
					if (number > 1) {
						number--;
						number_EditText.setText(number + "");
					} else {
						number = 1;
						number_EditText.setText(number + "");
						showToast(getString(R.string.count_must_over_zero));
					}
				} else
					number_EditText.setText("1");
			}
		});
		/*** 监听购买数量*/
		number_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text counts as 0, so the warning below fires. A value too large for int
				// becomes Integer.MAX_VALUE, so the stock cap catches it.
				if (number_EditText.getText() != null && number_EditText.getText().toString().trim().length() > 0) {
					try {
						number = Integer.parseInt(number_EditText.getText().toString().trim());
					} catch (NumberFormatException e) {
						// 超出int范围，按超过库存处理
						number = Integer.MAX_VALUE;
					}
				} else
					number = 0;
				if (number <= 0)
					showToast(getString(R.string.count_must_over_zero));
				if (number > maxNumber) {
					showToast("库存为：" + stock + " ！");
					// This setText re-enters afterTextChanged. The inner pass sees number equal to
					// maxNumber and does not reset again, and both passes then compute the total
					// from that capped number.
					number_EditText.setText(maxNumber + "");// 自动显示最大
				}
				// Multiplying BigDecimals built from the decimal strings avoids binary rounding: 3
				// × 2.1 gives 6.3 rather than 6.300000000000001.
				BigDecimal b1 = new BigDecimal(Double.toString(number));
				BigDecimal b2 = new BigDecimal(Double.toString(unitPrice));
				totalPrice = b1.multiply(b2).doubleValue();
				totalPrice_TextView.setText("￥" + totalPrice);
			}
		});
		// 绑定其他手机
		boundPhoneNumber_RelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = PreferencesUtils.getUserInfo(getApplicationContext());
				// A user who already has a phone goes to the change-phone verification screen;
				// anyone else goes to the bind screen. Either way, onResume refreshes the bound
				// state on return.
				if (user != null && !StringUtils.isBlank(user.tel)) {
					Intent intent = new Intent(ConfirmOrderActivity.this, CheckChangePhoneCodeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ConfirmOrderActivity.this, com.welvemex.ui.BoundPhoneNumberActivity.class);
					startActivity(intent);
				}
			}
		});
		/*** 确认订单：提交 */
		submitOrder_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: bound phone, positive quantity, positive total. Only when
				// all pass is the request sent, with number passed as a string.
				if (tel != null && !tel.equals("")) {
					if (number <= 0) {
						showToast(getString(R.string.count_must_over_zero));
					} else {
						if (totalPrice <= 0) {
							showToast("总价必须大于0.0！");
						} else {
								requestSubmitOrder(userName, userId, activity_id,number+"",order_id);
							}
						}
				} else {
					showToast(getString(R.string.you_not_bound_phone));
				}
			}
		});
	}

	/** 请求提交订单 */
	protected void requestSubmitOrder(String userName, String userId, String activity_id,String num,String order_id) {
		initProgressDialog();
		String url = "";
		HashMap<String, String> params = null;
		{
			// Add requests carry no order id. Edit requests also send order_id, which an earlier
			// successful add may have filled in.
			if (addOrEditOrder != null && addOrEditOrder.equals("addOrder")){
				url = "https://www.shop.example/?r=www/PhoneYshApi/OrderAdd";
				params = RequestParamsHelper.getYiShengHuoOrderSubmitParams(userName, userId, activity_id,num);
			}
			else if (addOrEditOrder != null && addOrEditOrder.equals("editOrder")){
				url = "https://www.shop.example/?r=www/PhoneYshApi/EditOrder";
				params = RequestParamsHelper.getYiShengHuoOrderSubmitEditParams(userName, userId, activity_id,num,order_id);
			}
		}
		LogUtils.i("1230", "addOrEditOrder="+addOrEditOrder);
		JsonObjectDefaultPostRequest post = new JsonObjectDefaultPostRequest(url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissProgressDialog();
				processData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				ToastUtils.showShortToast(ConfirmOrderActivity.this, "请检查网络，谢谢");
			}
		});
		// Queued with this activity as the tag. Both listeners above close the progress dialog
		// before handling the response or the error.
		BaseApplication.getInstance().addToRequestQueue(post, this);
	}

	protected void processData(JSONObject response) {
		try {
			// getString throws JSONException if either field is missing; the exception is caught
			// below and only printed, leaving the screen unchanged.
			String key = response.getString("key");
			String error_msg = response.getString("error_msg");
			// Key "1" marks success, and in that case error_msg carries the order id rather than a
			// message. Otherwise a non-empty error_msg is shown as a toast.
			if (key != null && key.equals("1")) {
				order_id=error_msg;
				if (addOrEditOrder != null && addOrEditOrder.equals("addOrder")) {
					ToastUtils.showLongToast(this, getString(R.string.commit_order_ok));
					if (!StringUtils.isBlank(fromWhere) && fromWhere.equals("fromOrderDetail")) {
						addOrderOK=true;
						PreferencesUtils.putBoolean(this.getApplicationContext(),"addOrderOK",addOrderOK);
					}	
				}else if (addOrEditOrder != null && addOrEditOrder.equals("editOrder")) {
					// Sets the "editOrderOK" preference flag after a successful edit, whatever the
					// value of fromWhere.
					PreferencesUtils.putBoolean(this.getApplicationContext(),"editOrderOK",true);
					ToastUtils.showLongToast(this, getString(R.string.edti_order_ok));
				}
				Intent intent = new Intent(this, PaymentOrderActivity.class);
				intent.putExtra("order_id", order_id);
				intent.putExtra("activity_id", activity_id);
				intent.putExtra("short_title", short_title);
				intent.putExtra("unitPrice", unitPrice);
				intent.putExtra("number", number);
				intent.putExtra("totalPrice", totalPrice);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(intent, 1);
			}else if(error_msg != null && !error_msg.equals("")){
				ToastUtils.showLongToast(this, error_msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 初始化数据*/
	@Override
	protected void init() {
		// All state comes from Intent extras. Double.parseDouble below requires "activity_price"
		// to be a numeric string.
		fromWhere = this.getIntent().getStringExtra("flag");
		activityflag = getIntent().getStringExtra("activityflag");
		addOrEditOrder = getIntent().getStringExtra("addOrEditOrder");
		stock = getIntent().getStringExtra("stock");
		activity_id = getIntent().getStringExtra("activity_id");
		short_title = getIntent().getStringExtra("short_title");
		order_id= getIntent().getStringExtra("order_id");
		unitPrice = Double.parseDouble(getIntent().getStringExtra("activity_price"));

		LogUtils.i(TAG,"addOrEditOrder="+addOrEditOrder+";addOrEditOrder="+addOrEditOrder+";stock="+stock+";activity_id="+activity_id+";short_title="+short_title
				+";order_id="+order_id+";unitPrice="+unitPrice);

		// number must be set from "sum" before the stock cap below, because edit mode from order
		// management adds it to the cap.
		if (addOrEditOrder != null && addOrEditOrder.equals("editOrder")){
			String sum = this.getIntent().getStringExtra("sum");
			if (sum!=null && !sum.equals(""))
				number=Integer.parseInt(sum);
		}
		// When stock is null, maxNumber keeps its default of 0.
		if(stock != null) {
			maxNumber = Integer.parseInt(stock);
			// A negative stock is clamped to 0 before the edit-mode addition, e.g. stock "5" with
			// sum "2" from order management gives a cap of 7.
			if(maxNumber < 0)
				maxNumber = 0;
			if (activityflag!=null && activityflag.equals("OrderManageActivity"))
				maxNumber = maxNumber +number;//订单管理里编辑页面的购买数量最大值
		}
		unitPrice_TextView.setText("￥"+unitPrice);
		// Triggers the text watcher, which applies the cap and sets totalPrice before the next
		// line shows it.
		number_EditText.setText(number + "");
		totalPrice_TextView.setText("￥"+totalPrice);
		title_TextView.setText(checkIsNull(short_title));
	}
	
	//数据为空时显示为"暂无"
	private String checkIsNull(String text) {
		if (text == null) {
			return "暂无";
		} else {
			return text;
		}
	}
	
	/**
	 * Posts the text to showToastHandler instead of showing a toast directly; null messages are
	 * dropped.
	 */
	private void  showToast(String message){
		if (message!=null) {
			Message msg=new Message();
			msg.obj=message;
			showToastHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created while the activity is constructed, so it uses the main thread's looper and shows
	 * each queued message as a short toast.
	 */
	Handler showToastHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String mess=(String)msg.obj;
			Toast.makeText(ConfirmOrderActivity.this, mess, Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the payment screen, started with code 1, reads the mode it
		// sent back, so a later submit can become an edit of order_id. In that case data must be
		// non-null.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			addOrEditOrder = data.getStringExtra("addOrEditOrder");
		}
	}

}
