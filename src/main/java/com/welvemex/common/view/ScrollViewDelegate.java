package com.welvemex.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Tells whether a ScrollView is scrolled to its top, so that a downward drag belongs to the
 * header above it rather than to the scroll view.
 */
public class ScrollViewDelegate implements ViewDelegate {

	/**
	 * True when the scroll view is at its top: the drag then moves the header.
	 */
	public boolean isViewBeingDragged(MotionEvent event, ScrollView view) {
		return isReadyForPull(view, event.getX(), event.getY());
	}

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		return view.getScrollY() <= 0;
	}
}
