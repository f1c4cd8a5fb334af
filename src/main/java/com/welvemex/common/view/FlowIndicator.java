/*
 * Draws a row of count filled circles, with the one at selection in selectedColor and the rest in
 * normalColor. setCount requests a new layout because the measured width depends on the count;
 * setSeletion only repaints. Sizes are given in dp and scaled by the screen density.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器: count个圆点, 当前页的点高亮
 */
public class FlowIndicator extends View {

	private int count;
	private int selection;
	/** 圆点半径和间距(px) */
	private float radius;
	private float space;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedColor = Color.WHITE;
	private int normalColor = 0x80FFFFFF;

	public FlowIndicator(Context context) {
		this(context, null);
	}

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius 3dp and gap 6dp are converted to pixels; at density 2 that gives a 6px radius and
		// a 12px gap.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		space = 6 * density;
		paint.setStyle(Paint.Style.FILL);
	}

	public void setCount(int count) {
		this.count = count;
		// Keeps selection inside the new range; if the count shrinks below it, the highlight falls
		// back to the first dot.
		if (selection >= count) {
			selection = 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 高亮第index个点, 超出范围时忽略
	 */
	public void setSeletion(int index) {
		if (index < 0 || index >= count) {
			return;
		}
		selection = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wanted width is padding plus every diameter plus the gaps between dots, +1 so the cast
		// to int doesn't cut a pixel; at density 2 with count 3 that is 36 + 24 + 1 = 61px plus
		// padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ Math.max(count - 1, 0) * space + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		// 点组在控件内居中
		float total = count * 2 * radius + (count - 1) * space;
		float left = (getWidth() - total) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selection ? selectedColor : normalColor);
			// Dot i is centred at left + radius + i * (diameter + space), e.g. 6, 30 and 54px from
			// left at density 2.
			canvas.drawCircle(left + radius + i * (2 * radius + space), cy, radius, paint);
		}
	}
}
