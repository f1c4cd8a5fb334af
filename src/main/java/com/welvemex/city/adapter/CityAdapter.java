/*
 * Backs a list of CityDataEntity rows, each shown as a city name with a group title above the
 * first row of its group. The group key is the upper-cased first character of the sort letters.
 * getView asks getSectionForPosition for a row's key and shows the title only when
 * getPositionForSection finds that row first with the same key. Only the first matching row gets a
 * title, so a group sits under one title only when the list keeps its rows together.
 */
package com.welvemex.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvemex.common.db.CityDataEntity;
import com.welvemex.coupon.activity.R;

import java.util.List;

/**
 * 城市列表: a section title (the sort letter, or 定位城市/历史搜索/热门城市) above the first row of
 * each group
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private List<CityDataEntity> list = null;
	private Context mContext;

	public CityAdapter(Context mContext, List<CityDataEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 数据变化时更新ListView
	 */
	public void updateListView(List<CityDataEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final CityDataEntity mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params from the item root are not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_select_city, null);
			viewHolder.cityName_Tv = (TextView) view.findViewById(R.id.cityName_Tv);
			viewHolder.catalog_Tv = (TextView) view.findViewById(R.id.catalog_Tv);
			// The holder caches both views so recycled rows skip findViewById.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// the first row of a group shows the group title
		int section = getSectionForPosition(position);
		// A row with empty sort letters gets section 0, which getPositionForSection never matches,
		// so it shows no title. Each call scans from the top until the first match.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog_Tv.setVisibility(View.VISIBLE);
			// The title shows the full sortLetters text, not just its first character.
			viewHolder.catalog_Tv.setText(mContent.getSortLetters());
		} else {
			viewHolder.catalog_Tv.setVisibility(View.GONE);
		}
		viewHolder.cityName_Tv.setText(mContent.getCityName());
		return view;
	}

	final static class ViewHolder {
		TextView catalog_Tv;
		TextView cityName_Tv;
	}

	/**
	 * 某行所属分组: the first character of its sort letters, upper-cased
	 */
	@Override
	public int getSectionForPosition(int position) {
		String sortLetters = list.get(position).getSortLetters();
		if (sortLetters == null || sortLetters.length() == 0) {
			return 0;
		}
		// Returns the character code, e.g. sort letters "b" give 'B' = 66.
		return sortLetters.toUpperCase().charAt(0);
	}

	/**
	 * 分组首次出现的位置, -1 when no row belongs to it
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr == null || sortStr.length() == 0) {
				continue;
			}
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is returned; only the two position mappings are used by getView.
		return null;
	}
}
