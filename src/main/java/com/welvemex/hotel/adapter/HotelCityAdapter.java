package com.welvemex.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.city.HotelCityDataEntity;

import java.util.List;

/**
 * Hotel city rows grouped by sortLetters (定位城市, 热门城市, then A-Z). The group title is shown
 * above the first row of each group.
 */
public class HotelCityAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotelCityDataEntity> list;

	public HotelCityAdapter(Context mContext, List<HotelCityDataEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Shows the given list from now on (the screen passes its new city list).
	 */
	public void updateListView(List<HotelCityDataEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null);
			holder = new ViewHolder();
			holder.catalog_Tv = (TextView) convertView.findViewById(R.id.catalog_Tv);
			holder.city_name_Tv = (TextView) convertView.findViewById(R.id.cityName_Tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelCityDataEntity city = list.get(position);
		String letters = city.getSortLetters() == null ? "" : city.getSortLetters();
		// the title goes above the first row of its group only
		if (position == 0 || !letters.equals(nullToEmpty(list.get(position - 1).getSortLetters()))) {
			holder.catalog_Tv.setVisibility(View.VISIBLE);
			holder.catalog_Tv.setText(letters);
		} else {
			holder.catalog_Tv.setVisibility(View.GONE);
		}
		holder.city_name_Tv.setText(city.getCityName());
		return convertView;
	}

	/**
	 * Position of the first row whose sortLetters starts with the given letter, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0 && Character.toUpperCase(sortStr.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private static final class ViewHolder {
		TextView catalog_Tv;
		TextView city_name_Tv;
	}
}
