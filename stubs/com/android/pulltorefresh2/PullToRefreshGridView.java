// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh2 (grid view).
package com.android.pulltorefresh2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.GridView;

/** Wraps a real GridView; stopping the scroll at the last item loads from the end in Mode.BOTH. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	private View mEmptyView;

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		final GridView gridView = new GridView(context);
		gridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = gridView.getCount();
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && count > 0
						&& gridView.getLastVisiblePosition() >= count - 1) {
					startPullUpRefreshing();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		return gridView;
	}

	/** Shows emptyView over the grid while its adapter is empty; null takes the old one away. */
	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		mEmptyView = emptyView;
		if (emptyView != null) {
			if (emptyView.getParent() instanceof ViewGroup) {
				((ViewGroup) emptyView.getParent()).removeView(emptyView);
			}
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
