/*
 * Supplies row views for a list of String items, using the item_listview_resverationdetail_comment
 * layout. When no recycled view is passed, getExView inflates the layout, looks up the username,
 * time and content TextViews once, and keeps them in a ViewHolder set as the view's tag; a
 * recycled view hands its holder back through getTag.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;

public class ResverationDetailCommentListAdapter extends AdapterBase<String> {
	private Context mContext;

	public ResverationDetailCommentListAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_resverationdetail_comment, null);

			viewHolder = new ViewHolder();
			viewHolder.reservationdetail_comment_username_Tv = (TextView) convertView
					.findViewById(R.id.reservationdetail_comment_username_Tv);
			viewHolder.reservationdetail_comment_time_Tv = (TextView) convertView
					.findViewById(R.id.reservationdetail_comment_time_Tv);
			viewHolder.reservationdetail_comment_content_Tv = (TextView) convertView
					.findViewById(R.id.reservationdetail_comment_content_Tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;

	}

	/**
	 * Maps null to a fixed placeholder text and returns any other string, including an empty one,
	 * unchanged.
	 */
	private String checkIsNull(String str) {
		if (str == null) {
			return "暂无";
		}
		return str;
	}

	class ViewHolder {
		TextView reservationdetail_comment_username_Tv, reservationdetail_comment_time_Tv,
				reservationdetail_comment_content_Tv;
	}

}
