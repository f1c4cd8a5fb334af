/*
 * Shows saved search keywords with a delete icon on each row. A tap on the icon removes that
 * keyword from the adapter's list, passes the removed text to the registered DeleteListener and
 * refreshes the list.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;

/**
 * 搜索历史adapter
 * 
 */
public class SearchHistoryAdapter extends AdapterBase {

	private Context context;
	private DeleteListener delteListener;

	public SearchHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_listview_search_history, null);
			viewHolder.historyText = ((TextView) convertView
					.findViewById(R.id.history_key_Tv));
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.delete_Iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String historyText = (String) getList().get(position);
		viewHolder.historyText.setText(historyText);
		// A new click listener replaces the old one on every bind, so a recycled row's icon always
		// acts on the position it currently shows.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entry is removed from the list before the listener is told and before the
				// refresh. As a result the listener receives the removed text, and the rebind that
				// follows sees positions that have already shifted.
				String deleteStr = (String) getList().remove(position);
				delteListener.delete(deleteStr);
				SearchHistoryAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * The listener must be registered before any delete icon is tapped, because onClick calls it
	 * without a check.
	 */
	public void setOnDeleteTextlistener(DeleteListener listener) {
		delteListener = listener;
	}

	public interface DeleteListener {
		public void delete(String deleteText);
	}

	class ViewHolder {
		TextView historyText;
		ImageView delete;
	}
}
