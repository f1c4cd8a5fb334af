/*
 * Shows a coupon ticket order and hands its amounts to the inherited payment logic. Creation wires
 * the views and click listeners, then init requests the order detail for the inherited userId and
 * orderId. A successful reply is parsed into a MovieOrderDetail, shown in the text views and
 * copied into the inherited pay fields before processPayData runs. The payment result arrives
 * through the overridden paySuccessful and payFailure hooks, which show a dialog and move on to
 * the ticket list or the order detail. A small handler opens or dismisses the progress dialog and
 * is told to dismiss it when the screen is destroyed.
 */
package com.welvemex.movie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.AppManager;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieOrderDetail;
import com.welvemex.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 优惠券支付方式
 */

public class GroupTicketPay extends OrderPayAcitivity implements
		View.OnClickListener {

	/**
	 * Used as the page name for the analytics page start and end calls and as the log tag.
	 */
	public static final String TAG = GroupTicketPay.class.getSimpleName();

	private LinearLayout goback_llyt;// 返回
	private LinearLayout network_error__llyt;// 无网络链接
	private MovieOrderDetail mMovieOrderDetailBean;

	private TextView phone_number_tv;// 取票手机号码
	private TextView group_ticket_name_tv;// 优惠券名称TextView
	private TextView group_validity_time_tv;// 优惠券使用期限
	private TextView group_ticket_price_tv;// 优惠券价格
	private TextView bug_number_tv;// 购买数量
	private TextView group_ticket_total_money_tv;// 优惠券总价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_ticket_pay);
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

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Message 0 goes to dismissProgressDialog in the handler below, so any progress dialog
		// still showing is dismissed as the screen is torn down.
		handler.sendEmptyMessage(0);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.goback_llyt:
			finish();
			break;
		// The error area also works as a retry button: tapping it repeats the detail request with
		// the same ids.
		case R.id.network_error__llyt:
			requestOrderItemDetail();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		goback_llyt = (LinearLayout) findViewById(R.id.goback_llyt);
		network_error__llyt = (LinearLayout) findViewById(R.id.network_error__llyt);
		group_ticket_name_tv = (TextView) findViewById(R.id.group_ticket_name);// 优惠券名称
		group_validity_time_tv = (TextView) findViewById(R.id.group_ticket_validity);// 优惠券使用期限
		group_ticket_price_tv = (TextView) findViewById(R.id.group_ticket_price);// 优惠券单价
		bug_number_tv = (TextView) findViewById(R.id.buy_number);// 优惠券数量
		phone_number_tv = (TextView) findViewById(R.id.group_phone_number);// 取票手机号码
		group_ticket_total_money_tv = (TextView) findViewById(R.id.total_money);//优惠券总价
	}

	@Override
	protected void setListener() {
		super.setListener();
		goback_llyt.setOnClickListener(this);
		network_error__llyt.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		requestOrderItemDetail();
	}

	// 获取订单详情
	private void requestOrderItemDetail() {

		// The publisher value is fixed to "1", the same value GroupTicketSubmit sends when it
		// creates the order.
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", userId);
		paramter.put("orderId", orderId);
		paramter.put("publisher", "1");
		EncryptAndDecryptGetRequest get = new EncryptAndDecryptGetRequest(
				"http://api.coupon.example/?act=movie&op=get_order_info",
				paramter, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A null reply is ignored. A sta of "1" means success and carries the
						// order under data, a sta of "0" shows the server msg, and any other sta
						// does nothing. msg is read first, so a reply without msg throws and
						// reaches the catch even when sta is "1".
						if (response != null) {
							try {
								String errorMsg = response.getString("msg");
								if ("1".equals(response.getString("sta"))) {
									mMovieOrderDetailBean = MovieOrderDetail
											.parseMovieOrderDetail(response
													.getJSONObject("data"));
									if (mMovieOrderDetailBean != null) {
										processtMovieOrderDetail(mMovieOrderDetailBean);
									}
								} else if ("0".equals(response.getString("sta"))) {
									ToastUtils.showShortToast(
											GroupTicketPay.this, errorMsg);
								}
							} catch (Exception e) {
								// The catch also covers the rendering and the Double.parseDouble
								// calls in setPayData, so a non-numeric amount ends here with the
								// failure toast instead of crashing.
								e.printStackTrace();
								ToastUtils.showShortToast(GroupTicketPay.this, "获取订单详情失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, and the screen stays as it is until
						// the user taps the retry area.
						LogUtils.e(TAG, "VolleyError:" + error);
					}
				});
		// Queued on the application-wide request queue, with this activity as its tag.
		BaseApplication.getInstance().addToRequestQueue(get, this);
	}

	/**
	 * 处理返回的订单详情数据
	 * 
	 * @param myMovieOrderDetailBean
	 */
	private void processtMovieOrderDetail(MovieOrderDetail myMovieOrderDetailBean) {
		// Unit price and quantity get the R.string.yuan and R.string.zhang suffixes. The total is
		// shown with a ¥ prefix and comes from getTotal_amount, not from the getAllMoney value
		// used for payment.
		String yuan = getString(R.string.yuan);
		String zhang = getString(R.string.zhang);
		group_ticket_name_tv.setText(myMovieOrderDetailBean.getTicketName());
		// goods_name is an inherited field; the cinema name is stored there and is not shown on
		// this screen.
		goods_name = myMovieOrderDetailBean.getCinemaName();
		group_validity_time_tv.setText(myMovieOrderDetailBean.getValidityTime());
		group_ticket_price_tv.setText(new StringBuilder(String.valueOf(
				myMovieOrderDetailBean.getUnitPrice())).append(yuan).toString());
		bug_number_tv.setText(new StringBuilder(String.valueOf(
				myMovieOrderDetailBean.getNum())).append(zhang).toString());
		phone_number_tv.setText(myMovieOrderDetailBean.getMobileNo());
		group_ticket_total_money_tv.setText("¥"+myMovieOrderDetailBean.getTotal_amount());
		setPayData(myMovieOrderDetailBean);
	}

	private void setPayData(MovieOrderDetail myMovieOrderDetailBean) {
		MovieOrderDetail.BonusInfo bonus_info = myMovieOrderDetailBean
				.getBonus_info();
		// With bonus info, its price string is parsed into useBonusPrice. Without it,
		// requestGetUseRedPaper is called with the order and user ids, and useBonusPrice keeps
		// whatever value it already had.
		if (bonus_info != null) {
			String bonusPrice = bonus_info.getPrice();
			useBonusPrice = Double
					.parseDouble(bonusPrice);
		}else{
			requestGetUseRedPaper(orderId, userId);
		}
		// totalPrice and order_amount are both set from getAllMoney, and userMoney from the
		// available predeposit; processPayData runs only after all three are assigned.
		totalPrice = Double.parseDouble(myMovieOrderDetailBean.getAllMoney());
		userMoney = Double.parseDouble(myMovieOrderDetailBean.getAvailablePredeposit());
		order_amount = Double.parseDouble(myMovieOrderDetailBean.getAllMoney());
		processPayData();
	}

	// 支付成功
	@Override
	protected void paySuccessful() {
		// The dialog's only button stores the preferences setCurrendIndex 2, myOrderManage
		// "payOrder" and doPullRefreshing true, then calls goToActivity.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.pay_success))
				.setPositiveButton(getString(R.string.view_order),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								PreferencesUtils.putInt(getApplicationContext(), "setCurrendIndex", 2);
								PreferencesUtils.putString(getApplicationContext(), "myOrderManage", "payOrder");
								PreferencesUtils.putBoolean(GroupTicketPay.this, "doPullRefreshing", true);
								goToActivity();
							}
						}).create();
		alertDialog.show();
	}

	// 支付失败
	@Override
	protected void payFailure() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sorry_pay_failed))
				.setPositiveButton(getString(R.string.goback_view_order),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(GroupTicketPay.this,
										MyMovieTicketActivity.class);
								startActivity(intent);
							}
						}).create();
		// The dialog is shown in both branches. The extra toast appears whenever myOrderPay is
		// anything other than "notToast", null included; "notToast" is the value GroupTicketSubmit
		// puts in the intent when it opens this screen.
		if (myOrderPay != null && !myOrderPay.equals("")
				&& myOrderPay.equals("notToast")) {
			alertDialog.show();
		} else {
			alertDialog.show();
			ToastUtils.showShortToast(getApplicationContext(),
					getString(R.string.payorder_intime_or_useless));
		}
	}

	@Override
	protected void goToActivity() {
		// Closes every activity except MainActivity, then starts the ticket list with the order
		// detail on top of it, so pressing back from the detail returns to the list instead of
		// this payment screen.
		Intent[] intents = new Intent[2];
		Intent intent = new Intent(GroupTicketPay.this,MyMovieTicketActivity.class);
		Intent intent2 = new Intent(GroupTicketPay.this,GroupTicketDetail.class);// 到订单详情
		intent2.putExtra("userId", userId);
	    intent2.putExtra("orderId", orderId);
		intents[0]=intent;
		intents[1]=intent2; 
		AppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
		startActivities(intents);
	}

	/**
	 * A what of 0 dismisses the progress dialog and any other value opens it; this file only ever
	 * sends 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				break;
			default:
				initProgressDialog();
				break;
			}
		}
	};
}
