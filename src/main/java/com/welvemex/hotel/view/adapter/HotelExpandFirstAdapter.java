/*
 * A single-choice list of first-level filter categories. getView builds a new row for each
 * position, shows the CatalogParentBean name, and highlights the row whose index equals
 * selectedPos with the selected drawable and red text. Each row stores its position as a tag. The
 * one shared click listener reads that tag, stores it, redraws through setSelectedPosition, then
 * passes the tap on to the registered OnItemClickListener.
 */
package com.welvemex.hotel.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.CatalogParentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的一级列表item适配器. The selected row gets the selected background, the others the normal
 * one; a tap selects the row and is passed to the OnItemClickListener.
 */
public class HotelExpandFirstAdapter extends BaseAdapter {
	private Context mContext;
	private List<CatalogParentBean> mListData = new ArrayList<CatalogParentBean>();
	/**
	 * -1 means no row is highlighted until a tap or a call to setSelectedPosition.
	 */
	private int selectedPos = -1;
	private int selectedDrawbleId;
	private int normalDrawbleId;
	/**
	 * 0 means the layout's own text size is kept, because getView applies it only when it is
	 * greater than 0.
	 */
	private float textSize;
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * @param context
	 * @param mListData 数据源
	 * @param selectedDrawbleId 选中背景
	 * @param normalDrawbleId 未选中背景
	 */
	public HotelExpandFirstAdapter(Context context, List<CatalogParentBean> mListData, int selectedDrawbleId,
			int normalDrawbleId) {
		this.mContext = context;
		this.mListData = mListData;
		this.selectedDrawbleId = selectedDrawbleId;
		this.normalDrawbleId = normalDrawbleId;
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getView set this tag to the row position as an Integer. It is always a valid
				// index, so the bounds check that follows passes.
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	/**
	 * 设置当前选中的位置; a position outside the list is ignored.
	 */
	public void setSelectedPosition(int pos) {
		if (mListData != null && pos >= 0 && pos < mListData.size()) {
			selectedPos = pos;
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置字体大小 (sp)
	 */
	public void setTextSize(float size) {
		// Nothing is redrawn here. Rows already built keep the old size until the list is drawn
		// again, for example by setSelectedPosition.
		textSize = size;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every call inflates a fresh row, so the tag and listener
		// always belong to that position.
		View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_hotel_first_adapter_item, parent, false);
		TextView popup_first_Tv = (TextView) view.findViewById(R.id.popup_first_Tv);
		// The shared click listener reads this tag to learn which row was tapped.
		view.setTag(position);
		popup_first_Tv.setText(mListData.get(position).getCategoreName());
		if (textSize > 0) {
			popup_first_Tv.setTextSize(textSize);
		}
		// Example: after a tap on row 2, selectedPos is 2, so only row 2 gets the selected
		// background and red text and every other row is drawn black.
		if (position == selectedPos) {
			view.setBackgroundResource(selectedDrawbleId);
			popup_first_Tv.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			view.setBackgroundResource(normalDrawbleId);
			popup_first_Tv.setTextColor(Color.BLACK);
		}
		view.setOnClickListener(onClickListener);
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}
}
