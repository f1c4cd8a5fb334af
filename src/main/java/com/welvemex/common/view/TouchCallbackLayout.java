/*
 * A FrameLayout that hands its intercept and touch handling to a TouchEventListener when one is
 * set; without a listener it behaves as a plain FrameLayout. The listener decides which gestures
 * the layout takes from its children and what is done with them.
 */
package com.welvemex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that hands its intercept and touch decisions to a TouchEventListener (the screen
 * that moves a header over a pager).
 */
public class TouchCallbackLayout extends FrameLayout {

	private TouchEventListener mTouchEventListener;

	public TouchCallbackLayout(Context context) {
		super(context);
	}

	public TouchCallbackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		mTouchEventListener = touchEventListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With a listener set, its answer replaces FrameLayout's: true takes the rest of the
		// gesture away from the children and sends it to onTouchEvent.
		if (mTouchEventListener != null) {
			return mTouchEventListener.onLayoutInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchEventListener != null) {
			// Returning true on ACTION_DOWN is what keeps the later events of the gesture coming
			// to this layout.
			return mTouchEventListener.onLayoutTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public interface TouchEventListener {
		boolean onLayoutInterceptTouchEvent(MotionEvent event);

		boolean onLayoutTouchEvent(MotionEvent event);
	}
}
