/*
 * Shows a list of strings as popup rows, marks the row whose text matches the last chosen entry,
 * and reports taps. Each row carries its position as a view tag. The one click listener built in
 * init reads that tag and updates the selection through setSelectedPosition. It then calls a
 * registered item listener if one is set, and posts a message with what 1 and the index under
 * "selIndex" to the handler passed in.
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
import java.util.List;

public class TheaterListRightPopAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list reference, so later changes to that
	 * list appear after notifyDataSetChanged.
	 */
	private List<String> list = new ArrayList<String>();

	private Activity activity = null;

	private Handler handler;

	// 被选中的索引
	private int selectedPos = -1;

	//弹出窗口中选择的区域文本
	private String selectedText = "";

	//监听器
	private View.OnClickListener onClickListener;

	//列表项被点击时的监听器
	private OnItemClickListener mOnItemClickListener;

	public TheaterListRightPopAdapter(Activity activity, Handler handler, List<String> mSelectAreaList) {
		this.activity = activity;
		this.handler = handler;
		this.list = mSelectAreaList;
		// Runs after the fields are assigned because the listener it builds posts to handler.
		init();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private void init() {
		onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) { //不为空
					//调用回调函数click事件
					mOnItemClickListener.onItemClick(v, selectedPos);
				}

				//向主界面发送点中事件
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("selIndex", selectedPos);
				msg.setData(b);
				msg.what = 1;
				handler.sendMessage(msg);
			}

		};
	}

	/**
	 * 设置选中的条目
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		// Positions at or past the end of the list are ignored and leave the previous selection in
		// place. A valid position stores that row's text and redraws every row.
		if (list != null) {
			if (position < list.size()) {
				selectedPos = position;
				selectedText = list.get(position).toString();
				notifyDataSetChanged();
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each row's
		// highlight is set from scratch.
		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_options_item, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.shop_area_rl);
		TextView textView = (TextView) view.findViewById(R.id.item_text_tv);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_selector_iv);
		view.setTag(position);
		String mString = list.get(position).toString();
		textView.setText(list.get(position).toString());

		// Rows are matched by text, not position, so when two entries have equal text both rows
		// are marked.
		if (selectedText!=null && selectedText.equals(mString)) {
			imageView.setVisibility(View.VISIBLE);
			rl.setBackgroundColor(activity.getResources().getColor(R.color.bg_searche_pressed));
		} else {
			imageView.setVisibility(View.GONE);
			rl.setSelected(false);
		}

		view.setOnClickListener(onClickListener);
		return view;
	}

	/**
	 * 接口回调，列表项目被点击事件
	 *
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
