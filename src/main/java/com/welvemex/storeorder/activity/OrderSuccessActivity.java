/*
 * Order-placed confirmation screen. The back row closes it, and the button opens
 * StoreOrderDetailsActivity with this screen's incoming intent, so the caller's extras carry over
 * along with a "交易成功" state.
 */
package com.welvemex.storeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout goback_rl;
	private Button btn_store_order_success;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order_success);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		goback_rl = (LinearLayout) findViewById(R.id.goback_rl);
		btn_store_order_success = (Button) findViewById(R.id.btn_store_order_success);
		
	}

	@Override
	protected void setListener() {
		goback_rl.setOnClickListener(this);
		btn_store_order_success.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// The incoming intent is kept here, but onClick fetches it again before use.
		intent = this.getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goback_rl:
				OrderSuccessActivity.this.finish();
				break;
			case R.id.btn_store_order_success:
				// The received Intent is reused, with setClass redirecting it, so all original
				// extras reach the details screen. This screen is not finished, so Back returns to
				// it.
				intent = this.getIntent();
				intent.putExtra("state_info", "交易成功");
				intent.setClass(OrderSuccessActivity.this, StoreOrderDetailsActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		
	}


}
