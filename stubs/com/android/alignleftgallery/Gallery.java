// Stand-in for the align-left Gallery (com.android.alignleftgallery): items in a row from the left edge.
package com.android.alignleftgallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

/**
 * Lays every adapter item out in one horizontal row that starts at the left edge and scrolls
 * sideways. A tap selects the item and reports it to the OnItemClickListener.
 */
public class Gallery extends AdapterView<SpinnerAdapter> {

	private final LinearLayout mRow;
	private SpinnerAdapter mAdapter;
	private int mSpacing;
	private float mUnselectedAlpha = 0.5f;
	private int mSelectedPosition = 0;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public Gallery(Context context) {
		this(context, null);
	}

	public Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mSelectedPosition = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	/** Space in pixels between items. */
	public void setSpacing(int spacing) {
		mSpacing = spacing;
		fillRow();
	}

	/** Alpha of the items other than the selected one. */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		updateAlpha();
	}

	/** Vertical placement of the items in the row (the row always starts at the left). */
	public void setGravity(int gravity) {
		mRow.setGravity(Gravity.LEFT | (gravity & Gravity.VERTICAL_GRAVITY_MASK));
	}

	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void fillRow() {
		mRow.removeAllViews();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			final View child = mAdapter.getView(i, null, mRow);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			LinearLayout.LayoutParams rowLp = lp == null
					? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
					: new LinearLayout.LayoutParams(lp.width, lp.height);
			rowLp.leftMargin = i == 0 ? 0 : mSpacing;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectedPosition = position;
					updateAlpha();
					performItemClick(child, position, mAdapter.getItemId(position));
				}
			});
			mRow.addView(child, rowLp);
		}
		updateAlpha();
	}

	private void updateAlpha() {
		for (int i = 0; i < mRow.getChildCount(); i++) {
			mRow.getChildAt(i).setAlpha(i == mSelectedPosition ? 1.0f : mUnselectedAlpha);
		}
	}
}
