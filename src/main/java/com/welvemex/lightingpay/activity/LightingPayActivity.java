/*
 * Lets a user pay a shop bill. It loads the shop's promotion terms from a server, recomputes the
 * amount due as the user types, then creates an order and opens the payment screen. Shop info
 * flows from getLightingIntent to requestGetDDPayInfo to handler code 132, which stores the
 * promotion strings and builds the explanation text. Typing or toggling the coupon box runs
 * compute_money, which posts code 263 to refresh the labels. The pay button runs
 * pay_the_lighting_order, then do_pay_the_lighting_order, then handler code 264, then
 * goToLightingPay. The amount fields and should_pay_money/discount_money are shared, so the order
 * carries whatever the last recompute left.
 */
package com.welvemex.lightingpay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvemex.base.BaseActivity;
import com.welvemex.base.BaseApplication;
import com.welvemex.book.bean.BusinessDetailsBean;
import com.welvemex.common.https.RequestParamsHelper;
import com.welvemex.common.https.toolbox.EncryptAndDecryptGetRequest;
import com.welvemex.common.https.toolbox.EncryptGetRequest;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.more.CheckChangePhoneCodeActivity;
import com.welvemex.ui.BoundPhoneNumberActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the no-privilege checkbox, the phone link and the pay
 * button, which onClick tells apart by view id.
 */
public class LightingPayActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout goback_rl;//返回按钮
	private TextView tv_lighting_shopname;//店铺名
	private EditText et_monetary;//消费金额
	private CheckBox cbx_lighting_no_privilege;//无优惠金额checkBox
	private RelativeLayout rlt_lighting_no_privilege;//无优惠金额布局输入框  
	private EditText et_lighting_no_privilege;//无优惠金额数额
	
	private CheckBox cbx_lighting_privilege;//优惠checkBox
	private TextView tv_lighting_privilege_explain;//优惠说明
	private TextView tv_lighting_should_pay;//需支付的金额
	private TextView tv_zhekou;//优惠金额
	BusinessDetailsBean ddpay_buBusinessDetailsBean;

	/**手机绑定**/
	private TextView tv_if_binding_phone;
	private TextView tv_binding_phone;//绑定手机
	private TextView tv_what_is_lighting_pay;//什么是闪电支付
	
	/**获取优惠券**/
	private TextView privilege_explain;
	
	private Button btn_lighting_to_pay;//立即支付
	private String shopId,userId,username,tel;
	private String discount;
	private String fill_price;//每满多少
	private String minus_price;//优惠多少
	private String hig_minus_price;
	private String full_price;//全单
	private double f_full_price;//全单折扣使用
	private String reduce_price;//立减
	private double f_reduce_price;//立减使用
	/**
	 * f_monetary and f_lighting_no_privilege are rewritten on every recompute. The amount eligible
	 * for a promotion is f_monetary minus f_lighting_no_privilege, both in compute_money and in
	 * the order request.
	 */
	private double f_fill_price,f_minus_price,f_discount,f_hig_minus_price,f_monetary,f_lighting_no_privilege;//消费金额,减免金额
	private String sales_type;
	/**
	 * Set only by a successful order response (code 264) and then forwarded to the payment screen.
	 */
	private String order_id;//获得的订单ID
	/**计算折扣金额**/
	private double discount_money,should_pay_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lightingpay_order);
		findViewById();
		init();
		setListener();

	}

	@Override
	protected void onResume() {
		checkBoundPhone();
		init();
		btn_lighting_to_pay.setEnabled(true);
		super.onResume();
	}
	@Override
	protected void onRestart() {
		checkBoundPhone();
		init();
		btn_lighting_to_pay.setEnabled(true);
		super.onRestart();
	}

	/**
	 * Masks a bound number by keeping the first 3 and last 4 of 11 characters, e.g. "12345678901"
	 * becomes "123****8901". The literal text "null" counts as unbound, like empty. A bound value
	 * needs at least 11 characters, or substring throws.
	 */
	private void checkBoundPhone() {
		//判断是否有手机号绑定
		userId = user.id;
		username = user.username;
		tel = user.tel;
		if(tel != null && !tel.equals("") && !tel.equals("null")){
			String formatTel1 = tel.substring(0, 3);
			String formatTel2 = tel.substring(7, 11);
			String telNum = formatTel1 + "****" +formatTel2;
			tv_binding_phone.setText(telNum);
			tv_if_binding_phone.setText("已绑定手机");
		}else{
			tv_binding_phone.setText("您尚未绑定手机号码，去绑定 >");
			tv_if_binding_phone.setText("未绑定手机");
		}
	}
	@Override
	protected void findViewById() {
		tv_lighting_shopname = (TextView) findViewById(R.id.tv_lighting_shopname);
	    privilege_explain = (TextView) findViewById(R.id.privilege_explain);
		
		et_monetary = (EditText) findViewById(R.id.et_monetary);
		et_lighting_no_privilege = (EditText) findViewById(R.id.et_lighting_no_privilege);
		cbx_lighting_no_privilege = (CheckBox) findViewById(R.id.cbx_lighting_no_privilege);
		tv_lighting_privilege_explain = (TextView) findViewById(R.id.tv_lighting_privilege_explain);
		cbx_lighting_privilege = (CheckBox) findViewById(R.id.cbx_lighting_privilege);
		tv_lighting_should_pay = (TextView) findViewById(R.id.tv_lighting_should_pay);
		
		tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone);//判断是否有手机号绑定
		tv_what_is_lighting_pay = (TextView) findViewById(R.id.tv_what_is_lighting_pay);
		btn_lighting_to_pay = (Button) findViewById(R.id.btn_lighting_to_pay);
		rlt_lighting_no_privilege = (RelativeLayout) findViewById(R.id.rlt_lighting_no_privilege);
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
		tv_if_binding_phone = (TextView) findViewById(R.id.tv_if_binding_phone);
		
	}
	@Override
	protected void setListener() {
		//返回按钮
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both fields share one watcher, so editing either recomputes the whole amount from both
		// fields.
		et_monetary.addTextChangedListener(watcher);//填写消费金额监听事件
		et_lighting_no_privilege.addTextChangedListener(watcher);
		// A click listener rather than a checked-change one, so only taps toggle the input row,
		// through messages 261 and 262.
		cbx_lighting_no_privilege.setOnClickListener(this);
		
		cbx_lighting_privilege.setOnCheckedChangeListener(onCheckedChangeListener);//有优惠checkBox监听事件
		
		tv_binding_phone.setOnClickListener(this);
		btn_lighting_to_pay.setOnClickListener(this);
		
		tv_what_is_lighting_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LightingPayActivity.this,LightingPayExplainActivity.class);
				startActivity(intent);
			}	
		});
		//点击跳转至优惠券说明页面
		privilege_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LightingPayActivity.this,LightingPayCouponExplain.class);
				Bundle b = new Bundle();
				b.putSerializable("ddpay", ddpay_buBusinessDetailsBean);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}
	User user;
	@Override
	protected void init() {
		/**获取用户信息**/
		user = PreferencesUtils.getUserInfo(getApplicationContext());
		cbx_lighting_privilege.setChecked(true);
		getLightingIntent();
	}
	/**获取过来的Intent**/
	private void getLightingIntent(){
		Intent intent =getIntent();
		String TYPE = intent.getStringExtra("TYPE");
		if(TYPE.equals("ddpay")){
			shopId = intent.getStringExtra("id");
			requestGetDDPayInfo(shopId);
		} else if(TYPE.equals("shops")){
			shopId = intent.getStringExtra("id");
			requestGetDDPayInfo(shopId);
		}else if(TYPE.equals("goods")){
			shopId = intent.getStringExtra("id");
			requestGetDDPayInfo(shopId);
		}	
	}
	/**请求网络获取闪电支付信息*/
	private void requestGetDDPayInfo(String shopId) {
		HashMap<String, String> params = RequestParamsHelper.GetDDPayInfoParams(shopId);
		System.out.println("请求获得的shopId===="+shopId);
		System.out.println("请求获得的Urls.BUSINESS_DETAIL_URL====http://api.store.example/?act=store&op=getStoreByStoreId");
		EncryptGetRequest req = new EncryptGetRequest("http://api.store.example/?act=store&op=getStoreByStoreId",
				params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求数据123==="+response.toString());
						if(null != response){
							BusinessDetailsBean businessDetailsBean = BusinessDetailsBean.parse(response);
							LogUtils.i(TAG, businessDetailsBean.toString());
							Message mMessage = Message.obtain();
							mMessage.what = 132;
							mMessage.obj = response;
							handler.sendMessage(mMessage);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						handler.sendEmptyMessage(133);
					}
				});
		// Queued on the application-wide Volley queue, tagged with this activity.
		BaseApplication.getInstance().addToRequestQueue(req,this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Visibility changes go through the handler. Hiding the row does not clear its text, so a
		// value typed there still counts in the next recompute.
		case R.id.cbx_lighting_no_privilege:
		//选中无优惠金额功能
			if(cbx_lighting_no_privilege.isChecked()){
				Message mes = new Message();
				mes.what = 261;
				handler.sendMessage(mes);
			}else{
				Message mes = new Message();
				mes.what = 262;
				handler.sendMessage(mes);
			}
			break;
		case R.id.tv_binding_phone:
			// 绑定手机号
			//判断是否有手机号绑定，如果未绑定跳到绑定手机号界面，反之转到更换手机号功能
			User user = PreferencesUtils.getUserInfo(getApplicationContext());
			if (user == null || StringUtils.isBlank(user.tel)) {
				Intent intent = new Intent(this,
						BoundPhoneNumberActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,
						CheckChangePhoneCodeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_lighting_to_pay:
			pay_the_lighting_order();
			break;
		}
	}
	/**提交订单**/
	private void pay_the_lighting_order() {
		if(StringUtils.isBlank(user.username)){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else if(tel != null && !tel.equals("") && !tel.equals("null")){
			//验证输入消费金额
			if(f_monetary != 0 ){
				btn_lighting_to_pay.setEnabled(false);
				do_pay_the_lighting_order();
			}
		}else{
			ToastUtils.showOnceToast(
					getApplicationContext(), "您尚未绑定手机！");
			Intent intent = new Intent(this,
					BoundPhoneNumberActivity.class);
			startActivity(intent);
		}
	}
	/**根据订单生成，调用支付页面**/
	private void goToLightingPay(){
		//折扣金额
		BigDecimal num4 = new BigDecimal(String.valueOf(discount_money));
        DecimalFormat df4 = new DecimalFormat("0.00");
        df4.setRoundingMode(RoundingMode.HALF_DOWN);
        String res4 = df4.format(num4);
        //消费金额
		BigDecimal num5 = new BigDecimal(String.valueOf(f_monetary));
        String res6 = df4.format(num5);
		Intent intent = new Intent(LightingPayActivity.this,PaymentLightingOrderActivity.class);
		intent.putExtra("total_amount", res6);//支付信息；
		intent.putExtra("shop_name", tv_lighting_shopname.getText().toString());//店铺名称
		intent.putExtra("orderId", order_id);//订单号
		System.out.println("获取的订单ID=="+order_id);
		intent.putExtra("buyer_id", userId);//买家ID/
		intent.putExtra("member_name", username);//账号
		intent.putExtra("zhekou", res4);//初始折扣金额
		BigDecimal num41 = new BigDecimal(String.valueOf(should_pay_money));
        String res41 = df4.format(num41);
		
		//折扣后的价格
		intent.putExtra("should_pay", res41);//折扣后金额
		System.out.println("should_pay"+should_pay_money);
		intent.putExtra("myOrderPay", "notToast");
		startActivity(intent);
	}
	/**网络请求生成订单**/
	private void do_pay_the_lighting_order(){
		
		double dis_amount = f_monetary-f_lighting_no_privilege;
		BigDecimal num3 = new BigDecimal(String.valueOf(dis_amount));
        DecimalFormat df3 = new DecimalFormat("0.00");
        df3.setRoundingMode(RoundingMode.HALF_DOWN);
        String res3 = df3.format(num3);
		
		HashMap<String, String> params = RequestParamsHelper
				.GetDDPayToOrderParams(userId,shopId, f_monetary+"", f_lighting_no_privilege+"",res3);
		System.out.println("提交订单==="+params.toString());
		EncryptAndDecryptGetRequest req = new EncryptAndDecryptGetRequest("https://api.store.example/?act=api&op=ddpayAddOrder",
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (null != response) {
							Message mMessage = Message.obtain();
							mMessage.what = 264;
							mMessage.obj = response;
							handler.sendMessage(mMessage);
							PreferencesUtils.putString(getApplicationContext(), "weChat", "lighting");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e(TAG, "VolleyError: " + error);
						handler.sendEmptyMessage(133);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(req, this);
		
	}
    /**处理网络请求结果及界面刷新*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 264://生成订单结果
				JSONObject response = (JSONObject)msg.obj;
				System.out.println(response.toString());
				try {
					String sta = response.getString("sta");
					String mes = response.getString("msg");
					// sta "1" carries the order id and opens payment; otherwise msg and data are
					// shown. A missing key throws JSONException, and a failure message is shown.
					if(sta.equals("1")){
						JSONObject data = response.getJSONObject("data");
						String orderid = data.getString("order_id");
						order_id = orderid;
						goToLightingPay();
					}else{
						btn_lighting_to_pay.setEnabled(true);
						String data = response.getString("data");
						ToastUtils.showLongToast(getApplicationContext(), mes+","+data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					btn_lighting_to_pay.setEnabled(true);
					ToastUtils.showLongToast(getApplicationContext(), "订单生成失败");
				}
			break;
			// Only sta "1" with an empty msg counts as supported; anything else shows a toast and
			// finishes the screen. A null parse result leaves the screen unchanged.
			case 132://获取闪电支付信息
				BusinessDetailsBean object  = BusinessDetailsBean.parse((JSONObject)msg.obj);
				if(null == object){
				
				}else{//如果支持闪电支付，就获取闪电支付的字段
				if(object.getSta().equals("1")&&object.getMsg().equals("")){
					// s accumulates the explanation text. a and b are the lengths of the threshold
					// and reduction strings, used to place the red span. a stays 0 when no
					// per-threshold rule applies, so plain text is shown.
					String s = "";
					int a = 0;
					int b = 0;
					String sale_type = StringUtils.checkIsNull(object.getSales_type());
					//根据选择的优惠用（满减订单）算相关的信息
					if(sale_type.equals("1")){//判断优惠券的类型
						ddpay_buBusinessDetailsBean = object;
						
						String fillPrice = StringUtils.checkIsNull(object.getFill_price());
						if(!fillPrice.equals("") && !fillPrice.equals("0") && !fillPrice.equals("暂无")){//满多少
							String p = StringUtils.checkIsNull(object.getMinus_price());
							a = fillPrice.length();
							b = p.length();
							s = "每满"+fillPrice+"减" +p+",";
						}
						String hig_mf = StringUtils.checkIsNull(object.getHig_minus_price());
						if(!hig_mf.equals("") && !hig_mf.equals("0") && !hig_mf.equals("暂无")){//最高优惠
							s += "最高优惠"+hig_mf+"元,";
						}
						String gold_num = StringUtils.checkIsNull(object.getGold_num());
						if(!gold_num.equals("") && !gold_num.equals("0") && !gold_num.equals("暂无")){//获取金币数
							s += "每消费10元送"+gold_num  +"金币,";
						}
						String start_time = StringUtils.checkIsNull(object.getStart_time());//计算获取使用起止指定
						if(!start_time.equals("") && !start_time.equals("暂无")){
							String end_time = StringUtils.checkIsNull(object.getEnd_time());
							s += "使用时间"+start_time+"至"+end_time;
						}else{
							s += "商家营业时间均可用";
						}
						if(!s.equals("")){
							if(a!=0){
								SpannableStringBuilder style = new SpannableStringBuilder(s);
								// The span starts after the two-character prefix and covers the
								// threshold, the one-character separator and the reduction. For
								// example, fill "100" and minus "10" give indices 2 to 8.
								style.setSpan(new ForegroundColorSpan(Color.RED),2,2+a+b+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
								tv_lighting_privilege_explain.setText(style);
							}else{
								tv_lighting_privilege_explain.setText(s);
							}
						}
					  }else{//根据选择的优惠用（全单折扣订单）算相关的信息
						  int e = 0;
						  ddpay_buBusinessDetailsBean = object;
						  String second_dis = StringUtils.checkIsNull(object.getDiscount());//折扣比例
						  // Empty or placeholder text counts as 10 here; otherwise discount must be
						  // numeric text. A value of 10 means no discount and is not shown.
						  float sec= (second_dis.equals("") || second_dis.equals("暂无")) ? 10 : Float.parseFloat(second_dis);
						    if(!second_dis.equals("") && sec!=10 && !second_dis.equals("暂无")){
							  e = second_dis.length();
							  s = "全单" +second_dis+"折,";
						  }
						  String f_price = StringUtils.checkIsNull(object.getFull_price());//满多少
						  String r_price = (StringUtils.checkIsNull(object.getReduce_price()));//优惠多少
						  if(!r_price.equals("") && !r_price.equals("0") && !r_price.equals("暂无")){
							  // Only the exact text "0" as full_price makes the reduction
							  // unconditional; any other value is shown as a threshold.
							  if(f_price.equals("0")){
								  s += "立减"+r_price+"元,";
							  }else{
								  s += "满"+f_price+"减"+r_price+",";
							  }
							 
						  }
						  String hig_mf = StringUtils.checkIsNull(object.getHig_minus_price());
						  if(!hig_mf.equals("") && !hig_mf.equals("0") && !hig_mf.equals("暂无")){//最高优惠
								s += "最高优惠"+hig_mf+"元,";
						  }
						  String gold_num = StringUtils.checkIsNull(object.getGold_num());
						  if(!gold_num.equals("") && !gold_num.equals("0") && !gold_num.equals("暂无")){//获取金币数
								s += "每消费10元送"+gold_num  +"金币,";
						  }
						  String start_time = StringUtils.checkIsNull(object.getStart_time());//计算获取使用起止指定
							if(!start_time.equals("") && !start_time.equals("暂无")){
								String end_time = StringUtils.checkIsNull(object.getEnd_time());
								s += "使用时间"+start_time+"至"+end_time;
							}else{
								s += "商家营业时间均可用";
							}
							if(!s.equals("")){
								if(e!=0){
									SpannableStringBuilder style = new SpannableStringBuilder(s);
									// Covers the discount number after the prefix, e.g. "8.5"
									// spans indices 2 to 5.
									style.setSpan(new ForegroundColorSpan(Color.RED),2,2+e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置文字的颜色
									tv_lighting_privilege_explain.setText(style);
								}else{
									tv_lighting_privilege_explain.setText(s);
								}
							}
					  }
					tv_lighting_shopname.setText(object.getTitle());//店铺名称
					// These are copied raw from the bean and can stay null. compute_money then
					// keeps the previous f_ values until all four are non-null.
					sales_type = object.getSales_type();//促销类型
					fill_price = object.getFill_price();//每满多少
					minus_price = object.getMinus_price();//减多少
					discount = object.getDiscount();//全单比例
					hig_minus_price = object.getHig_minus_price();//最高返利
					full_price = object.getFull_price();//全单
					// These are parsed for both sales types; null, empty or placeholder text
					// counts as 0.
					f_full_price = parsePrice(full_price);
					reduce_price = object.getReduce_price();//立减
					f_reduce_price = parsePrice(reduce_price);
					System.out.println("fill_price=="+fill_price);
				} else{
					ToastUtils.showOnceToast(getApplicationContext(), "该商家不支持闪店付");
					finish();
				 } 
				}
				break;
			case 133://网络错误
				btn_lighting_to_pay.setEnabled(true);
				ToastUtils.showOnceToast(getApplicationContext(), getApplicationContext().getString(R.string.network_error));		
				break;
			case 3:
				ToastUtils.showLongToast(LightingPayActivity.this, "网络请求错误");
				break;
			case 261://选中无优惠按钮
				rlt_lighting_no_privilege.setVisibility(View.VISIBLE);
				break;
			case 262://取消选中无优惠按钮
				rlt_lighting_no_privilege.setVisibility(View.GONE);
				break;
			// Should-pay rounds HALF_UP and discount rounds HALF_DOWN, so 0.125 shows as "¥0.13"
			// and "-¥0.12". A zero discount blanks its label.
			case 263://实时显示需支付金额
				
				double object_1  = (Double)msg.obj;//需要支付的部分
				BigDecimal num = new BigDecimal(String.valueOf(object_1));
		        DecimalFormat df = new DecimalFormat("0.00");
		        df.setRoundingMode(RoundingMode.HALF_UP);
		        String res = df.format(num);
				Bundle data = msg.getData();

				double obj2 = data.getDouble("c");//折扣金额
				BigDecimal num2 = new BigDecimal(String.valueOf(obj2));
		        DecimalFormat df2 = new DecimalFormat("0.00");
		        df2.setRoundingMode(RoundingMode.HALF_DOWN);
		        String res2 = df2.format(num2);
		        tv_lighting_should_pay.setText("¥"+res);
		        if(obj2 == 0){
		            tv_zhekou.setText("");
		        }else{
		        	tv_zhekou.setText("-¥"+res2);
	       	      }
				break;
			}
				
		}
	};
	
	/**填写金额监听事件*/
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			compute_money();//计算不同分支得出的金额
			if(f_monetary != 0){
				if(should_pay_money>0){//需要支付
					btn_lighting_to_pay.setClickable(false);//点击无效
					btn_lighting_to_pay.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.btn_lighting_to_pay_selector));
				}else{//不需要支付
					btn_lighting_to_pay.setClickable(true);//点击有效
					btn_lighting_to_pay.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.btn_not_to_pay));
				}
			}else{
				btn_lighting_to_pay.setClickable(true);//点击有效
				btn_lighting_to_pay.setBackgroundDrawable(getResources().
						getDrawable(R.drawable.btn_not_to_pay));
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			compute_money();//计算不同分支得出的金额
			if(f_monetary != 0){
				if(should_pay_money>0){//需要支付
					btn_lighting_to_pay.setClickable(true);//点击有效
					btn_lighting_to_pay.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.btn_lighting_to_pay_selector));
				}else{//不需要支付
					btn_lighting_to_pay.setClickable(false);//点击无效
					btn_lighting_to_pay.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.btn_not_to_pay));
				}
			}else{
				btn_lighting_to_pay.setClickable(false);//点击无效
				btn_lighting_to_pay.setBackgroundDrawable(getResources().
						getDrawable(R.drawable.btn_not_to_pay));
			}
			
		}
	};
	/**
	 * Null, empty or placeholder text gives 0, "12.5" gives 12.5, and other non-numeric text
	 * throws NumberFormatException.
	 */
	private double parsePrice(String value) {
		if (value == null || value.equals("") || value.equals("暂无")) {
			return 0;
		}
		return Double.parseDouble(value);
	}
	/**计算不同分支得出的金额*/
	private void compute_money (){
		//根据输入金额和优惠券状态计算需要支付的金额及优惠金额，用于显示
		//优惠券状态：1.打开  2.关闭
		//优惠券类型：1.每满多少减多少  2.全单打多少折
		
		/**获取输入金额并且显示格式**/
		et_monetary.setTextColor(Color.parseColor("#333333"));//显示格式
		et_monetary.setTextSize(16);
		et_lighting_no_privilege.setTextColor(Color.parseColor("#333333"));//显示格式
		et_lighting_no_privilege.setTextSize(16);
		
		String monetary = et_monetary.getText().toString();//消费金额
		String lighting_no_privilege = et_lighting_no_privilege.getText().toString();//无优惠金额
	
		/**处理不合理数据**/
		if(monetary.equals("")){//消费金额
			f_monetary = 0;
			f_lighting_no_privilege = 0;
		}else if(monetary.equals(".")){
			et_monetary.setText("");
		}else{
			if(monetary.contains(".") && (monetary.substring(monetary.indexOf(".")+1)).contains(".")){
				 et_monetary.setText("");
				 monetary = "0.0f";
			}
			f_monetary = Double.parseDouble(monetary);
		}
		
		if(lighting_no_privilege.equals("")){//无优惠金额
			f_lighting_no_privilege = 0;
		}else if(lighting_no_privilege.equals(".")){
			et_lighting_no_privilege.setText("");
		}else{
			if(lighting_no_privilege.contains(".") && (lighting_no_privilege.substring(lighting_no_privilege.indexOf(".")+1)).contains(".")){
		  	     et_lighting_no_privilege.setText("");
		         lighting_no_privilege = "0.0f";
		    }
		  	f_lighting_no_privilege = Double.parseDouble(lighting_no_privilege);
		}
		
		// These are parsed only once all four have arrived. Until then the previous values are
		// used, which start at 0, so no discount applies. Empty or placeholder text counts
		// as 0.
		if(fill_price != null && minus_price != null && discount != null && hig_minus_price != null){
			f_fill_price = parsePrice(fill_price);
			f_minus_price = parsePrice(minus_price);
			f_discount = parsePrice(discount);
			f_hig_minus_price = parsePrice(hig_minus_price);
		}  
		
		if(cbx_lighting_privilege.isChecked()){//勾选优惠券 
			// A no-privilege amount above the total clears that field, so the watcher reruns with
			// 0, and the full amount is due.
			if(f_monetary >= f_lighting_no_privilege ){
				// Example: fill 100, minus 10, cap 25, amount 350, no-privilege 50. The eligible
				// amount is 300, giving 3 steps and 30, which exceeds 25, so pay 325 with discount
				// 25. With cap 0 it is pay 320, discount 30. The int cast truncates, so an
				// eligible 299 gives 2 steps.
				if("1".equals(sales_type) && f_fill_price != 0 && f_minus_price != 0){//满减优惠
					//计算折扣金额
					double dis_amount = f_monetary-f_lighting_no_privilege;//参与优惠的金额
					int ds = (int) (dis_amount / f_fill_price);
					discount_money = ds*f_minus_price;
					if(discount_money > f_hig_minus_price&& f_hig_minus_price != 0 ){
						//优惠超过上限时只减去最高优惠
						should_pay_money = dis_amount - f_hig_minus_price + f_lighting_no_privilege;
						discount_money = f_hig_minus_price;
					}else{
						should_pay_money = dis_amount - discount_money + f_lighting_no_privilege;
					}
				}else if("2".equals(sales_type) && f_discount != 0 && f_monetary - f_lighting_no_privilege>0){//全单折扣
					//计算折扣金额
					double dis_amount = f_monetary-f_lighting_no_privilege;//参与优惠的金额
					
					double should_pay = f_lighting_no_privilege + (f_discount/10) * dis_amount;//折扣后须支付
					if(((f_discount/10) * dis_amount >= f_full_price)&&(f_full_price>0)){
						should_pay_money = should_pay - f_reduce_price ;//折扣后须支付再减去立减门槛的钱
					}else if(f_full_price == 0){
						if(should_pay-f_reduce_price>0){
							should_pay_money = should_pay - f_reduce_price ;
						}else if(should_pay-f_reduce_price==0){
							should_pay_money = should_pay - f_reduce_price ;
						}else {
							should_pay_money = 0 ;
						}
					}else{
						should_pay_money = should_pay;
					}
					
					// The cap limits total savings measured against f_monetary. In the 200 example
					// with cap 50, a saving of 60 reaches it, so pay 150 with discount 50.
					if(f_monetary - should_pay_money >= f_hig_minus_price&& f_hig_minus_price != 0){//如果当前优惠大于等于优惠上限
						should_pay_money = f_monetary - f_hig_minus_price; //支付不计算优惠金额的部分
						discount_money = f_hig_minus_price;
					}else{
						discount_money = f_monetary - should_pay_money; //优惠价格
					}
				}else{//无可用优惠
					should_pay_money = f_monetary;
					discount_money = 0;
				}
			}else{
				et_lighting_no_privilege.setText("");
				should_pay_money = f_monetary;//无优惠金额输入有误
			}
		}else{//没勾选使用优惠券
			discount_money = 0;
			if(f_monetary >= f_lighting_no_privilege ){
				should_pay_money = f_monetary;//全部支付
			}else{
				et_lighting_no_privilege.setText("");
				should_pay_money = f_monetary;//无优惠金额输入有误
			}
		}
		
        //传值
		 Message mes = new Message();
		 mes.what = 263;
		 System.out.println(should_pay_money+"***"+discount_money);
	     mes.obj = should_pay_money;
	     Bundle data = new Bundle();
	     data.putDouble("c", discount_money);
	     mes.setData(data);
	     
	     handler.sendMessage(mes);
		
	}

	public double computerMethod(double amount) {
 		return amount;
 	} 
	
	/**有优惠券***/
	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		     if(isChecked){
		    	 compute_money();
		    	 tv_zhekou.setVisibility(View.VISIBLE);
		     }else{
		    	 compute_money();
		    	 tv_zhekou.setVisibility(View.INVISIBLE);
		     }
		}
	};
	
}
