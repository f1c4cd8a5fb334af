/*
 * Shows one movie ticket order fetched from the server and lets the user ask for the pickup SMS
 * again. onCreate binds the views, wires the clicks and calls init, which reads orderId and userId
 * from the launching Intent, blanks the resend button and sends the detail request. The response
 * fills every view through processtMovieOrderDetail, and getOrderStatus turns the resend button
 * back on only for a successful order that is not fully refunded. Pressing the button calls
 * reGetMessage with the phone number saved from that response and starts a 120-second countdown.
 * The countdown locks the button until it finishes or the send fails.
 */
package com.welvemex.movie.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieOrderDetail;
import com.welvemex.movie.util.MovieUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**电影票订单详情页
 * */
public class OrderTicketDetail extends BaseActivity implements View.OnClickListener {
	/**
	 * Used both as the analytics page name and as the log tag.
	 */
	public static final String  TAG = OrderTicketDetail.class.getSimpleName();
	private TextView cinema_name,cinema_room,play_time,
											movie_name,seat,refund,ticket_num,
											order_summer_number,price,phone_number,order_status,
											notice_item,total_amount_Tv,red_payment_Tv,dld_pay_Tv,
											net_pay_Tv,should_pay_Tv;
	private Button get_message;
	private LinearLayout goback,notice;
	private MovieOrderDetail mMovieOrderDetailBean;
	private TextView order_num_Tv;
	private String orderId,userId;
	private TextView ticket_number,get_ticket_number;
	/**
	 * Set from the order detail response and sent by reGetMessage; the button that triggers that
	 * send stays unclickable until a detail response marks the order successful.
	 */
	private String  phoneNumber ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_order_detail);	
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
		// The timer is a field created with the activity, so it is never null here; cancelling
		// stops onTick from writing to the button after the page is gone.
		timer.cancel();
		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_back:
			finish();
			break;
		//重新发送短信	
		case R.id.get_message:
			reGetMessage();
			// The button is locked as the countdown starts, so a second tap cannot send again
			// within the 120 seconds; onFinish unlocks it.
			get_message.setClickable(false);
			timer.start();
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void findViewById() {
		goback = (LinearLayout) findViewById(R.id.movie_back);
		notice = (LinearLayout) findViewById(R.id.notice);
		cinema_name = (TextView) findViewById(R.id.cinema_name);//影院
		cinema_room = (TextView) findViewById(R.id.cinema_room);//影厅
		play_time = (TextView) findViewById(R.id.play_time);//播放时间
		movie_name = (TextView) findViewById(R.id.movie_name); //电影名称
		seat = (TextView) findViewById(R.id.seat); //座位
		refund = (TextView) findViewById(R.id.refund);//已退款
		ticket_num = (TextView) findViewById(R.id.ticket_num); //票数
		get_message = (Button) findViewById(R.id.get_message);//重新获取短信
		order_summer_number = (TextView) findViewById(R.id.order_summer_number);//订单总费用
		ticket_number = (TextView) findViewById(R.id.ticket_number);//订单票数
		price = (TextView) findViewById(R.id.price);//单价
		order_num_Tv = (TextView) findViewById(R.id.order_num_Tv);//订单号
		phone_number = (TextView) findViewById(R.id.phone_number); //提货手机号
		order_status = (TextView) findViewById(R.id.order_status);  //订单状态
		notice_item = (TextView) findViewById(R.id.notice_item); //购票须知
		total_amount_Tv = (TextView) findViewById(R.id.total_amount_Tv); //订单总金额
		red_payment_Tv = (TextView) findViewById(R.id.red_payment_Tv);//红包支付：0.00元
		dld_pay_Tv = (TextView) findViewById(R.id.dld_pay_Tv);//订到余额支付：0.00元
		net_pay_Tv = (TextView) findViewById(R.id.net_pay_Tv); //网银支付：0.00元
		should_pay_Tv = (TextView) findViewById(R.id.should_pay_Tv); //应支付
	}

	@Override
	protected void setListener() {
		get_message.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("orderId");
		userId = getIntent().getStringExtra("userId");
		// The button starts blank and unclickable; only getOrderStatus, after a successful order
		// response, enables it.
		setButtonAble(false);
		requestOrderItemDetail();
	}
	
	/**重新获取短信
	 * */
	CountDownTimer timer = new CountDownTimer(120000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			get_message.setText(millisUntilFinished / 1000 + "s");
		}

		@Override
		public void onFinish() {
			get_message.setText("重发取号短信");
			get_message.setClickable(true);
		}
	};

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
				LogUtils.i("test", "response: " + response);
				if (response != null ) {
					String errorMsg;
					// sta "1" parses and binds the data object, and "0" shows the server's msg;
					// any other sta does nothing, and a missing key or a parse error lands in the
					// catch and shows a generic failure toast.
					try {
						errorMsg = response.getString("msg");
						if ("1".equals(response.getString("sta"))) {
							mMovieOrderDetailBean  = MovieOrderDetail.parseMovieOrderDetail(response.getJSONObject("data"));
							if(mMovieOrderDetailBean!=null){
								processtMovieOrderDetail(mMovieOrderDetailBean);
							}
						} else if ("0".equals(response.getString("sta"))) {
							Toast.makeText(OrderTicketDetail.this, errorMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e){
						e.printStackTrace();
						Toast.makeText(OrderTicketDetail.this, "获取订单详情失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged, so the views keep their layout defaults.
				LogUtils.e(OrderTicketDetail.TAG, "VolleyError:" + error);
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
		String mSeats = MovieUtils.getSeats(myMovieOrderDetailBean.getSeats(),this);
		seat.setText(mSeats);
		//退票金额
		if(myMovieOrderDetailBean.getRefund()!=null){
			refund.setText(myMovieOrderDetailBean.getRefund()+"元");
		}else{
			refund.setText("0元");	
		}
		ticket_num.setText(myMovieOrderDetailBean.getNum()+"张");
		// The order total is unit price times ticket count, e.g. 35.5 × 2 = 71, shown as ¥71.00.
		double total_price = StringUtils.parseDouble(myMovieOrderDetailBean.getUnitPrice())*StringUtils.parseDouble(myMovieOrderDetailBean.getNum());
		order_summer_number.setText("¥"+String.format("%.2f", total_price) );
		ticket_number.setText(myMovieOrderDetailBean.getNum());
		price.setText( "元("+myMovieOrderDetailBean.getUnitPrice());
		phone_number.setText(myMovieOrderDetailBean.getMobileNo());
		phoneNumber = myMovieOrderDetailBean.getMobileNo();
		order_num_Tv.setText(myMovieOrderDetailBean.getOrderNo());
		// getOrderStatus may also enable the resend button, so the button state follows the order
		// status.
		order_status.setText(getOrderStatus(myMovieOrderDetailBean));
		//购票须知
		if(myMovieOrderDetailBean.getTicketingConditions() != null && !"".equals(myMovieOrderDetailBean.getTicketingConditions())){
			notice_item.setText(myMovieOrderDetailBean.getTicketingConditions());
		} 
		else{
			notice.setVisibility(View.GONE);
		}
		
		//红包支付
		double red_payment = 0.00;
		MovieOrderDetail.BonusInfo bonus_info = myMovieOrderDetailBean.getBonus_info();
		if(bonus_info!= null){
			red_payment = StringUtils.parseDouble(bonus_info.getPrice());
		}
		
		//总计
		double total_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount());
		
		//网银支付
		double net_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount()) - red_payment - StringUtils.parseDouble(myMovieOrderDetailBean.getBalance_payment());
		
		
		//应支付
		double should_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getTotal_amount()) - red_payment;
		// Both are clamped at zero, so a bonus or balance larger than the total never shows a
		// negative amount, e.g. total 20 with bonus 30 shows should_pay 0.00.
		if(net_pay < 0.00){
			net_pay = 0.00;
		}
		
		if(should_pay < 0.00){
			should_pay = 0.00;
		}
		
		//订到余额支付
		double dld_pay = StringUtils.parseDouble(myMovieOrderDetailBean.getBalance_payment());
		dld_pay_Tv.setText("￥" + String.format("%.2f", dld_pay) + "元");
		total_amount_Tv.setText("总金额:￥" + String.format("%.2f", total_pay) + "元");
		red_payment_Tv.setText("红包支付：-￥" + String.format("%.2f", red_payment) + "元");
		net_pay_Tv.setText("￥" + String.format("%.2f", net_pay) + "元");
		should_pay_Tv.setText("￥" + String.format("%.2f", should_pay) + "元");
	}
	
	
	/**重新获取短信
	 * */
	private void reGetMessage(){
		// Uses the mobile number stored by processtMovieOrderDetail together with the same order
		// and user ids as the detail request.
		HashMap<String, String> paramter = new HashMap<String, String>();
		paramter.put("userId", userId);
		paramter.put("orderId", orderId);
		paramter.put("mobileNo", phoneNumber);
		paramter.put("publisher", "1");

		EncryptGetRequest get = new EncryptGetRequest("http://api.movie-shop.example/?act=movie&op=send_voucher", paramter, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response != null ) {
					String errorMsg;
					try {
						errorMsg = response.getString("msg");
						// On sta "1" nothing changes and the countdown runs out on its own. On "0"
						// or a parse error the countdown is cancelled and setButtonAble(true)
						// restores the label and click at once, because cancel does not call
						// onFinish.
						if ("1".equals(response.getString("sta"))) {
							
						} else if ("0".equals(response.getString("sta"))) {
							Toast.makeText(OrderTicketDetail.this, errorMsg, Toast.LENGTH_SHORT).show();
							timer.cancel();
							setButtonAble(true);
						}
					} catch (Exception e){
						e.printStackTrace();
						Toast.makeText(OrderTicketDetail.this, "短信发送失败", Toast.LENGTH_SHORT).show();
						timer.cancel();
						setButtonAble(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error is only logged, so the button stays locked until the countdown
				// finishes.
				LogUtils.e(OrderTicketDetail.TAG, "VolleyError:" + error);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(get, this);
	}
	
	
	/**根据订单状态控制是否能点击重发短信	
	 * */
	private void setButtonAble(boolean isAbleClick){
		// true restores the resend label and makes the button clickable; false blanks the text so
		// the button shows nothing until an order status enables it.
		if(isAbleClick){
			get_message.setClickable(true);
			get_message.setText("重发取号短信");
		}else{
			get_message.setClickable(false);
			get_message.setText("");
		}
	}

	
	/**根据总票数和退票数，判断订单状态
	 * */
	private String getOrderStatus(MovieOrderDetail mMovieOrderDetailBean) {
		// Integer.parseInt throws on a null or non-numeric count. The exception leaves
		// processtMovieOrderDetail and reaches the response's catch, which shows the failure toast
		// while the views set before this call stay filled.
		int totalNum = Integer.parseInt(mMovieOrderDetailBean.getNum());
		int refundNum = Integer.parseInt(mMovieOrderDetailBean.getRefundNum());
        String stu =mMovieOrderDetailBean.getStatus();
        String orderStatus = "";
        
        if ("0".equalsIgnoreCase(stu)) {
            orderStatus = "待付款";
        } else if ("1".equalsIgnoreCase(stu)) {
        		// Status "1" counts as fully refunded when every ticket was refunded; only the
        		// other case enables the resend button.
        		if(totalNum == refundNum){
        			orderStatus = "已退款";
        		}else{
        			orderStatus = "已成功";
        			setButtonAble(true);
        		}
        } else if ("2".equalsIgnoreCase(stu)) {
        	orderStatus = "已失败";
        } else if ("3".equalsIgnoreCase(stu)) {
        	orderStatus = "已取消";
        } else if ("4".equalsIgnoreCase(stu)) {
        	orderStatus = "未处理";
        } else if ("5".equalsIgnoreCase(stu)) {
        	orderStatus = "已退款";
        }
        
        // A partial refund overrides the label chosen above whatever the status code is, e.g. 3
        // tickets with 1 refunded shows 有退款.
        if (refundNum>0&&refundNum < totalNum){
            orderStatus = "有退款";
        }
        return orderStatus;
    }
}
