/*
 * Fills a grid of order categories, each a title shown with an icon. The title and icon for a cell
 * are taken from the same index of two fixed parallel arrays. When flightIsOnline is false, the
 * count comes out one short, so the final array entry is never asked for and never drawn.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

import java.util.Arrays;

public class PersonalCenterInfoAdpater extends BaseAdapter {

	/**
	 * The titles and drawableID arrays are index-aligned, so a new entry must go into both at the
	 * same position. The last slot is the one getCount drops when flightIsOnline is false.
	 */
	private final String[] titles = new String[] { "商城", "闪店付", "预订", "酒店", "电影票", "票管家", "飞机票订单" };
	private final int[] drawableID = new int[] { R.drawable.store_order_icon,
			R.drawable.icon_fasterpay_ticket, R.drawable.icon_yuding_order,
			R.drawable.icon_hotel_order, R.drawable.icon_movie_order,
			R.drawable.icon_tickets_order, R.drawable.icon_passenger_ticket };

	Context context;
	private final LayoutInflater inflater;

	private final boolean flightIsOnline;

	public PersonalCenterInfoAdpater(Context context, boolean flightIsOnline) {
		this.context = context;
		this.flightIsOnline = flightIsOnline;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// In the offline case the count is the length of a copy of titles[0..length-1). With 7
		// titles that is 6, so only positions 0–5 are bound.
		return flightIsOnline ? titles.length : Arrays.copyOfRange(titles, 0,
				titles.length - 1).length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, not the title or the icon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_gridview_personcenterinfo, null);
			viewHolder.tv = ((TextView)convertView.findViewById(R.id.item_Tv));
			viewHolder.iv = ((ImageView)convertView.findViewById(R.id.item_Iv));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Indexes both arrays with the position directly, which relies on the count never going
		// past either array's length.
		viewHolder.tv.setText(titles[position]);
		viewHolder.iv.setImageResource(drawableID[position]);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
