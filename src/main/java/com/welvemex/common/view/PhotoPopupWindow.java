/*
 * Builds a full-width popup that slides in at the bottom of the screen with two buttons, and shows
 * it as soon as it is constructed. The constructor must run init before findViewById, because the
 * buttons are looked up inside the view that init inflates. showPop shows the popup again at the
 * bottom of the stored parent.
 */
package com.welvemex.common.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvemex.coupon.activity.R;

public class PhotoPopupWindow extends PopupWindow {

	private Activity act;
	private Button camera_Btn, photo_Btn;
	private View view;
	private View parent;

	public PhotoPopupWindow(Activity act, View parent) {
		this.act = act;
		this.parent = parent;
		this.init();
		this.findViewById();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		WindowManager wm = (WindowManager) act.getSystemService("window");

		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();
		view = View.inflate(act, R.layout.item_popupwindows, null);

		// *** setting animation for view
		view.startAnimation(AnimationUtils
				.loadAnimation(act, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(
				act, R.anim.push_bottom_in_2));
		// full width, a fifth of the screen height
		setWidth(LayoutParams.MATCH_PARENT);
		// On a 1920-pixel-tall display the popup is 384 pixels high, and integer division drops
		// any remainder.
		setHeight(height/5);
		// *** setting focusable true for popup window
		setFocusable(true);
		// *** setting outside touchable true for popup window
		setOutsideTouchable(true);
		// A non-null background is set so that touches outside the popup can dismiss it, together
		// with setOutsideTouchable.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(view);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// *********** just update popup with current state ******
		update();


	}

	private void findViewById() {
		camera_Btn = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		photo_Btn = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
	}

	public void showPop() {
		if (parent != null) {
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Call this only after construction; one listener gets clicks from both buttons and tells them
	 * apart by the clicked view.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		camera_Btn.setOnClickListener(listener);
		photo_Btn.setOnClickListener(listener);

	}

}
