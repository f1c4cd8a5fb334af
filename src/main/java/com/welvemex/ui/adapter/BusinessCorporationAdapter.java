/*
 * List adapter that shows the area name of each HotCbdBean in a single text view, reusing rows
 * through a ViewHolder stored as the view's tag.
 */
package com.welvemex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.ui.bean.HotCbdBean;

public class BusinessCorporationAdapter extends AdapterBase<HotCbdBean> {

	private Context mContext;

	public BusinessCorporationAdapter(Context context) {
		mContext = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotbusiness_are, null);
			viewHolder.hotbusiness_Tv = (TextView) convertView.findViewById(R.id.hotbusiness_Tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HotCbdBean hotCbdBean = getList().get(position);
		// The name is set on every bind with no blank check, so recycled text is always
		// overwritten.
		viewHolder.hotbusiness_Tv.setText(hotCbdBean.getArea_name());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView hotbusiness_Tv;
	}

}
