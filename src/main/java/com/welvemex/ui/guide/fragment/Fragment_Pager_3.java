/*
 * Inflates the last guide page, registers five frame layouts with the ParallaxFragment base using
 * factors from 3 to 12, and wires the start button. The button leaves the guide the same way as
 * the activity's last-page fling: it checks the saved city preferences, opens either the city
 * picker or MainActivity, and then clears the activity stack.
 */
package com.welvemex.ui.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvemex.base.AppManager;
import com.welvemex.city.SelectCityActivity;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.MainActivity;

public class Fragment_Pager_3 extends ParallaxFragment{
	/*DLD标志*/
	private FrameLayout dld_icon_Fram;
	private FrameLayout icon_spa_Fram;
	private FrameLayout life_text_Fram;
	private FrameLayout icon_woke_Fram;
	private FrameLayout icon_tea_Fram;

	/**
	 * The only control on this page with a click action; it is set up in registerViewForParallax.
	 */
	private ImageView start_Btn;

	public Fragment_Pager_3() {
		super();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_pager_3, container, false);

		dld_icon_Fram = (FrameLayout) v.findViewById(R.id.dld_icon_Fram);
		icon_spa_Fram = (FrameLayout) v.findViewById(R.id.icon_spa_Fram);
		life_text_Fram = (FrameLayout) v.findViewById(R.id.life_text_Fram);
		icon_woke_Fram = (FrameLayout) v.findViewById(R.id.icon_woke_Fram);
		icon_tea_Fram = (FrameLayout) v.findViewById(R.id.icon_tea_Fram);
		start_Btn = (ImageView) v.findViewById(R.id.start_Btn);
		
		// This runs after the lookups, since it both reads the frame fields and uses start_Btn.
		registerViewForParallax();
		return v;

	}

	//布局控件
	private void registerViewForParallax(){

		// Each frame is null-checked, and a missing one is simply not registered.
		if(icon_woke_Fram!=null){

			icon_woke_Fram.post(new Runnable() {

				@Override
				public void run() {
					// The registration is posted so that the left and top positions are read after
					// layout; the work view uses a factor of 3.
					addViewToParallax(icon_woke_Fram, icon_woke_Fram.getLeft(), icon_woke_Fram.getTop(), 3.0f);
				}
			});
		}

		if(icon_spa_Fram!=null){

			icon_spa_Fram.post(new Runnable() {

				@Override
				public void run() {

					// The spa icon and the life text both use 4.5, so they keep their relative
					// spacing while moving.
					addViewToParallax(icon_spa_Fram, icon_spa_Fram.getLeft(), icon_spa_Fram.getTop(), 4.5f);
				}
			});
		}

		if(life_text_Fram!=null){

			life_text_Fram.post(new Runnable() {

				@Override
				public void run() {
					addViewToParallax(life_text_Fram, life_text_Fram.getLeft(), life_text_Fram.getTop(), 4.5f);
				}
			});
		}

		if(dld_icon_Fram!=null){

			dld_icon_Fram.post(new Runnable() {

				@Override
				public void run() {
					// The logo frame is given the largest factor of the three guide pages, 12, the
					// same value as the first page's text frame.
					addViewToParallax(dld_icon_Fram, dld_icon_Fram.getLeft(), dld_icon_Fram.getTop(), 12f);
				}
			});
		}

		if(icon_tea_Fram!=null){

			icon_tea_Fram.post(new Runnable() {

				@Override
				public void run() {
					addViewToParallax(icon_tea_Fram, icon_tea_Fram.getLeft(), icon_tea_Fram.getTop(), 3.5f);
				}
			});
		}
		
		// Unlike the frames, start_Btn is dereferenced without a null check, so fragment_pager_3
		// must contain start_Btn.
		start_Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city_name = PreferencesUtils.getString(getActivity(), "city_name");
				String city_code = PreferencesUtils.getString(getActivity(), "city_code");
				// If either the city name or the city code is blank, the city picker is launched
				// with flag "WelcomeActivity".
				if(StringUtils.isBlank(city_name) || StringUtils.isBlank(city_code)){
					Intent mainIntent = new Intent(getActivity(), SelectCityActivity.class);
					mainIntent.putExtra("flag", "WelcomeActivity");
					getActivity().startActivity(mainIntent);
				}else{
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
				// 清空Activity栈，关闭所有Activity
				AppManager.getAppManager().finishAllActivity();
				getActivity().finish();
			}
		});
	}
}
