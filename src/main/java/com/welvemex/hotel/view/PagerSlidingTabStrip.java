/*
 * Draws the tab row for a ViewPager: notifyDataSetChanged makes one TextView per page title, and
 * the page listener keeps the current position and scroll fraction. onDraw uses those two values
 * to slide the indicator between tabs, scrollToChild keeps the moving tab centred, and
 * onPageSelected recolours the titles. setViewPager must be called with a pager that already has
 * an adapter; before that the strip stays empty.
 */
package com.welvemex.hotel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs for a ViewPager (the titles come from the adapter's getPageTitle), with an
 * indicator line under the current tab that follows the page scroll. A tap on a tab shows its
 * page. With setShouldExpand(true) the tabs share the strip's width equally.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * One listener for the strip's whole life, installed on whichever pager is set.
	 */
	private final PageListener pageListener = new PageListener();

	private int tabCount;
	/**
	 * Page index the indicator starts from; updated on every scroll step.
	 */
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way toward the next page.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;

	/**
	 * ARGB colours, the top byte being alpha.
	 */
	private int indicatorColor = 0xFFE4393C;
	private int underlineColor = 0x1A000000;
	private int selectedTextColor = 0xFFE4393C;
	private int textColor = 0xFF666666;

	private boolean shouldExpand = false;

	/**
	 * Given in dp and turned into pixels in the constructor; tabTextSize stays in sp and is
	 * applied per tab.
	 */
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int tabPadding = 24;
	private int tabTextSize = 15;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Lets the container fill the visible width when the tabs are narrower, which the equal
		// weights of shouldExpand need.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator and underline would not
		// be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The casts truncate, so 3 dp at density 1.5 becomes 4 px (4.5 cut down).
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Checked after the pager is stored, so a failed call still leaves this pager set.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// setOnPageChangeListener keeps a single listener, so it replaces any listener already on
		// the pager.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setShouldExpand(boolean shouldExpand) {
		// Called before setViewPager, the rebuild returns at once, but the flag is still used when
		// the tabs are built later.
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		if (pager == null) {
			return;
		}
		// Rebuilds every tab from the adapter, so page count or title changes show up only after
		// another rebuild.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A null title becomes an empty tab instead of failing.
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured when the tab was made; a tap shows that page.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Width 0 with weight 1 splits the width equally; otherwise each tab is as wide as its
		// text plus padding.
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Colours by the pager's current item rather than currentPosition, which tracks the
			// left page while scrolling.
			tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		View child = tabsContainer.getChildAt(position);
		if (child == null) {
			return;
		}
		// Aims the tab's centre at the strip's centre, e.g. left 300, width 100, strip 400: 300 -
		// (200 - 50) = 150.
		int newScrollX = child.getLeft() + offset;
		// The first tab with no offset keeps scroll 0 so the row stays at its start.
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 2 - child.getWidth() / 2;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 当前tab下的指示线, moved toward the next tab while the page scrolls
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends the edges toward the next tab, e.g. offset 0.25 from left 0 to next left 120
		// gives 30.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底部分割线
		rectPaint.setColor(underlineColor);
		// Spans the container's full width, beyond the visible part when the tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View child = tabsContainer.getChildAt(position);
			if (child != null) {
				// Converts the scroll fraction into pixels of the current tab, so the strip
				// scrolls along with the page.
				scrollToChild(position, (int) (positionOffset * child.getWidth()));
			}
			// Redraws on each step so the indicator moves during the swipe, not only at its end.
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the scroll stops, snaps to the settled page with no leftover offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colours change here; the indicator follows onPageScrolled.
			updateTabStyles();
		}
	}
}
