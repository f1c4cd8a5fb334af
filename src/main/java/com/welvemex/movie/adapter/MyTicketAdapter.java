/*
 * Fills each row of the my-tickets list from a MovieTicket. Seat bookings (business type 1) show
 * the film, cinema and show time, while group purchases (type 2) show the cinema name as the title
 * and hide the other two fields. Rows are recycled through a ViewHolder kept in the view's tag.
 * Total, price and count are shown with their unit suffixes, and getOrderStatue turns the status
 * code and refund count into the status label.
 */
package com.welvemex.movie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.PreferencesUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.movie.bean.MovieTicket;
import com.welvemex.ui.bean.User;

/**
 * 我的电影票界面布局
 */
public class MyTicketAdapter extends AdapterBase<MovieTicket> {
	private Context mContext;
	private BitmapUtils mBitMapUtils;
	private User user;
	private String userId;
	private BitmapDisplayConfig mBigPicDisplayConfig;

	public MyTicketAdapter(Context context) {
		mContext = context;
		user = PreferencesUtils.getUserInfo(mContext);
		userId = user.id;
		mBitMapUtils = new BitmapUtils(mContext);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	class ViewHolder {
		ImageView movie_icon;
		TextView title;
		TextView cinema_name;
		TextView order_status;
		TextView total_money;
		TextView price;
		TextView ticket_number;
		TextView show_time;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_listview_my_ticket, null);
			holder = new ViewHolder();
			holder.movie_icon = (ImageView) convertView
					.findViewById(R.id.movie_icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cinema_name = (TextView) convertView.findViewById(R.id.cinema_name);
			holder.order_status = (TextView) convertView
					.findViewById(R.id.order_status);
			holder.total_money = (TextView) convertView.findViewById(R.id.total_money);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.ticket_number = (TextView) convertView.findViewById(R.id.ticket_number);
			holder.show_time = (TextView) convertView.findViewById(R.id.show_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MovieTicket myMovieTicket = getList().get(position);
		// Type 2 sets cinema_name to INVISIBLE, keeping its space, and show_time to GONE. Type 1
		// sets both back to VISIBLE because a recycled row may come from a group-purchase item.
		if ("1".equalsIgnoreCase(myMovieTicket.getBusinessType())) {  //业务类型，1：选座，2：团购
		    holder.movie_icon.setImageResource(R.drawable.icon_movie_seat);
			holder.title.setText(StringUtils.checkIsNull(myMovieTicket
					.getFilmName()));
			holder.cinema_name.setVisibility(View.VISIBLE);
			holder.cinema_name.setText(StringUtils.checkIsNull(myMovieTicket
					.getCinemaName()));
			holder.show_time.setVisibility(View.VISIBLE);
			holder.show_time.setText(mContext.getString(R.string.show_film) + StringUtils.checkIsNull(myMovieTicket.getShowTime()));
		} else if ("2".equalsIgnoreCase(myMovieTicket.getBusinessType())) {
			holder.movie_icon.setImageResource(R.drawable.icon_movie_group);
			holder.title.setText(StringUtils.checkIsNull(myMovieTicket
					.getCinemaName()));
			holder.cinema_name.setVisibility(View.INVISIBLE);
			holder.show_time.setVisibility(View.GONE);
		}
		holder.order_status.setText(getOrderStatue(myMovieTicket));
		holder.total_money.setText(myMovieTicket.getAllMoney()+"元");
		holder.price.setText(myMovieTicket.getPrice()+"元");
		holder.ticket_number.setText("*" +myMovieTicket.getCount()+"张");
		
        return convertView;
	}

	/**
	 * 获取订单状态 0：待付款;1：已成功；2：已失败；3：已取消；4：未处理；5：已退款
	 * 
	 * @param mMovieTicket
	 * @return 订单状态描述
	 */
	private String getOrderStatue(MovieTicket mMovieTicket) {
		String stu = mMovieTicket.getStatus();
		String desc = "";
		// Both counts are parsed from strings, so a count or refund number that is null or not an
		// integer throws NumberFormatException before any label is chosen.
		int totalNum = Integer.parseInt(mMovieTicket.getCount());
		int refundNum = Integer.parseInt(mMovieTicket.getRefundNum());
		
		if ("0".equalsIgnoreCase(stu)) {
			desc = "待付款";
		} else if ("1".equalsIgnoreCase(stu)) {
			desc = "已成功";
			// A successful order whose tickets were all refunded reads as refunded; for example,
			// count 2 with refund number 2 gives 已退款.
			if(refundNum==totalNum){
				desc="已退款";
			}
		} else if ("2".equalsIgnoreCase(stu)) {
			desc = "已失败";
		} else if ("3".equalsIgnoreCase(stu)) {
			desc = "已取消";
		} else if ("4".equalsIgnoreCase(stu)) {
			desc = "未处理";
		} else if ("5".equalsIgnoreCase(stu)) {
			desc = "已退款";
		}
		// A partial refund overrides the label chosen above whatever the status: count 3 with
		// refund number 1 gives 有退款. An unknown status without a partial refund returns the empty
		// string.
		if(refundNum > 0 && refundNum < totalNum){
			desc = "有退款";
		}

		return desc;
	}

}
