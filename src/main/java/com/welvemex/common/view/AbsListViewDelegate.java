package com.welvemex.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Tells whether a list is scrolled to its very top, so that a downward drag belongs to the
 * header above it rather than to the list.
 */
public class AbsListViewDelegate implements ViewDelegate {

	/**
	 * True when the list is at its top (or empty): the drag then moves the header.
	 */
	public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
		return isReadyForPull(view, event.getX(), event.getY());
	}

	@Override
	public boolean isReadyForPull(View view, float x, float y) {
		AbsListView listView = (AbsListView) view;
		if (listView.getCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild == null) {
				return true;
			}
			return firstVisibleChild.getTop() >= listView.getPaddingTop();
		}
		return false;
	}
}
