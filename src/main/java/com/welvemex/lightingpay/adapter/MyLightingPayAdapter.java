/*
 * Binds each MyLightingPayBean to a list row and reuses rows through a ViewHolder kept as the view
 * tag. Each row shows the shop name, time and state text. It also shows the original amount as
 * consume_money plus dis_amount, and the payable amount as consume_money.
 */
package com.welvemex.lightingpay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.coupon.activity.R;
import com.welvemex.lightingpay.bean.MyLightingPayBean;

import java.text.DecimalFormat;
import java.util.List;

public class MyLightingPayAdapter extends AdapterBase<MyLightingPayBean>{
	private Context context;
	
	

	public MyLightingPayAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
			MyLightingPayBean myLightingPayBean=getList().get(position);
		ViewHolder holder;
		// A fresh row is inflated and its five TextViews are looked up once; recycled rows take
		// them back from the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_item_mylightingpay, null);
			holder=new ViewHolder();
			holder.shop_name=(TextView) convertView.findViewById(R.id.name_pay_tv);
			holder.consume_time=(TextView) convertView.findViewById(R.id.time_pay_tv);
			holder.consume_money=(TextView) convertView.findViewById(R.id.original_pay_tv);
			holder.handle_money=(TextView) convertView.findViewById(R.id.must_pay_tv);
			holder.pay_state=(TextView) convertView.findViewById(R.id.fast_pay_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.shop_name.setText(myLightingPayBean.getShop_name());
		holder.consume_time.setText(myLightingPayBean.getConsume_time());			
		// Both amounts must parse as floats or Float.parseFloat throws; with consume 18.5 and dis
		// 1.5 the row shows 20.00 and 18.50.
		float consume=Float.parseFloat(myLightingPayBean.getConsume_money());
		float dis=Float.parseFloat(myLightingPayBean.getDis_amount());
		float all=consume+dis;
		// The pattern keeps at least one integer digit and exactly two decimals, so 0.5 shows as
		// 0.50.
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");			
		holder.consume_money.setText(decimalFormat.format(all));
		holder.handle_money.setText(decimalFormat.format(consume));
		holder.pay_state.setText(myLightingPayBean.getPay_state());	    
			return convertView;
		}
	
	public class ViewHolder{
		TextView shop_name;
		TextView consume_time;
		TextView consume_money;
		TextView handle_money;
		TextView pay_state;
	 }

	@Override
	public void appendToList(List<MyLightingPayBean> list) {
		super.appendToList(list);
	}
	

}
