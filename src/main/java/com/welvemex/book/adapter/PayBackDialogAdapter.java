/*
 * Binds the refund dialog's list, one Ticket per row, with a checkbox for choosing which tickets
 * to refund. It shows the ticket id and the end time formatted as a date. The checkbox state is
 * stored back into each Ticket through setChecked, so the selection lives in the list data rather
 * than in the recycled views. Selected tickets can be found by checking isChecked() on the items
 * of getList().
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.DateUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

/**
 * 退款对话框适配器
 * 
 */
public class PayBackDialogAdapter extends AdapterBase<Ticket> {

	/**
	 * Used only for inflating rows.
	 */
	private Context context;

	public PayBackDialogAdapter(Context context) {
		this.context = context;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		final ViewHodler viewHolder;
		// Inflate and cache the checkbox and two text views once per new row view.
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.payback_dialog_listview_item, null);
			
			viewHolder.select_Cbx = (CheckBox) convertView.findViewById(R.id.select_Cbx);
			viewHolder.coupon_num_Tv = (TextView) convertView.findViewById(R.id.coupon_num_Tv);
			viewHolder.due_date_Tv = (TextView) convertView.findViewById(R.id.due_date_Tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		final Ticket ticket = getList().get(position);
		// Takes the ticket id through nullStrToEmpty.
		viewHolder.coupon_num_Tv.setText(StringUtils.nullStrToEmpty(ticket.getTicket_id()));
		// The end time is formatted as yyyy-MM-dd, and the date is set only when the result is
		// non-empty; otherwise it is cleared.
		final String str = DateUtil.strDateToString(ticket.getEnd_time(), "yyyy-MM-dd");
		if(!StringUtils.isEmpty(str)){
			viewHolder.due_date_Tv.setText(str);
		}else{
			viewHolder.due_date_Tv.setText("");
		}
		// 复用的视图上仍挂着上一条的监听，先解除以免改动上一条的选中状态
		viewHolder.select_Cbx.setOnCheckedChangeListener(null);
		// This runs while no listener is attached, so setting the box from the ticket's stored
		// state is not written back as a change.
		if(ticket.isChecked()){
			viewHolder.select_Cbx.setChecked(true);
		}else{
			viewHolder.select_Cbx.setChecked(false);
		}
		//checkBox点击事件
		viewHolder.select_Cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ticket.setChecked(true);
				}else{
					ticket.setChecked(false);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's checkbox and two text views.
	 */
	private final class ViewHodler {
		CheckBox select_Cbx;
		TextView coupon_num_Tv;
		TextView due_date_Tv;
	}

}
