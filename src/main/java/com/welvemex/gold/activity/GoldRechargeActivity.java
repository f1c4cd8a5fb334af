/*
 * Lets the user type a number of gold coins to buy, shows the price in yuan while they type,
 * creates a recharge order on the server and then opens the payment screen. The rule request, the
 * order request and each price recalculation post a Message to one Handler, which updates the
 * fields and views. The recharge rule (per-order maximum and coin-to-yuan ratio) is requested in
 * init; until it arrives the price stays zero and submitting does nothing. A successful order
 * response stores order_id and passes the last computed rec_num and should_pay to
 * GoldRechargePayActivity.
 */
package com.welvemex.gold.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.bean.GoldRechargeRuleBean;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      充值黄金
 */
public class GoldRechargeActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_recharge_num;
	/**
	 * Raw text of the input field, refreshed on every text change and parsed as a float when the
	 * order is submitted.
	 */
	private String recharge_num="0"; // 充值金币数量
	private TextView tv_recharge_should_pay;
	private Button btn_gold_recharge;
	private TextView tv_gold_number;
	
	/**
	 * These three rule values stay null until a rule response with sta "1" and an empty msg
	 * arrives; a null recharge_gold_single blocks submission.
	 */
	private String recharge_gold_single; // 单次获取充值金币的最大值
	private String recharge_gold_proportion; // 金币与人名币的比值
	private String recharge_gold_oneday; // 每天获取充值金币的上限
	/**
	 * Parsed again from recharge_gold_proportion on every price calculation.
	 */
	private float recharge_proportion; // 充值金币比例
	
	/**
	 * Last results of computeRechargeMoney; goToRechargePay forwards them as they are, so they
	 * must match the current input.
	 */
	private float should_pay;  // 应该支付的人民币
	private float rec_num;     // 充值金币数量

	private LinearLayout goback_rl;
	/**
	 * Set from the order response just before goToRechargePay runs.
	 */
	private String order_id;   // 订单id

	/**
	 * Handles three message codes: the rule response, a computed price to display, and the order
	 * response.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 265:
				JSONObject response0=(JSONObject) msg.obj;
				GoldRechargeRuleBean goldRechargeRuleBean=GoldRechargeRuleBean.parse(response0);
				if(goldRechargeRuleBean!=null){
					// The rule is applied only when sta is "1" and msg is empty; otherwise msg is
					// toasted, and a null parse result is ignored.
					if(goldRechargeRuleBean.getSta().equals("1")&&goldRechargeRuleBean.getMsg().equals("")){
						recharge_gold_oneday=goldRechargeRuleBean.getRecharge_gold_oneday();
						recharge_gold_proportion=goldRechargeRuleBean.getRecharge_gold_proportion();
						recharge_gold_single=goldRechargeRuleBean.getRecharge_gold_single();
						
						et_recharge_num.setHint("单次最多充值"+recharge_gold_single+"个金币");
						// 规则到达前已输入的数量，在此重新计算
						if(et_recharge_num.length()>0){
							computeRechargeMoney(recharge_num);
						}
					}else{
						ToastUtils.showOnceToast(getApplicationContext(), goldRechargeRuleBean.getMsg());
					}
				}
				break;
			case 266:
				// The float goes through String.valueOf into BigDecimal so the printed decimal is
				// what gets rounded, e.g. 10 coins at ratio 3 gives 3.3333333, shown as ¥3.33元.
				float shouldpay=(Float) msg.obj;
				BigDecimal num=new BigDecimal(String.valueOf(shouldpay));
				DecimalFormat df=new DecimalFormat("0.00");
				String res=df.format(num);
				tv_recharge_should_pay.setText("¥"+res+"元");
				tv_recharge_should_pay.setTextColor(Color.parseColor("#FF5252"));
				break;
			case 267:
				JSONObject response1=(JSONObject) msg.obj;
				try {
					// getString throws JSONException if sta, msg or data.order_id is missing; the
					// catch below toasts it.
					String sta=response1.getString("sta");
					String message=response1.getString("msg");
					if(sta.equals("1")){
						JSONObject data=response1.getJSONObject("data");
						String orderid=data.getString("order_id");
						order_id=orderid;
						// 去充值支付
						goToRechargePay();
					}else{
						// optString returns an empty string when data is absent, so the toast
						// still shows the message.
						String data=response1.optString("data");
						ToastUtils.showLongToast(getApplicationContext(), message+","+data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showOnceToast(getApplicationContext(), e.toString());
				}
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold_recharge);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		et_recharge_num = (EditText) findViewById(R.id.et_recharge_num);
		tv_recharge_should_pay = (TextView) findViewById(R.id.tv_recharge_should_pay);
		btn_gold_recharge = (Button) findViewById(R.id.btn_gold_recharge);
		tv_gold_number = (TextView) findViewById(R.id.tv_gold_number);
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_gold_recharge.setOnClickListener(this);
		// 当充值金币框发生变化的时候
		et_recharge_num.addTextChangedListener(watcher);
	}
	
	private TextWatcher watcher=new TextWatcher(){
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit recomputes the price, including deletions down to an empty field.
			recharge_num=et_recharge_num.getText().toString();
			// 明码标价
			computeRechargeMoney(recharge_num);
			// The submit button is enabled only while the field has text.
			if(!recharge_num.isEmpty()){
				btn_gold_recharge.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_lighting_to_pay_selector));
				btn_gold_recharge.setEnabled(true);
				tv_gold_number.setVisibility(View.VISIBLE);
			}else{
				btn_gold_recharge.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_not_to_pay));
				btn_gold_recharge.setEnabled(false);
				tv_gold_number.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void init() {
		// Stays disabled until the watcher sees text.
		btn_gold_recharge.setEnabled(false);
		// 获取充值金币规则信息
		requestRechargeRule();
	}

	/**
	 *      获取充值金币规则信息
	 */
	private void requestRechargeRule() {
		// Non-null responses go to handler code 265; failures are only logged and toasted, so the
		// rule stays null.
		EncryptAndDecryptGetRequest req=new EncryptAndDecryptGetRequest(
				"http://api.shop.example/?act=api&op=getRechargeGoldRule",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							Message mMessage = Message.obtain();
							mMessage.what = 265;
							mMessage.obj = response;
							handler.sendMessage(mMessage);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						ToastUtils.showOnceToast(getApplicationContext(), error.toString());
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req,this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gold_recharge: // 提交充值订单
			commitGoldRechargeOrder();
			break;
		default:
			break;
		}
	}

	
	/**
	 *    		    提交充值订单
	 */
	private void commitGoldRechargeOrder() {
		// 充值规则尚未获取到时不提交
		if(recharge_gold_single==null){
			return;
		}
		// Parses the input and compares it with the per-order maximum; with a maximum of "100",
		// "100" is accepted and "150" is rejected with a toast.
		float rech_num=Float.parseFloat(recharge_num);
		float rech_gold_single=Float.parseFloat(recharge_gold_single);
		if(rech_num<=rech_gold_single){
			// The stored user's id is sent with the coin count.
			User userInfo = PreferencesUtils.getUserInfo(this);
			String userId = userInfo.id; // 会员id
			
			HashMap<String, String> params = RequestParamsHelper.GetRechargeGoldParams(userId, recharge_num);
			// The response goes to handler code 267, which opens payment on success.
			EncryptAndDecryptGetRequest req=new EncryptAndDecryptGetRequest(
					"http://api.shop.example/?act=api&op=goldAddOrder",
					params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (null != response) {
								Message mMessage = Message.obtain();
								mMessage.what = 267;
								mMessage.obj = response;
								handler.sendMessage(mMessage);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.e(TAG, "VolleyError: " + error);
							ToastUtils.showOnceToast(getApplicationContext(), error.toString());
						}
					});
			BaseApplication.getInstance().addToRequestQueue(req,this);
		}else{
			ToastUtils.showOnceToast(getApplicationContext(), "单次最多充值"+recharge_gold_single+"个金币");
		}
		
	}
	
	/**
	 *     去充值支付
	 */
	private void goToRechargePay(){
		// A rec_num of zero means empty input or no ratio, so no payment screen opens.
		if(rec_num!=0){
			Intent intent2=new Intent();
			// With rec_num 50.0 and should_pay 3.3333333 the extras are "50" and "3.33".
			intent2.putExtra("rec_num", String.format("%.0f", rec_num));
			intent2.putExtra("should_pay", String.format("%.2f", should_pay));
			intent2.putExtra("order_id", order_id);
			intent2.setClass(this, GoldRechargePayActivity.class);
			startActivity(intent2);
		}
	}
	
	
	/**  
	 *  明码标价： 充值金币兑换人民币
	 */
	private void computeRechargeMoney(String recharge_num) {
		// Empty or null input, or no ratio yet, gives zero; otherwise coins are divided by the
		// ratio, e.g. 100 coins at ratio "10" gives 10.0 yuan.
		if(recharge_num!=null){
			if(recharge_num.equals("")||recharge_gold_proportion==null){
				rec_num=0;
				should_pay=0;
			}else{
				recharge_proportion=Float.parseFloat(recharge_gold_proportion);
				rec_num=Float.parseFloat(recharge_num);
				should_pay=rec_num/recharge_proportion;
			}
		}else{
			rec_num=0;
			should_pay=0;
		}
		
		// Posted even when zero, so clearing the field resets the display to ¥0.00元.
		Message mMessage = Message.obtain();
		mMessage.what = 266;
		mMessage.obj = should_pay;
		handler.sendMessage(mMessage);
	}

}
