/*
 * Draws a thin bar along the bottom of the content area, split into count equal segments, and
 * paints the segment at selection over the dimmer track. Width is taken from the parent's measure
 * spec, so setCount only needs a repaint.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的线段指示器: 控件宽度平分成count段, 当前页那段高亮
 */
public class LineIndicator extends View {

	private int count;
	private int selection;
	/** 线高(px) */
	private float lineHeight;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int selectedColor = Color.WHITE;
	private int normalColor = 0x55FFFFFF;

	public LineIndicator(Context context) {
		this(context, null);
	}

	public LineIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The line is 2dp tall, converted to pixels.
		lineHeight = 2 * context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.FILL);
	}

	public void setCount(int count) {
		this.count = count;
		if (selection >= count) {
			selection = 0;
		}
		invalidate();
	}

	/**
	 * 高亮第index段, 超出范围时忽略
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
		int width = getSuggestedMinimumWidth();
		// Height is the padding plus the line, rounded to the nearest pixel.
		int height = (int) (getPaddingTop() + getPaddingBottom() + lineHeight + 0.5f);
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float left = getPaddingLeft();
		// Each segment is the content width over count; 300px wide with no padding and count 3
		// gives 100px, so selection 1 covers 100 to 200.
		float segment = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		float bottom = getHeight() - getPaddingBottom();
		float top = bottom - lineHeight;
		paint.setColor(normalColor);
		// The dim track is drawn across all segments first, then the selected segment is drawn on
		// top of it.
		canvas.drawRect(left, top, left + segment * count, bottom, paint);
		paint.setColor(selectedColor);
		canvas.drawRect(left + segment * selection, top, left + segment * (selection + 1), bottom, paint);
	}
}
