/*
 * Binds each ShopCommentBean from the base adapter's list into an item_listview_shop_comment row.
 * Each row shows a shortened user name, the date, the comment text and a star rating, and has no
 * click handling. Views are found once per inflated row and cached in a ViewHolder kept as the
 * view's tag. The list-taking constructor passes its list to appendToList so rows exist at once,
 * while the context-only constructor starts empty and relies on later appends.
 */
package com.welvemex.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.xutils.bitmap.BitmapDisplayConfig;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.shop.bean.ShopCommentBean;

import java.util.List;

public class ShopCommentAdapter extends com.welvemex.base.AdapterBase<ShopCommentBean>{
	protected Context mContext;
	private OnReachBottomListener mOnReachBottomListener;
	private List<ShopCommentBean> commentList;
	private boolean isGpsCityId;
	private BitmapDisplayConfig mBigPicDisplayConfig;
	
	/**
	 * Keeps a reference in commentList, but getExView reads only getList(), so data reaches the
	 * rows solely through this appendToList call.
	 */
	public ShopCommentAdapter(Context context,List<ShopCommentBean> commentList) {
		super();
		mContext = context;
		this.commentList= commentList;
		appendToList(commentList);
	}
	public ShopCommentAdapter(Context context) {
		super();
		mContext = context;
	}
	
	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_shop_comment,
					null);
			holder = new ViewHolder();
			holder.user_name= (TextView)  convertView.findViewById(R.id.user_name);
			holder.date= (TextView)  convertView.findViewById(R.id.date);
			holder.comment= (TextView)  convertView.findViewById(R.id.comment);
			holder.star = (RatingBar) convertView.findViewById(R.id.ratingbar_star);
			convertView.setTag(holder);
		} else {
			// Valid only because every inflated row got its holder set as the tag in the branch
			// above.
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be a valid index into getList().
		final ShopCommentBean mShopCommentBean =  getList().get(position);
		holder.user_name .setText(changeName(mShopCommentBean.getUserName()));
		holder.date.setText(StringUtils.checkIsNull(mShopCommentBean.getDate()));
		holder.comment.setText(StringUtils.checkIsNull(mShopCommentBean.getComment()));
		holder.star.setRating(Float.valueOf(mShopCommentBean.getScore()));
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
	 * null gives a single space, and names of up to five chars pass through. Longer names are cut
	 * to five chars plus "...", so "abcdefg" shows "abcde...".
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
		TextView user_name;
		TextView date;
		TextView comment;
		RatingBar star;
	}
}
