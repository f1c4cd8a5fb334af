/*
 * Shows each string of the AdapterBase list as one text row. AdapterBase hands row building to
 * getExView.
 */
package com.welvemex.issuediscount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;

/**
 * 优惠条件: one row per favorable-terms text.
 */
public class FavorableTermsAdapter extends AdapterBase<String> {

	private Context mContext;

	public FavorableTermsAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// A recycled row is reused and only its text is replaced. No holder is kept, so the
		// TextView is looked up on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorable_terms, parent, false);
		}
		textView = (TextView) convertView.findViewById(R.id.favorable_terms_Tv);
		textView.setText(getList().get(position));
		return convertView;
	}
}
