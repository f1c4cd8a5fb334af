/*
 * Turns BalanceDetailsBean entries from AdapterBase's list into rows showing the stage, the time
 * and a signed amount. getExView reuses recycled rows through a ViewHolder kept in the view's tag,
 * and it colours each amount by its sign.
 */
package com.welvemex.balance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.balance.bean.BalanceDetailsBean;
import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;

import java.util.List;

public class BalanceDetailsAdapter extends AdapterBase<BalanceDetailsBean> {
	private Context context;
	
	
	public BalanceDetailsAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		BalanceDetailsBean myBalanceDetailsBean = getList().get(position);
		ViewHolder holder;
		// Inflates the row and looks up its text views only for a new row; a recycled row gets its
		// holder back from the tag and skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.listview_item_mybalancedetails, null);
			holder = new ViewHolder();
			holder.tv_balance_name = (TextView) convertView.findViewById(R.id.tv_balance_name);
			holder.tv_balance_time = (TextView) convertView.findViewById(R.id.tv_balance_time);
			holder.tv_balance_money = (TextView) convertView.findViewById(R.id.tv_balance_money);
			holder.tv_balance_state = (TextView) convertView.findViewById(R.id.tv_balance_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_balance_name.setText(myBalanceDetailsBean.getStage());
		holder.tv_balance_time.setText(myBalanceDetailsBean.getAddtime());
		String price = myBalanceDetailsBean.getPrice();
		// Float.valueOf throws on a null or non-numeric price, so every bean must carry a parsable
		// number.
		Float price_f = Float.valueOf(price);
		// A positive amount gets a "+" prefix and green, so "12.50" shows as "+12.50"; "-8" and
		// "0" are shown as given in dark grey.
		if(price_f > 0){
			holder.tv_balance_money.setText("+"+myBalanceDetailsBean.getPrice());
			holder.tv_balance_money.setTextColor(Color.parseColor("#8ACD49"));
		}else {
			holder.tv_balance_money.setText(myBalanceDetailsBean.getPrice());
			holder.tv_balance_money.setTextColor(Color.parseColor("#333333"));
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView tv_balance_name;
		TextView tv_balance_time;
		TextView tv_balance_money;
		TextView tv_balance_state;

	}
	
	@Override
	public void appendToList(List<BalanceDetailsBean> list) {
		super.appendToList(list);
	}
}
