/*
 * Shows a list of tickets held by reference from the constructor, one row per ticket, with the
 * ticket id and a status-dependent date line. Status 0 shows the end time with "到期", 1 shows the
 * used time with "已使用" in grey, -1 shows "作废" and -2 shows "冻结". Rows are recycled through a
 * ViewHolder that also stores the date view's original colours, so a row recoloured grey can be
 * restored on its next bind.
 */
package com.welvemex.hsh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.hsh.bean.Ticket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TicketGroupAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored directly, so getCount and getView see its current contents each
	 * time they run.
	 */
	private List<Ticket> ticketGroup;
	private Context context;
	
	private LayoutInflater layoutInflater;

	/**
	 * 构造器
	 * @param context 上下文
	 * @param list 数据源
	 */
	public TicketGroupAdapter(Context context, List<Ticket> list) {
		this.ticketGroup = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取集合长度
	 */
	@Override
	public int getCount() {
		return ticketGroup.size();
	}

	/**
	 * 获取某个对象
	 */
	@Override
	public Object getItem(int position) {
		return ticketGroup.get(position);
	}

	/**
	 * 获取对象的id
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across insertions or removals.
		return position;
	}

	/**
	 * 加载视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder;
		if (convertView == null) {
			// 加载子项视图
			convertView = layoutInflater.inflate(
					R.layout.ticketgroup_item,null);
			viewHolder = new ViewHodler();
			viewHolder.ticket_id = (TextView) convertView
					.findViewById(R.id.ticket_id);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.due_date);
			// Captured once, right after inflation, before any status recolours the view, so it
			// holds the layout's own colours.
			viewHolder.dateColors = viewHolder.date.getTextColors();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}
		
		// The empty-string prefix converts the id to text whatever its type.
		viewHolder.ticket_id.setText(""+ticketGroup.get(position).getTicket_id());
		
		// A null or non-numeric status throws NumberFormatException.
		Integer status = Integer.parseInt(ticketGroup.get(position).getStatus());
		// Resets the colour first, so a recycled row that showed a used ticket does not stay grey.
		viewHolder.date.setTextColor(viewHolder.dateColors);
		switch (status)
        {
            case 0:
                viewHolder.date.setText(ticketGroup.get(position).getEnd_time()
                        + "  到期");
                break;
            case 1:
                viewHolder.date.setText(ticketGroup.get(position).getUsed_time()
                        + "已使用");
                // Only status 1 sets a text colour; the other cases keep the layout's original
                // colour.
                viewHolder.date.setTextColor(context.getResources().getColor(R.color.text_gray2));
                break;
            case -1:
                viewHolder.date.setText("作废");
                break;
            case -2:
                viewHolder.date.setText("冻结");
                break;
        }
		return convertView;
	}

	/**
	 * viewHolder
	 */
	private class ViewHodler {
		TextView ticket_id;
		TextView date;
		ColorStateList dateColors;
	}
	
	/**
	 * 获取时间类型(转换时间格式)
	 * @param date
	 * @return
	 */
	private String getStringDate(Date date) {  
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);  
	}

}
