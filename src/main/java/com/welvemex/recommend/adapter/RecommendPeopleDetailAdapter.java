/*
 * List adapter that shows one row per referred member: name, register time and a masked phone
 * number. Rows are recycled through a ViewHolder in the view's tag, and replaceSubString hides the
 * middle digits of the number.
 */
package com.welvemex.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.recommend.bean.RecommendPeopleDetailBean;

import java.util.List;

public class RecommendPeopleDetailAdapter extends AdapterBase<RecommendPeopleDetailBean> {

	private Context context;

	public RecommendPeopleDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		RecommendPeopleDetailBean recommendPeopleDetailBean = getList().get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_recommend_people, null);
			holder = new ViewHolder();
			holder.register_member_tv = (TextView) convertView.findViewById(R.id.register_member_tv);
			holder.register_time_tv = (TextView) convertView.findViewById(R.id.register_time_tv);
			holder.register_phone_tv = (TextView) convertView.findViewById(R.id.register_phone_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.register_member_tv.setText(recommendPeopleDetailBean.getMember_name());
		holder.register_time_tv.setText(recommendPeopleDetailBean.getRegister_time());
		String reffrrer = recommendPeopleDetailBean.getRegister_number();
		// An empty value or the literal text "null" shows a blank phone field instead of being
		// masked.
		if (reffrrer.equals("") || reffrrer.equals("null")) {
			holder.register_phone_tv.setText("");
		} else {

			holder.register_phone_tv.setText(replaceSubString(recommendPeopleDetailBean.getRegister_number()));
		}

		return convertView;
	}

	public class ViewHolder {
		TextView register_member_tv;
		TextView register_time_tv;
		TextView register_phone_tv;
	}

	@Override
	public void appendToList(List<RecommendPeopleDetailBean> list) {
		super.appendToList(list);
	}

	/**
	 * Keeps the first 3 characters, adds four asterisks, then appends everything from index 7. For
	 * example, "13812345678" gives "138****5678". Text of 3 to 6 characters throws at the second
	 * substring and returns only its first 3 characters; shorter text returns "".
	 */
	public String replaceSubString(String text) {
		String str = "";
		try {
			str = text.substring(0, 3);
			String phone = text.substring(7, text.length());
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				buffer = buffer.append("*");
			}
			str += buffer.toString();
			str += phone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
