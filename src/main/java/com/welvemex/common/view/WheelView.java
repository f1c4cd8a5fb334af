/*
 * A vertical scroll picker made of TextView rows, built from a string list padded with offset
 * empty rows at each end so that the first and last items can reach the middle row. The view's
 * height is set to exactly offset*2+1 rows. While it scrolls, onScrollChanged colours the row
 * nearest the middle. After the finger lifts, a task polls the scroll position every CHECK_DELAY
 * ms until it stops, then snaps to the nearest row and reports it to OnWheelViewListener.
 * SelectionLinesDrawable marks the middle row in the background.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 上下各留offset个空行, 中间一行为选中项, 停止滚动时对齐到最近的一项。
 * 回调里的selectedIndex含前面的offset个空行, 即第一项的下标为offset。
 */
public class WheelView extends ScrollView {

	/**
	 * Called each time scrolling settles, with the row index (counting the leading empty rows) and
	 * that row's string.
	 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int SELECTED_COLOR = 0xFF0288CE;
	private static final int NORMAL_COLOR = 0xFFBBBBBB;
	private static final int LINE_COLOR = 0xFF83CDE6;
	/** 检查滚动是否停止的间隔(毫秒) */
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	/** 含上下空行的全部条目 */
	private List<String> items = new ArrayList<String>();
	/** 选中项上下各显示的条目数 */
	private int offset = 1;
	/**
	 * Rows visible at once, offset*2+1; setItems sets it before creating the rows, because
	 * createView sizes the view from it.
	 */
	private int displayItemCount;
	private int selectedIndex = 1;
	/**
	 * Height of one row in pixels, measured from the first row ever created; it is 0 before any
	 * row exists, and each position calculation returns early in that case.
	 */
	private int itemHeight = 0;
	/**
	 * Scroll Y at the previous poll; the task compares the current position with it to tell
	 * whether scrolling has stopped.
	 */
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;
	private Runnable scrollerTask;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);

		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newY = getScrollY();
				if (lastScrollY != newY) {
					// 还在滚动, 稍后再查
					lastScrollY = newY;
					postDelayed(scrollerTask, CHECK_DELAY);
					return;
				}
				if (itemHeight == 0) {
					return;
				}
				// Offset into the row at the top edge. With itemHeight 60 and offset 1, a scroll
				// of 130 gives remainder 10 and divided 2, so it snaps back to 120 and selects row
				// 3. A scroll of 100 gives remainder 40, past half a row, so it snaps on to 120
				// and also selects row 3.
				final int remainder = lastScrollY % itemHeight;
				final int divided = lastScrollY / itemHeight;
				if (remainder == 0) {
					selectedIndex = divided + offset;
					onSelectedCallBack();
				} else if (remainder > itemHeight / 2) {
					// The snap is posted, and the callback fires at once with the row the snap
					// will land on, before the animation ends.
					post(new Runnable() {
						@Override
						public void run() {
							smoothScrollTo(0, lastScrollY - remainder + itemHeight);
						}
					});
					selectedIndex = divided + offset + 1;
					onSelectedCallBack();
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							smoothScrollTo(0, lastScrollY - remainder);
						}
					});
					selectedIndex = divided + offset;
					onSelectedCallBack();
				}
			}
		};
	}

	/**
	 * Only the next setItems uses it, both to pad the list and to size the view.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 设置条目并选中第一项(滚到顶部)
	 */
	public void setItems(List<String> list) {
		items.clear();
		// A list of 3 with offset 1 becomes 5 rows: empty, the three items, empty; the selection
		// starts at row 1, the first item.
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		displayItemCount = offset * 2 + 1;
		selectedIndex = offset;

		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}
		// scrollTo calls onScrollChanged only when the position actually changes, so the middle
		// row is coloured explicitly.
		scrollTo(0, 0);
		lastScrollY = 0;
		refreshItemView(0);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(15);
		tv.setPadding(padding, padding, padding, padding);
		// Only the first row is measured, unconstrained, and all rows are taken to share its
		// height; the view's own height is then set to fit displayItemCount rows.
		if (itemHeight == 0) {
			tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
			// 控件高度正好显示displayItemCount行
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				lp.height = itemHeight * displayItemCount;
				setLayoutParams(lp);
			} else {
				setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * displayItemCount));
			}
		}
		return tv;
	}

	/** 按滚动位置把中间一行标为选中色 */
	private void refreshItemView(int y) {
		if (itemHeight == 0) {
			return;
		}
		// Picks the row nearest the middle with the same rounding as the snap; y 100 with
		// itemHeight 60 and offset 1 gives row 3.
		int position = y / itemHeight + offset;
		int remainder = y % itemHeight;
		if (remainder > itemHeight / 2) {
			position = y / itemHeight + offset + 1;
		}
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			// Child i matches items.get(i), padding rows included.
			itemView.setTextColor(position == i ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recreated on each size change, because the length of the lines depends on the width.
		setBackgroundDrawable(new SelectionLinesDrawable(w));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scroll can go on as a fling after the finger lifts, so polling starts here and waits
		// for it to settle.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void fling(int velocityY) {
		// 减慢惯性滑动
		super.fling(velocityY / 3);
	}

	private void startScrollerTask() {
		lastScrollY = getScrollY();
		// Drops any pending poll so that only one chain of checks runs at a time.
		removeCallbacks(scrollerTask);
		postDelayed(scrollerTask, CHECK_DELAY);
	}

	private void onSelectedCallBack() {
		// The index is range-checked before items is read; padding rows report an empty string.
		if (onWheelViewListener != null && selectedIndex >= 0
				&& selectedIndex < items.size()) {
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	private int dip2px(float dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 选中行上下的两条横线(背景不随内容滚动) */
	private class SelectionLinesDrawable extends Drawable {
		private final int width;
		private final Paint paint = new Paint();

		SelectionLinesDrawable(int width) {
			this.width = width;
			paint.setColor(LINE_COLOR);
			paint.setStrokeWidth(dip2px(1f));
		}

		@Override
		public void draw(Canvas canvas) {
			if (itemHeight == 0) {
				return;
			}
			// The lines lie on the top and bottom edges of the middle row and run from one sixth
			// to five sixths of the width.
			float top = itemHeight * offset;
			float bottom = itemHeight * (offset + 1);
			canvas.drawLine(width / 6f, top, width * 5 / 6f, top, paint);
			canvas.drawLine(width / 6f, bottom, width * 5 / 6f, bottom, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			// Only two thin lines are drawn, so the rest of the drawable is see-through.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
