package com.welvemex.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Decides when a vertical drag over a header + pager screen moves the header instead of the
 * page content, and reports the move to an OnViewPagerTouchListener:
 * - a drag that starts on the header (above headerHeight while it is expanded) moves it;
 * - an upward drag folds an expanded header;
 * - a downward drag expands a folded header once the current page is at its top
 *   (OnViewPagerTouchListener.isViewBeingDragged).
 * setHeaderExpand keeps the helper told of the header's state.
 */
public class ViewPagerHeaderHelper {

	private OnViewPagerTouchListener mListener;
	private VelocityTracker mVelocityTracker;

	private int mTouchSlop;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;

	private boolean mIsBeingMove;
	private boolean mIsHeaderExpand = true;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionY;

	public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
		mListener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = x;
			mInitialMotionY = y;
			mLastMotionY = y;
			mIsBeingMove = false;
			trackVelocity(event, true);
			break;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(event, false);
			if (mIsBeingMove) {
				return true;
			}
			float dy = y - mInitialMotionY;
			float dx = x - mInitialMotionX;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				boolean onHeader = mIsHeaderExpand && mInitialMotionY < headerHeight;
				boolean fold = mIsHeaderExpand && dy < 0;
				boolean expand = !mIsHeaderExpand && dy > 0 && mListener.isViewBeingDragged(event);
				if (onHeader || fold || expand) {
					startMove(y);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingMove = false;
			recycleVelocityTracker();
			break;
		}
		return mIsBeingMove;
	}

	public boolean onLayoutTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// no child took the touch (it is on the header): follow it from here
			mInitialMotionX = event.getX();
			mInitialMotionY = y;
			mLastMotionY = y;
			mIsBeingMove = false;
			trackVelocity(event, true);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(event, false);
			if (!mIsBeingMove) {
				if (Math.abs(y - mInitialMotionY) <= mTouchSlop) {
					return true;
				}
				startMove(y);
			}
			float yDx = y - mLastMotionY;
			mLastMotionY = y;
			mListener.onMove(y, yDx);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingMove) {
				trackVelocity(event, false);
				float velocityY = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
					velocityY = mVelocityTracker.getYVelocity();
				}
				mLastMotionY = y;
				mIsBeingMove = false;
				mListener.onMoveEnded(Math.abs(velocityY) > mMinimumFlingVelocity, velocityY);
			}
			recycleVelocityTracker();
			return true;
		}
		return true;
	}

	private void startMove(float y) {
		mIsBeingMove = true;
		mLastMotionY = y;
		mListener.onMoveStarted(y);
	}

	private void trackVelocity(MotionEvent event, boolean reset) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (reset) {
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	public void setHeaderExpand(boolean isHeaderExpand) {
		mIsHeaderExpand = isHeaderExpand;
	}

	public float getInitialMotionY() {
		return mInitialMotionY;
	}

	public float getLastMotionY() {
		return mLastMotionY;
	}

	public interface OnViewPagerTouchListener {
		/** True when the current page is at its top, so a downward drag may expand the header. */
		boolean isViewBeingDragged(MotionEvent event);

		void onMoveStarted(float eventY);

		void onMove(float eventY, float yDx);

		void onMoveEnded(boolean isFling, float flingVelocityY);
	}
}
