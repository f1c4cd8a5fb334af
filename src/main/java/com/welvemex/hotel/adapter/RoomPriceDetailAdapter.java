/*
 * Binds each daily price to a cell inflated from item_gridview_room_price and reuses recycled
 * cells through a ViewHolder kept in the view's tag. The list passed in is shown as is, with no
 * copy and no sorting, so cells follow the list order.
 */
package com.welvemex.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelRoomDailyPrice;

import java.util.List;

/**
 * Grid cells of the booking price popup: one night's date and price each.
 */
public class RoomPriceDetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotelRoomDailyPrice> mList;

	public RoomPriceDetailAdapter(Context context, List<HotelRoomDailyPrice> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid asks for no items and getItem is never
		// reached.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because the prices carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh cell stores its holder in its tag; a recycled cell reads it back instead of
		// searching the views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_room_price, null);
			holder = new ViewHolder();
			holder.price_date_Tv = (TextView) convertView.findViewById(R.id.price_date_Tv);
			holder.price_value_Tv = (TextView) convertView.findViewById(R.id.price_value_Tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelRoomDailyPrice price = mList.get(position);
		holder.price_date_Tv.setText(StringUtils.nullStrToEmpty(price.getDate()));
		// The yuan sign is always shown, even when the price text is empty.
		holder.price_value_Tv.setText("￥" + StringUtils.nullStrToEmpty(price.getPrice()));
		return convertView;
	}

	private static final class ViewHolder {
		TextView price_date_Tv;
		TextView price_value_Tv;
	}
}
