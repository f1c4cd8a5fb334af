/*
 * Shows each hot-search keyword as a single text cell in a grid, one list string per cell.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;

/**
 * 热门搜索 adapter
 */
public class SearchGridViewAdapter extends AdapterBase{
	private Context context;

	public SearchGridViewAdapter(Context context) {
		this.context = context;

	}

	private class ViewHolder {
		TextView textView;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_hotsearch,
					null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.search_hot_Tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The list is unchecked, so its elements must be Strings for this cast.
		String hot_text = (String) getList().get(position);
		viewHolder.textView.setText(hot_text);
		return convertView;
	}

}
