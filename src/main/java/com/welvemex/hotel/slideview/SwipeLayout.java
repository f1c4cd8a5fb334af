package com.welvemex.hotel.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that swipes open to the left. The first child is the bottom view (the buttons, laid out
 * at the right edge), the last child is the surface that covers it. Dragging the surface left by
 * more than half the bottom width opens the row, otherwise it springs back. A tap on a closed row
 * is passed on as an item click of the enclosing AdapterView; a tap on an open row closes it.
 */
public class SwipeLayout extends FrameLayout {

	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();

	private Scroller mScroller;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mIsBeingDragged;
	/** left of the surface: 0 = closed, -bottom width = open */
	private int mOffset;
	private boolean mOpen;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addSwipeListener(SwipeListener l) {
		mSwipeListeners.add(l);
	}

	/**
	 * Closes the row with an animation.
	 */
	public void close() {
		smoothMoveTo(0);
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		View bottomView = getBottomView();
		if (bottomView != null) {
			bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottomView.getMeasuredHeight());
		}
		View surface = getSurfaceView();
		if (surface != null) {
			surface.layout(mOffset, 0, mOffset + surface.getMeasuredWidth(), surface.getMeasuredHeight());
		}
	}

	private void setOffset(int offset) {
		int min = -getDragDistance();
		if (offset < min) {
			offset = min;
		}
		if (offset > 0) {
			offset = 0;
		}
		View surface = getSurfaceView();
		if (surface != null && offset != mOffset) {
			surface.offsetLeftAndRight(offset - mOffset);
			invalidate();
		}
		mOffset = offset;
	}

	private void smoothMoveTo(int target) {
		mScroller.abortAnimation();
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, 250);
		invalidate();
		if (mScroller.isFinished()) {
			onSettled();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				onSettled();
			} else {
				invalidate();
			}
		}
	}

	private void onSettled() {
		if (mOffset != 0 && mOffset == -getDragDistance()) {
			if (!mOpen) {
				mOpen = true;
				for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
					l.onOpen(this);
				}
			}
		} else if (mOffset == 0 && mOpen) {
			mOpen = false;
			for (SwipeListener l : new ArrayList<SwipeListener>(mSwipeListeners)) {
				l.onClose(this);
			}
		}
	}

	/**
	 * Lets an enclosing ViewPager leave the horizontal drag to the row: positive direction opens
	 * (surface moves left), negative closes.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (direction > 0) {
			return getDragDistance() > 0 && mOffset > -getDragDistance();
		}
		return mOffset < 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag(ev)) {
				mIsBeingDragged = true;
				mLastX = ev.getX();
				requestParentDisallowIntercept();
				return true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDragDistance() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && isHorizontalDrag(ev)) {
				mIsBeingDragged = true;
				requestParentDisallowIntercept();
			}
			if (mIsBeingDragged) {
				setOffset(mOffset + (int) (ev.getX() - mLastX));
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				smoothMoveTo(mOffset < -getDragDistance() / 2 ? -getDragDistance() : 0);
			} else if (mOffset != 0) {
				close();
			} else {
				performAdapterViewItemClick();
			}
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				smoothMoveTo(mOffset < -getDragDistance() / 2 ? -getDragDistance() : 0);
			}
			mIsBeingDragged = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	private void requestParentDisallowIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * The row took the touch, so the list would not see the tap: hand it on as an item click.
	 */
	private void performAdapterViewItemClick() {
		ViewParent t = getParent();
		View child = this;
		while (t instanceof ViewGroup) {
			if (t instanceof AdapterView) {
				AdapterView<?> view = (AdapterView<?>) t;
				int p = view.getPositionForView(child);
				if (p != AdapterView.INVALID_POSITION) {
					view.performItemClick(child, p, view.getAdapter().getItemId(p));
				}
				return;
			}
			child = (View) t;
			t = t.getParent();
		}
		performClick();
	}

	/**
	 * Told when the row has opened or closed.
	 */
	public interface SwipeListener {
		public void onOpen(SwipeLayout layout);

		public void onClose(SwipeLayout layout);
	}
}
