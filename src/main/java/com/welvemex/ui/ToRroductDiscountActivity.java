/*
 * Puts a ToProductDiscountFragment into the map layout's container only on first creation, so a
 * restored instance keeps the fragment its FragmentManager already rebuilt; the base-class view,
 * listener and init hooks are left empty.
 */
package com.welvemex.ui;

import android.os.Bundle;

import com.welvemex.base.BaseFragmentActivity;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.fragment.ToProductDiscountFragment;

public class ToRroductDiscountActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aroundlist_map);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.activity_aroundlist_map_container,
					new ToProductDiscountFragment()).commit();
		}
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {

	}
	
}
