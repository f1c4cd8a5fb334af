/*
 * Renders the second-level filter list, where each row shows a child category's name. The selected
 * row is found by comparing each row's category id with the stored selected id, not by its
 * position. A row click reads the row's position from its view tag and stores that position and
 * its id through setSelectedPosition, which redraws the list. The click is then forwarded to the
 * registered OnItemClickListener.
 */
package com.welvemex.hotel.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.CatalogChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的二级列表item适配器
 *
 */

public class HotelExpandSecondAdapter extends ArrayAdapter<CatalogChildBean> {
	private Context mContext;
	private List<CatalogChildBean> mListData = new ArrayList<CatalogChildBean>();
	/**
	 * -1 means nothing is selected; getSelectedPosition also reports -1 when this value is at or
	 * past the list size.
	 */
	private int selectedPos = -1;
	/**
	 * Category id of the selected item; getView compares every row's id against it, so each row
	 * whose id matches is drawn as selected.
	 */
	private String selectedText = "";
	private int normalDrawbleId;
	private android.graphics.drawable.Drawable selectedDrawble;
	private float textSize;
	private View.OnClickListener onClickListener;


	/**
	 *
	 * @param context
	 * @param mListData  数据源
	 * @param textViewResourceId  选中图标
	 * @param normalDrawbleId    未选中图标
	 */
	public HotelExpandSecondAdapter(Context context,
			List<CatalogChildBean> mListData, int textViewResourceId,
			int normalDrawbleId) {
		super(context, textViewResourceId, mListData);
		this.mContext = context;
		this.mListData = mListData;
		this.selectedDrawble = mContext.getResources().getDrawable(
				textViewResourceId);
		this.normalDrawbleId = normalDrawbleId;
		init();
	}

	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the row position set in getView; selection is stored and redrawn
				// before the external listener sees the click.
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}

			}
		};
	}

	/**
	 * 设置当前选中的位置
	 * 
	 * @param pos
	 */
	public void setSelectedPosition(int pos) {
		// Any negative pos clears the selection and redraws, while a pos at or past the end
		// returns early and leaves the previous selection untouched.
		if(pos<0){
            this.selectedPos = -1;
            this.selectedText = "";
            notifyDataSetChanged();
        }else{
			if (mListData == null || pos >= mListData.size()) {
				return;
			}
			this.selectedPos = pos;
			this.selectedText = mListData.get(pos).getCategoreId();
			notifyDataSetChanged();
		}
	}

	/**
	 * Changes state without notifyDataSetChanged, so rows only reflect it after some later redraw;
	 * a pos at or past the end still stores the position but keeps the previous id, so
	 * highlighting follows the old id.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		this.selectedPos = pos;
		if (mListData != null && this.selectedPos >= 0&& pos < mListData.size()) {
			this.selectedText = mListData.get(pos).getCategoreId();
		} else if (this.selectedPos < 0) {
			this.selectedText = null;
		}
	}

	/**
	 * 获取当前的选中位置
	 * 
	 * @return
	 */
	public int getSelectedPosition() {
		// Guards against a stored position left over after the list shrank.
		if (mListData == null || selectedPos >= mListData.size()) {
			return -1;
		}
		return selectedPos;
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		textSize = size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.popupwindow_hotel_second_adapter_item, parent,false);
		TextView popup_selected_Tv = (TextView) view.findViewById(R.id.popup_selected_Tv);
		ImageView popup_selected_Iv = (ImageView) view.findViewById(R.id.popup_selected_Iv);
		// Read back by the shared click listener to learn which row was pressed.
		view.setTag(position);
		String mString = "";
		String categoreName="";
		if (mListData != null && position < mListData.size()) {
			mString = mListData.get(position).getCategoreId();
			categoreName=mListData.get(position).getCategoreName();
		}
		popup_selected_Tv.setText(categoreName);
		// A matching row gets red text and a selected image state; all others are reset to black
		// and unselected.
		if (selectedText != null && selectedText.equals(mString)) {
			popup_selected_Iv.setSelected(true);
			popup_selected_Tv.setTextColor(mContext.getResources().getColor(R.color.red));
		} else {
			popup_selected_Iv.setSelected(false);
			popup_selected_Tv.setTextColor(Color.BLACK);
		}
		view.setOnClickListener(onClickListener);
		return view;
	}

	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

}
