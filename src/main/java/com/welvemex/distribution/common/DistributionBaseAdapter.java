package com.welvemex.distribution.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter of the distribution screens: rows of one layout, filled by convertView through a
 * ViewHolder. It shows the very list it is given, so the screen may clear it or read it by
 * position; appendList adds a page to it.
 */
public abstract class DistributionBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected int mLayoutId;

	public DistributionBaseAdapter(Context context, List<T> list, int layoutId) {
		this.mContext = context;
		this.mList = list;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getInstance(mContext, convertView, parent, mLayoutId);
		convertView(holder, position);
		return holder.getConvertView();
	}

	/**
	 * Fills the row of the given position.
	 */
	public abstract void convertView(ViewHolder holder, int position);

	/**
	 * Adds the rows to the shown list; null is ignored.
	 */
	public void appendList(List<T> list) {
		if (list == null) {
			return;
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
