/*
 * Shows an unpaid movie ticket order with a countdown of its seat lock, and hands the order's
 * amounts to the payment logic inherited from OrderPayAcitivity. init runs the parent's init first
 * and then requests the order detail using the inherited orderId and userId. The response binds
 * the views and works out how many seconds of seat lock are left; it then either marks the order
 * as timed out or starts a per-second countdown. Only an order that has not timed out gets its
 * bonus, balance and total set through setPayData and processPayData. The overridden success and
 * failure hooks show dialogs, and goToActivity clears the stack down to MainActivity and opens the
 * ticket list with this order's detail page on top.
 */
package com.welvemex.movie.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieOrderDetail;
import com.welvemex.movie.util.MovieUtils;
import com.welvemex.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**电影票支付页
 * */
public class OrderTicketPay extends OrderPayAcitivity implements View.OnClickListener {
	public static final String  TAG = OrderTicketPay.class.getSimpleName();
	private TextView cinema_name,cinema_room,play_time,
											movie_name,seat,ticket_num,
											order_summer_money,single_price,phone_number,
											notice_item,get_ticket_number;
	private TextView remainder_time;
	private LinearLayout goback,notice;
	private MovieOrderDetail mMovieOrderDetailBean;
	private String orderLockTime;
	private long  remain_time;
	private String  phoneNumber ;
	
	/**0 关闭进度框，其他显示进度框
	 * */
	private Handler handler = new Handler() {
		@Override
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_order_ticket_pay);	
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		// Lets the countdown's onFinish show the timeout dialog only while the page is in the
		// foreground.
		isOnResume = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();	
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
		isOnResume = false;
	}

	@Override
	protected void onDestroy() {
		handler.sendEmptyMessage(0);
		// The timer is created only when a lock time arrives with time left, so it can still be
		// null here.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void findViewById() {
		// The parent's views and listeners are set up before this page's own.
		super.findViewById();
		goback = (LinearLayout) findViewById(R.id.movie_back);
		notice = (LinearLayout) findViewById(R.id.notice);
		remainder_time = (TextView) findViewById(R.id.remainder_time);//剩余时间
		cinema_name = (TextView) findViewById(R.id.cinema_name);//影院
		cinema_room = (TextView) findViewById(R.id.cinema_room);//影厅
		play_time = (TextView) findViewById(R.id.play_time);//播放时间
		movie_name = (TextView) findViewById(R.id.movie_name); //电影名称
		seat = (TextView) findViewById(R.id.seat); //座位
		order_summer_money = (TextView) findViewById(R.id.order_summer_number);//订单总费用
		ticket_num = (TextView) findViewById(R.id.ticket_number);//订单票数
		single_price = (TextView) findViewById(R.id.price);//单价
		phone_number = (TextView) findViewById(R.id.phone_number); //提货手机号
		notice_item = (TextView) findViewById(R.id.notice_item); //购票须知
	}

	@Override
	protected void setListener() {
		super.setListener();
		goback.setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		// The request reads the inherited orderId and userId.
		requestOrderItemDetail();
	}

	/**获取订单详情
	 * */
	private void requestOrderItemDetail(){
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", userId);
		paramter.put("orderId", orderId);
		paramter.put("publisher", "1");

		EncryptAndDecryptGetRequest get = new EncryptAndDecryptGetRequest("http://api.movie-shop.example/?act=movie&op=get_order_info", paramter, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null ) {
					 String errorMsg;
					try {
						errorMsg = response.getString("msg");
						// sta "1" parses and binds the data, and "0" shows the server's msg; a
						// missing key or a parse exception, including one thrown in setPayData,
						// shows a generic failure toast.
						if ("1".equals(response.getString("sta"))) {
							mMovieOrderDetailBean  = MovieOrderDetail.parseMovieOrderDetail(response.getJSONObject("data"));
							if(mMovieOrderDetailBean!=null){
								processtMovieOrderDetail(mMovieOrderDetailBean);
							}
						} 
						else if ("0".equals(response.getString("sta"))) {
							ToastUtils.showShortToast(OrderTicketPay.this, errorMsg);
						}
					} catch (Exception e){
						e.printStackTrace();
						ToastUtils.showShortToast(OrderTicketPay.this, "获取订单详情失败");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e(OrderTicketPay.TAG, "VolleyError:" + error);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(get, this);
	}	
	
	/**绑定电影票订单详情数据
	 * */
	private void processtMovieOrderDetail(MovieOrderDetail myMovieOrderDetailBean) {
		cinema_name.setText(myMovieOrderDetailBean.getCinemaName());
		cinema_room.setText(myMovieOrderDetailBean.getHallName());
		play_time.setText(myMovieOrderDetailBean.getShowDate()+"  "+myMovieOrderDetailBean.getShowTime());
		movie_name.setText(myMovieOrderDetailBean.getFilmName());
		// The film name is stored in the inherited goods_name field.
		goods_name = myMovieOrderDetailBean.getFilmName();
		String mSeats = MovieUtils.getSeats(myMovieOrderDetailBean.getSeats(),this);
		seat.setText(mSeats);
		// The server's total string is shown as received, without reformatting.
		order_summer_money.setText(myMovieOrderDetailBean.getAllMoney());
		ticket_num.setText(myMovieOrderDetailBean.getNum());
		single_price.setText("元("+myMovieOrderDetailBean.getUnitPrice());
		phone_number.setText(myMovieOrderDetailBean.getMobileNo());
		//购票须知
		if(!StringUtils.isBlank(myMovieOrderDetailBean.getTicketingConditions())){
			notice_item.setText(myMovieOrderDetailBean.getTicketingConditions());
		} 
		else{
			notice.setVisibility(View.GONE);
		}
		
		// The order time is read as Unix seconds: elapsed is now in seconds minus it, and
		// remain_time is MovieUtils.SEAT_LOCK_TIME minus elapsed, so an order placed 300 s ago
		// leaves SEAT_LOCK_TIME − 300 seconds.
		orderLockTime = myMovieOrderDetailBean.getOrderTime();
		long currentTime = System.currentTimeMillis();
		long intervalTime = 0;
		// A blank lock time skips both the countdown and the timeout flag, so the payment data is
		// still set.
		if (!StringUtils.isBlank(orderLockTime)) {
			intervalTime = currentTime/1000 - Long.parseLong(orderLockTime);
			remain_time = MovieUtils.SEAT_LOCK_TIME - intervalTime;
			// Below zero only sets the label and isOrderCancle, with no dialog; exactly zero
			// starts a zero-length timer that finishes at once.
			if (remain_time < 0) {
				remainder_time.setText("锁位已超时");
				isOrderCancle = true;
			} else {
				initCountDownTimer();
			}
		}
		
		// Timed-out orders never reach setPayData, so the parent gets no amounts for them.
		if (!isOrderCancle) {
			setPayData(myMovieOrderDetailBean);
		}
	}
	/**
	 * Without bonus info, the inherited requestGetUseRedPaper is called and useBonusPrice is left
	 * unchanged here. Double.parseDouble throws on a null or non-numeric string, which reaches the
	 * response's catch and its failure toast.
	 */
	private void setPayData(MovieOrderDetail myMovieOrderDetailBean) {
			//红包支付
		MovieOrderDetail.BonusInfo bonus_info = myMovieOrderDetailBean.getBonus_info();
		if(bonus_info!= null){
			String bonusPrice = bonus_info.getPrice();
			useBonusPrice = Double.parseDouble(bonusPrice);
		}
		else{
			requestGetUseRedPaper(orderId,userId);
		}
		// totalPrice and order_amount both take the order's total, and userMoney takes the
		// available deposit balance.
		totalPrice = Double.parseDouble(myMovieOrderDetailBean.getAllMoney());
		userMoney = Double.parseDouble(myMovieOrderDetailBean.getAvailablePredeposit());
		order_amount = Double.parseDouble(myMovieOrderDetailBean.getAllMoney());
		processPayData();
	}
	/**锁位超时提示框，确定后关闭页面
	 * */
	private void showTimeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告");
		builder.setMessage("您锁定的位置因超时未付款已经被取消，请重新选座");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		});
		builder.create().show();
	}
	
	private boolean isOnResume = false;
	private boolean isOrderCancle = false;
	private CountDownTimer timer;
	/**初始化倒计时
	 * */
	private void initCountDownTimer(){
		// remain_time is in seconds and is converted to milliseconds; each tick passes the whole
		// seconds left to MovieUtils.getTime for the label.
		timer = new CountDownTimer(remain_time * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				remainder_time.setText(MovieUtils.getTime(OrderTicketPay.this, millisUntilFinished/1000));
			}

			@Override
			public void onFinish() {
				// If the lock expires while the page is paused, only the label changes and no
				// dialog appears when the user returns.
				if (isOnResume) {
					showTimeDialog();
				}
				remainder_time.setText("锁位已超时");
			}
		};
		timer.start();
	}
	
	private long getRemainTime(String timeStr){
		long lockTime = Long.parseLong(timeStr);
		long currentTime =System.currentTimeMillis()/1000;
		
		long remainTime = currentTime -lockTime;
		
		return remainTime;
	}

	
	 @Override
	 protected void paySuccessful()
	  {
	    // The dialog's only button calls goToActivity.
	    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.pay_success)).setPositiveButton(getString(R.string.view_order), new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	  goToActivity();  	
	      }
	    }).create();
	    alertDialog.show();
	  }
	  
	  @Override
	  protected void payFailure()
	  {
		// 此处应该是支付失败
	    AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.sorry_pay_failed)).setPositiveButton(getString(R.string.goback_view_order), new DialogInterface.OnClickListener()
	    {
	      @Override
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	  // Opens the ticket list without finishing this page.
	    	  Intent intent = new Intent(OrderTicketPay.this, MyMovieTicketActivity.class);
	    	  startActivity(intent);
	      }
	    }).create();
	    alertDialog.show();
	  }
	  
	  @Override
	  protected void goToActivity()
	  {
		// startActivities stacks the list under the detail page, so the detail shows first and
		// back returns to the list. Its extras give OrderTicketDetail the ids that its init reads,
		// and the stack is cleared to MainActivity before both start.
		Intent[] intents = new Intent[2];
		Intent intent1 = new Intent(this, MyMovieTicketActivity.class);
		Intent intent2 = new Intent(this, OrderTicketDetail.class);
		intent2.putExtra("userId", userId);
		intent2.putExtra("orderId", orderId);
		intents[0] = intent1;
		intents[1] = intent2;		
	    AppManager.getAppManager().finishAllActivityExcept(MainActivity.class);
		startActivities(intents);
	  }
}
