package com.welvemex.mall.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * Lays its children (the spec chips of a goods) out left to right and starts a new row when the
 * next one does not fit. Each child gets inner padding and, unless it has its own, a bordered
 * background that turns red while the child is selected.
 */
public class WordWrapView extends ViewGroup {

	private static final int PADDING_HOR = 20; // 子view水平方向padding
	private static final int PADDING_VERTICAL = 10; // 子view垂直方向padding
	private static final int SIDE_MARGIN = 10; // 左右间距
	private static final int TEXT_MARGIN = 16; // 子view之间的间距

	/** children already given their padding and background */
	private final Set<View> prepared = new HashSet<View>();

	public WordWrapView(Context context) {
		super(context);
	}

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// with no width limit everything goes on one row
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;

		int childCount = getChildCount();
		int x = SIDE_MARGIN;
		int rows = childCount > 0 ? 1 : 0;
		int rowHeight = 0;
		int totalHeight = 0;
		int widest = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			prepareChild(child);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w + SIDE_MARGIN > maxWidth && x > SIDE_MARGIN) {
				// new row
				totalHeight += rowHeight + TEXT_MARGIN;
				rows++;
				x = SIDE_MARGIN;
				rowHeight = 0;
			}
			x += w + TEXT_MARGIN;
			rowHeight = Math.max(rowHeight, h);
			widest = Math.max(widest, x - TEXT_MARGIN + SIDE_MARGIN);
		}
		totalHeight += rowHeight;
		int measuredWidth;
		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = width;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			measuredWidth = rows > 1 ? width : Math.min(widest, width);
		} else {
			measuredWidth = widest;
		}
		setMeasuredDimension(measuredWidth, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = SIDE_MARGIN;
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w + SIDE_MARGIN > width && x > SIDE_MARGIN) {
				y += rowHeight + TEXT_MARGIN;
				x = SIDE_MARGIN;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + TEXT_MARGIN;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	private void prepareChild(View child) {
		if (!prepared.add(child)) {
			return;
		}
		if (child.getBackground() == null) {
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_selected }, chip(0xFFE4393C));
			background.addState(new int[] {}, chip(0xFFCCCCCC));
			child.setBackgroundDrawable(background);
		}
		// after the background, which may bring its own padding
		child.setPadding(PADDING_HOR, PADDING_VERTICAL, PADDING_HOR, PADDING_VERTICAL);
	}

	private static GradientDrawable chip(int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setStroke(2, strokeColor);
		drawable.setCornerRadius(6);
		return drawable;
	}
}
