/*
 * Binds a list of gold trade offers to rows that show coin count, unit price and total price, each
 * row with a buy button. getExView inflates a row layout once and caches its views in a
 * GoldTransactionHolder stored as the view's tag, so a recycled row skips the findViewById
 * lookups. Tapping buy starts GoldBuyInActivity with the row's gd_id as the "gd_id" extra.
 */
package com.welvemex.gold.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.activity.GoldBuyInActivity;
import com.welvemex.gold.bean.GoldTransactionBean;

import java.util.List;

public class GoldTransactionAdapter extends AdapterBase<GoldTransactionBean>{
	protected Context mContext;	
	/**
	 * Reassigned on every getExView call to the current row's holder, so it carries no state from
	 * one row to the next.
	 */
	GoldTransactionHolder holder = null;

	public GoldTransactionAdapter(Context context){
		this.mContext = context;
	}	
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below captures this row's bean; the listener reads gd_id
		// from the bean, not from the shared holder field.
		final GoldTransactionBean goldTransactionBean = getList().get(position);
		
		if(convertView != null){
			holder =(GoldTransactionHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gold_transaction_details, null);
			holder = new GoldTransactionHolder();
			holder.gold_count = (TextView) convertView.findViewById(R.id.gold_count);
			holder.unit_cost = (TextView) convertView.findViewById(R.id.unit_cost);
			holder.total_cost = (TextView) convertView.findViewById(R.id.total_cost);
			holder.mairu = (Button) convertView.findViewById(R.id.mairu);
			convertView.setTag(holder);
		}
		
		holder.gold_count.setText(StringUtils.checkIsNull(goldTransactionBean.getGold_num()));
		holder.unit_cost.setText(StringUtils.checkIsNull(goldTransactionBean.getPrice()));
		holder.total_cost.setText(StringUtils.checkIsNull(goldTransactionBean.getTotal_money()));
		
		//‘买入’按钮监听事件
		holder.mairu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,GoldBuyInActivity.class);
				//选择购买此交易条市的id值，传递给下个页面，使用此值进行付款
				intent.putExtra("gd_id",goldTransactionBean.getGd_id());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	public class GoldTransactionHolder{
	    TextView gold_count;
	    TextView unit_cost;
	    TextView total_cost;
	    Button mairu;
	}
	@Override
	public void appendToList(List<GoldTransactionBean> list) {
		super.appendToList(list);
	}
}
