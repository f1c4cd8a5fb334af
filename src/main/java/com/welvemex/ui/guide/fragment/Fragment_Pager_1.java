/*
 * Inflates the first guide page and registers four of its frame layouts with the ParallaxFragment
 * base through addViewToParallax, together with each frame's laid-out left and top positions and a
 * per-view factor. The base class can then shift these views when the activity forwards scroll
 * progress. The factors range from 0.1 for the background to 12 for the text frame below the icon.
 */
package com.welvemex.ui.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvemex.coupon.activity.R;

public class Fragment_Pager_1 extends ParallaxFragment{


	private FrameLayout bg_pic_Fram,chang_text_Fram,choose_text_Fram,shop_icon_Fram;
	

	public Fragment_Pager_1() {
		super();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_pager_1, container, false);
		
		/*背景图片*/
		bg_pic_Fram = (FrameLayout) v.findViewById(R.id.bg_pic_Fram);
		/*姜猫图标以下的文字*/
		chang_text_Fram = (FrameLayout) v.findViewById(R.id.chang_text_Fram);
		/*精心挑选文字*/
		choose_text_Fram = (FrameLayout) v.findViewById(R.id.choose_text_Fram);
		/*商家图标*/
		shop_icon_Fram = (FrameLayout) v.findViewById(R.id.shop_icon_Fram);

		// This must run after the four lookups, since it reads those fields.
		registerViewForParallax();
		return v;
	}

	//布局控件
	private void registerViewForParallax(){
				
		// A frame whose id is missing from the layout leaves its field null; that view is then
		// skipped and never registered.
		if(bg_pic_Fram!=null){
			
			// The registration is deferred with post so that getLeft and getTop are read after the
			// view has been laid out; before layout they return 0.
			bg_pic_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					addViewToParallax(bg_pic_Fram, bg_pic_Fram.getLeft(), bg_pic_Fram.getTop(), 0.1f);
				}
			});
		}
		
		if(chang_text_Fram!=null){
			
			chang_text_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					addViewToParallax(chang_text_Fram, chang_text_Fram.getLeft(), chang_text_Fram.getTop(), 12.0f);
				}
			});
		}
		
		if(choose_text_Fram!=null){
			
			choose_text_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					addViewToParallax(choose_text_Fram, choose_text_Fram.getLeft(), choose_text_Fram.getTop(), 1.0f);
				}
			});
		}
		
		
		if(shop_icon_Fram!=null){
			
			shop_icon_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					// A factor of 6 places the shop icon between the heading text at 1 and the
					// text frame at 12.
					addViewToParallax(shop_icon_Fram, shop_icon_Fram.getLeft(), shop_icon_Fram.getTop(), 6.0f);
				}
			});
		}
	}
}
