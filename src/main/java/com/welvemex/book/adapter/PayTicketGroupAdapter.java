/*
 * Binds Ticket entries from the AdapterBase list to rows of the pay_ticketgroup_item layout.
 * getExView inflates a row only when no recycled view is passed, caches its four child views in a
 * ViewHodler set as the view tag, then fills ticket id, formatted end date, status text and arrow
 * visibility from the ticket at that position. Every one of these fields is rewritten on each
 * call, so a reused row carries nothing over from the ticket it showed before.
 */
package com.welvemex.book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.DateUtil;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

public class PayTicketGroupAdapter extends AdapterBase<Ticket> {

	private LayoutInflater layoutInflater;
	private Context context;

	public PayTicketGroupAdapter(Context context) {
		this.context = context;

		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		final ViewHodler viewHodler;

		if (convertView == null) {
			viewHodler = new ViewHodler();

			convertView = layoutInflater.inflate(R.layout.pay_ticketgroup_item, null);
			viewHodler.ticket_id = (TextView) convertView.findViewById(R.id.ticket_id);
			viewHodler.date = (TextView) convertView.findViewById(R.id.due_date);
			viewHodler.status_Tv = (TextView) convertView.findViewById(R.id.status_Tv);
			viewHodler.right_arrow_tips_Iv = (ImageView) convertView.findViewById(R.id.right_arrow_tips_Iv);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		Ticket ticket = getList().get(position);
		viewHodler.ticket_id.setText(ticket.getTicket_id());
		String end_time = ticket.getEnd_time();
		String date = DateUtil.strDateToString(end_time, "yyyy/MM/dd");
		// A date that StringUtils.isEmpty treats as empty clears the field instead, so a recycled
		// row never keeps an older ticket's date.
		if (!StringUtils.isEmpty(date)) {
			viewHodler.date.setText(date);
		} else {
			viewHodler.date.setText("");
		}
		viewHodler.status_Tv.setText(ticket.getSta_txt());
		// the arrow is only shown for status 0
		viewHodler.right_arrow_tips_Iv.setVisibility(View.INVISIBLE);
		// getStatus must hold a decimal integer string; Integer.parseInt throws
		// NumberFormatException for null or other text.
		if (Integer.parseInt(ticket.getStatus()) == 0) {
			viewHodler.right_arrow_tips_Iv.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	private final class ViewHodler {
		TextView date, ticket_id, status_Tv;
		ImageView right_arrow_tips_Iv;
	}

}
