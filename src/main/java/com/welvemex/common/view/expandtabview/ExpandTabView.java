package com.welvemex.common.view.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bar of tabs; tapping a tab drops down its view (a ViewBaseAction such as ViewLeft or
 * ViewRight) below the bar, tapping it again or outside closes it. The host sets the tab titles.
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow popupWindow;
	/** the open tab, -1 when none */
	private int selectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one tab per title, each opening the view at the same index.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mViews.clear();
		mViews.addAll(viewArray);
		Context context = getContext();
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < viewArray.size(); i++) {
			TextView tab = new TextView(context);
			tab.setText(i < textArray.size() ? textArray.get(i) : "");
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(Color.BLACK);
			tab.setSingleLine(true);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectPosition == position) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			mTabs.add(tab);
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void showPopup(int position) {
		onPressBack();
		selectPosition = position;
		mTabs.get(position).setTextColor(Color.RED);
		View view = mViews.get(position);
		if (view.getParent() instanceof LinearLayout) {
			((LinearLayout) view.getParent()).removeView(view);
		}
		// The view takes up to two thirds of the screen; the dimmed rest closes the popup.
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(VERTICAL);
		container.setBackgroundColor(0x99000000);
		int maxHeight = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
		container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onPressBack();
				return true;
			}
		});
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		popupWindow = new PopupWindow(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(this);
		popupWindow.showAsDropDown(this, 0, 0);
	}

	/**
	 * Closes the open tab; returns false when none was open.
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDismiss() {
		if (selectPosition >= 0 && selectPosition < mTabs.size()) {
			mTabs.get(selectPosition).setTextColor(Color.BLACK);
			View view = mViews.get(selectPosition);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
		}
		selectPosition = -1;
	}

	public String getTitle(int position) {
		if (position >= 0 && position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	public void setTitle(String title, int position) {
		if (position >= 0 && position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}
}
