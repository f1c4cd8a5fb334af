package com.welvemex.ui.guide.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页视差: registered views drift sideways while the page is swiped, each by its own factor
 * (a larger factor moves further), and return to their place when the pager rests.
 */
public class ParallaxFragment extends Fragment {

	/** 每个factor单位对应的位移 (dp) **/
	private static final float UNIT_DP = 4f;

	private List<ParallaxItem> items = new ArrayList<ParallaxItem>();

	private static class ParallaxItem {
		View view;
		int left;
		int top;
		float factor;
	}

	/**
	 * 注册视差控件, with its laid-out position
	 */
	protected void addViewToParallax(View view, int left, int top, float factor) {
		ParallaxItem item = new ParallaxItem();
		item.view = view;
		item.left = left;
		item.top = top;
		item.factor = factor;
		items.add(item);
	}

	/**
	 * @param toLeft       true while the previous page slides in, false while the next one does
	 * @param offset       the pager's offset (0..1)
	 * @param offsetPixels the pager's offset in pixels (unused here; the shift follows offset)
	 * @param screenWidth  0 for the current page, the screen width for the neighbour coming in
	 */
	public void applyParallaxOnItems(boolean toLeft, float offset, int offsetPixels, int screenWidth) {
		if (getActivity() == null) {
			return;
		}
		float unit = UNIT_DP * getActivity().getResources().getDisplayMetrics().density;
		boolean isNeighbour = screenWidth != 0;
		float shift;
		if (!toLeft) {
			// next page comes in from the right: the current items hurry left, the new ones settle
			shift = isNeighbour ? (1 - offset) : -offset;
		} else {
			// previous page comes in from the left: the current items lag right, the old ones settle
			shift = isNeighbour ? -offset : (1 - offset);
		}
		if (!isNeighbour && offset == 0) {
			shift = 0;
		}
		for (ParallaxItem item : items) {
			item.view.setX(item.left + shift * item.factor * unit);
			item.view.setY(item.top);
		}
	}
}
