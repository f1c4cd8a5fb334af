/*
 * List adapter that shows promotions from FavorableInfoBean items: activity name, original price,
 * activity price and discount, each in its own text view. Rows are reused through a ViewHolder
 * tag, and every field is rewritten on each bind.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.FavorableInfoBean;

public class BusinessFavorableInfoAdapter extends AdapterBase<FavorableInfoBean> {

	private Context mContext;

	public BusinessFavorableInfoAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			// Views are looked up only when a row is first inflated; later binds reuse them
			// through the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_favorableinfo, null);
			viewHolder = new ViewHolder();
			viewHolder.active_name_Tv = (TextView)convertView.findViewById(R.id.active_name_Tv);
			viewHolder.ori_price_Tv = (TextView)convertView.findViewById(R.id.ori_price_Tv);
			viewHolder.active_price_Tv = (TextView)convertView.findViewById(R.id.active_price_Tv);
			viewHolder.discount_Tv = (TextView)convertView.findViewById(R.id.discount_Tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The item comes from AdapterBase's list at the given position.
		FavorableInfoBean favorableInfoBean = getList().get(position);
		String active_name = favorableInfoBean.getActive_name();
		String ori_price = favorableInfoBean.getOri_price();
		String active_price = favorableInfoBean.getActive_price();
		String discount = favorableInfoBean.getDiscount();
		
		// Each field is set only when non-blank. A blank value clears the recycled row's previous
		// text.
		if (!StringUtils.isBlank(active_name)) {
			viewHolder.active_name_Tv.setText(active_name);
		} else {
			viewHolder.active_name_Tv.setText("");
		}
		if (!StringUtils.isBlank(ori_price)) {
			viewHolder.ori_price_Tv.setText(ori_price);
		} else {
			viewHolder.ori_price_Tv.setText("");
		}
		if (!StringUtils.isBlank(active_price)) {
			viewHolder.active_price_Tv.setText(active_price);
		} else {
			viewHolder.active_price_Tv.setText("");
		}
		if (!StringUtils.isBlank(discount)) {
			// Shown exactly as received, with no number formatting, so "8.5" appears as 8.5.
			viewHolder.discount_Tv.setText(discount);
		} else {
			viewHolder.discount_Tv.setText("");
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView active_name_Tv;
		TextView ori_price_Tv;
		TextView active_price_Tv;
		TextView discount_Tv;
	}


}
