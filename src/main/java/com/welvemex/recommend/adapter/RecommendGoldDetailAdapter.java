/*
 * List adapter that shows one row per gold record, with order number, time, price and gold amount
 * copied as text from the bean. Rows are recycled through a ViewHolder kept in the view's tag, so
 * lookups happen only when a row is inflated.
 */
package com.welvemex.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.recommend.bean.RecommendGoldDetailBean;

import java.util.List;

public class RecommendGoldDetailAdapter extends AdapterBase<RecommendGoldDetailBean> {

	private Context context;

	public RecommendGoldDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		RecommendGoldDetailBean recommendGoldDetailBean = getList().get(position);
		ViewHolder holder = null;
		// New rows are inflated and cached in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_recommend_gold, null);
			holder = new ViewHolder();
			holder.order_number_tv = (TextView) convertView.findViewById(R.id.order_number_tv);
			holder.order_time_tv = (TextView) convertView.findViewById(R.id.order_time_tv);
			holder.order_price_tv = (TextView) convertView.findViewById(R.id.order_price_tv);
			holder.order_gold = (TextView) convertView.findViewById(R.id.order_gold);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.order_number_tv.setText(recommendGoldDetailBean.getOrder_number());
		holder.order_time_tv.setText(recommendGoldDetailBean.getOrder_time());
		holder.order_price_tv.setText(recommendGoldDetailBean.getOrder_price());
		holder.order_gold.setText(recommendGoldDetailBean.getOrder_gold());
		return convertView;
	}

	public class ViewHolder {
		TextView order_number_tv;
		TextView order_time_tv;
		TextView order_price_tv;
		TextView order_gold;
	}

	@Override
	public void appendToList(List<RecommendGoldDetailBean> list) {
		super.appendToList(list);
	}
}
