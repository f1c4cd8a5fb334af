// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh (base class).
package com.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header line and the refreshable view. There is no pull gesture:
 * refreshing starts from doPullRefreshing, and loading more from the subclass (scroll to the end
 * or a click on its footer). Both end in the listener set with setOnRefreshListener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mHeaderView;
	private final T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullDownRefreshing = false;
	private boolean mPullUpRefreshing = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderView.setPadding(pad, pad, pad, pad);
		mHeaderView.setText("正在刷新...");
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** Builds the wrapped view (a ListView for PullToRefreshListView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mPullDownRefreshing;
	}

	public boolean isPullLoading() {
		return mPullUpRefreshing;
	}

	/** Shows the refreshing header and, after delayMillis, asks the listener for fresh data. */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/** The caller has its fresh data: hide the refreshing header. */
	public void onPullDownRefreshComplete() {
		mPullDownRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	/** The caller has its next page (or gave up): loading may start again. */
	public void onPullUpRefreshComplete() {
		mPullUpRefreshing = false;
		onLoadingStateChanged(false);
	}

	/** Every explicit call reaches the listener, so a refresh asked for after a filter change is never lost. */
	protected void startRefreshing() {
		mPullDownRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	protected void startLoading() {
		if (mPullUpRefreshing || mPullDownRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		onLoadingStateChanged(true);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** Lets the subclass show or hide its loading footer. */
	protected void onLoadingStateChanged(boolean loading) {
	}
}
