/*
 * Binds exit records to list rows showing each record's join time and quit time. Each row view is
 * inflated once, its TextViews are cached in a ViewHolder stored as the view's tag, and recycled
 * rows reuse that holder.
 */
package com.welvemex.dividend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.bean.DividendExitBean;

/**
 * 分红中心_退出页面适配器
 */
public class DividendExitAdapter extends AdapterBase<DividendExitBean> {

	private Context context;
	
	public DividendExitAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		DividendExitBean dividendExitBean = getList().get(position);
		ViewHolder holder = null;
        if (convertView == null) {
        	// Inflating with a null parent means the row layout's root layout parameters are not
        	// applied.
        	convertView = LayoutInflater.from(context).inflate(R.layout.listview_dividend_exit, null);
        	holder = new ViewHolder();
        	
        	holder.join_time = (TextView)convertView.findViewById(R.id.join_time_tv);
        	holder.quite_time = (TextView)convertView.findViewById(R.id.quite_time_tv);
        	
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous record's
        // values.
        holder.quite_time.setText(dividendExitBean.getQuite_time());
        holder.join_time.setText(dividendExitBean.getJoin_time());
        
		return convertView;
	}

	public class ViewHolder {
		TextView join_time;
		TextView quite_time;
    }
}
