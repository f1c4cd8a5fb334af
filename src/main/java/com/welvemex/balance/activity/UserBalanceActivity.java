/*
 * Shows the balance passed in the "my_balance" extra and sends taps to the details, withdraw or
 * recharge screens, or closes itself on back. A single Intent field is reused for every
 * navigation: only its target class changes, and it carries no extras.
 */
package com.welvemex.balance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

/**
 * 	我的余额
 * 
 */
public class UserBalanceActivity extends BaseActivity implements View.OnClickListener {
	private TextView balance_details;//收支明细
	private TextView tv_balance_number;
	private LinearLayout back_LL;
	private Button btn_withdraw;
	private Button btn_recharge;
	/**
	 * Each onClick branch calls setClass before starting this intent, which replaces the previous
	 * destination.
	 */
	Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_balance);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		back_LL = (LinearLayout) findViewById(R.id.back_LL);
		balance_details = (TextView) findViewById(R.id.balance_details);
		tv_balance_number = (TextView) findViewById(R.id.tv_balance_number);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
	}

	@Override
	protected void setListener() {
		back_LL.setOnClickListener(this);
		balance_details.setOnClickListener(this);
		btn_withdraw.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
	}

	@Override
	protected void init() {
		//我的余额
		String my_balance = getIntent().getStringExtra("my_balance");
		// If the extra is missing, string concatenation turns null into the text "null" after the
		// currency sign.
		tv_balance_number.setText("¥"+my_balance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_LL:
			finish();
			break;
		case R.id.balance_details://收支明细
			intent.setClass(this, BalanceDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_withdraw://提现
			intent.setClass(this, BalanceWithdrawActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_recharge://充值
			intent.setClass(this, BalanceRechargeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
