/*
 * Adapts the children of one first-level VarietyBean, chosen by position at construction, to grid
 * cells that show each child's second type name. getItem returns the ChildsBean itself, which the
 * grid's click listener reads.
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

import java.util.List;

public class MallSecondAdapter extends BaseAdapter{
	private Context context;
	List<VarietyBean.ChildsBean> childsBean = null;
	public MallSecondAdapter(Context context,List<VarietyBean> varietyBeans,int second_position){
		this.context = context;
		VarietyBean varietyBean = varietyBeans.get(second_position);
		// When the chosen entry has no child list the field stays null.
		if(varietyBean.getChilds()!=null){
			childsBean = varietyBean.getChilds();	
		}
	}
	@Override
	public int getCount() {
		return childsBean.size();
	}

	@Override
	public Object getItem(int position) {
		return childsBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh cell and tags it with its position.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_mall_second, parent, false);
		TextView second_menu_tv = (TextView) view.findViewById(R.id.second_menu_tv);
		view.setTag(position);
		if(childsBean!=null){
			second_menu_tv.setText(childsBean.get(position).getSecond_type_name());
		}
		return view;
	}
	public void clear(){
		// Empties the list that getChilds returned.
		childsBean.clear();
	}
	

}
