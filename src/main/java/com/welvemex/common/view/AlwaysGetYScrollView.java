/*
 * A ScrollView that reports its vertical scroll offset to one optional listener each time the
 * offset changes, whether from a drag, a fling or a programmatic scroll, by hooking
 * onScrollChanged.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时(拖动和惯性滑动)都把当前scrollY通知给监听者的ScrollView
 */
public class AlwaysGetYScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public AlwaysGetYScrollView(Context context) {
		super(context);
	}

	public AlwaysGetYScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysGetYScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the new top offset t is passed on; the horizontal and old offsets are dropped,
			// and with no listener set the change goes unreported.
			onScrollListener.onScroll(t);
		}
	}
}
