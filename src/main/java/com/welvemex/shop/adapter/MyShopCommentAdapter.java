/*
 * Binds each MyShopCommentBean from the base adapter's list into an item_listview_my_shop_comment
 * row. Each row shows the shop title, a shortened user name, the date, the comment text and a star
 * rating. getExView supplies the row for a position, finds its views once per inflated row and
 * caches them in a ViewHolder kept as the view's tag. Tapping the shop area opens BusinessDetails
 * for that comment's shop. A reach-bottom listener can be stored through setOnReachBottomListener.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvemex.book.activity.BusinessDetails;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.MyShopCommentBean;

public class MyShopCommentAdapter extends com.welvemex.base.AdapterBase<MyShopCommentBean>{
	protected Context mContext;
	private OnReachBottomListener mOnReachBottomListener;
	private boolean isGpsCityId;
	public static com.android.xutils.BitmapUtils bitmapUtils;
	
	public MyShopCommentAdapter( Context context) {
		super();
		mContext = context;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_my_shop_comment,
					null);
			holder = new ViewHolder();
			holder.shop_Rlyt= (RelativeLayout) convertView.findViewById(R.id.shop_Rlyt);
			holder.shop_title = (TextView) convertView.findViewById(R.id.shop_title);
			holder.user_name= (TextView)  convertView.findViewById(R.id.user_name);
			holder.date= (TextView)  convertView.findViewById(R.id.date);
			holder.comment= (TextView)  convertView.findViewById(R.id.comment);
			holder.star = (RatingBar) convertView.findViewById(R.id.ratingbar_star);
			// Storing the holder as the tag lets a recycled convertView skip the findViewById
			// lookups. The else branch relies on every inflated row having passed through here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be a valid index into getList(), which supplies the bean for this row.
		final MyShopCommentBean mShopCommentBean =  getList().get(position);
		holder.shop_title .setText(StringUtils.checkIsNull(mShopCommentBean.getShopTitle()));
		holder.user_name .setText(changeName(mShopCommentBean.getUserName()));
		holder.date.setText(StringUtils.checkIsNull(mShopCommentBean.getDate()));
		holder.comment.setText(StringUtils.checkIsNull(mShopCommentBean.getComment()));
		holder.star.setRating(Float.valueOf(mShopCommentBean.getScore()));
		// A new listener is set on every bind, so a recycled row opens the shop of the bean it now
		// shows, passed as the shopId extra.
		holder.shop_Rlyt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,BusinessDetails.class);
				intent.putExtra("shopId", mShopCommentBean.getShopId());
				mContext.startActivity(intent);
			}
			
		});
		return convertView;
	}
	
	
	/**
	 * 外部传入触底监听器
	 * 
	 * @param onReachBottomListener
	 */
	public void setOnReachBottomListener(
			OnReachBottomListener onReachBottomListener) {
		mOnReachBottomListener = onReachBottomListener;
	}

	/**
	 * 触底的监听器
	 * 
	 */
	public interface OnReachBottomListener {
		void onReachBottom();
	}

	/**
	 * Shortens a user name for display. null becomes a single space, and names of up to five chars
	 * are returned unchanged. Longer names keep their first five chars plus "...", so "Alexander"
	 * becomes "Alexa...". length and substring count UTF-16 units.
	 */
	private String changeName(String name){
		String showName =" ";
		if(name==null) {
			showName = " ";
		}else if(name!=null&&name.length()<=5) {
			showName = name;
		}else{
			showName  = name.substring(0,5) + "...";
		}
		return showName ;
	}
	private static final class ViewHolder {
		TextView shop_title;
		TextView user_name;
		TextView date;
		TextView comment;
		RatingBar star;
		RelativeLayout shop_Rlyt;
	}
	 
}
