/*
 * Binds red-packet beans to rows of a list view, inflating one item layout per row and reusing
 * recycled rows through a ViewHolder kept in each row's tag. The caller's list is held directly,
 * so appendList grows that same list. The flag given to the constructor styles every row alike: 1
 * gives the unused icon and yellow price text, and 2 or 3 give the used icon and gray text.
 */
package com.welvemex.redpacket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvemex.coupon.activity.R;
import com.welvemex.redpacket.bean.RedPacketInfoBean;

import java.util.List;

public class RedPacketListAdapter extends BaseAdapter {
	private List<RedPacketInfoBean> mList;
	Context context;
	private LayoutInflater inflater;
	private int flag;
	
	
	public RedPacketListAdapter(Context context, List<RedPacketInfoBean> mList, int flag) {
		this.mList = mList;
		this.context = context;
		this.flag =flag;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * A null list is ignored; otherwise the rows go to the end of the held list and
	 * notifyDataSetChanged redraws. The held list must be non-null and must accept addAll.
	 */
	public void appendList(List<RedPacketInfoBean> list) {
		if (null != list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public    Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks its child views up once and keeps them in its tag; a recycled row takes
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview_redpacket, null);
			holder.title_redpacket_Tv = (TextView)convertView.findViewById(R.id.title_redpacket_Tv);
			holder.condition_redpacket_Tv = (TextView)convertView.findViewById(R.id.condition_redpacket_Tv);
			holder.expirydate_redpacket_Tv = (TextView)convertView.findViewById(R.id.expirydate_redpacket_Tv);
			holder.redpacket_price_Tv = (TextView)convertView.findViewById(R.id.redpacket_price_Tv);
			holder.redpacket_color_Tv = (TextView)convertView.findViewById(R.id.redpacket_color_Tv);
			holder.icon_redpacket_Iv = (ImageView)convertView.findViewById(R.id.icon_redpacket_Iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title is shown twice: with a suffix in this line, and alone in the price view.
		holder.title_redpacket_Tv.setText(mList.get(position).getTitle() + "元红包");
		holder.condition_redpacket_Tv.setText(mList.get(position).getUseConditions());
		holder.expirydate_redpacket_Tv.setText("有效期:" + mList.get(position).getExpiryDate());
		holder.redpacket_price_Tv.setText(mList.get(position).getTitle());

		// 1：未使用；2：已使用；3：已过期
		if(1 == flag){
			holder.icon_redpacket_Iv.setImageResource(R.drawable.icon_redpacket_noused);
			holder.redpacket_price_Tv.setTextColor(context.getResources().getColor(R.color.redpacket_yellow));
			holder.redpacket_color_Tv.setTextColor(context.getResources().getColor(R.color.redpacket_yellow));
			
		}else if(2 == flag||3 == flag){
			holder.icon_redpacket_Iv.setImageResource(R.drawable.icon_redpacket_used);
			holder.redpacket_price_Tv.setTextColor(context.getResources().getColor(R.color.redpacket_gray));
			holder.redpacket_color_Tv.setTextColor(context.getResources().getColor(R.color.redpacket_gray));
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView title_redpacket_Tv,condition_redpacket_Tv,expirydate_redpacket_Tv,redpacket_price_Tv,redpacket_color_Tv;
		ImageView icon_redpacket_Iv;
	}

}
