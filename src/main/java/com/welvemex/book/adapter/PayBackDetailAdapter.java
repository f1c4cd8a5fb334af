/*
 * Binds the refund-detail list, one Ticket per row. Each row shows the ticket id, the price after
 * the symbol_money string, and a label mapped from the ticket's status code. Rows are recycled
 * through a holder kept in the view's tag.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

/**
 * 退款详情页面适配器
 * 
 */
public class PayBackDetailAdapter extends AdapterBase<Ticket> {

	/**
	 * Used for inflation and for reading the money symbol string.
	 */
	private Context context;

	public PayBackDetailAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHodler viewHolder;
		// Inflate and look up the three text views once; a recycled row reuses the tagged holder.
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.payback_detal_listview_item, null);
			
			viewHolder.coupon_status_Tv = (TextView) convertView.findViewById(R.id.coupon_status_Tv);
			viewHolder.coupons_num_Tv = (TextView) convertView.findViewById(R.id.coupons_num_Tv);
			viewHolder.goods_price_Tv = (TextView) convertView.findViewById(R.id.goods_price_Tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		
		Ticket coupon = getList().get(position);
		viewHolder.coupons_num_Tv.setText(StringUtils.nullStrToEmpty(coupon.getTicket_id()));
		// The price is prefixed with the symbol_money resource string. For a price of "20", the
		// row shows that symbol followed by "20".
		viewHolder.goods_price_Tv.setText(context.getString(R.string.symbol_money)
				+ StringUtils.nullStrToEmpty(coupon.getPrice()));
		String status = coupon.getStatus();
		// getStatus() must return non-null here, since equals is called on it directly. "-2" shows
		// pending refund, "2" refunded, "1" used and "0" unused. Any other code empties the label.
		if (status.equals("-2")) {
			viewHolder.coupon_status_Tv.setText("待退款");
		} else if (status.equals("2")) {
			viewHolder.coupon_status_Tv.setText("已退款");
		} else if (status.equals("1")) {
			viewHolder.coupon_status_Tv.setText("已使用");
		}else if (status.equals("0")) {
			viewHolder.coupon_status_Tv.setText("未使用");
		}else{
			viewHolder.coupon_status_Tv.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the row's three text views.
	 */
	private final class ViewHodler {
		TextView coupons_num_Tv;
		TextView coupon_status_Tv;
		TextView goods_price_Tv;
	}

}
