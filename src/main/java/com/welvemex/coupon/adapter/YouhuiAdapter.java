/*
 * Binds CouponDetail items into rows of list_item_layout_couponview for a list. Each row's views
 * are found once and cached in a ViewHolder stored as the view's tag. That holder also keeps the
 * row's pending image request, so the request can be cancelled when the row is reused for another
 * position.
 */
package com.welvemex.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welvemex.base.AdapterBase;
import com.welvemex.common.util.LogUtils;
import com.welvemex.common.util.StringUtils;
import com.welvemex.coupon.activity.R;
import com.welvemex.coupon.bean.CouponDetail;

/**
 * Coupon list adapter that loads each row's image with Volley, using a shared request queue and a
 * bitmap cache owned by this adapter instance.
 */
public class YouhuiAdapter extends AdapterBase<CouponDetail>{

	private Context mContext;
	/**
	 * Created lazily by the first constructor call and reused by every later adapter.
	 */
	private static RequestQueue sRequestQueue = null;
	private ImageLoader mImageLoader = null;
	
	public YouhuiAdapter(Context context){
		this.mContext = context;
		// All adapter instances share one request queue bound to the application context; each
		// adapter keeps its own bitmap cache, so cached images are not shared between adapters.
		if(sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mImageLoader = new ImageLoader(sRequestQueue, new BitmapCache());
	}
	
	/**
	 * 正真对象的获取   同 getView  
	 */
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its views; a recycled row supplies its
		// holder from the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_layout_couponview, null);
			holder = new ViewHolder();
			holder.discount_TextView = (TextView) convertView.findViewById(R.id.discount_TextView);
			holder.icon_discount_Iv = (ImageView) convertView.findViewById(R.id.icon_discount_Iv);
			holder.discount_phone_Tv = (TextView) convertView.findViewById(R.id.discount_phone_Tv);
			holder.coupon_address_Tv = (TextView) convertView.findViewById(R.id.coupon_address_Tv);
			holder.cardDiscount_TextView = (TextView) convertView.findViewById(R.id.cardDiscount_TextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponDetail mCouponDetail = getList().get(position);
		//装载图片
		String requestUrl = mCouponDetail.getImage();
		LogUtils.i("requestUrl", "requestUrl=" + requestUrl);
		// A recycled row may still be loading the image for its earlier position; cancelling that
		// request stops the old image from landing on this item.
		if(holder.imageContainer != null) {
			holder.imageContainer.cancelRequest();
			holder.imageContainer = null;
		}
		// With no URL the default icon is set directly, so a recycled row does not keep the
		// previous item's picture.
		if(requestUrl != null) {
			// The same default icon is shown while the image loads and when the load fails.
			ImageLoader.ImageListener mListener = ImageLoader.getImageListener(holder.icon_discount_Iv,
					R.drawable.icon_dld_default,
					R.drawable.icon_dld_default);
			LogUtils.i("result", "mListener=" + mListener.equals(null) + "--mImageLoader=" + mImageLoader.equals(null) + "---");
			// The returned container is kept so the next bind of this row can cancel it.
			holder.imageContainer = mImageLoader.get(requestUrl, mListener);
		} else {
			holder.icon_discount_Iv.setImageResource(R.drawable.icon_dld_default);
		}
		
		//装载内容
		holder.cardDiscount_TextView.setText(StringUtils.nullStrToEmpty(mCouponDetail.getDiscount()));
		holder.discount_TextView.setText(StringUtils.nullStrToEmpty(mCouponDetail.getTitle()));
		holder.discount_phone_Tv.setText(StringUtils.nullStrToEmpty(mCouponDetail.getTel()));
		holder.coupon_address_Tv.setText(StringUtils.nullStrToEmpty(mCouponDetail.getAddress()));
		
		return convertView;
	}
	
	private static final class ViewHolder	{
		ImageView icon_discount_Iv;
		TextView discount_TextView;
		TextView cardDiscount_TextView;
		TextView discount_phone_Tv;
		TextView coupon_address_Tv;
		/**
		 * The image request in flight for this row, or null when none is pending.
		 */
		ImageLoader.ImageContainer imageContainer;
	}

}
