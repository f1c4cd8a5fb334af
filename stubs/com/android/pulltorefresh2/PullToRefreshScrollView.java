// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh2 (scroll view).
package com.android.pulltorefresh2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Wraps a real ScrollView; the layout's child view goes into it. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context);
	}
}
