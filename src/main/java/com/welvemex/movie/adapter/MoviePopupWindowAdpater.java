/*
 * Backs a drop-down list of plain strings, marking the chosen entry with a check icon and a
 * pressed background. Each row carries its position as its tag and shares the one click listener
 * created in init. A click records that position, refreshes the list through setSelectedPosition,
 * calls the optional OnItemClickListener, and posts message what=1 with the index under selIndex
 * to the Handler passed to the constructor. The constructor keeps the caller's list itself, so
 * later changes to it appear after notifyDataSetChanged.
 */
package com.welvemex.movie.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;

import java.util.ArrayList;

/**
 * 影片下拉选项适配器
 * 
 */
public class MoviePopupWindowAdpater extends BaseAdapter {
	private ArrayList<String> list = new ArrayList<String>();
	private Activity activity = null;
	/**
	 * -1 means nothing has been chosen yet. getView highlights rows by comparing against
	 * selectedText, so every row whose string equals the chosen one is marked, duplicates
	 * included.
	 */
	private int selectedPos = -1;
	private String selectedText = "";
	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;
	private Handler handler;

	public MoviePopupWindowAdpater(Activity activity, Handler handler,
			ArrayList<String> mSelectRangeList) {
		this.activity = activity;
		this.handler = handler;
		this.list = mSelectRangeList;
		init();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	private void init() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();

				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
				// 发送一个消息
				Message msg = new Message();
				Bundle mBundle = new Bundle();
				mBundle.putInt("selIndex", selectedPos); // 传递选择的位置
				msg.setData(mBundle); // mes利用Bundle传递数据
				msg.what = 1; // 标志消息类型
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * 设置选择的position
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		// A position equal to or beyond the list size is ignored, which leaves the previous
		// selection in place and skips the refresh.
		if (list != null && position < list.size()) {
			selectedPos = position;
			selectedText = list.get(position).toString();
			notifyDataSetChanged();
		}
	}

	/**
	 * 点击事件接口
	 * 
	 */
	public interface OnItemClickListener {
		public void onItemClick(View v, int position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Every call inflates a new row and never reuses convertView. That is why the else branch
		// only clears the selection: a pressed background from an earlier row cannot carry over.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_movie_item, null);
		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.shop_area_rl);
		TextView shop_area_tv = (TextView) convertView
				.findViewById(R.id.item_text_tv);

		ImageView shop_area_iv = (ImageView) convertView
				.findViewById(R.id.item_selector_iv);

		convertView.setTag(position);

		String mString = list.get(position).toString();

		// 给内容赋值
		shop_area_tv.setText(mString);

		
		if (selectedText != null && selectedText.equals(mString)) {
			shop_area_iv.setVisibility(View.VISIBLE);
			rl.setBackgroundColor(activity.getResources().getColor(
					R.color.bg_searche_pressed));

		} else {
			shop_area_iv.setVisibility(View.GONE);
			rl.setSelected(false);
		}
		convertView.setOnClickListener(onClickListener);

		return convertView;
	}

}
