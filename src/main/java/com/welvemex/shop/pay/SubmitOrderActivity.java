/*
 * Lets the user choose how many of a points gift to exchange and forwards the order to
 * IntegralConfirmOrederActivity. init reads stock, per-order limit, unit points, freight and gift
 * id from the launching Intent and fills the views. The plus and minus buttons step the count in
 * the EditText, and the TextWatcher on that field pulls over-large values back to the stock or
 * limit and recomputes total points as count times unit points. onResume reloads the profile on
 * every return, so an address edited in AddressManageActivity is shown. Submitting checks the
 * points balance, the count and the address before launching the confirmation screen with the
 * displayed values.
 */
package com.welvemex.shop.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.common.util.ToastUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.activity.AddressManageActivity;
import com.welvemex.ui.bean.User;

import java.math.BigDecimal;

public class SubmitOrderActivity extends BaseActivity{
	
	private LinearLayout goback_rl;
	private TextView submit_title_Tv;
	private TextView submit_unitPrice_Tv;
	private TextView submit_freight_Tv;
	private TextView submitOrder_Tv;
	private RelativeLayout submit_take_address_Rlyt;
	private TextView submit_take_address_content_Tv;
	private TextView submit_change_address_Tv;
	private TextView total_integral_Tv;
	private TextView total_freight_Tv;
	private ImageView submit_add_Iv;
	private ImageView submit_subtract_Iv;
	private EditText submit_number_Edt;
	
	/**
	 * number mirrors the EditText; each change to the field goes through the TextWatcher, which
	 * reassigns it.
	 */
	private int number = 1;
	private String stock = "";
	/**
	 * Per-order limit kept as text; init rewrites "0" to maxNumber+1.
	 */
	private String limitNum = "";
	private int unitPrice = 0;
	/**
	 * Evaluated once at construction as 1 * 0 = 0; it holds a real total only after the
	 * TextWatcher has run.
	 */
	private int totalPrice = number * unitPrice;
	/**
	 * Stock parsed in init and floored at 0; it stays 0 when there is no count extra.
	 */
	private int maxNumber;
	private String freightcharge;
	private User userInfo;
	private String giftId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralshop_submitorder);
		findViewById();
		setListener();
		init();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here, not only in init, so an address saved on another screen shows up when
		// this one resumes.
		userInfo = PreferencesUtils.getUserInfo(this);
		// A null or empty fullAddress is treated as no address: the text is cleared and the label
		// invites the user to add one.
		if(userInfo.fullAddress != null && !"".equals(userInfo.fullAddress)){
			submit_change_address_Tv.setText("去更改");
			submit_take_address_content_Tv.setText(userInfo.trueName
					+ "    "
					+ userInfo.phoneNumber
					+ "\n"
					+ userInfo.location
					+ userInfo.fullAddress);
		}else{
			submit_change_address_Tv.setText("未填写   去填写");
			submit_take_address_content_Tv.setText("");
		}
	}


	@Override
	protected void findViewById() {
		
		goback_rl = (LinearLayout) findViewById(R.id.back_Llyt);
		submit_title_Tv = (TextView) findViewById(R.id.submit_title_Tv);
		submit_unitPrice_Tv = (TextView) findViewById(R.id.submit_unitPrice_Tv);
		submit_freight_Tv = (TextView) findViewById(R.id.submit_freight_Tv);
		submitOrder_Tv = (TextView) findViewById(R.id.submitOrder_Tv);
		submit_take_address_content_Tv = (TextView) findViewById(R.id.submit_take_address_content_Tv);
		submit_change_address_Tv = (TextView) findViewById(R.id.submit_change_address_Tv);
		total_integral_Tv = (TextView) findViewById(R.id.totle_integral_Tv);
		total_freight_Tv = (TextView) findViewById(R.id.totle_freight_Tv);
		submit_add_Iv = (ImageView) findViewById(R.id.submit_add_Iv);
		submit_subtract_Iv = (ImageView) findViewById(R.id.submit_subtract_Iv);
		submit_number_Edt = (EditText) findViewById(R.id.submit_number_Edt);
		submit_take_address_Rlyt = (RelativeLayout) findViewById(R.id.submit_take_address_Rlyt);
	}

	@Override
	protected void setListener() {
		
		goback_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit_add_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Minus is re-enabled before the checks below, whether or not the increment
				// succeeds.
				submit_subtract_Iv.setEnabled(true);
				submit_subtract_Iv.setClickable(true);
				submit_subtract_Iv.setBackgroundResource(R.drawable.bt_minus);
				if(submit_number_Edt.getText() != null && 
						0 < submit_number_Edt.getText().toString().trim().length() ){
					number = Integer.parseInt(submit_number_Edt.getText().toString().trim());
					// Example: stock 5, limit 3, field 3: 3 < 5 passes, 3 < 3 fails, so the limit
					// toast shows and the count stays 3.
					if(number < maxNumber){
						if(number < Integer.parseInt(limitNum)){
							number += 1;
							// setText triggers the TextWatcher, which recomputes the total.
							submit_number_Edt.setText(number+"");
						}else{
							ToastUtils.showOnceToast(getApplicationContext(), "单次最高兑换数为："+limitNum+" ！");
						}
					}else{
						ToastUtils.showOnceToast(getApplicationContext(), "库存为："+stock+" ！");
					}
				}else{
					// An empty field is reset to 1, which also goes through the TextWatcher.
					submit_number_Edt.setText("1");
				}
			}
		});
		
		submit_take_address_Rlyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SubmitOrderActivity.this, AddressManageActivity.class);
				// Request code 1008 is matched in onActivityResult.
				startActivityForResult(intent, 1008);
			}
		});
		
		submit_subtract_Iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(submit_number_Edt.getText() != null && 
						0 < submit_number_Edt.getText().toString().trim().length() ){
					number = Integer.parseInt(submit_number_Edt.getText().toString().trim());
					if(number > 1){
						number -= 1;
						submit_number_Edt.setText(number+"");	
						// At 1 the minus button is disabled so the button alone cannot take the
						// count below 1.
						if(number == 1){
							submit_subtract_Iv.setEnabled(false);
							submit_subtract_Iv.setClickable(false);
							submit_subtract_Iv.setBackgroundResource(R.drawable.bt_minus_unable);
						}
					}else{
						number = 1;
						submit_number_Edt.setText(number+"");	
						ToastUtils.showOnceToast(getApplicationContext(), "数量必须大于0 ！");
					}
				}else{
					submit_number_Edt.setText("1");
				}
			}
		});
		
		submitOrder_Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uniteIntegral = submit_unitPrice_Tv.getText().toString();
				String totalIntegral = total_integral_Tv.getText().toString();
				// Both the unit price and the displayed total are read back from the views and
				// compared against the cached score, so those views must hold plain integers.
				if(Integer.parseInt(uniteIntegral) > Integer.parseInt(userInfo.score)
						||Integer.parseInt(totalIntegral) > Integer.parseInt(userInfo.score)){
					ToastUtils.showOnceToast(getApplicationContext(), "积分不足！");
				}else{
					if(number <= 0){
						ToastUtils.showOnceToast(getApplicationContext(), "数量必须大于 0,否则无法下单！");
						return;
					}else{
						if(userInfo.fullAddress == null || userInfo.fullAddress.equals("")){
							ToastUtils.showOnceToast(getApplicationContext(), "收货地址不能为空！");
							return;
						}else{
							// Each extra matches a key read by IntegralConfirmOrederActivity's
							// init.
							Intent intent = new Intent();
							intent.putExtra("uniteIntegral", uniteIntegral);
							intent.putExtra("cashNumber", number+"");
							intent.putExtra("freight", total_freight_Tv.getText());
							intent.putExtra("address", submit_change_address_Tv.getText());
							intent.putExtra("totalIntegral", total_integral_Tv.getText());
							intent.putExtra("title", submit_title_Tv.getText());
							intent.putExtra("giftId", giftId);
							intent.putExtra("freightcharge", freightcharge);
							intent.setClass(SubmitOrderActivity.this, IntegralConfirmOrederActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		submit_number_Edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if(submit_number_Edt.getText() != null && 
						0 < submit_number_Edt.getText().toString().trim().length() ){
					try {
						number = Integer.parseInt(submit_number_Edt.getText().toString().trim());
					} catch (NumberFormatException e) {
						// 超出int范围，按超过库存处理
						number = Integer.MAX_VALUE;
					}
				}else{
					// An empty field counts as 0: the toast shows and the total becomes 0, but the
					// text is not rewritten.
					number = 0;
				}
				if(number <= 0){
					ToastUtils.showOnceToast(getApplicationContext(), "数量必须大于 0！");
				}
				
				// Stock is checked before the limit, and each branch rewrites the field, which
				// re-enters this watcher. Example: stock 10, limit 5, typed 12: set to 10, the
				// watcher runs again, 10 > 5, set to 5, and 5 passes both checks.
				if(number > maxNumber){
					ToastUtils.showOnceToast(getApplicationContext(), "库存为："+stock+" ！");
					submit_number_Edt.setText(maxNumber+"");
				}else if(limitNum != null && number > Integer.parseInt(limitNum)){
					ToastUtils.showOnceToast(getApplicationContext(), "单次最高兑换数为："+limitNum+" ！");
					submit_number_Edt.setText(limitNum);
				}
				
				// BigDecimal multiplies the count by the unit points extra, and intValue drops any
				// fraction. Example: count 3, integral "150" gives 450.
				BigDecimal b1 = new BigDecimal(Integer.toString(number));
				BigDecimal b2 = new BigDecimal(getIntent().getStringExtra("integral"));
				totalPrice = b1.multiply(b2).intValue();
				total_integral_Tv.setText(totalPrice+"");
			}
		});
	}


	@Override
	protected void init() {
		userInfo = PreferencesUtils.getUserInfo(SubmitOrderActivity.this);
		stock = getIntent().getStringExtra("count");
		limitNum = getIntent().getStringExtra("limitNum");
		giftId = getIntent().getStringExtra("giftId");
		freightcharge = getIntent().getStringExtra("freightcharge");
		if(stock!=null){
			maxNumber = Integer.parseInt(stock);
			// A negative stock is clamped to 0, so typing any positive count is pulled back to 0.
			if(maxNumber < 0){maxNumber = 0;}
		}
		// A limit of "0" is replaced with maxNumber+1, so the stock check in the watcher always
		// fires first. Example: stock 8 gives limit "9".
		if(limitNum!=null && limitNum.equals("0")){
			limitNum = maxNumber+1+"";
		}
		// Reads the layout's initial count text and disables minus when it is 0 or 1.
		if(Integer.parseInt(submit_number_Edt.getText().toString().trim()) == 1
				||Integer.parseInt(submit_number_Edt.getText().toString().trim()) ==0
				){
			submit_subtract_Iv.setEnabled(false);
			submit_subtract_Iv.setClickable(false);
			submit_subtract_Iv.setBackgroundResource(R.drawable.bt_minus_unable);
		}
		submit_title_Tv.setText(StringUtils.checkIsNull(getIntent().getStringExtra("title")));
		submit_unitPrice_Tv.setText(StringUtils.checkIsNull(getIntent().getStringExtra("integral")));
		submit_freight_Tv.setText(StringUtils.checkIsNull(getIntent().getStringExtra("freight")) + "元");
		total_freight_Tv.setText(StringUtils.checkIsNull(getIntent().getStringExtra("freight")) + "元");
		// The total starts as one unit's points, matching a count of 1; setting this view does not
		// trigger the quantity watcher.
		total_integral_Tv.setText(StringUtils.checkIsNull(getIntent().getStringExtra("integral")));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult.........resultCode=="+resultCode);
		// Result 137 from the address screen reloads the profile here; onResume, which runs after
		// this, reloads it again and redraws the address.
		if(resultCode == 137 && requestCode==1008){
			userInfo = PreferencesUtils.getUserInfo(SubmitOrderActivity.this);
		}
	}
}
