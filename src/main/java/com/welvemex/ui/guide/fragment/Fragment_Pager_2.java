/*
 * Inflates the second guide page and registers its label, distance and text frames with the
 * ParallaxFragment base through addViewToParallax. Each is registered with its laid-out position
 * and a factor of 3, 5 or 10, so they move by different amounts when the activity passes on scroll
 * offsets.
 */
package com.welvemex.ui.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvemex.coupon.activity.R;

public class Fragment_Pager_2 extends ParallaxFragment{

	private FrameLayout lable_icon_Fram,bg_pic_second_Fram,distance_text_Fram,simple_text_Fram;

	public Fragment_Pager_2() {
		super();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_pager_2, container, false);
		
		/*标签图标*/
		 lable_icon_Fram = (FrameLayout)v.findViewById(R.id.lable_icon_Fram);
		 /*人群图片*/
		bg_pic_second_Fram = (FrameLayout) v.findViewById(R.id.bg_pic_second_Fram);
		/*距离多少公里-*/
		distance_text_Fram = (FrameLayout) v.findViewById(R.id.distance_text_Fram);
		/*方便快捷*/
		simple_text_Fram = (FrameLayout) v.findViewById(R.id.simple_text_Fram);
		// This runs after all four findViewById calls, because registration reads those fields.
		registerViewForParallax();
		return v;
		
	}
	
	//布局控件
	private void registerViewForParallax(){
		
		// A null field means the id is absent from fragment_pager_2, and that view is skipped.
		if(lable_icon_Fram!=null){
			/*标签*/
			lable_icon_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					// The call runs inside post, so getLeft and getTop hold positions from after
					// layout instead of the 0 they report before the first layout pass.
					addViewToParallax(lable_icon_Fram, lable_icon_Fram.getLeft(), lable_icon_Fram.getTop(), 3.0f);
				}
			});
		}
		
		if(bg_pic_second_Fram!=null){
			
			bg_pic_second_Fram.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		
		if(distance_text_Fram!=null){
			
			distance_text_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					// The distance text is registered with 5, between the label at 3 and the short
					// text at 10.
					addViewToParallax(distance_text_Fram, distance_text_Fram.getLeft(), distance_text_Fram.getTop(), 5.0f);
				}
			});
		}
		
		if(simple_text_Fram!=null){
			
			simple_text_Fram.post(new Runnable() {
				
				@Override
				public void run() {
					// The highest factor on this page, 10, is given to the short text frame.
					addViewToParallax(simple_text_Fram, simple_text_Fram.getLeft(), simple_text_Fram.getTop(), 10.0f);
				}
			});
		}
	}
}
