/*
 * Adapter for a popup list of range options that marks the selected string and reports taps. Each
 * row carries its position as its tag. One shared click listener reads that tag, updates the
 * selection, calls the optional OnItemClickListener, and sends the Handler a message with what=1
 * and the index under "selIndex".
 */
package com.welvemex.ui.adapter;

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

public class AroundRangePopAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by the caller's list, which is kept by reference, so later
	 * changes by the caller show up here.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private Activity activity = null;
	/**
	 * -1 means nothing is selected. getView highlights rows by comparing selectedText, not this
	 * index.
	 */
	private int selectedPos = -1;
	private String selectedText = "";
	private Handler handler;
	private View.OnClickListener onClickListener;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {

		void onItemClick(View view, int position);
	}

	public AroundRangePopAdapter(Activity activity, Handler handler,
			ArrayList<String> mSelectRangeList) {

		super();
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void init() {

		onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				// getView sets each row's tag to its Integer position, which this cast reads back.
				selectedPos = (Integer) view.getTag();
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", selectedPos);
				msg.setData(data);
				msg.what = 1;
				// The handler is used without a null check, so the constructor must be given one.
				handler.sendMessage(msg);

			}
		};
	}

	/**
	 * set selected position
	 * 
	 * @param pos
	 */
	public void setSelectedPosition(int pos) {
		// A position at or past the end is ignored. Callers must pass a value of 0 or more.
		if (list != null && pos < list.size()) {
			selectedPos = pos;
			selectedText = list.get(selectedPos).toString();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Inflates a new row on every call and ignores the recycled view, so the tag and listener
		// are always set on a fresh view.
		view = LayoutInflater.from(activity).inflate(
				R.layout.popupwindow_options_item, null);
		RelativeLayout rl = (RelativeLayout) view
				.findViewById(R.id.shop_area_rl);
		TextView textView = (TextView) view.findViewById(R.id.item_text_tv);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_selector_iv);

		view.setTag(position);
		String mString = list.get(position).toString();
		textView.setText(mString);

		// Selection is matched by string equality, so options with the same text are all
		// highlighted together.
		if (selectedText != null && selectedText.equals(mString)) {
			imageView.setVisibility(View.VISIBLE);
			rl.setBackgroundColor(activity.getResources().getColor(R.color.bg_searche_pressed));
		} else {
			imageView.setVisibility(View.GONE);
			rl.setSelected(false);
		}
		view.setOnClickListener(onClickListener);

		return view;
	}

}
