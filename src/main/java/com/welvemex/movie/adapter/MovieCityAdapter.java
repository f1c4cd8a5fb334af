package com.welvemex.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieCityBean;

import java.util.List;

/**
 * Movie city rows grouped by sortLetters (定位城市 first, then A-Z); the group title is shown above
 * the first row of each group. Same rows as the app city list (item_select_city).
 */
public class MovieCityAdapter extends BaseAdapter {

	private Context mContext;
	private List<MovieCityBean> list;

	public MovieCityAdapter(Context mContext, List<MovieCityBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Shows the given list from now on (the full list or the filtered one).
	 */
	public void updateListView(List<MovieCityBean> list) {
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
			holder.cityName_Tv = (TextView) convertView.findViewById(R.id.cityName_Tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MovieCityBean city = list.get(position);
		String letters = city.getSortLetters() == null ? "" : city.getSortLetters();
		String previous = position == 0 ? null : list.get(position - 1).getSortLetters();
		if (position == 0 || !letters.equals(previous)) {
			holder.catalog_Tv.setVisibility(View.VISIBLE);
			holder.catalog_Tv.setText(letters);
		} else {
			holder.catalog_Tv.setVisibility(View.GONE);
		}
		holder.cityName_Tv.setText(city.getCityName());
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

	private static final class ViewHolder {
		TextView catalog_Tv;
		TextView cityName_Tv;
	}
}
