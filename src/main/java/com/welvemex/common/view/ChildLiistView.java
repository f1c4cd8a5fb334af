/*
 * A ListView that is measured as tall as all its rows. onMeasure swaps the height spec for an
 * AT_MOST bound, and Integer.MAX_VALUE >> 2 keeps that bound clear of the two mode bits a
 * MeasureSpec uses.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView: 高度按全部条目测量, 用在ScrollView或列表条目里
 */
public class ChildLiistView extends ListView {

	public ChildLiistView(Context context) {
		super(context);
	}

	public ChildLiistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildLiistView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
