/*
 * Shows a fixed screen whose main button opens the discount-issuing activity for a signed-in user,
 * or the login screen otherwise, and whose back area closes the host activity. The view is
 * inflated once and cached, and each onResume/onPause pair marks this page's start and end for
 * Umeng analytics under the class's simple name.
 */
package com.welvemex.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvemex.base.BaseFragment;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.issuediscount.activity.IProductDiscountActivity;
import com.welvemex.ui.LoginActivity;
import com.welvemex.ui.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 发起折扣
 */
public class ToProductDiscountFragment extends BaseFragment {

	/**
	 * Used as the page name in MobclickAgent.onPageStart and onPageEnd, so both calls report the
	 * same page.
	 */
	private String TAG = ToProductDiscountFragment.class.getSimpleName();

	private Activity mActivity;

	private View layoutView;

	private Button immediate_action_Btn;
	
	private LinearLayout back_Llyt;

	public ToProductDiscountFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// Views are looked up and listeners bound only on the first inflation; later calls reuse
		// the cached layout and its listeners.
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.fragment_to_product_discount, container, false);

			findViewById();
			setListener();
			init();
		}
		// 已缓存的布局需先从原父视图中移除
		ViewGroup parent = (ViewGroup) layoutView.getParent();
		if (parent != null) {
			parent.removeView(layoutView);
		}
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be balanced by onPageEnd in onPause with the same name, or the page's visit time is
		// not closed.
		MobclickAgent.onPageStart(TAG); // 页面统计
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	
	}

	@Override
	protected void findViewById() {
		immediate_action_Btn = (Button)layoutView.findViewById(R.id.immediate_action_Btn);
		back_Llyt=(LinearLayout)layoutView.findViewById(R.id.back_Llyt);
		
		
	}

	@Override
	protected void setListener() {
		immediate_action_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// A user counts as signed in only when stored info exists and its id is not blank.
			// Otherwise the login screen gets the extra "toIProductDiscountActivity" = "yes".
			User user = PreferencesUtils.getUserInfo(mActivity);
				// 判断是否已登录
				if (user != null && !(StringUtils.isBlank(user.id))) {
					Intent intent = new Intent(mActivity, IProductDiscountActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(mActivity, LoginActivity.class);
					intent.putExtra("toIProductDiscountActivity", "yes");
					startActivity(intent);
				}
			}
		});
		
		back_Llyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// Closes the whole host activity, not just this fragment.
			getActivity().finish();
			}
		});
	}

	@Override
	protected void init() {

	}
}
