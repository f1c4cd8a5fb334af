/*
 * Adapts the first-level VarietyBean list to rows that show each entry's first type name. It reads
 * the caller's list directly and tags every row with its position.
 */
package com.welvemex.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.mall.bean.VarietyBean;

import java.util.ArrayList;
import java.util.List;

public class MallFirstAdapter extends BaseAdapter{
	/**
	 * The empty list is replaced by the constructor argument, so the adapter shares the caller's
	 * list rather than a copy.
	 */
	private List<VarietyBean> varietyBeans = new ArrayList<VarietyBean>();
	private Context context;
	public MallFirstAdapter(Context context,List<VarietyBean> varietyBeans){
		this.context = context;
		this.varietyBeans = varietyBeans;
	}
	@Override
	public int getCount() {
		return varietyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return varietyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A new row is inflated on every call and convertView is not reused.
		 LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_mall_first_menu, parent, false);
		 TextView first_menu_tv = (TextView) view.findViewById(R.id.first_menu_tv);
		 view.setTag(position);
		 if(varietyBeans!=null){
			 first_menu_tv.setText(varietyBeans.get(position).getFirst_type_name());
		 }
		 return view;
	}

}
