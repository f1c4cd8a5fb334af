// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh (list view).
package com.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps a real ListView. A footer line at the end of the list tells the loading state; when
 * scroll loading is on, stopping the scroll at the last row asks for the next page, and when
 * click loading is on, a tap on the footer does.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private static final String LABEL_LOAD_MORE = "上拉加载更多";
	private static final String LABEL_CLICK_LOAD = "点击加载更多";
	private static final String LABEL_LOADING = "正在加载...";
	private static final String LABEL_NO_MORE = "没有更多数据了";
	private static final String LABEL_NO_DATA = "暂无数据";
	private static final String LABEL_NETWORK_ERROR = "网络错误，请检查网络";

	private ListView mListView;
	private TextView mFooterView;
	/** null while more pages may come, else what the footer says instead of offering them. */
	private String mEndLabel;
	private boolean mClickLoadEnabled = false;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(pad, pad, pad, pad);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickLoadEnabled && mEndLabel == null) {
					startLoading();
				}
			}
		});
		// Not selectable, so item clicks never reach the caller with the footer's position.
		mListView.addFooterView(mFooterView, null, false);
		return mListView;
	}

	public ListView getListView() {
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		showFooterState();
	}

	public void setClickLoadEnabled(boolean clickLoadEnabled) {
		mClickLoadEnabled = clickLoadEnabled;
		showFooterState();
	}

	/** false: every page is shown, so the footer says so and no further page is asked for. */
	public void setHasMoreData(boolean hasMoreData) {
		mEndLabel = hasMoreData ? null : LABEL_NO_MORE;
		showFooterState();
	}

	public void setHasNoMoreData() {
		mEndLabel = LABEL_NO_MORE;
		showFooterState();
	}

	/** The reply held no rows at all. */
	public void setNotNavilableData() {
		mEndLabel = LABEL_NO_DATA;
		showFooterState();
	}

	public void setNoData() {
		mEndLabel = LABEL_NO_DATA;
		showFooterState();
	}

	public void setNetworkError() {
		mEndLabel = LABEL_NETWORK_ERROR;
		showFooterState();
	}

	@Override
	protected void onLoadingStateChanged(boolean loading) {
		if (loading) {
			showFooter(LABEL_LOADING);
		} else {
			showFooterState();
		}
	}

	private boolean isLoadEnabled() {
		return isScrollLoadEnabled() || mClickLoadEnabled;
	}

	/** "No data" and "network error" always show; the load offer and "no more" only when loading more is on. */
	private void showFooterState() {
		if (mFooterView == null) {
			return;
		}
		if (isPullLoading()) {
			showFooter(LABEL_LOADING);
		} else if (LABEL_NO_DATA.equals(mEndLabel) || LABEL_NETWORK_ERROR.equals(mEndLabel)) {
			showFooter(mEndLabel);
		} else if (!isLoadEnabled()) {
			mFooterView.setVisibility(View.GONE);
		} else if (mEndLabel != null) {
			showFooter(mEndLabel);
		} else {
			showFooter(mClickLoadEnabled ? LABEL_CLICK_LOAD : LABEL_LOAD_MORE);
		}
	}

	private void showFooter(String label) {
		mFooterView.setText(label);
		mFooterView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (isScrollLoadEnabled() && mEndLabel == null && scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& isLastItemVisible()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private boolean isLastItemVisible() {
		int count = mListView.getCount();
		return count > 0 && mListView.getLastVisiblePosition() >= count - 1;
	}
}
