// Stand-in for the pull-to-refresh library the app carried as com.android.pulltorefresh2 (header/footer label).
package com.android.pulltorefresh2;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The line above or below the refreshable view that tells the refresh state. */
public class LoadingLayout extends TextView {

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mPullLabel = pullLabel;
		mReleaseLabel = releaseLabel;
		mRefreshingLabel = refreshingLabel;
		setText(pullLabel);
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		reset();
	}

	/** Kept for the callers; with no pull gesture the "release" state is never reached. */
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	void reset() {
		setText(mPullLabel);
	}

	void refreshing() {
		setText(mRefreshingLabel);
	}
}
