/*
 * Shows a cinema's name, address, traffic, phone and introduction in a popup that fills the screen
 * width and takes the height the caller passes. The constructor inflates the layout, caches the
 * five rows and their text views, and gives every row the same dismiss listener. It then sets the
 * window size, focus, animation and a dimmed background, and finally fills the texts from the
 * CinemaBean. Tapping any row, or lifting a finger above the top of pop_layout, closes the popup.
 */
package com.welvemex.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.CinemaBean;

/** 
 * 影院信息浮窗
 *
 */  
  
public class CinemaDetailPopupWindow extends PopupWindow {  
  
	private View mMenuView;  
	private RelativeLayout cinema_name_Rlyt;
	private RelativeLayout address_Rlyt;
	private RelativeLayout traffic_Rlyt;
	private RelativeLayout phone_Rlyt;
	private RelativeLayout introduction_Rlyt;
	private TextView cinema_name_Tv;
	private TextView address_Tv;
	private TextView traffic_Tv;
	private TextView phone_Tv;
	private TextView introduction_Tv;
	private int activityHeight;
    
  
    /**
     * The activityHeight parameter goes straight to setHeight. The background colour 0xB0000000 is
     * ARGB black with alpha 0xB0 (176 of 255), so whatever lies behind the popup shows through
     * darkened.
     */
    public CinemaDetailPopupWindow(Activity context, CinemaBean mCinemaBean, int activityHeight) {  
        super(context);  
        
        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mMenuView = inflater.inflate(R.layout.popupwindows_cinema_detail, null);  
        cinema_name_Rlyt = (RelativeLayout) mMenuView.findViewById(R.id.cinema_name_Rlyt);
        address_Rlyt = (RelativeLayout) mMenuView.findViewById(R.id.address_Rlyt);
        traffic_Rlyt = (RelativeLayout) mMenuView.findViewById(R.id.traffic_Rlyt);
        phone_Rlyt = (RelativeLayout) mMenuView.findViewById(R.id.phone_Rlyt);
        introduction_Rlyt = (RelativeLayout) mMenuView.findViewById(R.id.introduction_Rlyt);
        cinema_name_Tv = (TextView) mMenuView.findViewById(R.id.cinema_name_Tv);
        address_Tv = (TextView) mMenuView.findViewById(R.id.address_Tv);
        traffic_Tv = (TextView) mMenuView.findViewById(R.id.traffic_Tv);
        phone_Tv = (TextView) mMenuView.findViewById(R.id.phone_Tv);
        introduction_Tv = (TextView) mMenuView.findViewById(R.id.introduction_Tv);
        
        // popupWindowOnClickListener is a field initializer, which runs after super() but before
        // the rest of this constructor body, so it is already non-null when attached here.
        cinema_name_Rlyt.setOnClickListener(popupWindowOnClickListener);
        address_Rlyt.setOnClickListener(popupWindowOnClickListener);
        traffic_Rlyt.setOnClickListener(popupWindowOnClickListener);
        phone_Rlyt.setOnClickListener(popupWindowOnClickListener);
        introduction_Rlyt.setOnClickListener(popupWindowOnClickListener);
        
        // 设置弹出窗体的View  
        this.setContentView(mMenuView);  
        // 设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(activityHeight);  
        // 设置弹出窗体可点击  
        this.setFocusable(true);  
        // 设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.dialog_animations);  
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0xB0000000);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {  
  
            public boolean onTouch(View v, MotionEvent event) {  
                  
                // Compares the touch's y with the top of pop_layout; an ACTION_UP above that top
                // dismisses the popup. Returning true consumes every touch on mMenuView, including
                // those that do not dismiss.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();  
                  
                int y=(int) event.getY();  
                if(event.getAction()==MotionEvent.ACTION_UP){  
                    if(y<height){  
                        dismiss();  
                    }  
                }                 
                return true;  
            }  
        });
        
        processCinemaDetail(mCinemaBean);
    }  
    
    /**
     * A null bean skips every update, leaving each text view as the layout inflated it.
     */
    private void processCinemaDetail(CinemaBean mCinemaBean){
    	if(mCinemaBean != null){
    		String cinemaName = mCinemaBean.getCinemaName();
    		String address = mCinemaBean.getAddress();
    		String traffic = mCinemaBean.getTraffic();
    		String phone = mCinemaBean.getPhoneNo();
    		String introduction = mCinemaBean.getIntroduction();
    		
    		// Only non-blank values go through ToDBC; a blank or null value clears the view to an
    		// empty string instead. The same rule repeats for all five fields.
    		if(!StringUtils.isBlank(cinemaName)){
    			cinema_name_Tv.setText(StringUtils.ToDBC(cinemaName));
    		}else{
    			cinema_name_Tv.setText("");
    		}
    		if(!StringUtils.isBlank(address)){
    			address_Tv.setText(StringUtils.ToDBC(address));
    		}else{
    			address_Tv.setText("");
    		}
    		if(!StringUtils.isBlank(traffic)){
    			traffic_Tv.setText(StringUtils.ToDBC(traffic));
    		}else{
    			traffic_Tv.setText("");
    		}
    		if(!StringUtils.isBlank(phone)){
    			phone_Tv.setText(StringUtils.ToDBC(phone));
    		}else{
    			phone_Tv.setText("");
    		}
    		if(!StringUtils.isBlank(introduction)){
    			introduction_Tv.setText(StringUtils.ToDBC(introduction));
    		}else{
    			introduction_Tv.setText("");
    		}
    	}
    }
      
    private final View.OnClickListener popupWindowOnClickListener = new View.OnClickListener() {  
          
        @Override  
        public void onClick(View v) {  
        	// Calls the PopupWindow's own dismiss, so tapping any of the five rows closes the
        	// whole popup.
        	dismiss();
        }  
    };  
  
}
