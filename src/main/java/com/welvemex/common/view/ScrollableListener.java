/*
 * Lets a view answer whether a touch event is dragging it.
 */
package com.welvemex.common.view;

import android.view.MotionEvent;

public interface ScrollableListener {
	public boolean isViewBeingDragged(MotionEvent event);
}
