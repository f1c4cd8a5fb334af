/*
 * Static explanation screen: onCreate loads the layout and binds the back image directly, not
 * through findViewById, and setListener makes that image close the activity.
 */
package com.welvemex.lightingpay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvemex.base.BaseActivity;
import com.welvemex.coupon.activity.R;

public class LightingPayExplainActivity extends BaseActivity {
	private ImageView re_back; //返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_what_ddpay);
		// setListener reads re_back, so this assignment must come first.
		re_back = (ImageView) findViewById(R.id.recommend_return_img);
		setListener();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
		re_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	@Override
	protected void init() {

	}
	
	
}
