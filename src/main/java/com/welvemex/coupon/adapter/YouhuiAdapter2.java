/*
 * Binds CouponDetail items into list rows, loading images with xUtils BitmapUtils and formatting
 * discount, distance, title and end time for display. The constructor configures the image loader
 * and prepares the drawable that replaces a zero discount. getExView reuses rows through a
 * ViewHolder. For a non-null item it sets or clears each view, so a recycled row carries nothing
 * over.
 */
package com.welvemex.coupon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xutils.BitmapUtils;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.bean.CouponDetail;

public class YouhuiAdapter2 extends AdapterBase<CouponDetail> {

	private Context mContext;
	private BitmapUtils mBitMapUtils;
	private Drawable drawable;
	
	public YouhuiAdapter2(Context context) {
		this.mContext = context;
		mBitMapUtils = new BitmapUtils(mContext);
		mBitMapUtils.configDefaultLoadingImage(R.drawable.shoplistpic);
		mBitMapUtils.configDefaultLoadFailedImage(R.drawable.shoplistpic);
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
		// transparency.
		mBitMapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	
		// Bounds are set here because setCompoundDrawables, unlike its IntrinsicBounds variant,
		// uses the drawable's existing bounds.
		drawable = mContext.getResources().getDrawable(R.drawable.tehui);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
	/**
	 * 正真对象的获取   同 getView  
	 */
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_layout_couponview, null);
			holder = new ViewHolder();
			holder.discount_TextView = (TextView) convertView.findViewById(R.id.discount_TextView);
			holder.icon_discount_Iv = (ImageView) convertView.findViewById(R.id.icon_discount_Iv);
			holder.discount_phone_Tv = (TextView) convertView.findViewById(R.id.discount_phone_Tv);
			holder.unit_Tv = (TextView) convertView.findViewById(R.id.unit_Tv);
			holder.distance_Tv = (TextView) convertView.findViewById(R.id.distance_Tv);
			holder.coupon_address_Tv = (TextView) convertView.findViewById(R.id.coupon_address_Tv);
			holder.cardDiscount_TextView = (TextView) convertView.findViewById(R.id.cardDiscount_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponDetail mCouponDetail = getList().get(position);
		// A null item leaves the row unbound, so a recycled view keeps whatever it last showed.
		if(mCouponDetail != null) {
			//装载图片
			String requestUrl = mCouponDetail.getImage();
			if(!StringUtils.isBlank(requestUrl)) {
				mBitMapUtils.display(holder.icon_discount_Iv, requestUrl);
			} else {
				holder.icon_discount_Iv.setImageResource(R.drawable.shoplistpic);
			}
			
			//装载内容
			String discount = mCouponDetail.getDiscount();
			if(!StringUtils.isBlank(discount)) {
				// Matching is on the exact text. "0" and "0.0" show the drawable with no number,
				// while "0.00" or "8.5" show as text with the unit visible.
				if(discount.equals("0.0") || discount.equals("0") ) {
					holder.unit_Tv.setVisibility(View.GONE);
					holder.cardDiscount_TextView.setText("");
					holder.cardDiscount_TextView.setCompoundDrawables(drawable, null, null, null);
				} else {
					holder.unit_Tv.setVisibility(View.VISIBLE);
					holder.cardDiscount_TextView.setText(discount);
					// Clearing the drawable matters because a recycled row may have shown the
					// zero-discount drawable.
					holder.cardDiscount_TextView.setCompoundDrawables(null, null, null, null);
				}
				
			} else {
				holder.unit_Tv.setVisibility(View.GONE);
				holder.cardDiscount_TextView.setText("");
				holder.cardDiscount_TextView.setCompoundDrawables(null, null, null, null);
			}
			
			String distance = mCouponDetail.getDistance();
			if(!StringUtils.isBlank(distance)) {
				holder.distance_Tv.setText("距您"+ distance);
			} else {
				holder.distance_Tv.setText("");
			}
			// The title is parsed as HTML so markup in it renders as styled text; a null title
			// becomes empty.
			Spanned title = Html.fromHtml(mCouponDetail.getTitle() == null ? "" : mCouponDetail.getTitle());
			holder.discount_TextView.setText(title);
			String endTime = mCouponDetail.getEnd_time();
			if(!StringUtils.isBlank(endTime)) {
				// A blank end time shows a placeholder instead of the prefix alone.
				holder.discount_phone_Tv.setText("截至:"+endTime);
			} else {
				holder.discount_phone_Tv.setText("暂无");
			}
			holder.coupon_address_Tv.setText(mCouponDetail.getAddress());
		}
		
		return convertView;
	}
	
	private static final class ViewHolder	{
		ImageView icon_discount_Iv;
		TextView discount_TextView;
		TextView cardDiscount_TextView;
		TextView discount_phone_Tv;
		TextView unit_Tv;
		TextView distance_Tv;
		TextView coupon_address_Tv;
	}

}
