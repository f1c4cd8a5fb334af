/*
 * List adapter that shows one row per consume record: member name, a time built from a seconds
 * timestamp, and a gold amount. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.welvemex.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.recommend.bean.RecommendConsumeBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class RecommendConsumeDetailAdapter extends AdapterBase<RecommendConsumeBean> {

	private Context context;

	public RecommendConsumeDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		RecommendConsumeBean recommendConsumeBean = getList().get(position);
		ViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a reused row gets its cached
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_recommend_consume, null);
			holder = new ViewHolder();
			holder.member_name_tv = (TextView) convertView.findViewById(R.id.member_name_tv);
			holder.member_time_tv = (TextView) convertView.findViewById(R.id.member_time_tv);
			holder.glog_goldnum_tv = (TextView) convertView.findViewById(R.id.glog_goldnum_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// The text must be whole seconds that parse as an int. For example, "1500000000" becomes
		// "1500000000000" ms and is then formatted in the device's time zone.
		int time = Integer.parseInt(recommendConsumeBean.getMember_time());
		String date = sdf.format(Long.valueOf(time + "000"));
		holder.member_name_tv.setText(recommendConsumeBean.getMember_name());
		holder.member_time_tv.setText(date);
		holder.glog_goldnum_tv.setText(recommendConsumeBean.getGlog_goldnum());
		return convertView;
	}

	public class ViewHolder {
		TextView member_name_tv;
		TextView member_time_tv;
		TextView glog_goldnum_tv;
	}

	@Override
	public void appendToList(List<RecommendConsumeBean> list) {
		super.appendToList(list);
	}
}
