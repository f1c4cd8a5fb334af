/*
 * Lets the user type a recharge amount and opens RechargeBalancePayActivity with it as the "price"
 * extra. A text watcher changes the next button's background, text colour and clickability, and
 * the clear icon's visibility, depending on whether the trimmed input is empty. The button starts
 * unclickable.
 */
package com.welvemex.balance.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

/**
 * 余额充值
 */
public class BalanceRechargeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_LL;
	private Button btn_recharge_next;
	private EditText et_balance_recharge;
	private ImageView iv_delete_input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_recharge);
		findViewById();
		setListener();
		init();
	}
	
	@Override
	protected void findViewById() {
		back_LL = (LinearLayout) findViewById(R.id.back_LL);
		btn_recharge_next = (Button) findViewById(R.id.btn_recharge_next);
		et_balance_recharge = (EditText) findViewById(R.id.et_balance_recharge);
		iv_delete_input = (ImageView) findViewById(R.id.iv_delete_input);
	}
	
	@Override
	protected void setListener() {
		back_LL.setOnClickListener(this);
		btn_recharge_next.setOnClickListener(this);
		et_balance_recharge.addTextChangedListener(watcher);
		iv_delete_input.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		// Must run after setListener, because setOnClickListener makes a view clickable again.
		btn_recharge_next.setClickable(false);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_LL:
			finish();
			break;
		case R.id.iv_delete_input:
			// Clearing the text triggers the watcher, which hides this icon and disables the
			// button.
			et_balance_recharge.setText("");
			break;
		case R.id.btn_recharge_next:
			// The button is clickable only when this trimmed text is non-empty, so price is never
			// blank here.
			String price = et_balance_recharge.getText().toString().trim();
			Intent intent = new Intent(BalanceRechargeActivity.this, RechargeBalancePayActivity.class);
			intent.putExtra("price", price);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}
	
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field after trimming, so input of only spaces counts as empty and keeps
			// the button grey.
			String balance_recharge = et_balance_recharge.getText().toString().trim();
			if (TextUtils.isEmpty(balance_recharge)) {
				btn_recharge_next.setBackgroundResource(R.drawable.tixian_bg);
				btn_recharge_next.setTextColor(Color.parseColor("#cccccc"));
				btn_recharge_next.setClickable(false);
				iv_delete_input.setVisibility(View.INVISIBLE);
			} else {
				btn_recharge_next.setBackgroundResource(R.drawable.btn_normal_click_selector);
				btn_recharge_next.setTextColor(Color.WHITE);
				btn_recharge_next.setClickable(true);
				iv_delete_input.setVisibility(View.VISIBLE);
			}
		}
	};
}
