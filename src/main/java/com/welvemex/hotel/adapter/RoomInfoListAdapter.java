package com.welvemex.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.hotel.bean.HotelRoomBean;
import com.welvemex.hotel.bean.HotelRoomPlanBean;

import java.util.List;

/**
 * Room rows of the hotel detail: name, plan and bed, price of the stay and a book button. The
 * button is enabled only when the plan status and the room state are both 0 (bookable), and
 * hands the row index to the ItemClickListener. The adapter shows the very list it is given.
 */
public class RoomInfoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotelRoomBean> mList;
	private ItemClickListener mClickListener;

	public RoomInfoListAdapter(Context context, List<HotelRoomBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void setClickListener(ItemClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	public ItemClickListener getClickListener() {
		return mClickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hotel_room, null);
			holder = new ViewHolder();
			holder.room_name_Tv = (TextView) convertView.findViewById(R.id.room_name_Tv);
			holder.room_info_Tv = (TextView) convertView.findViewById(R.id.room_info_Tv);
			holder.room_price_Tv = (TextView) convertView.findViewById(R.id.room_price_Tv);
			holder.room_order_Btn = (Button) convertView.findViewById(R.id.room_order_Btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelRoomBean room = mList.get(position);
		HotelRoomPlanBean plan = room.getRoomPlan();
		holder.room_name_Tv.setText(StringUtils.nullStrToEmpty(room.getRoomName()));
		StringBuilder info = new StringBuilder();
		if (plan != null) {
			info.append(StringUtils.nullStrToEmpty(plan.getPlanName())).append(' ');
		}
		info.append(StringUtils.nullStrToEmpty(room.getRoomBed()));
		holder.room_info_Tv.setText(info.toString().trim());
		holder.room_price_Tv.setText(plan == null ? "" : "￥" + StringUtils.nullStrToEmpty(plan.getTotalPirce()));

		boolean bookable = plan != null && plan.getStatus() == 0 && room.getRoomState() == 0;
		holder.room_order_Btn.setEnabled(bookable);
		holder.room_order_Btn.setText(bookable ? "预订" : "满房");
		holder.room_order_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClick(position);
				}
			}
		});
		// the button must not take the row's own click (room detail)
		holder.room_order_Btn.setFocusable(false);
		return convertView;
	}

	/**
	 * Told the index of the room whose book button was pressed.
	 */
	public interface ItemClickListener {
		void onClick(int index);
	}

	private static final class ViewHolder {
		TextView room_name_Tv;
		TextView room_info_Tv;
		TextView room_price_Tv;
		Button room_order_Btn;
	}
}
