/*
 * Binds dividend share records to list rows showing join time, share time and share money, each
 * taken from a DividendShareBean by position. Row views are inflated once and their TextViews are
 * cached in a ViewHolder kept as the view tag, so scrolling reuses views without looking them up
 * again.
 */
package com.welvemex.dividend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.bean.DividendShareBean;

/**
 * 分红中心_分红中适配器
 */
public class DividendShareAdapter extends AdapterBase<DividendShareBean> {

	private Context context;
	
	public DividendShareAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		DividendShareBean dividendShareBean = getList().get(position);
		ViewHolder holder = null;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.listview_dividend_share, null);
        	holder = new ViewHolder();
        	
        	holder.join_time = (TextView)convertView.findViewById(R.id.join_time_tv);
        	holder.share_time = (TextView)convertView.findViewById(R.id.share_time_tv);
        	holder.share_money = (TextView)convertView.findViewById(R.id.share_money_tv);
        	
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        // All three fields are overwritten on every bind, which stops a recycled row from showing
        // another record's data.
        holder.share_time.setText(dividendShareBean.getShare_time());
        holder.join_time.setText(dividendShareBean.getJoin_time());
        holder.share_money.setText(dividendShareBean.getShare_money());
        
		return convertView;
	}

	public class ViewHolder {
		TextView join_time;
		TextView share_time;
		TextView share_money;
    }
}
