// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh2 (base class).
package com.android.pulltorefresh2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Header line, the refreshable view (in a FrameLayout) and a footer line. No pull gesture:
 * refreshing from the start comes from doPullDownRefreshing; loading from the end (Mode.BOTH)
 * from the subclass or a tap on the footer.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final FrameLayout mRefreshableViewWrapper;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mLayoutBuilt;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mHeaderLayout.setVisibility(View.GONE);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
		mFooterLayout.setVisibility(View.GONE);
		mFooterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startPullUpRefreshing();
			}
		});
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLayoutBuilt = true;
	}

	/** Children from the layout file go into the refreshable view (e.g. the ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mLayoutBuilt && mRefreshableView instanceof ViewGroup
				&& !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** The FrameLayout around the refreshable view, where an empty view can go. */
	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	public void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) {
			mFooterLayout.setVisibility(mode == Mode.BOTH ? View.VISIBLE : View.GONE);
		}
	}

	public Mode getMode() {
		return mMode;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the refreshing header and asks the listener for fresh data. */
	public void doPullDownRefreshing() {
		mRefreshing = true;
		mFooterLayout.setVisibility(View.GONE);
		mHeaderLayout.refreshing();
		mHeaderLayout.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/** Loads from the end when the mode allows it and nothing is loading. */
	protected void startPullUpRefreshing() {
		if (mRefreshing || mMode != Mode.BOTH) {
			return;
		}
		mRefreshing = true;
		mFooterLayout.refreshing();
		mFooterLayout.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.setVisibility(View.GONE);
		mHeaderLayout.reset();
		mFooterLayout.reset();
		mFooterLayout.setVisibility(mMode == Mode.BOTH ? View.VISIBLE : View.GONE);
	}
}
