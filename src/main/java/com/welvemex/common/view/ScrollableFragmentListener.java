/*
 * Reports a ScrollableListener attaching or detaching at a given position.
 */
package com.welvemex.common.view;

public interface ScrollableFragmentListener {
	public void onFragmentAttached(ScrollableListener list, int position);
	public void onFragmentDetached(ScrollableListener list, int position);
}
