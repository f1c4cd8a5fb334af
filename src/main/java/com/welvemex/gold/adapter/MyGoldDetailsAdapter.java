/*
 * Binds gold balance history entries to rows that show the operation, the signed change and its
 * time. Rows are inflated once, and their views are cached in a GoldDetailsHolder kept as the view
 * tag. The change text's color depends on its leading sign: entries starting with "+" get one
 * color and every other entry gets the other.
 */
package com.welvemex.gold.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.gold.bean.MygoldDetailsBean;

import java.util.List;

public class MyGoldDetailsAdapter extends AdapterBase<MygoldDetailsBean>{
	protected Context mContext;	
	GoldDetailsHolder holder = null;

	public MyGoldDetailsAdapter(Context context){
		this.mContext = context;
	}	
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		MygoldDetailsBean goldDetailsBean = getList().get(position);
		
		if(convertView != null){
			holder = (GoldDetailsHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mygold_details, null);
			holder = new GoldDetailsHolder();
			holder.xiaofei = (TextView) convertView.findViewById(R.id.xiaofei);
			holder.xiaofei_gold_change = (TextView) convertView.findViewById(R.id.xiaofei_gold_change);
			holder.xiaofei_time = (TextView) convertView.findViewById(R.id.xiaofei_time);
			convertView.setTag(holder);
		}
		
		holder.xiaofei.setText(StringUtils.checkIsNull(goldDetailsBean.getGold_operation()));
		// Read without checkIsNull because startsWith runs on it first, so the parser must have
		// filled gold_change for every entry.
		String gold_change = goldDetailsBean.getGold_change();
		// For example "+50" takes the first color, while "-20" or "0" take the second. The color
		// is set on every bind, so a recycled row never keeps the previous entry's color.
		if (gold_change.startsWith("+")) {
			holder.xiaofei_gold_change.setTextColor(Color.parseColor("#82BC3F"));
		}else {
			holder.xiaofei_gold_change.setTextColor(Color.parseColor("#FF5252"));
		}
		holder.xiaofei_gold_change.setText(StringUtils.checkIsNull(gold_change));
		holder.xiaofei_time.setText(StringUtils.checkIsNull(goldDetailsBean.getGold_time()));
		return convertView;
	}
	
	
	public class GoldDetailsHolder{
	    TextView xiaofei;
	    TextView xiaofei_gold_change;
	    TextView xiaofei_time;
	}
	@Override
	public void appendToList(List<MygoldDetailsBean> list) {
		super.appendToList(list);
	}
}
