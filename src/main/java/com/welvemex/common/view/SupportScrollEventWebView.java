/*
 * A WebView that claims each gesture from its start while it sits in a scrolling parent, and hands
 * the gesture back once the page can't scroll further. onTouchEvent blocks the parent's
 * interception on ACTION_DOWN, and onOverScrolled lifts the block when either axis hits an edge.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 放在可滚动的父控件(ScrollView、ViewPager)里的WebView: 网页自己能滚动时独占触摸事件,
 * 滚到边界后再把事件交还给父控件
 */
public class SupportScrollEventWebView extends WebView {

	public SupportScrollEventWebView(Context context) {
		super(context);
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			requestParentDisallowIntercept(true);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// 到了边界, 让父控件接着滚动
		if (clampedX || clampedY) {
			requestParentDisallowIntercept(false);
		}
	}

	private void requestParentDisallowIntercept(boolean disallow) {
		ViewParent parent = getParent();
		// A detached view has no parent, so nothing is requested.
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
