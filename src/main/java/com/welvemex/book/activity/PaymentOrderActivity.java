/*
 * Shows the amount due for one order and loads that order's payment details, which the inherited
 * payment flow in OrderPayAcitivity then uses. init reads the intent extras, shows a loading view,
 * and fetches details in one of two ways: RequestOrderDetail for a normal order (isScenery 0), or
 * an encrypted Volley GET for a scenic ticket (isScenery 1). Both success paths feed setPayData,
 * which fills the inherited amount fields, calls processPayData and reveals the content. A network
 * error swaps the loading view for a retry panel. The pay result callbacks show a dialog that
 * stores which order list to open in preferences and then navigates there.
 */
package com.welvemex.book.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ant.liao.GifView;
import com.welvemex.base.BaseApplication;
import com.welvemex.base.OrderPayAcitivity;
import com.welvemex.book.bean.BonusBean;
import com.welvemex.book.bean.PayedOrderDetailBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.request.RequestOrderDetail;
import com.welvemex.common.request.requestSucessListener;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 普通支付界面
 */
public class PaymentOrderActivity extends OrderPayAcitivity {

	private final String TAG = PaymentOrderActivity.class.getSimpleName();
	private LinearLayout back_Llyt,refresh_Llyt;
	private TextView needPayPrice_TextView,paymentorder_title_Tv;
	protected String orderTitle;
	private RelativeLayout loading_Rlyt,refresh_btn_Rlyt;
	private GifView gifView;
	private ScrollView scrollView;
	private PayedOrderDetailBean mPayedOrderDetailBean;
	/**
	 * Chooses the detail request and the target order list. Only 0 and 1 send a request; any other
	 * value leaves the loading view showing.
	 */
	private int isScenery =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentorder_usually);
		findViewById();
		setListener();
		// Must run after findViewById, because init writes to the views found there.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟页面统计分析
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟页面统计分析
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		refresh_Llyt =(LinearLayout) findViewById(R.id.refresh_Llyt);
		refresh_btn_Rlyt =(RelativeLayout) findViewById(R.id.refresh_btn_Rlyt);
		loading_Rlyt=(RelativeLayout) findViewById(R.id.loading_Rlyt);
		gifView =(GifView) findViewById(R.id.gifView);
		// 设置Gif图片源
		gifView.setGifImage(R.drawable.pull_to_refresh_header_animation);
		// 设置Gif显示方式
		gifView.setGifImageType(GifView.GifImageType.COVER);
		scrollView =(ScrollView) findViewById(R.id.scrollView);
		// Content stays hidden until a detail response arrives.
		scrollView.setVisibility(View.GONE);
		back_Llyt=(LinearLayout) findViewById(R.id.back_Llyt);
		needPayPrice_TextView=(TextView) findViewById(R.id.paymentorder_needPayPrice_TextView);
		paymentorder_title_Tv=(TextView) findViewById(R.id.goods_Name_Tv);
	}

	@Override
	protected void setListener() {
		super.setListener();
		back_Llyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		// 网络环境差重试按钮
		refresh_btn_Rlyt.setOnClickListener(new View.OnClickListener() {

			// Retries with the same branch on isScenery that init used.
			@Override
			public void onClick(View v) {
				// 普通订单
				if(isScenery==0){
					getOrderDetailInfo();
				}
				// 景区门票
				else if(isScenery==1){
							requestOrderDetail(userId, orderId);
				}
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		
		orderTitle= getIntent().getStringExtra("short_title");
		unitPrice=getIntent().getDoubleExtra("unitPrice", 0d);
		number=getIntent().getIntExtra("number", 0);
		isScenery=  getIntent().getIntExtra("isScenery", 0);
		// totalPrice is read from the intent (default 0) unless myOrderPay is exactly "notToast";
		// in that case the inherited value is kept.
		if(myOrderPay==null || myOrderPay.equals(""))
		{
			totalPrice=getIntent().getDoubleExtra("totalPrice", 0d);
		}else if(!myOrderPay.equals("notToast")){
			totalPrice=getIntent().getDoubleExtra("totalPrice", 0d);
		}
		
		// Shows two decimals, so 12.5 displays as ￥12.50. sucessUpDateView later rewrites this
		// text without formatting, which gives ￥12.5.
		needPayPrice_TextView.setText("￥"+String.format("%.2f", totalPrice));
		paymentorder_title_Tv.setText(orderTitle);
		goods_name = orderTitle;
		refresh_Llyt.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		// Stays visible until a success or error callback changes it.
		loading_Rlyt.setVisibility(View.VISIBLE);
		
			// 普通订单
			if(isScenery==0){
		        getOrderDetailInfo();
			}
			// 景区门票
			else if(isScenery==1){
			 		requestOrderDetail(userId, orderId);
			}
	}

	/**
	 * Success casts the result to PayedOrderDetailBean and hands it to setPayData. A network error
	 * shows the retry panel.
	 */
	private void getOrderDetailInfo() {
		RequestOrderDetail.requestOrderDetail(this, userId, orderId, new requestSucessListener() {

			@Override
			public void responseSuccess(Serializable serializable) {
				PayedOrderDetailBean orderDetailBean = (PayedOrderDetailBean) serializable;
				setPayData(orderDetailBean);
			}

			@Override
			public void netWorkError() {
				finishAnimation();
			}
		});
	}

	/**
	 * 景区门票订单详情
	 */
	private void requestOrderDetail(String userId, String mOrderId) {
		HashMap<String, String> params = RequestParamsHelper
				.getTicketsPayedOrderDetailParams(userId, mOrderId);
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest(
				"https://api.shop.example/?act=order&op=getSceneryOrderInfo", params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// This local bean shadows the field of the same name, so the field is
						// never assigned here.
						PayedOrderDetailBean mPayedOrderDetailBean = PayedOrderDetailBean
								.parserJason(response);
						// If parsing returns null, no view changes, and the loading view stays up.
						if (mPayedOrderDetailBean != null) {
							// Only sta 1 fills the pay data. Any other status shows the content
							// anyway and toasts the server message if it is not blank.
							if (mPayedOrderDetailBean.getSta() == 1) {
								setPayData(mPayedOrderDetailBean);
							} else {
								sucessUpDateView();
								String errorMsg = mPayedOrderDetailBean.getMsg();
								if (!StringUtils.isBlank(errorMsg)) {
									ToastUtils.showOnceToast(PaymentOrderActivity.this, errorMsg);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures show the retry panel.
						finishAnimation();
					}
				});

		BaseApplication.getInstance().addToRequestQueue(req, this);
	}

	/**
	 * Even when the bean is null, processPayData and the view update still run, using the amounts
	 * read from the intent.
	 */
	private void setPayData(PayedOrderDetailBean orderDetailBean) {
		if (orderDetailBean != null) {
			
			BonusBean bonus_info =orderDetailBean.getBonus_info();//红包信息
			// A bonus attached to the order sets useBonusPrice from its price string;
			// Double.parseDouble throws on a null or non-numeric price. Without a bonus, the
			// usable red packets are requested instead.
			if(bonus_info!=null){
				String bonusPrice=bonus_info.getPrice();
				useBonusPrice=Double.parseDouble(bonusPrice);
			}else{ //若订单中无红包信息，则需查询可用红包
				requestGetUseRedPaper(orderId, userId);
			}
			

			// The total amount is taken as a number, while the predeposit and order amount arrive
			// as strings and are parsed.
			totalPrice = (orderDetailBean.getTotal_amount());
			userMoney = Double.parseDouble(((orderDetailBean
					.getAvailable_predeposit())));
			order_amount = Double
					.parseDouble((orderDetailBean.getOrder_amount()));

		}
		processPayData();

		sucessUpDateView();
	}

	/**
	 * Hides both the loading view and the retry panel and shows the content. The price is
	 * overwritten with the plain concatenated totalPrice.
	 */
	private void sucessUpDateView() {
		refresh_Llyt.setVisibility(View.GONE);
		loading_Rlyt.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		needPayPrice_TextView.setText("￥" + (totalPrice ));
	}

	/**
	 * The scroll view's visibility is left unchanged, so on the first load it stays hidden behind
	 * the retry panel.
	 */
	protected void finishAnimation() {
		loading_Rlyt.setVisibility(View.GONE);
		refresh_Llyt.setVisibility(View.VISIBLE);
	}

	
	
	/**
	 * Triggered by the parent's payment flow. Choosing view order stores "payOrder" under
	 * "myOrderManage" before navigating.
	 */
	@Override
	protected void paySuccessful() {
		// 支付成功，显示对话框提示，点击按钮跳转到订单列表
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setMessage(getString(R.string.pay_success))
		.setPositiveButton(getString(R.string.view_order),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						PreferencesUtils.putString(getApplicationContext(), "myOrderManage", "payOrder");
						goToActivity();
					}
				}).create();
		
		dialog.show();
	}

	@Override
	protected void payFailure() {
		// 支付失败，显示对话框提示
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.sorry_pay_failed))
				.setPositiveButton(getString(R.string.goback_view_order),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// goToActivity sets "isResume" to true and then this line sets it
								// to false. After a failed payment, false is the value that
								// remains stored.
								PreferencesUtils.putString(getApplicationContext(), "myOrderManage", "noPayOrder");
								goToActivity();
								PreferencesUtils.putBoolean(PaymentOrderActivity.this, "isResume", false);
							}
						}).create();
		
		// The check reduces to myOrderPay equals "notToast". That case shows only the dialog;
		// every other case also shows the timeout toast.
		if(myOrderPay!=null && !myOrderPay.equals("") && myOrderPay.equals("notToast")){
			dialog.show();
		}else{
			dialog.show();
			ToastUtils.showShortToast(getApplicationContext(), getString(R.string.payorder_intime_or_useless));
		}
		
	}

	
	/**
	 * 跳转
	 */
	@Override
	protected void goToActivity() {
		
		 // Ticket orders open the tickets order list, and all other values open the general order
		 // list. Both set "isResume" to true first.
		 if(isScenery==1){
			 Intent i =new Intent(this,MyTicketsOrderActivity.class);
			 PreferencesUtils.putBoolean(this, "isResume", true);
			 startActivity(i);
		 }else{
			 Intent i =new Intent(this,MyOrderActivity.class);
			 PreferencesUtils.putBoolean(this, "isResume", true);
			 startActivity(i);
		 }
		 // Finishing removes the payment screen, so Back from the order list does not return to
		 // it.
		 finish();
	}
	
}
