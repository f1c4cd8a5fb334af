/*
 * Binds pending-dividend records to list rows showing the gold number, join time and join_person
 * value from each DividendWaitBean. The first bind of a row inflates the layout and caches its
 * TextViews in a ViewHolder held in the view tag, and later binds of that recycled view only reset
 * the texts.
 */
package com.welvemex.dividend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.dividend.bean.DividendWaitBean;

/**
 * 分红中心_待分红适配器
 */
public class DividendWaitAdapter extends AdapterBase<DividendWaitBean> {

	private Context context;

	public DividendWaitAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		DividendWaitBean dividendWaitBean = getList().get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_dividend_wait, null);
			holder = new ViewHolder();

			holder.gold_number = (TextView) convertView.findViewById(R.id.gold_number_tv);
			holder.join_time = (TextView) convertView.findViewById(R.id.join_time_tv);
			holder.join_person = (TextView) convertView.findViewById(R.id.join_person_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text is set on each bind, so recycled rows never carry over the previous record's
		// values.
		holder.gold_number.setText(dividendWaitBean.getGold_number());
		holder.join_time.setText(dividendWaitBean.getJoin_time());
		holder.join_person.setText(dividendWaitBean.getJoin_person());

		return convertView;
	}

	public class ViewHolder {
		TextView gold_number;
		TextView join_time;
		TextView join_person;
	}
}
